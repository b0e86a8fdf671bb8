/*
 * Fills and clears the eight view fields of the two-line row, chaining to the base binding so the
 * container is filled first and cleared last.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.qualador.spot.R;

public class DoubleProfileItemViewHolder_ViewBinding extends BaseProfileViewHolder_ViewBinding {
  private DoubleProfileItemViewHolder target;

  public DoubleProfileItemViewHolder_ViewBinding(DoubleProfileItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.secondaryLabel = Utils.findRequiredViewAsType(source, R.id.secondary_label, "field 'secondaryLabel'", TextView.class);
    target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", RelativeLayout.class);
    // The field actionImage is looked up under R.id.action_img_resource; the quoted field name
    // goes into the error thrown when the id is missing or the view has another type.
    target.actionImage = Utils.findRequiredViewAsType(source, R.id.action_img_resource, "field 'actionImage'", ImageView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.action_text, "field 'actionText'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", ImageView.class);
    target.labelIcon = Utils.findRequiredViewAsType(source, R.id.labelIcon, "field 'labelIcon'", ImageView.class);
    target.line = Utils.findRequiredViewAsType(source, R.id.line, "field 'line'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DoubleProfileItemViewHolder target = this.target;
    // The target field doubles as the bound flag: null means unbind already ran, and a second call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.secondaryLabel = null;
    target.action = null;
    target.actionImage = null;
    target.actionText = null;
    target.info = null;
    target.labelIcon = null;
    target.line = null;

    // The base unbind runs after these fields are cleared and checks its own separate target
    // reference, which is still set at this point.
    super.unbind();
  }
}
