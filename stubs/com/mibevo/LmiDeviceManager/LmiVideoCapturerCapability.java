// Stands in for the video SDK's LmiVideoCapturerCapability: one size, frame interval range and pixel
// format a camera offers.
package com.mibevo.LmiDeviceManager;

public class LmiVideoCapturerCapability {
    public final int width;
    public final int height;
    public final long maxFrameInterval;
    public final long minFrameInterval;
    public final String format;

    public LmiVideoCapturerCapability(int width, int height, long maxFrameInterval, long minFrameInterval, String format) {
        this.width = width;
        this.height = height;
        this.maxFrameInterval = maxFrameInterval;
        this.minFrameInterval = minFrameInterval;
        this.format = format;
    }
}
