/*
 * Connects a CreateFolderFragmentAdapter.FolderViewHolder's folderName field to the
 * folderNameTextview TextView inside the item view passed to the constructor. Calling unbind sets
 * that field back to null.
 */
package com.solvonix.theconnectplus.view.uploadfile.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.theconnectplus.R;

public class CreateFolderFragmentAdapter$FolderViewHolder_ViewBinding implements Unbinder {
  private CreateFolderFragmentAdapter.FolderViewHolder target;

  public CreateFolderFragmentAdapter$FolderViewHolder_ViewBinding(
      CreateFolderFragmentAdapter.FolderViewHolder target, View source) {
    this.target = target;

    target.folderName = Utils.findRequiredViewAsType(source, R.id.folderNameTextview, "field 'folderName'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateFolderFragmentAdapter.FolderViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderName = null;
  }
}
