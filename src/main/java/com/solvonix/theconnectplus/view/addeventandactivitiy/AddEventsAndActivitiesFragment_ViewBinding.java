/*
 * Binds the fragment's view fields to the views under a given root view, and clears them again.
 * The constructor looks up each id in the source view, checks that it has the expected widget
 * type, and assigns it straight onto the fragment's field. unbind later sets every one of those
 * fields to null and drops the reference to the fragment. The constructor must run before the
 * fragment touches any bound field, and each binding instance can be unbound only once, since a
 * second call throws.
 */
package com.solvonix.theconnectplus.view.addeventandactivitiy;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.theconnectplus.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class AddEventsAndActivitiesFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings are already
   * gone, which is how a repeated unbind is caught.
   */
  private AddEventsAndActivitiesFragment target;

  @UiThread
  public AddEventsAndActivitiesFragment_ViewBinding(AddEventsAndActivitiesFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from source or the view is not of the given
    // class, and the quoted field description names the field in that failure message, so a layout
    // change that drops or retypes a view breaks here at bind time.
    target.expand_filter = Utils.findRequiredViewAsType(source, R.id.expand_filter, "field 'expand_filter'", LinearLayout.class);
    target.expand_description = Utils.findRequiredViewAsType(source, R.id.expand_description, "field 'expand_description'", LinearLayout.class);
    target.expand_attachment = Utils.findRequiredViewAsType(source, R.id.expand_attachment, "field 'expand_attachment'", LinearLayout.class);
    target.expand_studentlist = Utils.findRequiredViewAsType(source, R.id.expand_studentlist, "field 'expand_studentlist'", LinearLayout.class);
    target.expand_filter_img = Utils.findRequiredViewAsType(source, R.id.expand_filter_img, "field 'expand_filter_img'", ImageView.class);
    target.expand_description_img = Utils.findRequiredViewAsType(source, R.id.expand_description_img, "field 'expand_description_img'", ImageView.class);
    target.expand_attachment_img = Utils.findRequiredViewAsType(source, R.id.expand_attachment_img, "field 'expand_attachment_img'", ImageView.class);
    target.expand_studentlist_img = Utils.findRequiredViewAsType(source, R.id.expand_studentlist_img, "field 'expand_studentlist_img'", ImageView.class);
    target.filter_content = Utils.findRequiredViewAsType(source, R.id.filter_content, "field 'filter_content'", LinearLayout.class);
    target.description_content = Utils.findRequiredViewAsType(source, R.id.description_content, "field 'description_content'", LinearLayout.class);
    target.attachment_content = Utils.findRequiredViewAsType(source, R.id.attachment_content, "field 'attachment_content'", LinearLayout.class);
    target.studentlist_content = Utils.findRequiredViewAsType(source, R.id.studentlist_content, "field 'studentlist_content'", LinearLayout.class);
    target.spinner1 = Utils.findRequiredViewAsType(source, R.id.spinner1, "field 'spinner1'", MaterialSpinner.class);
    target.spinner2 = Utils.findRequiredViewAsType(source, R.id.spinner2, "field 'spinner2'", MaterialSpinner.class);
    target.spinner3 = Utils.findRequiredViewAsType(source, R.id.spinner3, "field 'spinner3'", MaterialSpinner.class);
    target.spinner4 = Utils.findRequiredViewAsType(source, R.id.spinner4, "field 'spinner4'", MaterialSpinner.class);
    target.date_ad = Utils.findRequiredViewAsType(source, R.id.date_ad, "field 'date_ad'", EditText.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    target.attachement = Utils.findRequiredViewAsType(source, R.id.attachement, "field 'attachement'", ImageView.class);
    // gallary_image is the one optional lookup: if the layout lacks this id, the field is left
    // null instead of failing, so fragment code has to null-check it.
    target.gallary_image = Utils.findOptionalViewAsType(source, R.id.gallary_image, "field 'gallary_image'", FrameLayout.class);
    // Field names and ids differ here: mRecycleview comes from recycler_view and
    // mRecycleview_image from recycler_view_image; the description string follows the field name,
    // not the id.
    target.mRecycleview = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycleview'", RecyclerView.class);
    target.mRecycleview_image = Utils.findRequiredViewAsType(source, R.id.recycler_view_image, "field 'mRecycleview_image'", RecyclerView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
    target.student_row = Utils.findRequiredViewAsType(source, R.id.student_row, "field 'student_row'", RelativeLayout.class);
    target.select_all = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'select_all'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the member into a local lets the method null the member first and still reach the
    // fragment's fields below.
    AddEventsAndActivitiesFragment target = this.target;
    // A second unbind on the same instance lands here because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block, any access to these fields from the fragment gets null, so view work after
    // unbind has to be guarded.
    target.expand_filter = null;
    target.expand_description = null;
    target.expand_attachment = null;
    target.expand_studentlist = null;
    target.expand_filter_img = null;
    target.expand_description_img = null;
    target.expand_attachment_img = null;
    target.expand_studentlist_img = null;
    target.filter_content = null;
    target.description_content = null;
    target.attachment_content = null;
    target.studentlist_content = null;
    target.spinner1 = null;
    target.spinner2 = null;
    target.spinner3 = null;
    target.spinner4 = null;
    target.date_ad = null;
    target.title = null;
    target.description = null;
    target.attachement = null;
    target.gallary_image = null;
    target.mRecycleview = null;
    target.mRecycleview_image = null;
    target.submit = null;
    target.cancel = null;
    target.student_row = null;
    target.select_all = null;
  }
}
