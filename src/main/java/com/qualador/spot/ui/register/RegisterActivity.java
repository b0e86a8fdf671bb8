/*
 * Drives a sign-up screen where the user registers with an email form or through Instagram, Google
 * or Facebook sign-in, and every path goes through one RegisterViewModel. Each edit to the form
 * fields triggers the view model's validation. The register button reads the resulting
 * RegisterFormState and submits only when the form is valid and the reCAPTCHA check has passed.
 * Email and social attempts both report back through the view model's register result, and
 * loginMethod decides whether success opens the main screen or asks the user to verify the
 * address. loginMethod survives recreation through the saved state bundle.
 */
package com.qualador.spot.ui.register;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.Result;
import com.qualador.spot.data.login.FacebookLoginDataSource;
import com.qualador.spot.data.login.GoogleLoginDataSource;
import com.qualador.spot.data.login.InstagramLoginDataSource;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.privacy.PrivacyPolicyActivity;
import com.qualador.spot.utils.DateSelectedListener;
import com.qualador.spot.utils.DialogUtils;
import com.qualador.spot.utils.StringUtils;
import com.qualador.spot.utils.enums.LoginMethod;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.tasks.Task;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RegisterActivity extends BaseActivity {

    /**
     * Request code that onActivityResult uses to recognise Google sign-in results; results with
     * any other code go to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 8888;

    private RegisterViewModel viewModel;
    private Unbinder unbinder;
    /**
     * Set by whichever sign-up path the user last started, and read by the register result
     * observer to choose what success does; it stays null until one path starts or a saved value
     * is restored.
     */
    private LoginMethod loginMethod;

    @BindView(R.id.date_birth)
    EditText dateBirth;
    @BindView(R.id.email_address)
    EditText email;
    @BindView(R.id.first_name)
    EditText firstName;
    @BindView(R.id.last_name)
    EditText lastName;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.captcha_chkbx)
    CheckBox captcha;
    /**
     * Becomes true only after the view model reports a successful captcha verification, and
     * registration is blocked until then.
     */
    private boolean captchaValid;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.check)
    ImageView check;
    @BindView(R.id.login_insta)
    ImageView loginInsta;
    @BindView(R.id.login_fb)
    LinearLayout loginFb;
    @BindView(R.id.login_google)
    ImageView loginGoogle;
    @BindView(R.id.login_button)
    LoginButton loginFbBtn;
    /**
     * Shared with FacebookLoginDataSource, so it must receive every activity result that is not a
     * Google sign-in.
     */
    CallbackManager callbackManager;
    @BindView(R.id.loading)
    ProgressBar loadingProgressBar;
    @BindView(R.id.privacy_policy)
    TextView privacyPolicy;
    @BindView(R.id.gender)
    RadioGroup gender;

    /**
     * Stays empty until a birth date is picked, so registering without a date sends an empty
     * string.
     */
    private String selectedDate = "";
    /**
     * Passed back to the date picker as its starting date; -1 means nothing has been picked yet.
     */
    private int day = -1, month = -1, year = -1;

    @BindView(R.id.back)
    ImageView back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored so that a result arriving after recreation still knows which sign-up path
        // started it.
        if (savedInstanceState != null) {
            loginMethod = (LoginMethod) savedInstanceState.getSerializable("loginMethod");
        }

        // Status and navigation bar colours can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.main_gray));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.main_gray));
        }

        setContentView(R.layout.activity_register);
        // Must run after setContentView so the bound views exist; the returned unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);

        // The activity-scoped view model outlives configuration changes, so results of a pending
        // sign-up still reach the recreated screen.
        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance())
                .get(RegisterViewModel.class);

        back.setOnClickListener(v -> finish());

        callbackManager = CallbackManager.Factory.create();

        loginInsta.setOnClickListener(v -> {
            // Each social button records its method before starting login so the shared result
            // observer can interpret the outcome.
            loginMethod = LoginMethod.INSTAGRAM;
            viewModel.login(new InstagramLoginDataSource(this));
        });

        loginGoogle.setOnClickListener(v -> {
            loginMethod = LoginMethod.GOOGLE;
            viewModel.login(new GoogleLoginDataSource(this));
        });

        // Asks Facebook for the user's email along with the login.
        loginFbBtn.setReadPermissions(Arrays.asList("email"));

        loginFb.setOnClickListener(v -> {
            loginMethod = LoginMethod.FB;
            viewModel.login(new FacebookLoginDataSource(this, callbackManager));

            // Blocks repeated taps until the result observer enables it again, then clicks the
            // Facebook LoginButton, whose flow reports through callbackManager.
            loginFb.setEnabled(false);
            loginFbBtn.performClick();
        });

        viewModel.getRegisterResult().observe(this, loginResult -> {

            // Buttons are enabled again before the null check, so even an empty result unlocks
            // them.
            register.setEnabled(true);
            loginFb.setEnabled(true);

            if (loginResult == null) {
                return;
            }
            loadingProgressBar.setVisibility(View.GONE);
            // An error can come as a string or as a resource id; a non-empty string wins, so an
            // empty string with an error id shows that resource's text.
            if (loginResult.getError() != null || !loginResult.getStrError().equals("")) {
                showLoginFailed(loginResult.getStrError().equals("") ? getResources().getString(loginResult.getError()) : loginResult.getStrError());
            }
            if (loginResult.getSuccess() != null) {
                // Social sign-ups go straight to the main screen, while an email sign-up shows a
                // dialog asking the user to verify the typed address, and closing that dialog
                // finishes this screen.
                if (!loginMethod.equals(LoginMethod.EMAIL)) {
                    Toast.makeText(SpotApplication.getApp(), getResources().getString(R.string.register_success),
                            Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    CharSequence message = StringUtils.removeTrailingLineFeed(
                            StringUtils.getText(this, R.string.verify_account, email.getText().toString())
                    );

                    DialogUtils.showCustomDialog(this,
                            view -> finish(),
                            message,
                            getLocalizedContext().getString(R.string.sign_up_success),
                            true
                    );
                }
            }
            // Tells the caller whether sign-up succeeded.
            setResult(loginResult.getSuccess() != null ? RESULT_OK : RESULT_CANCELED);
        });

        captcha.setOnClickListener(v -> {

            // The checkbox is hidden behind a spinner while the SafetyNet reCAPTCHA challenge
            // runs.
            progress.setVisibility(View.VISIBLE);
            captcha.setVisibility(View.INVISIBLE);

            SafetyNet.getClient(this)
                    .verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                    .addOnSuccessListener(response -> {
                        // Indicates communication with reCAPTCHA service was
                        // successful.

                        String userResponseToken = response.getTokenResult();

                        // An empty token skips server verification and puts back a red, clickable
                        // checkbox.
                        if (!userResponseToken.isEmpty()) {
                            // Validate the user response token using the
                            // reCAPTCHA siteverify API.
                            viewModel.verifyCaptcha("https://www.google.com", userResponseToken, "YOUR_RECAPTCHA_SECRET_KEY")
                                    .observe(this, recaptchaVerifyResponse -> {

                                        // The spinner is hidden on every verification outcome.
                                        progress.setVisibility(View.GONE);

                                        // On success the checkbox turns accent-coloured and is
                                        // disabled, so it cannot be run again. On failure it turns
                                        // red and stays clickable.
                                        if (recaptchaVerifyResponse != null && recaptchaVerifyResponse.isSuccess()) {
                                            Log.i("CAPTCHA", "VERIFIED");
                                            ColorStateList color = AppCompatResources.getColorStateList(this, R.color.colorAccent);
                                            captcha.setButtonTintList(color);
                                            check.setVisibility(View.VISIBLE);
                                            captcha.setEnabled(false);
                                            captchaValid = true;
                                        } else {
                                            Log.i("CAPTCHA", "VERIFY_FAILED");
                                            ColorStateList color = AppCompatResources.getColorStateList(this, R.color.red);
                                            captcha.setVisibility(View.VISIBLE);
                                            captcha.setButtonTintList(color);
                                            captcha.setEnabled(true);
                                            captchaValid = false;
                                        }
                                    });
                        } else {

                            ColorStateList color = AppCompatResources.getColorStateList(this, R.color.red);
                            progress.setVisibility(View.GONE);
                            captcha.setVisibility(View.VISIBLE);
                            captcha.setButtonTintList(color);
                            captcha.setEnabled(true);
                        }
                    })
                    .addOnFailureListener(e -> {

                        ColorStateList color = AppCompatResources.getColorStateList(RegisterActivity.this, R.color.red);
                        // ButterKnife sets bound fields to null when unbind runs, so this check
                        // skips UI updates when the failure arrives after onDestroy.
                        if (captcha != null) {
                            progress.setVisibility(View.GONE);
                            captcha.setVisibility(View.VISIBLE);
                            captcha.setButtonTintList(color);
                            captcha.setEnabled(true);
                        }
                    });
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, PrivacyPolicyActivity.class));
            }
        });

        dateBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last chosen day, month and year are handed back so the picker can start from
                // them.
                DialogUtils.displayDatePickerDialog(getLayoutInflater(), RegisterActivity.this, year, month, day, getLocalizedContext().getString(R.string.set_date_birth), new DateSelectedListener() {
                    @Override
                    public void onDateSelected(int d, int m, int y) {
                        day = d;
                        month = m;
                        year = y;
                        // The submitted date uses a fixed yyyy-MM-dd form, and m goes to Date as
                        // its zero-based month; d=5, m=2, y=1990 gives new Date(90, 2, 5),
                        // formatted as 1990-03-05.
                        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                        // the Date constructor counts years from 1900
                        selectedDate = ft.format(new Date(y - 1900, m, d));

                        // The field shows the same date in the device's short locale format, which
                        // is separate from the value sent to the view model.
                        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.DAY_OF_MONTH, d);
                        cal.set(Calendar.MONTH, m);
                        cal.set(Calendar.YEAR, y);
                        dateBirth.setText(df.format(cal.getTime()));
                    }
                });
            }
        });

        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ignore
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to any of the four fields re-validates all four current values
                // together; birth date and gender are not part of this check.
                viewModel.registerDataChanged(email.getText().toString(),
                        password.getText().toString(), firstName.getText().toString(), lastName.getText().toString());
            }
        };

        email.addTextChangedListener(afterTextChangedListener);
        password.addTextChangedListener(afterTextChangedListener);
        firstName.addTextChangedListener(afterTextChangedListener);
        lastName.addTextChangedListener(afterTextChangedListener);

        password.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A touch that ends over the right-hand compound drawable toggles password
                // visibility and consumes the event; other touches fall through to normal editing.
                if (event.getRawX() >= (password.getRight() - password.getCompoundDrawables()[2].getBounds().width())) {
                    // A null transformation means the text is plain, so it is masked; a masked
                    // field is switched back to plain text.
                    if (password.getTransformationMethod() == null) {
                        password.setTransformationMethod(new PasswordTransformationMethod());
                    } else if (password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        password.setTransformationMethod(null);
                    }
                    return true;
                }
            }
            return false;
        });

        register.setOnClickListener(v -> {
            // Shows every current field error at once, rather than stopping at the first one.
            RegisterFormState registerFormState = viewModel.getRegisterFormState().getValue();
            if (registerFormState.getUsernameError() != null) {
                email.setError(getString(registerFormState.getUsernameError()));
            }
            if (registerFormState.getPasswordError() != null) {
                password.setError(getString(registerFormState.getPasswordError()));
            }

            if (registerFormState.getFirstNameError() != null) {
                firstName.setError(getString(registerFormState.getFirstNameError()));
            }

            if (registerFormState.getLastNameError() != null) {
                lastName.setError(getString(registerFormState.getLastNameError()));
            }

            // An unverified captcha is only flagged in red here; it is not part of the form state.
            if (!captchaValid) {
                captcha.setButtonTintList(AppCompatResources.getColorStateList(this, R.color.red));
            }

            // Both conditions must hold. EMAIL is recorded so that the result observer shows the
            // verify-account dialog.
            if (registerFormState.isDataValid() && captchaValid) {
                loginMethod = LoginMethod.EMAIL;

                // Stays disabled until the register result observer enables it again.
                register.setEnabled(false);
                loadingProgressBar.setVisibility(View.VISIBLE);

                // Stays empty when neither gender option is checked.
                String selectedGender = "";

                if (gender.getCheckedRadioButtonId() == R.id.cb_girl)
                    selectedGender = "Girl";
                else if (gender.getCheckedRadioButtonId() == R.id.cb_guy)
                    selectedGender = "Guy";

                viewModel.register(email.getText().toString(),
                        password.getText().toString(), firstName.getText().toString(),
                        lastName.getText().toString(), selectedDate, selectedGender);
            }
        });
    }

    private void showLoginFailed(String error) {
        String errorMessage = error;
        // A server message about an existing email is replaced by the localized text; any other
        // message is shown as received.
        if (error.contains("email already exists")) {
            errorMessage = getString(R.string.user_already_exists);
        }

        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google sign-in results are handled here, and every other result is passed to the
        // Facebook callback manager.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed. On success the account's ID token
            // goes to the view model; on failure the exception is wrapped in Result.Error and
            // reported as a Google result.
            GoogleSignInAccount result = completedTask.getResult(ApiException.class);

            viewModel.onAccessTokenFetched(LoginMethod.GOOGLE, result.getIdToken());

        } catch (ApiException e) {
            viewModel.onLoginResult(new Result.Error(e), LoginMethod.GOOGLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate so the chosen method survives recreation.
        outState.putSerializable("loginMethod", loginMethod);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate, which sets the bound view fields to
        // null.
        unbinder.unbind();
    }
}
