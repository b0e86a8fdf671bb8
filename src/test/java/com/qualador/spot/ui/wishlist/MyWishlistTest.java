/*
 * Exercises the wishlist screen against the fake server, whose state the tests seed before opening
 * the screen and read again afterwards. Each test logs the seeded user in, opens the screen and
 * waits until the list adapter holds an expected number of rows, because loading is asynchronous.
 * Rows are a header per product type followed by one row per item, so counts include headers. The
 * seeded list gives 2 rows (Clothes, Jeans); adding Boots gives 4 (Clothes, Jeans, Shoes, Boots).
 * The tests then click rows, the bottom sheet and the remove buttons, and check what reaches the
 * server.
 */
package com.qualador.spot.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.qualador.spot.R;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.DataManager;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.ui.fav_shops.SingleShopActivity;
import com.qualador.spot.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import spotserver.SpotServer;
import spotserver.SpotState;

public class MyWishlistTest extends SpotTestBase {

    /** Logs the seeded user in as LoginViewModel does, then loads the user as the main screen does. */
    private static void logIn() {
        logInSeededUser();
        LiveData<UserInfo> info = ViewModelFactory.getInstance().dataManager.getUserInfo();
        waitFor(() -> info.getValue() != null);
    }

    /**
     * A live object in the fake server's state: adding items before opening the screen changes
     * what the server returns, and the tests read it back after removals to see what the app sent.
     */
    private static SpotState.User user() {
        return SpotServer.state().user("user@spot.test");
    }

    /** Logs in and opens the wishlist as the profile does, once the server's list is shown with the given rows. */
    private static MyWishlistActivity openWishlist(int rows) {
        logIn();
        MyWishlistActivity activity = Robolectric.buildActivity(MyWishlistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWishlistActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.wishlist_rv);
        // The adapter may be attached or refreshed after setup returns, so the test polls instead
        // of reading the list at once.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return activity;
    }

    /**
     * A RecyclerView under Robolectric has no view holders until it is measured and laid out.
     * Laying it out at a fixed 1080 by 1920 binds the rows in that area, so
     * findViewHolderForAdapterPosition returns non-null. Doing this on every call picks up changes
     * made since the last removal.
     */
    private static View row(MyWishlistActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.wishlist_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsItemsByTypeAndOpensOffersOnListOrMap() {
        // Adding Boots before opening adds a second section, so the rows become Clothes, Jeans,
        // Shoes, Boots.
        user().wishlist.add("Boots");
        MyWishlistActivity activity = openWishlist(4);

        assertEquals("Clothes", text(row(activity, 0), R.id.title));
        assertEquals("Jeans", text(row(activity, 1), R.id.product_name));
        // Jeans shows a total of 1; tapping Boots later gives the no-discounts toast instead of
        // the sheet.
        assertEquals("1", text(row(activity, 1), R.id.total));
        assertEquals("Shoes", text(row(activity, 2), R.id.title));
        assertEquals("Boots", text(row(activity, 3), R.id.product_name));

        // Tapping an item row opens the bottom sheet, which settles by animation, so the test
        // waits for the expanded state before using its buttons.
        row(activity, 1).findViewById(R.id.wishlist_container).performClick();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet));
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        activity.findViewById(R.id.view_list).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleShopActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Jeans", list.getStringExtra("WISHLIST_ITEM"));
        // In English the translated item name equals the raw one, so both extras are Jeans.
        assertEquals("Jeans", list.getStringExtra("WISHLIST_TRANSLATED_ITEM"));

