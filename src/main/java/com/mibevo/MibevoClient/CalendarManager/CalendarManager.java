/*
 * Wraps a native calendar manager behind a long handle: a constructor obtains the handle from
 * native code, each public method passes it with its arguments to a matching private native
 * method, and dispose releases it. Registered calendar services can be read into a caller's list
 * at once, or requested asynchronously, in which case the listener saved by
 * getCalendarRegisteredServicesAsync receives the list and result through onGetServicesComplete.
 */
package com.mibevo.MibevoClient.CalendarManager;

import com.mibevo.MibevoClient.CalendarSchedule.Calendar;
import com.mibevo.MibevoClient.CalendarSchedule.CalendarFeedback;

import java.util.ArrayList;

public class CalendarManager {
	
	/**
	 * Native handle passed as the first argument to every native call; it is 0 once dispose has
	 * run.
	 */
	private long objPtr;
	
	/**
	 * Listener for the asynchronous services request; each new request overwrites it, so only the
	 * latest caller is told of completion.
	 */
	private IGetCalendarRegisteredServicesAsync GetCalendarRegisteredServicesAsync;
	
	public enum CalendarManagerGetServicesResult {
	  MIBEVO_CALENDARMANAGERGETSERVICESRESULT_SUCCESS,
	  MIBEVO_CALENDARMANAGERGETSERVICESRESULT_MiscError
	}
	
	public interface IGetCalendarRegisteredServicesAsync {
		public void onGetServicesComplete(ArrayList<String> registeredCalendarServices, CalendarManagerGetServicesResult result);
	}
	
	/**
	 * The stored handle is whatever constructCopyNative returns for nObjPtr, not nObjPtr itself.
	 */
	public CalendarManager(long nObjPtr) {
		objPtr = constructCopyNative(nObjPtr);
	}
	
	public CalendarManager(CalendarManagerFeedback calManagerFeedback) {
		objPtr = constructNative(calManagerFeedback);
	}
	
	public long GetObjectPtr() { return objPtr; }
	
	public boolean createCalendarInstance(CalendarFeedback calFeedback, String serviceType, String serviceName, String interfaceName) {
		return createCalendarInstanceNative(objPtr, calFeedback, serviceType, serviceName, interfaceName);
	}
	
	public boolean destroyCalendarInstance(Calendar calendarService) {
		return destroyCalendarInstanceNative(objPtr, calendarService);
	}
	
	/**
	 * destructNative runs only while the handle is nonzero, and zeroing it afterwards means a
	 * second dispose or the call from finalize does no native work.
	 */
	public void dispose() {
		if(objPtr != 0 )
		{
			destructNative(objPtr);
		}
		objPtr = 0;
	}
	
	@Override
	public void finalize() throws Throwable {
		try {
			dispose();
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * Hands the caller's list and the handle to native code and returns the native call's boolean
	 * unchanged.
	 */
	public boolean getCalendarRegisteredServices(ArrayList<String> pRegisteredCalendarServices) {
		return getCalendarRegisteredServicesNative(objPtr, pRegisteredCalendarServices);
	}
	
	/**
	 * The listener is stored before the native request starts, so it is already in place when
	 * completion is reported.
	 */
	public boolean getCalendarRegisteredServicesAsync(IGetCalendarRegisteredServicesAsync listener) {
		GetCalendarRegisteredServicesAsync = listener;
		return getCalendarRegisteredServicesAsyncNative(objPtr);
	}
	
	/**
	 * Forwards a completion to the stored listener, or drops it if no asynchronous request has set
	 * one.
	 */
	public void onGetServicesComplete(ArrayList<String> registeredCalendarServices, CalendarManagerGetServicesResult result) {
		if(GetCalendarRegisteredServicesAsync != null)
			GetCalendarRegisteredServicesAsync.onGetServicesComplete(registeredCalendarServices, result);
	}    	
	
	public boolean registerCalendarService(String serviceType, String apiService) {
		return registerCalendarServiceNative(objPtr, serviceType, apiService);
	}
	
	private native long constructCopyNative(long obj);
	
	private native long constructNative(CalendarManagerFeedback iCalendarManagerFeedback);
	
	private native boolean createCalendarInstanceNative(long obj, CalendarFeedback iCalendarFeedback, String serviceType, String serviceName, String interfaceName);
	
	private native boolean destroyCalendarInstanceNative(long obj, Calendar calendarService);
	
	private native void destructNative(long obj);
	
	private native boolean getCalendarRegisteredServicesAsyncNative(long obj);
	
	private native boolean getCalendarRegisteredServicesNative(long obj, ArrayList<String> pRegisteredCalendarServices);
	
	private native boolean registerCalendarServiceNative(long obj, String serviceType, String apiService);

}
