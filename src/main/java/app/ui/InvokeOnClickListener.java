package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Wrapper class for an `OnClickListener` that takes as input a callback and
 * just ignores whatever inputs a client click would provide.
 */
public final class InvokeOnClickListener implements View.OnClickListener {
    /**
     * Called on every click; the clicked view is never passed on.
     */
    public final Function0 action;

    @Override
    public final void onClick(View view) {
        action.invoke();
    }

    public InvokeOnClickListener(Function0 action) {
        this.action = action;
    }
}