        row(activity, 3).findViewById(R.id.wishlist_container).performClick();
        assertEquals("No discounts yet for Boots", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewOnMapOpensAMapOfJustThatProductsPlaces() throws Exception {
        // The wishlist is opened above a running main screen, so View on map can hand the map back
        // to it; with nothing added the list has 2 rows.
        startMainScreen();
        ActivityController<MyWishlistActivity> wishlist = openOverMap(MyWishlistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWishlistActivity.class));
        RecyclerView list = wishlist.get().findViewById(R.id.wishlist_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // jeans are on offer at two Zara shops of the city's six places
        row(wishlist.get(), 1).findViewById(R.id.wishlist_container).performClick();
        wishlist.get().findViewById(R.id.view_map).performClick();
        // openMap delivers the started intent to the main screen and returns it showing only the
        // places for that product.
        MainActivity map = openMap(shadowOf(wishlist.get()).getNextStartedActivity(), wishlist);
        waitFor(() -> !markers(map).isEmpty());
        // A further second of main-looper time lets any late batch of markers appear, so the exact
        // list below also rules out extra markers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Zara", "Zara"), markers(map));
    }

    @Test
    public void swipeRemovesOneItemAndRemoveAllAsksFirst() {
        user().wishlist.add("Boots");
        MyWishlistActivity activity = openWishlist(4);

        // Position 3 is Boots; its remove button is reached by opening the swipe layout first.
        View boots = row(activity, 3);
        ((SwipeLayout) boots.findViewById(R.id.swipe)).open();
        boots.findViewById(R.id.remove_from_wishlist).performClick();
        // The removal must reach the server first. The list then drops from 4 rows to 2, because
        // the Shoes header goes along with its only item.
        waitFor(() -> !user().wishlist.contains("Boots"));
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.wishlist_rv)).getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.remove_all).performClick();
        // Remove all asks first: nothing is removed until the positive button of this dialog is
        // pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove all items from your wishlist?", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertTrue(user().wishlist.isEmpty());
        // Clearing the whole list also turns off the favourites-only flag on the server.
        assertFalse(user().wishlistFavouritesOnly);
    }

    @Test
    public void removesTwoItemsOfASectionOneAfterTheOther() {
        // T-shirt falls under the same Clothes header as Jeans, so only one row is added: Clothes,
        // Jeans, T-shirt.
        user().wishlist.add("T-shirt");
        MyWishlistActivity activity = openWishlist(3);

        row(activity, 1).findViewById(R.id.remove_from_wishlist).performClick();
        // This is checked without waiting, so the row must have moved up by the time the click
        // returns; the second click at position 1 then removes T-shirt.
        assertEquals("T-shirt", text(row(activity, 1), R.id.product_name));
        row(activity, 1).findViewById(R.id.remove_from_wishlist).performClick();
        waitFor(() -> user().wishlist.isEmpty());
        waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void quickTapsSelectTheLastItemAndLeavingDropsAPendingSelection() {
        // Five rows result: Clothes, Jeans, T-shirt, Shoes, Sneakers, so positions 1, 2 and 4 are
        // the three items.
        user().wishlist.addAll(Arrays.asList("T-shirt", "Sneakers"));
        logIn();
        ActivityController<MyWishlistActivity> controller = Robolectric.buildActivity(MyWishlistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWishlistActivity.class)).setup();
        MyWishlistActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.wishlist_rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        for (int position : new int[]{1, 2, 4}) { // jeans, t-shirt, sneakers
            row(activity, position).findViewById(R.id.wishlist_container).performClick();
        }
        // After three quick taps and a second of idling, only the last tap counts: the T-shirt row
        // is left without a highlight background, and View list opens Sneakers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(row(activity, 2).findViewById(R.id.wishlist_container).getBackground());
        activity.findViewById(R.id.view_list).performClick();
        assertEquals("Sneakers", shadowOf(activity).getNextStartedActivity().getStringExtra("WISHLIST_ITEM"));

        // This tap leaves a selection pending when the screen is destroyed; idling afterwards runs
        // any delayed work, and the test passes only if none of it fails on the destroyed screen.
        row(activity, 2).findViewById(R.id.wishlist_container).performClick();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void favouritesOnlySwitchIsKeptOnTheServerAndTurnedOffWithTheList() {
        MyWishlistActivity activity = openWishlist(2);

        // The switch value is stored on the server, not only in the view.
        activity.findViewById(R.id.favorite_only_switch).performClick();
        waitFor(() -> user().wishlistFavouritesOnly);

        // Confirming remove all must also set the stored switch back to off.
        activity.findViewById(R.id.remove_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> user().wishlist.isEmpty());
        waitFor(() -> !user().wishlistFavouritesOnly);
    }

    @Test
    public void showsTypesAndItemsInTheApiLanguage() {
        DataManager dataManager = ViewModelFactory.getInstance().dataManager;
        // Switching the data manager to mk and waiting for the filters to reload means the screen
        // opened afterwards gets type names and item names in that language.
        dataManager.setLanguage("mk");
        LiveData<?> filters = dataManager.getFilters();
        waitFor(() -> filters.getValue() != null);

        MyWishlistActivity activity = openWishlist(2);
        // Both the section header and the item name come from the API in the chosen language, not
        // from the English seed text.
        assertEquals("Облека", text(row(activity, 0), R.id.title));
        assertEquals("Фармерки", text(row(activity, 1), R.id.product_name));
    }
}
