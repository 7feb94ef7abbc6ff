/*
 * A delayed task that HomeViewModel posts on its handler. Running it reloads page 1 without a
 * loader, and that call posts the next task, so the refresh keeps repeating.
 */
package app.home;

import android.content.Context;

public final class RefreshRunnable implements Runnable {
    public final HomeViewModel viewModel;
    public final Context context;

    public RefreshRunnable(HomeViewModel viewModel, Context context) {
        this.viewModel = viewModel;
        this.context = context;
    }

    @Override
    public final void run() {
        viewModel.loadAppointments(this.context, 1, false);
    }
}
