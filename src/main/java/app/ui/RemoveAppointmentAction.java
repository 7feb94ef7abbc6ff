/*
 * Hides the banner and removes the activity's stored appointment from the home view model's
 * appointments list. It then publishes a copy of the list so LiveData observers receive the
 * change. Matching is by visit URL, and only the first match is removed. When a view model exists,
 * the activity's stored appointment must be set, or the null check throws.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.ArrayList;
import java.util.Collection;

import androidx.lifecycle.MutableLiveData;

import app.home.HomeViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RemoveAppointmentAction extends Lambda<Unit> implements Function1<NewHomeActivity, Unit> {
    public final AppointmentHost outer;

    @Override
    public Unit invoke(NewHomeActivity newHomeActivity) {
        // The passed activity is only checked for null; all the work uses the outer host's
        // activity.
        Intrinsics.checkNotNullParameter(newHomeActivity, "it");
        LinearLayout bannerLayout = (LinearLayout) outer.activity.findCachedView(R.id.bannerLayout);
        Intrinsics.checkNotNullExpressionValue(bannerLayout, "bannerLayout");
        bannerLayout.setVisibility(View.GONE);
        NewHomeActivity activity = outer.activity;
        HomeViewModel homeViewModel = activity.viewModel;
        if (homeViewModel != null) {
            Appointment appt = activity.appointment;
            Intrinsics.checkNotNull(appt);
            Intrinsics.checkNotNullParameter(appt, "appt");
            Object value = homeViewModel.appointments.getValue();
            Intrinsics.checkNotNull(value);
            Intrinsics.checkNotNullExpressionValue(value, "appointmentsList.value!!");
            int size = ((Collection) value).size();
            // Size is taken once; because the loop breaks right after a removal, the shrinking
            // list is never indexed past its end.
            for (int i = 0; i < size; i++) {
                String visitUrl = appt.getVisitUrl();
                Object current = homeViewModel.appointments.getValue();
                Intrinsics.checkNotNull(current);
                // areEqual treats two null URLs as equal, so a stored appointment with no URL
                // removes the first appointment that also has none.
                if (Intrinsics.areEqual(visitUrl, ((Appointment) ((ArrayList) current).get(i)).getVisitUrl())) {
                    Object list = homeViewModel.appointments.getValue();
                    Intrinsics.checkNotNull(list);
                    ((ArrayList) list).remove(i);
                    break;
                }
            }
            MutableLiveData liveData = homeViewModel.appointments;
            Object updated = homeViewModel.appointments.getValue();
            Intrinsics.checkNotNull(updated);
            // Publishing a new ArrayList delivers the list without the removed item; LiveData
            // requires setValue to run on the main thread.
            liveData.setValue(new ArrayList((Collection) updated));
        }
        return Unit.INSTANCE;
    }

    public RemoveAppointmentAction(AppointmentHost outer) {
        super(1);
        this.outer = outer;
    }
}
