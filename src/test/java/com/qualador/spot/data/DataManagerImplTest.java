/*
 * Exercises the shared DataManager from ViewModelFactory against the local SpotServer, whose state
 * the tests change in place between calls. Discounts of Skopje are checked both in the map's
 * LiveData and in Room, and a later load brings only offers updated after the last fetch. Product
 * types become the filters, and the user's filter order survives server changes. Saves,
 * favourites, wishlist items, password changes and a refused token are checked on the server state
 * and in Room. Results arrive through LiveData and Room after the calls return, so each step polls
 * with waitFor, and a subscribed handler counts InvalidSignatureEvent posts.
 */
package com.qualador.spot.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import androidx.lifecycle.LiveData;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.local.db.SpotDatabase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.login.LoginListener;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.LoggedInUser;
import com.qualador.spot.data.model.ProductTypee;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.data.model.User;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.data.model.eventbus.InvalidSignatureEvent;
import com.qualador.spot.data.remote.Endpoints;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.utils.enums.LoginMethod;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.google.gson.internal.LinkedTreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import spotserver.SpotServer;
import spotserver.SpotState;

public class DataManagerImplTest extends SpotTestBase {

    /**
     * Counts InvalidSignatureEvent posts seen by onInvalidSignature. It is atomic because the
     * event may be posted on another thread while the test thread polls it.
     */
    private final AtomicInteger invalidSignatures = new AtomicInteger();

    @Test
    public void discountsOfACityArriveInRoomAndOnTheMapAndALaterLoadFetchesOnlyNewerOnes() {
        DataManager dm = ViewModelFactory.getInstance().dataManager;
        // Gives the data manager a Room user row with id -1 and empty fields before loading, the
        // same row loggedIn inserts before the user info is known.
        dm.insertUser(new User(-1, "", "", false, false, false, false));
        LiveData<List<DiscountUserView>> shown = clothesInSkopje(dm);

        // The ids are sorted, so any order of the shown list passes. The map shows only the
        // Clothes offers, with offer 1 in two entries, while Room keeps nine Skopje discounts,
        // more than the filter shows.
        assertEquals(Arrays.asList(1, 1, 2, 3), offerIds(shown.getValue()));
        List<DiscountUserView> stored = db().discountDao().loadAllDiscounts();
        assertEquals(9, stored.size());
        for (DiscountUserView discount : stored) {
            assertEquals("Skopje", discount.getCity());
        }

        // Edits the server's live discounts. Offer 3 gets an update time one second ahead, so it
        // is newer than the last fetch. Offer 1 keeps its old time, so the incremental load below
        // leaves its 30 percent unchanged on the map and in Room.
        for (SpotState.Discount discount : SpotServer.state().discounts) {
            if (discount.offerId == 3) {
                discount.percent = 60;
                discount.updated_at = new Date(System.currentTimeMillis() + 1000);
            } else if (discount.offerId == 1) {
                discount.percent = 90; // changed without a newer update time: not sent again
            }
        }
        dm.loadDiscounts("Skopje");
        // Offer 3 reaching 60 shows that the second load has run, so the following checks on offer
        // 1 are not made too early.
        waitFor(() -> percentOf(shown.getValue(), 3) == 60f);
        assertEquals(30f, percentOf(shown.getValue(), 1), 0);
        assertEquals(60f, percentOf(db().discountDao().loadAllDiscounts(), 3), 0);
        assertEquals(30f, percentOf(db().discountDao().loadAllDiscounts(), 1), 0);
    }

