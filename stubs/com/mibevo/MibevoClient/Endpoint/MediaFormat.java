// Stands in for the video SDK's MediaFormat: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.Endpoint;

public class MediaFormat {
}
