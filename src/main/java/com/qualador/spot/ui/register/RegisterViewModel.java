/*
 * Drives registration and social login for the register screen and publishes both form validation
 * and the final outcome as LiveData. Typed input goes through registerDataChanged into a
 * RegisterFormState. register() and login() hand work to LoginRepository, passing this object as
 * listener. The repository answers through onRegisterResult, or for social login through
 * onAccessTokenFetched then onLoginResult, and each answer ends as a LoginResult in
 * registerResult. Results are published with setValue, so these callbacks must run on the main
 * thread.
 */
package com.qualador.spot.ui.register;

import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualador.spot.R;
import com.qualador.spot.data.Result;
import com.qualador.spot.data.login.LoginDataSource;
import com.qualador.spot.data.login.LoginListener;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.login.RegisterListener;
import com.qualador.spot.data.model.LoggedInUser;
import com.qualador.spot.data.remote.recaptcha.RecaptchaRepository;
import com.qualador.spot.data.remote.recaptcha.RecaptchaVerifyResponse;
import com.qualador.spot.ui.login.LoggedInUserView;
import com.qualador.spot.ui.login.LoginResult;
import com.qualador.spot.utils.enums.LoginMethod;

public class RegisterViewModel extends ViewModel implements LoginListener, RegisterListener {

    /**
     * Starts with the username, password, first-name and last-name errors already set, so the form
     * begins in an error state before any input arrives.
     */
    private MutableLiveData<RegisterFormState> registerFormState = new MutableLiveData<>(new RegisterFormState(
            R.string.invalid_username,
            R.string.invalid_password,
            R.string.first_name_error,
            R.string.last_name_error,
            null));
    private MutableLiveData<LoginResult> registerResult = new MutableLiveData<>();
    private LoginRepository loginRepository;
    private RecaptchaRepository recaptchaRepository;

    public RegisterViewModel(LoginRepository loginRepository, RecaptchaRepository recaptchaRepository) {
        this.loginRepository = loginRepository;
        this.recaptchaRepository = recaptchaRepository;
    }

    LiveData<RegisterFormState> getRegisterFormState() {
        return registerFormState;
    }

    LiveData<LoginResult> getRegisterResult() {
        return registerResult;
    }

    public void login(LoginDataSource dataSource) {
        // The data source must be set first because login() then runs through whichever source is
        // current on the shared repository.
        loginRepository.setDataSource(dataSource);
        loginRepository.login(this);
    }

    public LiveData<RecaptchaVerifyResponse> verifyCaptcha(String remoteIp,
                                                           String response,
                                                           String secret) {
        // Only delegates. The caller observes the returned LiveData for the verification response.
        return recaptchaRepository.doRecaptchaValidation(remoteIp, response, secret);
    }

    @Override
    public void onLoginResult(Result result, LoginMethod method) {
        if (result instanceof Result.Success) {
            // Assumes a success here carries a LoggedInUser. The user is stored with its login
            // method before the view result is published.
            LoggedInUser data = ((Result.Success<LoggedInUser>) result).getData();
            loginRepository.setLoggedInUser(data, method);

            registerResult.setValue(new LoginResult(new LoggedInUserView(data.getDisplayName(), data.getUserId())));


        } else {
            // Every non-success, whatever its cause, maps to the same register_failed string
            // resource.
            registerResult.setValue(new LoginResult(R.string.register_failed));
        }
    }

    @Override
    public void onAccessTokenFetched(LoginMethod method, String accessToken) {
        //retrieve JWT
        loginRepository.getJwtForAccessToken(method, accessToken, this);
    }

    @Override
    public void onRegisterResult(Result result) {
        if (result instanceof Result.Success) {

            LoggedInUserView data =
                    ((Result.Success<LoggedInUserView>) result).getData();
            registerResult.setValue(new LoginResult(data));

        } else {

            // Assumes any non-success is a Result.Error. For example, a null message becomes ""
            // and yields the register_failed resource, while a message such as "Email taken" is
            // passed through as text.
            String error = ((Result.Error) result).getError().getMessage() != null ?
                    ((Result.Error) result).getError().getMessage() : "";

            registerResult.setValue(
                    error.equals("") ? new LoginResult(R.string.register_failed) : new LoginResult(error));
        }
    }

    public void registerDataChanged(String username, String password, String firstName, String lastName) {

        RegisterFormState.Builder builder = new RegisterFormState.Builder()
                .usernameError(!isEmailValid(username) ? R.string.invalid_username : null)
                .firstNameError(firstName.isEmpty() ? R.string.first_name_error : null)
                .lastNameError(lastName.isEmpty() ? R.string.last_name_error : null)
                .passwordError(!isPasswordValid(password) ? R.string.invalid_password : null);

        registerFormState.setValue(builder.build());
    }

    protected void register(String username, String password, String firstName, String lastName, String birthday, String gender) {
        loginRepository.register(username, password, firstName, lastName, birthday, gender, this);
    }

    // The username must be an e-mail address
    private boolean isEmailValid(String username) {
        if (username == null) {
            return false;
        }

        // matches() requires the whole string to fit the platform's email pattern, not just a
        // substring.
        return Patterns.EMAIL_ADDRESS.matcher(username).matches();
    }

    private boolean isPasswordValid(String password) {
        // Length is measured after trimming: " abc12 " trims to 5 characters and fails, while
        // "abc123" has 6 and passes.
        return password != null && password.trim().length() > 5;
    }
}
