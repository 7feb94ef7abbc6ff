package app.analytics;

import android.app.ProgressDialog;

import p.l.c.g;

/**
 * Hides the progress dialog when it is cancelled, ignoring failures from a detached window.
 */
public final class DialogHider extends p.l.c.h implements p.l.b.l<ProgressDialog, p.h> {
    public static final DialogHider INSTANCE = new DialogHider();

    public DialogHider() {
        super(1);
    }

    @Override
    public p.h invoke(ProgressDialog progressDialog) {
        ProgressDialog progressDialog2 = progressDialog;
        g.e(progressDialog2, "$receiver");
        try {
            progressDialog2.hide();
        } catch (Exception e) {
        }
        return p.h.a;
    }
}
