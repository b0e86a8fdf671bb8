/*
 * Opens the change-email dialog when the profile screen is tapped, wiring in an EmailChangeHandler
 * that reaches the activity through this listener.
 */
package com.qualador.spot.ui.account;

import android.view.View;

import com.qualador.spot.utils.DialogUtils;

class ChangeEmailClickListener implements View.OnClickListener{
    final ProfileActivity activity;

    ChangeEmailClickListener(ProfileActivity activity){
        this.activity= activity;
    }

    @Override
    public void onClick(View view) {
        // Taps made while offline do nothing and show no message.
        if(activity.isNetworkConnected()){
            DialogUtils.showChangeEmailDialog(activity, activity.localizedContext,
                    activity.getLayoutInflater(), new EmailChangeHandler(this));
        }
    }
}
