/*
 * Connects an UploadFileFragmentAdapter.FileViewHolder's folderName field to the
 * folderNameTextview TextView in the item view. Calling unbind sets that field back to null.
 */
package com.solvonix.theconnectplus.view.uploadfile.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.theconnectplus.R;

public class UploadFileFragmentAdapter$FileViewHolder_ViewBinding implements Unbinder {
  private UploadFileFragmentAdapter.FileViewHolder target;

  public UploadFileFragmentAdapter$FileViewHolder_ViewBinding(
      UploadFileFragmentAdapter.FileViewHolder target, View source) {
    this.target = target;

    target.folderName = Utils.findRequiredViewAsType(source, R.id.folderNameTextview, "field 'folderName'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadFileFragmentAdapter.FileViewHolder target = this.target;
    // Clearing twice throws, because the first unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderName = null;
  }
}
