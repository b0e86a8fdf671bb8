/*
 * Holds the views of one avatar row in the account list: an image, a login text, a create-account
 * layout and two profile photo images, all filled by ButterKnife while the base constructor binds.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qualador.spot.R;

public class AvatarItemViewHolder extends BaseProfileViewHolder {

    @BindView(R.id.img)
    public ImageView img;

    @BindView(R.id.login)
    public TextView login;

    @BindView(R.id.create_account)
    public LinearLayout createAccount;

    @BindView(R.id.profile_photo)
    public ImageView profilePhoto;

    @BindView(R.id.profile_photo_change)
    public ImageView profilePhotoChange;

    public AvatarItemViewHolder(View view) {
        super(view);
    }


}
