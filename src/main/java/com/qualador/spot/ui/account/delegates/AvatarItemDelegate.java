/*
 * Binds the avatar row of the profile list. The row shows the user's photo or a default icon when
 * signed in, and a create-account view when not. The item's click action is wired to both views.
 */
package com.qualador.spot.ui.account.delegates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualador.spot.R;
import com.qualador.spot.ui.account.items.AvatarProfileItem;
import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.items.ProfileViewTypes;
import com.qualador.spot.ui.account.viewholders.AvatarItemViewHolder;

import java.util.List;

public class AvatarItemDelegate extends AdapterDelegate<AvatarItemViewHolder> {

    public AvatarItemDelegate(Context localizedContext, boolean isUserLoggedIn) {
        super(localizedContext, isUserLoggedIn);
    }

    @Override
    public void onBindViewHolder(List<BaseProfileItem> data, int position, AvatarItemViewHolder vh) {
        // The cast relies on the caller binding only items for which canHandleItem returned true.
        AvatarProfileItem item = (AvatarProfileItem) data.get(position);
        // The change indicator starts hidden on every bind, so a holder bound before does not keep
        // showing it.
        vh.profilePhotoChange.setVisibility(View.GONE);

        // With no image URI the default account icon is shown. Otherwise Glide loads the URI into
        // the photo view with a circular crop.
        if(item.getImageUri() == null){
            vh.profilePhoto.setImageDrawable(localizedContext.getResources().getDrawable(R.drawable.account_icon));
        } else {
            Glide.with(this.localizedContext).load(item.getImageUri()).apply(RequestOptions.circleCropTransform()).into(vh.profilePhoto);
        }
        // The login flag overrides the image step: when logged out, the photo view is hidden even
        // if an image was loaded into it.
        if(!isUserLoggedIn){
            vh.createAccount.setVisibility(View.VISIBLE);
            vh.profilePhoto.setVisibility(View.GONE);
            vh.profilePhotoChange.setVisibility(View.GONE);
        } else {
            vh.createAccount.setVisibility(View.GONE);
            vh.profilePhoto.setVisibility(View.VISIBLE);
        }
        // A null or empty label leaves the login view's current text unchanged.
        if(item.getLabel() != null && !item.getLabel().equals("")) vh.login.setText(item.getLabel());
        // Without an action, no listeners are set here, so any listeners already on these views
        // stay.
        if(item.getOnclickAction() != null) {
            // A tap on the photo runs the item's action and then reveals the change indicator.
            vh.profilePhoto.setOnClickListener(v -> {
                item.getOnclickAction().onClick(v);
                vh.profilePhotoChange.setVisibility(View.VISIBLE);
            });
            vh.createAccount.setOnClickListener(item.getOnclickAction());
        }
    }

    @Override
    public AvatarItemViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater) {
        return new AvatarItemViewHolder(layoutInflater.inflate(R.layout.avatar_profile_item, parent, false));
    }

    @Override
    public boolean canHandleItem(BaseProfileItem item) {
        return item instanceof AvatarProfileItem;
    }

    @Override
    public boolean canHandleType(int viewType) {
        return viewType == ProfileViewTypes.VIEW_TYPE_AVATAR.getValue();
    }
}
