// Stands in for the video SDK's LocalCamera: a plain stand-in with no media that keeps the settings
// it is given.
package com.mibevo.MibevoClient.Device;

public class LocalCamera {
    public String id = new String();
    public String name = new String();
    private boolean backlightCompensation = false;

    public LocalCamera(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean setBacklightCompensation(boolean backlightCompensation) {
        this.backlightCompensation = backlightCompensation;
        return true;
    }
}
