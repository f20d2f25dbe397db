package com.solvonix.theconnectplus.model;

/**
 * Enum holder for the menu type.
 */
public enum MenuType {
    /**
     * Main and sub menu levels, plus QR code and GCM notification entries.
     */
    MAIN_MENU,
    SUB_MENU,
    QR_CODE,
    GCM_NOTIFICATION
}
