/*
 * Wraps a native updater object that is held through a long handle. The constructors obtain the
 * handle from native code, and each public method passes it, with its arguments, to a matching
 * native method. dispose releases the handle. registerUpdaterEventListener stores a Java listener
 * before native registration, and downloadCompletedCallback and downloadFailedCallback forward
 * events to whichever listener is stored when they run. After dispose, every method passes a
 * handle of 0.
 */
package com.mibevo.MibevoClient.Endpoint;

public class Application { 
    // Event listening interface for registerUpdaterEventListener
    public interface IRegisterUpdaterEventListener {
        void downloadCompletedCallback (String localPathToFile, String newVersion);
        void downloadFailedCallback (Application.ApplicationDownloadFailedReason reason);
    } 

    // Failure reasons for downloadFailedCallback
    public enum ApplicationDownloadFailedReason {
        MIBEVO_APPLICATION_DOWNLOADFAILEDREASON_WebProxyAuthenticationRequired, // Incomplete web proxy authentication information set. User retry required.
        MIBEVO_APPLICATION_DOWNLOADFAILEDREASON_MiscError // Unclassified error
    };

    // ===================================================================
    // MEMBERS
    // ===================================================================
    
    // structors
    private long objPtr = 0;             // implementation detail
    
    // Event protectors
    private IRegisterUpdaterEventListener RegisterUpdaterEventListener = null;    
        
    // ===================================================================
    // CONSTRUCTORS / DESTRUCTORS
    // ===================================================================
    public Application (Endpoint endpoint) {
        // The handle returned here is the value that every later native call on this object
        // receives.
        objPtr = constructNative(endpoint);        
    }
    //[Used in wrapper]
    public Application (long nativePtr) {
        // Stores whatever handle constructCopyNative returns for nativePtr; the argument itself is
        // not kept.
        objPtr = constructCopyNative(nativePtr);
    }

    public void dispose() {
        // Together with the reset to 0, this check lets dispose run more than once, for example
        // from finalize after an explicit call, without reaching destructNative twice.
        if (objPtr != 0) {
            destructNative(objPtr);        
        } 
        objPtr = 0;
    }

    /**
     * If the caller never calls dispose, the handle is released at garbage collection. The finally
     * block runs the superclass finalizer even if dispose throws.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            dispose();
        } finally { 
            super.finalize();
        }
    }
    
    // ===================================================================
    // PUBLIC METHODS
    // ===================================================================
    // Event handlers    
    public boolean registerUpdaterEventListener(IRegisterUpdaterEventListener listener) {
        // The listener is stored before native registration so it is already in place when events
        // arrive. Passing null turns both relays into no-ops, but native registration still runs.
        RegisterUpdaterEventListener = listener;
        return registerUpdaterEventListenerNative(objPtr);
    }
    
    public void downloadCompletedCallback(String localPathToFile, String newVersion) {
        // Reading the field once into a local means the null check and the call use the same
        // listener, even if it is replaced in between.
        IRegisterUpdaterEventListener listener = RegisterUpdaterEventListener;
        if (listener != null) {
            listener.downloadCompletedCallback(localPathToFile, newVersion);
        }
    }
    
    public void downloadFailedCallback(ApplicationDownloadFailedReason reason) {
        IRegisterUpdaterEventListener listener = RegisterUpdaterEventListener;
        if (listener != null) {
            listener.downloadFailedCallback(reason);
        }
    }

    // Get the internal pointer - used internally
    public long GetObjectPtr() {
        return objPtr;
    }
    
    public boolean startUpdateService(String licensePort, String productId, String versionId, String itemId, String itemVersion, String certificatePath) {
        return startUpdateServiceNative(objPtr, licensePort, productId, versionId, itemId, itemVersion, certificatePath);
    }

    public void stopUpdateService() {
        stopUpdateServiceNative(objPtr);
    }

    public void setWebProxyCredentials(String username, String password) {
        setWebProxyCredentialsNative(objPtr, username, password);
    }

    // ===================================================================
    // _NATIVE JNI METHODS DECLARATIONS
    // ===================================================================
    private native long constructNative(Endpoint endpoint);
    private native long constructCopyNative(long nativePtr);
    private native void destructNative(long obj);
    
    private native boolean registerUpdaterEventListenerNative(long obj);
    private native boolean startUpdateServiceNative(long obj, String licensePort, String productId, String versionId, String itemId, String itemVersion, String certificatePath);
    private native void stopUpdateServiceNative(long obj);
    private native void setWebProxyCredentialsNative(long obj, String username, String password);
}