    @Test
    public void aFailedLoadKeepsTheLastFetchTimeSoTheNextLoadGetsWhatChangedMeanwhile() {
        DataManager dm = ViewModelFactory.getInstance().dataManager;
        dm.insertUser(new User(-1, "", "", false, false, false, false));
        LiveData<List<DiscountUserView>> shown = clothesInSkopje(dm);
        // the map loaded a minute ago; offer 3 changed half a minute ago
        PreferencesManager.getInstance(SpotApplication.getApp()).setLastDiscountFetchTime(new Date(System.currentTimeMillis() - 60_000), "Skopje");
        serverOffer(3).percent = 60;
        serverOffer(3).updated_at = new Date(System.currentTimeMillis() - 30_000);

        // The DataManagerImpl below is created while spot.server points at port 1 on localhost, so
        // its load is expected to fail. The property is restored before the shared manager loads
        // again.
        String server = System.getProperty("spot.server");
        System.setProperty("spot.server", "http://127.0.0.1:1/"); // the server can't be reached
        new DataManagerImpl().loadDiscounts("Skopje");
        System.setProperty("spot.server", server);

        // This load still gets offer 3, so the failed load must not have moved the stored fetch
        // time past offer 3's update half a minute ago.
        dm.loadDiscounts("Skopje");
        waitFor(() -> percentOf(shown.getValue(), 3) == 60f);
    }

    @Test
    public void newerDiscountsLoadedForAShopAreKeptInRoom() {
        DataManager dm = ViewModelFactory.getInstance().dataManager;
        dm.insertUser(new User(-1, "", "", false, false, false, false));
        clothesInSkopje(dm);
        serverOffer(3).percent = 60;
        // An update time one second ahead makes offer 3 newer than any fetch time stored so far.
        serverOffer(3).updated_at = new Date(System.currentTimeMillis() + 1000);

        dm.loadDiscountsForCityAfterTime("Skopje");
        waitFor(() -> percentOf(db().discountDao().loadAllDiscounts(), 3) == 60f);
        // The count stays nine, so the newer offer 3 replaces its Room row instead of adding a
        // second one.
        assertEquals(9, db().discountDao().loadAllDiscounts().size());
    }

    @Test
    public void anOfferPassedThroughAParcelKeepsItsLogoIdsAndSavedState() {
        DataManager dm = ViewModelFactory.getInstance().dataManager;
        dm.insertUser(new User(-1, "", "", false, false, false, false));
        DiscountUserView jacket = offer(clothesInSkopje(dm).getValue(), 2);

        // Round-trips the jacket through a Parcel. An offer that is not saved comes back with a
        // null saved id and isSaved false.
        DiscountUserView passed = parceled(jacket);
        assertEquals(jacket.getCompanyLogo(), passed.getCompanyLogo());
        assertEquals(jacket.getShareLink(), passed.getShareLink());
        assertNull(passed.getSavedOfferId());
        assertFalse(passed.isSaved());

        // An offer built with only an offer id and saved id 7 comes back marked saved. A null logo
        // also survives the parcel as null.
        DiscountUserView saved = parceled(new DiscountUserView.Builder().offerId(2).savedId(7).build());
        assertTrue(saved.isSaved());
        assertEquals(7, (int) saved.getSavedOfferId());
        assertNull(saved.getCompanyLogo()); // a discount without a logo
    }

    @Test
    public void productTypesBecomeTheFiltersAndTheUsersOrderOutlivesServerChanges() {
        DataManager dm = loggedIn();
        int userId = dm.getLoggedInUserId();
        LiveData<ArrayList<IFilterItem>> filters = dm.getFilters();
        waitFor(() -> filters.getValue() != null);
        List<IFilterItem> first = filters.getValue();

        // The filters are six titles in this order, while getProductTypes holds 14 entries. Room
        // keeps the user's filters as the same titles in the same order.
        assertEquals(Arrays.asList("Clothes", "Shoes", "Electronics", "Sports", "Cosmetics", "Food"), titles(first));
        assertEquals(14, dm.getProductTypes().size());
        assertEquals(titles(first), storedFilters(userId));

        // The 5 and 0 match Food's index in the first list and the front position.
        dm.filterPositionChanged(6, 5, 0); // Food dragged to the front
        SpotState.ProductType toys = new SpotState.ProductType();
        toys.id = 7;
        toys.name = "Toys";
        toys.img = "media/types/toys.png";
        toys.priorityIndex = 7;
        // The int literal selects List.remove(int), so this removes the fourth server type by
        // position, not by id.
        SpotServer.state().productTypes.remove(3); // Sports
        SpotServer.state().productTypes.add(toys);

        // The returned LiveData is not kept. The earlier filters LiveData is expected to receive a
        // new list object, which the wait below detects by identity.
        dm.getFilters();
        waitFor(() -> filters.getValue() != first);
        // Food stays first because the user's order is kept, Sports is gone, and Toys is added
        // last.
        List<String> expected = Arrays.asList("Food", "Clothes", "Shoes", "Electronics", "Cosmetics", "Toys");
        assertEquals(expected, titles(filters.getValue()));
        assertEquals(expected, storedFilters(userId));
    }

