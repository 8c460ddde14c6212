/*
 * Holds one POD remark text with an integer id; the id is set only through set_id, so it stays 0
 * after either constructor.
 */
package sipl.expressparcel.properties;

public class PODRemarksMasterInfo {

	int _id;
	public String podRemarks;

	// Empty constructor
	public PODRemarksMasterInfo() {

	}

	public PODRemarksMasterInfo( String podRemarks) {
		this.podRemarks = podRemarks;
	}


	// getting ID
	public int get_id() {
		return this._id;
	}

	// setting id
	public void set_id(int id) {
		this._id = id;
	}

	// getting remarks
	public String getPodRemarks() {
		return this.podRemarks;
	}

	// setting remarks
	public void setPodRemarks(String podRemarks) {
		this.podRemarks = podRemarks;
	}

}
