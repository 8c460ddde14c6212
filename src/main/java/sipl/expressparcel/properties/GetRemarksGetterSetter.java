package sipl.expressparcel.properties;

/**
 * One row of the RcRemarks master table: the code and the text of a receiver remark. The fields
 * are public because the master refresh fills them directly.
 */
public class GetRemarksGetterSetter {

	public String _RcRemarkCode;
	public String _RcRemark;

	// Empty constructor
	public GetRemarksGetterSetter() {

	}

	// constructor
	public GetRemarksGetterSetter(String RcRemarkCode, String RcRemark) {
		this._RcRemarkCode = RcRemarkCode;
		this._RcRemark = RcRemark;
	}
}
