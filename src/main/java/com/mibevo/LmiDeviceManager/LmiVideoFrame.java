/*
 * Carries one video frame plus the metadata that travels with it: pixel format name, size,
 * mirroring, two orientations in degrees, a timestamp and an attached object. A frame wraps either
 * a Camera2 Image, whose size, format and timestamp are read from it, or a raw byte buffer with a
 * caller-given format and size. The source that is not used stays null, so consumers must check
 * getImage or getBuffer. Both orientation setters reject values outside [0, 360).
 */
package com.mibevo.LmiDeviceManager;

import android.annotation.TargetApi;
import android.media.Image;
import android.os.Build;

public class LmiVideoFrame {
    private byte[]  buffer;
    private String format;
    private int height;
    private int width;
    private boolean mirrored;
    private int orientation;
    /**
     * Separate from orientation; it has the same [0, 360) degree range and is set only through its
     * own setter.
     */
    private int orientationRelativeToInterface;
    private long timestamp;
    /**
     * Opaque payload attached with setObject; nothing in this class reads it.
     */
    private Object obj;
    
    private Image image; // from Camera 2 

    /**
     * The buffer stays null on this path. The image's pixel format code is turned into its string
     * name by LmiVideoCapturerCamera2.pixelFormatToString, and the timestamp read here replaces
     * the initial Long.MAX_VALUE.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)    
    public LmiVideoFrame(Image image) {
        timestamp = Long.MAX_VALUE;
        orientation = 0;
        orientationRelativeToInterface = 0;
        mirrored = false;
        this.image = image;
        obj = null;
        width = image.getWidth();
        height = image.getHeight();
        format = LmiVideoCapturerCamera2.pixelFormatToString(image.getFormat());
        timestamp = image.getTimestamp();
    }

    // used to construct frames by hand from a raw buffer
    public LmiVideoFrame(String format, byte[] buffer, int width, int height) {
        // The timestamp stays at Long.MAX_VALUE until setTimestamp is called, and image stays
        // null, so getImage returns null for hand-built frames.
        timestamp = Long.MAX_VALUE;
        orientation = 0;
        orientationRelativeToInterface = 0;
        mirrored = false;
        image = null;
        obj = null;
        this.format = format;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public byte[] getBuffer() {
        return this.buffer;
    }

    public String getFormat() {
        return this.format;
    }

    public int getHeight() {
        return this.height;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)    
    public Image getImage() {
        return this.image;
    }

    public boolean getMirrored() {
        return this.mirrored;
    }

    public Object getObject() {
        return this.obj;
    }
    
    public int getOrientation() {
        return this.orientation;
    }

    public int getOrientationRelativeToInterface() {
        return this.orientationRelativeToInterface;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getWidth() {
        return this.width;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setObject(Object object) {
        this.obj = object;
    }
    
    // Orientation in degrees, must be in [0, 360)
    public void setOrientation(int orientation) {
        if ((orientation < 0) || (orientation >= 360)) {
            throw new IllegalArgumentException("Invalid orientation " + orientation);
        }
        this.orientation = orientation;
    }

    public void setOrientationRelativeToInterface(int orientation) {
        // Same range check as setOrientation: 270 is accepted, while 360 and -90 throw.
        if ((orientation < 0) || (orientation >= 360)) {
            throw new IllegalArgumentException("Invalid orientation " + orientation + " relative to app.");
        }
        this.orientationRelativeToInterface = orientation;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
