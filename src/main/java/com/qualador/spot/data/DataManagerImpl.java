/*
 * Acts as the app's single data layer for discounts, shops, the wishlist, saved offers,
 * product-type filters and the user, mixing Retrofit calls to the server with local database reads
 * and writes and shared-preference values. Discounts fetched for a city are written to the
 * database, re-read into the in-memory cachedList, and then narrowed by the active filter, the
 * search query, a shop, product or location into the shared discounts LiveData. Many methods read
 * other LiveData fields through getValue() inside callbacks, so they quietly skip work until
 * getUserInfo, getFilters and getAllProducts have delivered values; userInfo gates nearly every
 * per-user database write. Counters for red saved offers, favourite-shop offers and wishlist
 * offers are held both as plain ints and as LiveData, and the LiveData side is also used for
 * special values posted while loading or offline. Logging out swaps every LiveData for a fresh
 * instance, so observers have to fetch them again through the getters afterwards.
 */
package com.qualador.spot.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.local.db.SpotDatabase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.ProductTypee;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.data.model.RemoteProductTypeResponse;
import com.qualador.spot.data.model.RemoteResponse;
import com.qualador.spot.data.model.RemoteResponseObject;
import com.qualador.spot.data.model.SendFCMResponse;
import com.qualador.spot.data.model.User;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.data.model.eventbus.DataLoaded;
import com.qualador.spot.data.model.eventbus.SearchResult;
import com.qualador.spot.data.remote.Endpoints;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.utils.DiscountUtils;
import com.qualador.spot.utils.ImageDownloadManager;
import com.qualador.spot.utils.NetworkUtils;
import com.qualador.spot.utils.Sorter;
import com.qualador.spot.utils.SortingUtils;
import com.qualador.spot.utils.analytics.AnalyticsManager;
import com.qualador.spot.utils.enums.DiscountStage;
import com.qualador.spotfilter.filter.data.AdapterElement;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance holds every cache and LiveData listed below, so all screens that share the instance
 * see the same discount list, filter state and counters; each public method either reads that
 * shared state or refreshes it from the server or the database.
 */
public class DataManagerImpl implements DataManager {

    /**
     * Last city passed to loadDiscounts; getCity returns it, and insertUser and
     * updateUserLoggedOut reset it to the empty string.
     */
    private String city = "";

    private SpotDatabase database;
    private PreferencesManager preferencesManager;
    private Endpoints apiService;

    /**
     * Working copy of the discounts that most queries scan; loadDiscounts refills it from the
     * database, loadFakeDiscounts replaces it with sample entries, clearFakeDiscounts trims it,
     * and clearValues empties it.
     */
    private List<DiscountUserView> cachedList = new ArrayList<>();

    /**
     * Shared output list: loadDiscounts, searches and the shop, tag, type and id lookups all post
     * into this one LiveData, so the latest call decides what every observer of it shows.
     */
    private MutableLiveData<List<DiscountUserView>> discounts = new MutableLiveData<>();
    private MutableLiveData<List<DiscountUserView>> savedOffers = new MutableLiveData<>();
    private MutableLiveData<List<BrandItem>> favoriteShops = new MutableLiveData<>();
    private MutableLiveData<List<BrandItem>> allShops = new MutableLiveData<>();
    private MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    private MutableLiveData<List<Productt>> products = new MutableLiveData<>();
    private MutableLiveData<LinkedTreeMap<String, List<Productt>>> wishlist = new MutableLiveData<>();
    private MutableLiveData<ArrayList<IFilterItem>> filters = new MutableLiveData<>();

    /**
     * LiveData mirrors of the three counters below; besides real totals they receive -3 when a
     * server load starts and -2 when the getters find no network, which observers can tell apart
     * from a count.
     */
    private MutableLiveData<Integer> redSavedOffersNumLD = new MutableLiveData<>(0);
    private MutableLiveData<Integer> activeOffersFavShopsLD = new MutableLiveData<>(-1);
    private MutableLiveData<Integer> activeOffersWishlistLD = new MutableLiveData<>(-1);

    /**
     * Current search text; while it is non-empty getSelectedFilters returns nothing and
     * getDiscountsForLocation works from query matches; activateFilter clears it.
     */
    private String query = "";
    /**
     * Set by loadFakeDiscounts and cleared after a successful server fetch; while set,
     * loadDiscounts first posts an empty list so sample entries vanish before real data arrives.
     */
    private boolean fake = false;

    /**
     * Tutorial flags for use when no logged-in user exists; they start from preferences and
     * setSeenTutorial keeps both copies in step.
     */
    private boolean seenProfileTutorialAnonymous;
    private boolean seenMainTutorialAnonymous;
    private boolean seenFilterTutorialAnonymous;

    /**
     * Running totals behind the LiveData counters; add and remove operations adjust them by each
     * item's offer count instead of reloading, so they drift only if a server call and the local
     * arithmetic disagree.
     */
    private int redSavedOffersNum = 0;
    private int activeOffersFavShops = -1;
    private int activeOffersWishlist = -1;
    /**
     * When false, getSelectedFilters ignores the stored active filter, so every cached discount
     * passes the filter stage; clearFilters turns it off and activateFilter turns it back on.
     */
    private boolean useFilters = true;


    /**
     * Wires up the database, preferences and Retrofit service through the application instance, so
     * SpotApplication.getApp() must already be available when this runs.
     */
    public DataManagerImpl() {
        database = SpotDatabase.getInstance(SpotApplication.getApp());
        preferencesManager = PreferencesManager.getInstance(SpotApplication.getApp());

        apiService = RetrofitClientInstance.getRetrofitInstance().create(Endpoints.class);

        // The anonymous tutorial flags are read only here; later changes to these preferences
        // reach the fields only through setSeenTutorial.
        seenFilterTutorialAnonymous = preferencesManager.getSeenTutorial("filter_tutorial");
        seenMainTutorialAnonymous = preferencesManager.getSeenTutorial("main_tutorial");
        seenProfileTutorialAnonymous = preferencesManager.getSeenTutorial("profile_tutorial");
    }

    /**
     * Returns the shared discounts LiveData at once and fills it later: online it reads the cache,
     * requests either all discounts for the city or only those after the stored fetch time, stores
     * the answer, re-reads the cache and runs the filter pass; offline it posts only a DataLoaded
     * event and leaves the previous list in place.
     */
    @Override
    public MutableLiveData<List<DiscountUserView>> loadDiscounts(String city) {
        this.city = city;

        Log.i("LOAD_DISCOUNTS", "RELOAD_" + city);

        if (fake) {
            discounts.postValue(new ArrayList<>());
        }

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {

            // The current time is passed to the DAO, so what comes back depends on the date at the
            // moment of the call; the size of this list later picks the full or incremental
            // request.
            cachedList = database.discountDao().getAllDiscounts(Calendar.getInstance().getTime());

            String lastDiscountFetchTimestamp = preferencesManager.getLastDiscountFetchTime(city);

            // An empty stored timestamp means no fetch has been recorded for this city, so the
            // table and the fetch preferences are wiped and the local list is emptied, which
            // forces the full-city request below.
            if (lastDiscountFetchTimestamp.equals("")) {
                database.discountDao().deleteAll();
                preferencesManager.removeDiscountFetchPrefs();

                if (cachedList != null && cachedList.size() > 0) {
                    cachedList.clear();
                }
            }

            Log.i("LAST_FETCH", lastDiscountFetchTimestamp);

            Call<RemoteResponse<DiscountUserView>> getDiscountsCall;

            // With cached rows, only changes after the stored time are requested; for example 40
            // cached rows and a stored time lead to getDiscountsByCityTimestamp(city, time,
            // false), while an empty cache requests every discount for the city.
            if (cachedList.size() > 0) {
                getDiscountsCall = apiService.getDiscountsByCityTimestamp(city, lastDiscountFetchTimestamp, false);
            } else {
                getDiscountsCall = apiService.getDiscountsByCity(city);
            }

            // the time of this request, kept once its answer arrives
            final Date fetchTime = Calendar.getInstance().getTime();

            getDiscountsCall.enqueue(new Callback<RemoteResponse<DiscountUserView>>() {
                @Override
                public void onResponse(Call<RemoteResponse<DiscountUserView>> call, Response<RemoteResponse<DiscountUserView>> response) {
                    // All three checks must pass before anything is stored; an HTTP error, a
                    // missing body or a body flagged unsuccessful leaves the cache, the timestamp
                    // and the LiveData as they were, and no DataLoaded event is sent.
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        if (preferencesManager != null) {
                            // The time recorded is the one captured before the request was sent,
                            // so the next incremental call asks for everything after the moment
                            // this request started.
                            preferencesManager.setLastDiscountFetchTime(fetchTime, city);
                        }

                        List<DiscountUserView> fetchedList = response.body().getData();

                        Log.i("FETCHED_FROM_SERVER", String.valueOf(fetchedList.size()));

                        if (cachedList == null) {
                            cachedList = new ArrayList<>();
                        }

                        // A real answer replaces any sample data, so the next loadDiscounts call
                        // no longer posts the empty placeholder list first.
                        fake = false;

                        // The DAO insert takes an array, so the fetched list is copied once here
                        // and captured by the background task.
                        final DiscountUserView[] finalArr = fetchedList.toArray(new DiscountUserView[fetchedList.size()]);

                        // The insert runs in doInBackground; onPostExecute runs on the main thread
                        // only after it finishes, so the re-read of cachedList already contains
                        // the new rows before loadItemsByFilters posts the result.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                               database.discountDao().insert(finalArr);
                               return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);

                                Log.i("SAVED_TO_DB", String.valueOf(finalArr.length));

                                cachedList = database.discountDao().getAllDiscounts(Calendar.getInstance().getTime());

                                loadItemsByFilters();
                            }
                        }.execute();
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponse<DiscountUserView>> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        } else {
            // Offline, the DataLoaded event still fires so waiting screens can stop their loading
            // state, while the discounts LiveData keeps whatever it held before.
            EventBus.getDefault().post(new DataLoaded(true, 0));
        }

        return discounts;
    }

