package sipl.expressparcel.properties;

/**
 * One row of the PODInsert table: what the entry form saved for a packet, kept until the upload
 * of that packet is confirmed. CurrentDate is the device's date and CurrentTime the stored server
 * date, as EntryForm passes them.
 */
public class PodInsertGetterSetter {

	String AwbNo;

	String Consignee;

	String OriginalCODAmount;

	String CODAmount;

	String Address;

	String Phone;

	String PktStatus;

	String StatusDate;

	String RunsheetNo;

	String CurrentDate;

	String CurrentTime;

	// constructor
	public PodInsertGetterSetter(String AwbNo, String Consignee, String OriginalCODAmount, String CODAmount, String Address,
								 String Phone, String PktStatus, String StatusDate, String RunsheetNo, String CurrentDate,
								 String CurrentTime) {
		this.AwbNo = AwbNo;
		this.Consignee = Consignee;
		this.OriginalCODAmount = OriginalCODAmount;
		this.CODAmount = CODAmount;
		this.Address = Address;
		this.Phone = Phone;
		this.PktStatus = PktStatus;
		this.StatusDate = StatusDate;
		this.RunsheetNo = RunsheetNo;
		this.CurrentDate = CurrentDate;
		this.CurrentTime = CurrentTime;
	}

	public String getAwbNo() {
		return AwbNo;
	}

	public String getConsignee() {
		return Consignee;
	}

	public String getOriginalCODAmount() {
		return OriginalCODAmount;
	}

	public String getCODAmount() {
		return CODAmount;
	}

	public String getAddress() {
		return Address;
	}

	public String getPhone() {
		return Phone;
	}

	public String getPktStatus() {
		return PktStatus;
	}

	public String getStatusDate() {
		return StatusDate;
	}

	public String getRunsheetNo() {
		return RunsheetNo;
	}

	public String getCurrentDate() {
		return CurrentDate;
	}

	public String getCurrentTime() {
		return CurrentTime;
	}
}
