/*
 * Wraps a native network interface behind a long handle, with getters that each read one property
 * (address, family, name, state or type) from native code, and dispose to release the handle.
 */
package com.mibevo.MibevoClient;

public class NetworkInterface {
	
	/**
	 * Handle from constructCopyNative, read by every getter; 0 after dispose.
	 */
	private long objPtr;
	
	/**
	 * These public fields default to an empty string or each enum's first constant, so family
	 * starts as Unspecified, state as Unknown and type as Wired; the getters below never update
	 * them.
	 */
	public String address = new String();
	public NetworkInterfaceFamily family = NetworkInterfaceFamily.values()[0];
	public String name = new String();
	public NetworkInterfaceState state = NetworkInterfaceState.values()[0];
	public NetworkInterfaceType type = NetworkInterfaceType.values()[0];
	
	public enum NetworkInterfaceFamily {
	  MIBEVO_NETWORKINTERFACEFAMILY_Unspecified,
	  MIBEVO_NETWORKINTERFACEFAMILY_IPV4,
	  MIBEVO_NETWORKINTERFACEFAMILY_IPV6
	}
	
	public enum NetworkInterfaceState {
	  MIBEVO_NETWORKINTERFACESTATE_Unknown,
	  MIBEVO_NETWORKINTERFACESTATE_Up,
	  MIBEVO_NETWORKINTERFACESTATE_Down
	}
	
	public enum NetworkInterfaceTransportType {
	  MIBEVO_NETWORKINTERFACETRANSPORTTYPE_Signaling,
	  MIBEVO_NETWORKINTERFACETRANSPORTTYPE_Media,
	  MIBEVO_NETWORKINTERFACETRANSPORTTYPE_Data
	}
	
	public enum NetworkInterfaceType {
	  MIBEVO_NETWORKINTERFACETYPE_Wired,
	  MIBEVO_NETWORKINTERFACETYPE_WiFi,
	  MIBEVO_NETWORKINTERFACETYPE_Wwan,
	  MIBEVO_NETWORKINTERFACETYPE_Loopback,
	  MIBEVO_NETWORKINTERFACETYPE_Tunneled,
	  MIBEVO_NETWORKINTERFACETYPE_Other,
	  MIBEVO_NETWORKINTERFACETYPE_NotApplicable
	}
	public NetworkInterface(long nObjPtr) {
		objPtr = constructCopyNative(nObjPtr);
	}
	
	public long GetObjectPtr() { return objPtr; }
	
	/**
	 * destructNative runs only while the handle is nonzero; zeroing it makes a repeat call through
	 * finalize skip the native release.
	 */
	public void dispose() {
		if(objPtr != 0 )
		{
			destructNative(objPtr);
		}
		objPtr = 0;
	}
	
	public void finalize() throws Throwable {
		try {
			dispose();
		} finally {
			super.finalize();
		}
	}
		
	private native long constructCopyNative(long objPtr);
	
	/**
	 * Returns what the native side gives for this handle, not the public address field.
	 */
	public String getAddress() {
		return getAddressNative(objPtr);
	}
	
	private native String getAddressNative(long objPtr);
	
	public NetworkInterfaceFamily getFamily() {
		return getFamilyNative(objPtr);
	}
	
	private native NetworkInterfaceFamily getFamilyNative(long objPtr);
	
	public String getName() {
		return getNameNative(objPtr);
	}
	
	private native String getNameNative(long objPtr);
	
	public NetworkInterfaceState getState() {
		return getStateNative(objPtr);
	}
	
	private native NetworkInterfaceState getStateNative(long objPtr);
	
	public NetworkInterfaceType getType() {
		return getTypeNative(objPtr);
	}
	
	private native NetworkInterfaceType getTypeNative(long objPtr);

	private native void destructNative(long objPtr);

}
