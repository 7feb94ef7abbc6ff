// Stands in for the video SDK's LocalSpeaker: a type only (the app selects none).
package com.mibevo.MibevoClient.Device;

public class LocalSpeaker {
}
