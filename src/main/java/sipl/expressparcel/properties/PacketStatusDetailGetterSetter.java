/*
 * Holds a packet string with an integer id; the id can be set only by the two-argument constructor
 * and has no getter, while the packet has both accessors.
 */
package sipl.expressparcel.properties;

public class PacketStatusDetailGetterSetter {

	String _Packets;
	int _id;

	// Empty constructor
	public PacketStatusDetailGetterSetter(){

	}
	// constructor
	public PacketStatusDetailGetterSetter(int id, String Packets){
		this._id = id;
		this._Packets = Packets;
	}

	// constructor
	public PacketStatusDetailGetterSetter( String Packets){
		this._Packets = Packets;
	}

	// getting packets
	public String getPacket(){
		return this._Packets;
	}

	// setting packets
	public void setPacket(String Packets){
		this._Packets = Packets;
	}
}
