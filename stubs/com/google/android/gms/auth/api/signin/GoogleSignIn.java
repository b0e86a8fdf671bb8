// Stand-in for Google Sign-In's GoogleSignIn (Google Play services can't run here): nobody signs in unless a test sets an account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String EXTRA_ID = "googleSignInId";
    static final String EXTRA_NAME = "googleSignInName";
    static final String EXTRA_TOKEN = "googleSignInIdToken";

    static GoogleSignInAccount testAccount;
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    /**
     * Test hook: the account that the sign-in screen hands back (null id: the user cancels).
     */
    public static void setTestAccount(String id, String displayName, String idToken) {
        testAccount = id == null ? null : new GoogleSignInAccount(id, displayName, idToken);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ID)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled")));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_TOKEN));
        return Tasks.forResult(lastAccount);
    }
}
