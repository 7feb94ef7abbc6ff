/*
 * A no-argument function that MenuAdapter passes alongside a remote icon load. When invoked, it
 * puts the item's local drawable back on the icon and tints it with the priviaBlue colour. This
 * undoes the null tints MenuAdapter applies right after starting the load.
 */
package app.adapter;

import androidx.core.content.ContextCompat;

import com.melvirex.priviaapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MenuIconTintAction extends Lambda<Unit> implements Function0<Unit> {

    private final MenuAdapter adapter;
    private final MenuAdapter.MenuViewHolder holder;
    private final int position;

    @Override
    public final Unit invoke() {
        holder.iconView.setImageResource(adapter.items.get(position).getDrawableLeft());
        holder.iconView.setImageTintList(ContextCompat.getColorStateList(adapter.context, R.color.priviaBlue));

        return Unit.INSTANCE;
    }

    public MenuIconTintAction(MenuAdapter adapter, MenuAdapter.MenuViewHolder holder, int position) {
        // Arity 0 matches the Function0 interface that this lambda implements.
        super(0);
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

}
