// Stands in for the video SDK's LocalMicrophone: a type only (the app selects none).
package com.mibevo.MibevoClient.Device;

public class LocalMicrophone {
}
