package com.solvonix.theconnectplus.model;

import android.graphics.Bitmap;

/**
 * A picked image waiting to be posted: its file name and a scaled preview bitmap.
 */
public class UploadImage {
    private String fileName;
    private Bitmap bitmap;

    public UploadImage(String fileName, Bitmap bitmap) {
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
