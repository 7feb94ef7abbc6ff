/*
 * Wraps a native calendar service behind a long handle obtained from constructCopyNative;
 * connecting, disconnecting, creating meetings, searching and reading properties each pass that
 * handle to a private native method and return its result, and dispose releases it.
 */
package com.mibevo.MibevoClient.CalendarSchedule;

import com.mibevo.MibevoClient.CalendarConnProps;
import com.mibevo.MibevoClient.Meeting.MeetingFeedback;

import java.util.ArrayList;

public class Calendar {
	
	/**
	 * Native handle shared by every method; dispose sets it to 0.
	 */
	private long objPtr;
	
	/**
	 * These public fields start as an empty string and the first CalendarState constant; getId,
	 * getServiceType and getServiceState read from native code instead and never write them.
	 */
	public String id = new String();
	public CalendarState serviceState = CalendarState.values()[0];
	public String serviceType = new String();
	
	public Calendar(long nObjPtr) {
		objPtr = constructCopyNative(nObjPtr);
	}
	
	public long GetObjectPtr() { return objPtr; }
	
	public boolean connect(ArrayList<CalendarConnProps> connProps) {
		return connectNative(objPtr, connProps);
	}
	
	public boolean createMeetingWithId(String mibevoID, MeetingFeedback iMeetingFeedback, String pin) {
		return createMeetingWithIdNative(objPtr, mibevoID, iMeetingFeedback, pin);
	}
	
	public boolean disconnect() {
		return disconnectNative(objPtr);
	}
	
	/**
	 * Calls destructNative only for a nonzero handle, then zeroes it, so a later finalize or
	 * second dispose does no native work.
	 */
	public void dispose() {
		if(objPtr != 0 )
		{
			destructNative(objPtr);
		}
		objPtr = 0;
	}
	
	public void finalize() throws Throwable {
		try {
			dispose();
		} finally {
			super.finalize();
		}
	}
	
	public boolean getCapabilities(ArrayList<CalendarCapabilityKey> capKey) {
		return getCapabilitiesNative(objPtr, capKey);
	}
	
	public String getId() {
		return getIdNative(objPtr);
	}
	
	public String getServiceType() {
		return getServiceTypeNative(objPtr);
	}
	
	public CalendarState getServiceState() {
		return getServiceStateNative(objPtr);
	}
	
	/**
	 * Returns the native result object directly; start and count are passed on unchanged, with no
	 * range check here.
	 */
	public MeetingSearchResult searchMeetings(String tag, String startDate, String endDate, int start, int count) {
		return searchMeetingsNative(objPtr, tag, startDate, endDate, start, count);
	}
	
	/**
	 * Unlike searchMeetings this reports only a boolean; year, month and day reach native code
	 * without any check here.
	 */
	public boolean searchMeetingsByDay(int year, int month, int day, String keyword) {
		return searchMeetingsByDayNative(objPtr, year, month, day, keyword);
	}    
	
	public boolean setSingleSignOn(boolean inboundSSO) {
		return setSingleSignOnNative(objPtr, inboundSSO);
	}
	
	private native long constructCopyNative(long obj);

	private native void destructNative(long obj);
	private native boolean connectNative(long obj, ArrayList<CalendarConnProps> connProps);

	private native boolean  createMeetingWithIdNative(long obj, String mibevoID, MeetingFeedback iMeetingFeedback, String pin);
	
	private native boolean disconnectNative(long obj);
	
	private native boolean getCapabilitiesNative(long obj, ArrayList<CalendarCapabilityKey> capKey);
	
	private native String getIdNative(long obj);
	
	private native String getServiceTypeNative(long obj);
	
	private native CalendarState getServiceStateNative(long obj);
	
	private native MeetingSearchResult searchMeetingsNative(long obj, String tag, String startDate, String endDate, int start, int count);
	
	private native boolean searchMeetingsByDayNative(long obj, int year, int month, int day, String keyword);
	
	private native boolean setSingleSignOnNative(long obj, boolean inboundSSO);
	
}
