package com.solvonix.theconnectplus.model;

/**
 * The status and reason of a refused login, as the server sent them.
 */
public class LoginFailure {
    private String status;
    private String reason;

    public LoginFailure(String status, String reason) {
        this.status = status;
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
