/*
 * Adds one tab for each of the active user's main menus that has no children. The same menus go
 * into mLeafMenus in the same order, so a tab's position is also the index of its menu. Selecting
 * a tab swaps a WebViewFragment for that menu into the child container. The first tab is selected
 * only after the listener is attached, so its page loads at once.
 */
package com.solvonix.theconnectplus.view.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.MainMenu;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.MasterFragment;
import com.solvonix.theconnectplus.view.home.WebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A home view with a tab for each of the active user's leaf main menus, showing that menu's page.
 */
public class TabViewFragment extends MasterFragment {

    /**
     * Parallel to the tabs: entry i is the menu shown by tab i, which showPage relies on.
     */
    private final List<MainMenu> mLeafMenus = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_view, container, false);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        for (MainMenu menu : Util.getCurrentActiveUser().getUserMainMenu()) {
            if (!menu.isChildren()) {
                mLeafMenus.add(menu);
                // Passing false keeps the tab unselected as it is added; the selection happens
                // later, once the listener can react to it.
                tabLayout.addTab(tabLayout.newTab().setText(menu.getName()), false);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (!mLeafMenus.isEmpty()) {
            // Selecting after the listener is attached fires onTabSelected for position 0; the
            // guard avoids calling select on a null tab when there are no leaf menus.
            tabLayout.getTabAt(0).select();
        }
        return view;
    }

    private void showPage(int position) {
        // The child fragment manager ties the page to this fragment, and replace removes the
        // previous tab's page. commitAllowingStateLoss lets a switch commit even after state was
        // saved, at the cost of that change not being restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.tabContainer, WebViewFragment.newInstance(mLeafMenus.get(position)))
                .commitAllowingStateLoss();
    }
}
