/*
 * Fills and clears the toggle row's toggle button and label, chaining to the base binding for the
 * container.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.Utils;

import com.qualador.spot.R;

public class ToggleProfileItemViewHolder_ViewBinding extends BaseProfileViewHolder_ViewBinding {
  private ToggleProfileItemViewHolder target;

  public ToggleProfileItemViewHolder_ViewBinding(ToggleProfileItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException with the quoted field name if the row view lacks
    // the id or holds another view type.
    target.toggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'toggle'", ToggleButton.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    ToggleProfileItemViewHolder target = this.target;
    // Throws on a second unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggle = null;
    target.label = null;

    super.unbind();
  }
}
