/*
 * Binds NavHomeActivity's rootLinearLayout field to the view with that id, and clears it on
 * unbind. The one-argument constructor searches the activity window's decor view, so it has to be
 * called after the content view is set. Calling unbind twice throws.
 */
package com.solvonix.theconnectplus.view.drawer;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvonix.theconnectplus.R;

public class NavHomeActivity_ViewBinding implements Unbinder {
  private NavHomeActivity target;

  @UiThread
  public NavHomeActivity_ViewBinding(NavHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NavHomeActivity_ViewBinding(NavHomeActivity target, View source) {
    this.target = target;

    target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLinearLayout = null;
  }
}
