/*
 * An abstract RecyclerView adapter over menu groups. Its final onBindViewHolder takes the group at
 * the position and lets the subclass bind the group's own views. It then gives the holder's nested
 * RecyclerView a new item adapter from createMenuItemAdapter. The MenuClickManager passed to the
 * constructor is handed to every item adapter it creates.
 */
package co.tallato.widgets.dynamicmenu;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.tallato.R;
import co.tallato.sdk.model.menu.MenuGroup;
import co.tallato.sdk.model.menu.MenuItem;

/**
 * The groups of a configured menu; each group lists its items through the adapter that
 * {@link #createMenuItemAdapter} makes.
 */
public abstract class AbstractMenuGroupAdapter<GH extends AbstractMenuGroupAdapter.AbstractMenuGroupHolder,
        IH extends AbstractMenuItemAdapter.AbstractMenuItemHolder> extends RecyclerView.Adapter<GH> {

    protected final Context context;
    private final MenuClickManager menuClickManager;
    private List<MenuGroup> menuGroups = new ArrayList<>();

    public AbstractMenuGroupAdapter(Context context, MenuClickManager menuClickManager) {
        this.context = context;
        this.menuClickManager = menuClickManager;
    }

    public void setMenuGroups(List<MenuGroup> menuGroups) {
        // The given list is kept as is, not copied, and all rows are redrawn; a null list fails in
        // getItemCount.
        this.menuGroups = menuGroups;
        notifyDataSetChanged();
    }

    protected abstract void onBindViewHolder(GH groupHolder, int position, MenuGroup menuGroup);

    protected abstract AbstractMenuItemAdapter<IH> createMenuItemAdapter(Context context, MenuClickManager clickManager,
                                                                         List<MenuItem> menuItems);

    @Override
    public final void onBindViewHolder(@NonNull GH groupHolder, int position) {
        MenuGroup menuGroup = menuGroups.get(position);
        onBindViewHolder(groupHolder, position, menuGroup);
        // Because a new item adapter is made on every bind, a recycled group row never shows its
        // previous group's items.
        groupHolder.menuItemsRecyclerView.setAdapter(
                createMenuItemAdapter(context, menuClickManager, menuGroup.getMenuItems()));
    }

    @Override
    public int getItemCount() {
        return menuGroups.size();
    }

    public static class AbstractMenuGroupHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.menuItemsRecyclerView)
        RecyclerView menuItemsRecyclerView;

        public AbstractMenuGroupHolder(View itemView) {
            super(itemView);
            // Binding here fills menuItemsRecyclerView before any bind reads it.
            ButterKnife.bind(this, itemView);
        }
    }
}
