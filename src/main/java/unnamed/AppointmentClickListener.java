/*
 * Handles clicks on an appointment details screen. The kind field, fixed at construction, picks
 * one action: map directions, dialing the department phone, opening the department website,
 * joining or checking in to a visit, adding the appointment to the calendar, or asking to cancel.
 * Every branch casts fragment to AppointmentDetailsFragment and reads that fragment's appointment
 * field. The join, check-in and calendar clicks first log an interaction event to the shared
 * App.firebaseAnalytics instance, then start the matching activity. The dial and website actions
 * first check that some installed app can handle the intent, and show a toast if none can.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.network.model.DepartmentPhone;
import com.melvirex.priviaapp.ui.activities.PatientDeepLinkActivity;
import com.melvirex.priviaapp.ui.fragments.AppointmentDetailsFragment;
import com.melvirex.priviaapp.ui.fragments.AlertCancelAction;
import app.analytics.AnalyticsConstants;
import app.analytics.CommonUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class AppointmentClickListener implements View.OnClickListener {
    // Selects which of the bundled click handlers this instance runs.
    public final int kind;
    /**
     * Held as Object and cast to AppointmentDetailsFragment in every branch, so any other type
     * fails with ClassCastException when the view is clicked.
     */
    public final Object fragment;

    @Override
    public final void onClick(View it) {
        Bundle params;
        FirebaseAnalytics analytics;
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 run the same static map-directions call on the fragment.
                AppointmentDetailsFragment.openMapDirections((AppointmentDetailsFragment) this.fragment);
                break;
            case 1:
                AppointmentDetailsFragment.openMapDirections((AppointmentDetailsFragment) this.fragment);
                break;
            case 2:
                // The appointment or its department phone may be null. In that case number stays
                // null, StringBuilder.append writes the text "null", and the URI becomes tel:null.
                StringBuilder dialString = (new StringBuilder()).append("tel:");
                String number = null;
                Appointment phoneAppointment = ((AppointmentDetailsFragment) this.fragment).appointment;
                if (phoneAppointment != null) {
                    DepartmentPhone departmentPhone = phoneAppointment.getDepartmentPhone();
                    if (departmentPhone != null) {
                        number = departmentPhone.getNumber();
                    }
                }
                Uri uri = Uri.parse(dialString.append(number).toString());
                Intent dialIntent = new Intent("android.intent.action.DIAL", uri);
                Activity dialActivity = ((AppointmentDetailsFragment) this.fragment).getActivity();
                // checkNotNull throws when the fragment is detached and getActivity returns null.
                Intrinsics.checkNotNull(dialActivity);
                // resolveActivity returns null when no installed app handles ACTION_DIAL. Starting
                // the intent anyway would throw ActivityNotFoundException, so the toast is shown
                // instead.
                if (dialIntent.resolveActivity(dialActivity.getPackageManager()) != null) {
                    ((AppointmentDetailsFragment) this.fragment).startActivity(dialIntent);
                } else {
                    AppointmentDetailsFragment dialFragment = (AppointmentDetailsFragment) this.fragment;
                    String dialMessage = dialFragment.getString(R.string.no_app_can_perfrom_action);
                    Intrinsics.checkNotNullExpressionValue(dialMessage, "getString(R.string.no_app_can_perfrom_action)");
                    dialFragment.showToast(dialMessage);
                }
                break;
            case 3:
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                Appointment websiteAppointment = ((AppointmentDetailsFragment) this.fragment).appointment;
                // The website string is taken from the appointment as is. A missing appointment
                // passes null to Uri.parse.
                viewIntent.setData(Uri.parse(websiteAppointment != null ? websiteAppointment.getDepartmentWebsite() : null));
                Activity viewActivity = ((AppointmentDetailsFragment) this.fragment).getActivity();
                Intrinsics.checkNotNull(viewActivity);
                // Uses the same no-handler check as the dial branch, and the same toast message.
                if (viewIntent.resolveActivity(viewActivity.getPackageManager()) != null) {
                    ((AppointmentDetailsFragment) this.fragment).startActivity(viewIntent);
                } else {
                    AppointmentDetailsFragment websiteFragment = (AppointmentDetailsFragment) this.fragment;
                    String websiteMessage = websiteFragment.getString(R.string.no_app_can_perfrom_action);
                    Intrinsics.checkNotNullExpressionValue(websiteMessage, "getString(R.string.no_app_can_perfrom_action)");
                    websiteFragment.showToast(websiteMessage);
                }
                break;
            case 4:
                AppCompatTextView actionButton = (AppCompatTextView) ((AppointmentDetailsFragment) this.fragment)
                        .requireView().findViewById(R.id.actionButton);
                Intrinsics.checkNotNullExpressionValue(actionButton, "actionButton");
                CharSequence actionText = actionButton.getText();
                // The button's current text picks the analytics label. Text equal to the
                // join_visit string logs the Join Now event, and any other text logs the check-in
                // event. Both paths then open the same visit URL.
                if (Intrinsics.areEqual(actionText, ((AppointmentDetailsFragment) this.fragment).getString(R.string.join_visit))) {
                    params = new Bundle();
                    params.putString("Appointments", "Appointments - Detail View - Join Now - Button\u00a0");
                    params.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                    analytics = App.firebaseAnalytics;
                    if (analytics != null) {
                        analytics.logEvent("interaction", params);
                    }
                } else {
                    params = new Bundle();
                    params.putString("Appointments", "Scheduling Detail View - Check in");
                    params.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                    analytics = App.firebaseAnalytics;
                    if (analytics != null) {
                        analytics.logEvent("interaction", params);
                    }
                }

                Fragment visitFragment = (AppointmentDetailsFragment) this.fragment;
                FragmentActivity visitActivity = visitFragment.getActivity();
                Intrinsics.checkNotNull(visitActivity);
                Appointment visitAppointment = ((AppointmentDetailsFragment) this.fragment).appointment;
                // Unlike the calendar branch, a null appointment here throws instead of returning
                // quietly.
                Intrinsics.checkNotNull(visitAppointment);
                String visitUrl = visitAppointment.getVisitUrl();
                // A missing visit URL is replaced by an empty string, so createIntent always
                // receives a non-null first string. The second string is always empty.
                visitFragment.startActivity(PatientDeepLinkActivity.createIntent(visitActivity, visitUrl == null ? "" : visitUrl, ""));
                break;
            case 5:
                AppointmentDetailsFragment calendarFragment = (AppointmentDetailsFragment) this.fragment;
                Appointment calendarAppointment = calendarFragment.appointment;
                // Nothing happens when the appointment or its appointmentAt string is null, not
                // even the analytics event.
                if (calendarAppointment != null) {
                    String appointmentAt = calendarAppointment.getAppointmentAt();
                    if (appointmentAt != null) {
                        Bundle calendarParams = new Bundle();
                        calendarParams.putString("Appointments", "Appointment Detail View Add To Calendar");
                        calendarParams.putString("AthenaPortalThirdpartyUserId", AnalyticsConstants.athenaPortalThirdpartyUserId);
                        FirebaseAnalytics calendarAnalytics = App.firebaseAnalytics;
                        if (calendarAnalytics != null) {
                            calendarAnalytics.logEvent("interaction", calendarParams);
                        }

                        // Any failure in parsing the time or in starting the calendar activity
                        // lands in the catch below. For example, with no calendar app installed,
                        // startActivity throws ActivityNotFoundException.
                        try {
                            // The pattern expects a time with a zone offset, such as
                            // 14:30:00-05:00 or 14:30:00Z after the date. The first example parses
                            // to the instant 19:30 UTC.
                            Date date = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)).parse(appointmentAt);
                            Intent eventIntent = new Intent("android.intent.action.EDIT");
                            // ACTION_EDIT with the calendar event item type asks a calendar app to
                            // open an editable new event.
                            eventIntent.setType("vnd.android.cursor.item/event");
                            // beginTime is the parsed instant in epoch milliseconds, stored as a
                            // Long extra.
                            eventIntent.putExtra("beginTime", date != null ? Long.valueOf(date.getTime()) : (Serializable) null);
                            calendarFragment.startActivity(eventIntent);
                        } catch (Exception exception) {
                            // Failures are recorded to Crashlytics, and the click returns
                            // without opening the calendar.
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            return;
                        }
                    }
                }
                break;
            case 6:
                AppointmentDetailsFragment cancelFragment = (AppointmentDetailsFragment) this.fragment;
                FragmentActivity cancelActivity = cancelFragment.getActivity();
                // A detached fragment has no activity, so the click does nothing instead of
                // building the dialog.
                if (cancelActivity != null) {
                    // The dialog uses the cancel description and title strings. AlertCancelAction
                    // is built with this fragment.
                    CommonUtils.createDialog(cancelActivity, R.string.cancel_appt_description,
                            R.string.cancel_appt_title, new AlertCancelAction(cancelFragment)).show();
                }
                break;
            default:
                // Any kind outside 0 to 6 throws a NullPointerException on click.
                throw null;
        }

    }

    /**
     * kind must be 0 to 6 and fragment an AppointmentDetailsFragment. Neither is checked until
     * onClick runs.
     */
    public AppointmentClickListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
