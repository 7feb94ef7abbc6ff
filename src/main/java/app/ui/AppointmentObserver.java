package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.ArrayList;
import java.util.Collection;

import m.p.q_2;

import app.analytics.AnalyticsConstants;
import app.home.HomeViewModel;

/**
 * Shows the join banner when an upcoming non-office appointment falls inside the join window, else
 * hides it.
 */
public final class AppointmentObserver<T> implements q_2 {
    public final NewHomeActivity activity;

    @Override
    public void a(Object obj) {
        // A null list is ignored, so the banner keeps its previous state.
        ArrayList<Appointment> arrayList = (ArrayList) obj;
        if (arrayList != null) {
            NewHomeActivity newHomeActivity = this.activity;
            HomeViewModel homeViewModel = newHomeActivity.viewModel;
            // Only the first two pages reset the banner; with no view model the page counts as 1.
            if ((homeViewModel != null ? homeViewModel.currentPage : 1) <= 2) {
                // Cleared first so the hide check below fires when no appointment qualifies.
                newHomeActivity.appointment = null;
                LiveData appointments;
                ArrayList list;
                if (homeViewModel != null && (appointments = homeViewModel.appointments) != null) {
                    list = (ArrayList) appointments.d();
                } else {
                    list = null;
                }
                if (list != null) {
                    HomeViewModel homeViewModel2 = newHomeActivity.viewModel;
                    LiveData appointments2;
                    Collection collection;
                    if (homeViewModel2 != null && (appointments2 = homeViewModel2.appointments) != null) {
                        collection = (ArrayList) appointments2.d();
                    } else {
                        collection = null;
                    }
                    // The list is read from the view model, not the delivered object, and must be
                    // non-null here or the check throws.
                    p.l.c.g.c(collection);
                    p.l.c.g.d(collection, "dashBoardViewModel?.appointmentsList?.value!!");
                    // Size is taken once, so the list must not shrink during the loop.
                    int size = collection.size();
                    for (int i2 = 0; i2 < size; i2++) {
                        HomeViewModel homeViewModel3 = newHomeActivity.viewModel;
                        LiveData appointments3;
                        ArrayList currentList;
                        if (homeViewModel3 != null && (appointments3 = homeViewModel3.appointments) != null) {
                            currentList = (ArrayList) appointments3.d();
                        } else {
                            currentList = null;
                        }
                        p.l.c.g.c(currentList);
                        Object item = currentList.get(i2);
                        p.l.c.g.d(item, "dashBoardViewModel?.appointmentsList?.value!![i]");
                        Appointment appointment = (Appointment) item;
                        Boolean bool = appointment.isOfficeVisit();
                        // A null office-visit flag or appointment time throws rather than being
                        // skipped.
                        p.l.c.g.c(bool);
                        if (!bool.booleanValue()) {
                            AnalyticsConstants analyticsConstants = AnalyticsConstants.instance;
                            String appointmentAt = appointment.getAppointmentAt();
                            p.l.c.g.c(appointmentAt);
                            long e = AnalyticsConstants.timeUntil(appointmentAt, "yyyy-MM-dd'T'HH:mm:ssXXX", false);
                            // The window runs from less than 15 units before the start to less
                            // than 120 after; for example 10 qualifies and -130 does not.
                            if (e < 15 && e > -120) {
                                newHomeActivity.appointment = appointment;
                                LinearLayout linearLayout = (LinearLayout) newHomeActivity.findCachedView(R.id.bannerLayout);
                                p.l.c.g.d(linearLayout, "bannerLayout");
                                linearLayout.setVisibility(View.VISIBLE);
                                // Only the first qualifying appointment is kept.
                                break;
                            }
                        }
                    }
                }
                if (newHomeActivity.appointment == null) {
                    LinearLayout linearLayout2 = (LinearLayout) newHomeActivity.findCachedView(R.id.bannerLayout);
                    p.l.c.g.d(linearLayout2, "bannerLayout");
                    linearLayout2.setVisibility(View.GONE);
                }
            }
        }
    }

    public AppointmentObserver(NewHomeActivity activity) {
        this.activity = activity;
    }
}
