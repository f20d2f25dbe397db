package com.solvonix.theconnectplus.model.listener;

/**
 * Folder-creation result callbacks: the new folder's name, or the error message.
 */
public interface FolderHttpListener {

    void setFolderCreateSuccess(String folderName);

    void setFolderCreateFailure(String errorMessage);
}
