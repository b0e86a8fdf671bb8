/*
 * Tests LoginRepository against the local SpotServer. Registration and email login should store
 * the method, user id and a token the server issued, and later data calls carry that token.
 * Refused registration or login leaves every token empty. A social access token is exchanged for a
 * JWT of the same account until logout. Callbacks arrive asynchronously, so helpers hold each
 * result in a one-element array and poll with waitFor. KeepingListener hands successful results to
 * the repository, as the view models do.
 */
package com.qualador.spot.data.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.Result;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.model.LoggedInUser;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.login.LoggedInUserView;
import com.qualador.spot.utils.enums.LoginMethod;

import org.junit.Before;
import org.junit.Test;

import spotserver.SpotServer;

public class LoginRepositoryTest extends SpotTestBase {

    private LoginRepository repository;
    private PreferencesManager prefs;

    @Before
    public void useTheAppsRepository() {
        repository = LoginRepository.getInstance();
        prefs = PreferencesManager.getInstance(SpotApplication.getApp());
    }

    @Test
    public void registerThenLogInKeepsTheTokenForLaterCalls() {
        // A successful registration carries a display name joined from the given first and last
        // names.
        Result registered = register("ana@spot.test", "secret2");
        assertTrue(registered instanceof Result.Success);
        assertEquals("Ana Novak", ((Result.Success<LoggedInUserView>) registered).getData().getDisplayName());

        assertTrue(logIn("ana@spot.test", "secret2") instanceof Result.Success);

        assertEquals(LoginMethod.EMAIL, prefs.getLoginMethod());
        // The stored user id and token match the server's record for the new account, so the login
        // came from the server.
        assertEquals(String.valueOf(SpotServer.state().user("ana@spot.test").id), prefs.getLoggedInUserId());
        assertTrue(SpotServer.state().user("ana@spot.test").tokens.contains(prefs.getLoginToken()));
        assertTrue(repository.isLoggedIn());

        // the data layer's calls now carry the token: the server knows who asks
        LiveData<UserInfo> info = ViewModelFactory.getInstance().dataManager.getUserInfo();
        waitFor(() -> info.getValue() != null);
        assertEquals("ana@spot.test", info.getValue().getEmail());
        // Registration passed Girl, and the server stores the gender as women.
        assertEquals("women", SpotServer.state().user("ana@spot.test").gender);
    }

    @Test
    public void refusedRegistrationAndLoginKeepNobodyLoggedIn() {
        Result taken = register("user@spot.test", "whatever1");
        // The server's refusal text reaches the caller as the error's message.
        assertEquals("A user with this email already exists.", ((Result.Error) taken).getError().getMessage());

        assertTrue(logIn("user@spot.test", "wrong-password") instanceof Result.Error);
        // After the refused login both the stored token and the Retrofit token are empty, and the
        // repository reports no login.
        assertEquals("", prefs.getLoginToken());
        assertEquals("", RetrofitClientInstance.authToken);
        assertFalse(repository.isLoggedIn());
    }

    @Test
    public void socialTokenBecomesTheSameAccountsJwtUntilLogout() {
        String first = socialLogIn("google-access-1");
        String firstUserId = prefs.getLoggedInUserId();
        assertEquals(LoginMethod.GOOGLE, prefs.getLoginMethod());
        // The server links the account to the Google access token it was given.
        assertTrue(SpotServer.state().userByToken(first).socialKey.equals("google:google-access-1"));

        String second = socialLogIn("google-access-1");
        // A second login with the same access token gets a new JWT for the same user id.
        assertNotEquals(first, second);
        assertEquals(firstUserId, prefs.getLoggedInUserId());

        // Logout empties the token, sets the LiveData flag to false, and makes checkLoggedIn fail
        // with what remains stored.
        repository.logout();
        assertEquals("", prefs.getLoginToken());
        assertFalse(repository.getLoggedIn().getValue());
        assertFalse(repository.checkLoggedIn(prefs.getLoginMethod(), prefs.getLoginToken(), SpotApplication.getApp()));
    }

    private Result register(String email, String password) {
        // The one-element array receives the result from the callback; the helper polls until it
        // is set.
        Result[] result = new Result[1];
        repository.register(email, password, "Ana", "Novak", "1990-01-01", "Girl", r -> result[0] = r);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private Result logIn(String email, String password) {
        Result[] result = new Result[1];
        repository.login(email, password, new KeepingListener(result));
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private String socialLogIn(String accessToken) {
        Result[] result = new Result[1];
        // Starts the exchange the way a social sign-in callback does, without any sign-in screen.
        new KeepingListener(result).onAccessTokenFetched(LoginMethod.GOOGLE, accessToken);
        waitFor(() -> result[0] != null);
        return ((Result.Success<LoggedInUser>) result[0]).getData().getToken();
    }

    /**
     * Does with a result what the login and register view models do: a logged in user is kept by the repository.
     */
    private class KeepingListener implements LoginListener {
        private final Result[] result;

        KeepingListener(Result[] result) {
            this.result = result;
        }

        @Override
        public void onLoginResult(Result result, LoginMethod method) {
            // Only a success is kept by the repository. Any result is then recorded, and recording
            // it last means the polling caller sees the result only after the user is stored.
            if (result instanceof Result.Success) {
                repository.setLoggedInUser(((Result.Success<LoggedInUser>) result).getData(), method);
            }
            this.result[0] = result;
        }

        @Override
        public void onAccessTokenFetched(LoginMethod method, String accessToken) {
            // Passes itself as the listener, so the JWT result returns through onLoginResult and
            // is kept as well.
            repository.getJwtForAccessToken(method, accessToken, this);
        }
    }
}
