/*
 * Lets Java code push video frames into a native video source, either as VideoFrame objects
 * through onFrame or as byte arrays through sendFrameWithExternalData, and attach that source to
 * local and remote renderers. A source is either created from an Endpoint, type, id and preview
 * label, or built from an existing native handle; in both cases the handle is released by dispose
 * or finalize. Constraint setters, clearConstraints and setLowLatencyProfile configure the native
 * side. registerEventListener stores one IRegisterEventListener, and the public start, stop,
 * reconfigure and buffer-release callback methods forward to it.
 */
package com.mibevo.MibevoClient.Device;

import com.mibevo.MibevoClient.Endpoint.Endpoint;
import com.mibevo.MibevoClient.Endpoint.MediaFormat;

public class VirtualVideoSource {
    public String id = new String();
    public String name = new String();
    /**
     * Defaults to the first declared constant; getType reads the type from native.
     */
    public VirtualVideoSourceType type = VirtualVideoSourceType.values()[0];
    /**
     * Listener stored by registerEventListener and used by all four callback methods, each of
     * which skips the call while it is null.
     */
    private IRegisterEventListener RegisterEventListener;
    /**
     * Native handle given to every native call; zero after dispose.
     */
    private long objPtr;

    public enum VirtualVideoSourceType {
        MIBEVO_VIRTUALVIDEOSOURCETYPE_SHARE,
        MIBEVO_VIRTUALVIDEOSOURCETYPE_CAMERA,
        }

    public long GetObjectPtr() {
        return objPtr;
    }

    /**
     * Builds from an existing handle and stores what constructCopyNative returns for ptr.
     */
    public VirtualVideoSource(long ptr) {
        objPtr = constructCopyNative(ptr);
    }

    /**
     * Creates a new native source; type, id and previewLabel are passed straight to
     * constructNative.
     */
    public VirtualVideoSource(Endpoint endpoint, VirtualVideoSourceType type, String id, String previewLabel) {
        objPtr = constructNative(endpoint,type,id,previewLabel);
    }

    public long addToLocalRenderer(LocalRenderer localRenderer) {
            return addToLocalRendererNative(objPtr,localRenderer);
        }

    public boolean addToRemoteRenderer(RemoteRenderer remoteRenderer) {
            return addToRemoteRendererNative(objPtr,remoteRenderer);
        }

    /**
     * Native call with no result to check, unlike the constraint setters, which return a boolean.
     */
    public void clearConstraints() {
            clearConstraintsNative(objPtr);
        }

    /**
     * Resetting objPtr makes a second dispose or the finalize call skip destructNative, so the
     * handle is destroyed at most once.
     */
    public void dispose() {
        if (objPtr != 0) {
            destructNative(objPtr);
        }
        objPtr = 0;
    }

    /**
     * Forwards the buffer array, its address and its capacity to the stored listener unchanged.
     */
    public void externalMediaBufferReleaseCallback(byte[] buffer, long bufferAddress, long capacity) {
        if (RegisterEventListener != null) {
            RegisterEventListener.externalMediaBufferReleaseCallback(buffer, bufferAddress, capacity);
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            dispose();
        } finally {
            super.finalize();
        }
    }

    public long getCurrentEncodeFrameInterval() {
            return getCurrentEncodeFrameIntervalNative(objPtr);
        }

    public String getId() {
            return getIdNative(objPtr);
        }

    public MediaFormat getMediaType() {
            return getMediaTypeNative(objPtr);
        }

    public String getName() {
            return getNameNative(objPtr);
        }

    public String getPreviewLabel() {
            return getPreviewLabelNative(objPtr);
        }

    public VirtualVideoSourceType getType() {
            return getTypeNative(objPtr);
        }

    public boolean isPreviewOn() {
            return isPreviewOnNative(objPtr);
        }

    public boolean isSelected() {
            return isSelectedNative(objPtr);
        }

    /**
     * Passes the frame and its format to native with no result, unlike sendFrameWithExternalData,
     * which returns a boolean.
     */
    public void onFrame(VideoFrame frame, MediaFormat mediaFormat) {
            onFrameNative(objPtr,frame,mediaFormat);
        }

    /**
     * Forwards the interval, format and buffer pool size unchanged; the call is dropped if no
     * listener is registered.
     */
    public void reconfigureCallback(long intervalMs, MediaFormat mediaFormat, long bufferPoolSize) {
        if (RegisterEventListener != null) {
            RegisterEventListener.reconfigureCallback(intervalMs, mediaFormat, bufferPoolSize);
        }
    }

    /**
     * Stores the listener before the native registration; it stays stored even if the native call
     * returns false.
     */
    public boolean registerEventListener(IRegisterEventListener registerEventListener) {
        RegisterEventListener = registerEventListener;
        return registerEventListenerNative(objPtr);
        }

    public boolean removeFromLocalRenderer(LocalRenderer localRenderer) {
            return removeFromLocalRendererNative(objPtr,localRenderer);
        }

    public boolean removeFromRemoteRenderer(RemoteRenderer remoteRenderer) {
            return removeFromRemoteRendererNative(objPtr,remoteRenderer);
        }

