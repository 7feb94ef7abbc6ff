// Stands in for the video SDK's Connector: a plain stand-in of the conference, with no media and no
// native code. Connecting succeeds unless a required value is empty; remote participants join and
// leave when a run calls remoteParticipantJoined / remoteParticipantLeft. Connection and participant
// callbacks come on a background thread, as the SDK's do.
package com.mibevo.MibevoClient.Connector;

import com.mibevo.MibevoClient.Device.Device;
import com.mibevo.MibevoClient.Device.LocalCamera;
import com.mibevo.MibevoClient.Device.LocalMicrophone;
import com.mibevo.MibevoClient.Device.LocalSpeaker;
import com.mibevo.MibevoClient.Endpoint.Participant;

import java.util.ArrayList;
import java.util.List;

public class Connector {
    public enum ConnectorViewStyle {
        MIBEVO_CONNECTORVIEWSTYLE_Default
    }

    public enum ConnectorMode {
        MIBEVO_CONNECTORMODE_Foreground,
        MIBEVO_CONNECTORMODE_Background
    }

    public enum ConnectorState {
        MIBEVO_CONNECTORSTATE_Ready,
        MIBEVO_CONNECTORSTATE_EstablishingConnection,
        MIBEVO_CONNECTORSTATE_Connected
    }

    public enum ConnectorFailReason {
        MIBEVO_CONNECTORFAILREASON_ConnectionFailed, // no host
        MIBEVO_CONNECTORFAILREASON_InvalidToken, // no token
        MIBEVO_CONNECTORFAILREASON_InvalidResourceId // no room key
    }

    public enum ConnectorDisconnectReason {
        MIBEVO_CONNECTORDISCONNECTREASON_Disconnected
    }

    public interface IConnect {
        void onSuccess();
        void onFailure(ConnectorFailReason reason);
        void onDisconnected(ConnectorDisconnectReason reason);
    }

    public interface IRegisterParticipantEventListener {
        void onParticipantJoined(Participant participant);
        void onParticipantLeft(Participant participant);
        void onDynamicParticipantChanged(ArrayList<Participant> participants);
        void onLoudestParticipantChanged(Participant participant, boolean audioOnly);
    }

    public interface IRegisterLocalCameraEventListener {
        void onLocalCameraAdded(LocalCamera localCamera);
        void onLocalCameraRemoved(LocalCamera localCamera);
        void onLocalCameraSelected(LocalCamera localCamera);
        void onLocalCameraStateUpdated(LocalCamera localCamera, Device.DeviceState state);
    }

    private volatile ConnectorState state = ConnectorState.MIBEVO_CONNECTORSTATE_Ready;
    private volatile IConnect connect;
    private volatile IRegisterParticipantEventListener participantEventListener;
    private volatile IRegisterLocalCameraEventListener localCameraEventListener;

    private volatile ConnectorMode mode = ConnectorMode.MIBEVO_CONNECTORMODE_Foreground;
    private volatile boolean cameraPrivacy = false;
    private volatile boolean microphonePrivacy = false;

    private final List<LocalCamera> localCameras = new ArrayList<LocalCamera>();
    private volatile LocalCamera selectedLocalCamera;

    private final List<Participant> participants = new ArrayList<Participant>();
    private int participantCount = 0;

    private final List<Thread> callbackThreads = new ArrayList<Thread>();

    public Connector(Object viewId, ConnectorViewStyle viewStyle, int remoteParticipants, String logFileFilter, String logFileName, long userData) {
        localCameras.add(new LocalCamera("camera1", "Front"));
        localCameras.add(new LocalCamera("camera0", "Back"));
        selectedLocalCamera = localCameras.get(0);
    }

    public boolean assignViewToCompositeRenderer(Object viewId, ConnectorViewStyle viewStyle, int remoteParticipants) {
        return true;
    }

    public boolean setViewBackgroundColor(Object viewId, byte red, byte green, byte blue) {
        return true;
    }

    public boolean showViewAt(Object viewId, int x, int y, int width, int height) {
        return true;
    }

    public boolean registerParticipantEventListener(IRegisterParticipantEventListener listener) {
        participantEventListener = listener;
        return true;
    }

    /**
     * Reports every local camera as added and the selected one as selected, on the caller's thread.
     */
    public boolean registerLocalCameraEventListener(IRegisterLocalCameraEventListener listener) {
        localCameraEventListener = listener;
        for (LocalCamera localCamera : localCameras) {
            listener.onLocalCameraAdded(localCamera);
        }
        LocalCamera localCamera = selectedLocalCamera;
        if (localCamera != null) {
            listener.onLocalCameraSelected(localCamera);
        }
        return true;
    }

    public boolean connect(String host, String token, String displayName, String resourceId, IConnect connect) {
        ConnectorFailReason reason = null;
        if (host == null || host.isEmpty()) {
            reason = ConnectorFailReason.MIBEVO_CONNECTORFAILREASON_ConnectionFailed;
        } else if (token == null || token.isEmpty()) {
            reason = ConnectorFailReason.MIBEVO_CONNECTORFAILREASON_InvalidToken;
        }
        return startConnecting(connect, reason);
    }

