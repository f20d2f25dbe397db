package com.solvonix.theconnectplus.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

/**
 * A drawer entry: a main menu with its sub menus as the children of the expandable list.
 */
public class NavMenuData implements ParentListItem {
    private MainMenu mainMenu;
    private List<SubMenu> subMenuList;

    public NavMenuData(MainMenu mainMenu, List<SubMenu> subMenuList) {
        this.mainMenu = mainMenu;
        this.subMenuList = subMenuList;
    }

    public MainMenu getMainMenu() {
        return mainMenu;
    }

    @Override
    public List<SubMenu> getChildItemList() {
        return subMenuList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