    @Test
    public void anOfferSavedAndRemovedShowsOnTheServerAndInRoom() {
        DataManager dm = loggedIn();
        int userId = dm.getLoggedInUserId();
        DiscountUserView jacket = offer(clothesInSkopje(dm).getValue(), 2);

        // The flag is set before saveOffer, as the offer card does.
        jacket.setSaved(true); // the offer card marks it saved as it asks for the save
        dm.saveOffer(jacket);
        // Waits until both the manager's check and the user's Room row say saved. The server list
        // then holds offer 1, already saved for the user, followed by the new offer 2.
        waitFor(() -> dm.isDiscountSaved(jacket) && savedRow(userId, 2).isSaved());
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(SpotServer.state().user("user@spot.test").savedOffers));

        dm.removeSavedOffers(Collections.singletonList(jacket));
        waitFor(() -> !dm.isDiscountSaved(jacket) && !savedRow(userId, 2).isSaved());
        assertEquals(Collections.singletonList(1), new ArrayList<>(SpotServer.state().user("user@spot.test").savedOffers));
    }

    @Test
    public void favouriteBrandsAddedAndRemovedWithTheirActiveOffers() {
        DataManager dm = loggedIn();
        int userId = dm.getLoggedInUserId();
        LiveData<List<BrandItem>> favourites = dm.getFavoriteShops();
        LiveData<Integer> badge = dm.getFavStoresNumberOffers();
        // The badge counts the active offers of the favourite brands.
        waitFor(() -> favourites.getValue() != null && badge.getValue() == 2); // Zara: offers 1 and 2 in Skopje
        LiveData<List<BrandItem>> all = dm.getAllBrands();
        waitFor(() -> all.getValue() != null);
        assertTrue(brand(all.getValue(), "Zara").isFavorite());
        assertFalse(brand(all.getValue(), "H&M").isFavorite());

        dm.addToFavorites(Collections.singletonList(brand(all.getValue(), "H&M")));
        // Adding H&M raises the badge from 2 to 3, so H&M has one offer. It is appended after Zara
        // on the server and in Room.
        waitFor(() -> favourites.getValue().size() == 2 && badge.getValue() == 3);
        assertEquals(Arrays.asList("Zara", "H&M"), new ArrayList<>(SpotServer.state().user("user@spot.test").favourites));
        assertEquals(Arrays.asList("Zara", "H&M"), brandNames(db().spotsDao().getFavoriteSpotsForUser(userId)));

        dm.removeFromFavorites(Collections.singletonList(brand(all.getValue(), "Zara")));
        // Removing Zara drops its two offers, which leaves H&M's one.
        waitFor(() -> favourites.getValue().size() == 1 && badge.getValue() == 1);
        assertEquals("H&M", favourites.getValue().get(0).getBrandName());
        assertEquals(Collections.singletonList("H&M"), new ArrayList<>(SpotServer.state().user("user@spot.test").favourites));
        assertEquals(Collections.singletonList("H&M"), brandNames(db().spotsDao().getFavoriteSpotsForUser(userId)));
    }

    @Test
    public void wishlistItemsAddedAndRemovedByProductType() {
        DataManager dm = loggedIn();
        int userId = dm.getLoggedInUserId();
        LiveData<ArrayList<IFilterItem>> filters = dm.getFilters();
        waitFor(() -> filters.getValue() != null);
        // The wishlist is keyed by product type name, so Jeans appears under Clothes.
        LiveData<LinkedTreeMap<String, List<Productt>>> wishlist = dm.getWishlist();
        LiveData<Integer> badge = dm.getWishlistOffersNum();
        waitFor(() -> wishlist.getValue() != null && badge.getValue() == 1); // Jeans: offer 1
        assertEquals("Jeans", wishlist.getValue().get("Clothes").get(0).getName());
        // Keeps the list the filter load returned, so the wait below passes only once the products
        // LiveData holds a different list.
        List<Productt> loadedWithFilters = dm.getProductTypes();
        LiveData<List<Productt>> all = dm.getAllProducts();
        waitFor(() -> all.getValue() != loadedWithFilters);

        dm.addToWishlist(Collections.singletonList(product(all.getValue(), "Sneakers")));
        // Sneakers adds a Shoes key, and the badge rises to 2.
        waitFor(() -> wishlist.getValue().containsKey("Shoes") && badge.getValue() == 2);
        assertEquals(Arrays.asList("Jeans", "Sneakers"), new ArrayList<>(SpotServer.state().user("user@spot.test").wishlist));
        assertEquals(Arrays.asList("Jeans", "Sneakers"), productNames(db().productDao().getWishlistForUser(userId)));

        dm.removeFromWishlist(Collections.singletonList(product(all.getValue(), "Jeans")));
        // Removing Jeans, the only Clothes item, removes that key, and the badge falls back to 1.
        waitFor(() -> !wishlist.getValue().containsKey("Clothes") && badge.getValue() == 1);
        assertEquals(Collections.singletonList("Sneakers"), new ArrayList<>(SpotServer.state().user("user@spot.test").wishlist));
        assertEquals(Collections.singletonList("Sneakers"), productNames(db().productDao().getWishlistForUser(userId)));
    }

    @Test
    public void aBrandAndAProductAddedBeforeTheirListsWereLoaded() {
        // Neither getFavoriteShops nor getWishlist is called first, so the additions run before
        // those lists are loaded.
        DataManager dm = loggedIn();
        LiveData<List<BrandItem>> brands = dm.getAllBrands();
        LiveData<List<Productt>> products = dm.getAllProducts();
        waitFor(() -> brands.getValue() != null && products.getValue() != null);
        LiveData<Integer> wishlistBadge = dm.getWishlistOffersNum();

        dm.addToFavorites(Collections.singletonList(brand(brands.getValue(), "H&M")));
        dm.addToWishlist(Collections.singletonList(product(products.getValue(), "Sneakers")));
        // Waits until the wishlist badge leaves -1, the value this test treats as not yet counted.
        waitFor(() -> dm.getFavShops().getValue() != null && wishlistBadge.getValue() != -1);
        assertEquals(Collections.singletonList("H&M"), brandNames(dm.getFavShops().getValue()));
        // The server wishlist keeps the user's Jeans before the added Sneakers.
        assertEquals(Arrays.asList("Jeans", "Sneakers"), new ArrayList<>(SpotServer.state().user("user@spot.test").wishlist));
    }

    @Test
    public void passwordChangeAnswersWithTheServersMessage() {
        DataManager dm = loggedIn();

        LiveData<String> refused = dm.changePassword("wrong1", "secret2", "secret2");
        waitFor(() -> refused.getValue() != null);
        // A refused change returns the server's own message, and the stored password is unchanged.
        assertEquals("Wrong password.", refused.getValue());
        assertEquals("secret1", SpotServer.state().user("user@spot.test").password);

        LiveData<String> changed = dm.changePassword("secret1", "secret2", "secret2");
        waitFor(() -> changed.getValue() != null);
        // A successful change answers with the app's pass_changed string instead of server text.
        assertEquals(SpotApplication.getApp().getString(R.string.pass_changed), changed.getValue());
        assertEquals("secret2", SpotServer.state().user("user@spot.test").password);
    }

    @Test
    public void anExpiredSessionAnswersPasswordChangeAndFeedbackAsFailed() {
        // Sets the static token directly, so the next calls carry a token the server refuses.
        RetrofitClientInstance.authToken = "expired-token";
        DataManager dm = ViewModelFactory.getInstance().dataManager;

        LiveData<String> password = dm.changePassword("secret1", "secret2", "secret2");
        LiveData<Boolean> feedback = dm.sendFeedback("Nice map");
        waitFor(() -> password.getValue() != null && feedback.getValue() != null);
        // Both calls answer as failed: the password change with a fixed text and the feedback with
        // false.
        assertEquals("Changing password failed. Please try again.", password.getValue());
        assertFalse(feedback.getValue());
    }

    @Test
    public void onlyARefusedTokenPostsInvalidSignature() throws Exception {
        // Registers this test on the default EventBus, so onInvalidSignature counts the posts.
        EventBus.getDefault().register(this);

        // nobody logged in: the refusal is no expired session
        assertEquals(401, RetrofitClientInstance.getRetrofitInstance().create(Endpoints.class).getUserInfo().execute().code());
        // A direct Retrofit call without a token gets 401, yet nothing is posted.
        assertEquals(0, invalidSignatures.get());

        RetrofitClientInstance.authToken = "expired-token";
        LiveData<UserInfo> info = ViewModelFactory.getInstance().dataManager.getUserInfo();
        // With a refused token, getUserInfo posts exactly one event and leaves the user info null.
        waitFor(() -> invalidSignatures.get() == 1);
        assertNull(info.getValue());
    }

    @Subscribe
    public void onInvalidSignature(InvalidSignatureEvent event) {
        invalidSignatures.incrementAndGet();
    }

    /**
     * Logs user@spot.test in through LoginRepository and stores the user in Room, as MainActivity does once the user info arrives.
     */
    private static DataManager loggedIn() {
        // A one-element array lets the anonymous listener hand back its result, since a captured
        // local must be effectively final.
        LoggedInUser[] user = new LoggedInUser[1];
        LoginRepository.getInstance().login("user@spot.test", "secret1", new LoginListener() {
            @Override
            public void onLoginResult(Result result, LoginMethod method) {
                // The cast assumes success. An error result would make it throw, leaving user[0]
                // null and the wait below unsatisfied.
                user[0] = ((Result.Success<LoggedInUser>) result).getData();
            }

            @Override
            public void onAccessTokenFetched(LoginMethod method, String accessToken) {
            }
        });
        waitFor(() -> user[0] != null);
        // The test stores the logged-in user itself, as login only reports the result to the
        // listener.
        LoginRepository.getInstance().setLoggedInUser(user[0], LoginMethod.EMAIL);

        DataManager dm = ViewModelFactory.getInstance().dataManager;
        // The -1 placeholder row comes first. Once getUserInfo answers with the token, a second
        // row with the real id, email and token is inserted.
        dm.insertUser(new User(-1, "", "", false, false, false, false));
        LiveData<UserInfo> info = dm.getUserInfo();
        waitFor(() -> info.getValue() != null);
        dm.insertUser(new User(info.getValue().getId(), info.getValue().getEmail(), dm.getLoggedInToken(), false, false, false, true));
        return dm;
    }

    /**
     * The filters loaded, the Clothes category picked, the discounts of Skopje loaded: the map's offers.
     */
    private static LiveData<List<DiscountUserView>> clothesInSkopje(DataManager dm) {
        LiveData<ArrayList<IFilterItem>> filters = dm.getFilters();
        // Waiting for the filter list keeps activateFilter from running before the filters exist.
        waitFor(() -> filters.getValue() != null);
        dm.activateFilter("Clothes", true, false);
        LiveData<List<DiscountUserView>> shown = dm.loadDiscounts("Skopje");
        // Returns only once at least one offer is shown.
        waitFor(() -> shown.getValue() != null && !shown.getValue().isEmpty());
        return shown;
    }

    private static SpotDatabase db() {
        return SpotDatabase.getInstance(SpotApplication.getApp());
    }

    /**
     * Returns the server's own discount object, so tests change the server by assigning its
     * fields. An absent id fails with an AssertionError.
     */
    private static SpotState.Discount serverOffer(int offerId) {
        for (SpotState.Discount discount : SpotServer.state().discounts) {
            if (discount.offerId == offerId) {
                return discount;
            }
        }
        throw new AssertionError("no offer " + offerId);
    }

    private static DiscountUserView parceled(DiscountUserView discount) {
        Parcel parcel = Parcel.obtain();
        discount.writeToParcel(parcel, 0);
        // Rewinds the parcel. Without this, reading would start at the end of the written data.
        parcel.setDataPosition(0);
        return DiscountUserView.CREATOR.createFromParcel(parcel);
    }

    private static DiscountUserView savedRow(int userId, int offerId) {
        // Reads the user's discounts from Room synchronously, so polling sees the stored saved
        // state.
        return offer(db().discountDao().getAllDiscountsSync(userId), offerId);
    }

    /**
     * Returns the first entry with the id. An absent id throws an AssertionError naming it,
     * instead of a null pointer later.
     */
    private static DiscountUserView offer(List<DiscountUserView> discounts, int offerId) {
        for (DiscountUserView discount : discounts) {
            if (discount.getOfferId() == offerId) {
                return discount;
            }
        }
        throw new AssertionError("no offer " + offerId);
    }

    private static float percentOf(List<DiscountUserView> discounts, int offerId) {
        return offer(discounts, offerId).getPercent();
    }

    /**
     * Sorting makes the comparison independent of list order; a shown order of 2, 1, 3, 1 gives
     * [1, 1, 2, 3].
     */
    private static List<Integer> offerIds(List<DiscountUserView> discounts) {
        List<Integer> ids = new ArrayList<>();
        for (DiscountUserView discount : discounts) {
            ids.add(discount.getOfferId());
        }
        Collections.sort(ids);
        return ids;
    }

    private static List<String> titles(List<IFilterItem> filters) {
        List<String> titles = new ArrayList<>();
        for (IFilterItem filter : filters) {
            titles.add(filter.getTitle(""));
        }
        return titles;
    }

    /**
     * Lists the names of the user's filter rows as Room returns them, to compare with the shown
     * titles in order.
     */
    private static List<String> storedFilters(int userId) {
        List<String> names = new ArrayList<>();
        for (ProductTypee type : db().productTypeDao().getFiltersSync(userId)) {
            names.add(type.getProductTypeName());
        }
        return names;
    }

    private static BrandItem brand(List<BrandItem> brands, String name) {
        for (BrandItem brand : brands) {
            if (brand.getBrandName().equals(name)) {
                return brand;
            }
        }
        throw new AssertionError("no brand " + name);
    }

    private static List<String> brandNames(List<BrandItem> brands) {
        List<String> names = new ArrayList<>();
        for (BrandItem brand : brands) {
            names.add(brand.getBrandName());
        }
        return names;
    }

    private static Productt product(List<Productt> products, String name) {
        for (Productt product : products) {
            if (product.getName().equals(name)) {
                return product;
            }
        }
        throw new AssertionError("no product " + name);
    }

    private static List<String> productNames(List<Productt> products) {
        List<String> names = new ArrayList<>();
        for (Productt product : products) {
            names.add(product.getName());
        }
        return names;
    }
}
