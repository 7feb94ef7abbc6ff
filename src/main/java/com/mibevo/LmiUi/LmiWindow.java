/*
 * A TextureView tied to a native handle, whose size, position and visibility are set from threads
 * other than the UI thread. Each static OnUiThread helper wraps its view change in a FutureTask,
 * posts it with runOnUiThread and blocks on get. The caller therefore resumes only after the UI
 * thread has applied the change, and any exception thrown there comes back as ExecutionException.
 * Positions and sizes come in as device-independent pixels and are multiplied by the display
 * density. In the other direction, the layout, surface and touch callbacks divide by the density
 * and forward dip values to the native notify methods, until stopCallbacks detaches the listeners.
 */
package com.mibevo.LmiUi;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public class LmiWindow extends TextureView implements TextureView.SurfaceTextureListener, View.OnLayoutChangeListener, View.OnTouchListener, View.OnKeyListener {
    /**
     * Touch state codes passed as the state argument of notifyTouchEvent: START when a pointer
     * goes down, MOVE for each pointer in a move event, STOP when a pointer goes up.
     */
    private static final int LMI_TOUCHSTATE_START = 0;
    private static final int LMI_TOUCHSTATE_MOVE = 1;
    private static final int LMI_TOUCHSTATE_STOP = 2;
    private static String TAG = "LmiWindow";
    private long nativePtr;

    public LmiWindow(Context context, long nativePtr) {
        super(context);

        this.nativePtr = nativePtr;
        // View.generateViewId hands out an id outside the range used by aapt resource ids.
        this.setId(LmiWindow.generateViewId());
        this.setSurfaceTextureListener(this);
        this.addOnLayoutChangeListener(this);
        this.setOnTouchListener(this);
        this.setOnKeyListener(this);

        // These should be called on an Android UI thread only
        this.setVisibility(GONE);

        Log.d(TAG, "LmiWindow constructed in Java");
    }

    /**
     * Converts width, height, left and top from dip to pixels inside the UI-thread task; for
     * example, a width of 100 at density 2.0 becomes 200 px. If this is called on the UI thread
     * itself, runOnUiThread runs the task at once, so get returns without waiting.
     */
    public static void addViewOnUiThread(final Activity activity, final ViewGroup viewGroup, final View view, final int width, final int height, final int left, final int top) throws InterruptedException, ExecutionException {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            public void run() {
                float scale = getPixelDensity(viewGroup, activity);
                viewGroup.addView(view, scaleCoord(width, scale), scaleCoord(height, scale));
                view.setLeft(scaleCoord(left, scale));
                view.setTop(scaleCoord(top, scale));
            }
        }, null);
        activity.runOnUiThread(task);
        task.get();
    }

    /**
     * Compare-and-set loop: if another thread moves the counter between get and compareAndSet, the
     * update fails and the loop retries with the new value. It returns the value before the
     * increment; at 0x00FFFFFF it returns that value and stores 1.
     */
    private static int generateViewIdFallback() {
        for (;;) {
            final AtomicInteger nextGeneratedId = sNextGeneratedId;
            final int result = nextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static float getPixelDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getPixelDensity(View view) {
        return view.getResources().getDisplayMetrics().density;
    }

    /**
     * Prefers the view's density, then the context's, and falls back to 1.0 when both report 0, so
     * callers never divide by zero when they take 1 / density.
     */
    public static float getPixelDensity(View view, Context context) {
        float density = getPixelDensity(view);
        if (density != 0) { return density; }
        density = getPixelDensity(context);
        if (density != 0) { return density; }
        Log.w(TAG, "Couldn't get pixel density");
        return (float)1.0;
    }

    /**
     * The view must currently have a ViewGroup parent; otherwise the failure inside the task
     * surfaces from get as ExecutionException.
     */
    public static void removeViewOnUiThread(Activity activity, final View view) throws InterruptedException, ExecutionException {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            public void run() {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }, null);
        activity.runOnUiThread(task);
        task.get();
    }

    /**
     * Rounds half away from zero: 3 × 1.5 = 4.5 becomes 5, and -3 × 1.5 = -4.5 becomes -5. A
     * product of 0 takes the second branch, giving -0.5, which the int cast truncates to 0.
     */
    private static int scaleCoord(int coord, float scale) {
        // Round toward other direction if negative. 
        return (int)((coord * scale > 0) ? (coord * scale + 0.5) : (coord * scale - 0.5));
    }

    public static void setContentViewOnUiThread(final Activity activity, final View view, int width, int height, final int left, final int top) throws InterruptedException, ExecutionException {
        // Unlike the other helpers, the density and LayoutParams are computed on the calling
        // thread before posting; only setContentView and the offsets run on the UI thread.
        final float scale = getPixelDensity(view, activity);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(scaleCoord(width, scale), scaleCoord(height, scale));
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            public void run() {
                activity.setContentView(view, params);
                view.setLeft(scaleCoord(left, scale));
                view.setTop(scaleCoord(top, scale));
            }
        }, null);
        activity.runOnUiThread(task);
        task.get();
    }

    /**
     * Rewrites the view's existing LayoutParams, so the view must already have been added, for
     * example with addViewOnUiThread or setContentViewOnUiThread.
     */
    public static void setPositionOnUiThread(final Activity activity, final View view, final int width, final int height, final int left, final int top) throws InterruptedException, ExecutionException {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            public void run() {
                final float scale = getPixelDensity(view, activity);
                final ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = scaleCoord(width, scale);
                params.height = scaleCoord(height, scale);
                view.setLayoutParams(params);
                view.setLeft(scaleCoord(left, scale));
                view.setTop(scaleCoord(top, scale));
            }
        }, null);
        activity.runOnUiThread(task);
        task.get();
    }

    public static void setVisibilityOnUiThread(final Activity activity, final View view, final int visibility) throws InterruptedException, ExecutionException {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            public void run() {
                view.setVisibility(visibility);
            }
        }, null);
        activity.runOnUiThread(task);
        task.get();
    }

    public float getPixelDensity() {
        return getPixelDensity(this);
    }

    /**
     * Native receivers for the Java callbacks below; every size and position they are given is in
     * device-independent pixels.
     */
    public native void notifyLayoutChanged(int width, int height, int x, int y);

    public native void notifySurfaceTextureAvailable(int width, int height);

    public native void notifySurfaceTextureDestroyed();

    public native void notifySurfaceTextureSizeChanged(int width, int height);

    public native void notifyTouchEvent(int id, int state, int x, int y);
    // end native methods

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (view != this) {
            throw new IllegalArgumentException("only want to listen for my own key events");
        }
        // Never consumes key events, so each one is passed on to normal handling.
        return false;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (view != this) {
            throw new IllegalArgumentException("only want to listen for my own layout changes");
        }

        // convert X, Y from pixels to device-independent-pixels
        float scale = 1 / getPixelDensity();
        // Sizes are taken from the pixel bounds before scaling; for example, density 2.0 and
        // bounds 0 to 301 give 301 px, which becomes 150.5 and is reported as 151 dip.
        int width = right - left;
        int height = bottom - top;
        int scaledLeft = scaleCoord(left, scale);
        int scaledTop = scaleCoord(top, scale);
        int scaledWidth = scaleCoord(width, scale);
        int scaledHeight = scaleCoord(height, scale);
        Log.d(TAG, "Layout changed: " + width + "x" + height + "@" + left + "," + top + " px = " + scaledWidth + "x" + scaledHeight + "@" + scaledLeft + "," + scaledTop + " dip");
        notifyLayoutChanged(scaledWidth, scaledHeight, scaledLeft, scaledTop);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "Surface texture available: " + width + "x" + height);
        float scale = 1 / getPixelDensity();
        notifySurfaceTextureAvailable(scaleCoord(width, scale), scaleCoord(height, scale));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView that the SurfaceTexture can be released once this
        // returns.
        notifySurfaceTextureDestroyed();
        Log.d(TAG, "Surface texture destroyed");
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        float scale = 1 / getPixelDensity();
        int scaledWidth = scaleCoord(width, scale);
        int scaledHeight = scaleCoord(height, scale);
        Log.d(TAG, "Surface texture size changed: " + width + "x" + height + " px = " + scaledWidth + "x" + scaledHeight + " dip");
        notifySurfaceTextureSizeChanged(scaledWidth, scaledHeight);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view != this) {
            throw new IllegalArgumentException("only want to listen for my own touch events");
        }
        int action = event.getAction();
        // convert X, Y from pixels to device-independent-pixels
        float scale = 1 / getPixelDensity();
        // The masked action picks the case. For POINTER_DOWN and POINTER_UP the pointer index is
        // packed into the upper bits of the action; for example, action 0x0105 is POINTER_DOWN for
        // index 1.
        switch (action & MotionEvent.ACTION_MASK) {
            // ACTION_DOWN and ACTION_UP concern the first and the last pointer, so both read
            // pointer index 0.
            case MotionEvent.ACTION_DOWN:
                notifyTouchEvent(
                        event.getPointerId(0),
                        LMI_TOUCHSTATE_START,
                        scaleCoord((int) event.getX(), scale),
                        scaleCoord((int) event.getY(), scale));
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                {
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    notifyTouchEvent(
                        event.getPointerId(pointerIndex),
                        LMI_TOUCHSTATE_START,
                        scaleCoord((int) event.getX(pointerIndex), scale),
                        scaleCoord((int) event.getY(pointerIndex), scale));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // One MOVE event carries every active pointer, so each pointer gets its own
                // notification.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    notifyTouchEvent(
                        event.getPointerId(i),
                        LMI_TOUCHSTATE_MOVE,
                        scaleCoord((int) event.getX(i), scale),
                        scaleCoord((int) event.getY(i), scale));
                }
                return true;
            case MotionEvent.ACTION_UP:
                notifyTouchEvent(
                        event.getPointerId(0),
                        LMI_TOUCHSTATE_STOP,
                        scaleCoord((int) event.getX(), scale),
                        scaleCoord((int) event.getY(), scale));
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                {
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    notifyTouchEvent(
                        event.getPointerId(pointerIndex),
                        LMI_TOUCHSTATE_STOP,
                        scaleCoord((int) event.getX(pointerIndex), scale),
                        scaleCoord((int) event.getY(pointerIndex), scale));
                }
                return true;
            // Cancel and any unhandled action return false and send nothing to the native side.
            case MotionEvent.ACTION_CANCEL:
            default:
                return false;
        }
        // Unreachable
    }

    /**
     * Unhooks all four listeners set in the constructor, so this view sends no further native
     * notifications; repeated calls just clear them again.
     */
    public void stopCallbacks() {
        // Be idempotent
        this.setSurfaceTextureListener(null);
        this.removeOnLayoutChangeListener(this);
        this.setOnTouchListener(null);
        this.setOnKeyListener(null);
    }
};
