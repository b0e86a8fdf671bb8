/*
 * Binds the recyclerView field of ProfileActivity2 on top of the bindings the parent class makes,
 * and clears that field again on unbind.
 */
package com.qualador.spot.ui.account;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.qualador.spot.R;

public class ProfileActivity2_ViewBinding extends ProfileActivity_ViewBinding {
  private ProfileActivity2 target;

  public ProfileActivity2_ViewBinding(ProfileActivity2 target) {
    // When no view is given, the window's decor view serves as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity2_ViewBinding(ProfileActivity2 target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileActivity2 target = this.target;
    // A second call to unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
