package com.solvonix.theconnectplus.model.eventhelper;

/**
 * A class of a level. Field names are the JSON keys.
 */
public class Class {
    private String classId;
    private String name;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }
}
