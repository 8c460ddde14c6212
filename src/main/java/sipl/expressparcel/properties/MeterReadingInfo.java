package sipl.expressparcel.properties;

/**
 * One row of the MeterReading table as DataBaseHandlerSelect reads it. Every value, the id
 * included, is kept as the string the cursor gives.
 */
public class MeterReadingInfo {

	String Id;

	String MeterReadingText;

	String MeterReadingImage;

	String IsUpdatedOnLive;

	String Latitude;

	String Longitude;

	public void setId(String id) {
		Id = id;
	}

	public void setMeterReadingText(String meterReadingText) {
		MeterReadingText = meterReadingText;
	}

	public void setMeterReadingImage(String meterReadingImage) {
		MeterReadingImage = meterReadingImage;
	}

	public void setIsUpdatedOnLive(String isUpdatedOnLive) {
		IsUpdatedOnLive = isUpdatedOnLive;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
}
