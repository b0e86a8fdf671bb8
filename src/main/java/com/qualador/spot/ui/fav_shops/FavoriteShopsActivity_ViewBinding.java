/*
 * Binds five views of FavoriteShopsActivity. The constructor looks each one up by id in source
 * (the window's decor view by default) and assigns it to the matching field;
 * findRequiredViewAsType throws when a view is missing or has another type. unbind sets every
 * field back to null and can run only once.
 */
package com.qualador.spot.ui.fav_shops;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;

public class FavoriteShopsActivity_ViewBinding implements Unbinder {
  private FavoriteShopsActivity target;

  @UiThread
  public FavoriteShopsActivity_ViewBinding(FavoriteShopsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoriteShopsActivity_ViewBinding(FavoriteShopsActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fav_shops_recycler, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add_brand, "field 'add'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    FavoriteShopsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.title = null;
    target.edit = null;
    target.add = null;
    target.back = null;
  }
}
