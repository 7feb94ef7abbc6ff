/*
 * Tracks which cameras the Camera2 service reports as usable and reacts as they come and go. The
 * constructor caches a process-wide CameraManager through getManager, and enumerateDevices and the
 * detector methods then use that static field without a null check, so an instance must be
 * constructed before they run. startDeviceDetector registers an AvailabilityCallback on a lazily
 * started, shared background handler thread and takes a first device list. Each availability event
 * re-enumerates, then calls processDeviceChange and processAvailable. stopDeviceDetector flags the
 * callback, unregisters it and shuts the shared thread down.
 */
package com.mibevo.LmiDeviceManager;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LmiVideoCapturerManagerCamera2 extends LmiVideoCapturerManager {

    /**
     * Runs on the handler thread from getHandler; each event rebuilds the device list first, so
     * processDeviceChange and processAvailable run after devicesArray is refreshed. The stopped
     * flag is read and written under the callback's own lock.
     */
    public class AvailabilityCallback extends CameraManager.AvailabilityCallback {
        public boolean stopped = false;

        private AvailabilityCallback() {}

        synchronized private boolean isStopped() {
            return stopped;
        }

        public void onCameraAvailable(String id) {
            if (isStopped()) { return; }
            Log.i("LmiVideoCapturerManager", "Camera " + id + " marked available");
            // An enumeration failure is only logged; the change is still reported, with
            // devicesArray left as it was before.
            try {
                enumerateDevices();
            } catch (Exception e) {
                Log.e("LmiVideoCapturerManager", "Failed to enumerate cameras", e); 
            }
            processDeviceChange();
            processAvailable(id, true);
        }

        public void onCameraUnavailable(String id) {
            if (isStopped()) { return; }
            Log.i("LmiVideoCapturerManager", "Camera " + id + " marked unavailable");
            try {
                enumerateDevices();
            } catch (Exception e) {
                Log.e("LmiVideoCapturerManager", "Failed to enumerate cameras", e); 
            }
            processDeviceChange();
            processAvailable(id, false);
        }

        public synchronized void stop() { stopped = true; }
    }

    private static CameraManager manager;
    private static Handler handler;
    private static HandlerThread handlerThread;
    private AvailabilityCallback callback;

    /**
     * Creates the thread and its Handler on first use and reuses them after that; synchronized so
     * concurrent first calls share one thread. After stopHandler clears them, the next call starts
     * a fresh thread.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handlerThread = new HandlerThread("Camera Manager handler");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * The first context passed wins; later calls return the cached manager whatever context they
     * pass.
     */
    public static synchronized CameraManager getManager(Context context) {
        if (manager == null) { 
            manager = (CameraManager)context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        }
        return manager;
    }

    public static synchronized void stopHandler() {
        if (handler != null) {
            try {
                // quitSafely lets messages already queued run before the looper exits, and join
                // waits for the thread to end, so no queued callback is still running on it once
                // this returns.
                handlerThread.quitSafely();
                handlerThread.join();
            } catch (Exception e) {
                Log.e("LmiVideoCapturerManager", "Unable to stop Camera Manager handler thread", e); 
            }
            handler = null;
            handlerThread = null;
        }
    }

    public LmiVideoCapturerManagerCamera2(Context context, long nativePtr) {
        super(nativePtr);
        Log.i("LmiVideoCapturerManager", "constructing Camera2 capturer manager");
        getManager(context);
    }

    public void enumerateDevices() throws CameraAccessException {
        String[] devicesArrayFull = manager.getCameraIdList();
        // Keeps only ids that LmiVideoCapturerCamera2.hasCapabilities accepts; for example, ids
        // [0, 1, 2] with 1 rejected yield devicesArray [0, 2]. An empty camera list gives an empty
        // array, not null.
        ArrayList<String> devicesAL = new ArrayList<String>(devicesArrayFull.length);
        for (int i = 0; i < devicesArrayFull.length; i++) {
            if (LmiVideoCapturerCamera2.hasCapabilities(manager, devicesArrayFull[i])) {
                devicesAL.add(devicesArrayFull[i]);
            }
        }
        devicesArray = devicesAL.toArray(new String[devicesAL.size()]);
    }
            
    public boolean startDeviceDetector() {
        try {
            callback = new AvailabilityCallback();
            // Registering before the first enumeration means a camera change in between still
            // raises an event and a re-enumeration. Any exception here makes the method return
            // false.
            manager.registerAvailabilityCallback(callback, getHandler());
            enumerateDevices();
            return true;
        } catch (Exception e) {
            Log.e("LmiVideoCapturerManager", "Failed to enumerate cameras", e);
            return false;
        }
    }

    public boolean stopDeviceDetector() {
        // Returns true when no detector is running, so repeated stops do nothing.
        if (callback == null) { return true; }
        // mark stopped first so late availability events are ignored
        callback.stop();
        manager.unregisterAvailabilityCallback(callback);
        // Stops the static handler thread shared by all instances; a later startDeviceDetector
        // gets a new one from getHandler.
        stopHandler();
        callback = null;
        return true;
    }
}
