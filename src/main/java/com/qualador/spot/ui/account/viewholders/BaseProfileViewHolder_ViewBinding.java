/*
 * Fills and clears the container field shared by every profile row holder; the subclass bindings
 * call this constructor first and this unbind last.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;

public class BaseProfileViewHolder_ViewBinding implements Unbinder {
  private BaseProfileViewHolder target;

  public BaseProfileViewHolder_ViewBinding(BaseProfileViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseProfileViewHolder target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of silently running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
