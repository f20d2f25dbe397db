package com.solvonix.theconnectplus.model.eventhelper;

/**
 * A section of a level. Field names are the JSON keys.
 */
public class Section {
    private String sectionId;
    private String name;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getName() {
        return name;
    }
}
