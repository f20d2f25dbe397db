package com.solvonix.theconnectplus.model.eventhelper;

import java.util.List;

/**
 * A level of a faculty with its classes and sections. Field names are the JSON keys.
 */
public class Level {
    private String levelId;
    private String name;
    private List<Class> classes;
    private List<Section> sections;

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getName() {
        return name;
    }

    public List<Class> getClasses() {
        return classes;
    }

    public void setClasses(List<Class> classes) {
        this.classes = classes;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }
}
