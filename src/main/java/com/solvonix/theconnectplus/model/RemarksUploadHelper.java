/*
 * Holds the file name, file path, remarks, title and token for one remarks upload in static
 * fields. Every part of the process therefore reads and writes the same single set of values. Each
 * value starts as an empty string and keeps the last value set until it is overwritten.
 */
package com.solvonix.theconnectplus.model;

public class RemarksUploadHelper {
    private static String fileName = "";

    public static String getFileName() {
        return fileName;
    }
    public static void setFileName(String filename) {
        fileName = filename;
    }

    private static String filePath = "";

    public static String getFilePath() {
        return filePath;
    }
    public static void setFilePath(String path) {
        filePath = path;
    }

    private static String remarks = "";

    public static String getRemarks() {
        return remarks;
    }
    public static void setRemarks(String rem) {
        remarks = rem;
    }

    private static String title = "";

    public static String getTitle() {
        return title;
    }
    public static void setTitle(String ttl) {
        title = ttl;
    }

    private static String  token = "";

    public static String getToken() {
        return token;
    }
    public static void setToken(String tk) {
        token = tk;
    }
}
