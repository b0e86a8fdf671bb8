/*
 * Email sign-in screen. The button hands the trimmed email and the password to LoginViewModel. An
 * observer on the result LiveData then either opens the main screen as a fresh task or shows the
 * error text. Two boolean intent extras decide where skipping leads, and the views bound in
 * onCreate are released in onDestroy.
 */
package com.qualador.spot.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qualador.spot.R;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.register.RegisterActivity;

/**
 * Email login. Opened from inside the app ("did_redirect_to_login" / "GO_TO_PARTNER_LOGIN"), skipping goes back
 * to the calling screen; otherwise skipping continues to the map without an account.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.login_email)
    EditText email;
    @BindView(R.id.login_password)
    EditText password;
    @BindView(R.id.sign_in)
    Button signIn;
    @BindView(R.id.go_to_register)
    TextView register;
    @BindView(R.id.skip_login)
    TextView skip;
    @BindView(R.id.login_error)
    TextView error;
    @BindView(R.id.login_progress)
    ProgressBar loading;

    private LoginViewModel viewModel;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);

        // The view model outlives rotation, so a sign-in started before a configuration change
        // still reaches the observer of the recreated screen. LiveData also hands a new observer
        // the last result again.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        boolean partnerLogin = getIntent().getBooleanExtra("GO_TO_PARTNER_LOGIN", false);
        // A partner login counts as opened from the app even when "did_redirect_to_login" is
        // absent.
        boolean openedFromApp = partnerLogin || getIntent().getBooleanExtra("did_redirect_to_login", false);
        if (partnerLogin) {
            email.requestFocus();
        }

        viewModel.getLoginResult().observe(this, loginResult -> {
            // Runs for success and failure alike, undoing the loading state that the click handler
            // set.
            loading.setVisibility(View.GONE);
            signIn.setEnabled(true);
            if (loginResult.getSuccess() != null) {
                Intent intent = new Intent(this, MainActivity.class);
                // Clearing the task removes this screen and the ones below it, so pressing back on
                // the main screen does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                // A failure carries a string resource id in getError, which setText resolves to
                // text.
                error.setText(loginResult.getError());
                error.setVisibility(View.VISIBLE);
            }
        });

        signIn.setOnClickListener(v -> {
            error.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            signIn.setEnabled(false);
            // Only the email is trimmed; the password is sent exactly as typed.
            viewModel.login(email.getText().toString().trim(), password.getText().toString());
        });

        register.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));

        skip.setOnClickListener(v -> {
            if (!openedFromApp) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
