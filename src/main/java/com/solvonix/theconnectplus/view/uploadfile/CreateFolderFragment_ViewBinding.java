/*
 * ButterKnife binding that, for a CreateFolderFragment and its root view, sets mRecyclerView to
 * the required RecyclerView with id createFolderRecyclerView and later sets it back to null.
 */
package com.solvonix.theconnectplus.view.uploadfile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.theconnectplus.R;

public class CreateFolderFragment_ViewBinding implements Unbinder {
  private CreateFolderFragment target;

  public CreateFolderFragment_ViewBinding(CreateFolderFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.createFolderRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CreateFolderFragment target = this.target;
    // Nulling target first makes unbind one-shot: a second call throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
