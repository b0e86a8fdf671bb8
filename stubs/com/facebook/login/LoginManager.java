// Stand-in for the Facebook SDK's LoginManager (Facebook login is an outside sign-in service): nobody logs in unless a test sets a token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    /** Request code of the login screen's activity result. */
    public static final int REQUEST_CODE = 7401;
    public static final String EXTRA_ACCESS_TOKEN = "facebookAccessToken";
    public static final String EXTRA_PERMISSIONS = "facebookPermissions";

    private static final LoginManager instance = new LoginManager();
    private static String testAccessToken;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Test hook: the token that the login screen grants (null: the user cancels).
     */
    public static void setTestAccessToken(String token) {
        testAccessToken = token;
    }

    public static String getTestAccessToken() {
        return testAccessToken;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_ACCESS_TOKEN)) {
                AccessToken token = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("Facebook login failed"));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Clears only the current access token, unlike the Facebook SDK, whose logOut also clears the
     * current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
