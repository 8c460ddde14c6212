/*
 * Holds one pickup record as ten string fields, from AWB and request numbers to date, client,
 * origin, weight, pieces, run sheet and payment type, each with a getter and setter and no checks.
 */
package sipl.expressparcel.properties;

public class PickUp {

	String AwbNo ;

	String RequestNo ;

	/**
	 * Date and PickupDate are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	String Date ;

	String PickupDate;

	String Client ;

	String Origin ;

	/**
	 * Weight and Pieces are stored as strings; this class does no numeric parsing or validation.
	 */
	String Weight ;

	String Pieces ;

	String RunSheetNo ;

	String PaymentType ;

	public void setAwbNo(String awbNo)
	{
		AwbNo =awbNo;
	}

	public String getAwbNo()
	{
		return AwbNo;
	}

	public String getPickupDate() {
		return PickupDate;
	}
	public String getClient() {
		return Client;
	}

	public String getOrigin() {
		return Origin;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPickupDate(String pickupDate) {
		PickupDate = pickupDate;
	}

	public void setClient(String client) {
		Client = client;
	}

	public void setOrigin(String origin) {
		Origin = origin;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public String getRunSheetNo() {
		return RunSheetNo;
	}

	public void setRunSheetNo(String runSheetNo) {
		RunSheetNo = runSheetNo;
	}

	public String getRequestNo() {
		return RequestNo;
	}

	public void setRequestNo(String requestNo) {
		RequestNo = requestNo;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getPieces() {
		return Pieces;
	}

	public void setPieces(String pieces) {
		Pieces = pieces;
	}
}
