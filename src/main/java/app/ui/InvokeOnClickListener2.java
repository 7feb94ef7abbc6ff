package app.ui;

import android.view.View;

/**
 * Wrapper class for an `OnClickListener` that runs a no-argument callback
 * and ignores the clicked view.
 */
public final class InvokeOnClickListener2 implements View.OnClickListener {
    /**
     * Runs the callback on each click, with the same behavior as the other wrapper.
     */
    public final p.l.b.a action;

    @Override
    public final void onClick(View view) {
        action.a();
    }

    public InvokeOnClickListener2(p.l.b.a action) {
        this.action = action;
    }
}
