package com.solvonix.theconnectplus.model;

/**
 * Listener for clicks on a sub menu entry.
 */
public interface SubMenuClickListener {
    /**
     * Receives the tapped sub menu together with its position.
     */
    void setSubMenuClicked(SubMenu subMenu, int position);
}
