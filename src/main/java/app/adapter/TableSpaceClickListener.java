/*
 * Reports a tapped table-space row's context id to the adapter's callback.
 */
package app.adapter;

import android.view.View;

public final class TableSpaceClickListener implements View.OnClickListener {
    private final TableSpaceAdapter adapter;
    private final int position;

    public TableSpaceClickListener(TableSpaceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        Number athenaContextId = this.adapter.tableSpaces.get(this.position).getAthenaContextId();
        // A null id means the tap does nothing; otherwise the Number is narrowed with intValue
        // before the callback.
        if (athenaContextId != null) {
            int id = athenaContextId.intValue();
            adapter.callback.onSpaceSelected(id);
        }
    }
}
