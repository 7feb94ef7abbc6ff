// Stands in for the video SDK's MeetingSearchResult: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.CalendarSchedule;

public class MeetingSearchResult {
}
