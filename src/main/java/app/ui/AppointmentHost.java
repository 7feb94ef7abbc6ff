package app.ui;

import com.melvirex.priviaapp.ui.activities.NewHomeActivity;

/**
 * The home screen whose visit-status check found the visit concluded; RemoveAppointmentAction
 * drops that appointment through it.
 */
public final class AppointmentHost {
    /**
     * Strong reference: the home activity stays reachable as long as this holder does.
     */
    public final NewHomeActivity activity;

    public AppointmentHost(NewHomeActivity activity) {
        this.activity = activity;
    }
}
