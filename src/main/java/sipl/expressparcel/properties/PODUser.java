package sipl.expressparcel.properties;

/**
 * One row of the LoginDetail table: the signed-in user as the Login call returned it.
 * AppVersion holds the server's AndroidVersion and ServerDate its ServerCurrentDate.
 */
public class PODUser {

	String UserID;

	String UserName;

	String Password;

	String IMEINo;

	String AppVersion;

	String ServerDate;

	String LoginType;

	// Empty constructor
	public PODUser() {

	}

	// constructor
	public PODUser(String UserID, String UserName, String Password, String IMEINo, String AppVersion, String ServerDate, String LoginType) {
		this.UserID = UserID;
		this.UserName = UserName;
		this.Password = Password;
		this.IMEINo = IMEINo;
		this.AppVersion = AppVersion;
		this.ServerDate = ServerDate;
		this.LoginType = LoginType;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getIMEINo() {
		return IMEINo;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public String getServerDate() {
		return ServerDate;
	}

	public String getLoginType() {
		return LoginType;
	}
}
