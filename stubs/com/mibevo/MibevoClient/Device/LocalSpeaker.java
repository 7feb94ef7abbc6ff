// Stands in for the video SDK's LocalSpeaker: a plain stand-in with no media.
package com.mibevo.MibevoClient.Device;

public class LocalSpeaker {
    public String id = new String();
    public String name = new String();

    public LocalSpeaker(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
