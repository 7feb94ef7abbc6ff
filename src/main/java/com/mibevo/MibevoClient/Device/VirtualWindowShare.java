/*
 * Wraps a native window-share source that Java code feeds with VideoFrame objects through onFrame
 * and attaches to local and remote renderers. The second constructor stores an IConstruct listener
 * before it creates the native object, and the public start, stop and reconfigure callback methods
 * forward to that listener. A share built from a handle has no listener, so those methods do
 * nothing for it. Constraint, frame-interval, scale-factor and low-latency setters pass their
 * values to native, and dispose or finalize releases the handle.
 */
package com.mibevo.MibevoClient.Device;

import com.mibevo.MibevoClient.Endpoint.MediaFormat;

public class VirtualWindowShare {
    /**
     * applicationName, id and name start empty; the getters read their values from native instead.
     */
    public String applicationName = new String();
    public String id = new String();
    public String name = new String();

    public enum VirtualWindowShareState {
        MIBEVO_VIRTUALWINDOWSHARESTATE_Ok,
        MIBEVO_VIRTUALWINDOWSHARESTATE_NotVisible,
        MIBEVO_VIRTUALWINDOWSHARESTATE_Minimized,
        MIBEVO_VIRTUALWINDOWSHARESTATE_Closed,
        MIBEVO_VIRTUALWINDOWSHARESTATE_MiscError,
        }

    /**
     * Listener from the second constructor; null for a share built from a handle.
     */
    private IConstruct Construct;
    private long objPtr;

    public long GetObjectPtr() {
        return objPtr;
    }

    /**
     * Builds from an existing handle without a listener, so the callback methods are no-ops for
     * this object.
     */
    public VirtualWindowShare(long ptr) {
        objPtr = constructCopyNative(ptr);
    }

    /**
     * Construct is assigned before constructNative runs, so it is already set when the native
     * object is created.
     */
    public VirtualWindowShare(String name, String applicationName, String previewLabel, IConstruct construct) {
        Construct=construct;
        objPtr = constructNative(name,applicationName,previewLabel);
    }

    public long addToLocalRenderer(LocalRenderer localRenderer) {
            return addToLocalRendererNative(objPtr,localRenderer);
        }

    public boolean addToRemoteRenderer(RemoteRenderer remoteRenderer) {
            return addToRemoteRendererNative(objPtr,remoteRenderer);
        }

    public void clearConstraints() {
            clearConstraintsNative(objPtr);
        }

    /**
     * Zeroing objPtr means repeat calls and finalize skip destructNative.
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
        } finally {
            super.finalize();
        }
    }

    public String getApplicationName() {
            return getApplicationNameNative(objPtr);
        }

    public String getId() {
            return getIdNative(objPtr);
        }

    public String getName() {
            return getNameNative(objPtr);
        }

    public String getPreviewLabel() {
            return getPreviewLabelNative(objPtr);
        }

    /**
     * Hands the frame and its format to native; there is no result to check.
     */
    public void onFrame(VideoFrame videoFrame, MediaFormat mediaFormat) {
            onFrameNative(objPtr,videoFrame,mediaFormat);
        }

    /**
     * Forwards unchanged to the constructor's listener when one was given.
     */
    public void reconfigureCallback(long intervalMs, MediaFormat mediaFormat, long bufferPoolSize) {
        if (Construct != null) {
            Construct.reconfigureCallback(intervalMs, mediaFormat,bufferPoolSize);
        }
    }

    public boolean removeFromLocalRenderer(LocalRenderer localRenderer) {
            return removeFromLocalRendererNative(objPtr,localRenderer);
        }

    public boolean removeFromRemoteRenderer(RemoteRenderer remoteRenderer) {
            return removeFromRemoteRendererNative(objPtr,remoteRenderer);
        }

    public boolean setBoundsConstraints(long minFrameInterval, long maxFrameInterval, int minWidth, int minHeight, int maxWidth, int maxHeight) {
            return setBoundsConstraintsNative(objPtr,minFrameInterval,maxFrameInterval,minWidth,minHeight,maxWidth,maxHeight);
        }

