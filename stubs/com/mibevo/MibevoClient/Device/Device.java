// Stands in for the video SDK's Device: the device enums the app and the SDK wrapper files name; no
// native code.
package com.mibevo.MibevoClient.Device;

public class Device {
    public enum DeviceState {
        MIBEVO_DEVICESTATE_Started,
        MIBEVO_DEVICESTATE_Stopped
    }

    public enum DeviceAudioSignalType {
        MIBEVO_DEVICEAUDIOSIGNALTYPE_Unprocessed,
        MIBEVO_DEVICEAUDIOSIGNALTYPE_Voice
    }
}
