// Stands in for the video SDK's CalendarManagerFeedback: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.CalendarManager;

public interface CalendarManagerFeedback {
}
