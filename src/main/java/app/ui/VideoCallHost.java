/*
 * An Anko alert-builder lambda created by VideoCallActivity.onBackPressed. Its invoke adds the
 * leave-visit alert's two buttons. The Leave handler is given this host, whose activity field
 * points back at the call screen.
 */
package app.ui;

import android.content.DialogInterface;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.ui.activities.VideoCallActivity;

import app.analytics.CancelClickListener;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.anko.AlertBuilder;

/**
 * Adds Leave and Stay buttons to the leave-visit alert of the call screen; Leave ends the call.
 */
public final class VideoCallHost extends Lambda<Unit> implements Function1<AlertBuilder<? extends DialogInterface>, Unit> {
    public final VideoCallActivity activity;

    public VideoCallHost(VideoCallActivity videoCallActivity) {
        // Arity 1 for Kotlin's Lambda base, matching Function1.
        super(1);
        this.activity = videoCallActivity;
    }

    @Override
    public Unit invoke(AlertBuilder<? extends DialogInterface> alertBuilder) {
        // Fails at once if called with a null builder; "$receiver" is the name reported for the
        // extension receiver.
        Intrinsics.checkNotNullParameter(alertBuilder, "$receiver");
        alertBuilder.positiveButton(R.string.leave_visit_confirm, new VideoCallDismissAction(this));
        alertBuilder.negativeButton(R.string.leave_visit_cancel, CancelClickListener.INSTANCE);
        return Unit.INSTANCE;
    }
}
