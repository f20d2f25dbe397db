/*
 * Pairs a menu name with a web URL and travels with a position through
 * onNavigationDrawerItemSelected to the host activity; both fields can be changed through setters.
 */
package com.solvonix.theconnectplus.view.drawer;

public class NavigationItem {
    private String menuName;
    private String webUrl;

    public NavigationItem(String menuName, String webUrl) {
        this.menuName = menuName;
        this.webUrl = webUrl;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
