package app.analytics;

import android.content.DialogInterface;

import p.l.c.g;

/**
 * Dialog callback that runs callback.action. The dialog argument is only null-checked.
 */
public final class DialogConfirmListener extends p.l.c.h implements p.l.b.l<DialogInterface, p.h> {
    public final DialogAction callback;
    
    @Override
    public p.h invoke(final DialogInterface dialogInterface) {
        g.e(dialogInterface, "it");
        this.callback.action.a();
        return p.h.a;
    }
    
    public DialogConfirmListener(final DialogAction callback) {
        super(1);
        this.callback = callback;
    }
}
