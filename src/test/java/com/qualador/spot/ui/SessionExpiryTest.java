/*
 * Checks, under Robolectric, that a stored login token the server refuses ends the session. The
 * token is seeded into both the preferences and the Retrofit client's static field, and a second
 * activity is started beneath the main screen. The main screen's own server calls then bring about
 * the redirect. After waiting for the first started activity and then a further second, the test
 * asserts exactly one LoginActivity start, one session-expired toast, and an empty token in both
 * places.
 */
package com.qualador.spot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.privacy.PrivacyPolicyActivity;
import com.qualador.spot.utils.enums.LoginMethod;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SessionExpiryTest extends SpotTestBase {

    @Test
    public void refusedTokenSendsToLoginOnceWithSessionExpiredAndClearsIt() {
        // a session the server no longer knows, as the splash screen hands it on
        PreferencesManager prefs = PreferencesManager.getInstance(SpotApplication.getApp());
        // The token is set in both places so the closing assertions can show that each copy was
        // cleared.
        prefs.setLoggedIn("expired-jwt", LoginMethod.EMAIL, "1");
        RetrofitClientInstance.authToken = "expired-jwt";
        // another screen is alive under the map
        Robolectric.buildActivity(PrivacyPolicyActivity.class, new Intent(SpotApplication.getApp(), PrivacyPolicyActivity.class)).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(SpotApplication.getApp(), MainActivity.class)).setup().get();
        // Waits only for the first activity start; the checks run after a further second.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // the map's other refused calls answer too
        long settled = System.currentTimeMillis() + 1000;
        // The fixed one-second wait lets the map's remaining refused requests come back, so any
        // second redirect or toast they caused is recorded before the counts are checked.
        waitFor(() -> System.currentTimeMillis() > settled);

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes each start it returns, so null here proves the login
        // screen was started once, not once per refused call.
        assertNull(shadowOf(main).getNextStartedActivity());
        // A count of one shows that several refusals did not each raise the toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        // A cleared token reads back as the empty string, not null.
        assertEquals("", prefs.getLoginToken());
        assertEquals("", RetrofitClientInstance.authToken);
    }
}
