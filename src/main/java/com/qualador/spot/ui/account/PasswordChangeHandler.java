/*
 * Forwards the password dialog's three fields to the view model when online, attaching a
 * PasswordChangeObserver that keeps the dialog to show the outcome.
 */
package com.qualador.spot.ui.account;

import android.app.Dialog;

import com.qualador.spot.utils.PasswordChangeListener;

class PasswordChangeHandler implements PasswordChangeListener{
    final ProfileActivity activity;

    PasswordChangeHandler(ProfileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPasswordChange(String currentPass, String newPass, String repeatNewPass, Dialog dialog) {
        // When offline, nothing happens and the dialog gets no message.
        if(activity.isNetworkConnected()){
            activity.viewModel.changePassword(currentPass, newPass, repeatNewPass)
                    .observe(activity, new PasswordChangeObserver(this, dialog));
        }
    }
}
