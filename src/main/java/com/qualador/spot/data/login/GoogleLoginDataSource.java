/*
 * Starts Google sign-in from the given activity, asking for an ID token for the server client id
 * passed in and for the user's email address.
 */
package com.qualador.spot.data.login;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Opens Google's sign-in; the account comes back in the activity's onActivityResult (request code {@link #RC_SIGN_IN}).
 */
public class GoogleLoginDataSource implements LoginDataSource {

    /**
     * onActivityResult must check for this same value to pick out the sign-in result.
     */
    public static final int RC_SIGN_IN = 8888;

    private final Activity activity;

    public GoogleLoginDataSource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(LoginListener listener) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID")
                .requestEmail()
                .build();
        // The sign-in screen is started from the activity, so its result goes to that activity and
        // not to this class.
        activity.startActivityForResult(GoogleSignIn.getClient(activity, gso).getSignInIntent(), RC_SIGN_IN);
    }
}
