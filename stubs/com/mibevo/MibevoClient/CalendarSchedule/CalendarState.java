// Stands in for the video SDK's CalendarState: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.CalendarSchedule;

public enum CalendarState {
    MIBEVO_CALENDARSTATE_Disconnected,
    MIBEVO_CALENDARSTATE_Connected
}
