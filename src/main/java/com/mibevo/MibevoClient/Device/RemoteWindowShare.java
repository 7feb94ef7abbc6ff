/*
 * Wraps a native handle for a remote window share so it can be placed in, moved within or removed
 * from a LocalRenderer, and so video can be requested from it. requestVideo stores a first-frame
 * listener before the native request, and onFirstFrameReceived forwards to that listener. The
 * handle is obtained in the constructor and freed by dispose, which finalize also calls.
 */
package com.mibevo.MibevoClient.Device;

public class RemoteWindowShare {
    public String id = new String();
    public String name = new String();
    private long objPtr;
    /**
     * Listener from the latest requestVideo call; null until that method is first called.
     */
    private IRequestVideo RequestVideo;

    public long GetObjectPtr() {
        return objPtr;
    }

    /**
     * Keeps the handle that constructCopyNative returns for ptr.
     */
    public RemoteWindowShare(long ptr) {
        objPtr = constructCopyNative(ptr);
    }

    public long addToLocalRenderer(LocalRenderer localRenderer) {
            return addToLocalRendererNative(objPtr,localRenderer);
        }

    /**
     * Zeroing the handle makes later dispose or finalize calls skip destructNative.
     */
    public void dispose() {
        if (objPtr != 0) {
            destructNative(objPtr);
        }
        objPtr = 0;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            dispose();
            }
        finally {
            super.finalize();
        }
    }

    public String getId() {
            return getIdNative(objPtr);
        }

    public String getName() {
            return getNameNative(objPtr);
        }

    /**
     * Does nothing when requestVideo has not stored a listener.
     */
    public void onFirstFrameReceived() {
        if (RequestVideo != null) {
            RequestVideo.onFirstFrameReceived();
        }
    }

    public boolean removeFromLocalRenderer(LocalRenderer localRenderer) {
            return removeFromLocalRendererNative(objPtr,localRenderer);
        }

    /**
     * The listener replaces any earlier one before the native request, whatever that request
     * returns.
     */
    public boolean requestVideo(int width, int height, long frameInterval, IRequestVideo requestVideo) {
            this.RequestVideo=requestVideo;
            return requestVideoNative(objPtr,width,height,frameInterval);
        }

    public boolean setPositionInLocalRenderer(LocalRenderer localRenderer, int x, int y, int width, int height, long streamId) {
            return setPositionInLocalRendererNative(objPtr,localRenderer,x,y,width,height,streamId);
        }

    private native long constructCopyNative(long ptr);
    private native void destructNative(long ptr);
    private native long addToLocalRendererNative(long remoteWindowSharePtr,LocalRenderer localRenderer);
    private native String getIdNative(long remoteWindowSharePtr);
    private native String getNameNative(long remoteWindowSharePtr);
    private native boolean removeFromLocalRendererNative(long remoteWindowSharePtr, LocalRenderer localRenderer);
    private native boolean requestVideoNative(long remoteWindowSharePtr, int width, int height, long frameInterval);
    private native boolean setPositionInLocalRendererNative(long remoteWindowSharePtr, LocalRenderer localRenderer, int x, int y, int width, int height, long streamId);

    /**
     * Callback type stored by requestVideo and invoked by onFirstFrameReceived.
     */
    public interface IRequestVideo {
        public void onFirstFrameReceived();
    }
}
