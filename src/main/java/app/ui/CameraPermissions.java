/*
 * Groups the camera and audio-recording runtime permission names together.
 */
package app.ui;

public final class CameraPermissions {
  public static final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
}
