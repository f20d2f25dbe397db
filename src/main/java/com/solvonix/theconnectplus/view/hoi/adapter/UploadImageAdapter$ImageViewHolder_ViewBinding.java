/*
 * Binds the title text view and preview image view of an image row into its holder, and clears
 * them again. The constructor looks up each view by id in the row and stores it on the holder;
 * unbind nulls those fields and may be called only once per binding.
 */
package com.solvonix.theconnectplus.view.hoi.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.theconnectplus.R;

public class UploadImageAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private UploadImageAdapter.ImageViewHolder target;

  public UploadImageAdapter$ImageViewHolder_ViewBinding(UploadImageAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    target.imageTitle = Utils.findRequiredViewAsType(source, R.id.imageTitleTextview, "field 'imageTitle'", TextView.class);
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.imagePreview, "field 'imagePreview'", ImageView.class);
  }

  @Override
  public void unbind() {
    UploadImageAdapter.ImageViewHolder target = this.target;
    // A second unbind finds target already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageTitle = null;
    target.imagePreview = null;
  }
}
