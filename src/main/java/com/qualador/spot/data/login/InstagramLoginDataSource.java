/*
 * Signs in with Instagram's OAuth through InstagramApp. On success the access token goes to the
 * listener's onAccessTokenFetched for the server exchange; on failure the error message comes back
 * as a Result.Error.
 */
package com.qualador.spot.data.login;

import android.app.Activity;

import com.qualador.spot.data.Result;
import com.qualador.spot.utils.enums.LoginMethod;

import api.gliger.glg.instaoauth.InstagramApp;

public class InstagramLoginDataSource implements LoginDataSource {

    private final Activity activity;

    public InstagramLoginDataSource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(LoginListener listener) {
        // A new InstagramApp is created on every login call, using the client id, secret and
        // callback URL given here.
        InstagramApp instagramApp = new InstagramApp(activity, "YOUR_INSTAGRAM_CLIENT_ID",
                "YOUR_INSTAGRAM_CLIENT_SECRET", "YOUR_INSTAGRAM_CALLBACK_URL");
        instagramApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
            @Override
            public void onSuccess() {
                // The token is read from instagramApp after it reports success.
                listener.onAccessTokenFetched(LoginMethod.INSTAGRAM, instagramApp.getAccessToken());
            }

            @Override
            public void onFail(String error) {
                // The failure text becomes the message of the exception inside the Result.Error.
                listener.onLoginResult(new Result.Error(new Exception(error)), LoginMethod.INSTAGRAM);
            }
        });
        // The flow starts only after the listener is set, so neither outcome can be missed.
        instagramApp.authorize();
    }
}
