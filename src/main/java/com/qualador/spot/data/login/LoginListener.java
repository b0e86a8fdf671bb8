/*
 * Receives sign-in outcomes: a final result, or a provider token that still needs exchanging.
 */
package com.qualador.spot.data.login;

import com.qualador.spot.data.Result;
import com.qualador.spot.utils.enums.LoginMethod;

public interface LoginListener {

    /**
     * result is a Result.Success holding a LoggedInUser, or a Result.Error.
     */
    void onLoginResult(Result result, LoginMethod method);

    /**
     * A provider's raw access token, to pass to LoginRepository.getJwtForAccessToken.
     */
    void onAccessTokenFetched(LoginMethod method, String accessToken);
}
