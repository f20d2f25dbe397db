/*
 * Two callbacks: one is given a folder name, the other takes nothing.
 */
package com.solvonix.theconnectplus.model.listener;

public interface CreateFolderClickListener {
    void onFolderClickListener(String folderName);
    void createFolderClickListener();
}
