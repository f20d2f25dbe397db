/*
 * The ExpandableRecyclerAdapter base keeps the parent list and flattens expanded parents and their
 * children into one row list; this class only inflates and binds the two row types. Selection is
 * drawn from the isSelected flags on MainMenu and SubMenu. After changing those flags, the owner
 * must notify the adapter so the rows are drawn again. mSubMenuClickListener must be assigned
 * before any child row is tapped.
 */
package com.solvonix.theconnectplus.view.drawer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.NavMenuData;
import com.solvonix.theconnectplus.model.SubMenu;
import com.solvonix.theconnectplus.model.SubMenuClickListener;

import java.util.List;

/**
 * Drawer list: a row per main menu, which expands into a row per sub menu. A parent's click is
 * reported through the expand listener, a child's to mSubMenuClickListener with its adapter
 * position.
 */
public class NavListAdapter extends ExpandableRecyclerAdapter<NavListAdapter.MenuViewHolder, NavListAdapter.SubMenuViewHolder> {

    /**
     * The constructor does not set this public field; a child click while it is still null throws
     * NullPointerException.
     */
    public SubMenuClickListener mSubMenuClickListener;
    private LayoutInflater mInflater;

    public NavListAdapter(Context context, List<NavMenuData> navMenuDataList) {
        super(navMenuDataList);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public MenuViewHolder onCreateParentViewHolder(ViewGroup parent) {
        return new MenuViewHolder(mInflater.inflate(R.layout.nav_menu_parent_row, parent, false));
    }

    @Override
    public SubMenuViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new SubMenuViewHolder(mInflater.inflate(R.layout.nav_menu_child_row, parent, false));
    }

    @Override
    public void onBindParentViewHolder(MenuViewHolder holder, int position, ParentListItem parentListItem) {
        // The cast holds because the constructor accepts only NavMenuData items.
        NavMenuData data = (NavMenuData) parentListItem;
        holder.menuNameTextView.setText(data.getMainMenu().getName());
        // The selected state is set on every bind, so a recycled row does not keep the state of
        // the row it showed before.
        holder.itemView.setSelected(data.getMainMenu().isSelected());
    }

    @Override
    public void onBindChildViewHolder(final SubMenuViewHolder holder, int position, Object childListItem) {
        final SubMenu subMenu = (SubMenu) childListItem;
        holder.subMenuNameTextView.setText(subMenu.getName());
        holder.itemView.setSelected(subMenu.isSelected());
        // The listener is set again on each bind so it closes over the current subMenu, not that
        // of a recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time and counts parent and child rows in the
                // flattened list, so it is not an index into the parent's sub menu list. It can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                mSubMenuClickListener.setSubMenuClicked(subMenu, holder.getAdapterPosition());
            }
        });
    }

    public static class MenuViewHolder extends ParentViewHolder {
        TextView menuNameTextView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds reuse the view instead of searching the row
            // again.
            menuNameTextView = (TextView) itemView.findViewById(R.id.menuNameTextView);
        }
    }

    public static class SubMenuViewHolder extends ChildViewHolder {
        TextView subMenuNameTextView;

        public SubMenuViewHolder(View itemView) {
            super(itemView);
            subMenuNameTextView = (TextView) itemView.findViewById(R.id.subMenuNameTextView);
        }
    }
}
