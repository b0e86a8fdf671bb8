/*
 * Fills and clears the one-line row's label, after the base binding fills the container and before
 * it clears it.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.qualador.spot.R;

public class SingleLineItemViewHolder_ViewBinding extends BaseProfileViewHolder_ViewBinding {
  private SingleLineItemViewHolder target;

  public SingleLineItemViewHolder_ViewBinding(SingleLineItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
  }

  @Override
  public void unbind() {
    SingleLineItemViewHolder target = this.target;
    // A repeated unbind throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;

    super.unbind();
  }
}
