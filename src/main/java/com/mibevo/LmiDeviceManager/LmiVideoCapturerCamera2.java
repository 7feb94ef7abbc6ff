/*
 * Wraps one Android Camera2 device as a video capturer that streams frames and takes still
 * pictures, giving them to the LmiVideoCapturer base through frameReceived and pictureReceived.
 * The constructor reads the camera's characteristics and rejects devices whose auto-exposure
 * ranges fail a sanity check. startInternal opens the device, builds a capture session over up to
 * two ImageReaders (video frames in the requested format, pictures in JPEG) and starts a repeating
 * video request; stopInternal either pauses only video or tears everything down.
 * ImageReaderWrapper reference counts keep each reader open while its frames are still held
 * downstream, until releaseFrame returns them. Rotation is tracked from an orientation listener
 * and the display rotation, and stamped on every frame.
 */
package com.mibevo.LmiDeviceManager;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Capturer for one camera id, also the listener for both ImageReaders; onImageAvailable tells them
 * apart by reference.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LmiVideoCapturerCamera2 extends LmiVideoCapturer implements ImageReader.OnImageAvailableListener
{
    /**
     * Application context, kept instead of the caller's context; used for the window service and
     * the permission check.
     */
    private Context context;
    private CameraManager manager;
    /**
     * Video capabilities, built lazily on the first getCapabilities call and cached; null until
     * then or after a failed enumeration.
     */
    private LmiVideoCapturerCapability[] capabilityArray = null;
    /**
     * JPEG picture capabilities, built lazily by getCapabilitiesCapture; stays null when
     * enumeration throws, so the next call retries.
     */
    private LmiVideoCapturerCapability[] capabilityArrayCapture = null;
    private boolean stopping = false;
    private String deviceId;
    /**
     * Frame duration in nanoseconds; 33,333,333 ns is about 30 frames a second. Updated after each
     * successful start and reused when the torch request is rebuilt.
     */
    private long frameInterval = 33333333; // Init the frame duration to default value
    /**
     * Holds a CameraMetadata flash mode (FLASH_MODE_OFF or FLASH_MODE_TORCH), not the 0/1 value
     * the public torch API uses; getTorchModeInternal maps it back.
     */
    private int torchMode = 0;
    private int cameraRotation = 0;
    private boolean mirrored = false;
    /**
     * 1 when the lens faces back, 0 for any other lens; the orientation formulas branch on this.
     */
    private int facing = 0;
    private String name = null;
    private CameraCharacteristics cameraCharacteristics;
    /**
     * Integer.MAX_VALUE means no reading has arrived yet; getDeviceRotation reports 0 in that
     * case.
     */
    private Integer mDeviceRotation = Integer.MAX_VALUE;
    private Integer mAppUiRotation = mDeviceRotation;
    /**
     * Flash mode and quality of the last CapturePicture call, reused when startInternal replays
     * pending pictures.
     */
    private int capturePictureFlashMode = 0;
    private String capturePictureFormat = "JPEG";
    /**
     * JPEG quality 1 to 100; 0 means the request leaves JPEG_QUALITY unset.
     */
    private byte capturePictureQuality = 0;

    /**
     * Each semaphore starts at zero so the starting thread blocks until the camera callback on the
     * manager's handler releases it.
     */
    private Semaphore openComplete = null;
    private Semaphore createCaptureComplete = null;
    /**
     * Set by onOpened and cleared by onConfigureFailed; startInternal reads it after each wait to
     * learn how the callback ended.
     */
    private boolean startSuccess = false;

    private CameraDevice cameraDevice = null;
    private ImageReader imagereader = null;
    private ImageReaderWrapper imageReaderWrapper = null;
    private CameraCaptureSession captureSession = null;
    private ImageReader imagereadercapture = null;
    private ImageReaderWrapper imageReaderCaptureWrapper = null;
    private MediaActionSound shutterSound = null;

    /**
     * Maximum images held by the video ImageReader at once.
     */
    private final int NUM_IMAGES = 8;

    private OrientationEventListener rotationNotifier;

    /**
     * Reference count for one ImageReader. count is the number of images currently handed
     * downstream; close only marks the wrapper closed while count is above zero, and the last
     * decCount closes the reader. For example, with two frames out, close leaves the reader open,
     * the first release brings count to 1 and the second to 0, which closes it. countRequested
     * tracks pictures asked for but not yet released.
     */
    public class ImageReaderWrapper {
        private ImageReader reader;
        private int count = 0;
        private int countRequested = 0;
        private boolean closed = false;

        public ImageReaderWrapper(ImageReader reader) {
            this.reader = reader;
        }

        /**
         * Throws once the wrapper is closed, so no new image can be handed out from a reader that
         * is about to close.
         */
        public synchronized void incCount() {
            if (closed) {
                throw new IllegalStateException("count incremented after image reader wrapper closed");
            }
            count++;
        }

        /**
         * Closes the reader when this was the last outstanding image after close was called.
         */
        public synchronized void decCount() {
            count--;
            if (closed && count == 0) {
                reader.close();
            }
        }

        public synchronized void incCountRequested() {
            countRequested++;
        }

        /**
         * Never goes below zero, so calling it for the video wrapper, whose requested count stays
         * 0, has no effect.
         */
        public synchronized void decCountRequested() {
            if (countRequested > 0)
                countRequested--;
        }

        public synchronized void clearCountRequested() {
            countRequested = 0;
        }

        public synchronized int getCountRequested() {
            return this.countRequested;
        }

        /**
         * Pending picture requests are discarded only when the reader closes right away; otherwise
         * they stay counted until images are released.
         */
        public synchronized void close() {
            closed = true;
            if (count == 0) {
                countRequested = 0;
                reader.close();
            }
        }
    }

    /**
     * Turns a CameraDevice.StateCallback error code into a log text; codes not listed fall back to
     * "unknown error" plus the number.
     */
    private static String cameraDeviceErrToString(int error) {
        switch (error) {
            case CameraDevice.StateCallback.ERROR_CAMERA_DEVICE:
                return "fatal device error";
            case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                return "camera disabled";
            case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                return "camera in use";
            case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                return "fatal camera service error";
            case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                return "too many open cameras";
        }
        return "unknown error " + error;
    }

    /**
     * Reads characteristics once and keeps them; checkForKnownCameraBugs throws
     * CameraNotSupportedException, which ends construction so no capturer exists for such a
     * camera. The orientation listener is created here but only enabled by startInternal.
     */
    public LmiVideoCapturerCamera2(Context ctx, String deviceId, long uniqueId) throws CameraAccessException {
        super(uniqueId);

        Log.i(LmiVideoCapturer.TAG, "constructing Camera2 capturer for camera " + deviceId);
        this.deviceId = deviceId;

        this.context = ctx.getApplicationContext();
        manager = LmiVideoCapturerManagerCamera2.getManager(ctx);
        cameraCharacteristics = manager.getCameraCharacteristics(this.deviceId);

        // Any lens that is not back facing, front or external, is treated as facing 0.
        this.facing = (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraMetadata.LENS_FACING_BACK) ? 1 : 0;
        this.cameraRotation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // Back lens with id "0" is named "Back", non-back lens with id "1" is "Front", and any
        // other camera gets "Camera " followed by its id.
        this.name = (this.facing == 1 && this.deviceId.equals("0")) ? "Back" :
                ((this.facing == 0 && this.deviceId.equals("1")) ? "Front" :
                        String.format("Camera %s", this.deviceId));

        checkForKnownCameraBugs();

        rotationNotifier = new OrientationEventListener(ctx) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Display rotation is refreshed on every orientation event, including unknown
                // ones, before the early return below.
                syncAppUiRotation();

                if (orientation == ORIENTATION_UNKNOWN)
                    return;

                // Round to the nearest 90 degree multiple.
                int newRotation = (((orientation + 45) / 90) * 90) % 360;
                // With the rounding above, 44 degrees gives 0, 46 gives 90, and 350 gives 360
                // which the modulo turns into 0; the stored value changes only when the rounded
                // quarter differs.
                synchronized (mDeviceRotation) {
                    if (mDeviceRotation != newRotation) {
                        Log.i(LmiVideoCapturer.TAG, String.format("Camera \"%s\" device rotation changed, new value %d (camera rotation %d, facing %s)", name, newRotation, cameraRotation, facing == 0 ? "Front" : "Back"));
                        mDeviceRotation = newRotation;
                    }
                }
            }
        };

        Log.i(LmiVideoCapturer.TAG, "constructor exit");
    }

    /**
     * Converts the display's Surface rotation into degrees, stores it and returns it. The mapping
     * inverts the quarter turns: ROTATION_90 gives 270 and ROTATION_270 gives 90. An unexpected
     * value is logged and maps to 0.
     */
    public int syncAppUiRotation() {
        int newUiRotation = 0;
        int displayRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        // Mapping constants for InterfaceOrientation
        switch(displayRotation) {
            case Surface.ROTATION_0:
                newUiRotation = 0;
                break;
            case Surface.ROTATION_90:
                newUiRotation = 270;
                break;
            case Surface.ROTATION_180:
                newUiRotation = 180;
                break;
            case Surface.ROTATION_270:
                newUiRotation = 90;
                break;
            default:
                Log.i(LmiVideoCapturer.TAG, String.format("UNEXPECTED enum value %d from Display.getRotation().", displayRotation));
                break;
        }

        synchronized (mAppUiRotation) {
            if (mAppUiRotation != newUiRotation) {
                Log.i(LmiVideoCapturer.TAG, String.format("App's UI rotation changed from %d to %d (camera \"%s\", facing %s)", mAppUiRotation, newUiRotation, name, facing == 0 ? "Front" : "Back"));
                mAppUiRotation = newUiRotation;
            }
            return mAppUiRotation;
        }
    }

    /**
     * Rejects the camera when no auto-exposure FPS range has a lower bound under 1000. Every
     * failure, including an exception while reading the characteristics, surfaces as
     * CameraNotSupportedException.
     */
    private void checkForKnownCameraBugs() throws CameraNotSupportedException {
        try {
            // The camera is not supported if no auto-exposure range has a lower bound below 1000
            boolean found = false;
            // A null range array makes this loop throw, which the generic catch below also turns
            // into not supported.
            for (Range<Integer> range : cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)) {
                if (range.getLower() < 1000) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                Log.w(LmiVideoCapturer.TAG, "Not using Camera2 API for camera " + name + ": absurd autoexposure ranges " + Arrays.toString(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)));
                throw new CameraNotSupportedException();
            }
        }
        catch (CameraNotSupportedException e) {
            // rethrow - this isn't an actual error, it's just the outcome of the check
            throw e;
        }
        catch (Exception e) {
            // Any other failure also means "not supported"
            Log.e(LmiVideoCapturer.TAG, "Exception checking for camera bugs for camera " + name, e);
            throw new CameraNotSupportedException();
        }
    }

    private void enumerateCapabilities() {
        // The static helper returns null on any exception, leaving the cache null so
        // getCapabilities tries again next time.
        capabilityArray = enumerateCapabilitiesStatic(cameraCharacteristics, deviceId);
    }

    private void enumerateCapabilitiesJPEG() {
        try {
            // Only JPEG sizes are listed; formats that pixelFormatToString rejects are skipped
            // first.
            StreamConfigurationMap map = this.cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            ArrayList<LmiVideoCapturerCapability> resultArray = new ArrayList<LmiVideoCapturerCapability>();
            for (int format : map.getOutputFormats()) {
                String pixelFormatStr = pixelFormatToString(format);
                if (pixelFormatStr == null)
                    continue;
                if (format == ImageFormat.JPEG) {
                    for (Size size : map.getOutputSizes(format)) {
                        long frameDurationMinNsec = map.getOutputMinFrameDuration(format, size);
                        long stallDurationNsec = map.getOutputStallDuration(format, size);
                        // A zero stall is replaced by 10 ms.
                        if (stallDurationNsec == 0) {
                            // 1e9 / 100 = 10,000,000 ns, that is 10 ms.
                            stallDurationNsec = (long)(1000000000. / 100.);
                        }
                        // Both bounds are the same duration, the stall: a 50 ms stall allows one
                        // picture every 5e7 ns, 20 a second.
                        long minDurationNsec = stallDurationNsec;
                        long maxDurationNsec = stallDurationNsec;

                        // The capability constructor takes the maximum duration before the
                        // minimum.
                        resultArray.add(new LmiVideoCapturerCapability(size.getWidth(), size.getHeight(), maxDurationNsec, minDurationNsec, pixelFormatStr));
                        Log.i(LmiVideoCapturer.TAG, "Found Configuration format for device " + deviceId + " (" + name + "): " + pixelFormatToString(format) + " size: " + size.getWidth() + "x" + size.getHeight() + " range: " + maxDurationNsec + " - " + minDurationNsec + " stall[msec]: " + stallDurationNsec/1000000);
                    }
                }
            }
            capabilityArrayCapture = resultArray.toArray(new LmiVideoCapturerCapability[resultArray.size()]);
        }
        catch (Exception ex) {
            Log.e(LmiVideoCapturer.TAG, "Exception enumerating capabilities", ex);
        }
    }

    /**
     * Builds video capabilities: for every supported format and size with no stall, one entry per
     * auto-exposure FPS range, holding frame duration bounds in nanoseconds. Any exception yields
     * null rather than a partial list.
     */
    private static LmiVideoCapturerCapability[] enumerateCapabilitiesStatic(CameraCharacteristics cameraCharacteristics, String deviceId) {
        LmiVideoCapturerCapability [] capabilityArray;
        try {
            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Range[] fpsRanges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            Log.i(LmiVideoCapturer.TAG, "Camera " + deviceId + ": AE ranges " + Arrays.toString(fpsRanges));

            ArrayList<LmiVideoCapturerCapability> capabilities = new ArrayList<LmiVideoCapturerCapability>();
            int[] outputFormats = map.getOutputFormats();
            for (int format : outputFormats) {
                String pixelFormatStr = pixelFormatToString(format);
                if (pixelFormatStr == null)
                    continue;
                // JPEG is listed only when it is the sole output format, so a JPEG-only camera
                // still reports something.
                if (format == ImageFormat.JPEG && outputFormats.length > 1)
                    // Skip JPEG when there are other formats
                    continue;
                Size[] sizes = map.getOutputSizes(format);
                for (Size size : sizes) {
                    long frameDurationMinNsec = map.getOutputMinFrameDuration(format, size);
                    long stallDurationNsec = map.getOutputStallDuration(format, size);
                    // Sizes whose stream stalls are left out of video entirely.
                    if (stallDurationNsec > 0)
                        // Capabilities with stall are not supported
                        continue;
                    // Example: range [15, 30] gives a minimum duration of 1e9/30 = 33,333,333 ns
                    // and a maximum of 1e9/15 = 66,666,666 ns.
                    for (Range<Integer> fpsRange : fpsRanges) {
                        // Raw frame rate
                        long minDurationNsec = TimeUnit.SECONDS.toNanos(1) / fpsRange.getUpper();
                        long maxDurationNsec = TimeUnit.SECONDS.toNanos(1) / fpsRange.getLower();

                        // A zero minimum frame duration from the map means no limit is applied.
                        if (frameDurationMinNsec > 0) {
                            // With a size limited to 50,000,000 ns (20 frames a second), range
                            // [30, 30] has maximum 33,333,333 ns and is dropped, while [15, 30] is
                            // kept and its minimum is raised from 33,333,333 to 50,000,000 ns.
                            if (maxDurationNsec < frameDurationMinNsec)
                                // Capabilities with frame duration above max are not supported
                                continue;
                            if (minDurationNsec < frameDurationMinNsec)
                                // Clamp the min duration to the min frame duration
                                minDurationNsec = frameDurationMinNsec;

                        }
                        Log.i(LmiVideoCapturer.TAG, "Found Configuration format for device " + deviceId + pixelFormatToString(format) + " size: " + size.getWidth() + "x" + size.getHeight() + " range: " + fpsRange.getLower() + " - " + fpsRange.getUpper());
                        capabilities.add(new LmiVideoCapturerCapability(size.getWidth(), size.getHeight(), maxDurationNsec, minDurationNsec, pixelFormatStr));
                    }
                }
            }
            capabilityArray = capabilities.toArray(new LmiVideoCapturerCapability[capabilities.size()]);
        }
        catch (Exception ex) {
            Log.e(LmiVideoCapturer.TAG, "Exception enumerating capabilities", ex);
            capabilityArray = null;
        }

        return capabilityArray;
    }

    /**
     * True only when characteristics can be read and the static enumeration gives at least one
     * capability; access errors give false.
     */
    public static boolean hasCapabilities(CameraManager manager, String deviceId) {
        Log.i(LmiVideoCapturer.TAG, "hasCapabilities()");

        boolean retval = false;
        CameraCharacteristics cameraCharacteristics;
        try {
            cameraCharacteristics = manager.getCameraCharacteristics(deviceId);

            LmiVideoCapturerCapability [] capabilities = enumerateCapabilitiesStatic(cameraCharacteristics, deviceId);
            if (capabilities != null && capabilities.length > 0) {
                retval = true;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return retval;
    }

    /**
     * Inverse of pixelFormatToString for the names it produces, plus NV21; returns 0 for an
     * unknown name, which startInternal treats as failure. Names added in API 23 are checked only
     * on those devices.
     */
    private static int pixelFormatFromString(String pixelFormat) {
        if (pixelFormat.equals("JPEG"))
            return ImageFormat.JPEG;
        else if (pixelFormat.equals("NV16"))
            return ImageFormat.NV16;
        else if (pixelFormat.equals("NV21"))
            return ImageFormat.NV21;
        else if (pixelFormat.equals("YUY2"))
            return ImageFormat.YUY2;
        else if (pixelFormat.equals("YV12"))
            return ImageFormat.YV12;
        else if (pixelFormat.equals("I420"))
            return ImageFormat.YUV_420_888;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return pixelFormatFromStringApi23(pixelFormat);
        else
            return 0;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static int pixelFormatFromStringApi23(String pixelFormat) {
        // Handles the format names whose ImageFormat constants exist only from API 23; any other
        // name gives 0.
        if (pixelFormat.equals("I422"))
            return ImageFormat.YUV_422_888;
        else if (pixelFormat.equals("I444"))
            return ImageFormat.YUV_444_888;
        else if (pixelFormat.equals("PRGB"))
            return ImageFormat.FLEX_RGB_888;
        else if (pixelFormat.equals("PRGA"))
            return ImageFormat.FLEX_RGBA_8888;
        else
            return 0;
    }

    /**
     * Returns the capturer's name for a format, or null for formats the capturer does not offer
     * (private, NV21, raw, RGB 565, depth, unknown); enumeration skips every format that maps to
     * null.
     */
    public static String pixelFormatToString(int pixelFormat) {
        switch (pixelFormat) {
            case ImageFormat.JPEG:
                return "JPEG";
            case ImageFormat.PRIVATE:
            case ImageFormat.RAW_PRIVATE:
                // Ignore private formats
                return null;
            case ImageFormat.NV16:
                return "NV16";
            case ImageFormat.NV21:
                // Ignore NV21
                return null;
            case ImageFormat.RAW10:
            case ImageFormat.RAW12:
            case ImageFormat.RAW_SENSOR:
                // Ignore RAW formats for now
                return null;
            case ImageFormat.RGB_565:
                // Ignore 16bit RGB for now
                return null;
            case ImageFormat.UNKNOWN:
                // Ignore unknown
                return null;
            case ImageFormat.DEPTH16:
            case ImageFormat.DEPTH_POINT_CLOUD:
                // Ignore depth formats
                return null;
            case ImageFormat.YUV_420_888:
                return "I420";
            case ImageFormat.YUV_422_888:
                return "I422";
            case ImageFormat.YUV_444_888:
                return "I444";
            case ImageFormat.FLEX_RGB_888:
                return "PRGB";
            case ImageFormat.FLEX_RGBA_8888:
                return "PRGA";
            case ImageFormat.YUY2:
                return "YUY2";
            case ImageFormat.YV12:
                return "YV12";
            default:
                Log.i(LmiVideoCapturer.TAG, "Unknown/unsupported pixel format " + pixelFormat);
        }

        return null;
    }

    /**
     * Fills the 3A and stabilisation controls of a request. Continuous video autofocus is
     * preferred, with plain auto focus as fallback and no AF mode set when neither is listed.
     */
    private void setAdvancedCameraParameters(CaptureRequest.Builder captureRequestBuilder) {
        // Enable auto focus

        int[] afModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);

        Log.i(LmiVideoCapturer.TAG, "Setting advanced camera parameters");

        captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        if (isSupported(afModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        } else if (isSupported(afModes, CaptureRequest.CONTROL_AF_MODE_AUTO)) {
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        }
        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        captureRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);

        int[] lensStabSettings = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);
        int[] videoStabSettings = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        // When optical stabilisation is on, digital video stabilisation is explicitly turned off;
        // digital stabilisation is used only when the lens has no optical mode.
        if (isSupported(lensStabSettings, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON))
        {
            captureRequestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE_ON);
            captureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_OFF);
        }
        else if (isSupported(videoStabSettings, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON)) {
            captureRequestBuilder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE_ON);
        }
    }

    /**
     * A null list, meaning the key is absent, counts as not supported.
     */
    private static boolean isSupported(int[] settings, int expected) {
        if (settings != null) {
            for (int sup: settings) {
                if (sup == expected) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isTorchModeSupportedInternal(int torchMode) {
        // Only the public modes 0 (off) and 1 (torch) are accepted.
        switch (torchMode) {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean hasTorchInternal() {
        try {
            // The Boolean key is unboxed here; access errors become a RuntimeException.
            return manager.getCameraCharacteristics(deviceId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setTorchModeInternal(int torchMode) {
        try {
            // The parameter is reused to hold the CameraMetadata value: 0 becomes FLASH_MODE_OFF
            // and 1 becomes FLASH_MODE_TORCH.
            switch (torchMode) {
                case 0:
                    torchMode = CameraMetadata.FLASH_MODE_OFF;
                    break;
                case 1:
                    torchMode = CameraMetadata.FLASH_MODE_TORCH;
                    break;
                default:
                    throw new RuntimeException("Unknown or unsupported torch mode");
            }

            // While video is streaming, the repeating request is rebuilt with the same frame
            // interval and 3A settings plus the new flash mode. Without a session the mode is only
            // stored and startInternal applies it on the next start.
            if (captureSession != null && imagereader != null) {
                CaptureRequest.Builder captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                captureRequestBuilder.addTarget(imagereader.getSurface());
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, torchMode);
                setFrameRate(captureRequestBuilder, frameInterval);
                setAdvancedCameraParameters(captureRequestBuilder);
                CaptureRequest captureRequest = captureRequestBuilder.build();
                // The old repeating request is stopped before the replacement is set.
                captureSession.stopRepeating();
                captureSession.setRepeatingRequest(captureRequest, null, LmiVideoCapturerManagerCamera2.getHandler());
            }
            this.torchMode = torchMode;
        } catch (CameraAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getTorchModeInternal() {
        // Reverses the mapping done by setTorchModeInternal.
        switch (torchMode) {
            case CameraMetadata.FLASH_MODE_OFF:
                return 0;
            case CameraMetadata.FLASH_MODE_TORCH:
                return 1;
            default:
                throw new RuntimeException("Unknown or unsupported torch mode");
        }
    }

    /**
     * Blocks the calling thread on semaphores until callbacks run on the manager's handler, so it
     * must not run on that handler's thread or the callbacks could never release them. Returns
     * true once the session is configured and, when a video reader exists, the repeating request
     * is set.
     */
    @Override
    public boolean startInternal(String pixelFormat, int frameWidth, int frameHeight, long frameDuration, boolean withImageReader, int capturePictureWidth, int capturePictureHeight, int capturePictureNumImages) {
        int cameraPixelFormat = pixelFormatFromString(pixelFormat);

        stopping = false;

        // The unknown-format check happens before any reader or camera is touched.
        if (cameraPixelFormat == 0) {
            Log.e(LmiVideoCapturer.TAG, "Unknown format " + pixelFormat);
            return false;
        }
        // The picture reader's image count is kept within 1 to 33.
        if (capturePictureNumImages < 1)
            capturePictureNumImages = 1;
        if (capturePictureNumImages > 33)
            capturePictureNumImages = 33;

        // The picture reader is created once and kept across video-only stops; its size comes from
        // the explicit request, else the largest JPEG output size by area, else the video frame
        // size when a video reader is wanted.
        if (imagereadercapture == null) {
            if (capturePictureWidth>0 && capturePictureHeight>0) {
                imagereadercapture = ImageReader.newInstance(capturePictureWidth, capturePictureHeight, pixelFormatFromString(capturePictureFormat), capturePictureNumImages);
                Log.i(LmiVideoCapturer.TAG, "startInternal: using width: " + capturePictureWidth + " height: " + capturePictureHeight + " for " + capturePictureFormat + " capture");
            }
            else {
                StreamConfigurationMap map = null;
                try {
                    map = manager.getCameraCharacteristics(deviceId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                } catch (Exception ex) {

                }

                if (map != null) {
                    // Picks the largest output size for the picture format, compared by area with
                    // CompareRectArea.
                    List<Size> sizeList = Arrays.asList(map.getOutputSizes(pixelFormatFromString(capturePictureFormat)));
                    Size sensorSize = Collections.max(sizeList, new CompareRectArea());
                    imagereadercapture = ImageReader.newInstance(sensorSize.getWidth(), sensorSize.getHeight(), pixelFormatFromString(capturePictureFormat), capturePictureNumImages);
                    Log.i(LmiVideoCapturer.TAG, "startInternal: using sensor width: " + sensorSize.getWidth() + " sensor height: " + sensorSize.getHeight() + " for " + capturePictureFormat + " capture");
                }
                else {
                    if (withImageReader) {
                        imagereadercapture = ImageReader.newInstance(frameWidth, frameHeight, pixelFormatFromString(capturePictureFormat), capturePictureNumImages);
                        Log.e(LmiVideoCapturer.TAG, "startInternal: using width: " + frameWidth + " height: " + frameHeight + " for " + capturePictureFormat + " capture");
                    }
                    else{
                        Log.e(LmiVideoCapturer.TAG, "startInternal: unable to get width or height for " + capturePictureFormat + " capture");
                    }
                }
            }
            if (imagereadercapture!=null) {
                imageReaderCaptureWrapper = new ImageReaderWrapper(imagereadercapture);
            }
        }

        // A new video reader is built on every start with a video stream.
        if (withImageReader) {
            // A reader kept by a video-only stop is closed through its wrapper before the new one.
            if (imageReaderWrapper != null)
                imageReaderWrapper.close();
            imagereader = ImageReader.newInstance(frameWidth, frameHeight, cameraPixelFormat, NUM_IMAGES);
        }
        else if (imagereadercapture==null){
            Log.e(LmiVideoCapturer.TAG, "startInternal: unable to get imageReader for " + capturePictureFormat + " capture");
            return false;
        }

        // The orientation listener runs only between start and a full stop or failure.
        rotationNotifier.enable();
        final Handler handler = LmiVideoCapturerManagerCamera2.getHandler();

        // The video reader gets this object as listener and a fresh wrapper each start; the old
        // wrapper was closed above.
        if (imagereader != null) {
            imagereader.setOnImageAvailableListener(this, handler);
            imageReaderWrapper = new ImageReaderWrapper(imagereader);
        }

        try {
            if (context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                // After a video-only stop the device is still open, so reopening is skipped.
                if (cameraDevice==null) {
                    openComplete = new Semaphore(0);
                    manager.openCamera(this.deviceId, new CameraDevice.StateCallback() {
                        @Override
                        public void onOpened(CameraDevice camera) {
                            Log.i(LmiVideoCapturer.TAG, "Camera " + deviceId + " opened");
                            startSuccess = true;
                            cameraDevice = camera;
                            openComplete.release();
                        }

                        @Override
                        public void onDisconnected(CameraDevice camera) {
                            Log.e(LmiVideoCapturer.TAG, "Camera " + deviceId + " disconnected");
                            openComplete.release();
                            notifyDisconnected();
                        }

                        @Override
                        public void onError(CameraDevice camera, int error) {
                            Log.e(LmiVideoCapturer.TAG, "Camera " + deviceId + " error #" + error + ": " + cameraDeviceErrToString(error));
                            openComplete.release();
                            notifyError(cameraDeviceErrToString(error));
                        }
                    }, handler);
                    // Returns once onOpened, onDisconnected or onError has run; only onOpened sets
                    // startSuccess.
                    openComplete.acquireUninterruptibly();

                    if (!startSuccess)
                        throw new Exception("Open camera failed");
                }

                // The capture reader is listed first, then the video reader; the session must
                // include every surface that later requests target.
                List<Surface> surfaceList = new ArrayList<Surface>();
                if (imagereadercapture!=null)
                    surfaceList.add(imagereadercapture.getSurface());
                if (imagereader!=null)
                    surfaceList.add(imagereader.getSurface());

                // Up to 2 surfaces: one is JPEG for picture capture and the other uses the
                // requested pixel format for the video frames, each in its own ImageReader.
                createCaptureComplete = new Semaphore(0);
                cameraDevice.createCaptureSession(surfaceList, new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        captureSession = session;
                        createCaptureComplete.release();
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        startSuccess = false;
                        createCaptureComplete.release();
                    }
                }, handler);
                // Released by either onConfigured or onConfigureFailed.
                createCaptureComplete.acquireUninterruptibly();

                if (!startSuccess)
                    throw new Exception("Create Capture failed");

                // The repeating request targets only the video surface; pictures are taken with
                // separate single requests from CapturePicture.
                if (imagereader != null) {
                    CaptureRequest.Builder captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    captureRequestBuilder.addTarget(imagereader.getSurface());
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, torchMode); // Preserve torch mode
                    setFrameRate(captureRequestBuilder, frameDuration);
                    setAdvancedCameraParameters(captureRequestBuilder);
                    CaptureRequest captureRequest = captureRequestBuilder.build();
                    captureSession.setRepeatingRequest(captureRequest, null, handler);
                    // Stored only after the repeating request succeeds, so setTorchModeInternal
                    // reuses the interval that is really running.
                    frameInterval = frameDuration;
                }

                // Pictures requested but not yet released are counted in the wrapper; the count is
                // cleared and the same number are requested again on the new session. For example,
                // two pending pictures give two CapturePicture calls with the stored quality and
                // flash mode.
                int pictureCount = imageReaderCaptureWrapper.getCountRequested();
                imageReaderCaptureWrapper.clearCountRequested();
                for (int i = 0; i < pictureCount; i++) {
                    CapturePicture(capturePictureQuality, capturePictureFlashMode);
                }
                if (pictureCount > 0) {
                    Log.i(LmiVideoCapturer.TAG, "resume capturing of expected " + pictureCount + " pictures");
                }

                return true;
            } else {
                Log.e(LmiVideoCapturer.TAG, "Application does not have Camera permission");
                return false;
            }
        }
        catch (Exception e)
        {
            // Failure cleanup: session and device are closed, wrappers close their readers once no
            // images are held, and the fields are reset so the next start builds everything again.
            Log.e(LmiVideoCapturer.TAG, "Failed to open camera", e);
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (imageReaderWrapper != null) {
                imageReaderWrapper.close();
                imageReaderWrapper = null;
            }
            if (imageReaderCaptureWrapper != null) {
                imageReaderCaptureWrapper.close();
                imageReaderCaptureWrapper = null;
            }

            if (imagereader != null) {
                imagereader = null;
            }
            if (imagereadercapture != null) {
                imagereadercapture = null;
            }

            // Disabled here as in a full stop, since the listener was enabled earlier in this
            // method.
            rotationNotifier.disable();
            return false;
        }
    }

    @Override
    public void stopInternal(boolean all) {
        // all=true tears down the session, device and both readers; all=false only stops the
        // repeating video request, leaving the session, device and picture reader in place so
        // pictures can still be taken and startInternal can skip reopening.
        if (all) {
            Log.i(LmiVideoCapturer.TAG, "stopInternal");
            stopping = true;
        }
        else
            Log.i(LmiVideoCapturer.TAG, "stopInternal : only video");

        // A failure to stop repeating is logged and the rest of the stop still runs.
        if (captureSession != null) {
            try {
                captureSession.stopRepeating();
            } catch (Exception e) {
                Log.e(LmiVideoCapturer.TAG, "Unable to stop Camera capture session", e);
            }
        }
        // The session is closed before the device, and readers only afterwards.
        if (all) {
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            // The readers are closed through their wrappers, so images still held downstream
            // delay the real close.
            if (imagereader != null) {
                imageReaderWrapper.close();
                imageReaderWrapper = null;
                imagereader = null;
            }
            if (imagereadercapture != null) {
                imageReaderCaptureWrapper.close();
                imageReaderCaptureWrapper = null;
                imagereadercapture = null;
            }

            // The orientation listener is left running after a video-only stop.
            rotationNotifier.disable();
       }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getFacing() {
        return facing;
    }

    @Override
    public boolean getMirrored() {
        return this.mirrored;
    }

    @Override
    public int getOrientation() {
        // Rotation of the frame relative to the device orientation. Front example: sensor 270 and
        // device 90 give (90 - 270 + 360) % 360 = 180. Back example: sensor 90 and device 90 give
        // (720 - 90 - 90) % 360 = 180.
        int orientation = getDeviceRotation();

        if (facing == 0)
            return (orientation - this.cameraRotation + 360) % 360;
        else
            return (720 - this.cameraRotation - orientation) % 360;
    }

    /**
     * The sentinel Integer.MAX_VALUE, meaning no orientation event yet, is reported as 0.
     */
    private int getDeviceRotation() {
        synchronized (mDeviceRotation) {
            return mDeviceRotation == Integer.MAX_VALUE ? 0 : mDeviceRotation;
        }
    }

    private int getAppUiRotation() {
        synchronized (mAppUiRotation) {
            return mAppUiRotation == Integer.MAX_VALUE ? 0 : mAppUiRotation;
        }
    }

    /**
     * Same idea as getOrientation but against the app's UI rotation. Front example: sensor 270 and
     * UI 90 give (720 - 270 + 90) % 360 = 180; back example: sensor 90 and UI 0 give 630 % 360 =
     * 270.
     */
    public int getOrientationRelativeToInterface() {
        int orientation = getAppUiRotation();

        if (facing == 0)
            return (720 - this.cameraRotation + orientation) % 360;
        else
            return (720 - this.cameraRotation - orientation) % 360;
    }

    @Override
    public LmiVideoCapturerCapability[] getCapabilities() {
        Log.i(LmiVideoCapturer.TAG, "getCapabilities()");

        // Enumerated on first use; the result may still be null if enumeration threw.
        if (capabilityArray == null)
            enumerateCapabilities();

        return capabilityArray;
    }

    @Override
    public LmiVideoCapturerCapability[] getCapabilitiesCapture() {
        Log.i(LmiVideoCapturer.TAG, "getCapabilitiesCapture()");

        // Retries enumeration on each call while the array is null.
        if (capabilityArrayCapture==null)
            enumerateCapabilitiesJPEG();

        return this.capabilityArrayCapture;
    }

    /**
     * Sets either an auto-exposure FPS range or, when none is found, a fixed sensor frame
     * duration. Needs the video reader, whose format and size give the minimum frame duration for
     * the current stream.
     */
    private void setFrameRate(CaptureRequest.Builder captureRequestBuilder, long frameDuration) {
        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        long frameDurationForCurrentSettings = map.getOutputMinFrameDuration(imagereader.getImageFormat(), new Size(imagereader.getWidth(), imagereader.getHeight()));
        int[] availableExposureModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        Range sensorExposureRange = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        // Integer frames a second from the requested duration: 33,333,333 ns gives 30, and
        // 66,666,666 ns gives 15.
        int targetFps = (int)(TimeUnit.SECONDS.toNanos(1) / frameDuration);
        Range<Integer> bestAeRange = findBestRange(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES), targetFps);

        captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        // An AE range is used whenever the camera lists any ranges; the manual frame duration path
        // runs only when no range is returned.
        if (bestAeRange!= null) {
            Log.i(LmiVideoCapturer.TAG, "Using bestAeRange " + bestAeRange.toString());
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, bestAeRange);
        }
        else if (frameDurationForCurrentSettings != 0) {
            // Requests faster than the stream allows are slowed to its minimum: asking for
            // 33,333,333 ns when the minimum is 50,000,000 ns sets 50,000,000.
            if (frameDuration < frameDurationForCurrentSettings)
                frameDuration = frameDurationForCurrentSettings;
            Log.i(LmiVideoCapturer.TAG, "NOT Using bestAeRange, setting frame duration to " + frameDuration);
            captureRequestBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, frameDuration);
        }
    }

    /**
     * Chooses in order: a range that contains the target, preferring the lowest upper bound then
     * the lowest lower bound; else the range below the target with the highest upper bound; else
     * the range above it with the lowest lower bound. Example for target 30 with [15,30], [30,30]
     * and [7,60]: all three contain 30, the upper bound 30 wins and the tie goes to [15,30].
     * Returns null for a null array.
     */
    private Range<Integer> findBestRange(Range<Integer>[] ranges, int target) {
        if (ranges == null)
            return null;

        Range<Integer> bestInRange = null;
        Range<Integer> bestNear = null;
        Range<Integer> bestFar = null;
        for (Range<Integer> r: ranges) {
            // A range's own bounds count as inside, so [30,30] contains 30.
            if (r.contains(target)) {
                // Target is inside the range
                // Pick the "smallest" compatible range
                if ((bestInRange == null) ||
                        (bestInRange.getUpper() > r.getUpper()) ||
                        (bestInRange.getUpper().equals(r.getUpper()) &&
                                (bestInRange.getLower() > r.getLower())))
                    bestInRange = r;
            }

            // Among ranges entirely below the target, ties on the upper bound go to the lower
            // lower bound.
            if (r.getUpper() < target) {
                // Range stays below target
                // Pick the one with max that is closest to the target
                if ((bestNear == null) ||
                        (bestNear.getUpper() < r.getUpper()) ||
                        (bestNear.getUpper().equals(r.getUpper()) &&
                                (bestNear.getLower() > r.getLower())))
                    bestNear = r;
            }

            // Among ranges entirely above the target, ties on the lower bound go to the lower
            // upper bound.
            if (r.getLower() > target) {
                // Range stays above the target
                // Pick the lowest min range
                if ((bestFar == null) ||
                        (bestFar.getLower() > r.getLower()) ||
                        (bestFar.getLower().equals(r.getLower()) &&
                                (bestFar.getUpper() > r.getUpper())))
                    bestFar = r;
            }
        }
        if (bestInRange != null) {
            return bestInRange;
        }
        else if (bestNear != null) {
            return bestNear;
        }
        else {
            return bestFar;
        }
    }

    /**
     * Sends one still capture request to the picture reader and returns true when it is queued;
     * the image itself arrives later in onImageAvailable. Returns false without a picture reader,
     * when requests already pending reach the reader's image limit, or on a camera access error.
     */
    @Override
    public boolean CapturePicture(int quality, int flashMode) {

        if (imagereadercapture!=null) {
            Handler handler = LmiVideoCapturerManagerCamera2.getHandler();

            // Quality outside 1 to 100 keeps the previous value; the flash mode is always stored.
            if (quality > 0 && quality <= 100)
                capturePictureQuality = (byte)quality;
            capturePictureFlashMode = flashMode;

            // Pending pictures are only released by releaseFrame, so the reader's maxImages limits
            // how many can be outstanding.
            if (imagereadercapture.getMaxImages()<=imageReaderCaptureWrapper.getCountRequested()) {
                Log.i(LmiVideoCapturer.TAG, "unable to take picture number " + (imageReaderCaptureWrapper.getCountRequested() + 1) + " as max number of allowed pictures is " + imagereadercapture.getMaxImages());
                return false;
            }
            boolean deductCountOnError = false;
            try {
                CaptureRequest.Builder captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);

                captureRequestBuilder.addTarget(imagereadercapture.getSurface());
                // The JPEG is rotated by the inverse of the frame orientation; the existing
                // comment's example shows the mapping.
                if (manager != null) {
                    // This is the inverse of the frame orientation, in 0 to 359. For example, an
                    // orientation of 90 gives 270 and 0 gives 0.
                    int rotation = (360 - getOrientation()) % 360;
                    captureRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, rotation);
                }

                if (capturePictureQuality > 0)
                    captureRequestBuilder.set(CaptureRequest.JPEG_QUALITY, capturePictureQuality);

                // The flash is only controlled here while the torch is off.
                boolean flashAvailable;
                try {
                    flashAvailable = manager.getCameraCharacteristics(deviceId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                } catch (CameraAccessException e) {
                    throw new RuntimeException(e);
                }
                // FLASH_MODE_OFF is 0, so this compares against the stored CameraMetadata torch
                // value; a lit torch keeps control of the flash.
                if (flashAvailable && torchMode == 0)
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, flashMode > 0 ? CaptureRequest.FLASH_MODE_SINGLE : CaptureRequest.FLASH_MODE_OFF);

                CaptureRequest captureRequest = captureRequestBuilder.build();
                // Set only after the request is built, so an exception before this point does not
                // undo a count that was never raised.
                deductCountOnError = true;
                imagereadercapture.setOnImageAvailableListener(this, handler);
                // Counted before the capture is sent, so the count already includes the request if
                // its result arrives quickly.
                imageReaderCaptureWrapper.incCountRequested();

                // One shutter sound is made and kept for every picture.
                if (shutterSound == null)
                    shutterSound = new MediaActionSound();
                shutterSound.play(MediaActionSound.SHUTTER_CLICK);

                // Only failures are handled here; success is seen when the image reaches
                // onImageAvailable.
                captureSession.capture(captureRequest, new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                        Log.e(LmiVideoCapturer.TAG, "CapturePicture:onCaptureFailed Error");
                        // A failed picture is reported as null, its pending count is dropped, and
                        // a helper thread then signals the end of the picture.
                        pictureReceived(null);
                        imageReaderCaptureWrapper.decCountRequested();
                        // callStop runs before start, so the thread skips its wait loop and calls
                        // pictureReceivedStop right away, off the handler thread.
                        captureThreadRunnable = new CaptureThreadRunnable();
                        Thread captureThread = new Thread(captureThreadRunnable);
                        captureThreadRunnable.callStop();
                        captureThread.start();
                    }

                    @Override
                    public void onCaptureBufferLost(CameraCaptureSession session,
                                                    CaptureRequest request,
                                                    Surface target,
                                                    long frameNumber) {
                        Log.e(LmiVideoCapturer.TAG, "CapturePicture:onCaptureBufferLost Error");
                        pictureReceived(null);
                        imageReaderCaptureWrapper.decCountRequested();
                        captureThreadRunnable = new CaptureThreadRunnable();
                        Thread captureThread = new Thread(captureThreadRunnable);
                        captureThreadRunnable.callStop();
                        captureThread.start();
                    }
                }, handler);
            } catch (CameraAccessException e) {
                // Undoes the pending count only when it was raised for this request.
                if (deductCountOnError) {
                    imageReaderCaptureWrapper.decCountRequested();
                }
                Log.e(LmiVideoCapturer.TAG, "CapturePicture: Failed to capture image", e);
                return false;
            }
            return true;
        }
        Log.e(LmiVideoCapturer.TAG, "CapturePicture: Failed to access camera");
        return false;
    }

    /**
     * Handles images from both readers on the manager's handler; each image becomes an
     * LmiVideoFrame carrying its wrapper, and the wrapper count keeps the reader open until
     * releaseFrame.
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image;

        try {
            // acquireLatestImage drops older queued frames, so under load only the newest video
            // frame is delivered. Pictures are taken one by one, so none is dropped.
            image = reader == imagereadercapture ? reader.acquireNextImage() : reader.acquireLatestImage();
        }
        catch (Exception e) {
            Log.e(LmiVideoCapturer.TAG, "unable to acquire latest frame", e);
            return;
        }

        // acquire methods return null when no image is queued.
        if (image==null)
            return;

        // Video path: each frame gets mirroring and both orientations as they are at arrival time.
        if (reader==imagereader) {
            LmiVideoFrame frame = null;
            boolean deductCount = false;

            try {
                frame = new LmiVideoFrame(image);

                frame.setMirrored(mirrored);
                frame.setOrientation(getOrientation());
                frame.setOrientationRelativeToInterface(getOrientationRelativeToInterface());

                // The count is raised before the frame leaves, and undone below only if it was
                // raised.
                imageReaderWrapper.incCount();
                deductCount = true;
                frame.setObject(imageReaderWrapper);
                frameReceived(frame);
            } catch (Exception e) {
                Log.e(LmiVideoCapturer.TAG, "unable to add captured frame", e);
                if (deductCount) {
                    imageReaderWrapper.decCount();
                }
                image.close();
            }
        }
        else if (reader==imagereadercapture) {
            // For JPEG output the data is in the first plane.
            Image.Plane[] planes = image.getPlanes();
            int format = image.getFormat();
            int width = image.getWidth();
            int height = image.getHeight();
            long timeStamp = image.getTimestamp();
            ByteBuffer jpegByteBuffer = planes[0].getBuffer();

            if (jpegByteBuffer!=null) {
                Log.i(LmiVideoCapturer.TAG, "OnImageAvailable: captured picture ts:" + timeStamp + " width:" + width + " height:" + height + " nBytes:" + jpegByteBuffer.capacity() + " format:" + pixelFormatToString(format));
            }
            else {
                Log.i(LmiVideoCapturer.TAG, "OnImageAvailable: captured picture ts:" + timeStamp + " width:" + width + " height:" + height + " format:" + pixelFormatToString(format));
            }

            LmiVideoFrame frame = null;
            boolean deductCountCaptureRequested = false;
            boolean deductCountCapture = false;

            try {
                frame = new LmiVideoFrame(image);

                frame.setMirrored(mirrored);
                frame.setOrientation(getOrientation());
                frame.setOrientationRelativeToInterface(getOrientationRelativeToInterface());

                // The pending picture count is not lowered on success; releaseFrame lowers it
                // together with count when the picture frame is returned.
                imageReaderCaptureWrapper.incCount();
                deductCountCaptureRequested = true;
                deductCountCapture = true;
                frame.setObject(imageReaderCaptureWrapper);
                pictureReceived(frame);

                // After delivering the picture, the end of picture delivery is signalled from a
                // new thread, as on the failure paths.
                captureThreadRunnable = new CaptureThreadRunnable();
                Thread captureThread = new Thread(captureThreadRunnable);
                captureThreadRunnable.callStop();
                captureThread.start();
            } catch (Exception e) {
                Log.e(LmiVideoCapturer.TAG, "unable to add captured frame", e);
                // Both flags are set together, so an exception after incCount undoes both counts.
                if (deductCountCaptureRequested)
                    imageReaderCaptureWrapper.decCountRequested();
                if (deductCountCapture)
                    imageReaderCaptureWrapper.decCount();
                image.close();
            }
            return;
        }
    }

    /**
     * Called for every frame handed out by onImageAvailable. The image is closed before the
     * wrapper counts drop, so a pending wrapper close only closes the reader after its last image.
     */
    @Override
    public void releaseFrame(LmiVideoFrame frame) {
        frame.getImage().close();
        ImageReaderWrapper wrapper = (ImageReaderWrapper) frame.getObject();
        // Lowers the pending picture count for picture frames; for video frames this count is
        // already 0 and stays there.
        wrapper.decCountRequested();
        wrapper.decCount();
    }

    /**
     * Runnable that calls pictureReceivedStop once doneWaiting is set, polling every 10 ms. If
     * captureThreadRunnableActive is cleared while it waits, it returns without calling it. Each
     * instance marks captureThreadRunnableActive true when constructed and false after signalling.
     */
    public class CaptureThreadRunnable implements Runnable {
        public boolean doneWaiting = false;
        public CaptureThreadRunnable() {
            captureThreadRunnableActive = true;
        }

        public void callStop() {
            this.doneWaiting = true;
        }

        @Override
        public void run() {
            // Every call site sets doneWaiting before starting the thread, so this loop is not
            // entered there.
            while (!doneWaiting) {
                SystemClock.sleep(10);
                if (!captureThreadRunnableActive) {
                    doneWaiting=true;
                    return;
                }

            }
            // Runs on the helper thread, not the camera handler thread.
            pictureReceivedStop();
            doneWaiting = true;
            captureThreadRunnableActive = false;
        }
    }

    /**
     * The most recent helper runnable; each picture result or failure replaces it.
     */
    private CaptureThreadRunnable captureThreadRunnable = null;
    private boolean captureThreadRunnableActive = false;

    // Compare two regions by area
    private class CompareRectArea implements Comparator<Size> {
        /**
         * Orders sizes by pixel area for Collections.max; Long.signum turns the area difference
         * into -1, 0 or 1, and 4032 x 3024 beats 3840 x 2160 because 12,192,768 is greater than
         * 8,294,400.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum(lhs.getWidth() * (long) lhs.getHeight() - rhs.getWidth() * (long) rhs.getHeight());
        }
    }
}
