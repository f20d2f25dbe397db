package com.solvonix.theconnectplus.model;

/**
 * A file uploaded to a folder, known by its file name only.
 */
public class UploadFile {
    private String fileName;

    public UploadFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
