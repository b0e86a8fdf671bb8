/*
 * Binds a SplashActivity's video view and Facebook login button to fields by resource id, and
 * releases them again in unbind. Bind only after the activity's layout is set, and call unbind at
 * most once.
 */
package com.qualador.spot.ui.splash;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;
import com.facebook.login.widget.LoginButton;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Without an explicit root, lookups search the window's decor view, which contains the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", VideoView.class);
    target.fb_login = Utils.findRequiredViewAsType(source, R.id.fb_login, "field 'fb_login'", LoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // The stored target serves as the bound flag, so a second unbind throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mVideoView = null;
    target.fb_login = null;
  }
}
