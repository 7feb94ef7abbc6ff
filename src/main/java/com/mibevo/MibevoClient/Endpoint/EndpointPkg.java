/*
 * Static entry points that forward to process-wide native functions. The static block loads the
 * MibevoClient library when the class is initialized, so the native methods can be bound before
 * any of them runs. initialize and uninitialize are meant to bracket all use of the library, and
 * setApplicationUIContext passes an Android Activity to native code.
 */
package com.mibevo.MibevoClient.Endpoint;

import android.app.Activity;

public class EndpointPkg { 
    // Initialization, intended to be called once at application startup
    // Returns true on success
    public static boolean initialize() {
        return initializeNative();
    }    
    
    // Terminate endpoint platform, intended to be called once at program exit time
    public static void uninitialize() {
        uninitializeNative();
    }
    
    public static boolean setExperimentalOptions(String options) {
        return setExperimentalOptionsNative(options);
    }
    
    public static String getVersion() {
        return getVersionNative();
    }
    
    public static String getBuildTag() {
        return getBuildTagNative();
    }
    
    public static String getVersionWithoutBuildNumber() {
        return getVersionWithoutBuildNumberNative();
    }

    public static void setApplicationUIContext(Activity activity) {
        setApplicationUIContextNative(activity);
    }

    private static native void setApplicationUIContextNative(Activity activity);
    private static native boolean initializeNative();
    private static native void uninitializeNative();
    private static native boolean setExperimentalOptionsNative(String options);
    private static native String getVersionNative();
    private static native String getBuildTagNative();
    private static native String getVersionWithoutBuildNumberNative();

    static {
        // Because the library loads in a static initializer, a missing library fails at class
        // initialization with an UnsatisfiedLinkError, before any method runs.
        System.loadLibrary("MibevoClient");        
    }
}
