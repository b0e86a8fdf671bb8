/*
 * Drives the registration screen against the in-process SpotServer state. It covers the e-mail
 * form with its captcha, birthday picker and validation, and the Facebook, Google and Instagram
 * sign-ups. Helpers build the activity, solve the captcha with a server-issued token and fill and
 * submit the form. answerProviderScreen plays the provider activity the app launched for a result
 * and feeds its result back. Tests check what reached the server, which dialog or toast appeared,
 * whether the register button stays enabled, and which login method and token end up in
 * PreferencesManager and RetrofitClientInstance.
 */
package com.qualador.spot.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.safetynet.SafetyNet;
import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.utils.enums.LoginMethod;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.gliger.glg.instaoauth.InstagramApp;
import spotserver.SpotServer;
import spotserver.SpotState;

public class RegisterActivityTest extends SpotTestBase {

    /**
     * Returns the controller, not only the activity, so a test can recreate the screen through it.
     */
    private static ActivityController<RegisterActivity> build() {
        return Robolectric.buildActivity(RegisterActivity.class,
                new Intent(SpotApplication.getApp(), RegisterActivity.class)).setup();
    }

    private static RegisterActivity start() {
        return build().get();
    }

    /** The user solves the captcha and the server accepts it. */
    private static RegisterActivity solveCaptcha(RegisterActivity register) {
        // The token comes from the server, so the server's check accepts it. The check view
        // turning visible marks a solved captcha.
        SafetyNet.setTestToken(SpotServer.issueCaptchaToken());
        register.findViewById(R.id.captcha_chkbx).performClick();
        waitFor(() -> register.findViewById(R.id.check).getVisibility() == View.VISIBLE);
        return register;
    }

    private static EditText field(RegisterActivity register, int id) {
        return register.findViewById(id);
    }

    private static RegisterActivity submit(RegisterActivity register, String email, String password, String firstName,
                                           String lastName) {
        field(register, R.id.email_address).setText(email);
        field(register, R.id.password).setText(password);
        field(register, R.id.first_name).setText(firstName);
        field(register, R.id.last_name).setText(lastName);
        // cb_guy is clicked on every submit, and the success test reads it back as gender men.
        register.findViewById(R.id.cb_guy).performClick();
        register.findViewById(R.id.register).performClick();
        return register;
    }

    /** Runs the provider's screen that the app opened for a result and hands its result back to the app. */
    private static void answerProviderScreen(RegisterActivity register) throws Exception {
        // The same launch is also queued as a plain started activity. Popping it there keeps later
        // getNextStartedActivity checks from reading this intent instead of the MainActivity one.
        ShadowActivity.IntentForResult request = shadowOf(register).getNextStartedActivityForResult();
        shadowOf(register).getNextStartedActivity();
        // The provider activity class is loaded by the name the intent targets and run through
        // setup, which lets it set its result code and intent.
        Class<? extends Activity> screen = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        ShadowActivity provider = shadowOf(Robolectric.buildActivity(screen, request.intent).setup().get());
        // receiveResult hands the provider's code and data to the register screen as
        // onActivityResult would.
        shadowOf(register).receiveResult(request.intent, provider.getResultCode(), provider.getResultIntent());
    }

    @Test
    public void goodFormCreatesTheUserAndShowsTheVerifyDialog() {
        ActivityController<RegisterActivity> controller = build();
        RegisterActivity register = solveCaptcha(controller.get());
        register.findViewById(R.id.date_birth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog datePicker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) datePicker.findViewById(R.id.daily_datepicker)).updateDate(1990, 4, 17);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        submit(register, "new@spot.test", "secret2", "Ana", "Petrova");
        // The wait ends when the latest dialog is no longer the date picker, meaning the result
        // dialog has appeared.
        waitFor(() -> ShadowDialog.getLatestDialog() != datePicker);

