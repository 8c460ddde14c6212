package sipl.expressparcel.properties;

/**
 * One row of the RcRelation master table: the code and the text of a receiver's relation to the
 * consignee. The fields are public because the master refresh fills them directly.
 */
public class GetRcRelationGetterSetter {

	public String _RcRelationCode;
	public String _RcRelation;

	// Empty constructor
	public GetRcRelationGetterSetter() {

	}

	// constructor
	public GetRcRelationGetterSetter(String RcRelationCode, String RcRelation) {
		this._RcRelationCode = RcRelationCode;
		this._RcRelation = RcRelation;
	}
}
