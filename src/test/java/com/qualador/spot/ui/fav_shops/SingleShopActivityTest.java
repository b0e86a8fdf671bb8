/*
 * Exercises SingleShopActivity, the offer list opened by shop name, wishlist item, product type or
 * a user extra for saved offers, against the test server and the app's Room database.
 * loggedInWithDiscountsOf replays the app's start-up loading so products and the city's discounts
 * are cached before the screen opens, and open waits until the list shows cards or its no-offers
 * text. Cards are read after a fixed phone-size layout, and their controls are tapped and judged
 * by started intents, toasts, dialogs, the server's saved-offer set and Room rows. One test
 * reaches the list through the main screen's map and returns to it through base-class helpers.
 */
package com.qualador.spot.ui.fav_shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.DataManager;
import com.qualador.spot.data.local.db.SpotDatabase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.data.model.User;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import spotserver.SpotServer;

public class SingleShopActivityTest extends SpotTestBase {

    /** What the app does from login to the map: log in, insert the user's row, load the user, products and the city's discounts. */
    private static DataManager loggedInWithDiscountsOf(String city) {
        // Each step mirrors one the app takes, in order: log in, insert a user row, load the user,
        // replace the row with the loaded id, email and stored token, then load products and the
        // city's discounts.
        logInSeededUser();
        DataManager dataManager = ViewModelFactory.getInstance().dataManager;
        dataManager.insertUser(new User(-1, "", "", false, false, false, false));
        LiveData<UserInfo> info = dataManager.getUserInfo();
        waitFor(() -> info.getValue() != null);
        dataManager.insertUser(new User(info.getValue().getId(), info.getValue().getEmail(), dataManager.getLoggedInToken(), false, false, false, true));
        LiveData<List<Productt>> products = dataManager.getAllProducts();
        LiveData<List<DiscountUserView>> discounts = dataManager.loadDiscounts(city);
        // Both loads must hold values; opening the screen earlier would read from empty caches.
        waitFor(() -> products.getValue() != null && discounts.getValue() != null);
        return dataManager;
    }

    private static SingleShopActivity open(Intent intent) {
        SingleShopActivity activity = Robolectric.buildActivity(SingleShopActivity.class, intent).setup().get();
        // Done when either cards exist or the no-offers text is shown, so an empty list does not
        // count as finished until that text appears.
        waitFor(() -> activity.findViewById(R.id.no_offers).getVisibility() == View.VISIBLE || count(activity) > 0);
        return activity;
    }

    private static Intent list(String extra, String value) {
        // Which list the screen builds depends on which extra is set: shop_name, WISHLIST_ITEM,
        // PROD_TYPE or username.
        return new Intent(SpotApplication.getApp(), SingleShopActivity.class).putExtra(extra, value);
    }

