/*
 * Forwards a menu row tap to the adapter's onItemClick callback, passing the row position captured
 * when the row was bound.
 */
package app.adapter;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    private final MenuAdapter adapter;
    private final int position;

    public MenuClickListener(MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        this.adapter.onItemClick.invoke(Integer.valueOf(this.position));
    }
}
