package com.qualador.spot.ui.account;

import android.os.AsyncTask;

import com.qualador.spot.SpotApplication;
import com.qualador.spot.ui.login.LoginActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The auth screen shown after logout ("DID_LOG_OUT"): the login screen as a fresh start.
 */
public class ChooseAuthActivity extends LoginActivity {

    /**
     * Signs out of the Facebook and Google sessions.
     */
    public static class LogoutAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // runs off the UI thread and uses the application context, so no activity has to be
            // alive.
            LoginManager.getInstance().logOut();
            // signOut() hands back a Task that completes later; nothing here waits for it before
            // returning.
            GoogleSignIn.getClient(SpotApplication.getApp(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
            return null;
        }
    }
}
