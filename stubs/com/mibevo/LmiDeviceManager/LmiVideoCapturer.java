// Stands in for the video SDK's LmiVideoCapturer, the base of the camera capturers: a plain stand-in
// with no native code; nothing consumes the frames, so each one is handed back at once.
package com.mibevo.LmiDeviceManager;

import android.util.Log;

public abstract class LmiVideoCapturer {
    public static final String TAG = "LmiVideoCapturer";

    protected long uniqueId;

    public LmiVideoCapturer(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public abstract boolean isTorchModeSupportedInternal(int torchMode);
    public abstract boolean hasTorchInternal();
    public abstract void setTorchModeInternal(int torchMode);
    public abstract int getTorchModeInternal();
    public abstract boolean startInternal(String pixelFormat, int frameWidth, int frameHeight, long frameDuration, boolean withImageReader, int capturePictureWidth, int capturePictureHeight, int capturePictureNumImages);
    public abstract void stopInternal(boolean all);
    public abstract String getName();
    public abstract int getFacing();
    public abstract boolean getMirrored();
    public abstract int getOrientation();
    public abstract LmiVideoCapturerCapability[] getCapabilities();
    public abstract LmiVideoCapturerCapability[] getCapabilitiesCapture();
    public abstract boolean CapturePicture(int quality, int flashMode);
    public abstract void releaseFrame(LmiVideoFrame frame);

    public void frameReceived(LmiVideoFrame frame) {
        releaseFrame(frame);
    }

    /**
     * A null frame stands for a picture that could not be taken.
     */
    public void pictureReceived(LmiVideoFrame frame) {
        if (frame == null) {
            Log.w(TAG, "picture not received");
            return;
        }
        releaseFrame(frame);
    }

    public void pictureReceivedStop() {
        Log.i(TAG, "picture capture stopped");
    }

    public void notifyDisconnected() {
        Log.w(TAG, "capturer " + uniqueId + " disconnected");
    }

    public void notifyError(String error) {
        Log.e(TAG, "capturer " + uniqueId + " error: " + error);
    }
}
