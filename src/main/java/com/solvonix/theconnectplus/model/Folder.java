package com.solvonix.theconnectplus.model;

/**
 * A folder created on the server, known by its name only.
 */
public class Folder {
    private String name;

    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
