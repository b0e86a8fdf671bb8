/*
 * Maps the email-change status string to dialog text: known phrases are matched case-insensitively
 * and swapped for localized strings, and success also shows a toast. Unrecognised strings pass
 * through unchanged, and every result reaches the dialog listener.
 */
package com.qualador.spot.ui.account;

import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.qualador.spot.R;
import com.qualador.spot.utils.DialogResultListener;

class EmailChangeResultObserver implements Observer<String> {
    final EmailChangeHandler handler;
    final DialogResultListener listener;

    EmailChangeResultObserver(EmailChangeHandler handler, DialogResultListener listener){
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onChanged(String s) {
        Log.i("CHANGE_EMAIL", s);
        // The first match wins, so text containing both "success" and "failed" counts as success,
        // and on success the raw string is kept.
        if(s.toLowerCase().contains(("success"))){
            Toast.makeText(handler.clickListener.activity, handler.clickListener.activity.localizedContext.getResources()
                    .getString(R.string.link_change_email_sent), Toast.LENGTH_LONG).show();
        }else if(s.toLowerCase().contains("Incorrect password".toLowerCase())){
            s = handler.clickListener.activity.localizedContext.getResources()
                    .getString(R.string.incorrect_password);
        }else if(s.toLowerCase().contains("No Internet".toLowerCase())){
            s = handler.clickListener.activity.localizedContext.getResources().getString(R.string.no_internet);
        }else if(s.toLowerCase().contains(("failed"))){
            // Unlike the other branches, this text comes from the activity itself rather than
            // localizedContext.
            s = handler.clickListener.activity.getString(R.string.change_email_faile);
        }

        listener.onResult(s);
    }
}
