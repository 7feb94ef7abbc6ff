/*
 * Decides whether the activity's banner layout should show whenever the observed appointments list
 * changes. When the home view model is on page two or earlier, it clears the activity's stored
 * appointment, scans the view model's appointments list for the first entry whose office-visit
 * flag is false and whose time falls inside a short window, stores that entry on the activity and
 * shows the banner; if nothing qualifies the banner is hidden. RemoveAppointmentAction later reads
 * the stored appointment to decide what to remove.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

import app.analytics.AnalyticsConstants;
import app.home.HomeViewModel;

/**
 * The type parameter plays no part in typing; onChanged casts whatever it receives to an
 * ArrayList.
 */
public final class AppointmentObserver<T> implements Observer<T> {
    public final NewHomeActivity activity;

    @Override
    public void onChanged(Object value) {
        // The delivered list only gates the work on being non-null; the scan below reads the view
        // model's appointments value instead, fetched again on each pass.
        ArrayList<Appointment> arrayList = (ArrayList) value;
        if (arrayList != null) {
            NewHomeActivity newHomeActivity = this.activity;
            HomeViewModel homeViewModel = newHomeActivity.viewModel;
            // Pages after the second skip the whole update, leaving banner and stored appointment
            // as they were; a missing view model counts as page 1, so the update still runs.
            if ((homeViewModel != null ? homeViewModel.currentPage : 1) <= 2) {
                // Reset first so that, when no appointment qualifies, the null check at the end
                // hides the banner.
                newHomeActivity.appointment = null;
                LiveData appointments;
                ArrayList list;
                if (homeViewModel != null && (appointments = homeViewModel.appointments) != null) {
                    list = (ArrayList) appointments.getValue();
                } else {
                    list = null;
                }
                if (list != null) {
                    HomeViewModel homeViewModel2 = newHomeActivity.viewModel;
                    LiveData appointments2;
                    Collection collection;
                    if (homeViewModel2 != null && (appointments2 = homeViewModel2.appointments) != null) {
                        collection = (ArrayList) appointments2.getValue();
                    } else {
                        collection = null;
                    }
                    // These checks throw if the fetched value is null, so the loop never runs on a
                    // missing list.
                    Intrinsics.checkNotNull(collection);
                    Intrinsics.checkNotNullExpressionValue(collection, "dashBoardViewModel?.appointmentsList?.value!!");
                    int size = collection.size();
                    for (int i = 0; i < size; i++) {
                        HomeViewModel homeViewModel3 = newHomeActivity.viewModel;
                        LiveData appointments3;
                        ArrayList currentList;
                        if (homeViewModel3 != null && (appointments3 = homeViewModel3.appointments) != null) {
                            currentList = (ArrayList) appointments3.getValue();
                        } else {
                            currentList = null;
                        }
                        Intrinsics.checkNotNull(currentList);
                        Object item = currentList.get(i);
                        Intrinsics.checkNotNullExpressionValue(item, "dashBoardViewModel?.appointmentsList?.value!![i]");
                        Appointment appointment = (Appointment) item;
                        // The flag must be non-null or the check throws; only appointments whose
                        // flag is false are considered.
                        Boolean bool = appointment.isOfficeVisit();
                        Intrinsics.checkNotNull(bool);
                        if (!bool.booleanValue()) {
                            String appointmentAt = appointment.getAppointmentAt();
                            Intrinsics.checkNotNull(appointmentAt);
                            long minutes = AnalyticsConstants.minutesUntil(appointmentAt, "yyyy-MM-dd'T'HH:mm:ssXXX", false);
                            // The value from minutesUntil must lie strictly between -120 and 15:
                            // for example 10 and -30 qualify, while 15 and -120 do not.
                            if (minutes < 15 && minutes > -120) {
                                newHomeActivity.appointment = appointment;
                                LinearLayout linearLayout = (LinearLayout) newHomeActivity.findCachedView(R.id.bannerLayout);
                                Intrinsics.checkNotNullExpressionValue(linearLayout, "bannerLayout");
                                linearLayout.setVisibility(View.VISIBLE);
                                // Breaking here keeps the first matching appointment in list
                                // order.
                                break;
                            }
                        }
                    }
                }
                // Also reached when the appointments value was null, so a missing list hides the
                // banner too.
                if (newHomeActivity.appointment == null) {
                    LinearLayout linearLayout2 = (LinearLayout) newHomeActivity.findCachedView(R.id.bannerLayout);
                    Intrinsics.checkNotNullExpressionValue(linearLayout2, "bannerLayout");
                    linearLayout2.setVisibility(View.GONE);
                }
            }
        }
    }

    public AppointmentObserver(NewHomeActivity activity) {
        this.activity = activity;
    }
}
