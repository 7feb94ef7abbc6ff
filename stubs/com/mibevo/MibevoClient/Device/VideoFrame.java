// Stands in for the video SDK's VideoFrame: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.Device;

public class VideoFrame {
}
