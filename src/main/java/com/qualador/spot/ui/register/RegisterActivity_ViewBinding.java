/*
 * Binds the registration screen's views to fields of RegisterActivity by resource id, then
 * releases them. Each lookup in the second constructor searches the given root view and assigns
 * the result straight into the activity's field. unbind() nulls every one of those fields and the
 * stored target. It works only once per binding: a second call throws.
 */
package com.qualador.spot.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;
import com.facebook.login.widget.LoginButton;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root so the whole window hierarchy is searched. The
    // activity's content view must already be set, or the required lookups below find nothing and
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    // The target is kept only so unbind() can later clear the same activity's fields.
    this.target = target;

    // A required lookup fails with an exception if the id is missing from the root or the view is
    // not of the given class. The quoted field text is there to name the field in that error
    // message.
    target.dateBirth = Utils.findRequiredViewAsType(source, R.id.date_birth, "field 'dateBirth'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'email'", EditText.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", Button.class);
    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha_chkbx, "field 'captcha'", CheckBox.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", ImageView.class);
    target.privacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacy_policy, "field 'privacyPolicy'", TextView.class);
    target.loginInsta = Utils.findRequiredViewAsType(source, R.id.login_insta, "field 'loginInsta'", ImageView.class);
    target.loginFb = Utils.findRequiredViewAsType(source, R.id.login_fb, "field 'loginFb'", LinearLayout.class);
    target.loginGoogle = Utils.findRequiredViewAsType(source, R.id.login_google, "field 'loginGoogle'", ImageView.class);
    // Typed as the SDK's LoginButton widget rather than a plain View. The layout element with this
    // id must therefore be that widget class.
    target.loginFbBtn = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginFbBtn'", LoginButton.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingProgressBar'", ProgressBar.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", RadioGroup.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Guards against a second unbind, which would otherwise silently null fields of an activity
    // that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call hits the check above.
    this.target = null;

    // Nulling each view field drops the activity's references to the view tree once the bindings
    // are released.
    target.dateBirth = null;
    target.email = null;
    target.firstName = null;
    target.lastName = null;
    target.password = null;
    target.register = null;
    target.captcha = null;
    target.progress = null;
    target.check = null;
    target.privacyPolicy = null;
    target.loginInsta = null;
    target.loginFb = null;
    target.loginGoogle = null;
    target.loginFbBtn = null;
    target.loadingProgressBar = null;
    target.gender = null;
    target.back = null;
  }
}
