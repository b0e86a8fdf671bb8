/*
 * Binds the activity's annotated view fields to views found by id and clears them again on unbind.
 * The one-argument constructor searches the window's decor view; the two-argument one searches any
 * root view it is given. Each lookup is required, so a missing id or a wrong view type fails at
 * bind time with the field name in the message.
 */
package com.qualador.spot.ui.fav_shops;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;

public class SingleShopActivity_ViewBinding implements Unbinder {
  private SingleShopActivity target;

  @UiThread
  public SingleShopActivity_ViewBinding(SingleShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleShopActivity_ViewBinding(SingleShopActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImageContainer, "field 'profileImage'", RelativeLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error_label, "field 'error'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SingleShopActivity target = this.target;
    // A second unbind throws, because the first call nulls target; callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views and makes later uses see null instead of stale views.
    target.toolbar = null;
    target.searchIcon = null;
    target.searchView = null;
    target.title = null;
    target.profileImage = null;
    target.back = null;
    target.error = null;
  }
}
