package app.analytics;

import android.content.Context;
import android.content.Intent;

import com.melvirex.priviaapp.network.model.Visit;
import com.melvirex.priviaapp.ui.activities.VideoCallActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Runs on the UI thread after a successful join: hides progress, resets loading and opens the call
 * screen with the visit and its normalized URL.
 */
public final class JoinSuccessHandler extends Lambda<Unit> implements Function1<VisitJoiner, Unit> {
    public final JoinTask visitTask;
    public final Visit visit;

    public JoinSuccessHandler(JoinTask joinTask, Visit visit) {
        // 1 is the arity of Function1, as Kotlin's Lambda requires.
        super(1);
        this.visitTask = joinTask;
        this.visit = visit;
    }

    @Override
    public Unit invoke(VisitJoiner visitJoiner) {
        Intrinsics.checkNotNullParameter(visitJoiner, "it");
        VisitJoiner joiner = this.visitTask.joiner;
        // Dismiss may throw if the window is already gone; this is ignored so the call still opens.
        try {
            joiner.progressDialog.getValue().dismiss();
        } catch (Exception e) {
        }
        // Cleared before the call screen opens, so the screen underneath is not left loading when
        // the user comes back.
        joiner.loaderStatus.setLoading(false);
        Context context = joiner.context;
        Intent intent = new Intent(context, VideoCallActivity.class);
        // VideoCallActivity reads "visit" with getSerializableExtra and passes every extra to its
        // fragment, so these key names must match there.
        intent.putExtra("visit", this.visit);
        intent.putExtra("visit_url", this.visitTask.visitUrl.toString());
        context.startActivity(intent);
        return Unit.INSTANCE;
    }
}
