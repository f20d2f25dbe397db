package com.solvonix.theconnectplus.model.listener;

/**
 * Folder-creation result callbacks; both outcomes pass the raw response string.
 */
public interface FolderHttpListener {

    void setFolderCreateSuccess(String response);

    void setFolderCreateFailure(String response);
}
