package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.GuestCardActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;
import com.melvirex.priviaapp.ui.fragments.Clinic24By7Fragment;
import app.analytics.AnalyticsConstants;

import kotlin.jvm.internal.Intrinsics;

import m.m.b.q_2;

/**
 * Click handlers for the guest card screen; activity must be a GuestCardActivity for every kind.
 */
public final class GuestCardClickListener implements View.OnClickListener {
    // Selects which of the bundled click handlers this instance runs.
    public final int kind;
    public final Object activity;

    @Override
    public final void onClick(View it) {
        Bundle interactionParams;
        Bundle screenParams;
        switch (this.kind) {
            case 0:
                ((GuestCardActivity) this.activity).onBackPressed();
                break;
            case 1:
                Intrinsics.e("QuickstartView", "key");
                Intrinsics.e("LWA Quick care options - Find a Doctor", "value");
                interactionParams = new Bundle();
                interactionParams.putString("QuickstartView", "LWA Quick care options - Find a Doctor");
                interactionParams.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaUserId);
                // Analytics events are dropped, not queued, while App.analytics is null.
                FirebaseAnalytics analytics = App.analytics;
                if (analytics != null) {
                    analytics.a("interaction", interactionParams);
                }

                // Opens the deep link screen with the appointment label and logs the screen view.
                // It then goes back, so the guest card closes behind the new screen.
                Activity guestCard = (GuestCardActivity) this.activity;
                String label = guestCard.getString(R.string.make_an_appointment_label);
                Intrinsics.d(label, "getString(R.string.make_an_appointment_label)");
                guestCard.startActivity(PatientDeepLinkActivity.createIntent(guestCard, "https://providers.example/", label));
                Intrinsics.e("FADScreen", "screenName");
                screenParams = new Bundle();
                screenParams.putString("screen_name", "FADScreen");
                screenParams.putString("screen_class", "FADScreen");
                screenParams.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaUserId);
                analytics = App.analytics;
                if (analytics != null) {
                    analytics.a("screen_view", screenParams);
                }

                ((GuestCardActivity) this.activity).onBackPressed();
                break;
            case 2:
                GuestCardActivity host = (GuestCardActivity) this.activity;
                q_2 fragmentManager = host.r();
                m.m.b.a transaction = new m.m.b.a(fragmentManager);
                Intrinsics.d(transaction, "supportFragmentManager.beginTransaction()");
                // Any fragment already shown under host.fragmentTag goes into the transaction
                // first, before the new Clinic24By7Fragment is passed in under that same tag.
                Fragment previous = host.r().H(host.fragmentTag);
                if (previous != null) {
                    transaction.o(previous);
                }

                transaction.c((String) null);
                m.m.b.c dialog = new Clinic24By7Fragment();
                String tag = host.fragmentTag;
                // These dialog fields are set in this order around the transaction; g0 keeps the
                // value returned by it.
                dialog.j0 = false;
                dialog.k0 = true;
                transaction.e(0, dialog, tag, 1);
                dialog.i0 = false;
                dialog.g0 = transaction.d();
                break;
            default:
                // Unknown kinds throw a NullPointerException.
                throw null;
        }

    }

    public GuestCardClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
