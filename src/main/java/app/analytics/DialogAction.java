/*
 * An Anko alert-builder lambda for AnalyticsConstants.showNetworkError: alert applies it to the
 * builder, and invoke adds both buttons before the dialog is shown.
 */
package app.analytics;

import android.content.DialogInterface;

import com.melvirex.priviaapp.R;

import org.jetbrains.anko.AlertBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Buttons of the offline alert: Retry runs action, Cancel only closes the alert.
 */
public final class DialogAction extends Lambda<Unit> implements Function1<AlertBuilder<? extends DialogInterface>, Unit> {
    public final Function0<Unit> action;

    public DialogAction(Function0<Unit> action) {
        // Arity 1 for Kotlin's Lambda base, matching Function1.
        super(1);
        this.action = action;
    }

    @Override
    public Unit invoke(AlertBuilder<? extends DialogInterface> alertBuilder) {
        // The confirm listener is given this whole instance rather than action alone.
        alertBuilder.positiveButton(R.string.retry, new DialogConfirmListener(this));
        alertBuilder.negativeButton(R.string.cancel, DialogDismissListener.INSTANCE);
        return Unit.INSTANCE;
    }
}
