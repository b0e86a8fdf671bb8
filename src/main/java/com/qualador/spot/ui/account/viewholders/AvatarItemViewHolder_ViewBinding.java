/*
 * Fills and clears the avatar row's view fields from a row view, after the base binding has filled
 * the shared container field; unbind clears this level first and then hands on to the base.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.qualador.spot.R;

public class AvatarItemViewHolder_ViewBinding extends BaseProfileViewHolder_ViewBinding {
  private AvatarItemViewHolder target;

  public AvatarItemViewHolder_ViewBinding(AvatarItemViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the row view lacks that
    // id or holds another view type, so a layout that drops one of these views fails at bind time.
    target.createAccount = Utils.findRequiredViewAsType(source, R.id.create_account, "field 'createAccount'", LinearLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextView.class);
    target.profilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'profilePhoto'", ImageView.class);
    target.profilePhotoChange = Utils.findRequiredViewAsType(source, R.id.profile_photo_change, "field 'profilePhotoChange'", ImageView.class);
  }

  @Override
  public void unbind() {
    AvatarItemViewHolder target = this.target;
    // A second unbind fails here because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createAccount = null;
    target.img = null;
    target.login = null;
    target.profilePhoto = null;
    target.profilePhotoChange = null;

    super.unbind();
  }
}
