/*
 * Handles the dialog's email-change request: a repeat of the current address is answered at once,
 * otherwise the view model's result goes to an EmailChangeResultObserver.
 */
package com.qualador.spot.ui.account;

import com.qualador.spot.R;
import com.qualador.spot.utils.DialogResultListener;
import com.qualador.spot.utils.EmailChangeClickListener;

class EmailChangeHandler implements EmailChangeClickListener{
    final ChangeEmailClickListener clickListener;

    EmailChangeHandler(ChangeEmailClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onEmailChange(String newEmail, String password, DialogResultListener listener) {
        if(clickListener.activity.email.getText().toString().toLowerCase().equals(newEmail.toLowerCase())){
            //show some error message
            listener.onResult(clickListener.activity.localizedContext.getResources().getString(R.string.same_email));
        }else{
            clickListener.activity.viewModel.changeEmail(newEmail, password).observe(clickListener.activity,
                    new EmailChangeResultObserver(this, listener));
        }
    }
}
