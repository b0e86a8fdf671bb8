/*
 * Shows the outcome of sending feedback: true closes the feedback dialog and thanks the user,
 * while false leaves it open with a retry message so the text can be sent again.
 */
package com.qualador.spot.ui.account;

import android.app.Dialog;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.qualador.spot.R;

class FeedbackResultObserver implements Observer<Boolean> {
    final FeedbackSendHandler handler;
    final Dialog dialog;

    FeedbackResultObserver(FeedbackSendHandler handler, Dialog dialog){
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onChanged(Boolean aBoolean) {
        if(aBoolean){
            dialog.dismiss();
            // The handler supplies both the toast context and the localized strings.
            Toast.makeText(handler.activity,
                    handler.activity.localizedContext.getString(R.string.thank_you_feedack), Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(handler.activity,
                    handler.activity.localizedContext.getString(R.string.problem_try_again), Toast.LENGTH_LONG).show();
        }
    }
}
