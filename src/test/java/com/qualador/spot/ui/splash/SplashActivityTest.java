/*
 * Drives the launcher screen through its intro video and checks which screen it opens next,
 * depending only on what the preferences hold. A fresh install leads to language choice. A
 * finished first start without a login leads to the login screen. A saved login leads to the main
 * screen, with the saved token copied into the HTTP client's static field. Every call to
 * afterVideo builds a new launcher, so the only state carried between calls in one test is the
 * preferences.
 */
package com.qualador.spot.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.intro.ChooseLangActivity;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.utils.enums.LoginMethod;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends SpotTestBase {

    /** Starts the launcher, lets its video end and returns the screen it opens. */
    private static Intent afterVideo() {
        // setup() runs the activity through create, start and resume, so the video view exists and
        // has its completion listener set before the test reads it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(SpotApplication.getApp(), SplashActivity.class)).setup().get();
        VideoView video = splash.findViewById(R.id.videoview);
        // The shadow video never ends by itself, so its completion listener is fired by hand to
        // reach the launcher's hand-over code.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The launcher must finish itself as it hands over to the next screen.
        assertTrue(splash.isFinishing());
        // getNextStartedActivity returns the queued intent and removes it from the queue; if
        // nothing was started it is null and the caller's getComponent() throws.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensLanguageChoice() {
        // Nothing has been written to the preferences yet, so this is the first-start path.
        assertEquals(ChooseLangActivity.class.getName(), afterVideo().getComponent().getClassName());
    }

    @Test
    public void savedTokenOpensMapElseLogin() {
        PreferencesManager prefs = PreferencesManager.getInstance(SpotApplication.getApp());
        // Marks the first start as done, so the launcher skips language choice; with no login
        // saved it must pick the login screen.
        prefs.setFirstAppStart();
        assertEquals(LoginActivity.class.getName(), afterVideo().getComponent().getClassName());

        // With a login saved in the same preferences, a second launcher must go straight to the
        // main screen.
        prefs.setLoggedIn("saved-jwt", LoginMethod.EMAIL, "1");
        assertEquals(MainActivity.class.getName(), afterVideo().getComponent().getClassName());
        // The launcher has to load the saved token into the client before it moves on.
        assertEquals("saved-jwt", RetrofitClientInstance.authToken);
    }
}
