/*
 * Lists TableSpaces by their display name, one row each, and reports the tapped row's context id
 * to a TableSpaceCallback through TableSpaceClickListener. The list is kept as the reference
 * passed to the constructor, and getItemCount reads its size on each call.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.TableSpaces;

import java.util.List;

public final class TableSpaceAdapter extends RecyclerView.Adapter<TableSpaceAdapter.TableSpaceViewHolder> {

    /**
     * Stored as given, without copying; click listeners index into it by bound position.
     */
    public final List<TableSpaces> tableSpaces;
    public final TableSpaceCallback callback;

    @Override
    public TableSpaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_table_space, viewGroup, false);
        return new TableSpaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TableSpaceViewHolder holder, final int position) {
        holder.titleView.setText(tableSpaces.get(position).getAthenaContextDisplayName());
        holder.rootLayout.setOnClickListener(new TableSpaceClickListener(this, position));
    }

    public final class TableSpaceViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public TextView titleView;

        public TableSpaceViewHolder(View v) {
            super(v);

            rootLayout = v.findViewById(R.id.fullLayout);
            titleView = v.findViewById(R.id.titleTV);
        }

    }

    @Override
    public int getItemCount() {
        return tableSpaces.size();
    }

    public TableSpaceAdapter(List<TableSpaces> tableSpaces, TableSpaceCallback tableSpaceCallback) {
        this.tableSpaces = tableSpaces;
        callback = tableSpaceCallback;
    }

    /**
     * Receives the selected space's context id as an int; rows whose id is null never reach it.
     */
    public interface TableSpaceCallback {
        void onSpaceSelected(int id);
    }
}
