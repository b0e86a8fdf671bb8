package com.qualador.spot.data.login;

/**
 * A sign-in provider: fetches the provider's access token and hands it to the listener.
 */
public interface LoginDataSource {

    void login(LoginListener listener);
}
