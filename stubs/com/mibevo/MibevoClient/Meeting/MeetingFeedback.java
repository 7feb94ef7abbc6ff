// Stands in for the video SDK's MeetingFeedback: only the type that the SDK wrapper files name.
package com.mibevo.MibevoClient.Meeting;

public interface MeetingFeedback {
}
