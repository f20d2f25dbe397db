package com.solvonix.theconnectplus.model;

/**
 * Listener for the result of a menu request.
 */
public interface MenuHttpListener {
    /**
     * Success carries no data and failure carries no reason.
     */
    void setMenuSuccess();

    void setMenuFailure();
}
