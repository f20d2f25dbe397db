/*
 * Binds AddRemarksFragment's seven views for ButterKnife and clears them again. The constructor
 * looks up each id in source, casts it to the field's type and assigns it, and unbind sets those
 * same fields to null. Utils.findRequiredViewAsType fails when an id is missing or has another
 * type, and names the field in its message.
 */
package com.solvonix.theconnectplus.view.remarks;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dd.morphingbutton.MorphingButton;
import com.solvonix.theconnectplus.R;

public class AddRemarksFragment_ViewBinding implements Unbinder {
  private AddRemarksFragment target;

  public AddRemarksFragment_ViewBinding(AddRemarksFragment target, View source) {
    this.target = target;

    target.upload_btn = Utils.findRequiredViewAsType(source, R.id.upload_btn, "field 'upload_btn'", MorphingButton.class);
    target.submit_btn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submit_btn'", Button.class);
    target.upload_file_name = Utils.findRequiredViewAsType(source, R.id.upload_file_name, "field 'upload_file_name'", TextView.class);
    target.cancel_previous_upload = Utils.findRequiredViewAsType(source, R.id.cancel_previous_upload, "field 'cancel_previous_upload'", ImageView.class);
    target.file_add_name_block = Utils.findRequiredViewAsType(source, R.id.file_add_name_block, "field 'file_add_name_block'", RelativeLayout.class);
    target.remarks_title = Utils.findRequiredViewAsType(source, R.id.remarks_title, "field 'remarks_title'", EditText.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", EditText.class);
  }

  @Override
  public void unbind() {
    AddRemarksFragment target = this.target;
    // target works as the bound flag: it is cleared before the fields are, so a second unbind call
    // fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upload_btn = null;
    target.submit_btn = null;
    target.upload_file_name = null;
    target.cancel_previous_upload = null;
    target.file_add_name_block = null;
    target.remarks_title = null;
    target.remarks = null;
  }
}
