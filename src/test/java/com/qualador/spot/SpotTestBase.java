package com.qualador.spot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.qualador.spot.data.Result;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.login.LoginListener;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.LoggedInUser;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.utils.enums.LoginMethod;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import spotserver.SpotServer;

/**
 * Base of the app's tests: the server stand-in runs behind Retrofit, and the app's singletons start fresh for each test
 * (Robolectric keeps static state between tests, but gives each test a new application and data folder).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpotTestBase.DeviceGeocoder.class)
public abstract class SpotTestBase {

    /**
     * The device's geocoder: every Geocoder that the app makes knows the places a test sets (Robolectric's own
     * ShadowGeocoder answers only on the one instance it is given, and the app makes its own).
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * The list is static, so every Geocoder the app makes sees it. Each test replaces the list
         * rather than changing it.
         */
        static List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Every coordinate gets all places, whatever maxResults asks for.
            return places;
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                // This is a case-insensitive prefix match, so "sko" finds Skopje.
                if (place.getLocality().toLowerCase().startsWith(name.toLowerCase())) {
                    found.add(place);
                }
            }
            // The listener is called at once, on the caller's thread, before this method returns.
            listener.onGeocode(found);
        }
    }

    /** The map that startMainScreen opened. */
    protected static ActivityController<MainActivity> mainScreen;

    /**
     * Each pair is a class name and a static field, set to null before every test so the next
     * getInstance builds afresh. A renamed field throws NoSuchFieldException and fails every test.
     */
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
        // SpotServer.start is called before every test and its address is published as the
        // spot.server property. Reset then runs before the app's singletons are cleared.
        System.setProperty("spot.server", SpotServer.start());
        SpotServer.reset();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // A null target object works here only because every listed field is static.
            field.set(null, null);
        }
        // These are set to empty strings, not to null.
        RetrofitClientInstance.authToken = "";
        SpotApplication.fcmRegistrationId = "";
        // A new list is made instead of calling clear(). deviceIn leaves an immutable
        // singletonList here, and clear() on it would throw.
        DeviceGeocoder.places = new ArrayList<>();
    }

    /**
     * AppCompat keeps the delegates of the activities that were never destroyed: the next test's application, setting
     * its night mode, would rebuild this test's activities.
     */
    @After
    public void forgetTheActivities() throws Exception {
        // This reaches AppCompat's private static set of delegates by its field name. If that
        // field were renamed, this method would fail after every test.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    /** The device's geocoder knows this place, and names its city for every location. */
    protected static void deviceIn(String city, double latitude, double longitude) {
        Address place = new Address(Locale.ENGLISH);
        place.setLocality(city);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        // Replaces all earlier places with this one.
        DeviceGeocoder.places = Collections.singletonList(place);
    }

    /**
     * Logs the seeded user in as the login screen does: LoginRepository's login, then setLoggedInUser.
     */
    protected static void logInSeededUser() {
        LoginRepository repository = LoginRepository.getInstance();
        repository.login("user@spot.test", "secret1", new LoginListener() {
            @Override
            public void onLoginResult(Result result, LoginMethod method) {
                // The cast assumes a successful login. Any other result makes it throw, and the
                // test fails.
                repository.setLoggedInUser(((Result.Success<LoggedInUser>) result).getData(), method);
            }

            @Override
            public void onAccessTokenFetched(LoginMethod method, String accessToken) {
            }
        });
        // The login answers asynchronously, so waitFor runs the looper until the repository
        // reports a logged-in user.
        waitFor(repository::isLoggedIn);
    }

    /**
     * Runs the main looper until the condition holds: the server's answers arrive on OkHttp's threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 30 s of wall time, after which the test fails with "timed out waiting".
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Robolectric's main looper runs only when told to. Each round advances its clock 10
            // ms and runs what is due, and the sleep lets OkHttp's threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The logged in user's map, located in Skopje, with its data loaded and out of tutorial mode.
     */
    protected static MainActivity startMainScreen() {
        Context app = SpotApplication.getApp();
        logInSeededUser();
        // This is set before the activity is built, so the map starts out of its tutorial.
        PreferencesManager.getInstance(app).setAnonymousSeenTutorial("main_tutorial", true);
        // Permissions and the geocoder's place are set before setup, since the map may ask for
        // both while it is created.
        shadowOf(SpotApplication.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        deviceIn("Skopje", 41.99, 21.43);

        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = mainScreen.get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.99);
        location.setLongitude(21.43);
        location.setTime(System.currentTimeMillis());
        // The fix is simulated only after setup, so the listeners the map registered receive it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> main.findViewById(R.id.loading_container).getVisibility() != View.VISIBLE);
        ViewModelFactory.getInstance().dataManager.setSeenTutorial(0, true);
        return main;
    }

    /** A screen that the map opens: the device pauses and stops the map under it. */
    protected static <T extends Activity> ActivityController<T> openOverMap(Class<T> screen, Intent intent) {
        // This needs startMainScreen to have run first. The map is paused and stopped, not
        // destroyed.
        mainScreen.pause().stop();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * The map that an intent opens from a screen over the map, as the manifest's launch mode makes the device do:
     * standard makes a new map, after finishing the old one and the screens over it for CLEAR_TOP; singleTask
     * finishes the screens over the old map and hands it the intent.
     */
    protected static MainActivity openMap(Intent intent, ActivityController<?> over) throws Exception {
        over.pause().stop();
        // The launch mode is read from the manifest, so this helper follows any change to it
        // there.
        int launchMode = SpotApplication.getApp().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            over.destroy();
            // The screen over the map is destroyed. The same map then gets onNewIntent, followed
            // by restart and resume.
            mainScreen.newIntent(intent).restart().resume();
        } else {
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                over.destroy();
                // CLEAR_TOP destroys the old map too. Without it, the old map stays stopped and
                // mainScreen moves to the new one.
                mainScreen.destroy();
            }
            mainScreen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        }
        return mainScreen.get();
    }

    /** The brands of the markers that the map shows, sorted. */
    protected static List<String> markers(MainActivity main) {
        List<String> brands = new ArrayList<>();
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getMapAsync(map -> {
            for (Marker marker : map.getMarkers()) {
                brands.add(marker.getTitle());
            }
        });
        // Sorted so the test does not depend on the order of the map's markers.
        Collections.sort(brands);
        return brands;
    }
}
