/*
 * Fills LoginActivity's seven view fields from its view tree by resource id and sets them back to
 * null on unbind. The activity keeps this object as the Unbinder it releases in onDestroy.
 */
package com.qualador.spot.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run before this
    // binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;
    // Each lookup throws when the id is missing or the view has another type, so the layout must
    // hold all seven views.
    target.email = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'password'", EditText.class);
    target.signIn = Utils.findRequiredViewAsType(source, R.id.sign_in, "field 'signIn'", Button.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.go_to_register, "field 'register'", TextView.class);
    target.skip = Utils.findRequiredViewAsType(source, R.id.skip_login, "field 'skip'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.login_error, "field 'error'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of passing silently, because the target reference is cleared
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.email = null;
    target.password = null;
    target.signIn = null;
    target.register = null;
    target.skip = null;
    target.error = null;
    target.loading = null;
  }
}
