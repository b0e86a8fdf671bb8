/*
 * Binds seventeen views of a MyWishlistActivity to its fields by resource id, and clears them
 * again. A constructor looks up each view under a root view and writes it straight into the
 * activity's fields. Then unbind sets those same fields to null, so the activity no longer holds
 * its views. Bind after the layout is inflated, and call unbind at most once.
 */
package com.qualador.spot.ui.wishlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyWishlistActivity_ViewBinding implements Unbinder {
  private MyWishlistActivity target;

  @UiThread
  public MyWishlistActivity_ViewBinding(MyWishlistActivity target) {
    // The decor view is the window's top view, so every id in the activity's content can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWishlistActivity_ViewBinding(MyWishlistActivity target, View source) {
    this.target = target;

    // Each lookup fails at once, with an error naming the quoted field, if the id is missing or
    // the view has a different class. A bad layout therefore shows up at bind time, not at first
    // use.
    target.addToWishlist = Utils.findRequiredViewAsType(source, R.id.add_wishlist, "field 'addToWishlist'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.wishlist_rv, "field 'recyclerView'", RecyclerView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", LinearLayout.class);
    target.removeAll = Utils.findRequiredViewAsType(source, R.id.remove_all, "field 'removeAll'", ImageView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.viewList = Utils.findRequiredViewAsType(source, R.id.view_list, "field 'viewList'", LinearLayout.class);
    target.viewMap = Utils.findRequiredViewAsType(source, R.id.view_map, "field 'viewMap'", LinearLayout.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", ImageView.class);
    // Field names need not match ids. Here, container comes from favorite_brands_only_container
    // and toggle from favorite_only_switch.
    target.container = Utils.findRequiredViewAsType(source, R.id.favorite_brands_only_container, "field 'container'", RelativeLayout.class);
    target.toggle = Utils.findRequiredViewAsType(source, R.id.favorite_only_switch, "field 'toggle'", ToggleButton.class);
    target.favOnly = Utils.findRequiredViewAsType(source, R.id.fav_only, "field 'favOnly'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", TextView.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", TextView.class);
    target.addFirst = Utils.findRequiredViewAsType(source, R.id.add_first_brand, "field 'addFirst'", TextView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.error_label, "field 'error'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWishlistActivity target = this.target;
    // A null target means unbind has already run. A repeated call therefore fails loudly instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list mirrors the constructor's assignments one for one. A field added above must also
    // be nulled here, or the activity keeps a reference to that view after unbinding.
    target.addToWishlist = null;
    target.recyclerView = null;
    target.back = null;
    target.bottomSheet = null;
    target.removeAll = null;
    target.empty = null;
    target.viewList = null;
    target.viewMap = null;
    target.info = null;
    target.container = null;
    target.toggle = null;
    target.favOnly = null;
    target.title = null;
    target.list = null;
    target.map = null;
    target.addFirst = null;
    target.error = null;
  }
}
