/*
 * Ties sign-in providers to the server. A provider set through setDataSource delivers its token to
 * a LoginListener, getJwtForAccessToken trades that token for the server's token, and
 * TokenCallback reports the resulting LoggedInUser back to the listener. TokenCallback saves
 * nothing; setLoggedInUser is the method that stores the token and user id and flips loggedIn to
 * true. The preferences and the endpoint proxy are fetched anew on each call and not kept in
 * fields.
 */
package com.qualador.spot.data.login;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.qualador.spot.SpotApplication;
import com.qualador.spot.data.Result;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.model.LoggedInUser;
import com.qualador.spot.data.model.LoginResponse;
import com.qualador.spot.data.model.RemoteResponseObject;
import com.qualador.spot.data.remote.AuthenticationEndpoints;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.login.LoggedInUserView;
import com.qualador.spot.utils.enums.LoginMethod;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in (email or a provider's access token exchanged for the server's JWT), registers and logs out,
 * keeping the session in {@link PreferencesManager} and {@link RetrofitClientInstance#authToken}.
 */
public class LoginRepository {

    /**
     * Volatile so that getInstance's unlocked check never sees a half-built repository.
     */
    private static volatile LoginRepository instance;

    /**
     * This starts from the stored token, so observers see the right state before any login call.
     */
    private final MutableLiveData<Boolean> loggedIn;
    private LoginDataSource dataSource;

    private LoginRepository() {
        // isLoggedIn reads the preferences, so the application object must already exist when the
        // first getInstance runs.
        loggedIn = new MutableLiveData<>(isLoggedIn());
    }

    public static LoginRepository getInstance() {
        // This is double-checked: the lock is taken only while no instance exists, and the second
        // check stops two threads from each building one.
        if (instance == null) {
            synchronized (LoginRepository.class) {
                if (instance == null) {
                    instance = new LoginRepository();
                }
            }
        }
        return instance;
    }

    private PreferencesManager prefs() {
        return PreferencesManager.getInstance(SpotApplication.getApp());
    }

    private AuthenticationEndpoints api() {
        return RetrofitClientInstance.getRetrofitInstance().create(AuthenticationEndpoints.class);
    }

    public boolean checkLoggedIn(LoginMethod method, String token, Context context) {
        // A null token or an empty one counts as logged out; any other string counts as logged in.
        boolean isLoggedIn = token != null && !token.equals("");
        // LiveData.setValue must run on the main thread, so checkLoggedIn, logout and
        // setLoggedInUser all need to be called there.
        loggedIn.setValue(isLoggedIn);
        return isLoggedIn;
    }

    public LiveData<Boolean> getLoggedIn() {
        return loggedIn;
    }

    public boolean isLoggedIn() {
        // Logged in means the saved login token is non-empty; logout stores an empty one.
        return !prefs().getLoginToken().equals("");
    }

    public LoginMethod getLoginMethod() {
        return prefs().getLoginMethod();
    }

    /**
     * Forgets the session. RetrofitClientInstance.authToken stays until DataManager.updateUserLoggedOut
     * has sent the device deregistration with it.
     */
    public void logout() {
        prefs().setLoggedIn("", LoginMethod.NONE, "");
        loggedIn.setValue(false);
    }

    public void setDataSource(LoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void login(LoginListener listener) {
        // setDataSource must be called first, otherwise dataSource is null and this throws.
        dataSource.login(listener);
    }

    public void setLoggedInUser(LoggedInUser user, LoginMethod method) {
        // The token, login method and user id are saved together, so the session survives a
        // restart.
        prefs().setLoggedIn(user.getToken(), method, user.getUserId());
        // The token is also kept in RetrofitClientInstance.authToken for later requests.
        RetrofitClientInstance.authToken = user.getToken();
        loggedIn.setValue(true);
    }

    public void login(String username, String password, LoginListener listener) {
        // This call is asynchronous. The username becomes the display name of the LoggedInUser
        // passed to the listener.
        api().login(username, password).enqueue(new TokenCallback(LoginMethod.EMAIL, username, listener));
    }

    public void getJwtForAccessToken(LoginMethod method, String accessToken, LoginListener listener) {
        JsonObject body = new JsonObject();
        // The server receives a JSON object with a single access_token field.
        body.addProperty("access_token", accessToken);
        // The method's string form picks the provider on the server. There is no display name
        // here, so the user's display name is empty.
        api().getJwtForAccessToken(LoginMethod.toString(method), body.toString())
                .enqueue(new TokenCallback(method, "", listener));
    }

    public void register(String username, String password, String firstName, String lastName,
                         String birthday, String gender, RegisterListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("email", username);
        body.addProperty("password", password);
        body.addProperty("first_name", firstName);
        body.addProperty("last_name", lastName);
        body.addProperty("birthday", birthday);
        body.addProperty("gender", gender);

        api().register(body.toString()).enqueue(new Callback<RemoteResponseObject<LoggedInUserView>>() {
            @Override
            public void onResponse(Call<RemoteResponseObject<LoggedInUserView>> call,
                                   Response<RemoteResponseObject<LoggedInUserView>> response) {
                RemoteResponseObject<LoggedInUserView> body = response.body();
                // On an HTTP error, Retrofit leaves body() null, so the error body is parsed into
                // the same wrapper to recover its message.
                if (body == null && response.errorBody() != null) {
                    try {
                        // If parsing fails, the exception is dropped and body stays null, which
                        // the else branch below turns into an empty message.
                        body = new Gson().fromJson(response.errorBody().string(), RemoteResponseObject.class);
                    } catch (Exception ignored) {
                    }
                }
                // Success needs all three: a 2xx status, a parsed body, and the body's own success
                // flag.
                if (response.isSuccessful() && body != null && body.isSuccess()) {
                    // If the server sends no user, one is built from the form's names, for example
                    // "Ann Lee" with an empty second value.
                    LoggedInUserView user = body.getData() != null ? body.getData()
                            : new LoggedInUserView(firstName + " " + lastName, "");
                    listener.onRegisterResult(new Result.Success<>(user));
                } else {
                    // When there is no body or no message, the error's message is an empty string.
                    String message = body != null && body.getMessage() != null ? body.getMessage() : "";
                    listener.onRegisterResult(new Result.Error(new Exception(message)));
                }
            }

            @Override
            public void onFailure(Call<RemoteResponseObject<LoggedInUserView>> call, Throwable t) {
                // Network and conversion failures reach the listener as an exception that wraps
                // the Throwable.
                listener.onRegisterResult(new Result.Error(new Exception(t)));
            }
        });
    }

    /**
     * Turns the server's LoginResponse into a LoggedInUser for the listener.
     */
    private class TokenCallback implements Callback<LoginResponse> {
        private final LoginMethod method;
        /**
         * This is the username for email login, and empty for provider logins.
         */
        private final String displayName;
        private final LoginListener listener;

        TokenCallback(LoginMethod method, String displayName, LoginListener listener) {
            this.method = method;
            this.displayName = displayName;
            this.listener = listener;
        }

        @Override
        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            LoginResponse body = response.body();
            // A 2xx response with an empty body also falls through to the error branch.
            if (response.isSuccessful() && body != null) {
                // The numeric user id becomes a String; the server token is kept as it is.
                LoggedInUser user = new LoggedInUser(String.valueOf(body.getUserId()), displayName, body.getToken());
                listener.onLoginResult(new Result.Success<>(user), method);
            } else {
                // The message carries only the status code, for example "Login failed: HTTP 401";
                // the error body is not read.
                listener.onLoginResult(new Result.Error(new Exception("Login failed: HTTP " + response.code())), method);
            }
        }

        @Override
        public void onFailure(Call<LoginResponse> call, Throwable t) {
            listener.onLoginResult(new Result.Error(new Exception(t)), method);
        }
    }
}
