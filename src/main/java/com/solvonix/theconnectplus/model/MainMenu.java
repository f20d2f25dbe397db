/*
 * Stores one main menu entry as an ActiveAndroid row in the MainMenu table, linked to its owning
 * User, with a name, an icon, a URL and a flag for whether it has children. Sub menu rows point
 * back at it through their MainMenu column, which getSubMenuByMainMenu follows. The selected flag
 * is kept only in memory.
 */
package com.solvonix.theconnectplus.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "MainMenu")
public class MainMenu extends Model{


    /**
     * Saved as a reference to the User row, under the column name User.
     */
    @Column(name = "User")
    User user;

    @Column
    String name;

    @Column
    boolean isChildren;

    @Column
    String icon;

    @Column
    String url;

    /**
     * Has no Column annotation, so it is never saved; rows read back from the table start with
     * false.
     */
    boolean isSelected;

    /**
     * ActiveAndroid builds objects through this no-argument constructor when it loads rows.
     */
    public MainMenu(){
        super();
    }

    /**
     * Argument order matters: url comes before icon here, while the other constructors take only
     * an icon.
     */
    public MainMenu(User user, String name, boolean isChildren, String url, String icon){
        super();
        this.user = user;
        this.name = name;
        this.isChildren = isChildren;
        this.url = url;
        this.icon = icon;
    }

    public MainMenu(User user, String name, boolean isChildren, String icon, boolean isSelected){
        super();
        this.user = user;
        this.name = name;
        this.isChildren = isChildren;
        this.icon = icon;
        this.isSelected = isSelected;
    }
    public MainMenu(User user, String name, boolean isChildren, String icon){
        super();
        this.user = user;
        this.name = name;
        this.isChildren = isChildren;
        this.icon = icon;
    }

    /**
     * Loads every MainMenu row in the table, whichever user it belongs to.
     */
    public static List<MainMenu> getAll() {
        return new Select().from(MainMenu.class).execute();
    }

    public List<SubMenu> getSubMenuByMainMenu(){
        // Returns the SubMenu rows whose MainMenu column refers to this row.
        return getMany(SubMenu.class, "MainMenu");
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChildren() {
        return isChildren;
    }

    public void setChildren(boolean children) {
        isChildren = children;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
