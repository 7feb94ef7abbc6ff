/*
 * Exercises the video call screen against StubServer and the SDK's Connector, which is read by
 * reflection from VideoCallFragment's private field. Each test opens a VideoCallActivity from a
 * join intent, waits for the connector's callbacks and idles the main looper so the UI reflects
 * them. A MediaPlayer create listener records every player so that played() can tell which sound
 * started. The cases cover join reporting, joining by room or by token, the microphone and camera
 * controls, a denied microphone, failure dialogs with their reported reasons, and the advisor
 * leaving.
 */
package com.melvirex.priviaapp.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvirex.priviaapp.AppRun;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.VisitRun;
import com.melvirex.priviaapp.network.model.Visit;
import com.melvirex.priviaapp.ui.activities.OnBoardingActivity;
import com.melvirex.priviaapp.ui.activities.VideoCallActivity;
import com.mibevo.MibevoClient.Connector.Connector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCallFragmentTest {
    /**
     * The status the server should record for the visit once the advisor has joined.
     */
    private static final String CONNECTED = "MIBEVO_CONNECTORSTATE_Connected";
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Players can be created while the leaves() thread runs, so the list is synchronized. played()
     * holds its lock while streaming, because a synchronized list's stream is not locked by
     * itself.
     */
    private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        server = AppRun.start();
        // Both permissions are granted before each test; the denied-microphone test revokes audio
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 500 ms duration and no preparation delay, so the sounds can
        // be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static VideoCallActivity open(Intent intent) throws Exception {
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        // Fails if the connector's callbacks do not arrive within 5000 ms. The idle then runs the
        // UI work they posted.
        settle(connector(call));
        return call;
    }

    private Intent intent(Visit visit, int appointmentId) {
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra("visit", visit);
        intent.putExtra("visit_url", server.visitUrl(appointmentId));
        return intent;
    }

    /**
     * Copies a Visit with a new host, token, platform host and room key. The constructor takes the
     * platform host before the token, so the arguments are reordered here.
     */
    private static Visit with(Visit v, String host, String token, String platformHost, String roomKey) {
        return new Visit(host, platformHost, token, v.getDisplayName(), v.getResourceId(), v.getAppointmentId(), v.getVisitId(),
                v.getConcludedAt(), v.getAdvisorFullName(), roomKey, v.getRoomPin(), v.getMibevoPlatformEnabled());
    }

    /**
     * Reads the field by its name, so renaming VideoCallFragment's connector field breaks every
     * test here.
     */
    private static Connector connector(VideoCallActivity call) throws Exception {
        Field field = VideoCallFragment.class.getDeclaredField("connector");
        field.setAccessible(true);
        return (Connector) field.get(call.videoCall);
    }

    private static void settle(Connector connector) throws Exception {
        assertTrue(connector.awaitCallbacks(5000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other side leaves; the SDK's callback makes a blocking call, so it runs off the main thread. */
    private static void leaves(Connector connector, String name) throws Exception {
        Thread thread = new Thread(() -> connector.remoteParticipantLeft(name));
        thread.start();
        // Keeps idling the main looper while the callback thread runs, so main-thread work it
        // blocks on can finish. join(20) rechecks every 20 ms.
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(20);
        }
        // Runs anything the callback posted just before its thread ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean played(int sound) {
        synchronized (players) {
            // Counts only a player created from that sound resource and currently in the STARTED
            // state.
            return players.stream().anyMatch(p -> p.getSourceResId() == sound && p.getState() == ShadowMediaPlayer.State.STARTED);
        }
    }

    @Test
    public void callConnectsReportsTheAdvisorAndLeaves() throws Exception {
        Intent intent = VisitRun.join(server, 5001);
        Visit visit = (Visit) intent.getSerializableExtra("visit");
        VideoCallActivity call = open(intent);
        Connector connector = connector(call);
        assertEquals(Connector.ConnectorState.MIBEVO_CONNECTORSTATE_Connected, connector.getState());
        assertEquals(context.getString(R.string.connected), ShadowToast.getTextOfLatestToast());

        // A participant other than the advisor records no status; only the advisor's name records
        // CONNECTED and plays the join sound.
        connector.remoteParticipantJoined("Front desk");
        assertTrue(server.joinStatuses("v5001").isEmpty());
        connector.remoteParticipantJoined(visit.getAdvisorFullName());
        assertEquals(List.of(CONNECTED), server.joinStatuses("v5001"));
        assertTrue(played(R.raw.join));

        // Back asks before leaving. Confirming returns the connector to Ready, releases the
        // camera, finishes the activity and starts OnBoardingActivity.
        call.onBackPressed();
        AlertDialog leave = AppRun.alert();
        AppRun.click(leave.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Connector.ConnectorState.MIBEVO_CONNECTORSTATE_Ready, connector.getState());
        assertNull(connector.getSelectedLocalCamera());
        assertTrue(call.isFinishing());
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestRoomWhenTheVisitSaysSoTokenOtherwise() throws Exception {
        Visit guest = (Visit) VisitRun.join(server, 5003).getSerializableExtra("visit");
        assertTrue(guest.getMibevoPlatformEnabled());
        // Visit 5003 is seeded with the platform enabled. Host and token are blanked, so only the
        // room key and platform host remain to join with.
        VideoCallActivity room = open(intent(with(guest, "", "", guest.getMibevoPlatformHost(), guest.getRoomKey()), 5003));
        assertEquals(Connector.ConnectorState.MIBEVO_CONNECTORSTATE_Connected, connector(room).getState());

        Visit visit = (Visit) VisitRun.join(server, 5001).getSerializableExtra("visit");
        assertFalse(visit.getMibevoPlatformEnabled());
        // Visit 5001 has the platform off, and the room fields are blanked, so only the host and
        // token remain.
        VideoCallActivity token = open(intent(with(visit, visit.getHost(), visit.getToken(), "", ""), 5001));
        assertEquals(Connector.ConnectorState.MIBEVO_CONNECTORSTATE_Connected, connector(token).getState());
    }

    @Test
    public void microphoneCameraAndSwitchReachTheSdk() throws Exception {
        VideoCallActivity call = open(VisitRun.join(server, 5001));
        Connector connector = connector(call);
        View mic = call.findViewById(R.id.microphone_toggle);
        // Two clicks must turn microphone privacy on and then off again.
        mic.performClick();
        assertTrue(connector.getMicrophonePrivacy());
        mic.performClick();
        assertFalse(connector.getMicrophonePrivacy());

        // Camera privacy is toggled from the options menu, and the cam_off text must appear while
        // it is on.
        shadowOf(call).clickMenuItem(R.id.camera_privacy);
        assertTrue(connector.getCameraPrivacy());
        assertTrue(AppRun.visibleTexts(call).contains(context.getString(R.string.cam_off)));
        shadowOf(call).clickMenuItem(R.id.camera_privacy);
        assertFalse(connector.getCameraPrivacy());

        String first = connector.getSelectedLocalCamera().name;
        shadowOf(call).clickMenuItem(R.id.camera_switch);
        // Switching must change the selected local camera's name.
        assertFalse(first.equals(connector.getSelectedLocalCamera().name));
    }

    @Test
    public void deniedMicrophoneShowsTheBannerAndLocksTheToggle() throws Exception {
        // Overrides the audio grant made in setUp before the call opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VideoCallActivity call = open(VisitRun.join(server, 5001));
        assertTrue(AppRun.visibleTexts(call).contains(context.getString(R.string.mic_permission_denied)));
        call.findViewById(R.id.microphone_toggle).performClick();
        // With the microphone denied, a click must leave microphone privacy off.
        assertFalse(connector(call).getMicrophonePrivacy());
    }

    @Test
    public void failuresShowTheirDialogAndReportTheReason() throws Exception {
        Visit visit = (Visit) VisitRun.join(server, 5001).getSerializableExtra("visit");
        // An empty token gives the invalid-token dialog and reports the InvalidToken reason for
        // v5001.
        VideoCallActivity expired = open(intent(with(visit, visit.getHost(), "", "", ""), 5001));
        AlertDialog invalid = AppRun.alert();
        assertEquals(context.getString(R.string.invalid_token_message), AppRun.alertMessage());
        assertEquals(List.of("MIBEVO_CONNECTORFAILREASON_InvalidToken"), server.joinStatuses("v5001"));
        AppRun.click(invalid.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(expired.isFinishing());

        // An empty host gives the generic failure. It is the second status for v5001, hence index
        // 1.
        VideoCallActivity failed = open(intent(with(visit, "", visit.getToken(), "", ""), 5001));
        AlertDialog failure = AppRun.alert();
        assertEquals(context.getString(R.string.mibevo_failed_message), AppRun.alertMessage());
        assertEquals("MIBEVO_CONNECTORFAILREASON_ConnectionFailed", server.joinStatuses("v5001").get(1));
        AppRun.click(failure.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void advisorLeavingShowsDisconnectedOrEndedByTheVisitStatus() throws Exception {
        Intent intent = VisitRun.join(server, 5001);
        String advisor = ((Visit) intent.getSerializableExtra("visit")).getAdvisorFullName();
        VideoCallActivity call = open(intent);
        Connector connector = connector(call);
        connector.remoteParticipantJoined(advisor);
        // While the visit is still open, the advisor leaving shows the disconnect dialog and plays
        // the leave sound.
        leaves(connector, advisor);
        AlertDialog dropped = AppRun.alert();
        assertEquals(context.getString(R.string.disconnect_provider), AppRun.alertMessage());
        assertTrue(played(R.raw.leave));
        dropped.dismiss();

        // After the server marks the visit ended, the same leave shows the ended dialog, titled
        // with the advisor's name. Closing it finishes the call and returns the connector to
        // Ready.
        server.endVisit("v5001");
        connector.remoteParticipantJoined(advisor);
        leaves(connector, advisor);
        Dialog ended = ShadowDialog.getLatestDialog();
        assertEquals(advisor + " " + context.getString(R.string._ended_the_visit),
                ((TextView) ended.findViewById(R.id.titleTextView)).getText().toString());
        AppRun.click(ended.findViewById(R.id.closeImageView));
        assertTrue(call.isFinishing());
        assertEquals(Connector.ConnectorState.MIBEVO_CONNECTORSTATE_Ready, connector.getState());
    }
}
