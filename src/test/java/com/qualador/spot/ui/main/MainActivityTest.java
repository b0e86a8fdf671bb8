/*
 * Drives the main map screen under Robolectric against the in-process SpotServer state. Tests
 * check which brands appear as markers for the device's or the saved city. They also check how
 * filters, search, the go mode, offer cards, the tutorial, the city hint, deep links and
 * notification intents change the map, and when the screen leaves for login or profile. Each test
 * sets server and preference state, then calls start, which also captures the GoogleMap that the
 * map fragment hands out. startLoaded adds login, permissions, a Skopje fix and a wait for
 * markers. Timed behaviour is driven by idling the main looper for a number of seconds.
 */
package com.qualador.spot.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qualador.spot.R;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.local.db.SpotDatabase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.eventbus.CityChangedEvent;
import com.qualador.spot.ui.account.ProfileActivity2;
import com.qualador.spot.ui.dialogs.ViewPagerDialog;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import spotserver.SpotServer;

public class MainActivityTest extends SpotTestBase {

    /** The places with active discounts in Skopje (seed.json), by brand. */
    private static final List<String> SKOPJE = Arrays.asList("H&M", "Ramstore", "Sport Vision", "Tehnomarket", "Zara", "Zara");

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can recreate, pause and resume the same activity rather than only reading it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Written by the getMapAsync callback in start, so it stays null until the fragment delivers
     * the map.
     */
    private GoogleMap map;

    /**
     * Runs before every test, so the device starts in Skopje unless a test calls deviceIn again,
     * as the Tetovo case does.
     */
    @Before
    public void deviceInSkopje() {
        deviceIn("Skopje", 41.99, 21.43);
    }

    /** Logs the seeded user in as LoginViewModel does: the server's token goes to LoginRepository. */
    private static void logIn() {
        logInSeededUser();
    }

    /**
     * Advances the paused main looper's clock by the given seconds and runs the tasks due in that
     * span, such as the one-minute timeout.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the main screen from the given intent; the map is the one its map fragment shows. */
    private void start(Intent intent) {
        // setup takes the activity through create, start and resume before the test touches it.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        ((MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getMapAsync(m -> map = m);
    }

    /** The device reports where it is (the GPS provider, which is on). */
    private void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix is
        // dated current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The seeded user is logged in, with location allowed or not and the main tutorial seen or not. */
    private void logInWith(boolean locationAllowed, boolean tutorialSeen) {
        logIn();
        if (locationAllowed) {
            // Both fine and coarse permissions are granted before the activity starts, so it finds
            // location already allowed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // The anonymous tutorial flag is set either way. Passing false lets the first-run tutorial
        // run, which firstRunTutorialShowsSampleDiscountsThenRealData relies on.
        PreferencesManager.getInstance(app).setAnonymousSeenTutorial("main_tutorial", tutorialSeen);
    }

    /** The logged-in user, location allowed and the tutorial seen, opens the map in Skopje and waits until it shows. */
    private void startLoaded() {
        logInWith(true, true);
        start(new Intent(app, MainActivity.class));
        locate(41.99, 21.43);
        // The first markers mark the end of the first load. The extra three seconds let delayed
        // tasks run before any assertion.
        waitFor(() -> map.getMarkers().size() > 0);
        idle(3);
    }

    /** The brands of the markers on the map, sorted. */
    private List<String> places() {
        return markers(activity);
    }

    private Marker marker(double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            // Coordinates are compared exactly, so callers must pass the very values the marker
            // was placed at.
            if (marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude) {
                return marker;
            }
        }
        // A missing marker fails here with its coordinates, rather than as a null dereference at
        // the click.
        throw new AssertionError("no marker at " + latitude + "," + longitude);
    }

