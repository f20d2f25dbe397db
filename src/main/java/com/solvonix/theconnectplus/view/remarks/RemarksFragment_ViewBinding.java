/*
 * Binds RemarksFragment's four views for ButterKnife by id in the constructor and sets them to
 * null in unbind. A second unbind call throws, because target has already been cleared.
 */
package com.solvonix.theconnectplus.view.remarks;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.view.VideoEnabledWebView;

public class RemarksFragment_ViewBinding implements Unbinder {
  private RemarksFragment target;

  public RemarksFragment_ViewBinding(RemarksFragment target, View source) {
    this.target = target;

    // The id about_web_view fills mWebView; since the id and field names differ, a lookup failure
    // reports the field name given here.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.about_web_view, "field 'mWebView'", VideoEnabledWebView.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.errorTextView, "field 'mErrorTextView'", TextView.class);
    target.feedback_btn = Utils.findRequiredViewAsType(source, R.id.feedback_btn, "field 'feedback_btn'", Button.class);
    target.webview_layout = Utils.findRequiredViewAsType(source, R.id.webview_layout, "field 'webview_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RemarksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mErrorTextView = null;
    target.feedback_btn = null;
    target.webview_layout = null;
  }
}
