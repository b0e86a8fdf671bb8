// Stand-in for Google Sign-In's account picker screen (Google Play services can't run here): returns the test account, or cancels.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInAccount account = GoogleSignIn.testAccount;
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent()
                    .putExtra(GoogleSignIn.EXTRA_ID, account.getId())
                    .putExtra(GoogleSignIn.EXTRA_NAME, account.getDisplayName())
                    .putExtra(GoogleSignIn.EXTRA_TOKEN, account.getIdToken()));
        }
        finish();
    }
}
