/*
 * Dismisses a dialog and then runs a follow-up action when a view is clicked. Kinds 0 and 1 behave
 * the same: they cast target to Dialog and dismiss it, then invoke callback as a no-argument
 * Kotlin function. The callback therefore always runs after the dialog is already dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DialogDismissListener implements View.OnClickListener {
    // Selects which of the bundled click handlers this instance runs.
    public final int kind;
    public final Object target;
    public final Object callback;

    @Override
    public final void onClick(View it) {
        Dialog dialog;
        switch (this.kind) {
            case 0:
                dialog = (Dialog) this.target;
                dialog.dismiss();
                ((Function0) this.callback).invoke();
                break;
            case 1:
                dialog = (Dialog) this.target;
                dialog.dismiss();
                ((Function0) this.callback).invoke();
                break;
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }

    }

    /**
     * target must be a Dialog and callback a Function0, or the casts in onClick throw
     * ClassCastException.
     */
    public DialogDismissListener(int kind, Object target, Object callback) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }
}