    public boolean connectToRoomAsGuest(String host, String displayName, String roomKey, String roomPin, IConnect connect) {
        ConnectorFailReason reason = null;
        if (host == null || host.isEmpty()) {
            reason = ConnectorFailReason.MIBEVO_CONNECTORFAILREASON_ConnectionFailed;
        } else if (roomKey == null || roomKey.isEmpty()) {
            reason = ConnectorFailReason.MIBEVO_CONNECTORFAILREASON_InvalidResourceId;
        }
        return startConnecting(connect, reason);
    }

    private boolean startConnecting(final IConnect connect, final ConnectorFailReason reason) {
        this.connect = connect;
        state = ConnectorState.MIBEVO_CONNECTORSTATE_EstablishingConnection;
        startCallback(new Runnable() {
            @Override
            public void run() {
                if (reason == null) {
                    state = ConnectorState.MIBEVO_CONNECTORSTATE_Connected;
                    connect.onSuccess();
                } else {
                    state = ConnectorState.MIBEVO_CONNECTORSTATE_Ready;
                    connect.onFailure(reason);
                }
            }
        });
        return true;
    }

    /**
     * Leaves the conference; the last IConnect hears onDisconnected when there was a connection.
     */
    public void disconnect() {
        final IConnect connect = this.connect;
        boolean wasConnected = state != ConnectorState.MIBEVO_CONNECTORSTATE_Ready;
        state = ConnectorState.MIBEVO_CONNECTORSTATE_Ready;
        synchronized (participants) {
            participants.clear();
        }
        if (wasConnected && connect != null) {
            startCallback(new Runnable() {
                @Override
                public void run() {
                    connect.onDisconnected(ConnectorDisconnectReason.MIBEVO_CONNECTORDISCONNECTREASON_Disconnected);
                }
            });
        }
    }

    public ConnectorState getState() {
        return state;
    }

    public boolean setMode(ConnectorMode mode) {
        this.mode = mode;
        return true;
    }

    public boolean setCameraPrivacy(boolean privacy) {
        cameraPrivacy = privacy;
        return true;
    }

    public boolean setMicrophonePrivacy(boolean privacy) {
        microphonePrivacy = privacy;
        return true;
    }

    /**
     * Selects the next local camera (Front, Back, Front...).
     */
    public boolean cycleCamera() {
        int index = localCameras.indexOf(selectedLocalCamera);
        return selectLocalCamera(localCameras.get((index + 1) % localCameras.size()));
    }

    public boolean selectLocalCamera(LocalCamera localCamera) {
        selectedLocalCamera = localCamera;
        IRegisterLocalCameraEventListener listener = localCameraEventListener;
        if (listener != null && localCamera != null) {
            listener.onLocalCameraSelected(localCamera);
        }
        return true;
    }

    public boolean selectLocalMicrophone(LocalMicrophone localMicrophone) {
        return true;
    }

    public boolean selectLocalSpeaker(LocalSpeaker localSpeaker) {
        return true;
    }

    /**
     * A remote participant with this display name joins: the participant listener hears
     * onParticipantJoined on a background thread; returns once it has run.
     */
    public Participant remoteParticipantJoined(String name) {
        Participant participant;
        synchronized (participants) {
            participantCount++;
            participant = new Participant("participant" + participantCount, name);
            participants.add(participant);
        }
        deliver(participant, true);
        return participant;
    }

    /**
     * The remote participant with this display name leaves: the participant listener hears
     * onParticipantLeft on a background thread; returns once it has run.
     */
    public Participant remoteParticipantLeft(String name) {
        Participant participant = null;
        synchronized (participants) {
            // by index: Participant.equals asks native code
            for (int i = 0; i < participants.size(); i++) {
                if (participants.get(i).name.equals(name)) {
                    participant = participants.remove(i);
                    break;
                }
            }
            if (participant == null) {
                participantCount++;
                participant = new Participant("participant" + participantCount, name);
            }
        }
        deliver(participant, false);
        return participant;
    }

    private void deliver(final Participant participant, final boolean joined) {
        final IRegisterParticipantEventListener listener = participantEventListener;
        if (listener == null) {
            return;
        }
        Thread thread = startCallback(new Runnable() {
            @Override
            public void run() {
                if (joined) {
                    listener.onParticipantJoined(participant);
                } else {
                    listener.onParticipantLeft(participant);
                }
            }
        });
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Thread startCallback(Runnable callback) {
        Thread thread = new Thread(callback, "Connector callbacks");
        synchronized (callbackThreads) {
            callbackThreads.add(thread);
        }
        thread.start();
        return thread;
    }

    /**
     * Waits until the callbacks started so far have returned; false when one still runs at the
     * timeout.
     */
    public boolean awaitCallbacks(long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        List<Thread> threads;
        synchronized (callbackThreads) {
            threads = new ArrayList<Thread>(callbackThreads);
        }
        for (Thread thread : threads) {
            thread.join(Math.max(1, deadline - System.currentTimeMillis()));
            if (thread.isAlive()) {
                return false;
            }
            synchronized (callbackThreads) {
                callbackThreads.remove(thread);
            }
        }
        return true;
    }

    public ConnectorMode getMode() {
        return mode;
    }

    public boolean getCameraPrivacy() {
        return cameraPrivacy;
    }

    public boolean getMicrophonePrivacy() {
        return microphonePrivacy;
    }

    public LocalCamera getSelectedLocalCamera() {
        return selectedLocalCamera;
    }
}
