package com.solvonix.theconnectplus.model;

/**
 * The page a tapped notification opens; its url already carries the token.
 */
public class GcmNotification {
    private String url;
    private String title;

    public GcmNotification(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
