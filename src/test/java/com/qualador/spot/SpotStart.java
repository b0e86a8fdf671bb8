/*
 * Walks the app from its launcher activity to the profile screen, one screen per step. Each step
 * takes the intent the current screen started, builds that activity through show, lets the main
 * looper run for two seconds and prints the visible texts. The order matters: location permission
 * and the geocoder's place are set before signing in, and the location is simulated only once the
 * main activity exists. waitFor from the base class holds a step until its asynchronous answer has
 * arrived.
 */
package com.qualador.spot;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the server stand-in, launches the manifest's launcher activity under Robolectric
 * and follows the app as a first-time user: language, intro, login with the seeded account, the map, the profile.
 * Each screen it reaches is printed with its visible texts. Not a test: surefire runs it only when asked by name.
 */
public class SpotStart extends SpotTestBase {

    /**
     * The JUnit runner calls only methods annotated this way.
     */
    @Test
    public void start() {
        // Limiting the intent to the app's package makes the resolved activity the app's own
        // launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws if the manifest declares no launcher activity for the package.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity screen = show(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));

        // Calls the video's completion listener directly, passing null for the player, as the
        // video reaching its end would.
        VideoView video = screen.findViewById(R.id.videoview);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // getNextStartedActivity removes the intent it returns; a null here would fail inside
        // activityClass.
        screen = show(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.en).performClick();
        screen = show(shadowOf(screen).getNextStartedActivity());

        // An effectively final copy for the lambdas below, since screen is reassigned.
        Activity intro = screen;
        // Slides 0 through 8 give nine clicks in all.
        for (int slide = 0; slide <= 8; slide++) {
            waitFor(() -> intro.findViewById(R.id.next) != null || intro.findViewById(R.id.start) != null);
            // next is taken only when it exists and is visible; otherwise start is clicked.
            View button = intro.findViewById(R.id.next) != null && intro.findViewById(R.id.next).isShown()
                    ? intro.findViewById(R.id.next) : intro.findViewById(R.id.start);
            // Waits until the chosen button is enabled before clicking it.
            waitFor(button::isEnabled);
            button.performClick();
        }
        // The activity the intro started after its last click.
        screen = show(shadowOf(intro).getNextStartedActivity());

        // the device: location allowed, the user standing in Skopje
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Set before sign-in, so the main activity that opens after login finds both the
        // permission and the place.
        deviceIn("Skopje", 41.99, 21.43);
        // The same coordinates as the geocoder's place.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.99);
        location.setLongitude(21.43);
        // Stamped with the current time.
        location.setTime(System.currentTimeMillis());

        ((EditText) screen.findViewById(R.id.login_email)).setText("user@spot.test");
        ((EditText) screen.findViewById(R.id.login_password)).setText("secret1");
        // The login answer arrives asynchronously, so the next screen is awaited below.
        screen.findViewById(R.id.sign_in).performClick();
        Activity login = screen;
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it on the next line.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = show(shadowOf(login).getNextStartedActivity());
        // Simulated only after the main activity exists, on that activity's LocationManager.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // The loading container hiding marks the end of the data load; the screen is then printed
        // again with the loaded map.
        waitFor(() -> main.findViewById(R.id.loading_container).getVisibility() != View.VISIBLE);
        print(main);

        main.findViewById(R.id.profile).performClick();
        // show prints the profile screen; the activity it returns is not needed.
        show(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Builds the activity through create, start and resume, then runs the main looper for two
     * seconds before printing it.
     */
    private static Activity show(Intent intent) {
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent)
                .setup().get();
        // the system hands a new connectivity receiver its last (sticky) broadcast
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition turns true only after two seconds have passed, so waitFor idles the main
        // looper in 10 ms steps for that time.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        print(activity);
        return activity;
    }

    /**
     * Texts are gathered in view-tree order, with a marker count added for each map fragment.
     */
    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SupportMapFragment) {
                    ((SupportMapFragment) fragment).getMapAsync(map -> texts.add("map: " + map.getMarkers().size() + " markers"));
                }
            }
        }
        // Prints one line of the form "== Name: text | text".
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named by the intent's component; the cast is unchecked.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class ends the run with an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the tree depth first, from each parent to its children.
     */
    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and newlines become spaces so each text stays on the single
        // printed line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
