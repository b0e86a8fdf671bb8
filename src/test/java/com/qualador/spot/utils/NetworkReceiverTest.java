/*
 * Simulates connectivity changes by replacing the shadow ConnectivityManager's active network and
 * broadcasting CONNECTIVITY_ACTION, as the system would. It checks that the main screen's banner
 * shows the lost-connection text, then the connected text. It also checks that, once back online,
 * the map reloads and shows an offer that was added to the fake server while the app was offline.
 */
package com.qualador.spot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.main.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Date;

import spotserver.SpotServer;
import spotserver.SpotState;

public class NetworkReceiverTest extends SpotTestBase {

    @Test
    public void losingTheNetworkShowsTheBannerAndRegainingItReloadsTheMap() {
        MainActivity main = startMainScreen();
        // A one-element array lets the lambda store the map once it is ready.
        GoogleMap[] map = new GoogleMap[1];
        ((MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getMapAsync(m -> map[0] = m);
        TextView banner = main.findViewById(R.id.error_text);

        setNetwork(false);
        assertTrue(banner.isShown());
        assertEquals("Check your internet connection", banner.getText().toString());

        // meanwhile the server gets a new offer at a new place
        Gson gson = new Gson();
        // A JSON round trip copies the first discount, so changing the copy leaves the original
        // untouched; the copy then gets its own id, a new latitude and timestamps set one second
        // ahead of the current time.
        SpotState.Discount added = gson.fromJson(gson.toJson(SpotServer.state().discounts.get(0)), SpotState.Discount.class);
        added.offerId = 99;
        added.lat = 41.95;
        added.created_at = added.updated_at = new Date(System.currentTimeMillis() + 1000);
        SpotServer.state().discounts.add(added);

        setNetwork(true);
        // Three seconds of main-looper time let the delayed banner change and the reload run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Connected to the internet", banner.getText().toString());
        // The reload is asynchronous, so the test polls until a marker appears at the new
        // latitude.
        waitFor(() -> hasMarkerAt(map[0], 41.95));
    }

    /**
     * Uses exact double equality; this works because 41.95 is passed through unchanged from the
     * added discount to the marker.
     */
    private static boolean hasMarkerAt(GoogleMap map, double lat) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == lat) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a Wi-Fi NetworkInfo in the matching detailed and coarse state, broadcasts the change,
     * then idles so the app's receiver has run before this returns.
     */
    private static void setNetwork(boolean connected) {
        Context app = SpotApplication.getApp();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
