/*
 * View model over DataManager for the main map screen, where most methods forward a single call.
 * The discount queries all feed one MediatorLiveData, whose source is swapped to the latest list
 * requested. DataLoaded events from EventBus update a DataLoadedState that observers watch for the
 * discounts, filters and location flags. Storing a newly signed-in user triggers a filter reload,
 * and non-empty search text goes into history before the search.
 */
package com.qualador.spot.ui.main;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualador.spot.data.DataManager;
import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.data.model.DataLoadedState;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.data.model.User;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.data.model.eventbus.DataLoaded;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainViewModel extends ViewModel {

    private DataManager dataManager;

    /**
     * Starts with a fresh DataLoadedState, so onDataLoaded always finds a value to update.
     */
    public MutableLiveData<DataLoadedState> dataLoaded = new MutableLiveData<>(new DataLoadedState());
    /**
     * Holds the LiveData that DataManager handed out in the constructor; later getFilters calls
     * don't replace it.
     */
    public MutableLiveData<ArrayList<IFilterItem>> filters;
    public MutableLiveData<List<String>> searchHistory = new MutableLiveData<>();

    // the discounts shown on the map: follows whichever DataManager list was asked for last
    public MediatorLiveData<List<DiscountUserView>> discounts = new MediatorLiveData<>();
    /**
     * The list currently feeding discounts; it stays null until the first query goes through show.
     */
    private LiveData<List<DiscountUserView>> discountsSource;

    public MainViewModel(DataManager dataManager) {
        this.dataManager = dataManager;

        // the factory shares this instance between screens, so it stays registered for its whole life
        EventBus.getDefault().register(this);

        filters = dataManager.getFilters();
    }

    /**
     * Delivered on the main thread, which setValue requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoaded(DataLoaded event) {
        // The same state object is changed in place and then set again, so that observers are
        // notified.
        DataLoadedState state = dataLoaded.getValue();

        // A type other than 0, 1 or 2 changes no flag, yet observers are still notified below.
        if (event.getType() == 0) {
            state.setDiscountsLoaded(event.isLoaded());
        } else if (event.getType() == 1) {
            state.setFiltersLoaded(event.isLoaded());
        } else if (event.getType() == 2) {
            state.setLocationLoaded(event.isLoaded());
        }

        dataLoaded.setValue(state);
    }

    /**
     * Points discounts at a new source list and returns discounts. Every query gets the same
     * LiveData back, so observers stay attached across searches. Example: after loadDiscounts for
     * a city and then getSearchedDiscounts for a query, the city list is removed as a source and
     * only search results reach discounts.
     */
    private LiveData<List<DiscountUserView>> show(LiveData<List<DiscountUserView>> source) {
        // Asking again for the list already attached skips re-adding it, so one source is never
        // registered twice.
        if (source != discountsSource) {
            if (discountsSource != null) {
                discounts.removeSource(discountsSource);
            }
            discountsSource = source;
            // Each value from the source is copied straight into discounts.
            discounts.addSource(source, discounts::setValue);
        }

        return discounts;
    }

    public boolean defaultUserExists() {
        // Looks up user id -1 and only checks that it is present.
        return dataManager.getUserById(-1) != null;
    }

    /**
     * The check runs before the insert, so it compares against the user who was logged in until
     * now. A user with id -1 never triggers the reload.
     */
    public void insertUser(User user) {
        // the categories are stored per logged-in user: load them again once the user is stored as logged in
        boolean reloadFilters = user.getUserId() != -1 && dataManager.getLoggedInUserId() != user.getUserId();

        dataManager.insertUser(user);

        if (reloadFilters) {
            dataManager.getFilters();
        }
    }

    public LiveData<UserInfo> getUserInfo() {
        return dataManager.getUserInfo();
    }

    public void clearUserInfo() {
        dataManager.clearUserInfo();
    }

    public String getToken() {
        return dataManager.getLoggedInToken();
    }

    /**
     * Signed in means that DataManager holds a non-empty token.
     */
    public boolean isLoggedIn() {
        return !dataManager.getLoggedInToken().equals("");
    }

    public void loadSavedDiscounts() {
        dataManager.getSavedOffersForUser();
    }

    public boolean getSeenTutorial(int tutorialType) {
        return dataManager.getSeenTutorial(tutorialType);
    }

    public void setSeenTutorial(int tutorialType, boolean seen) {
        dataManager.setSeenTutorial(tutorialType, seen);
    }

    /**
     * Forwards to the same DataManager call as setSeenTutorial.
     */
    public void setSeenFilterTutorial(int tutorialType, boolean seen) {
        dataManager.setSeenTutorial(tutorialType, seen);
    }

    public void clearFilters() {
        dataManager.clearFilters();
    }

    public List<IFilterItem> getSelectedFilters() {
        return dataManager.getSelectedFilters();
    }

    public void setFilterActive(String apiTitle, boolean active, boolean isTutorial) {
        dataManager.activateFilter(apiTitle, active, isTutorial);
    }

    public boolean checkActiveDiscountsForFilter(String apiTitle) {
        return dataManager.checkActiveDiscountsForFilter(apiTitle);
    }

    public void filterPositionChanged(int id, int from, int to) {
        dataManager.filterPositionChanged(id, from, to);
    }

    public void updateNotification(int id, boolean receive) {
        dataManager.updateNotification(id, receive);
    }

    public String getApiFormatLanguage() {
        return dataManager.getApiFormatLanguage();
    }

    public String getLanguage() {
        return dataManager.getLanguage();
    }

    public boolean didShowCityDialog() {
        return dataManager.didShowCityDialog();
    }

    public LiveData<List<BrandItem>> getSpots() {
        return dataManager.getAllBrands();
    }

    public LiveData<List<DiscountUserView>> loadDiscounts(String city) {
        return show(dataManager.loadDiscounts(city));
    }

    public void updateLocation(String city) {
        dataManager.setCity(city);
    }

    public LatLng getLastPlaceCoordinates() {
        return dataManager.getLastPlaceCoordinates();
    }

    public List<Productt> getProductTypes() {
        return dataManager.getProductTypes();
    }

    public LiveData<List<Productt>> getAllProducts() {
        return dataManager.getAllProducts();
    }

    public Uri getProfilePhoto() {
        return dataManager.getProfilePhoto();
    }

    public LiveData<List<DiscountUserView>> getSearchedDiscounts(String query) {
        // An empty query is still searched but is not added to history.
        if (!query.equals("")) {
            dataManager.addToSearchHistory(query);
        }
        return show(dataManager.getSearchedDiscounts(query));
    }

    public void loadSearchHistory() {
        // Reads the history synchronously and sets it, so this must be called on the main thread.
        searchHistory.setValue(dataManager.getSearchHistory());
    }

    public LiveData<List<DiscountUserView>> getDiscountsById(int offerId) {
        return show(dataManager.getDiscountsById(offerId));
    }

    public LiveData<List<DiscountUserView>> getDiscountsByProductTag(String productTag) {
        return show(dataManager.getDiscountsByProductTag(productTag));
    }

    public LiveData<List<DiscountUserView>> getDiscountsForShop(String brandName) {
        // the shop's list is also posted to the shared discounts, which the map follows once it has a source
        LiveData<List<DiscountUserView>> shopDiscounts = dataManager.getDiscountsForShop(brandName, false);
        // When no list is attached yet, the shop list becomes the source. Otherwise discounts is
        // returned with its current source unchanged.
        return discountsSource == null ? show(shopDiscounts) : discounts;
    }

    public ArrayList<DiscountUserView> getDiscountsForLocation(double lat, double lng, int offerId, String brandName, String productTag) {
        // The tag-filter flag is derived from whether productTag is null.
        return dataManager.getDiscountsForLocation(lat, lng, offerId, brandName, productTag != null, productTag);
    }

    public List<Integer> getNewOffers() {
        return dataManager.getNewOffers();
    }

    public boolean isDiscountSaved(DiscountUserView discount) {
        return dataManager.isDiscountSaved(discount);
    }

    public void saveOffer(DiscountUserView discount) {
        dataManager.saveOffer(discount);
    }

    /**
     * DataManager removes offers in bulk, so the single discount is wrapped in a one-item list.
     */
    public void removeSavedOffer(DiscountUserView discount) {
        List<DiscountUserView> offers = new ArrayList<>();
        offers.add(discount);
        dataManager.removeSavedOffers(offers);
    }
}
