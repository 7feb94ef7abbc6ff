package app.ui;

import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

/**
 * The home screen whose visit-status check found the visit concluded; RemoveAppointmentAction
 * drops that appointment through it.
 */
public final class AppointmentHost {
    public final NewHomeActivity this$0;

    public AppointmentHost(NewHomeActivity this$0) {
        this.this$0 = this$0;
    }
}
