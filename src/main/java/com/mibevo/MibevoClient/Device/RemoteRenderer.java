/*
 * Wraps a native remote-renderer handle and forwards id and name lookups, pause-state queries and
 * pause or resume requests to native methods that use it. The handle is created in the constructor
 * and released by dispose or, if dispose was never called, by finalize.
 */
package com.mibevo.MibevoClient.Device;

public class RemoteRenderer {
    public String id = new String();
    public String name = new String();
    private long objPtr;

    public long GetObjectPtr() {
        return objPtr;
    }

    /**
     * Stores its own handle from constructCopyNative, which dispose later destroys.
     */
    public RemoteRenderer(long ptr) {
        objPtr = constructCopyNative(ptr);
    }

    /**
     * Sets objPtr to zero after destroying the handle, so a second dispose or the finalize call
     * does nothing.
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

    public String getId() {
            return getIdNative(objPtr);
        }

    public String getName() {
            return getNameNative(objPtr);
        }

    public boolean isClientCanResume() {
            return isClientCanResumeNative(objPtr);
        }

    public boolean isPaused() {
            return isPausedNative(objPtr);
        }

    /**
     * pause and resume return the native result; isPaused and isClientCanResume read the state
     * from native on each call, with nothing cached here.
     */
    public boolean pause() {
            return pauseNative(objPtr);
        }

    public boolean resume() {
            return resumeNative(objPtr);
        }

    private native long constructCopyNative(long ptr);
    private native void destructNative(long ptr);
    private native String getIdNative(long remoteRendererPtr);
    private native String getNameNative(long remoteRendererPtr);
    private native boolean isClientCanResumeNative(long remoteRendererPtr);
    private native boolean isPausedNative(long remoteRendererPtr);
    private native boolean pauseNative(long remoteRendererPtr);
    private native boolean resumeNative(long remoteRendererPtr);
}
