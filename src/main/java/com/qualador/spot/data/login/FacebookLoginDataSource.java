/*
 * Signs in with Facebook through the screen's LoginButton and reports the outcome to a
 * LoginListener. A successful login hands back only Facebook's access token, through
 * onAccessTokenFetched, so the listener must exchange it for a session. A cancel or an error is
 * reported at once as a Result.Error through onLoginResult.
 */
package com.qualador.spot.data.login;

import android.app.Activity;

import com.qualador.spot.R;
import com.qualador.spot.data.Result;
import com.qualador.spot.utils.enums.LoginMethod;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

/**
 * Listens to the screen's Facebook LoginButton (R.id.login_button); the screen clicks it and forwards its activity results to the CallbackManager.
 */
public class FacebookLoginDataSource implements LoginDataSource {

    private final Activity activity;
    private final CallbackManager callbackManager;

    public FacebookLoginDataSource(Activity activity, CallbackManager callbackManager) {
        this.activity = activity;
        this.callbackManager = callbackManager;
    }

    @Override
    public void login(LoginListener listener) {
        // The activity's layout must contain R.id.login_button, otherwise findViewById returns
        // null and the next line throws.
        LoginButton button = activity.findViewById(R.id.login_button);
        // Each call registers a new callback on the button; login itself does not start the
        // sign-in.
        button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the token string is passed on, tagged LoginMethod.FB.
                listener.onAccessTokenFetched(LoginMethod.FB, loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                // A cancelled login counts as a failure and carries a fixed message.
                listener.onLoginResult(new Result.Error(new Exception("Facebook login cancelled")), LoginMethod.FB);
            }

            @Override
            public void onError(FacebookException error) {
                listener.onLoginResult(new Result.Error(error), LoginMethod.FB);
            }
        });
    }
}
