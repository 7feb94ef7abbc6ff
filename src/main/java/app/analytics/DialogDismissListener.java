package app.analytics;

import android.content.DialogInterface;

import p.l.c.g;

/**
 * Shared dialog callback that only null-checks its argument and does nothing else.
 */
public final class DialogDismissListener extends p.l.c.h implements p.l.b.l<DialogInterface, p.h> {
    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public p.h invoke(final DialogInterface dialogInterface) {
        g.e(dialogInterface, "it");
        return p.h.a;
    }
    
    public DialogDismissListener() {
        super(1);
    }
}
