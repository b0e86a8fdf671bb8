/*
 * Fills and clears the segmented group, its three radio buttons and the info image, chaining to
 * the base binding for the container.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.internal.Utils;

import com.qualador.spot.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SegmentsProfileItemViewHolder_ViewBinding extends BaseProfileViewHolder_ViewBinding {
  private SegmentsProfileItemViewHolder target;

  public SegmentsProfileItemViewHolder_ViewBinding(SegmentsProfileItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Like the other lookups, this throws IllegalStateException if R.id.segmented_group is missing
    // or is not a SegmentedGroup.
    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.segmented_group, "field 'segmentedGroup'", SegmentedGroup.class);
    target.option1 = Utils.findRequiredViewAsType(source, R.id.option1, "field 'option1'", RadioButton.class);
    target.option2 = Utils.findRequiredViewAsType(source, R.id.option2, "field 'option2'", RadioButton.class);
    target.option3 = Utils.findRequiredViewAsType(source, R.id.option3, "field 'option3'", RadioButton.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", ImageView.class);
  }

  @Override
  public void unbind() {
    SegmentsProfileItemViewHolder target = this.target;
    // A cleared target means unbind already ran; throwing here keeps a second call from reaching
    // the base unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.segmentedGroup = null;
    target.option1 = null;
    target.option2 = null;
    target.option3 = null;
    target.info = null;

    super.unbind();
  }
}