    /**
     * Incremental refresh only: it never clears the table, never posts to discounts and never runs
     * the filter pass; it just merges newer rows into the database and cachedList for the next
     * query to see.
     */
    @Override
    public void loadDiscountsForCityAfterTime(String city) {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            String lastDiscountFetchTimestamp = preferencesManager.getLastDiscountFetchTime(city);

            // Without a recorded fetch there is no point to request changes from, so nothing is
            // done; loadDiscounts has to run first for the city.
            if (lastDiscountFetchTimestamp.equals("")) {
                return;
            }

            Call<RemoteResponse<DiscountUserView>> getDiscountsCall = apiService.getDiscountsByCityTimestamp(city, lastDiscountFetchTimestamp, false);

            getDiscountsCall.enqueue(new Callback<RemoteResponse<DiscountUserView>>() {
                @Override
                public void onResponse(Call<RemoteResponse<DiscountUserView>> call, Response<RemoteResponse<DiscountUserView>> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                        // Unlike loadDiscounts, the insert and the re-read happen directly inside
                        // the callback rather than on a background task.
                        database.discountDao().insert(response.body().getData().toArray(new DiscountUserView[0]));
                        cachedList = database.discountDao().getAllDiscounts(Calendar.getInstance().getTime());

                        Log.i("LOADED_NEW_DISCOUNTS", String.valueOf(response.body().getData().size()));

                        fake = false;

                        if (preferencesManager != null) {
                            // Here the stored time is taken when the answer arrives, not when the
                            // request was sent.
                            preferencesManager.setLastDiscountFetchTime(Calendar.getInstance().getTime(), city);
                        }

                    }
                }

                @Override
                public void onFailure(Call<RemoteResponse<DiscountUserView>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Narrows cachedList by the selected filter and the query and posts the outcome: a discount
     * stays when no filter is selected or its product type name matches a selected filter's API
     * title ignoring case, and it also matches the query.
     */
    private void loadItemsByFilters() {
        ArrayList<DiscountUserView> result = new ArrayList<>();

        List<IFilterItem> selected = getSelectedFilters();

        List<String> items = new ArrayList<>();

        for (IFilterItem item : selected) {
            // Titles are lower-cased here and type names below, so a filter titled Shoes matches a
            // discount typed SHOES.
            items.add(item.getApiTitle().toLowerCase());
        }

        for (DiscountUserView discount : cachedList) {
            // With an empty query matchesQuery returns true for everything, because every string
            // contains the empty string; so with no filter and no query all of cachedList is
            // posted.
            if ((items.isEmpty() || items.contains(discount.getProductTypeName().toLowerCase())) && matchesQuery(discount)) {
                result.add(discount);
            }
        }

        discounts.postValue(result);
        Log.i("DISCOUNTS_POST", "FILTERS");

        // A SearchResult event, carrying whether anything matched, is posted only during a search;
        // the DataLoaded event after it is posted every time.
        if (!query.equals("")) {
            EventBus.getDefault().post(new SearchResult(result.size() > 0, query));
        }

        EventBus.getDefault().post(new DataLoaded(true, 0));
    }

    /**
     * Reads a JSON list of discounts from a raw resource, with dates in day-month-year form, and
     * returns the parsed list; the reader is not closed here.
     */
    private List<DiscountUserView> getFakeDiscounts() {
        InputStream dummyInput = SpotApplication.getApp().getResources().openRawResource(R.raw.dummy_discounts);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(dummyInput));

        Gson gson = new GsonBuilder().setDateFormat("dd-MM-yyyy").create();

        Type type = new TypeToken<List<DiscountUserView>>() {}.getType();
        return gson.fromJson(bufferedReader, type);
    }

    /**
     * Online it marks the counter as loading, fetches the favourite brands, stores newly seen ones
     * for the user, queues their logos, posts the list and posts the summed offer count; offline
     * it posts the stored favourites, provided userInfo is known.
     */
    @Override
    public LiveData<List<BrandItem>> getFavoriteShops() {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            // -3 is posted before the request so observers can show a loading state until the
            // final total replaces it.
            activeOffersFavShops = -3;
            activeOffersFavShopsLD.postValue(activeOffersFavShops);

            Call<RemoteResponse<BrandItem>> getFavoritesCall = apiService.getFavoriteBrands();

            getFavoritesCall.enqueue(new Callback<RemoteResponse<BrandItem>>() {
                @Override
                public void onResponse(Call<RemoteResponse<BrandItem>> call, Response<RemoteResponse<BrandItem>> response) {
                    List<BrandItem> shops = new ArrayList<>();

                    if (response.isSuccessful() && response.body().isSuccess()) {
                        shops = response.body().getData();
                        // The total restarts from zero and is rebuilt from the answer, e.g. brands
                        // with 3 and 5 discounts give 8.
                        activeOffersFavShops = 0;
                        activeOffersFavShopsLD.postValue(activeOffersFavShops);

                        for (BrandItem item : shops) {
                            activeOffersFavShops += item.getNumberOfDiscounts();
                        }

                        List<DiscountUserView> insertedSpots = new ArrayList<>();

                        // Only brands not already stored for this user are inserted; each new one
                        // also becomes a minimal discount holding just the logo and owner, which
                        // is all the logo download needs.
                        if (userInfo.getValue() != null) {
                            for (BrandItem item : shops) {
                                BrandItem existingBrand = database.spotsDao().getSpotForUserByName(item.getBrandName(), userInfo.getValue().getId());

                                if (existingBrand == null) {
                                    item.setUserId(userInfo.getValue().getId());
                                    DiscountUserView discount = new DiscountUserView.Builder()
                                            .companyLogo(item.getCompanyLogo())
                                            .owner(item.getBrandName())
                                            .build();

                                    insertedSpots.add(discount);

                                    database.spotsDao().insert(item);
                                }
                            }
                        }

                        // The LOGO key makes downloadDiscountMedia also write each brand's
                        // expected logo file path into its stored row before the images are
                        // fetched.
                        downloadDiscountMedia(insertedSpots, "LOGO");

                        favoriteShops.postValue(shops);
                    }

                    // This post runs even when the body reports failure, in which case the value
                    // last set, -3, is posted again.
                    activeOffersFavShopsLD.postValue(activeOffersFavShops);
                }

                @Override
                public void onFailure(Call<RemoteResponse<BrandItem>> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        } else {
            // Without userInfo nothing is posted offline, and callers keep seeing the previous
            // list or none.
            if (userInfo.getValue() != null) {
                favoriteShops.postValue(database.spotsDao().getFavoriteSpotsForUser(userInfo.getValue().getId()));
            }
        }

        return favoriteShops;
    }

    /**
     * Collects the cached discounts of one owner, exact and case-sensitive, skipping INVALID-stage
     * ones; with lowestPrice only the first entry per offer id is kept, e.g. ids 7, 7, 9 in cache
     * order give 7, 9.
     */
    @Override
    public MutableLiveData<List<DiscountUserView>> getDiscountsForShop(String brandName, boolean lowestPrice) {
        MutableLiveData<List<DiscountUserView>> result = new MutableLiveData<>();

        ArrayList<DiscountUserView> discountsForBrand = new ArrayList<>();

        List<Integer> ids = new ArrayList<>();

        if (cachedList != null) {
            for (DiscountUserView discount : cachedList) {
                if (discount.getOwner().equals(brandName)) {
                    if (DiscountUtils.calculateDiscountStage(discount) == DiscountStage.INVALID) {
                        continue;
                    }

                    // The id list grows for every entry added, but it is consulted only when
                    // lowestPrice is set, so without it duplicates of an offer id all stay.
                    if (lowestPrice && ids.contains(discount.getOfferId())) {
                        continue;
                    }

                    discountsForBrand.add(discount);
                    ids.add(discount.getOfferId());
                }
            }
        }

        // Sorted on offerId with the direction flag set to the inverse of lowestPrice, so the two
        // modes order the same ids differently.
        SortingUtils.bubbleSort(discountsForBrand, "offerId", !lowestPrice);

        // The result goes both to the shared discounts LiveData, replacing what other screens
        // show, and to a fresh LiveData returned only to this caller.
        discounts.postValue(discountsForBrand);
        result.postValue(discountsForBrand);
        Log.i("DISCOUNTS_POST", "SHOP");

        return result;
    }

    /**
     * Matches the product name to the tag ignoring case but requiring the whole string to be
     * equal, drops INVALID-stage entries, and neither removes duplicates nor sorts.
     */
    @Override
    public MutableLiveData<List<DiscountUserView>> getDiscountsByProductTag(String productTag) {
        ArrayList<DiscountUserView> discountsForTag = new ArrayList<>();

        if (cachedList != null) {
            for (DiscountUserView discountUserView : cachedList) {
                if (discountUserView.getProductName().toLowerCase().equals(productTag.toLowerCase())) {
                    if (DiscountUtils.calculateDiscountStage(discountUserView) == DiscountStage.INVALID) {
                        continue;
                    }

                    discountsForTag.add(discountUserView);
                }
            }
        }

        Log.i("BY_TAG", String.valueOf(discountsForTag.size()));

        discounts.postValue(discountsForTag);
        Log.i("DISCOUNTS_POST", "TAG");

        // Returns the shared LiveData, so the caller also receives later posts from any other
        // query method.
        return discounts;
    }

    @Override
    public LiveData<List<DiscountUserView>> getDiscountsByProductType(String productName) {
        MutableLiveData<List<DiscountUserView>> result = new MutableLiveData<>();

        ArrayList<DiscountUserView> discountsForType = new ArrayList<>();

        List<Integer> ids = new ArrayList<>();

        if (cachedList != null) {
            for (DiscountUserView discountUserView : cachedList) {
                // Case-sensitive substring test on the product name, not on the product type name,
                // so a name such as Running Shoes matches the argument Shoes but not shoes.
                if (discountUserView.getProductName().contains(productName)) {
                    if (DiscountUtils.calculateDiscountStage(discountUserView) == DiscountStage.INVALID) {
                        continue;
                    }

                    // Unlike the shop and item queries, duplicates per offer id are always dropped
                    // here, keeping the first in cache order.
                    if (!ids.contains(discountUserView.getOfferId())) {
                        discountsForType.add(discountUserView);
                        ids.add(discountUserView.getOfferId());
                    }
                }
            }
        }

        SortingUtils.bubbleSort(discountsForType, "offerId", true);

        discounts.postValue(discountsForType);
        result.postValue(discountsForType);
        Log.i("DISCOUNTS_POST", "PROD_TYPE");

        return result;
    }

    /**
     * The preference changes first and stays changed even when offline or when the server call
     * fails; the server gets a JSON body holding only the gender.
     */
    @Override
    public void changeGender(String gender) {
        preferencesManager.updateGender(gender);

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            JsonObject object = new JsonObject();

            object.addProperty("gender", gender);

            Call<RemoteResponseObject<Void>> changeGenderCall = apiService.changeNotificationGender(object.toString());

            changeGenderCall.enqueue(new Callback<RemoteResponseObject<Void>>() {
                @Override
                public void onResponse(Call<RemoteResponseObject<Void>> call, Response<RemoteResponseObject<Void>> response) {
                    List<BrandItem> shops = new ArrayList<>();

                    if (response.isSuccessful() && response.body().isSuccess()) {
                        Log.i("GENDER", "UPDATED");
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponseObject<Void>> call, Throwable t) {
                    Log.i("GENDER_UPDATE", "FAILED");
                }
            });
        }
    }

    @Override
    public void saveGender(String gender) {
        preferencesManager.updateGender(gender);
    }

    @Override
    public String getGender() {
        return preferencesManager.getGender();
    }

    /**
     * Posts one message: the server's message when the response has a body, a fixed failure text
     * when it has none or the call fails, or No Internet when offline.
     */
    @Override
    public LiveData<String> changePassword(String oldPassword, String confirmPassword, String newPassword) {
        final MutableLiveData<String> result = new MutableLiveData<>();

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            JsonObject object = new JsonObject();
            object.addProperty("old_password", oldPassword);
            object.addProperty("new_password", newPassword);
            object.addProperty("new_password_check", confirmPassword);

            Call<RemoteResponseObject<Void>> changePasswordCall = apiService.changePassword(object.toString());

            changePasswordCall.enqueue(new Callback<RemoteResponseObject<Void>>() {

                @Override
                public void onResponse(Call<RemoteResponseObject<Void>> call, Response<RemoteResponseObject<Void>> response) {
                    // An error HTTP status gives no parsed body, so that case also falls back to
                    // the fixed failure text.
                    result.postValue(response.body() != null ? response.body().getMessage() : "Changing password failed. Please try again.");
                }

                @Override
                public void onFailure(Call<RemoteResponseObject<Void>> call, Throwable t) {
                    result.postValue("Changing password failed. Please try again.");
                }
            });

        } else {
            result.postValue("No Internet");
        }

        return result;
    }

    /**
     * Posts success, the server's message on a refused change, fail on a transport failure, or No
     * Internet offline.
     */
    @Override
    public LiveData<String> changeEmail(String newEmail, String password) {
        final MutableLiveData<String> newEmailData = new MutableLiveData<>();

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            JsonObject object = new JsonObject();
            object.addProperty("new_email", newEmail);
            object.addProperty("password", password);

            Call<RemoteResponseObject<Void>> changeEmailCall = apiService.changeEmail(object.toString());

            changeEmailCall.enqueue(new Callback<RemoteResponseObject<Void>>() {
                @Override
                public void onResponse(Call<RemoteResponseObject<Void>> call, Response<RemoteResponseObject<Void>> response) {
                    // A response with no body, such as an HTTP error, posts nothing, so an
                    // observer waiting for an answer gets none.
                    if (response.body() != null) {
                        if (response.body().isSuccess()) {
                            newEmailData.postValue("success");
                        } else {
                            newEmailData.postValue(response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponseObject<Void>> call, Throwable t) {
                    newEmailData.postValue("fail");
                }
            });
        } else {
            newEmailData.postValue("No Internet");
        }

        return newEmailData;
    }

    /**
     * Returns -1 when no user row is flagged as logged in; many DAO calls and preference keys in
     * this class take this value as the user key.
     */
    @Override
    public int getLoggedInUserId() {
        User user = database.userDao().getLoggedInUser(true);

        return user != null ? user.getUserId() : -1;
    }

    @Override
    public void setLanguage(String language) {
        preferencesManager.setLanguage(language);
    }

    @Override
    public String getLanguage() {
        return preferencesManager.getLanguage();
    }

    @Override
    public String getApiFormatLanguage() {
        return preferencesManager.getApiFormatLanguage();
    }

    @Override
    public LiveData<Integer> getRedSavedOffers() {
        return redSavedOffersNumLD;
    }

    /**
     * Each call while offline posts -2 before returning the LiveData; online it returns whatever
     * the last load or change left there.
     */
    @Override
    public LiveData<Integer> getFavStoresNumberOffers() {
        if (!NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            activeOffersFavShopsLD.postValue(-2);
        }
        return activeOffersFavShopsLD;
    }

    @Override
    public LiveData<Integer> getWishlistOffersNum() {
        if (!NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            activeOffersWishlistLD.postValue(-2);
        }
        return activeOffersWishlistLD;
    }

    /**
     * Needs userInfo; online it sends the type's English alternate name to the add or remove
     * notification endpoint depending on status, and in every case, without waiting for the
     * server, it stores the new flag on the local row if that row has alternate names.
     */
    @Override
    public void updateNotification(int id, boolean status) {
        if (userInfo.getValue() != null) {
            ProductTypee productType = database.productTypeDao().getFilterById(id, getLoggedInUserId());

            if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();

                // If the row is missing or lacks alternate names, the request still goes out with
                // an empty favourites array.
                if (productType != null && productType.getAlternateNames() != null) {
                    array.put(productType.getAlternateNames().get("ENG"));
                }

                try {
                    object.put("favourites", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Callback<RemoteResponse<Object>> notificationCallback = new Callback<RemoteResponse<Object>>() {
                    @Override
                    public void onResponse(Call<RemoteResponse<Object>> call, Response<RemoteResponse<Object>> response) {

                    }

                    @Override
                    public void onFailure(Call<RemoteResponse<Object>> call, Throwable t) {

                    }
                };

                if (status) {
                    apiService.addToNotifications(object.toString()).enqueue(notificationCallback);
                } else {
                    apiService.removeFromNotifications(object.toString()).enqueue(notificationCallback);
                }
            }

            // The local write happens right after enqueueing, so the stored flag changes even if
            // the server call later fails.
            if (productType != null && productType.getAlternateNames() != null) {
                productType.setReceiveNotifications(status);
                database.productTypeDao().update(productType);
            }
        }
    }

    @Override
    public String getLoggedInToken() {
        return preferencesManager.getLoginToken();
    }

    /**
     * Sends the stored FCM registration id with an active flag; any exception while building the
     * body is swallowed and nothing is sent.
     */
    @Override
    public void sendFcmRegistrationToken(final boolean isActive) {
        try {
            JSONObject json = new JSONObject();
            json.put("registration_id", SpotApplication.fcmRegistrationId);
            json.put("active", isActive);
            json.put("cloud_message_type", "FCM");

            Call<SendFCMResponse> call = apiService.sendRegistrationId(json.toString());

            call.enqueue(new Callback<SendFCMResponse>() {

                @Override
                public void onResponse(Call<SendFCMResponse> call, Response<SendFCMResponse> response) {
                    Log.i("SEND_FCM", SpotApplication.fcmRegistrationId + ":::" + isActive);

                    // A deactivation blanks the auth token only after the server has answered, so
                    // the deactivation request itself is built while the token is still set.
                    if (!isActive) {
                        RetrofitClientInstance.authToken = "";
                    }
                }

                @Override
                public void onFailure(Call<SendFCMResponse> call, Throwable t) {
                    Log.i("SEND_FCM", "FAIL");
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Fetches all product types, flattens their product lists into one list sorted for the API
     * language, and posts it to products, which matchesQuery and insertProductInDB depend on;
     * offline it returns the LiveData unchanged.
     */
    @Override
    public LiveData<List<Productt>> getAllProducts() {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            Call<RemoteProductTypeResponse> getProductTypeCall = apiService.getAllProductTypes();

            getProductTypeCall.enqueue(new Callback<RemoteProductTypeResponse>() {
                @Override
                public void onResponse(Call<RemoteProductTypeResponse> call, Response<RemoteProductTypeResponse> response) {
                    List<ProductTypee> productTypes = new ArrayList<>();
                    List<Productt> allProds = new ArrayList<>();

                    if (response.isSuccessful()) {
                        productTypes = response.body().productTypes;

                        // Products appear in type order before sorting, e.g. types holding 2 and 3
                        // products give one list of 5.
                        for (ProductTypee productTypee : productTypes) {
                            allProds.addAll(productTypee.getProducts());
                        }

                        Sorter<Productt> sorter = new Sorter<Productt>();
                        sorter.sort(allProds, getApiFormatLanguage());

                        products.postValue(allProds);
                    }
                }

                @Override
                public void onFailure(Call<RemoteProductTypeResponse> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        }

        return products;
    }

    /**
     * Posts true only when a body arrives and reports success; offline, an HTTP error or a
     * transport failure all post false.
     */
    @Override
    public LiveData<Boolean> sendFeedback(String feedback) {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            JsonObject object = new JsonObject();

            object.addProperty("feedback", feedback);

            Call<RemoteResponseObject<Void>> feedbackCall = apiService.sendFeedback(object.toString());

            feedbackCall.enqueue(new Callback<RemoteResponseObject<Void>>() {

                @Override
                public void onResponse(Call<RemoteResponseObject<Void>> call, Response<RemoteResponseObject<Void>> response) {
                    result.postValue(response.body() != null && response.body().isSuccess());
                }

                @Override
                public void onFailure(Call<RemoteResponseObject<Void>> call, Throwable t) {
                    result.postValue(false);
                }
            });

        } else {
            result.postValue(false);
        }

        return result;
    }

    /**
     * The string is passed to the endpoint as given, with no network check, so offline calls
     * simply end in onFailure and are logged.
     */
    @Override
    public void sendAnalytics(String analyticsData) {
        apiService.sendAnalytics(analyticsData).enqueue(new Callback<RemoteResponseObject<Void>>() {
            @Override
            public void onResponse(Call<RemoteResponseObject<Void>> call, Response<RemoteResponseObject<Void>> response) {
                Log.i("SEND_ANALYTICS", String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<RemoteResponseObject<Void>> call, Throwable t) {
                Log.e("SEND_ANALYTICS", "failed", t);
            }
        });
    }

    /**
     * Turning filters off makes getSelectedFilters return nothing, so the following pass posts
     * every cached discount that matches the current query.
     */
    @Override
    public void clearFilters() {
        useFilters = false;
        loadItemsByFilters();
    }

    /**
     * Stores the filter state, drops any search and re-enables filters; on first selection it
     * swaps in sample discounts of that type instead of filtering the real cache.
     */
    @Override
    public void activateFilter(String filterName, boolean isActive, boolean isSelectedOnCreate) {

        preferencesManager.setFilterValue(filterName, isActive);
        query = "";
        useFilters = true;

        // The filter pass reads the active filter back from preferences, so the preference write
        // above has to come first.
        if (!isSelectedOnCreate) {
            loadItemsByFilters();
        } else {
            loadFakeDiscounts(filterName);
        }
    }

    @Override
    public List<Productt> getProductTypes() {
        return products.getValue();
    }

    /**
     * Returns the loaded filter items whose untranslated title equals the stored active filter,
     * marking each as clicked; the result is empty when filters are off, a search is running, no
     * active filter is stored or filters have not loaded.
     */
    @Override
    public List<IFilterItem> getSelectedFilters() {
        List<IFilterItem> selected = new ArrayList<>();

        // The && binds tighter than ||, so this reads as: filters off, or a non-null non-empty
        // query.
        if (!useFilters || query != null && !query.equals("")) {
            return selected;
        }

        String activeFilter = preferencesManager.getActiveFilter();

        if (activeFilter.equals("")) {
            return selected;
        }

        if (filters.getValue() != null) {
            for (IFilterItem item : filters.getValue()) {
                // getTitle("") is used as the language-neutral title, the same value getFilters
                // compares with the stored active filter.
                if (activeFilter.equals(item.getTitle(""))) {
                    item.setClicked(true);
                    selected.add(item);
                }
            }
        }

        return selected;
    }

    @Override
    public boolean isFilterActive(String filterName) {
        return preferencesManager.getFilterValue(filterName);
    }

    /**
     * Online it posts the offer id to the server and on success updates the red counter, the saved
     * list, the stored row and every cached entry with that offer id; on failure or offline it
     * writes the passed object to the database as is; in every case a logged-in user also gets a
     * row inserted immediately, before any answer.
     */
    @Override
    public void saveOffer(final DiscountUserView discountUserView) {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            JsonObject jsonObject = new JsonObject();
            JsonArray array = new JsonArray();
            array.add(discountUserView.getOfferId());
            jsonObject.add("products", array);
            jsonObject.addProperty("id", discountUserView.getId());

            apiService.saveOffer(jsonObject.toString()).enqueue(new Callback<RemoteResponse<Integer>>() {
                @Override
                public void onResponse(Call<RemoteResponse<Integer>> call, Response<RemoteResponse<Integer>> response) {

                    // The analytics record is made for any server response, including refused
                    // ones.
                    AnalyticsManager.getInstance().addSavedOffer(discountUserView.getOfferId());

                    if (response.isSuccessful() && response.body().isSuccess()) {
                        if (DiscountUtils.calculateDiscountStage(discountUserView) == DiscountStage.RED) {
                            redSavedOffersNum++;

                            redSavedOffersNumLD.postValue(redSavedOffersNum);
                        }

                        List<DiscountUserView> discounts = new ArrayList<>();

                        if (savedOffers.getValue() != null) {
                            discounts = new ArrayList<>(savedOffers.getValue());
                        }

                        discounts.add(discountUserView);

                        List<DiscountUserView> tempList = new ArrayList<>();
                        // The row update uses a copy, so the database write does not share the
                        // object that was just added to the saved list.
                        tempList.add(discountUserView.copy());

                        savedOffers.postValue(discounts);

                        database.discountDao().update(tempList.get(0));

                        // All cached entries with the same offer id are flagged, since several
                        // cached discounts can share one offer id.
                        for (DiscountUserView discount : cachedList) {
                            if (discount.getOfferId() == discountUserView.getOfferId()) {
                                discount.setSaved(true);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponse<Integer>> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());

                    database.discountDao().update(discountUserView);
                }
            });
        } else {
            database.discountDao().update(discountUserView);
        }

        // This part runs synchronously after the call is queued, so the insert happens before the
        // server answers and whether or not it succeeds.
        int userId = getLoggedInUserId();

        if (userId > -1) {
            discountUserView.setSavedByUserId(userId);

            database.discountDao().insert(discountUserView);
        }
    }

    /**
     * The key chooses the image folders: PRODUCT queues downloads into saved_offers, logos and
     * filters; LOGO only into logos; P_TYPE only into filters; any other key queues nothing.
     */
    private void downloadDiscountMedia(List<DiscountUserView> discounts, String callKey) {
        ContextWrapper cw = new ContextWrapper(SpotApplication.getApp());

        if (callKey.equals("PRODUCT")) {
            File savedOffers = cw.getDir("saved_offers", Context.MODE_PRIVATE);

            download(savedOffers, discounts, callKey, cw);
        }

        if (callKey.equals("LOGO") || callKey.equals("PRODUCT")) {
            File logosDir = cw.getDir("logos", Context.MODE_PRIVATE);

            if (userInfo.getValue() != null) {
                for (DiscountUserView discount : discounts) {
                    // The stored logo path uses the owner with slashes replaced, e.g. owner A/B
                    // gives A_B.jpg, and that path is written before the image exists; the row
                    // update is skipped without userInfo.
                    File save = new File(logosDir, discount.getOwner().replace("/", "_") + ".jpg");

                    database.spotsDao().updateSpotForUser(discount.getOwner(), userInfo.getValue().getId(), save.getAbsolutePath());
                }
            }

            // The logos task is always tagged LOGO, even when this runs for PRODUCT, so the
            // download manager treats it as a logo batch.
            download(logosDir, discounts, "LOGO", cw);
        }

        if (callKey.equals("P_TYPE") || callKey.equals("PRODUCT")) {
            File filtersDir = cw.getDir("filters", Context.MODE_PRIVATE);

            download(filtersDir, discounts, "P_TYPE", cw);
        }
    }

    /**
     * Creates the folder if needed and hands the whole list to the shared ImageDownloadManager as
     * one download task; the actual fetching happens there.
     */
    private void download(File dir, List<DiscountUserView> discounts, String callKey, ContextWrapper cw) {
        if (!dir.exists()) {
            dir.mkdir();
        }

        ImageDownloadManager downloadManager = ImageDownloadManager.getInstance(cw.getApplicationContext());

        downloadManager.addTask(new ImageDownloadManager.ImageDownloadTask(callKey, ImageDownloadManager.Task.DOWNLOAD, discounts, dir.getPath()));
    }

    /**
     * Deletes the saved_offers image named after the offer id, e.g. 42.jpg, if it exists.
     */
    private void removeDownloadedImageForDiscount(DiscountUserView discount) {
        ContextWrapper cw = new ContextWrapper(SpotApplication.getApp());
        File directory = cw.getDir("saved_offers", Context.MODE_PRIVATE);
        File savedFileName = new File(directory, discount.getOfferId() + ".jpg");

        if (savedFileName.exists()) {
            savedFileName.delete();
        }
    }

    /**
     * Online it sends the offer ids as strings and, after a successful answer, removes them from
     * the saved list, lowers the red counter, marks the matching cached entries and stored rows
     * unsaved and deletes their images; offline nothing changes.
     */
    @Override
    public void removeSavedOffers(final List<DiscountUserView> discountsToRemove) {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            JsonObject jsonObject = new JsonObject();
            JsonArray array = new JsonArray();

            for (DiscountUserView discount : discountsToRemove) {
                // Ids go out as strings here, whereas saveOffer sends numbers.
                array.add(String.valueOf(discount.getOfferId()));
            }

            jsonObject.add("favourites", array);

            apiService.removeSavedOffer(jsonObject.toString()).enqueue(new Callback<RemoteResponseObject<Object>>() {
                @Override
                public void onResponse(Call<RemoteResponseObject<Object>> call, Response<RemoteResponseObject<Object>> response) {
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        if (savedOffers.getValue() != null) {
                            List<DiscountUserView> discountList = new ArrayList<>(savedOffers.getValue());

                            // removeAll relies on DiscountUserView equality, so entries that match
                            // by offer id but not by equals stay in the list.
                            discountList.removeAll(discountsToRemove);

                            savedOffers.postValue(discountList);

                            for (DiscountUserView discountUserView : discountsToRemove) {
                                if (DiscountUtils.calculateDiscountStage(discountUserView) == DiscountStage.RED) {
                                    redSavedOffersNum--;
                                }
                            }
                        }

                        // The cached entries are matched by offer id, so every cached discount
                        // sharing a removed offer id is cleared, updated in the database and has
                        // its image deleted.
                        for (DiscountUserView discount : cachedList) {
                            for (DiscountUserView dd : discountsToRemove) {
                                if (discount.getOfferId() == dd.getOfferId()) {

                                    Log.i("SAVE_OFFER_DB_REMOVE", String.valueOf(dd.getOfferId()));

                                    discount.setSaved(false);

                                    database.discountDao().updateOfferSavedById(discount.getOfferId(), false);

                                    removeDownloadedImageForDiscount(discount);
                                }
                            }
                        }

                        // The counter is posted even when savedOffers had no value, in which case
                        // the red total was not lowered.
                        redSavedOffersNumLD.postValue(redSavedOffersNum);

                        Log.i("DISCOUNTS_POST", "REM_SAVED");
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponseObject<Object>> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        }
    }

    @Override
    public void addToSearchHistory(String search) {
        preferencesManager.addToSearchHistory(search);
    }

    @Override
    public List<String> getSearchHistory() {
        return preferencesManager.getSearchHistory();
    }

    /**
     * Stores the query and posts results: an empty query runs the normal filter pass, while a
     * non-empty one matches the whole cache by query alone because getSelectedFilters returns
     * nothing during a search.
     */
    @Override
    public LiveData<List<DiscountUserView>> getSearchedDiscounts(String query) {
        this.query = query;

        if (query.equals("")) {
            loadItemsByFilters();
        } else {
            discounts.postValue(loadItemsByQuery());
        }

        return discounts;
    }

    /**
     * Returns the cached discounts that match the query and posts a SearchResult event; it does
     * not post to discounts itself and sends no DataLoaded event.
     */
    private ArrayList<DiscountUserView> loadItemsByQuery() {
        ArrayList<DiscountUserView> result = new ArrayList<>();

        for (DiscountUserView discountUserView : cachedList) {
            if (matchesQuery(discountUserView)) {
                result.add(discountUserView);
            }
        }

        Log.i("DISCOUNTS_POST", "FILTERS");

        if (!query.equals("")) {
            EventBus.getDefault().post(new SearchResult(result.size() > 0, query));
        }

        return result;
    }

    /** Name, type or owner, or the product's alternate names and tags, hold the query. */
    private boolean matchesQuery(DiscountUserView discountUserView) {
        if (discountUserView
                .getProductName().toLowerCase().contains(query.toLowerCase()) ||
                discountUserView.getProductTypeName().toLowerCase().contains(query.toLowerCase()) ||
                discountUserView.getOwner().toLowerCase().contains(query.toLowerCase())) {
            return true;
        } else {
            // The fallback looks up the product by id in the loaded catalogue, so before
            // getAllProducts or getFilters posts products only the product name, type and owner
            // are checked.
            Productt relatedProduct = null;

            if (products.getValue() != null) {
                for (Productt product : products.getValue()) {
                    if (product.getId() == discountUserView.getProductID()) {
                        relatedProduct = product;
                        break;
                    }
                }

                if (relatedProduct != null) {
                    for (String altName : relatedProduct.getAlternateNames().values()) {
                        if (altName.toLowerCase().contains(query.toLowerCase())) {
                            return true;
                        }
                    }

                    for (String tag : relatedProduct.getTags()) {
                        if (tag.toLowerCase().contains(query.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Online with a cache it asks the server for saved offer ids and reconciles the database with
     * them; online with an empty cache it posts an empty list and zero; offline it counts red
     * offers in the database and returns a database-backed LiveData rather than savedOffers.
     */
    @Override
    public LiveData<List<DiscountUserView>> getSavedOffersForUser() {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {

            // The server returns only ids, and the discounts are found in cachedList, so without a
            // cache there is nothing to match them against.
            if (cachedList.size() > 0) {
                redSavedOffersNumLD.postValue(-3);

                Call<RemoteResponse<Integer>> getSavedOffersCall = apiService.getSavedOffers();

                final List<DiscountUserView> discounts = new ArrayList<>();
                final List<Integer> ids = new ArrayList<>();

                getSavedOffersCall.enqueue(new Callback<RemoteResponse<Integer>>() {
                    @Override
                    public void onResponse(Call<RemoteResponse<Integer>> call, Response<RemoteResponse<Integer>> response) {

                        // The red counter restarts at zero and is rebuilt below, e.g. two saved
                        // RED offers and one other yield 2.
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            List<Integer> allowedOfferIds = response.body().getData();

                            redSavedOffersNum = 0;
                            redSavedOffersNumLD.postValue(0);

                            List<DiscountUserView> tempList = new ArrayList<>();

                            for (DiscountUserView discount : cachedList) {
                                // Each offer id is taken once, from its first cached entry, and
                                // only if the server listed it.
                                if (!ids.contains(discount.getOfferId()) && allowedOfferIds.contains(discount.getOfferId())) {

                                    DiscountStage stage = DiscountUtils.calculateDiscountStage(discount);

                                    if (stage != DiscountStage.INVALID) {
                                        if (userInfo.getValue() != null) {
                                            discount.setSavedByUserId(userInfo.getValue().getId());
                                            discount.setSaved(true);
                                            Log.i("SAVED_BY_USER", String.valueOf(userInfo.getValue().getId()));
                                            database.discountDao().insert(discount);

                                            Log.i("SAVE_OFFER_DB", String.valueOf(discount.getOfferId()));

                                            ids.add(discount.getOfferId());

                                            discounts.add(discount);

                                            if (stage == DiscountStage.RED) {
                                                redSavedOffersNum++;
                                            }
                                        }
                                    }

                                    // The product image is copied from the catalogue entry with
                                    // the same id, when products are loaded, so the saved-offer
                                    // image download has a source.
                                    if (products.getValue() != null) {
                                        for (Productt productt : getProductTypes()) {
                                            if (productt.getId() == discount.getProductID()) {
                                                discount.setProductTypeImage(productt.getImage());;
                                            }
                                        }
                                    }

                                    // Every listed offer is queued for image download, including
                                    // INVALID ones and those skipped because userInfo is missing.
                                    tempList.add(discount);
                                }
                            }

                            downloadDiscountMedia(tempList, "PRODUCT");

                            if (userInfo.getValue() != null) {
                                // The stored saved rows are reconciled: rows not confirmed by the
                                // server are marked unsaved in the database and dropped, and
                                // confirmed rows no longer in cachedList are dropped from the
                                // posted list but left in the database.
                                List<DiscountUserView> dbList = database.discountDao().getSavedDiscountsForUserSync(userInfo.getValue().getId(), Calendar.getInstance().getTime());

                                // Iterating a copy lets entries be removed from dbList inside the
                                // loop.
                                for (DiscountUserView dbDiscount : new ArrayList<>(dbList)) {
                                    if (!discounts.contains(dbDiscount)) {
                                        dbDiscount.setSaved(false);
                                        database.discountDao().update(dbDiscount);

                                        dbList.remove(dbDiscount);
                                    } else {
                                        if (!cachedList.contains(dbDiscount)) {
                                            dbList.remove(dbDiscount);
                                        }
                                    }
                                }

                                redSavedOffersNumLD.postValue(redSavedOffersNum);

                                Log.i("SAVED_OFFERS", "FROM_API::" + discounts.size());
                                Log.i("SAVED_OFFERS", "FROM_DB::" + dbList.size());

                                savedOffers.postValue(dbList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RemoteResponse<Integer>> call, Throwable t) {
                        Log.i("RETROFIT_ERROR", t.getMessage());
                    }
                });
            } else {
                redSavedOffersNum = 0;
                redSavedOffersNumLD.postValue(0);

                savedOffers.postValue(new ArrayList<>());
            }

            return savedOffers;
        }

        // The offline red count covers the window from now to one day ahead; adding 1 to
        // DAY_OF_WEEK moves the date forward by one day.
        Calendar now = Calendar.getInstance();
        Calendar oneDayAhead = Calendar.getInstance();

        oneDayAhead.add(Calendar.DAY_OF_WEEK, 1);

        redSavedOffersNum = database.discountDao().getRedSavedDiscountsForUser(getLoggedInUserId(), oneDayAhead.getTime(), now.getTime());

        redSavedOffersNumLD.postValue(redSavedOffersNum);

        Log.i("SAVED_OFFERS", "FROM_DB");

        // This returns a different LiveData from savedOffers, so isDiscountSaved, which reads
        // savedOffers, does not see offline results.
        return database.discountDao().getSavedDiscountsForUser(getLoggedInUserId(), Calendar.getInstance().getTime());
    }

    /**
     * Sends the brand names and, after success, appends brands not yet in the favourites, adds
     * their offer counts, stores them for the user and queues their logos; offline nothing
     * happens.
     */
    @Override
    public void addToFavorites(final List<BrandItem> brandItems) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        for (int i = 0; i < brandItems.size(); i++) {
            array.put(brandItems.get(i).getBrandName());
        }

        try {
            jsonObject.put("favourites", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            Call<RemoteResponse<String>> addToFavoritesCall = apiService.addToFavorites(jsonObject.toString());

            addToFavoritesCall.enqueue(new Callback<RemoteResponse<String>>() {
                @Override
                public void onResponse(Call<RemoteResponse<String>> call, Response<RemoteResponse<String>> response) {
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        // Working on a copy keeps the posted list untouched until the new one is
                        // set; membership uses BrandItem equality.
                        List<BrandItem> favorites = favoriteShops.getValue() != null ? new ArrayList<>(favoriteShops.getValue()) : new ArrayList<>();

                        List<DiscountUserView> tempList = new ArrayList<>();

                        for (BrandItem brandItem : brandItems) {
                            if (!favorites.contains(brandItem)) {
                                favorites.add(brandItem);
                                activeOffersFavShops += brandItem.getNumberOfDiscounts();

                                if (userInfo.getValue() != null) {
                                    brandItem.setUserId(userInfo.getValue().getId());

                                    DiscountUserView discount = new DiscountUserView.Builder()
                                            .companyLogo(brandItem.getCompanyLogo())
                                            .owner(brandItem.getBrandName())
                                            .build();

                                    tempList.add(discount);

                                    database.spotsDao().insert(brandItem);
                                }
                            }
                        }

                        downloadDiscountMedia(tempList, "LOGO");

                        // setValue is used here, which LiveData allows only on the main thread, so
                        // this callback has to be delivered there.
                        favoriteShops.setValue(favorites);
                        activeOffersFavShopsLD.postValue(activeOffersFavShops);
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponse<String>> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        }
    }

    /**
     * Sends the brand names and, after success, removes every favourite whose name matches,
     * subtracts its offer count and deletes the stored row; it relies on favoriteShops already
     * holding a list.
     */
    @Override
    public void removeFromFavorites(final List<BrandItem> brandItems) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        for (int i = 0; i < brandItems.size(); i++) {
            array.put(brandItems.get(i).getBrandName());
        }

        try {
            jsonObject.put("favourites", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            Call<RemoteResponse<String>> removeFromFavoritesCall = apiService.removeFromFavorites(jsonObject.toString());

            removeFromFavoritesCall.enqueue(new Callback<RemoteResponse<String>>() {
                @Override
                public void onResponse(Call<RemoteResponse<String>> call, Response<RemoteResponse<String>> response) {
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        // The loop runs over the original list and removes from the copy, so
                        // removal does not disturb the iteration.
                        List<BrandItem> shops = new ArrayList<>(favoriteShops.getValue());

                        for (BrandItem favItem : favoriteShops.getValue()) {
                            for (BrandItem toBeRemoved : brandItems) {
                                if (favItem.getBrandName().equals(toBeRemoved.getBrandName())) {
                                    shops.remove(favItem);
                                    activeOffersFavShops -= favItem.getNumberOfDiscounts();

                                    if (userInfo.getValue() != null) {
                                        BrandItem existingBrand = database.spotsDao().getSpotForUserByName(favItem.getBrandName(), userInfo.getValue().getId());

                                        if (existingBrand != null) {
                                            database.spotsDao().deleteSpotForUserByName(favItem.getBrandName(), userInfo.getValue().getId());
                                        }
                                    }
                                }
                            }
                        }

                        favoriteShops.setValue(shops);
                        activeOffersFavShopsLD.postValue(activeOffersFavShops);
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponse<String>> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        }
    }

    @Override
    public LiveData<List<BrandItem>> getFavShops() {
        return favoriteShops;
    }

    /**
     * Sends the product names and, after success, stores missing products for the user and files
     * each one in the wishlist map under its product type, translated to the API language when a
     * stored filter matches, then adds each product's active-offer count.
     */
    @Override
    public void addToWishlist(final List<Productt> productts) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        for (int i = 0; i < productts.size(); i++) {
            array.put(productts.get(i).getName(""));
        }

        try {
            jsonObject.put("favourites", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            Call<RemoteResponse<String>> addToWishlistCall = apiService.addToWishlist(jsonObject.toString());

            addToWishlistCall.enqueue(new Callback<RemoteResponse<String>>() {
                @Override
                public void onResponse(Call<RemoteResponse<String>> call, Response<RemoteResponse<String>> response) {
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        // When a map is already posted it is changed in place, so observers
                        // holding it see the change before the new post arrives.
                        LinkedTreeMap<String, List<Productt>> map = wishlist.getValue() != null ? wishlist.getValue() : new LinkedTreeMap<>();

                        for (Productt productt : productts) {
                            if (userInfo.getValue() != null) {
                                Productt dbProduct = database.productDao().getProductWithNameForUser(productt.getName(), userInfo.getValue().getId());

                                if (dbProduct == null) {
                                    insertProductInDB(productt);
                                }
                            }

                            String productTypeName = productt.getProductType();

                            // The key is the stored filter's alternate name for the API language
                            // when the type name matches a stored filter; otherwise the raw type
                            // name stays, e.g. an unmatched type Bags stays Bags.
                            for (ProductTypee productTypee : database.productTypeDao().getFiltersSync(getLoggedInUserId())) {
                                if (productTypee.getProductTypeName().equals(productTypeName)) {
                                    productTypeName = productTypee.getAlternateNames().get(getApiFormatLanguage());
                                    break;
                                }
                            }

                            // A product already in its group is not added twice, but its offer
                            // count is still added to the total below.
                            if (map.get(productTypeName) != null) {
                                List<Productt> products = map.get(productTypeName);

                                if (products != null && !products.contains(productt)) {
                                    products.add(productt);
                                }

                                map.put(productTypeName, products);
                            } else {
                                List<Productt> products = new ArrayList<>();
                                products.add(productt);

                                map.put(productTypeName, products);
                            }

                            activeOffersWishlist += productt.getNumActiveOffers();
                        }

                        activeOffersWishlistLD.postValue(activeOffersWishlist);
                        wishlist.postValue(map);
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponse<String>> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        }
    }

    /**
     * Sends the product names and, after success, deletes the stored rows, removes the named
     * products from their translated type group, drops a group once it becomes empty and subtracts
     * the offer counts; it relies on a wishlist map already being posted.
     */
    @Override
    public void removeFromWishlist(final List<Productt> productts) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        for (int i = 0; i < productts.size(); i++) {
            array.put(productts.get(i).getName(""));
        }

        try {
            jsonObject.put("favourites", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            Call<RemoteResponse<String>> removeFromWishlistCall = apiService.removeFromWishlist(jsonObject.toString());

            removeFromWishlistCall.enqueue(new Callback<RemoteResponse<String>>() {
                @Override
                public void onResponse(Call<RemoteResponse<String>> call, Response<RemoteResponse<String>> response) {
                    if (response.isSuccessful() && response.body().isSuccess()) {
                        LinkedTreeMap<String, List<Productt>> map = wishlist.getValue();

                        for (Productt productt : productts) {
                            if (userInfo.getValue() != null) {
                                database.productDao().deleteProductById(productt.getId(), userInfo.getValue().getId());
                            }

                            String productTypeName = productt.getProductType();

                            for (ProductTypee productTypee : database.productTypeDao().getFiltersSync(getLoggedInUserId())) {
                                if (productTypee.getProductTypeName().equals(productTypeName)) {
                                    productTypeName = productTypee.getAlternateNames().get(getApiFormatLanguage());
                                    break;
                                }
                            }

                            // Products are matched by name, so every entry with that name is
                            // removed; if no group exists under the key, only the counter changes.
                            if (map.get(productTypeName) != null) {
                                List<Productt> products = new ArrayList<>(map.get(productTypeName));

                                for (Productt p : map.get(productTypeName)) {
                                    if (p.getName("").equals(productt.getName(""))) {
                                        products.remove(p);
                                    }
                                }

                                if (products.isEmpty()) {
                                    map.remove(productTypeName);
                                } else {
                                    map.put(productTypeName, products);
                                }
                            }

                            activeOffersWishlist -= productt.getNumActiveOffers();
                        }

                        wishlist.postValue(map);
                        activeOffersWishlistLD.postValue(activeOffersWishlist);
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponse<String>> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        }
    }

    /**
     * Adjusts the posted favourites in place with no server call and no counter change; it does
     * nothing until favourites have been loaded.
     */
    @Override
    public void handleFavChange(ArrayList<BrandItem> favorites, ArrayList<BrandItem> nonFavorites) {
        if (favoriteShops.getValue() != null) {
            List<BrandItem> brandItems = favoriteShops.getValue();

            brandItems.addAll(favorites);
            brandItems.removeAll(nonFavorites);

            favoriteShops.postValue(brandItems);
        }
    }

    /**
     * Fetches all brands, flags those whose names appear in the current favourites, sorts them for
     * the API language and posts them; offline it returns the last value.
     */
    @Override
    public LiveData<List<BrandItem>> getAllBrands() {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            Call<RemoteResponse<BrandItem>> getBrandsCall = apiService.getAllBrands();

            getBrandsCall.enqueue(new Callback<RemoteResponse<BrandItem>>() {
                @Override
                public void onResponse(Call<RemoteResponse<BrandItem>> call, Response<RemoteResponse<BrandItem>> response) {

                    List<BrandItem> brandItems = new ArrayList<>();

                    if (response.isSuccessful() && response.body().isSuccess()) {
                        brandItems = response.body().getData();

                        // Flags are set only if favourites are already loaded, so calling
                        // getFavoriteShops first gives correct flags.
                        if (favoriteShops.getValue() != null) {
                            for (BrandItem brand : brandItems) {
                                for (BrandItem dbBrand : favoriteShops.getValue()) {
                                    if (brand.getBrandName().equals(dbBrand.getBrandName())) {
                                        brand.setFavorite(true);
                                    }
                                }
                            }
                        }

                        Sorter<BrandItem> sorter = new Sorter<BrandItem>();
                        sorter.sort(brandItems, getApiFormatLanguage());

                        allShops.postValue(brandItems);
                    }
                }

                @Override
                public void onFailure(Call<RemoteResponse<BrandItem>> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        }

        return allShops;
    }

    /**
     * Online it parses the raw response tree into type groups of products, stores missing
     * products, queues type images, translates group keys and posts both the map and the summed
     * offer count; offline it posts -2 and builds the groups from stored products.
     */
    @Override
    public LiveData<LinkedTreeMap<String, List<Productt>>> getWishlist() {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            activeOffersWishlist = -3;
            activeOffersWishlistLD.postValue(-3);

            final String language = getApiFormatLanguage();

            apiService.getWishlist(language).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        activeOffersWishlist = 0;

                        // The body is read as untyped Gson maps: a data object keyed by product
                        // type, each holding a list of product maps.
                        LinkedTreeMap<String, Object> responseTree = (LinkedTreeMap<String, Object>) response.body();
                        LinkedTreeMap<String, Object> dataMap = (LinkedTreeMap<String, Object>) responseTree.get("data");

                        LinkedTreeMap<String, List<Productt>> wTree = new LinkedTreeMap<>();

                        List<DiscountUserView> tempDiscounts = new ArrayList<>();

                        for (String key : dataMap.keySet()) {
                            ArrayList<LinkedTreeMap<String, Object>> list = (ArrayList<LinkedTreeMap<String, Object>>) dataMap.get(key);

                            List<Productt> productts = new ArrayList<>();

                            for (LinkedTreeMap<String, Object> tree : list) {
                                Productt productt = new Productt();
                                productt.setName((String) tree.get("name"));
                                productt.setTranslatedName((String) tree.get("translated_name"));
                                productt.setProductType((String) tree.get("product_type"));
                                productt.setImg((String) tree.get("img"));

                                // Gson reads untyped JSON numbers as Double, so the count is
                                // converted, e.g. 3.0 becomes 3.
                                productt.setNumActiveOffers(((Double) tree.get("number_of_active_offers")).intValue());

                                DiscountUserView discount = new DiscountUserView.Builder()
                                        .productTypeImage(productt.getImage())
                                        .productTypeName(productt.getName())
                                        .build();

                                tempDiscounts.add(discount);

                                // The download entry keeps the server image, then the product's
                                // image is replaced by the local file path the download will write
                                // to.
                                productt.setImg(getImageFilePath(productt.getImage(), productt.getName()));

                                if (userInfo.getValue() != null) {
                                    Productt dbProduct = database.productDao().getProductWithNameForUser(productt.getName(), userInfo.getValue().getId());

                                    if (dbProduct == null) {
                                        insertProductInDB(productt);
                                    }
                                }

                                productts.add(productt);

                                activeOffersWishlist += productt.getNumActiveOffers();
                            }

                            List<IFilterItem> filtersList = null;

                            if (filters.getValue() != null) {
                                filtersList = new ArrayList<>(filters.getValue());
                            }

                            String translatedKey = key;

                            // Keys are translated only for languages other than ENG and only when
                            // filters are loaded, by finding the filter whose untranslated title
                            // equals the key.
                            if (filtersList != null && !language.equals("ENG")) {
                                for (IFilterItem filterItem : filtersList) {
                                    if (filterItem.getTitle("").equals(key)) {
                                        translatedKey = filterItem.getTitle(language);
                                    }
                                }
                            }

                            wTree.put(translatedKey, productts);
                        }

                        downloadDiscountMedia(tempDiscounts, "P_TYPE");

                        activeOffersWishlistLD.postValue(activeOffersWishlist);
                        wishlist.postValue(wTree);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        } else {
            // The offline path posts -2 without touching the int total, and without userInfo it
            // posts no map.
            final String language = getApiFormatLanguage();

            activeOffersWishlistLD.postValue(-2);

            LinkedTreeMap<String, List<Productt>> wTree = new LinkedTreeMap<>();

            if (userInfo.getValue() != null) {
                List<Productt> productts = database.productDao().getWishlistForUser(userInfo.getValue().getId());

                for (Productt productt : productts) {
                    List<IFilterItem> filtersList = null;

                    if (filters.getValue() != null) {
                        filtersList = new ArrayList<>(filters.getValue());
                    }

                    String translatedKey = productt.getProductType();

                    if (filtersList != null && !language.equals("ENG")) {
                        for (IFilterItem filterItem : filtersList) {
                            if (filterItem.getTitle("").equals(translatedKey)) {
                                translatedKey = filterItem.getTitle(language);
                            }
                        }
                    }

                    List<Productt> list = wTree.get(translatedKey);

                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    list.add(productt);

                    wTree.put(translatedKey, list);
                }

                wishlist.postValue(wTree);
            }
        }

        return wishlist;
    }

    /**
     * Stores the catalogue product with the same name rather than the argument, with the user id
     * set; nothing is stored if userInfo or the catalogue is missing or no name matches.
     */
    private void insertProductInDB(Productt productt) {
        if (userInfo.getValue() != null && products.getValue() != null) {
            for (Productt loadedProduct : products.getValue()) {
                if (loadedProduct.getName().equals(productt.getName())) {
                    loadedProduct.setUserId(userInfo.getValue().getId());

                    database.productDao().insert(loadedProduct);

                    Log.i("WISHLIST_ITEM_INSERT", String.valueOf(loadedProduct.getId()));

                    break;
                }
            }
        }
    }

    /**
     * Updates the city in the cached user info and posts it before the server call, with no
     * network check, so the local value changes even if the request fails.
     */
    @Override
    public void setCity(String city) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("city", city);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same UserInfo object is changed and posted again, so anyone holding it sees the new
        // city at once.
        UserInfo info = userInfo.getValue();

        if (info != null) {
            info.setCity(city);
            userInfo.postValue(info);
        }

        Call<RemoteResponse<String>> userCityCall = apiService.setCity(jsonObject.toString());

        userCityCall.enqueue(new Callback<RemoteResponse<String>>() {
            @Override
            public void onResponse(Call<RemoteResponse<String>> call, Response<RemoteResponse<String>> response) {
                Log.i("CITY", "UPDATED");
            }

            @Override
            public void onFailure(Call<RemoteResponse<String>> call, Throwable t) {
            }
        });
    }

    /**
     * Online the server's user info replaces the posted value only on an HTTP success; offline a
     * minimal info is built from the logged-in user row plus the stored gender.
     */
    @Override
    public MutableLiveData<UserInfo> getUserInfo() {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            apiService.getUserInfo().enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    if (response.isSuccessful()) {
                        userInfo.postValue(response.body());
                    }
                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {

                }
            });
        } else {
            User user = database.userDao().getLoggedInUser(true);

            if (user != null) {
                UserInfo info = new UserInfo(user.getUserId(), user.getEmail());
                info.setGender(getGender());

                userInfo.postValue(info);
            }
        }

        return userInfo;
    }

    /**
     * Returns the valid discounts at exactly this point, chosen by search, owner, product or offer
     * id when no filter is active, or by product type when one is, sorted on percent.
     */
    @Override
    public ArrayList<DiscountUserView> getDiscountsForLocation(double lat, double lon, int offerId, String owner, boolean isCompanySelected, String productName) {
        List<IFilterItem> selected = getSelectedFilters();

        List<String> items = new ArrayList<>();

        for (IFilterItem item : selected) {
            items.add(item.getApiTitle().toLowerCase());
        }

        ArrayList<DiscountUserView> result = new ArrayList<>();

        List<DiscountUserView> list = cachedList;

        // During a search the candidates are the query matches, and every valid one at the point
        // is returned without the selection rules below.
        if (!query.equals("")) {
            list = loadItemsByQuery();
        }

        for (DiscountUserView discount : list) {
            // Coordinates are compared with ==, so only exact double equality counts as the same
            // spot.
            if ((discount.getLat() == lat && discount.getLon() == lon)) {
                if (DiscountUtils.calculateDiscountStage(discount) == DiscountStage.INVALID) {
                    continue;
                }

                if (!query.equals("")) {
                    result.add(discount);
                    continue;
                }

                // Without filters: a non-empty owner matching the discount wins; else a selected
                // company matches on product name; else the offer id must match, or, with offerId
                // -1, owner null and no company, every discount at the point is taken.
                if (items.size() == 0) {
                    if (owner != null && !owner.equals("") && owner.equals(discount.getOwner())) {
                        result.add(discount);
                    } else if (isCompanySelected) {
                        if (discount.getProductName().equals(productName)) {
                            result.add(discount);
                        }
                    } else if (discount.getOfferId() == offerId || (offerId == -1 && owner == null && !isCompanySelected)) {
                        result.add(discount);
                    }
                } else {
                    // This branch is reached only with an empty query, since getSelectedFilters
                    // returns nothing during a search, so the contains tests pass and every
                    // discount of a selected type is taken.
                    if (items.contains(discount.getProductTypeName().toLowerCase())) {
                        if (discount
                                .getProductName().toLowerCase().contains(query.toLowerCase()) ||
                                discount.getProductTypeName().toLowerCase().contains(query.toLowerCase()) ||
                                discount.getShopName().toLowerCase().contains(query.toLowerCase())) {
                            result.add(discount);
                        }
                    }
                }
            }
        }

        // The direction flag false is passed to the percent sort.
        SortingUtils.bubbleSort(result, "percent", false);

        return result;
    }

    /**
     * Stores the URI as a string on the logged-in user row.
     */
    @Override
    public void setProfilePhoto(Uri profilePhoto) {
        User user = database.userDao().getLoggedInUser(true);

        if (user != null) {
            user.setProfilePhoto(profilePhoto.toString());
        }

        database.userDao().update(user);
    }

    /**
     * Returns null when there is no logged-in user or no stored photo, otherwise the parsed URI.
     */
    @Override
    public Uri getProfilePhoto() {
        User user = database.userDao().getLoggedInUser(true);

        String photo = "";

        if (user != null) {
            photo = user.getProfilePhoto();
        }

        return photo != null && !photo.equals("") ? Uri.parse(photo) : null;
    }

    /**
     * Exact, case-sensitive match on the product type name over cachedList, with no stage check,
     * so expired-stage entries still count.
     */
    @Override
    public boolean checkActiveDiscountsForFilter(String alternateName) {
        for (DiscountUserView discountUserView : cachedList) {
            if (discountUserView.getProductTypeName().equals(alternateName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<Integer> getNewOffers() {
        return preferencesManager.getNewOffers();
    }

    @Override
    public void clearNewOffers() {
        preferencesManager.clearNewOffers();
    }

    @Override
    public void saveLastPlaceCoordinates(double lat, double lon) {
        preferencesManager.saveLastPlaceCoordinates(String.valueOf(getLoggedInUserId()), lat, lon);
    }

    /**
     * A logged-out user gets 0,0 without reading preferences; save under the same condition writes
     * under the key -1.
     */
    @Override
    public LatLng getLastPlaceCoordinates() {
        return getLoggedInUserId() == -1 ? new LatLng(0.0, 0.0) : preferencesManager.getLastPlaceCoordinates(String.valueOf(getLoggedInUserId()));
    }

    /**
     * Like the shop query but matching the exact product name; the result goes only to a new
     * LiveData, not to the shared discounts.
     */
    @Override
    public LiveData<List<DiscountUserView>> getDiscountsByItem(String item, boolean onlyLowest) {
        MutableLiveData<List<DiscountUserView>> result = new MutableLiveData<>();

        List<Integer> ints = new ArrayList<>();

        ArrayList<DiscountUserView> discountsForItem = new ArrayList<>();

        if (cachedList != null) {
            for (DiscountUserView discount : cachedList) {
                if (discount.getProductName().equals(item)) {
                    if (DiscountUtils.calculateDiscountStage(discount) == DiscountStage.INVALID) {
                        continue;
                    }

                    if (onlyLowest && ints.contains(discount.getOfferId())) {
                        continue;
                    }

                    discountsForItem.add(discount);

                    ints.add(discount.getOfferId());
                }
            }
        }

        SortingUtils.bubbleSort(discountsForItem, "offerId", false);
        result.postValue(discountsForItem);

        return result;
    }

    /**
     * The preference is written first and kept even if the server call fails.
     */
    @Override
    public void setFavoritesOnly(boolean favoritesOnly) {
        preferencesManager.setFavoritesOnly(favoritesOnly);

        updateFavoritesOnlyOnServer();
    }

    private void updateFavoritesOnlyOnServer() {

        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {

            // The request carries no value, so the server is not told which state was chosen.
            Call<Void> call = apiService.toggleWishlistFavoriteOnly();

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Log.i("TOGGLE_FAV", "SUCCESS");
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });

        }
    }

    @Override
    public boolean favoritesOnly() {
        return preferencesManager.favoritesOnly();
    }

    /**
     * Posts every cached discount with this offer id, without a stage check, and fires DataLoaded
     * so loading screens finish.
     */
    @Override
    public MutableLiveData<List<DiscountUserView>> getDiscountsById(int id) {
        ArrayList<DiscountUserView> discountsForId = new ArrayList<>();

        for (DiscountUserView discountUserView : cachedList) {
            if (discountUserView.getOfferId() == id) {
                discountsForId.add(discountUserView);
            }
        }

        discounts.postValue(discountsForId);

        Log.i("DISCOUNTS_POST", "DISC_BY_ID");

        EventBus.getDefault().post(new DataLoaded(true, 0));

        return discounts;
    }

    /**
     * Replaces cachedList with nine sample discounts of the given product type and posts them; all
     * ids are negative, which is how clearFakeDiscounts later finds them.
     */
    private void loadFakeDiscounts(String productTypeName) {
        fake = true;

        List<DiscountUserView> dummyDiscounts;

        Calendar calendar = Calendar.getInstance();
        // The first end time is 500000 ms, about 8.3 minutes, after now; later additions of 2 and
        // then 5 days give end times about 2 and 7 days ahead.
        calendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis() + 500000);

        // One builder is reused, so each later build keeps every field set earlier unless it is
        // overwritten, e.g. owner, product and type stay the same for all nine.
        DiscountUserView.Builder builder = new DiscountUserView.Builder()
                .id(-1)
                .phone("1234")
                .saved(false)
                .shopID(2)
                .publishedByUserID(3)
                .publishedByUser("me")
                .createdAt(new Date())
                .updatedAt(new Date())
                .dateFrom(Calendar.getInstance().getTime())
                .dateTo(calendar.getTime())
                .lat(42.0048713019067d)
                .lon(21.388160010538346d)
                .owner("ABC")
                .percent(30f)
                .productName("TEST")
                .productIcon("http://cdn.example//media/arch.png")
                .productLink("www.catalog.example/products/Lipstick")
                .productTypeName(productTypeName)
                .shopName("TEST")
                .companyLogo("/media/arch_l91Zbhd.png");

        dummyDiscounts = new ArrayList<>();
        dummyDiscounts.add(builder.build());
        // These builds keep id -1 from the builder, so the first three entries share that id.
        dummyDiscounts.add(builder.lat(42.00981050421976).lon(21.340292145107615d).shopID(5).percent(10f).dateTo(calendar.getTime()).build());
        dummyDiscounts.add(builder.lat(42.01053793557218).lon(21.440711989732304d).percent(55f).shopID(1).dateTo(calendar.getTime()).build());
        // The calendar is moved before the next builds, so the entries with id -2 end two days
        // later than the first three.
        calendar.add(Calendar.DAY_OF_YEAR, 2);
        dummyDiscounts.add(builder.id(-2).lat(42.03924670775867).lon(21.409993045444942d).shopID(4).percent(15f).dateTo(calendar.getTime()).build());
        dummyDiscounts.add(builder.id(-2).lat(42.01173161431788).lon(21.320580952635495d).shopID(8).percent(65f).dateTo(calendar.getTime()).build());
        dummyDiscounts.add(builder.id(-2).lat(41.99745209099655).lon(21.43987105019555d).shopID(7).percent(80f).dateTo(calendar.getTime()).build());
        calendar.add(Calendar.DAY_OF_YEAR, 5);
        dummyDiscounts.add(builder.id(-3).lat(42.02707219454748).lon(21.448967697972087d).shopID(3).percent(40f).dateTo(calendar.getTime()).build());
        dummyDiscounts.add(builder.id(-3).lat(41.98309168322792).lon(21.340292145107615d).shopID(6).percent(20f).dateTo(calendar.getTime()).build());
        dummyDiscounts.add(builder.id(-3).lat(42.03924670775867).lon(21.448967697972087d).shopID(9).percent(75f).dateTo(calendar.getTime()).build());

        // The sample list becomes the cache, so filters, location and shop queries run on it until
        // a successful fetch or clearFakeDiscounts replaces or trims it.
        cachedList = dummyDiscounts;

        discounts.postValue(dummyDiscounts);
        Log.i("DISCOUNTS_POST", "FAKE");
    }

    /**
     * Compares offer ids with the last posted saved list, so it returns false until
     * getSavedOffersForUser or saveOffer has filled that list.
     */
    @Override
    public boolean isDiscountSaved(DiscountUserView discountUserView) {
        if (savedOffers != null && savedOffers.getValue() != null) {
            for (DiscountUserView saved : savedOffers.getValue()) {
                if (saved.getOfferId() == discountUserView.getOfferId()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public String getCity() {
        return city;
    }

    /**
     * Posts null so observers clear their user data; methods that check userInfo.getValue() then
     * skip their per-user writes.
     */
    @Override
    public void clearUserInfo() {
        userInfo.postValue(null);
    }

    @Override
    public boolean didShowCityDialog() {
        return preferencesManager.didShowCityDialog();
    }

    @Override
    public User getUserById(int userId) {
        return database.userDao().getUserById(userId);
    }

    /**
     * Resets the city, gives a user with no email and id 0 the id -1, and either updates the
     * stored row with that id or inserts the user when none exists.
     */
    @Override
    public void insertUser(User user) {
        city = "";

        // So an anonymous user always lands on the row with id -1.
        if (user.getEmail() == null && user.getUserId() == 0) {
            user.setUserId(-1);
        }

        User u = database.userDao().getUserById(user.getUserId());

        if (u != null) {
            if (user.getUserId() != -1) {
                u.setLoggedIn(true);
            }

            // The email is replaced only when a stored email exists and differs; a stored null
            // email stays null.
            if (u.getEmail() != null && !u.getEmail().equals(user.getEmail())) {
                u.setEmail(user.getEmail());
            }

            database.userDao().update(u);
        }

        if (u == null) {
            database.userDao().insert(user);
        }
    }

    /**
     * Online it rebuilds the ordered filter list from the server's product types, merging stored
     * positions and notification flags, storing rows for a logged-in user, queuing type images and
     * posting both products and filters; offline it builds the list from stored rows.
     */
    @Override
    public MutableLiveData<ArrayList<IFilterItem>> getFilters() {
        if (NetworkUtils.isNetworkConnected(SpotApplication.getApp())) {
            Call<RemoteProductTypeResponse> getProductTypeCall = apiService.getAllProductTypes();

            getProductTypeCall.enqueue(new Callback<RemoteProductTypeResponse>() {

                @Override
                public void onResponse(Call<RemoteProductTypeResponse> call, Response<RemoteProductTypeResponse> response) {
                    List<ProductTypee> productTypes = new ArrayList<>();

                    ArrayList<IFilterItem> list = new ArrayList<>();
                    List<Productt> allProds = new ArrayList<>();

                    if (response.isSuccessful()) {
                        productTypes = response.body().productTypes;

                        List<DiscountUserView> tempList = new ArrayList<>();

                        ArrayList<Integer> ids = new ArrayList<>();

                        // Unless preferences report the filters as reset for this user, every
                        // stored type for the user is deleted, so all server types are treated as
                        // new below.
                        boolean filtersReset = preferencesManager.filtersResetForUser(getLoggedInUserId());

                        if (!filtersReset) {
                            database.productTypeDao().deleteAll(getLoggedInUserId());

                            Log.i("DELETE_FILTERS", "TRUE");
                        }

                        // maxId ends as the highest priority index the server sent and sizes the
                        // placeholder list.
                        int maxId = 0;

                        for (ProductTypee type : productTypes) {
                            if (type.getPriorityIndex() > maxId) {
                                maxId = type.getPriorityIndex();
                            }

                            ids.add(type.getProductTypeId());
                        }

                        // Types are handled in ascending priority, so the insertions below for new
                        // types land in order.
                        Collections.sort(productTypes, (ProductTypee productTypee, ProductTypee t1) -> Integer.compare(productTypee.getPriorityIndex(), t1.getPriorityIndex()));

                        // Filled with maxId nulls so set and add at any index below that work;
                        // leftover nulls are stripped later.
                        List<IFilterItem> result = new ArrayList(maxId);

                        for (int i = 0; i < maxId; i++)
                            result.add(null);

                        int offset;

                        offset = 0;

                        // Stored types the server no longer sends are deleted before positions are
                        // read.
                        int deleted = database.productTypeDao().deleteInvalidProductIds(ids, getLoggedInUserId());

                        Log.i("DELETED_DISCOUNTS", String.valueOf(deleted));

                        // Any remaining stored type means the user already has an order, so new
                        // types are appended after it rather than placed by server priority.
                        if (database.productTypeDao().getFiltersCount(getLoggedInUserId()) > 0) {
                            offset = 1;
                        }

                        // A stored type keeps its stored position and notification flag; its row
                        // is refreshed only for a logged-in user.
                        for (ProductTypee productTypee : productTypes) {
                            if (database.productTypeDao().getFilterById(productTypee.getProductTypeId(), getLoggedInUserId()) != null) {
                                ProductTypee pt = database.productTypeDao().getFilterById(productTypee.getProductTypeId(), getLoggedInUserId());

                                int posIndex = database.productTypeDao().getPositionForFilter(productTypee.getProductTypeId(), getLoggedInUserId());

                                boolean receiveNotifications = database.productTypeDao().getReceiveNotificationsForFilter(productTypee.getProductTypeId(), getLoggedInUserId());

                                Log.i("RECEIVE_NOTIFICATIONS", productTypee.getProductTypeName() + " " + receiveNotifications);

                                // set replaces the placeholder, so a stored position must be below
                                // the current list size; -1 means no position and the type is left
                                // out of the list.
                                if (posIndex != -1) {
                                    result.set(posIndex, new AdapterElement(productTypee.getProductTypeName(), productTypee.getServerImage(), productTypee.getProductTypeName(), productTypee.getProductTypeId(), productTypee.getAlternateNames(), receiveNotifications));
                                }

                                DiscountUserView discountUserView = new DiscountUserView.Builder()
                                        .productTypeImage(productTypee.getServerImage())
                                        .productTypeName(productTypee.getProductTypeName())
                                        .build();

                                tempList.add(discountUserView);

                                if (getLoggedInUserId() != -1) {
                                    productTypee.setProductTypeImage(getImageFilePath(productTypee.getServerImage(), productTypee.getProductTypeName()));

                                    productTypee.setPriorityIndex(posIndex);
                                    productTypee.setReceiveNotifications(receiveNotifications);
                                    productTypee.setUserId(getLoggedInUserId());

                                    database.productTypeDao().update(productTypee);
                                }
                            } else {
                                // Fresh example: priorities 1, 2, 3 give maxId 3 and three nulls;
                                // adding at 0, 1 and 2 gives A, B, C followed by nulls, which are
                                // removed, leaving A, B, C; with a stored order and maxId 3, a new
                                // type goes in at 3 and maxId becomes 4.
                                int index;

                                // once filters are stored, new product types are appended after the highest priority
                                if (offset != 0) {
                                    index = maxId;
                                    maxId += 1;
                                } else {
                                    index = productTypee.getPriorityIndex() - 1;
                                }

                                Log.i("INDEX_PRODUCTTYPE", productTypee.getProductTypeName() + " " + index);

                                // add inserts and shifts later entries right, unlike the set used
                                // for stored types.
                                result.add(index, new AdapterElement(productTypee.getProductTypeName(), productTypee.getServerImage(), productTypee.getProductTypeName(), productTypee.getProductTypeId(), productTypee.getAlternateNames(), productTypee.isReceiveNotifications()));

                                productTypee.setPriorityIndex(index);

                                DiscountUserView discountUserView = new DiscountUserView.Builder()
                                        .productTypeImage(productTypee.getServerImage())
                                        .productTypeName(productTypee.getProductTypeName())
                                        .build();

                                tempList.add(discountUserView);

                                productTypee.setProductTypeImage(getImageFilePath(productTypee.getServerImage(), productTypee.getProductTypeName()));

                                if (getLoggedInUserId() != -1) {
                                    productTypee.setUserId(getLoggedInUserId());

                                    database.productTypeDao().insert(productTypee);
                                }
                            }

                            allProds.addAll(productTypee.getProducts());
                        }

                        // Images for every type, stored or new, are queued into the filters folder
                        // under names getImageFilePath also produces.
                        downloadDiscountMedia(tempList, "P_TYPE");

                        products.postValue(allProds);

                        // Null placeholders are removed in one call; filters and the DataLoaded
                        // event are posted only when at least one item is left.
                        list.addAll(result);
                        list.removeAll(Collections.singleton(null));

                        if (list != null && list.size() > 0) {
                            filters.postValue(list);

                            EventBus.getDefault().post(new DataLoaded(true, 1));
                        }
                    }
                }

                @Override
                public void onFailure(Call<RemoteProductTypeResponse> call, Throwable t) {
                    Log.i("RETROFIT_ERROR", t.getMessage());
                }
            });
        } else {
            // Offline the list comes from stored rows in the DAO's order, the active filter is
            // marked clicked, and both the list and DataLoaded are posted even when empty.
            List<ProductTypee> productTypes = database.productTypeDao().getFiltersSync(getLoggedInUserId());

            ArrayList<IFilterItem> list = new ArrayList<>();

            String activeFilter = preferencesManager.getActiveFilter();

            for (ProductTypee productTypee : productTypes) {
                IFilterItem item = new AdapterElement(productTypee.getProductTypeName(), productTypee.getProductTypeImage(), productTypee.getProductTypeName(), productTypee.getProductTypeId(), productTypee.getAlternateNames(), productTypee.isReceiveNotifications());
                list.add(item);

                if (activeFilter.equals(productTypee.getProductTypeName())) {
                    item.setClicked(true);
                }
            }

            filters.postValue(list);

            EventBus.getDefault().post(new DataLoaded(true, 1));
        }

        return filters;
    }

    /**
     * Only builds the local path a type or product image is downloaded to; slashes in the name
     * become underscores, e.g. Bags/Belts gives Bags_Belts.jpg.
     */
    private String getImageFilePath(String serverImage, String name) {
        ContextWrapper cw = new ContextWrapper(SpotApplication.getApp());
        File filtersDir = cw.getDir("filters", Context.MODE_PRIVATE);

        if (!filtersDir.exists()) {
            filtersDir.mkdir();
        }

        File save = new File(filtersDir, name.replace("/", "_") + ".jpg");

        return save.getAbsolutePath();
    }

    /**
     * Moves one stored filter from position from to position to and shifts those in between by
     * one; it relies on the DAO list order matching priority indexes and needs userInfo.
     */
    @Override
    public void filterPositionChanged(int id, int from, int to) {
        if (userInfo.getValue() != null) {
            List<ProductTypee> filters = database.productTypeDao().getFiltersSync(getLoggedInUserId());

            ProductTypee fromProdType = database.productTypeDao().getFilterById(id, getLoggedInUserId());

            if (fromProdType != null) {
                // From 1 to 3: rows at 3 and 2 get 2 and 1, then the moved row gets 3; from 3 to
                // 1: rows at 1 and 2 get 2 and 3, then the moved row gets 1.
                if (from < to) {
                    for (int i = to; i > from; i--) {
                        ProductTypee productTypee = filters.get(i);

                        productTypee.setPriorityIndex(i - 1);

                        database.productTypeDao().update(productTypee);
                    }
                } else if (from > to) {
                    if (filters.size() > 0) {
                        for (int i = to; i < from; i++) {
                            ProductTypee productTypee = filters.get(i);

                            productTypee.setPriorityIndex(i + 1);

                            database.productTypeDao().update(productTypee);
                        }
                    }
                }

                // The moved row is written last, so its old position is overwritten even if a
                // shifted row held the same index.
                fromProdType.setPriorityIndex(to);

                database.productTypeDao().update(fromProdType);
            }

            Log.i("SIZE_FILTERS", String.valueOf(database.productTypeDao().getFiltersSync(getLoggedInUserId()).size()));
        }
    }

    /**
     * Deactivates push messages if a token exists, blanks the token, marks the user logged out,
     * resets view models and replaces all LiveData; the last three steps run only when a logged-in
     * user row exists.
     */
    @Override
    public void updateUserLoggedOut() {
        // The deactivation is queued before the token is blanked, and its callback blanks the
        // token again after the answer.
        if (RetrofitClientInstance.authToken != null && !RetrofitClientInstance.authToken.equals("")) {
            sendFcmRegistrationToken(false);
        }

        RetrofitClientInstance.authToken = "";

        User user = database.userDao().getLoggedInUser(true);

        if (user != null) {
            user.setLoggedIn(false);

            city = "";

            database.userDao().update(user);

            ViewModelFactory.getInstance().resetViewModelInstances();

            clearValues();
        }
    }

    /**
     * New LiveData instances are created instead of clearing values, so observers of the old
     * instances get nothing further; the int counters, query, filter state and sample flag are
     * left as they are.
     */
    private void clearValues() {
        cachedList = new ArrayList<>();

        discounts = new MutableLiveData<>();
        savedOffers = new MutableLiveData<>();
        favoriteShops = new MutableLiveData<>();
        allShops = new MutableLiveData<>();
        userInfo = new MutableLiveData<>();
        products = new MutableLiveData<>();
        wishlist = new MutableLiveData<>();
        filters = new MutableLiveData<>();

        redSavedOffersNumLD = new MutableLiveData<>(0);
        activeOffersFavShopsLD = new MutableLiveData<>(-1);
        activeOffersWishlistLD = new MutableLiveData<>(-1);
    }

    /**
     * Type 0 is the main tutorial, 1 the profile tutorial and 2 the filter tutorial; for a
     * logged-in user the flag goes on the user row, otherwise into the anonymous fields and
     * preferences.
     */
    @Override
    public void setSeenTutorial(int tutorialType, boolean seen) {
        User user = database.userDao().getLoggedInUser(true);

        if (user != null) {

            // Finishing the main tutorial as a logged-in user also removes the sample discounts
            // from the cache; for anonymous users they stay.
            if (tutorialType == 0) {
                user.setSeenMainTutorial(seen);

                clearFakeDiscounts();
            }
            if (tutorialType == 1) {
                user.setSeenProfileTutorial(seen);
            }
            if (tutorialType == 2) {
                user.setSeenFilterTutorial(seen);
            }

            database.userDao().update(user);
        } else {
            if (tutorialType == 0) {
                seenMainTutorialAnonymous = seen;
                preferencesManager.setAnonymousSeenTutorial("main_tutorial", seen);
            }
            if (tutorialType == 1) {
                seenProfileTutorialAnonymous = seen;
                preferencesManager.setAnonymousSeenTutorial("profile_tutorial", seen);
            }
            if (tutorialType == 2) {
                seenFilterTutorialAnonymous = seen;
                preferencesManager.setAnonymousSeenTutorial("filter_tutorial", seen);
            }
        }
    }

    /**
     * Drops every cached entry with a negative id, the sample discounts, without reposting
     * discounts, so observers keep the old list until the next query posts.
     */
    private void clearFakeDiscounts() {
        if (cachedList != null && cachedList.size() > 0) {
            // Iterating a copy lets entries be removed from cachedList inside the loop.
            for (DiscountUserView discountUserView : new ArrayList<>(cachedList)) {
                if (discountUserView.getId() < 0) {
                    cachedList.remove(discountUserView);
                }
            }
        }
    }

    /**
     * Any type other than 0 or 1 returns the filter tutorial flag; the anonymous fields are used
     * only when no logged-in user exists.
     */
    @Override
    public boolean getSeenTutorial(int tutorialType) {
        User user = database.userDao().getLoggedInUser(true);

        if (user == null) {
            if (tutorialType == 0) {
                return seenMainTutorialAnonymous;
            }
            if (tutorialType == 1) {
                return seenProfileTutorialAnonymous;
            }
            return seenFilterTutorialAnonymous;
        } else {
            if (tutorialType == 0) {
                return user.isSeenMainTutorial();
            }
            if (tutorialType == 1) {
                return user.isSeenProfileTutorial();
            }
            return user.isSeenFilterTutorial();
        }
    }
}
