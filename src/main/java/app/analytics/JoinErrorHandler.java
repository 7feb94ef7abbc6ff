package app.analytics;

import android.app.ProgressDialog;
import android.content.Context;

import com.melvirex.priviaapp.R;

import java.util.Objects;

import p.l.c.g;

/**
 * Runs on the UI thread after a failed join: hides progress, resets loading and offers a retry.
 */
public final class JoinErrorHandler extends p.l.c.h implements p.l.b.l<VisitJoiner, p.h> {
    public final JoinTask visitTask;

    public JoinErrorHandler(JoinTask joinTask) {
        super(1);
        this.visitTask = joinTask;
    }

    @Override
    public p.h invoke(VisitJoiner visitJoiner) {
        g.e(visitJoiner, "it");
        VisitJoiner joiner = this.visitTask.joiner;
        Objects.requireNonNull(joiner);
        // Dismiss may throw if the window is already gone; this is ignored so loading is still
        // reset.
        try {
            ((ProgressDialog) joiner.progressDialog$delegate.getValue()).dismiss();
        } catch (Exception e) {
        }
        joiner.loaderStatus.setLoading(false);
        Context context = joiner.context;
        String message = context.getString(R.string.join_error_generic_message);
        g.d(message, "context.getString(R.stri…in_error_generic_message)");
        String title = joiner.context.getString(R.string.join_error_title);
        JoinErrorDialog joinErrorDialog = new JoinErrorDialog(joiner);
        g.f(context, "$receiver");
        g.f(message, "message");
        t.a.a.b builder = new t.a.a.b(context);
        if (title != null) {
            builder.a.setTitle(title);
        }
        builder.a.setMessage(message);
        joinErrorDialog.invoke(builder);
        builder.b();
        return p.h.a;
    }
}
