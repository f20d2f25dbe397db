/*
 * Carries one list of SelectedImages, set and read as the same reference.
 */
package com.solvonix.theconnectplus.model.eventhelper;

import java.util.List;

public class ImageHelper {
    List<SelectedImages> imagesList;

    public List<SelectedImages> getImagesList() {
        return imagesList;
    }

    public void setImagesList(List<SelectedImages> imagesList) {
        this.imagesList = imagesList;
    }
}
