package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Wrapper class for an `OnClickListener` that runs a no-argument callback
 * and ignores the clicked view.
 */
public final class InvokeOnClickListener2 implements View.OnClickListener {
    /**
     * Runs the callback on each click, with the same behavior as the other wrapper.
     */
    public final Function0 action;

    @Override
    public final void onClick(View view) {
        action.invoke();
    }

    public InvokeOnClickListener2(Function0 action) {
        this.action = action;
    }
}
