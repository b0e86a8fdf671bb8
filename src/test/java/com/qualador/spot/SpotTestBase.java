package com.qualador.spot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualador.spot.data.remote.RetrofitClientInstance;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import spotserver.SpotServer;

/**
 * Base of the app's tests: the server stand-in runs behind Retrofit, and the app's singletons start fresh for each test
 * (Robolectric keeps static state between tests, but gives each test a new application and data folder).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SpotTestBase {

    private static final String[][] SINGLETONS = {
            {"com.qualador.spot.data.local.sharedpreferences.PreferencesManager", "sInstance"},
            {"com.qualador.spot.data.local.db.SpotDatabase", "instance"},
            {"com.qualador.spot.ViewModelFactory", "instance"},
            {"com.qualador.spot.data.login.LoginRepository", "instance"},
            {"com.qualador.spot.utils.ImageDownloadManager", "instance"},
            {"com.qualador.spot.utils.analytics.AnalyticsManager", "INSTANCE"},
            {"com.qualador.spot.utils.SpotNotificationManager", "INSTANCE"},
            {"com.qualador.spotfilter.filter.data.Items", "items"},
            {"com.qualador.spot.data.remote.RetrofitClientInstance", "retrofit"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"com.google.android.gms.auth.api.signin.GoogleSignIn", "testAccount"},
            {"com.google.android.gms.auth.api.signin.GoogleSignIn", "lastAccount"},
            {"com.facebook.login.LoginManager", "testAccessToken"},
            {"com.facebook.AccessToken", "current"},
            {"api.gliger.glg.instaoauth.InstagramApp", "testAccessToken"},
            {"com.google.android.gms.safetynet.SafetyNet", "testToken"},
    };

    @Before
    public void startServerAndFreshApp() throws Exception {
        System.setProperty("spot.server", SpotServer.start());
        SpotServer.reset();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        RetrofitClientInstance.authToken = "";
        SpotApplication.fcmRegistrationId = "";
    }

    /**
     * Runs the main looper until the condition holds: the server's answers arrive on OkHttp's threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