    /** The offer cards the map fragment shows, null if none. */
    private ViewPagerDialog cards() {
        MainFragment fragment = (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Idles first so a pending dialog transaction is committed before the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The cards dialog is a child of the map fragment, so it is found through the fragment's
        // child manager, not the activity's.
        return (ViewPagerDialog) fragment.getChildFragmentManager().findFragmentByTag("DISCOUNTS");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first text of each row the list shows. */
    private List<String> rows(RecyclerView list) {
        // A detached measure and layout at 1080 by 8000 pixels makes the RecyclerView bind its
        // rows. Without it the list may have no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must contain a TextView: firstText returns null otherwise, and getText
            // would then throw.
            rows.add(firstText(list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Searches depth-first in child order. It returns the view itself if it is a TextView,
     * otherwise the first match among its descendants. It returns null for a non-group view that
     * is not a TextView, or for a group with no TextView inside.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void cityOfTheDeviceLocationIsSavedAndItsDiscountsShowAsMarkers() {
        // An empty saved city leaves the device location to decide which city is used.
        SpotServer.state().user("user@spot.test").city = "";
        startLoaded();

        assertEquals(SKOPJE, places());
        assertTrue(activity.findViewById(R.id.loading_container).getVisibility() != View.VISIBLE);
        // The city found from the location reaches the server user only later, so the test waits
        // for it.
        waitFor(() -> "Skopje".equals(SpotServer.state().user("user@spot.test").city));
    }

    @Test
    public void savedCityWinsOverTheDeviceLocationAndSkopieMeansSkopje() {
        // The saved city is spelled Skopie and the device is in Tetovo. The expected Skopje list
        // shows that the saved value wins and is read as Skopje.
        SpotServer.state().user("user@spot.test").city = "Skopie";
        deviceIn("Tetovo", 42.0106, 20.9715);
        startLoaded();

        assertEquals(SKOPJE, places());
    }

    @Test
    public void cityChosenInTheProfileStaysOverTheNextLocationFix() {
        startLoaded();

        // the profile's city picker: the profile loads the chosen city's discounts and tells the map
        LiveData<List<DiscountUserView>> shown = ViewModelFactory.getInstance().dataManager.loadDiscounts("Tetovo");
        EventBus.getDefault().post(new CityChangedEvent("Tetovo", 42.0106, 20.9715));
        waitFor(() -> places().equals(Arrays.asList("Sport Vision", "Tehnomarket")));

        // the next periodic fix, five minutes on
        idle(300);
        // The identity check below detects that the Skopje fix caused a reload. The map must still
        // show the chosen Tetovo places afterwards.
        List<DiscountUserView> before = shown.getValue();
        locate(41.99, 21.43);
        waitFor(() -> shown.getValue() != before);
        assertEquals(Arrays.asList("Sport Vision", "Tehnomarket"), places());
    }

    @Test
    public void noDataWithinAMinuteGoesBackToLogin() {
        logInWith(true, true);
        start(new Intent(app, MainActivity.class));
        // locate is never called here, so 61 seconds passes the one-minute limit with no data
        // loaded.
        idle(61);

        assertEquals(app.getString(R.string.request_timed_out), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productTypesBecomeTheFilterCategories() {
        startLoaded();

        List<String> categories = new ArrayList<>();
        // Titles are read with the ENG key. The list order asserted is the filter's item order.
        for (IFilterItem item : activity.filter.getItems()) {
            categories.add(item.getTitle("ENG"));
        }
        assertEquals(Arrays.asList("Clothes", "Shoes", "Electronics", "Sports", "Cosmetics", "Food"), categories);
    }

    @Test
    public void categoryShowsOnlyItsDiscountsAndRefreshShowsAllAgain() {
        startLoaded();

        // itemClicked takes a position. Index 1 is Shoes in the order asserted above, and only
        // Sport Vision has it in Skopje.
        activity.filter.itemClicked(1, true);
        idle(1);
        assertEquals(Collections.singletonList("Sport Vision"), places());

        // Index 3 is Sports, which has no Skopje discounts. The error label names it, and the
        // previous category's markers stay on the map.
        activity.filter.itemClicked(3, true);
        idle(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_label).getVisibility());
        assertEquals("No discounts yet for Sports", text(R.id.error_text));
        assertEquals(Collections.singletonList("Sport Vision"), places());

        // Refresh, reached from the opened filter, restores the full Skopje list and clears the
        // Shoes selection.
        activity.filter.openFilter();
        activity.findViewById(R.id.refresh).performClick();
        idle(1);
        assertEquals(SKOPJE, places());
        assertFalse(activity.filter.getItems().get(1).isClicked());
    }

    @Test
    public void markerOpensTheCardsOfThatPlaceAndACardSavesItsOffer() {
        startLoaded();

        // Two offers sit at this marker, so the pager has two pages, and the first is the 50%
        // Jacket.
        map.clickMarker(marker(42.0043, 21.3917));
        ViewPager pager = cards().getView().findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        View jacket = pager.getChildAt(0);
        assertEquals("Jacket", text(jacket, R.id.product_name));
        assertEquals("50%", text(jacket, R.id.discount_percent));

        // Saving the first card's offer shows the saved toast and adds offer id 2 to the server
        // user's saved list.
        jacket.findViewById(R.id.save_offer).performClick();
        assertEquals(app.getString(R.string.offer_saved), ShadowToast.getTextOfLatestToast());
        waitFor(() -> SpotServer.state().user("user@spot.test").savedOffers.contains(2));

        // Paging to index 1 and idling lets the ViewPager create that page before it is read.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Jeans", text(pager.getChildAt(1), R.id.product_name));
    }

    @Test
    public void cardsOpenWhenTheScreenIsRebuiltStillShowTheWay() {
        startLoaded();
        map.clickMarker(marker(41.9921, 21.4205));
        cards();
        // the rebuilt screen reads the user's own tutorial flag, as startMainScreen sets it
        ViewModelFactory.getInstance().dataManager.setSeenTutorial(0, true);

        // rotation: the system rebuilds the screen with the cards left open
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPagerDialog restored = null;
        // Every fragment is searched for the restored DISCOUNTS child. The last fragment found
        // holding it gives the dialog.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getChildFragmentManager().findFragmentByTag("DISCOUNTS") != null) {
                restored = (ViewPagerDialog) fragment.getChildFragmentManager().findFragmentByTag("DISCOUNTS");
            }
        }
        ((ViewPager) restored.getView().findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.go).performClick();

        activity.findViewById(R.id.search_icon).performClick();
        assertEquals("http://maps.google.com/maps?daddr=41.9921,21.4205", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchOffersSuggestionsShowsMatchesOrNothingFoundAndKeepsItsHistory() {
        startLoaded();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SearchView search = activity.findViewById(R.id.search_view);

        // With no query, the suggestions open with a Shops header, the Skopje brands and then a
        // Products and services header.
        activity.findViewById(R.id.search_icon).performClick();
        assertEquals(Arrays.asList("Shops", "H&M", "Ramstore", "Sport Vision", "Tehnomarket", "Zara", "Products and services"),
                rows(list).subList(0, 7));
        // Submitting with true runs the search: trainers matches only Sport Vision, and the
        // Cyrillic query that follows gives the same single result.
        search.setQuery("trainers", true);
        idle(1);
        assertEquals(Collections.singletonList("Sport Vision"), places());
        assertEquals(View.GONE, activity.findViewById(R.id.error_label).getVisibility());

        search.setQuery("Патики", true);
        idle(1);
        assertEquals(Collections.singletonList("Sport Vision"), places());

        // A query with no match empties the map and shows the error label naming the query.
        search.setQuery("xyz", true);
        idle(1);
        assertEquals(Collections.emptyList(), places());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_label).getVisibility());
        assertEquals("No discounts yet for xyz", text(R.id.error_text));

        // Back leaves the search results and brings back the full Skopje markers.
        activity.onBackPressed();
        idle(1);
        assertEquals(SKOPJE, places());

        // Reopened, the list shows the three submitted queries as history rows ahead of the Shops
        // header. Their order is not asserted, so they are compared as a set.
        activity.findViewById(R.id.search_icon).performClick();
        List<String> rows = rows(list);
        assertEquals(new HashSet<>(Arrays.asList("trainers", "Патики", "xyz")), new HashSet<>(rows.subList(0, 3)));
        assertEquals("Shops", rows.get(3));
        // Tapping the trainers history row runs that query again.
        list.getChildAt(rows.indexOf("trainers")).findViewById(R.id.search_history).performClick();
        idle(1);
        assertEquals(Collections.singletonList("Sport Vision"), places());
    }

    @Test
    public void editModeKeepsTheNewOrderAndTheBellTogglesTheCategorysNotificationsOnTheServer() {
        startLoaded();
        List<IFilterItem> items = activity.filter.getItems();
        // Waits until the DAO holds all six filters for key 1, so the reorder has stored rows to
        // change.
        waitFor(() -> SpotDatabase.getInstance(app).productTypeDao().getFiltersSync(1).size() == 6);

        // Moving item 0, Clothes, from position 0 to 2 shifts Shoes and Electronics up. The result
        // is Shoes, Electronics, Clothes, then the rest unchanged.
        activity.onItemPositionChanged(items.get(0), 0, 2);
        LiveData<ArrayList<IFilterItem>> reloaded = ViewModelFactory.getInstance().dataManager.getFilters();
        List<IFilterItem> before = reloaded.getValue();
        // getFilters replaces its value on reload, so an identity change from the first value
        // signals that the new order has been read.
        waitFor(() -> reloaded.getValue() != before);
        List<String> order = new ArrayList<>();
        for (IFilterItem item : reloaded.getValue()) {
            order.add(item.getApiTitle());
        }
        assertEquals(Arrays.asList("Shoes", "Electronics", "Clothes", "Sports", "Cosmetics", "Food"), order);

        // items still holds the list from before the move, so index 1 is Shoes. The bell turned on
        // adds Shoes to the server's notification list, and turned off empties it.
        activity.onNotificationBellClicked(items.get(1), true);
        waitFor(() -> SpotServer.state().user("user@spot.test").notifications.contains("Shoes"));
        activity.onNotificationBellClicked(items.get(1), false);
        waitFor(() -> SpotServer.state().user("user@spot.test").notifications.isEmpty());
    }

    @Test
    public void goShowsTheWayTheMapsIconOpensMapsAndBackLeavesTheMode() {
        startLoaded();

        map.clickMarker(marker(41.9921, 21.4205));
        ((ViewPager) cards().getView().findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.go).performClick();
        idle(1);
        // In the way mode the map shows only the chosen place's marker.
        assertEquals(Collections.singletonList("Sport Vision"), places());

        activity.findViewById(R.id.search_icon).performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?daddr=41.9921,21.4205", maps.getDataString());

        // Back leaves the way mode instead of finishing the activity, and restores all Skopje
        // markers.
        activity.onBackPressed();
        assertEquals(SKOPJE, places());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void myLocationButtonCentresTheMapOnTheUser() {
        startLoaded();
        // The camera is moved away first, so centring by the button can be observed.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(42.5, 21.0)));

        View fab = activity.findViewById(R.id.fab_location);
        // The button must be shown and laid out with a size, so the click stands for a tap the
        // user could make.
        assertTrue(fab.isShown() && fab.getWidth() > 0 && fab.getHeight() > 0);
        fab.performClick();
        assertEquals(new LatLng(41.99, 21.43), map.getCameraPosition().target);

        // the user leaves the app briefly and comes back; the device has moved meanwhile
        controller.pause().resume();
        locate(42.0106, 20.9715);
        idle(1);
        activity.findViewById(R.id.fab_location).performClick();
        assertEquals(new LatLng(42.0106, 20.9715), map.getCameraPosition().target);
    }

    @Test
    public void deniedLocationShowsTheDiscountsOfTheSavedCity() {
        SpotServer.state().user("user@spot.test").city = "Tetovo";
        logInWith(false, true);
        start(new Intent(app, MainActivity.class));
        // With location not granted, the activity asks for it. Waiting for that request makes sure
        // there is one to answer.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> map.getMarkers().size() > 0);
        // With both permissions denied, the map falls back to the server user's saved city,
        // Tetovo.
        assertEquals(Arrays.asList("Sport Vision", "Tehnomarket"), places());
    }

    @Test
    public void cityHintShowsOnce() {
        startLoaded();

        // The hint is the latest dialog once startLoaded returns, and its desc text identifies it.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.city_search_dialog), text(hint.getWindow().getDecorView(), R.id.desc));
        hint.findViewById(R.id.ok).performClick();
        assertFalse(hint.isShowing());

        // After a refresh the latest dialog is still the same object, so no second hint was shown.
        activity.findViewById(R.id.refresh).performClick();
        idle(3);
        assertSame(hint, ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstRunTutorialShowsSampleDiscountsThenRealData() {
        logInWith(true, false);
        start(new Intent(app, MainActivity.class));
        locate(41.99, 21.43);
        waitFor(() -> activity.filter.getItems() != null);
        idle(4);
        // The tutorial map shows nine sample markers, all branded ABC, instead of server data.
        assertEquals(Collections.nCopies(9, "ABC"), places());

        // Skip in the tutorial's popup ends the tutorial. After that the map shows three real
        // brands rather than the samples.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.skip).performClick();
        waitFor(() -> places().equals(Arrays.asList("H&M", "Zara", "Zara")));
    }

    @Test
    public void sharedLinkOpensThatOffer() {
        logInWith(true, true);
        // A VIEW intent whose path ends in discount/4 opens the cards for that offer. It shows
        // only Sport Vision, with Sneakers on the first card.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://offers.example/discount/4")));
        locate(41.99, 21.43);
        waitFor(() -> cards() != null);

        assertEquals(Collections.singletonList("Sport Vision"), places());
        assertEquals("Sneakers", text(((ViewPager) cards().getView().findViewById(R.id.viewPager)).getChildAt(0), R.id.product_name));
    }

    @Test
    public void notificationOpensTheMapAndClearsItsGroupOnce() {
        List<String> cleared = new ArrayList<>();
        // Records the group name carried by each notification_cancelled broadcast, so the test can
        // count them.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cleared.add(intent.getStringExtra("extra_name"));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("notification_cancelled"));
        logInWith(true, true);

        // SpotNotificationManager's open intent: extra_name names the extra that holds the group
        start(new Intent(app, MainActivity.class).putExtra("extra_name", "shop_name").putExtra("shop_name", "Zara")
                .putIntegerArrayListExtra("offers_id", new ArrayList<>(Collections.singletonList(1))));
        // One idle runs the startup work. Unregistering right after stops later broadcasts from
        // adding entries, so a single Zara entry shows the group was cleared once.
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        assertEquals(Collections.singletonList("Zara"), cleared);
    }

    @Test
    public void profileButtonOpensTheProfileOfTheCity() {
        startLoaded();

        activity.findViewById(R.id.profile).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity2.class.getName(), profile.getComponent().getClassName());
        // The profile receives the current city, Skopje, as its city extra.
        assertEquals("Skopje", profile.getStringExtra("city"));
    }
}
