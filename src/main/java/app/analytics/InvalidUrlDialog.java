package app.analytics;

import android.content.DialogInterface;

import com.melvirex.priviaapp.R;
import p.l.c.g;

/**
 * Adds a single OK button to the invalid URL alert; the title and message are set by the caller.
 */
public final class InvalidUrlDialog extends p.l.c.h implements p.l.b.l<t.a.a.a<? extends DialogInterface>, p.h> {
    public static final InvalidUrlDialog INSTANCE = new InvalidUrlDialog();

    public InvalidUrlDialog() {
        super(1);
    }

    @Override
    public p.h invoke(t.a.a.a<? extends DialogInterface> alertBuilder) {
        t.a.a.a<? extends DialogInterface> alertBuilder2 = alertBuilder;
        g.e(alertBuilder2, "$receiver");
        alertBuilder2.e(R.string.invalid_url_action, OkClickListener.INSTANCE);
        return p.h.a;
    }
}
