// Stands in for the video SDK's LocalMicrophone: a plain stand-in with no media.
package com.mibevo.MibevoClient.Device;

public class LocalMicrophone {
    public String id = new String();
    public String name = new String();

    public LocalMicrophone(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
