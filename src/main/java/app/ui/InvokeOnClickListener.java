package app.ui;

import android.view.View;

/**
 * Wrapper class for an `OnClickListener` that takes as input a callback and
 * just ignores whatever inputs a client click would provide.
 */
public final class InvokeOnClickListener implements View.OnClickListener {
    /**
     * Called on every click; the clicked view is never passed on.
     */
    public final p.l.b.a action;

    @Override
    public final void onClick(View view) {
        action.a();
    }

    public InvokeOnClickListener(p.l.b.a action) {
        this.action = action;
    }
}
