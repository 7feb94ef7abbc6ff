// Stands in for the video SDK's LocalRenderer: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.Device;

public class LocalRenderer {
}
