package com.solvonix.theconnectplus.model.filterstudenthelper;

/**
 * One student of the filtered list, read and written by Gson; selected marks the checked rows.
 */
public class StudentsHelper {
    private String name;
    private String rollNo;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getRollNo() {
        return rollNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
