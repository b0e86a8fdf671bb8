/*
 * Drives LoginActivity against the test server. signIn fills the email and password fields, taps
 * sign in and waits until the progress view is gone, after which either outcome can be checked. A
 * good password opens the main screen and leaves one token in preferences and on the Retrofit
 * client, with email as the login method and the token known to the server; a wrong one shows the
 * credentials error and keeps no token. The skip button's target depends on the
 * "did_redirect_to_login" extra.
 */
package com.qualador.spot.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.register.RegisterActivity;
import com.qualador.spot.utils.enums.LoginMethod;

import org.junit.Test;
import org.robolectric.Robolectric;

import spotserver.SpotServer;

public class LoginActivityTest extends SpotTestBase {

    private static LoginActivity start(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static LoginActivity signIn(String email, String password) {
        LoginActivity login = start(new Intent(SpotApplication.getApp(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        View progress = login.findViewById(R.id.login_progress);
        // Returns once the progress view is gone, whatever the outcome.
        waitFor(() -> progress.getVisibility() == View.GONE);
        return login;
    }

    @Test
    public void goodCredentialsOpenTheMapWithTheTokenKept() {
        LoginActivity login = signIn("user@spot.test", "secret1");

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        PreferencesManager prefs = PreferencesManager.getInstance(SpotApplication.getApp());
        String token = prefs.getLoginToken();
        // The client's static token equals the stored one, so later requests carry the same token.
        assertEquals(token, RetrofitClientInstance.authToken);
        assertEquals(LoginMethod.EMAIL, prefs.getLoginMethod());
        // The token is one the server issued for this user.
        assertTrue(SpotServer.state().user("user@spot.test").tokens.contains(token));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndKeepsNoToken() {
        LoginActivity login = signIn("user@spot.test", "wrong1");

        TextView error = login.findViewById(R.id.login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.login_failed_credentials), error.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PreferencesManager.getInstance(SpotApplication.getApp()).getLoginToken());
        // Neither preferences nor the Retrofit client keep a token after a failed sign-in.
        assertEquals("", RetrofitClientInstance.authToken);
    }

    @Test
    public void skipGoesOnToTheMapOnlyFromTheStartAndRegisterOpens() {
        LoginActivity fromStart = start(new Intent(SpotApplication.getApp(), LoginActivity.class));
        // Register opens its own screen from the login screen.
        fromStart.findViewById(R.id.go_to_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(fromStart).getNextStartedActivity().getComponent().getClassName());
        fromStart.findViewById(R.id.skip_login).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(fromStart).getNextStartedActivity().getComponent().getClassName());

        // The extra marks a login screen opened by the app for an action that needs an account.
        LoginActivity fromApp = start(new Intent(SpotApplication.getApp(), LoginActivity.class)
                .putExtra("did_redirect_to_login", true));
        fromApp.findViewById(R.id.skip_login).performClick();
        assertNull(shadowOf(fromApp).getNextStartedActivity());
        // Skipping there starts nothing and only finishes, returning to the screen that sent the
        // user.
        assertTrue(fromApp.isFinishing());
    }
}
