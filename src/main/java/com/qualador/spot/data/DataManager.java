/*
 * Declares the data-access contract the app uses for user account data, discounts, filters,
 * favorite shops, the wishlist, saved offers, search history and stored preferences. Results come
 * back in three forms: plain values returned directly, read-only LiveData for callers to observe,
 * and MutableLiveData that holders can also write to. Many calls come in setter and getter pairs
 * that share a key or a value type.
 */
package com.qualador.spot.data;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.data.model.User;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public interface DataManager {

    /**
     * Handed out as MutableLiveData, so any holder can observe it and can also post new UserInfo
     * values.
     */
    MutableLiveData<UserInfo> getUserInfo();

    User getUserById(int userId);

    List<Productt> getProductTypes();

    /**
     * Lookup by tag returns MutableLiveData, while the next lookup, by product type, returns
     * read-only LiveData.
     */
    MutableLiveData<List<DiscountUserView>> getDiscountsByProductTag(String tagName);
    LiveData<List<DiscountUserView>> getDiscountsByProductType(String productName);

    void insertUser(User user);

    /**
     * The same filterId strings are passed to activateFilter and checkActiveDiscountsForFilter.
     */
    boolean isFilterActive(String filterId);

    MutableLiveData<ArrayList<IFilterItem>> getFilters();

    List<IFilterItem> getSelectedFilters();

    void setFavoritesOnly(boolean isFavOnly);

    boolean favoritesOnly();

    void setCity(String city);

    String getLoggedInToken();

    int getLoggedInUserId();

    void updateUserLoggedOut();

    Uri getProfilePhoto();

    LiveData<String> changePassword(String oldPass, String newPass, String newPassConfirm);

    LiveData<String> changeEmail(String newEmail, String password);

    LiveData<Boolean> sendFeedback(String text);

    void sendAnalytics(String analyticsData);

    void setProfilePhoto(Uri photoUri);

    void updateNotification(int id, boolean onOff);

    MutableLiveData<List<DiscountUserView>> loadDiscounts(String destination);

    void sendFcmRegistrationToken(boolean userRegistered);

    /**
     * Takes two separate flags: isActive and isSelectedOnCreate.
     */
    void activateFilter(String filterId, boolean isActive, boolean isSelectedOnCreate);

    /**
     * Read by the same int screenIdentifier that setSeenTutorial writes.
     */
    boolean getSeenTutorial(int screenIdentifier);

    void setSeenTutorial(int screenIdentifier, boolean seen);

    void clearUserInfo();

    /**
     * Describes moving one filter, identified by id, from one position to another.
     */
    void filterPositionChanged(int id, int from, int to);

    void clearFilters();

    /**
     * Returns a plain ArrayList rather than LiveData, so the result comes back directly to the
     * caller.
     */
    ArrayList<DiscountUserView> getDiscountsForLocation(double lat, double lng, int offerId, String owner, boolean isCompanySelected, String productName);

    MutableLiveData<List<DiscountUserView>> getDiscountsForShop(String brandName, boolean lowestPrice);

    LiveData<List<BrandItem>> getAllBrands();

    void loadDiscountsForCityAfterTime(String city);

    boolean checkActiveDiscountsForFilter(String filterId);

    LiveData<List<BrandItem>> getFavShops();

    void addToFavorites(List< BrandItem> itemsToAdd);

    void removeFromFavorites(List<BrandItem> itemsToRemove);

    /**
     * Takes both the additions and the removals in one call, while addToFavorites and
     * removeFromFavorites each take a single list.
     */
    void handleFavChange(ArrayList<BrandItem> itemsToAddToFav, ArrayList<BrandItem> itemsToRemoveFromFav);

    List<Integer> getNewOffers();

    void clearNewOffers();

    void addToWishlist(List<Productt> itemsToAdd);

    void removeFromWishlist(List<Productt> itemsToRemove);

    /**
     * The wishlist is a Gson LinkedTreeMap that maps String keys to lists of products.
     */
    LiveData<LinkedTreeMap<String, List<Productt>>> getWishlist();

    LiveData<Integer> getWishlistOffersNum();

    LiveData<Integer> getFavStoresNumberOffers();

    LiveData<Integer> getRedSavedOffers();

    LiveData<List<BrandItem>> getFavoriteShops();

    boolean didShowCityDialog();


    MutableLiveData<List<DiscountUserView>> getDiscountsById(int discountIdInServer);

    LiveData<List<DiscountUserView>> getDiscountsByItem(String item, boolean onlyLowest );

    boolean isDiscountSaved(DiscountUserView modifiedDiscount);

    void saveOffer(DiscountUserView modifiedDiscount);

    void removeSavedOffers(List<DiscountUserView> savedOffersForUser);

    LiveData<List<DiscountUserView>> getSearchedDiscounts(String text);

    List<String> getSearchHistory();

    void addToSearchHistory(String searchText);

    LiveData<List<DiscountUserView>> getSavedOffersForUser();

    String getGender();

    String getCity();

    void saveGender(String gender);
    void changeGender(String gender);

    /**
     * Returns one LatLng, while saveLastPlaceCoordinates takes latitude and longitude as two
     * separate doubles.
     */
    LatLng getLastPlaceCoordinates();

    void saveLastPlaceCoordinates(double lat, double lng);

    String getLanguage();

    void setLanguage(String langCode);

    /**
     * Declared separately from getLanguage, which returns the code stored by setLanguage.
     */
    String getApiFormatLanguage();

    LiveData<List<Productt>> getAllProducts();

}
