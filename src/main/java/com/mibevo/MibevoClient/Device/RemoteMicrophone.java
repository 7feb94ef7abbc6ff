/*
 * Wraps a native remote-microphone handle and forwards each getter, and each add to or removal
 * from a LocalSpeaker, to a private native method with that handle. The handle comes from the
 * constructor and is released once by dispose, which finalize also calls.
 */
package com.mibevo.MibevoClient.Device;

public class RemoteMicrophone {
    public String id = new String();
    public String name = new String();
    /**
     * Defaults to the first declared constant of DeviceAudioSignalType; getSignalType reads the
     * value from native on each call.
     */
    public Device.DeviceAudioSignalType signalType = Device.DeviceAudioSignalType.values()[0];
    private long objPtr;

    public enum RemoteMicrophoneMode {
        MIBEVO_REMOTEMICROPHONEMODE_Dynamic,
        MIBEVO_REMOTEMICROPHONEMODE_Static,
        }

    public long GetObjectPtr() {
        return objPtr;
    }

    /**
     * Holds the handle returned by constructCopyNative for ptr, not ptr itself.
     */
    public RemoteMicrophone(long ptr) {
        objPtr = constructCopyNative(ptr);
    }

    public boolean addToLocalSpeaker(LocalSpeaker localSpeaker, RemoteMicrophoneMode mode) {
            return addToLocalSpeakerNative(objPtr,localSpeaker,mode);
        }

    /**
     * Resetting objPtr to zero lets repeated calls and finalize skip destructNative, so the handle
     * is destroyed at most once.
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

    public Device.DeviceAudioSignalType getSignalType() {
            return getSignalTypeNative(objPtr);
        }

    public boolean removeFromLocalSpeaker(LocalSpeaker localSpeaker) {
            return removeFromLocalSpeakerNative(objPtr,localSpeaker);
        }

    private native long constructCopyNative(long ptr);
    private native void destructNative(long ptr);
    private native boolean addToLocalSpeakerNative(long remoteMicrophonePtr,LocalSpeaker localSpeaker,RemoteMicrophoneMode mode);
    private native String getIdNative(long remoteMicrophonePtr);
    private native String getNameNative(long remoteMicrophonePtr);
    private native Device.DeviceAudioSignalType getSignalTypeNative(long remoteMicrophonePtr);
    private native boolean removeFromLocalSpeakerNative(long remoteMicrophonePtr,LocalSpeaker localSpeaker);
 }
