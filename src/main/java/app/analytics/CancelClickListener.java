package app.analytics;

import android.content.DialogInterface;

import p.l.c.g;

/**
 * Cancel needs no action; the dialog closes on its own.
 */
public final class CancelClickListener extends p.l.c.h implements p.l.b.l<DialogInterface, p.h> {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    public CancelClickListener() {
        super(1);
    }

    @Override
    public p.h invoke(DialogInterface dialogInterface) {
        g.e(dialogInterface, "it");
        return p.h.a;
    }
}
