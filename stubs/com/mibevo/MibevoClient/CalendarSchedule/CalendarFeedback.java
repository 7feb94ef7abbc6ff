// Stands in for the video SDK's CalendarFeedback: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.CalendarSchedule;

public interface CalendarFeedback {
}
