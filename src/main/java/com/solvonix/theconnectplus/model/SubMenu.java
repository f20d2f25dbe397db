/*
 * Holds one drawer sub menu that ActiveAndroid stores as a row of the SubMenu table, linked to its
 * MainMenu through the MainMenu column. getAll reads every stored row with no filter or ordering.
 * isSelected has no @Column, so it is kept only in memory and is false on every row that getAll
 * loads.
 */
package com.solvonix.theconnectplus.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Stored by ActiveAndroid in the SubMenu table; each row refers to its parent MainMenu.
 */
@Table(name = "SubMenu")
public class SubMenu extends Model {

    /**
     * The name is given so that the column is called MainMenu; the other columns take their field
     * names.
     */
    @Column(name = "MainMenu")
    MainMenu mainMenu;

    @Column
    String name;

    @Column
    boolean isChildren;

    @Column
    String icon;

    @Column
    String url;

    boolean isSelected;

    public SubMenu() {
        super();
    }

    public SubMenu(MainMenu mainMenu, String name, boolean isChildren, String url, String icon) {
        super();
        this.mainMenu = mainMenu;
        this.name = name;
        this.isChildren = isChildren;
        this.url = url;
        this.icon = icon;
    }

    /**
     * This constructor leaves url null, so getUrl returns null for rows made this way.
     */
    public SubMenu(MainMenu mainMenu, String name, boolean isChildren, String icon) {
        super();
        this.mainMenu = mainMenu;
        this.name = name;
        this.isChildren = isChildren;
        this.icon = icon;
    }

    public static List<SubMenu> getAll() {
        return new Select().from(SubMenu.class).execute();
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
