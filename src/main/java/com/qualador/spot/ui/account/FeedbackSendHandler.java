/*
 * Checks text from the feedback dialog and sends it through the profile view model; a
 * FeedbackResultObserver holding the same dialog handles the Boolean result.
 */
package com.qualador.spot.ui.account;

import android.app.Dialog;
import android.widget.Toast;

import com.qualador.spot.R;
import com.qualador.spot.utils.SendFeedbackListener;

class FeedbackSendHandler implements SendFeedbackListener {
    final ProfileActivity activity;

    FeedbackSendHandler(ProfileActivity activity){
        this.activity = activity;
    }

    @Override
    public void sendFeedback(String message, Dialog dialog) {
        // Only zero-length text is refused; " " is still sent.
        if(message.isEmpty()){
            Toast.makeText(activity, activity.localizedContext.getString(R.string.message_empty), Toast.LENGTH_LONG).show();
        }else{
            activity.viewModel.sendFeedback(message).observe(activity, new FeedbackResultObserver(this, dialog));
        }
    }
}
