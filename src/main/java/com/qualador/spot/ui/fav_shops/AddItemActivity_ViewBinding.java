/*
 * Finds the activity's three bound views by id under a source view and assigns them to its fields,
 * then clears those fields on unbind.
 */
package com.qualador.spot.ui.fav_shops;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;

public class AddItemActivity_ViewBinding implements Unbinder {
  private AddItemActivity target;

  public AddItemActivity_ViewBinding(AddItemActivity target) {
    // Defaults the search root to the window's decor view, the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public AddItemActivity_ViewBinding(AddItemActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or is not the expected type; the quoted text names the field in
    // that error.
    target.rv = Utils.findRequiredViewAsType(source, R.id.fav_shops_recycler, "field 'rv'", RecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search'", SearchView.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
  }

  @Override
  public void unbind() {
    AddItemActivity target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.search = null;
    target.done = null;
  }
}