    /**
     * length goes to native alongside the array instead of being taken from data.length here.
     */
    public boolean sendFrameWithExternalData(MediaFormat mediaFormat, byte[] data, long length, long frameRate, long flags) {
            return sendFrameWithExternalDataNative(objPtr,mediaFormat,data,length,frameRate,flags);
        }

    /**
     * The frame-interval limits and the width and height ranges go to native as given, with no
     * range checks in Java.
     */
    public boolean setBoundsConstraints(long minFrameInterval, long maxFrameInterval, int minWidth, int minHeight, int maxWidth, int maxHeight) {
            return setBoundsConstraintsNative(objPtr,minFrameInterval,maxFrameInterval,minWidth,minHeight,maxWidth,maxHeight);
        }

    /**
     * Unlike setBoundsConstraints, takes a single width and height instead of a range.
     */
    public boolean setDiscreteConstraints(long minFrameInterval, long maxFrameInterval, int width, int height) {
            return setDiscreteConstraintsNative(objPtr,minFrameInterval,maxFrameInterval,width,height);
        }

    public boolean setLowLatencyProfile(boolean state) {
            return setLowLatencyProfileNative(objPtr,state);
        }

    public boolean setMinFrameInterval(long minFrameInterval) {
            return setMinFrameIntervalNative(objPtr,minFrameInterval);
        }

    public boolean setPreviewLabel(String previewLabel) {
            return setPreviewLabelNative(objPtr,previewLabel);
        }

    public boolean setStreamParametersInLocalRenderer(LocalRenderer localRenderer, int width, int height, long streamId) {
            return setStreamParametersInLocalRendererNative(objPtr,localRenderer,width,height,streamId);
        }

    /**
     * Carries the same interval, format and pool size arguments to the listener that
     * reconfigureCallback does.
     */
    public void startCallback(long intervalMs, MediaFormat mediaFormat, long bufferPoolSize) {
        if (RegisterEventListener != null) {
            RegisterEventListener.startCallback(intervalMs, mediaFormat, bufferPoolSize);
        }
    }

    /**
     * Forwards the source id to the listener when one is registered.
     */
    public void stopCallback(long sourceId) {
        if (RegisterEventListener != null) {
            RegisterEventListener.stopCallback(sourceId);
        }
    }

    private native long constructCopyNative(long ptr);
    private native long constructNative(Endpoint endpoint,VirtualVideoSourceType type,String id,String previewLabel);
    private native void destructNative(long ptr);
    private native long addToLocalRendererNative(long virtualVideoSourcePtr,LocalRenderer localRenderer);
    private native boolean addToRemoteRendererNative(long virtualVideoSourcePtr,RemoteRenderer remoteRenderer);
    private native void clearConstraintsNative(long virtualVideoSourcePtr);
    private native long getCurrentEncodeFrameIntervalNative(long virtualVideoSourcePtr);
    private native String getIdNative(long virtualVideoSourcePtr);
    private native MediaFormat getMediaTypeNative(long virtualVideoSourcePtr);
    private native String getNameNative(long virtualVideoSourcePtr);
    private native String getPreviewLabelNative(long virtualVideoSourcePtr);
    private native VirtualVideoSourceType getTypeNative(long virtualVideoSourcePtr);
    private native boolean isPreviewOnNative(long virtualVideoSourcePtr);
    private native boolean isSelectedNative(long virtualVideoSourcePtr);
    private native void onFrameNative(long virtualVideoSourcePtr, VideoFrame videoFrame, MediaFormat mediaFormat);
    private native boolean registerEventListenerNative(long virtualVideoSourcePtr);
    private native boolean removeFromLocalRendererNative(long virtualVideoSourcePtr,LocalRenderer localRenderer);
    private native boolean removeFromRemoteRendererNative(long virtualVideoSourcePtr,RemoteRenderer remoteRenderer);
    private native boolean sendFrameWithExternalDataNative(long virtualVideoSourcePtr,MediaFormat mediaFormat,byte[] data,long length,long frameRate,long flags);
    private native boolean setBoundsConstraintsNative(long virtualVideoSourcePtr,long minFrameInterval,long maxFrameInterval,int minWidth,int minHeight,int maxWidth,int maxHeight);
    private native boolean setDiscreteConstraintsNative(long virtualVideoSourcePtr,long minFrameInterval,long maxFrameInterval,int width,int height);
    private native boolean setLowLatencyProfileNative(long virtualVideoSourcePtr,boolean state);
    private native boolean setMinFrameIntervalNative(long virtualVideoSourcePtr,long minFrameInterval);
    private native boolean setPreviewLabelNative(long virtualVideoSourcePtr,String previewLabel);
    private native boolean setStreamParametersInLocalRendererNative(long virtualVideoSourcePtr,LocalRenderer localRenderer,int width,int height,long streamId);

    /**
     * Callbacks reached through the public forwarding methods of the same names once
     * registerEventListener has stored an implementation.
     */
    public interface IRegisterEventListener {
        public void externalMediaBufferReleaseCallback(byte[] buffer, long bufferAddress, long capacity);
        public void reconfigureCallback(long intervalMs, MediaFormat mediaFormat, long bufferPoolSize);
        public void startCallback(long intervalMs, MediaFormat mediaFormat, long bufferPoolSize);
        public void stopCallback(long sourceId);
      }
}
