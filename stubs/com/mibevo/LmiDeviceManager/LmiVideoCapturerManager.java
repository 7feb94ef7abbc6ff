// Stands in for the video SDK's LmiVideoCapturerManager, the base of the camera detectors: a plain
// stand-in with no native code; it logs the changes it is told about.
package com.mibevo.LmiDeviceManager;

import android.util.Log;

import java.util.Arrays;

public class LmiVideoCapturerManager {
    protected long nativePtr;
    public String[] devicesArray = new String[0];

    public LmiVideoCapturerManager(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    public void processDeviceChange() {
        Log.i("LmiVideoCapturerManager", "Cameras now " + Arrays.toString(devicesArray));
    }

    public void processAvailable(String id, boolean available) {
        Log.i("LmiVideoCapturerManager", "Camera " + id + (available ? " available" : " unavailable"));
    }
}
