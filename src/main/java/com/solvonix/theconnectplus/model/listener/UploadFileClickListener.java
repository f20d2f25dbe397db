/*
 * A single callback with no arguments, for an upload-file click.
 */
package com.solvonix.theconnectplus.model.listener;

public interface UploadFileClickListener {
    void onUploadFileClickListener();
}
