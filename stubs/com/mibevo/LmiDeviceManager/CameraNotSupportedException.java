// Stands in for the video SDK's CameraNotSupportedException: a camera the Camera2 capturer will not
// use.
package com.mibevo.LmiDeviceManager;

public class CameraNotSupportedException extends RuntimeException {
    public CameraNotSupportedException() {
        super();
    }
}
