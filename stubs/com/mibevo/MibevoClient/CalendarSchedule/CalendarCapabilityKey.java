// Stands in for the video SDK's CalendarCapabilityKey: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.CalendarSchedule;

public class CalendarCapabilityKey {
}
