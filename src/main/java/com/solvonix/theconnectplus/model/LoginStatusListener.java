package com.solvonix.theconnectplus.model;

/**
 * Listener for the result of a login.
 */
public interface LoginStatusListener {
    /**
     * Called once login succeeds; a failure goes to setLoginFailure with its reason.
     */
    void setLoginSuccess();

    void setLoginFailure(LoginFailure loginFailure);
}
