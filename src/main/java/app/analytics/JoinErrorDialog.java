/*
 * Configures the join-failure alert built by JoinErrorHandler, adding a retry button that restarts
 * the join and a cancel button with a no-op callback.
 */
package app.analytics;

import android.content.DialogInterface;

import com.melvirex.priviaapp.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AlertBuilder;

public final class JoinErrorDialog extends Lambda<Unit> implements Function1<AlertBuilder<? extends DialogInterface>, Unit> {
    /**
     * The joiner whose stored url RetryClickListener reads back to restart the join.
     */
    public final VisitJoiner joiner;

    public JoinErrorDialog(VisitJoiner visitJoiner) {
        super(1);
        this.joiner = visitJoiner;
    }

    @Override
    public Unit invoke(AlertBuilder<? extends DialogInterface> alertBuilder) {
        Intrinsics.checkNotNullParameter(alertBuilder, "$receiver");
        // A new listener is made for each dialog, tying the retry to this joiner.
        alertBuilder.positiveButton(R.string.join_error_retry, new RetryClickListener(this));
        alertBuilder.negativeButton(R.string.join_error_cancel, CancelClickListener.INSTANCE);
        return Unit.INSTANCE;
    }
}
