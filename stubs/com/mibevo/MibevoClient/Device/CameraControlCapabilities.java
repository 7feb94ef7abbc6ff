// Stands in for the video SDK's CameraControlCapabilities: only the types that the SDK wrapper files
// name.
package com.mibevo.MibevoClient.Device;

public class CameraControlCapabilities {
    public enum CameraControlDirection {
        MIBEVO_CAMERACONTROLDIRECTION_Pan,
        MIBEVO_CAMERACONTROLDIRECTION_Tilt,
        MIBEVO_CAMERACONTROLDIRECTION_Zoom
    }
}
