/*
 * Bridges the login screen and LoginRepository. login passes this object as the listener, and
 * onLoginResult stores a signed-in user with its method before posting a LoginResult to the
 * LiveData the screen observes.
 */
package com.qualador.spot.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualador.spot.R;
import com.qualador.spot.data.Result;
import com.qualador.spot.data.login.LoginListener;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.LoggedInUser;
import com.qualador.spot.utils.enums.LoginMethod;

public class LoginViewModel extends ViewModel implements LoginListener {

    private final MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    private final LoginRepository loginRepository = LoginRepository.getInstance();

    LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    void login(String username, String password) {
        loginRepository.login(username, password, this);
    }

    @Override
    public void onLoginResult(Result result, LoginMethod method) {
        // Any result other than Success, whatever its cause, is reported as the credentials
        // failure message.
        if (result instanceof Result.Success) {
            LoggedInUser data = ((Result.Success<LoggedInUser>) result).getData();
            loginRepository.setLoggedInUser(data, method);
            // setValue must run on the main thread, so the repository has to call back there.
            loginResult.setValue(new LoginResult(new LoggedInUserView(data.getDisplayName(), data.getUserId())));
        } else {
            loginResult.setValue(new LoginResult(R.string.login_failed_credentials));
        }
    }

    @Override
    public void onAccessTokenFetched(LoginMethod method, String accessToken) {
        // Passes this object on again, so the token exchange reports back to the same listener.
        loginRepository.getJwtForAccessToken(method, accessToken, this);
    }
}