    private static int count(SingleShopActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The list laid out on a phone screen, with the card at position. */
    private static View card(SingleShopActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView creates holders only during layout; the list is laid out at 1080 by 1920
        // before each read, and off-screen positions have none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return SpotApplication.getApp().getString(id);
    }

    private static Set<Integer> savedOnServer() {
        // The server's live set, which tests add to or clear directly to set up a case.
        return SpotServer.state().user("user@spot.test").savedOffers;
    }

    /** The user's saved rows in Room that are still marked saved. */
    private static int savedInRoom(int offerId) {
        int rows = 0;
        for (DiscountUserView row : SpotDatabase.getInstance(SpotApplication.getApp()).discountDao().getAllDiscountsSync(1)) {
            // Counts rows rather than testing presence, so a duplicated saved row would show as
            // more than one and fail the checks that expect exactly one.
            rows += row.getOfferId() == offerId && row.isSaved() ? 1 : 0;
        }
        return rows;
    }

    private static AlertDialog dialog() {
        // The most recently shown dialog, cast for access to its buttons.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsShopOffersMarksNewOnesAndSearchNarrowsThem() {
        // the jacket has an image that loads (an address on the server), the jeans none
        SpotServer.state().product("Jeans").img = null;
        // The image address points at the test server started here, so the image really loads.
        SpotServer.state().product("Jacket").img = SpotServer.start() + "media/types/clothes.png";
        loggedInWithDiscountsOf("Skopje");
        PreferencesManager prefs = PreferencesManager.getInstance(SpotApplication.getApp());
        // Offer 2 is put in Zara's notification group and also passed as a new offer through the
        // offers_id extra.
        prefs.addNotificationsToGroup(new ArrayList<>(Arrays.asList(2)), "Zara");
        SingleShopActivity activity = open(list("shop_name", "Zara").putIntegerArrayListExtra("offers_id", new ArrayList<>(Arrays.asList(2))));

        assertEquals("Zara", text(activity.getWindow().getDecorView(), R.id.title));
        // Both of Zara's offers are listed, the jacket's 50% first and the jeans' 30% second.
        assertEquals(2, count(activity));
        View jacket = card(activity, 0);
        assertEquals("50%", text(jacket, R.id.discount_percent));
        // Only the offer named in offers_id is marked new.
        assertEquals(View.VISIBLE, jacket.findViewById(R.id.newText).getVisibility());
        // Time left is shown as hours and minutes under a day and with a day count above it; only
        // the prefix is compared, with the full text given as the failure message.
        assertTrue(text(jacket, R.id.time_left), text(jacket, R.id.time_left).startsWith("19:"));
        View jeans = card(activity, 1);
        assertEquals("30%", text(jeans, R.id.discount_percent));
        assertEquals(View.GONE, jeans.findViewById(R.id.newText).getVisibility());
        assertTrue(text(jeans, R.id.time_left), text(jeans, R.id.time_left).startsWith("4d 23:"));
        // the new offer was scrolled past: its notification left its group
        assertTrue(prefs.getOfferIdsForGroup("Zara").isEmpty());

        // the jacket's card loads its product type image
        waitFor(() -> ((ImageView) card(activity, 0).findViewById(R.id.product_type)).getDrawable() != null);
        // The search field is reached through the search icon first.
        activity.findViewById(R.id.search_icon).performClick();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("jea", false);
        // The query "jea" narrows the list to the jeans offer alone.
        waitFor(() -> count(activity) == 1);
        assertEquals("30%", text(card(activity, 0), R.id.discount_percent));
        // jeans have no product type image: the card shows none, not the jacket's it was bound to before
        assertNull(((ImageView) card(activity, 0).findViewById(R.id.product_type)).getDrawable());
    }

    @Test
    public void itemAndTypeListsShowEachActiveOfferOfTheCityOnce() {
        loggedInWithDiscountsOf("Skopje");
        SingleShopActivity phone = open(list("WISHLIST_ITEM", "Phone").putExtra("WISHLIST_TRANSLATED_ITEM", "Телефон"));
        // The title comes from the translated-item extra rather than the item key.
        assertEquals("Телефон", text(phone.getWindow().getDecorView(), R.id.title));
        assertEquals(1, count(phone));
        // Only the city's active phone offer is listed, once.
        assertEquals("15%", text(card(phone, 0), R.id.discount_percent));

        // A product-type list for Jeans holds one offer in this city.
        assertEquals(1, count(open(list("PROD_TYPE", "Jeans"))));

        SingleShopActivity tv = open(list("WISHLIST_ITEM", "TV"));
        assertEquals(0, count(tv));
        // An item with no offers shows the no-offers text instead of cards.
        assertEquals(string(R.string.no_offers_yet), text(tv.getWindow().getDecorView(), R.id.no_offers));
    }

    @Test
    public void savesAndUnsavesAnOfferOnTheServerAndInRoom() {
        DataManager dataManager = loggedInWithDiscountsOf("Skopje");
        SingleShopActivity activity = open(list("shop_name", "Zara"));
        View save = card(activity, 0).findViewById(R.id.save_offer);

        // A tap toggles saving; the toast follows right away, while the server and Room updates
        // are polled.
        save.performClick();
        assertEquals(string(R.string.offer_saved), ShadowToast.getTextOfLatestToast());
        // Saving reaches the server and moves the saved-offer count from getRedSavedOffers to one.
        waitFor(() -> savedOnServer().contains(2) && Integer.valueOf(1).equals(dataManager.getRedSavedOffers().getValue()));
        // Exactly one Room row for offer 2 is marked saved.
        assertEquals(1, savedInRoom(2));

        save.performClick();
        // The second tap on the same icon removes the offer, with its own toast.
        assertEquals(string(R.string.offer_removed_from_saved), ShadowToast.getTextOfLatestToast());
        waitFor(() -> !savedOnServer().contains(2) && savedInRoom(2) == 0);
        // The saved-offer count drops back to zero once the removal is stored.
        waitFor(() -> Integer.valueOf(0).equals(dataManager.getRedSavedOffers().getValue()));

        // a double tap on the image saves too (the seed user has offer 1 saved: start from none)
        View image = card(activity, 1).findViewById(R.id.product_image);
        // Clearing the server's set lets the double tap be judged on its own.
        savedOnServer().clear();
        image.performClick();
        // Two taps in a row form the double tap that saves.
        image.performClick();
        waitFor(() -> savedOnServer().contains(1));
    }

    @Test
    public void savingNeedsAnAccountAndANetwork() {
        loggedInWithDiscountsOf("Skopje");
        SingleShopActivity activity = open(list("shop_name", "Zara"));

        // Both the activity's and the application's ConnectivityManager report no network, so no
        // context the screen asks sees one.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(SpotApplication.getApp().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        card(activity, 0).findViewById(R.id.save_offer).performClick();
        // Without a network the tap shows no toast at all.
        assertNull(ShadowToast.getLatestToast());

        // Logged out with the network still off, the same tap sends the user to the login screen.
        LoginRepository.getInstance().logout();
        card(activity, 0).findViewById(R.id.save_offer).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Offer 2 was never saved on the server.
        assertFalse(savedOnServer().contains(2));
    }

    @Test
    public void viewLocationsOpensAMapOfJustThatOffersPlaces() throws Exception {
        // The list is opened over a running main screen, as the app reaches it from the map.
        startMainScreen();
        ActivityController<SingleShopActivity> list = openOverMap(SingleShopActivity.class, list("shop_name", "Zara"));
        waitFor(() -> count(list.get()) > 0);

        // the jacket's offer is at one Zara shop of the city's six places
        card(list.get(), 0).findViewById(R.id.view_map).performClick();
        // The map button's intent is delivered to the main screen, which is brought back to show
        // the map.
        MainActivity map = openMap(shadowOf(list.get()).getNextStartedActivity(), list);
        waitFor(() -> !markers(map).isEmpty());
        // Advances the main looper a second so delayed marker updates run before the final check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Zara"), markers(map));
    }

    @Test
    public void cardActionsOpenTheirScreens() {
        loggedInWithDiscountsOf("Skopje");
        SingleShopActivity activity = open(list("shop_name", "Zara"));
        View jacket = card(activity, 0);

        jacket.findViewById(R.id.share).performClick();
        // Sharing starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the offer's address on the offers site.
        assertEquals("https://offers.example/discount/2", send.getStringExtra(Intent.EXTRA_TEXT));

        jacket.findViewById(R.id.link).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link button opens the in-app web view with the product page in the LINK extra.
        assertEquals("https://shop.example/products/2", web.getStringExtra("LINK"));

        // the product icon is the card's only way to its product's offers: it needs an area to be tapped
        waitFor(() -> card(activity, 0).findViewById(R.id.prod_type_container).getHeight() > 0);
        jacket.findViewById(R.id.prod_type_container).performClick();
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals("Jacket", item.getStringExtra("PROD_TYPE"));
        // The product-type list opened from the card is itself a SingleShopActivity, so open waits
        // for it the same way.
        SingleShopActivity jackets = open(item);
        card(jackets, 0).findViewById(R.id.brand_logo_container).performClick();
        // Its card's brand logo leads back to Zara's list through the shop_name extra.
        assertEquals("Zara", shadowOf(jackets).getNextStartedActivity().getStringExtra("shop_name"));

        jacket.findViewById(R.id.call).performClick();
        // Without the permission, no confirmation dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the runtime-permission request as a started intent carrying the
        // requested names, so the request is checked there.
        assertEquals(Manifest.permission.CALL_PHONE, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        shadowOf(SpotApplication.getApp()).grantPermissions(Manifest.permission.CALL_PHONE);
        jacket.findViewById(R.id.call).performClick();
        // With the permission granted, the same tap asks for confirmation, with the shop's number
        // in the title.
        assertEquals(string(R.string.call) + " +38923100001?", text(dialog().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The call intent is started after the dialog closes, so the test waits for it before
        // taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+38923100001", call.getDataString());

        // back from the second list closes the whole chain of lists
        jackets.findViewById(R.id.back).performClick();
        // Back is pressed on the second list only, yet both lists end up finishing.
        assertTrue(jackets.isFinishing() && activity.isFinishing());
    }

    @Test
    public void savedOffersCountTheRedOnesAndRemoveAllAfterConfirmation() {
        // Offer 2 is saved on the server before login; the seeded user already has offer 1 saved,
        // so the list holds two cards.
        savedOnServer().add(2);
        DataManager dataManager = loggedInWithDiscountsOf("Skopje");
        // The username extra selects the saved-offers list and its title.
        SingleShopActivity activity = open(list("username", "1"));
        waitFor(() -> count(activity) == 2);
        assertEquals(string(R.string.my_saved_offers), text(activity.getWindow().getDecorView(), R.id.title));
        // The saved-offer count from getRedSavedOffers is one here, though two offers are saved.
        assertEquals(Integer.valueOf(1), dataManager.getRedSavedOffers().getValue());
        ImageView icon = card(activity, 0).findViewById(R.id.save_offer);
        // A saved card shows the save_on drawable.
        assertEquals(R.drawable.save_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // In this list the search icon serves as the remove-all button and is visible.
        View trash = activity.findViewById(R.id.search_icon);
        assertEquals(View.VISIBLE, trash.getVisibility());
        trash.performClick();
        assertEquals(string(R.string.are_you_sure_saved), text(dialog().getWindow().getDecorView(), android.R.id.message));
        // Removal runs only after the confirmation dialog's positive button.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(activity) == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_offers).getVisibility());
        // With the list empty, the remove-all button hides and the no-offers text shows.
        assertEquals(View.GONE, trash.getVisibility());
        assertTrue(savedOnServer().isEmpty());
        // Room clears asynchronously after the server, hence the polling for both offers.
        waitFor(() -> savedInRoom(1) + savedInRoom(2) == 0);
        assertEquals(Integer.valueOf(0), dataManager.getRedSavedOffers().getValue());
    }
}
