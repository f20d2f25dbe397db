package com.solvonix.theconnectplus;

/**
 * The server's answer to a post, read by Gson; field names are the JSON keys.
 */
public class ServerResponseForAddEvent {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
