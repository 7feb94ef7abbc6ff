package com.melvirex.priviaapp.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Visit;
import com.melvirex.priviaapp.ui.fragments.VideoCallFragment;

import app.analytics.AnalyticsConstants;
import app.ui.CameraPermissions;
import app.ui.ToolbarActivity;
import app.ui.VideoCallHost;
import org.jetbrains.anko.AndroidDialogsKt;

/**
 * Hosts the video call of a joined visit; the "visit" and "visit_url" extras become the fragment's
 * arguments.
 */
public final class VideoCallActivity extends ToolbarActivity {
    /**
     * Results for this code also reach the fragment, so the fragment's own request codes must
     * differ from it.
     */
    private static final int CAMERA_PERMISSION_CODE = 1001;

    public Visit visit;
    public VideoCallFragment videoCall;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_call);
        // Null when the extra is missing; trackVisitCompletion then logs nothing.
        this.visit = (Visit) getIntent().getSerializableExtra("visit");
        // The fragment is retained, so after recreation the existing one is kept.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment instanceof VideoCallFragment) {
            this.videoCall = (VideoCallFragment) fragment;
        } else {
            this.videoCall = new VideoCallFragment();
            // All extras, including "visit", become the fragment's arguments.
            this.videoCall.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, this.videoCall).commit();
        }
        // One request covers the whole set as soon as any permission is missing. It is asked again
        // on recreation while still denied.
        for (String permission : CameraPermissions.permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, CameraPermissions.permissions, CAMERA_PERMISSION_CODE);
                break;
            }
        }
    }

    /**
     * Back asks before leaving; leaving ends the call and opens quick start.
     */
    @Override
    public void onBackPressed() {
        // VideoCallHost adds Leave and Stay buttons; the alert is only a question until Leave is
        // chosen.
        AndroidDialogsKt.alert(this, R.string.leave_visit_message, R.string.leave_visit_title, new VideoCallHost(this)).show();
    }

    /**
     * Closes the call screen; VideoCallDismissAction then has the fragment, if any, leave through
     * exitToQuickStart.
     */
    public final void dismissCall() {
        finish();
    }

    /**
     * Logs that the provider left a visit that was connected; called on the connector's thread.
     */
    public final void trackVisitCompletion() {
        // Copied to locals so the null checks still hold for the rest of the method, since this
        // runs off the UI thread.
        Visit visit = this.visit;
        FirebaseAnalytics analytics = App.firebaseAnalytics;
        if (visit == null || analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The label is stored under the parameter "Appointments", not under "key"/"value" as in
        // the list events.
        bundle.putString("Appointments", "VirtualVisit - Completed");
        bundle.putString("appointmentId", visit.getAppointmentId());
        bundle.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
        analytics.logEvent("interaction", bundle);
    }

    // The picker and the storage permission are asked for through this activity, so their results
    // are passed on to the fragment.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null only before onCreate has set it.
        if (this.videoCall != null) {
            this.videoCall.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.videoCall != null) {
            this.videoCall.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
