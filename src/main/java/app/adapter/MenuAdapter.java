/*
 * Displays Menu items as rows with an icon, a title and an optional trailing arrow or tick, and
 * reports row taps by position through MenuClickListener to the onItemClick callback. Items that
 * carry an image URL have their icon loaded remotely through AnalyticsConstants.loadImage, and
 * MenuIconTintAction is passed along as the action that puts back the local tinted drawable. The
 * animateNext flag makes only the next row bound after it is set play CommonUtils.animateView.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsConstants;
import app.analytics.CommonUtils;

import com.melvirex.priviaapp.App;
import com.melvirex.priviaapp.R;
import com.melvirex.priviaapp.network.model.Menu;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * When true, rows that show a forward indicator display a tick drawable in place of the arrow.
     */
    public final boolean showTick;
    public final Function1<Integer, Object> onItemClick;
    public final Context context;
    public ArrayList<Menu> items = new ArrayList<>();
    /**
     * One-shot flag, true after construction and cleared by the first bind, so a single row
     * animates until it is set again.
     */
    public boolean animateNext;


    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_menu, viewGroup, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.iconView.setImageResource(items.get(position).getDrawableLeft());

        // Visibility is set on every bind because holders are recycled and may carry GONE from an
        // earlier item.
        int visible = View.VISIBLE;

        //If we need to show the "tick" instead of the arrow, then do so
        if (items.get(position).getShowForward()) {
            if (showTick) {
                holder.arrowView.setImageResource(R.drawable.ic_tick);
            }
        } else {
            visible = View.GONE;
        }
        holder.arrowView.setVisibility(visible);


        holder.rootLayout.setOnClickListener(new MenuClickListener(this, position));
        holder.rootLayout.setContentDescription(items.get(position).getContentDescription());

        if (animateNext) {
            animateNext = false;
            CommonUtils.animateView(holder.rootLayout);
        }

        // The relative image path is appended to a fixed base address before loading.
        if (items.get(position).getImageUrl() != null) {
            AnalyticsConstants.loadImage(App.InstanceHolder.getInstance(), "https://secure.clinic.example/" + items.get(position).getImageUrl(), holder.iconView, new MenuIconTintAction(this, holder, position));
            // Clears the tints so the loaded image shows its own colours; MenuIconTintAction, when
            // run, reapplies the blue tint with the local drawable.
            holder.iconView.setBackgroundTintList(null);
            holder.iconView.setImageTintList(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class MenuViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public ImageView iconView;
        public TextView titleView;
        public ImageView arrowView;

        public MenuViewHolder(View v) {
            super(v);

            rootLayout = v.findViewById(R.id.fullLayout);
            iconView = v.findViewById(R.id.iconIV);
            titleView = v.findViewById(R.id.titleTV);
            arrowView = v.findViewById(R.id.arrowIV);
        }

    }


    @SuppressWarnings("unchecked")
    public MenuAdapter(Context ctx, boolean showTick, Function1<? super Integer, ?> onItemClick) {
        context = ctx;

        this.showTick = showTick;
        // The unchecked cast narrows the wildcard function type so the click listener can invoke
        // it with an Integer.
        this.onItemClick = (Function1<Integer, Object>) onItemClick;

        this.items = new ArrayList<>();
        this.animateNext = true;
    }
}
