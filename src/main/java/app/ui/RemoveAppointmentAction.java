package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Appointment;
import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

import java.util.ArrayList;
import java.util.Collection;

import m.p.p_2;

import app.home.HomeViewModel;

/**
 * Hides the banner and removes the selected appointment from the list, matching by visit URL.
 */
public final class RemoveAppointmentAction extends p.l.c.h implements p.l.b.l<NewHomeActivity, p.h> {
    public final AppointmentHost outer;

    @Override
    public Object invoke(Object obj) {
        p.l.c.g.e((NewHomeActivity) obj, "it");
        LinearLayout i1 = (LinearLayout) outer.this$0.findCachedView(R.id.bannerLayout);
        p.l.c.g.d(i1, "bannerLayout");
        i1.setVisibility(View.GONE);
        NewHomeActivity activity = outer.this$0;
        HomeViewModel homeViewModel = activity.viewModel;
        if (homeViewModel != null) {
            Appointment appt = activity.appointment;
            // A selected appointment must already be set, or this throws.
            p.l.c.g.c(appt);
            p.l.c.g.e(appt, "appt");
            Object value = homeViewModel.appointments.d();
            p.l.c.g.c(value);
            p.l.c.g.d(value, "appointmentsList.value!!");
            int size = ((Collection) value).size();
            for (int i2 = 0; i2 < size; i2++) {
                String visitUrl = appt.getVisitUrl();
                Object current = homeViewModel.appointments.d();
                p.l.c.g.c(current);
                // Appointments are compared by visit URL; only the first match is removed.
                if (p.l.c.g.a(visitUrl, ((Appointment) ((ArrayList) current).get(i2)).getVisitUrl())) {
                    Object list = homeViewModel.appointments.d();
                    p.l.c.g.c(list);
                    ((ArrayList) list).remove(i2);
                    // Stops after removal so the index never passes the shrunk list.
                    break;
                }
            }
            p_2 liveData = homeViewModel.appointments;
            Object updated = homeViewModel.appointments.d();
            p.l.c.g.c(updated);
            Collection d2 = (Collection) updated;
            // Posts a new list copy so observers see a changed value after the in-place removal.
            liveData.i(new ArrayList(d2));
        }
        return p.h.a;
    }

    public RemoveAppointmentAction(AppointmentHost outer) {
        super(1);
        this.outer = outer;
    }
}
