package com.solvonix.theconnectplus.model.eventhelper;

import java.util.List;

/**
 * A faculty of the dropdown data with its levels; also the class filter that is posted. Field
 * names are the JSON keys.
 */
public class EventActivitiesDropDownHelper {
    private String id;
    private String name;
    private List<Level> levels;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public List<Level> getLevels() {
        return levels;
    }

    public void setLevels(List<Level> levels) {
        this.levels = levels;
    }
}
