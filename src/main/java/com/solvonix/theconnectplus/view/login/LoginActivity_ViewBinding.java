/*
 * Connects the activity's loginButton view to loginButtonClick through a debouncing click
 * listener; unbind detaches that listener and drops both references.
 */
package com.solvonix.theconnectplus.view.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvonix.theconnectplus.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginButton;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout has no loginButton, and the text names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'loginButtonClick'");
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, since the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    loginButton.setOnClickListener(null);
    loginButton = null;
  }
}