        SpotState.User user = SpotServer.state().user("new@spot.test");
        assertEquals("secret2", user.password);
        assertEquals("Petrova", user.lastName);
        assertEquals("men", user.gender);
        assertEquals("1990-05-17", user.birthday);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(register.getString(R.string.sign_up_success), ((TextView) shown.findViewById(R.id.title1)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.desc)).getText().toString().contains("new@spot.test"));

        // a rebuilt screen gets the result again and shows it too
        controller.recreate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(shown, dialog);
        assertEquals(register.getString(R.string.sign_up_success), ((TextView) dialog.findViewById(R.id.title1)).getText().toString());
        // OK finishes the screen, and e-mail sign-up leaves the stored login token empty.
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals("", PreferencesManager.getInstance(SpotApplication.getApp()).getLoginToken());
    }

    @Test
    public void invalidFieldsShowTheirErrorsAndSendNothing() {
        // The e-mail has no @, the password is 12345 and the first name is empty. The last name is
        // valid and must get no error.
        RegisterActivity register = submit(start(), "new.spot.test", "12345", "", "Petrova");

        assertEquals(register.getString(R.string.invalid_username), field(register, R.id.email_address).getError().toString());
        assertEquals(register.getString(R.string.invalid_password), field(register, R.id.password).getError().toString());
        assertEquals(register.getString(R.string.first_name_error), field(register, R.id.first_name).getError().toString());
        assertNull(field(register, R.id.last_name).getError());
        // Hidden loading and an enabled button show that no request was started.
        assertEquals(View.GONE, register.findViewById(R.id.loading).getVisibility());
        assertTrue(register.findViewById(R.id.register).isEnabled());
    }

    @Test
    public void goodFormWithoutTheCaptchaSendsNothing() {
        // The form is valid but the captcha was never solved, so after idling the server has no
        // such user.
        RegisterActivity register = submit(start(), "new@spot.test", "secret2", "Ana", "Petrova");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(SpotServer.state().user("new@spot.test"));
        assertEquals(View.GONE, register.findViewById(R.id.loading).getVisibility());
        assertTrue(register.findViewById(R.id.register).isEnabled());
    }

    @Test
    public void existingEmailShowsUserAlreadyExists() {
        RegisterActivity register = submit(solveCaptcha(start()), "user@spot.test", "secret2", "Ana", "Petrova");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(register.getString(R.string.user_already_exists), ShadowToast.getTextOfLatestToast());
        // No dialog at all appears on this path, not even a failure one.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(register.findViewById(R.id.register).isEnabled());
    }

    @Test
    public void captchaTickedOnlyForATokenTheServerAccepts() {
        String token = SpotServer.issueCaptchaToken();
        // One token is used on two fresh screens: the server accepts its first use and rejects the
        // second.
        for (boolean firstUse : new boolean[]{true, false}) {
            SafetyNet.setTestToken(token);
            RegisterActivity register = start();
            register.findViewById(R.id.captcha_chkbx).performClick();
            View progress = register.findViewById(R.id.progress);
            waitFor(() -> progress.getVisibility() == View.GONE);

            // On acceptance the check shows and the checkbox is disabled. On rejection the
            // checkbox stays visible.
            assertEquals(firstUse, register.findViewById(R.id.check).getVisibility() == View.VISIBLE);
            assertEquals(firstUse, !register.findViewById(R.id.captcha_chkbx).isEnabled());
            assertEquals(!firstUse, register.findViewById(R.id.captcha_chkbx).getVisibility() == View.VISIBLE);
        }

        // Without a test token the captcha goes back to a visible, enabled checkbox, and the
        // progress hides.
        SafetyNet.setTestToken(null);
        RegisterActivity unsolved = start();
        View captcha = unsolved.findViewById(R.id.captcha_chkbx);
        captcha.performClick();
        waitFor(() -> captcha.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unsolved.findViewById(R.id.progress).getVisibility());
        assertTrue(captcha.isEnabled());
    }

    @Test
    public void socialLoginsExchangeTheProviderTokenAndOpenTheMap() throws Exception {
        // Each provider gets a fixed token or account before any screen starts. The expected
        // socialKey joins the provider name and that token.
        LoginManager.setTestAccessToken("fb-token");
        GoogleSignIn.setTestAccount("g1", "Ana Google", "google-id-token");
        InstagramApp.setTestAccessToken("insta-token");
        Object[][] providers = {
                {R.id.login_fb, LoginMethod.FB, "facebook:fb-token"},
                {R.id.login_google, LoginMethod.GOOGLE, "google:google-id-token"},
                {R.id.login_insta, LoginMethod.INSTAGRAM, "instagram:insta-token"},
        };
        for (Object[] provider : providers) {
            RegisterActivity register = start();
            register.findViewById((Integer) provider[0]).performClick();
            // The Instagram path needs no provider screen answered; Facebook and Google do.
            if (provider[1] != LoginMethod.INSTAGRAM) {
                answerProviderScreen(register);
            }
            // peek leaves the intent queued for the assertion that follows.
            waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

            assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
            assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
            PreferencesManager prefs = PreferencesManager.getInstance(SpotApplication.getApp());
            assertEquals(provider[1], prefs.getLoginMethod());
            // The server user found by the stored token carries the expected socialKey. The same
            // token must also be the Retrofit auth token.
            SpotState.User user = SpotServer.state().userByToken(prefs.getLoginToken());
            assertEquals(provider[2], user.socialKey);
            assertEquals(prefs.getLoginToken(), RetrofitClientInstance.authToken);
        }
    }

    @Test
    public void cancelledProviderShowsRegisterFailedAndKeepsNoToken() throws Exception {
        for (int button : new int[]{R.id.login_fb, R.id.login_google, R.id.login_insta}) {
            // Toasts are reset each round, so the wait sees only this provider's toast.
            ShadowToast.reset();
            RegisterActivity register = start();
            register.findViewById(button).performClick();
            // The Facebook and Google provider screens are run and their results handed back;
            // Instagram needs none.
            if (button != R.id.login_insta) {
                answerProviderScreen(register);
            }
            waitFor(() -> ShadowToast.getLatestToast() != null);

            assertEquals(register.getString(R.string.register_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(register.findViewById(R.id.login_fb).isEnabled());
            // No next screen was started, and the stored token stays empty.
            assertNull(shadowOf(register).getNextStartedActivity());
            assertEquals("", PreferencesManager.getInstance(SpotApplication.getApp()).getLoginToken());
        }
    }
}
