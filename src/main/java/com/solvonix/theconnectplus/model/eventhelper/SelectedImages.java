package com.solvonix.theconnectplus.model.eventhelper;

/**
 * One posted image, Base64 encoded in img.
 */
public class SelectedImages {
    private String img;

    public void setImg(String img) {
        this.img = img;
    }
}
