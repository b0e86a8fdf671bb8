/*
 * Looks up MainActivity's sixteen view fields by resource id in its view tree, including the
 * SpotFilter and the toolbar. It sets all of them back to null on unbind, the same pattern
 * LoginActivity_ViewBinding follows.
 */
package com.qualador.spot.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;
import com.qualador.spotfilter.filter.SpotFilter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Roots the lookups at the window's decor view, so the content view has to be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // The target is kept only so that unbind can reach the same activity's fields.
    this.target = target;

    // Every lookup except fabBorder also checks the view's class and throws on a missing id or a
    // type mismatch, so a layout change must keep each id and its type.
    target.filter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filter'", SpotFilter.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.profileImageContainer, "field 'profile'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.stickyHeader = Utils.findRequiredViewAsType(source, R.id.stickyHeader, "field 'stickyHeader'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", RelativeLayout.class);
    target.loadingGif = Utils.findRequiredViewAsType(source, R.id.loading_gif, "field 'loadingGif'", ImageView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab_location, "field 'fab'", FloatingActionButton.class);
    // Bound without a type check, so any view with this id is accepted.
    target.fabBorder = Utils.findRequiredView(source, R.id.fab_border, "field 'fabBorder'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingText'", TextView.class);
    target.errorLabel = Utils.findRequiredViewAsType(source, R.id.error_label, "field 'errorLabel'", LinearLayout.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws; clearing target before the fields is what marks the binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be collected even while the activity object is still
    // referenced.
    target.filter = null;
    target.searchView = null;
    target.title = null;
    target.searchIcon = null;
    target.profile = null;
    target.recyclerView = null;
    target.stickyHeader = null;
    target.container = null;
    target.toolbar = null;
    target.loadingContainer = null;
    target.loadingGif = null;
    target.fab = null;
    target.fabBorder = null;
    target.loadingText = null;
    target.errorLabel = null;
    target.errorText = null;
  }
}
