/*
 * Holds one log row that only code in its own package can read back. All seven fields are
 * package-private strings with setters and no getters, so the times and the created date stay in
 * whatever text form the cursor supplied.
 */
package sipl.expressparcel.properties;

/**
 * One row of the AndroidLog table as DataBaseHandlerSelect reads it. ConnectionUsed holds the
 * table's ConnectionTypeUsed column.
 */
public class AndroidLog {

	String Ecode;

	String LogText;

	String ServiceRequestTime;

	String ServiceResponseTime;

	String LogType;

	String ConnectionUsed;

	String CreatedDate;

	public void setEcode(String ecode) {
		Ecode = ecode;
	}

	public void setLogText(String logText) {
		LogText = logText;
	}

	public void setServiceRequestTime(String serviceRequestTime) {
		ServiceRequestTime = serviceRequestTime;
	}

	public void setServiceResponseTime(String serviceResponseTime) {
		ServiceResponseTime = serviceResponseTime;
	}

	public void setLogType(String logType) {
		LogType = logType;
	}

	public void setConnectionUsed(String connectionUsed) {
		ConnectionUsed = connectionUsed;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}
}
