/*
 * Fills the counter row's seven view fields from the row view after the base binding fills the
 * container, and clears them in unbind before the base clears its own.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.qualador.spot.R;

public class CounterProfileViewHolder_ViewBinding extends BaseProfileViewHolder_ViewBinding {
  private CounterProfileViewHolder target;

  public CounterProfileViewHolder_ViewBinding(CounterProfileViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Field names and ids differ here, for example image comes from R.id.img and number from
    // R.id.num_text, so the quoted name in each error message is the field, not the id.
    target.image = Utils.findRequiredViewAsType(source, R.id.img, "field 'image'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.numberContainer = Utils.findRequiredViewAsType(source, R.id.number_container, "field 'numberContainer'", RelativeLayout.class);
    target.offline = Utils.findRequiredViewAsType(source, R.id.offline, "field 'offline'", ImageView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.num_text, "field 'number'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", ImageView.class);
  }

  @Override
  public void unbind() {
    CounterProfileViewHolder target = this.target;
    // Once unbind has run, target is null and this check throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.label = null;
    target.progressBar = null;
    target.numberContainer = null;
    target.offline = null;
    target.number = null;
    target.info = null;

    super.unbind();
  }
}
