package sipl.expressparcel.properties;

/**
 * One row of the PacketStatus master table: the status code and the status text the entry form
 * offers. The fields are public because the master refresh fills them directly.
 */
public class PacketStatusGetterSetter {

	public String _PacketStatusCode;
	public String _PacketStatus;

	// Empty constructor
	public PacketStatusGetterSetter() {

	}

	// constructor
	public PacketStatusGetterSetter(String PacketStatusCode, String PacketStatus) {
		this._PacketStatusCode = PacketStatusCode;
		this._PacketStatus = PacketStatus;
	}
}
