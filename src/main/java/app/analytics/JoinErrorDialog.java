package app.analytics;

import android.content.DialogInterface;

import com.melvirex.priviaapp.R;
import p.l.c.g;

/**
 * Adds Retry and Cancel buttons to the join error alert.
 */
public final class JoinErrorDialog extends p.l.c.h implements p.l.b.l<t.a.a.a<? extends DialogInterface>, p.h> {
    public final VisitJoiner joiner;

    public JoinErrorDialog(VisitJoiner visitJoiner) {
        super(1);
        this.joiner = visitJoiner;
    }

    @Override
    public p.h invoke(t.a.a.a<? extends DialogInterface> alertBuilder) {
        t.a.a.a<? extends DialogInterface> alertBuilder2 = alertBuilder;
        g.e(alertBuilder2, "$receiver");
        alertBuilder2.e(R.string.join_error_retry, new RetryClickListener(this));
        alertBuilder2.a(R.string.join_error_cancel, CancelClickListener.INSTANCE);
        return p.h.a;
    }
}
