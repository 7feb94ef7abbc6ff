// Stands in for the video SDK's Contact: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.Endpoint;

public class Contact {
}
