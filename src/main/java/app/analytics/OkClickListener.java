package app.analytics;

import android.content.DialogInterface;

import p.l.c.g;

/**
 * The OK button only closes the invalid URL alert.
 */
public final class OkClickListener extends p.l.c.h implements p.l.b.l<DialogInterface, p.h> {
    public static final OkClickListener INSTANCE = new OkClickListener();

    public OkClickListener() {
        super(1);
    }

    @Override
    public p.h invoke(DialogInterface dialogInterface) {
        g.e(dialogInterface, "it");
        return p.h.a;
    }
}
