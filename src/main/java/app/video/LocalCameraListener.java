/*
 * Acts as the connector's local-camera event listener and responds only to camera additions;
 * removal, selection and state updates are accepted and ignored.
 */
package app.video;

import com.mibevo.MibevoClient.Connector.Connector;
import com.mibevo.MibevoClient.Device.Device;
import com.mibevo.MibevoClient.Device.LocalCamera;

/**
 * Turns on backlight compensation for every local camera that is added.
 */
public final class LocalCameraListener implements Connector.IRegisterLocalCameraEventListener {

  @Override
  public void onLocalCameraAdded(LocalCamera localCamera) {
    // A null camera passed on add is skipped rather than dereferenced.
    if (localCamera != null) {
      localCamera.setBacklightCompensation(true);
    }
  }

  @Override
  public void onLocalCameraRemoved(LocalCamera localCamera) {

  }

  @Override
  public void onLocalCameraSelected(LocalCamera localCamera) {

  }

  @Override
  public void onLocalCameraStateUpdated(LocalCamera localCamera, Device.DeviceState deviceState) {

  }
}
