/*
 * Wraps a native gateway connection behind a long handle: connect saves an IConnect listener and
 * starts the native connection, and the public onSuccess, onFailure and onDisconnected methods
 * pass each outcome, with its reason enum, on to that listener. The handle comes from
 * constructCopyNative, is passed to every native call and is released by dispose.
 */
package com.mibevo.MibevoClient.Connector;

public class Gateway {
	
	private long objPtr;
	
	/**
	 * Listener from the most recent connect call; a later connect replaces it, and events arriving
	 * before any connect are dropped.
	 */
	private IConnect Connect;
	
	public enum GatewayDisconnectReason {
	  MIBEVO_GATEWAYDISCONNECTREASON_Disconnected,
	  MIBEVO_GATEWAYDISCONNECTREASON_ConnectionLost,
	  MIBEVO_GATEWAYDISCONNECTREASON_ConnectionTimeout,
	  MIBEVO_GATEWAYDISCONNECTREASON_NoResponse,
	  MIBEVO_GATEWAYDISCONNECTREASON_Terminated,
	  MIBEVO_GATEWAYDISCONNECTREASON_MiscLocalError,
	  MIBEVO_GATEWAYDISCONNECTREASON_MiscRemoteError,
	  MIBEVO_GATEWAYDISCONNECTREASON_MiscError
	}
	
	public enum GatewayFailReason {
	  MIBEVO_GATEWAYFAILREASON_ConnectionFailed,
	  MIBEVO_GATEWAYFAILREASON_ConnectionLost,
	  MIBEVO_GATEWAYFAILREASON_ConnectionTimeout,
	  MIBEVO_GATEWAYFAILREASON_NoResponse,
	  MIBEVO_GATEWAYFAILREASON_Terminated,
	  MIBEVO_GATEWAYFAILREASON_InvalidToken,
	  MIBEVO_GATEWAYFAILREASON_UnableToCreateResource,
	  MIBEVO_GATEWAYFAILREASON_NoResponseFromResource,
	  MIBEVO_GATEWAYFAILREASON_InvalidResourceId,
	  MIBEVO_GATEWAYFAILREASON_ResourceFull,
	  MIBEVO_GATEWAYFAILREASON_NotMember,
	  MIBEVO_GATEWAYFAILREASON_Banned,
	  MIBEVO_GATEWAYFAILREASON_MediaNotEnabled,
	  MIBEVO_GATEWAYFAILREASON_MediaFailed,
	  MIBEVO_GATEWAYFAILREASON_MiscLocalError,
	  MIBEVO_GATEWAYFAILREASON_MiscRemoteError,
	  MIBEVO_GATEWAYFAILREASON_MiscError
	}
	
	public enum GatewayState {
	  MIBEVO_GATEWAYSTATE_Idle,
	  MIBEVO_GATEWAYSTATE_EstablishingConnection,
	  MIBEVO_GATEWAYSTATE_FindingResource,
	  MIBEVO_GATEWAYSTATE_ConnectingToResource,
	  MIBEVO_GATEWAYSTATE_EnablingMedia,
	  MIBEVO_GATEWAYSTATE_Connected
	}
	
	public interface IConnect {
		public void onSuccess();
		public void onFailure(GatewayFailReason reason);
		public void onDisconnected(GatewayDisconnectReason reason);
	}
	
	public Gateway(long nObjPtr) {
		objPtr = constructCopyNative(nObjPtr);
	}
	
	public long GetObjectPtr() { return objPtr; }
	
	/**
	 * Saves the listener before calling native connect, so it is in place for the outcome
	 * callbacks below.
	 */
	public boolean connect(String plugin, String key, String resourceId, String name, IConnect iGatewayConnect) {
		Connect = iGatewayConnect;
		return connectNative(objPtr, plugin, key, resourceId, name);
	}
	
	public void disconnect() {
		disconnectNative(objPtr);
	}
	
	/**
	 * The zero check plus zeroing means destructNative runs at most once across dispose and
	 * finalize.
	 */
	public void dispose() {
		if(objPtr != 0 )
		{
			destructNative(objPtr);
		}
		objPtr = 0;
	}
	@Override
	public void finalize() throws Throwable {
		try {
			dispose();
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * Passes the disconnect reason through unchanged; with no listener set, the event is ignored,
	 * as in the two forwarders below.
	 */
	public void onDisconnected(GatewayDisconnectReason reason) {
		if(Connect != null)
			Connect.onDisconnected(reason);
	}
	
	public void onFailure(GatewayFailReason reason) {
		if(Connect != null)
			Connect.onFailure(reason);
	}
	
	public void onSuccess() {
		if(Connect != null)
			Connect.onSuccess();
	}
	
	private native long constructCopyNative(long obj);
	
	private native boolean connectNative(long obj, String plugin, String key, String resourceId, String name);
	
	private native void disconnectNative(long obj);
	
	private native void destructNative(long obj);

}
