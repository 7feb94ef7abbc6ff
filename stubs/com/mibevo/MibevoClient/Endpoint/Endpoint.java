// Stands in for the video SDK's Endpoint: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.Endpoint;

public class Endpoint {
}
