package com.solvonix.theconnectplus.model.eventhelper;

/**
 * The event's own details, posted as other_details. Field names are the JSON keys.
 */
public class GeneralEventDataHelper {
    private String date;
    private String title;
    private String description;
    private String token;

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
