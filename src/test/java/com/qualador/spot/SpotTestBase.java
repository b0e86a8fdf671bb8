package com.qualador.spot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.qualador.spot.data.Result;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.login.LoginListener;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.LoggedInUser;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.utils.enums.LoginMethod;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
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
     * Logs the seeded user in as the login screen does: LoginRepository's login, then setLoggedInUser.
     */
    protected static void logInSeededUser() {
        LoginRepository repository = LoginRepository.getInstance();
        repository.login("user@spot.test", "secret1", new LoginListener() {
            @Override
            public void onLoginResult(Result result, LoginMethod method) {
                repository.setLoggedInUser(((Result.Success<LoggedInUser>) result).getData(), method);
            }

            @Override
            public void onAccessTokenFetched(LoginMethod method, String accessToken) {
            }
        });
        waitFor(repository::isLoggedIn);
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

    /**
     * The logged in user's map, located in Skopje, with its data loaded.
     */
    protected static MainActivity startMainScreen() {
        Context app = SpotApplication.getApp();
        logInSeededUser();
        PreferencesManager.getInstance(app).setAnonymousSeenTutorial("main_tutorial", true);
        shadowOf(SpotApplication.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address skopje = new Address(Locale.ENGLISH);
        skopje.setLocality("Skopje");
        shadowOf(new Geocoder(app)).setFromLocation(Collections.singletonList(skopje));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.99);
        location.setLongitude(21.43);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> main.findViewById(R.id.loading_container).getVisibility() != View.VISIBLE);
        return main;
    }
}