    /**
     * Besides the frame-interval limits and size, also passes scaleFactor; setScaleFactor sends a
     * scale factor on its own.
     */
    public boolean setDiscreteConstraints(long minFrameInterval, long maxFrameInterval, int width, int height, float scaleFactor) {
            return setDiscreteConstraintsNative(objPtr,minFrameInterval,maxFrameInterval,width,height,scaleFactor);
        }

    /**
     * Sends one frame interval, not the minimum and maximum pair that the constraint setters take.
     */
    public boolean setFrameInterval(long frameInterval) {
            return setFrameIntervalNative(objPtr,frameInterval);
        }

    public boolean setLowLatencyProfile(boolean enable) {
            return setLowLatencyProfileNative(objPtr,enable);
        }

    public boolean setPositionInLocalRenderer(LocalRenderer localRenderer, int x, int y, int width, int height, long streamId) {
            return setPositionInLocalRendererNative(objPtr,localRenderer,x,y,width,height,streamId);
        }

    public boolean setPreviewLabel(String previewLabel) {
            return setPreviewLabelNative(objPtr,previewLabel);
        }

    public boolean setScaleFactor(float scaleFactor) {
            return setScaleFactorNative(objPtr,scaleFactor);
        }

    public void startCallback(long intervalMs, MediaFormat mediaFormat, long bufferPoolSize) {
        if (Construct != null) {
            Construct.startCallback(intervalMs, mediaFormat,bufferPoolSize);
        }
    }

    /**
     * Forwards the source id; the call is dropped for shares without a listener.
     */
    public void stopCallback(long sourceId) {
        if (Construct != null) {
            Construct.stopCallback(sourceId);
        }
    }

    private native long constructCopyNative(long ptr);
    private native long constructNative(String name,String applicationName,String previewLabel);
    private native void destructNative(long ptr);
    private native long addToLocalRendererNative(long virtualWindowSharePtr,LocalRenderer localRenderer);
    private native boolean addToRemoteRendererNative(long virtualWindowSharePtr,RemoteRenderer remoteRenderer);
    private native void clearConstraintsNative(long virtualWindowSharePtr);
    private native String getApplicationNameNative(long virtualWindowSharePtr);
    private native String getIdNative(long virtualWindowSharePtr);
    private native String getNameNative(long virtualWindowSharePtr);
    private native String getPreviewLabelNative(long virtualWindowSharePtr);
    private native void onFrameNative(long virtualWindowSharePtr, VideoFrame videoFrame, MediaFormat mediaFormat);
    private native boolean removeFromLocalRendererNative(long virtualWindowSharePtr,LocalRenderer localRenderer);
    private native boolean removeFromRemoteRendererNative(long virtualWindowSharePtr,RemoteRenderer remoteRenderer);
    private native boolean setBoundsConstraintsNative(long virtualWindowSharePtr,long minFrameInterval,long maxFrameInterval,int minWidth,int minHeight,int maxWidth,int maxHeight);
    private native boolean setDiscreteConstraintsNative(long virtualWindowSharePtr,long minFrameInterval,long maxFrameInterval,int width,int height, float scaleFactor);
    private native boolean setFrameIntervalNative(long virtualWindowSharePtr,long frameInterval);
    private native boolean setLowLatencyProfileNative(long virtualWindowSharePtr,boolean enable);
    private native boolean setPositionInLocalRendererNative(long virtualWindowSharePtr,LocalRenderer localRenderer,int x,int y,int width,int height,long streamId);
    private native boolean setPreviewLabelNative(long virtualWindowSharePtr,String previewLabel);
    private native boolean setScaleFactorNative(long virtualWindowSharePtr,float scaleFactor);

    /**
     * Set only through the creating constructor; no method replaces it later.
     */
    public interface IConstruct {
        public void reconfigureCallback(long intervalMs, MediaFormat mediaFormat, long bufferPoolSize);
        public void startCallback(long intervalMs, MediaFormat mediaFormat, long bufferPoolSize);
        public void stopCallback(long sourceId);
    }
}
