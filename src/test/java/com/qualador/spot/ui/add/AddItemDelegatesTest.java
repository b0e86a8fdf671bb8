/*
 * Drives AddItemActivity, the chooser for brands, wishlist items and places, through Robolectric
 * against the in-process test server. Most tests log in the seeded user, open a list screen, tap
 * its add button and build the chooser from the intent that screen started, so the chooser gets
 * exactly the extras the screen set. Rows are found by their shown name and tapped, the done
 * button sends the picks, and the result is checked in the server's user record and in the list
 * screen, which must reload to the new count. The places test swaps in a geocoder that holds each
 * query until the test answers it.
 */
package com.qualador.spot.ui.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.qualador.spot.R;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.ui.fav_shops.AddItemActivity;
import com.qualador.spot.ui.fav_shops.FavoriteShopsActivity;
import com.qualador.spot.ui.wishlist.MyWishlistActivity;
import com.qualador.spot.utils.enums.SelectableItemType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import spotserver.SpotServer;
import spotserver.SpotState;

public class AddItemDelegatesTest extends SpotTestBase {

    /** The device's geocoder with a slow network: each search waits until the test answers it. */
    @Implements(Geocoder.class)
    public static class SlowGeocoder {
        /**
         * Keyed by query text, so a repeated query keeps only its latest listener. The map is
         * static and outlives a test, so the test that uses it clears it first.
         */
        static final Map<String, Geocoder.GeocodeListener> searches = new HashMap<>();

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            // Only records the listener and returns; the screen's search stays pending until the
            // test calls onGeocode, which lets answers arrive in any chosen order.
            searches.put(name, listener);
        }
    }

    /** Logs the seeded user in as LoginViewModel does, then loads the user as the main screen does. */
    private static void logIn() {
        logInSeededUser();
        LiveData<UserInfo> info = ViewModelFactory.getInstance().dataManager.getUserInfo();
        // Polls until getUserInfo's LiveData holds a value, so the screens opened next start with
        // the user loaded.
        waitFor(() -> info.getValue() != null);
    }

    private static SpotState.User user() {
        // Reads the server's own record of the seeded user, not the app's cached copy, so
        // assertions see what the app actually sent.
        return SpotServer.state().user("user@spot.test");
    }

    /** Starts the screen, waits until its list holds the given number of rows. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent, int list, int rows) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView view = activity.findViewById(list);
        // Returns only when the adapter exists and holds exactly the given count; a list that
        // settles on another count keeps waitFor polling.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == rows);
        return activity;
    }

    /** Opens AddItemActivity from the button of the given screen, once the choices have arrived. */
    private static AddItemActivity openAdd(Activity from, int button, int choices) {
        from.findViewById(button).performClick();
        // The click only records the started intent in the activity's shadow; nothing runs until
        // the test builds the chooser from it here.
        return open(AddItemActivity.class, shadowOf(from).getNextStartedActivity(), R.id.fav_shops_recycler, choices);
    }

    private static View row(AddItemActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.fav_shops_recycler);
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a phone-sized 1080 by 1920 before each read. Positions that do not fit that area
        // have no holder, and findViewHolderForAdapterPosition returns null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View find(AddItemActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.fav_shops_recycler);
        // Linear scan by shown brand name that lays the list out again for each row; the first
        // match wins, and a missing name fails the test with the name in the message.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(activity, i), R.id.brand_name).equals(name)) {
                return row(activity, i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void pick(AddItemActivity activity, String name) {
        // The tap goes to the row's container view, not to the row itself.
        find(activity, name).findViewById(R.id.container).performClick();
    }

    private static void search(AddItemActivity activity, String query, int rows) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
        RecyclerView list = activity.findViewById(R.id.fav_shops_recycler);
        // setQuery with submit false fires only the text-change listener; filtering then lands
        // asynchronously, hence the wait for the expected count.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void picksFavouriteBrandsAmongAllSortedAndSearchable() {
        // The seeded user starts with one favourite, Zara, shown as the single row of the
        // favourites screen.
        logIn();
        FavoriteShopsActivity favourites = open(FavoriteShopsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteShopsActivity.class), R.id.fav_shops_recycler, 1);
        AddItemActivity add = openAdd(favourites, R.id.add_brand, 5);

        String[] names = {"H&M", "Ramstore", "Sport Vision", "Tehnomarket", "Zara"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(add, i), R.id.brand_name));
            // Rows come sorted by name, and only index 4, Zara, the existing favourite, shows
            // Remove; every other row offers "+".
            assertEquals(i == 4 ? "Remove" : "+", text(row(add, i), R.id.add_favorite));
        }
        pick(add, "H&M");
        // Zara is already a favourite, so this second pick toggles it off, which is why the
        // expected set below lacks it.
        pick(add, "Zara");
        // Lowercase "vision" still matches Sport Vision, and H&M picked before the search stays
        // picked though it is filtered out of view.
        search(add, "vision", 1);
        pick(add, "Sport Vision");
        add.findViewById(R.id.done).performClick();

        // Done finishes the chooser right away, while the server update is checked by polling.
        assertTrue(add.isFinishing());
        waitFor(() -> user().favourites.equals(new HashSet<>(Arrays.asList("H&M", "Sport Vision"))));
        RecyclerView shown = favourites.findViewById(R.id.fav_shops_recycler);
        // The favourites screen, still open under the chooser, refreshes to two rows without being
        // recreated.
        waitFor(() -> shown.getAdapter().getItemCount() == 2);
    }

    @Test
    public void picksWishlistItemsWithTheChosenOnesPreselected() {
        logIn();
        MyWishlistActivity wishlist = open(MyWishlistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWishlistActivity.class), R.id.wishlist_rv, 2);
        AddItemActivity add = openAdd(wishlist, R.id.add_wishlist, 14);

        // The fourteen choices are sorted, so Ball comes first; Jeans is already on the wishlist
        // and starts out selected.
        assertEquals("Ball", text(row(add, 0), R.id.brand_name));
        assertEquals("Remove", text(find(add, "Jeans"), R.id.add_favorite));
        assertEquals("+", text(find(add, "Boots"), R.id.add_favorite));
        pick(add, "Boots");
        add.findViewById(R.id.done).performClick();

        waitFor(() -> user().wishlist.equals(new HashSet<>(Arrays.asList("Jeans", "Boots"))));
        RecyclerView shown = wishlist.findViewById(R.id.wishlist_rv);
        // The wishlist screen's row count goes from two to four once Boots is added.
        waitFor(() -> shown.getAdapter().getItemCount() == 4);
    }

    @Test
    public void productChoicesFollowTheApiLanguageAndAreFoundByTagOrAnyName() {
        // The language is set before login, so the choices are loaded with names in that language.
        ViewModelFactory.getInstance().dataManager.setLanguage("mk");
        logIn();
        MyWishlistActivity wishlist = open(MyWishlistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWishlistActivity.class), R.id.wishlist_rv, 2);
        AddItemActivity add = openAdd(wishlist, R.id.add_wishlist, 14);

        assertEquals("Кармин", text(row(add, 0), R.id.brand_name));
        assertEquals("Јакна", text(row(add, 13), R.id.brand_name));
        // The label is read from resources because it follows the app's language too, unlike the
        // English "Remove" checked above.
        assertEquals(add.getString(R.string.remove), text(find(add, "Фармерки"), R.id.add_favorite));
        // Search matches more than the displayed name: the English tag and the second query each
        // narrow the list to one row shown by its translated name.
        search(add, "trainers", 1);
        assertEquals("Патики", text(row(add, 0), R.id.brand_name));
        search(add, "xhinse", 1);
        assertEquals("Фармерки", text(row(add, 0), R.id.brand_name));
    }

    @Test
    @Config(shadows = SlowGeocoder.class)
    public void placesOfAnOlderSearchAnsweredLateDoNotReplaceTheNewerOnes() {
        // Clears queries recorded by an earlier test that used this shadow.
        SlowGeocoder.searches.clear();
        // Opened directly with the PLACES type and no login; the intent's TYPE extra alone selects
        // the place search.
        AddItemActivity add = Robolectric.buildActivity(AddItemActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddItemActivity.class).putExtra("TYPE", SelectableItemType.getIntValue(SelectableItemType.PLACES))).setup().get();
        SearchView search = add.findViewById(R.id.search_view);
        search.setQuery("Sko", false);
        // Both queries are now pending in the shadow, the second being the newer search.
        search.setQuery("Tet", false);

        SlowGeocoder.searches.get("Tet").onGeocode(Collections.singletonList(place("Tetovo", 42.0106, 20.9715)));
        // Answers arrive in reverse: the newer query first, then the older one late.
        SlowGeocoder.searches.get("Sko").onGeocode(Collections.singletonList(place("Skopje", 41.99, 21.43)));
        // Runs the UI work the geocoder callbacks posted to the main looper before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.fav_shops_recycler)).getAdapter().getItemCount());
        // The late Skopje answer was dropped, so the list keeps only the newer search's Tetovo.
        assertEquals("Tetovo", text(row(add, 0), R.id.brand_name));
    }

    private static Address place(String city, double latitude, double longitude) {
        // A bare Address with locality and coordinates only; the chooser row shows the locality as
        // its name.
        Address place = new Address(Locale.ENGLISH);
        place.setLocality(city);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        return place;
    }
}
