/*
 * Carries one packet between the database, the lists and the entry form, with no logic of its own.
 * The eleven-argument constructor fills only the downloaded fields; the id stays 0 and every
 * delivery field stays null until its setter is called. IsDownonPDA can be set only through the
 * constructor. Id and DeliveryTime have setters but no getters, so only code in this package can
 * read them.
 */
package sipl.expressparcel.properties;

/**
 * One row of the PODDetail table: a packet of the runsheet as downloaded, and the delivery entry
 * the courier saved on it. Every value except the id is a string, as the cursor and the form give it.
 * UDRemarks holds the RcUDremarks column and IDProofNo the IDProofTypeNo column.
 */
public class PodGetterSetter {

	/**
	 * This is the only numeric field, and it is 0 when the row was built without setId.
	 */
	int Id;

	/**
	 * When several packets go to EntryForm together, SearchByAwbNoActivity passes only the first
	 * packet's consignee, address and phone.
	 */
	String Consignee;

	/**
	 * SearchByAwbNoActivity matches this case-insensitively so that each packet is listed once.
	 * For several packets it joins the numbers with commas, so A1 and B2 become "A1,B2".
	 */
	String AwbNo;

	/**
	 * This must parse as a double, because SearchByAwbNoActivity sums it over a group with
	 * Double.parseDouble. For example, 100 and 50.5 give CodAmount "150.5".
	 */
	String InvoiceAmount;

	String Address;

	String Phone;

	String RunsheetDate;

	/**
	 * This goes to EntryForm as the RunsheetNo extra, and RunsheetDate as RunSheetDate, both taken
	 * from the first packet of a group.
	 */
	String RunsheetNo;

	String IsDownonPDA;

	String CreatedDate;

	String Serverdate;

	String BranchAddress;

	/**
	 * This is separate from InvoiceAmount, and the constructor leaves it null until setCODAmount
	 * is called.
	 */
	String CODAmount;

	/**
	 * It is kept as the string the cursor gives rather than as a boolean, so callers compare text
	 * values.
	 */
	String IsUpdatedOnLive;

	String PktStatus;

	String RCName;

	String RCRelation;

	String RCPhone;

	String RCRemarks;

	String UDRemarks;

	String PODRemarks;

	/**
	 * This is a string field, so the PNG bytes that SignatureGesture returns have to be turned
	 * into text before setSignature takes them.
	 */
	String Signature;

	String PODPic;

	String ECode;

	String IMEINo;

	String DeliveryTime;

	String PaymentType;

	/**
	 * Latitude and Longitude are kept as text, and nothing here parses them or checks their range.
	 */
	String Latitude;

	String Longitude;

	String IDProofType;

	String IDProofNo;

	// Empty constructor
	public PodGetterSetter() {

	}

	// constructor for a packet downloaded from the server
	public PodGetterSetter(String Consignee, String AwbNo, String InvoiceAmount, String Address, String Phone, String RunsheetDate, String RunsheetNo, String IsDownonPDA, String CreatedDate, String Serverdate, String BranchAddress) {
		this.Consignee = Consignee;
		this.AwbNo = AwbNo;
		this.InvoiceAmount = InvoiceAmount;
		this.Address = Address;
		this.Phone = Phone;
		this.RunsheetDate = RunsheetDate;
		this.RunsheetNo = RunsheetNo;
		this.IsDownonPDA = IsDownonPDA;
		this.CreatedDate = CreatedDate;
		this.Serverdate = Serverdate;
		this.BranchAddress = BranchAddress;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getConsignee() {
		return Consignee;
	}

	public void setConsignee(String consignee) {
		Consignee = consignee;
	}

	public String getAwbNo() {
		return AwbNo;
	}

	public void setAwbNo(String awbNo) {
		AwbNo = awbNo;
	}

	public String getInvoiceAmount() {
		return InvoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		InvoiceAmount = invoiceAmount;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getRunsheetDate() {
		return RunsheetDate;
	}

	public void setRunsheetDate(String runsheetDate) {
		RunsheetDate = runsheetDate;
	}

	public String getRunsheetNo() {
		return RunsheetNo;
	}

	public void setRunsheetNo(String runsheetNo) {
		RunsheetNo = runsheetNo;
	}

	public String getIsDownonPDA() {
		return IsDownonPDA;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getServerdate() {
		return Serverdate;
	}

	public void setServerdate(String serverdate) {
		Serverdate = serverdate;
	}

	public String getBranchAddress() {
		return BranchAddress;
	}

	public void setBranchAddress(String branchAddress) {
		BranchAddress = branchAddress;
	}

	public String getCODAmount() {
		return CODAmount;
	}

	public void setCODAmount(String cODAmount) {
		CODAmount = cODAmount;
	}

	public String getIsUpdatedOnLive() {
		return IsUpdatedOnLive;
	}

	public void setIsUpdatedOnLive(String isUpdatedOnLive) {
		IsUpdatedOnLive = isUpdatedOnLive;
	}

	public String getPktStatus() {
		return PktStatus;
	}

	public void setPktStatus(String pktStatus) {
		PktStatus = pktStatus;
	}

	public String getRCName() {
		return RCName;
	}

	public void setRCName(String rCName) {
		RCName = rCName;
	}

	public String getRCRelation() {
		return RCRelation;
	}

	public void setRCRelation(String rCRelation) {
		RCRelation = rCRelation;
	}

	public String getRCPhone() {
		return RCPhone;
	}

	public void setRCPhone(String rCPhone) {
		RCPhone = rCPhone;
	}

	public String getRCRemarks() {
		return RCRemarks;
	}

	public void setRCRemarks(String rCRemarks) {
		RCRemarks = rCRemarks;
	}

	public String getUDRemarks() {
		return UDRemarks;
	}

	public void setUDRemarks(String uDRemarks) {
		UDRemarks = uDRemarks;
	}

	public String getPODRemarks() {
		return PODRemarks;
	}

	public void setPODRemarks(String pODRemarks) {
		PODRemarks = pODRemarks;
	}

	public String getSignature() {
		return Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public String getPODPic() {
		return PODPic;
	}

	public void setPODPic(String pODPic) {
		PODPic = pODPic;
	}

	public String getECode() {
		return ECode;
	}

	public void setECode(String eCode) {
		ECode = eCode;
	}

	public String getIMEINo() {
		return IMEINo;
	}

	public void setIMEINo(String iMEINo) {
		IMEINo = iMEINo;
	}

	public void setDeliveryTime(String deliveryTime) {
		DeliveryTime = deliveryTime;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getIDProofType() {
		return IDProofType;
	}

	public void setIDProofType(String iDProofType) {
		IDProofType = iDProofType;
	}

	public String getIDProofNo() {
		return IDProofNo;
	}

	public void setIDProofNo(String iDProofNo) {
		IDProofNo = iDProofNo;
	}

}
