/*
 * Wraps a handle to a remote camera held in native code and forwards each public call to a private
 * native method, with that handle as the first argument. The handle is obtained once in the
 * constructor and released by dispose, which finalize also calls. Two listener fields hold
 * callbacks: requestVideo stores the first-frame listener and registerFrameSizeListener the
 * frame-size listener, each before its native call. The public onFirstFrameReceived and
 * onFrameSizeUpdate methods then reach whichever listener was stored last.
 */
package com.mibevo.MibevoClient.Device;

public class RemoteCamera {
    public String id = new String();
    public String name = new String();
    /**
     * Set by registerFrameSizeListener; onFrameSizeUpdate skips the call while it is null.
     */
    private IRegisterFrameSizeListener RegisterFrameSizeListener;
    /**
     * Set by requestVideo; each later requestVideo call replaces it.
     */
    private IRequestVideo RequestVideo;
    /**
     * Native handle passed to every native call; zero after dispose.
     */
    private long objPtr;

    public enum RemoteCameraPosition {
        MIBEVO_REMOTECAMERAPOSITION_Unknown,
        MIBEVO_REMOTECAMERAPOSITION_Front,
        MIBEVO_REMOTECAMERAPOSITION_Back,
        }

    public enum RemoteCameraMode {
        MIBEVO_REMOTECAMERAMODE_Dynamic,
        MIBEVO_REMOTECAMERAMODE_Static,
        }

    /**
     * Returns the raw handle, which is zero once dispose has run.
     */
    public long GetObjectPtr() {
        return objPtr;
    }

    /**
     * Keeps the handle that constructCopyNative returns for ptr, not ptr itself, so dispose
     * releases only this object's handle.
     */
    public RemoteCamera(long ptr) {
        objPtr = constructCopyNative(ptr);
    }

    public long addToLocalRenderer(LocalRenderer localRenderer, RemoteCameraMode mode) {
            return addToLocalRendererNative(objPtr,localRenderer,mode);
        }

    public boolean controlPTZNudge(int pan, int tilt, int zoom) {
            return controlPTZNudgeNative(objPtr,pan,tilt,zoom);
        }

    public boolean controlPTZStart(CameraControlCapabilities.CameraControlDirection direction, long speed) {
            return controlPTZStartNative(objPtr,direction,speed);
        }

    public boolean controlPTZStop() {
            return controlPTZStopNative(objPtr);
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

    /**
     * Zeroing objPtr after destructNative makes a second call, or the later finalize call, skip
     * the destroy instead of freeing the same handle twice.
     */
    public void dispose() {
        if (objPtr != 0) {
            destructNative(objPtr);
        }
        objPtr = 0;
    }

    public CameraControlCapabilities getControlCapabilities() {
            return getControlCapabilitiesNative(objPtr);
        }

    public String getId() {
            return getIdNative(objPtr);
        }

    public long getLocalRenderingStreamId(int sourceId) {
            return getLocalRenderingStreamIdNative(objPtr,sourceId);
        }

    public String getName() {
            return getNameNative(objPtr);
        }

    public RemoteCameraPosition getPosition() {
            return getPositionNative(objPtr);
        }

    public boolean isControllable() {
            return isControllableNative(objPtr);
        }

    /**
     * Forwards to the listener stored by requestVideo; with none stored, the event is dropped.
     */
    public void onFirstFrameReceived() {
        if (RequestVideo != null) {
            RequestVideo.onFirstFrameReceived();
        }
    }

    public void onFrameSizeUpdate(long width, long height) {
        if (RegisterFrameSizeListener != null) {
            RegisterFrameSizeListener.onFrameSizeUpdate(width, height);
        }
    }

    /**
     * The listener is stored before the native registration and stays stored even when the native
     * call returns false.
     */
    public boolean registerFrameSizeListener(IRegisterFrameSizeListener registerFrameSizeListener) {
        RegisterFrameSizeListener = registerFrameSizeListener;
        return registerFrameSizeListenerNative(objPtr);
        }

    public boolean removeFromLocalRenderer(LocalRenderer localRenderer) {
            return removeFromLocalRendererNative(objPtr,localRenderer);
        }

    /**
     * Replaces any earlier first-frame listener, whatever the native request returns; width,
     * height and frameInterval go to the native side unchanged.
     */
    public boolean requestVideo(int width, int height, long frameInterval, IRequestVideo requestVideo) {
            this.RequestVideo=requestVideo;
            return requestVideoNative(objPtr,width,height,frameInterval);
        }

    public boolean setPositionInLocalRenderer(LocalRenderer localRenderer, int x, int y, int width, int height, long streamId) {
            return setPositionInLocalRendererNative(objPtr,localRenderer,x,y,width,height,streamId);
        }

    public boolean showCameraControl(boolean show) {
            return showCameraControlNative(objPtr,show);
        }

    public boolean unregisterFrameSizeListener() {
            return unregisterFrameSizeListenerNative(objPtr);
        }

    private native long constructCopyNative(long ptr);
    private native void destructNative(long ptr);
    private native long addToLocalRendererNative(long remoteCameraPtr,LocalRenderer localRenderer,RemoteCameraMode mode);
    private native boolean controlPTZNudgeNative(long remoteCameraPtr,int pan,int tilt,int zoom);
    private native boolean controlPTZStartNative(long remoteCameraPtr,CameraControlCapabilities.CameraControlDirection direction,long speed);
    private native boolean controlPTZStopNative(long remoteCameraPtr);
    private native CameraControlCapabilities getControlCapabilitiesNative(long remoteCameraPtr);
    private native String getIdNative(long remoteCameraPtr);
    private native long getLocalRenderingStreamIdNative(long remoteCameraPtr,int sourceId);
    private native String getNameNative(long remoteCameraPtr);
    private native RemoteCameraPosition getPositionNative(long remoteCameraPtr);
    private native boolean isControllableNative(long remoteCameraPtr);
    private native boolean registerFrameSizeListenerNative(long remoteCameraPtr);
    private native boolean removeFromLocalRendererNative(long remoteCameraPtr, LocalRenderer localRenderer);
    private native boolean requestVideoNative(long remoteCameraPtr, int width, int height, long frameInterval);
    private native boolean setPositionInLocalRendererNative(long remoteCameraPtr, LocalRenderer localRenderer, int x, int y, int width, int height, long streamId);
    private native boolean showCameraControlNative(long remoteCameraPtr,boolean show);
    private native boolean unregisterFrameSizeListenerNative(long remoteCameraPtr);

    /**
     * Implemented by callers to receive the width and height passed to onFrameSizeUpdate.
     */
    public interface IRegisterFrameSizeListener {
        public void onFrameSizeUpdate(long width, long height);
    }

    /**
     * Implemented by callers to learn when onFirstFrameReceived is invoked after a requestVideo
     * call that stored this listener.
     */
    public interface IRequestVideo {
        public void onFirstFrameReceived();
    }
}
