/*
 * Shows the password-change result: the pass_changed string closes the dialog with a success
 * toast, and anything else appears as an error in the dialog.
 */
package com.qualador.spot.ui.account;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.qualador.spot.R;

class PasswordChangeObserver implements Observer<String>{
    final PasswordChangeHandler handler;
    final Dialog dialog;

    PasswordChangeObserver(PasswordChangeHandler handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onChanged(String s) {
        // The check is exact equality with the activity's string, so other wording or case counts
        // as an error.
        if(s.equals(handler.activity.getString(R.string.pass_changed))){
            dialog.dismiss();
            Toast.makeText(handler.activity, handler.activity.localizedContext.getString(R.string.password_changed_successfully),
                    Toast.LENGTH_LONG).show();
        }else{
            ((TextView)dialog.findViewById(R.id.tv_message)).setText(s);
            // Reveals the message and hides the progress view, ending the busy state.
            dialog.findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }
}
