// Stands in for the video SDK's CalendarConnProps: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient;

public class CalendarConnProps {
}
