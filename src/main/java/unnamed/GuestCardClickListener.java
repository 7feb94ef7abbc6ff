/*
 * Handles clicks on a guest card screen. kind picks one of three actions on the GuestCardActivity
 * held in activity: going back, opening a find-a-doctor page, or showing a Clinic24By7Fragment
 * dialog. The find-a-doctor path logs an interaction event, opens a fixed web address through
 * PatientDeepLinkActivity, and logs a screen_view event. It then calls onBackPressed on the guest
 * card. The dialog path removes any earlier fragment under the activity's fragmentTag before
 * showing the new one in the same transaction.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.GuestCardActivity;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;
import com.melvirex.priviaapp.ui.fragments.Clinic24By7Fragment;
import app.analytics.AnalyticsConstants;

import kotlin.jvm.internal.Intrinsics;

public final class GuestCardClickListener implements View.OnClickListener {
    // Selects which of the bundled click handlers this instance runs.
    public final int kind;
    /**
     * Cast to GuestCardActivity in every branch. Any other type fails with ClassCastException on
     * click.
     */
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
                interactionParams = new Bundle();
                interactionParams.putString("QuickstartView", "LWA Quick care options - Find a Doctor");
                interactionParams.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                // Analytics events are dropped, not queued, while App.firebaseAnalytics is null.
                FirebaseAnalytics analytics = App.firebaseAnalytics;
                if (analytics != null) {
                    analytics.logEvent("interaction", interactionParams);
                }

                Activity guestCard = (GuestCardActivity) this.activity;
                String label = guestCard.getString(R.string.make_an_appointment_label);
                Intrinsics.checkNotNullExpressionValue(label, "getString(R.string.make_an_appointment_label)");
                // The make_an_appointment_label string is passed to createIntent together with the
                // web address.
                guestCard.startActivity(PatientDeepLinkActivity.createIntent(guestCard, "https://providers.example/", label));
                screenParams = new Bundle();
                // screen_name and screen_class are the usual Firebase screen_view parameters, both
                // set to FADScreen here.
                screenParams.putString("screen_name", "FADScreen");
                screenParams.putString("screen_class", "FADScreen");
                screenParams.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                // App.firebaseAnalytics is read again here instead of reusing the earlier value.
                analytics = App.firebaseAnalytics;
                if (analytics != null) {
                    analytics.logEvent("screen_view", screenParams);
                }

                ((GuestCardActivity) this.activity).onBackPressed();
                break;
            case 2:
                GuestCardActivity host = (GuestCardActivity) this.activity;
                FragmentManager fragmentManager = host.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
                // Any fragment already registered under host.fragmentTag is removed in the same
                // transaction. A repeated click therefore replaces the earlier dialog rather than
                // stacking a second one.
                Fragment previous = host.getSupportFragmentManager().findFragmentByTag(host.fragmentTag);
                if (previous != null) {
                    transaction.remove(previous);
                }

                // Adding to the back stack lets a back press reverse this transaction.
                transaction.addToBackStack(null);
                DialogFragment dialog = new Clinic24By7Fragment();
                // show commits the given transaction itself and adds the dialog under the same tag
                // the lookup above uses.
                dialog.show(transaction, host.fragmentTag);
                break;
            default:
                // Any kind outside 0 to 2 throws a NullPointerException.
                throw null;
        }

    }

    public GuestCardClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }
}
