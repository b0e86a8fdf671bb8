/*
 * Runs the main screen with no logged-in user and checks the anonymous path end to end. The
 * tutorial flag is preset and the location request is answered with denials. The test then waits
 * until the filter has items and the map has markers. It checks that the data layer holds a user
 * with id -1 and reports -1 as the logged-in id. Finally, tapping the filters entry in the open
 * filter panel must start LoginActivity with did_redirect_to_login set.
 */
package com.qualador.spot.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.DataManager;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class AnonymousUseTest extends SpotTestBase {

    @Test
    public void mapWorksForUserMinusOneAndEditingFiltersSendsToLogin() {
        // Marks the main tutorial as seen for anonymous use, so the first launch goes to real data
        // instead of the tutorial's sample markers.
        PreferencesManager.getInstance(SpotApplication.getApp()).setAnonymousSeenTutorial("main_tutorial", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(SpotApplication.getApp(), MainActivity.class)).setup().get();
        // the user refuses the location: the map shows the offers of every city
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Setup must already have asked for location. The request's own code and permission array
        // are echoed back so the activity can match the result to its request.
        assertNotNull(request);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // A one-slot array lets the lambda hand the map out, since a local captured by a lambda
        // must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getMapAsync(m -> map[0] = m);
        waitFor(() -> main.filter.getItems() != null && map[0] != null && !map[0].getMarkers().isEmpty());

        DataManager dataManager = ViewModelFactory.getInstance().dataManager;
        assertNotNull(dataManager.getUserById(-1));
        assertEquals(-1, dataManager.getLoggedInUserId());

        main.filter.openFilter();
        // Drains the main looper so the opened filter panel's views exist before the click on the
        // filters entry.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.filters).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("did_redirect_to_login", false));
    }
}
