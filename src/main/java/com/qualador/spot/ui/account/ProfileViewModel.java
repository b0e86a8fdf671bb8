/*
 * Holds the profile screen's state in a single LocalUserInfo wrapped in LiveData. The constructor
 * seeds it from DataManager, and later setters for city, photo, language, gender, counters and
 * changed items usually change that object in place and post it again. Most other methods pass
 * straight through to DataManager or the LoginRepository singleton. Login checks guard the loads
 * for the wishlist, favourite shops and saved offers. getProfileItems picks the rows to show from
 * the login state and method, and the language and gender handlers turn selected string resource
 * ids into the codes stored through DataManager.
 */
package com.qualador.spot.ui.account;

import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qualador.spot.R;
import com.qualador.spot.data.DataManager;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.data.model.EmailChangeResponse;
import com.qualador.spot.data.model.LocalUserInfo;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.ui.account.items.ProfileItem;
import com.qualador.spot.utils.enums.LoginMethod;
import com.qualador.spot.utils.enums.SelectableItemType;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ProfileViewModel extends ViewModel {

    /**
     * Read-only view for observers; the end of the constructor points it at the same object as
     * _userInfo, so reads through either give the same value.
     */
    public LiveData<LocalUserInfo> userInfoLiveData;
    /**
     * Backing holder. Updates change the current LocalUserInfo and post it again, except
     * initLocalUserInfo, which swaps in a new object.
     */
    private MutableLiveData<LocalUserInfo> _userInfo;

    /**
     * Rows for a logged-in user whose login method is not FB; only this list has the EMAIL and
     * PASSWORD rows.
     */
    private final List<ProfileItem> fullProfileItems = Arrays.asList(
        ProfileItem.HEADER, ProfileItem.AVATAR, ProfileItem.EMAIL,
        ProfileItem.PASSWORD, ProfileItem.THEME, ProfileItem.LOCATION, ProfileItem.LANGUAGE,
        ProfileItem.GENDER, ProfileItem.SAVED, ProfileItem.FAVOURITE, ProfileItem.WISHLIST,
        ProfileItem.POLICY, ProfileItem.FEEDBACK, ProfileItem.LOGOUT
    );

    /**
     * Rows for an FB login: a FACEBOOK row takes the place of EMAIL and PASSWORD, and the order
     * otherwise matches the full list.
     */
    private final List<ProfileItem> fbProfileItems = Arrays.asList(
        ProfileItem.HEADER, ProfileItem.AVATAR, ProfileItem.FACEBOOK,
        ProfileItem.THEME, ProfileItem.LOCATION, ProfileItem.LANGUAGE,
        ProfileItem.GENDER, ProfileItem.SAVED, ProfileItem.FAVOURITE, ProfileItem.WISHLIST,
        ProfileItem.POLICY, ProfileItem.FEEDBACK, ProfileItem.LOGOUT
    );

    /**
     * Rows when logged out: no account rows, no FEEDBACK and no LOGOUT, so the list ends at
     * POLICY.
     */
    private final List<ProfileItem> redactedProfileItems = Arrays.asList(
        ProfileItem.HEADER, ProfileItem.AVATAR, ProfileItem.THEME, ProfileItem.LOCATION, ProfileItem.LANGUAGE,
        ProfileItem.GENDER, ProfileItem.SAVED, ProfileItem.FAVOURITE, ProfileItem.WISHLIST, ProfileItem.POLICY
    );

    private DataManager dataManager;
    private LoginRepository loginRepository;

    /**
     * The three counters are read once with getValue(), so a value that is null or loads later is
     * not picked up here; such values reach the held object only through valueChanged.
     */
    public ProfileViewModel(DataManager dm) {
        dataManager = dm;
        loginRepository = LoginRepository.getInstance();

        // getValue() returns only what is already loaded; a null here selects the shorter
        // LocalUserInfo constructor, which takes no id, email or city.
        UserInfo info = dataManager.getUserInfo().getValue();

        if (info != null) {
            _userInfo = new MutableLiveData<>(
                    new LocalUserInfo(
                            info.getId(),
                            info.getEmail(),
                            getProfilePhoto(),
                            info.getCity(),
                            getGenderString(),
                            getRedSavedOffersNum().getValue(),
                            getFavShopsOffersNum().getValue(),
                            getWishlistOffersNum().getValue(),
                            getLanguage()));
        } else {
            _userInfo =  new MutableLiveData<>(new LocalUserInfo(
                    getLanguage(),
                    dataManager.getGender(),
                    getRedSavedOffersNum().getValue(),
                    getFavShopsOffersNum().getValue(),
                    getWishlistOffersNum().getValue(),
                    getProfilePhoto())
            );
        }

        userInfoLiveData = _userInfo;
    }

    public LiveData<Boolean> isLoggedIn() {
        return loginRepository.getLoggedIn();
    }

    /**
     * Ends the login session first, then clears DataManager's user state and its new offers.
     */
    public void logOut() {
        loginRepository.logout();
        dataManager.updateUserLoggedOut();
        dataManager.clearNewOffers();
    }

    public LiveData<List<BrandItem>> getFavShops() {
        return dataManager.getFavShops();
    }

    /**
     * When logged out, the caller gets a fresh MutableLiveData that nothing else holds, so it
     * never emits.
     */
    public LiveData<List<BrandItem>> loadFavShops() {
        if (checkLoggedIn()) {
            return dataManager.getFavoriteShops();
        }

        return new MutableLiveData<>();
    }

    public LiveData<List<BrandItem>> getAllBrands() {
        return dataManager.getAllBrands();
    }

    /**
     * items must not be null, since its size is logged before the call.
     */
    public void addFavorite(List<BrandItem> items) {
        Log.i("ADD_FAV_SIZE", String.valueOf(items.size()));
        dataManager.addToFavorites(items);
    }

    public void removeFromFavorites(List<BrandItem> items) {
        Log.i("REMOVE_FAV_SIZE", String.valueOf(items.size()));
        dataManager.removeFromFavorites(items);
    }

    public LiveData<List<Productt>> getAllProducts() {
        return dataManager.getAllProducts();
    }

    public void updateLocation(String location) {
        dataManager.setCity(location);
    }

    public LiveData<UserInfo> getUserInfo() {
        return dataManager.getUserInfo();
    }

    /**
     * Nothing is returned; the load only starts when logged in.
     */
    public void loadSavedDiscounts() {
        if (checkLoggedIn()) {
            dataManager.getSavedOffersForUser();
        }
    }

    /**
     * The in-memory copy is updated first so observers see the new photo, then the photo is
     * persisted even if no LocalUserInfo is held.
     */
    public void profilePhotoSelected(Uri photoUri) {
        LocalUserInfo info = _userInfo.getValue();
        if (info != null) {
            info.setProfilePhoto(photoUri);
            _userInfo.postValue(info);
        }
        dataManager.setProfilePhoto(photoUri);
    }

    public void removeFromWishlist(ArrayList<Productt> products) {
        dataManager.removeFromWishlist(products);
    }

    public void addToWishlist(ArrayList<Productt> products) {
        dataManager.addToWishlist(products);
    }

    public LiveData<LinkedTreeMap<String, List<Productt>>> getWishlist() {
        if (checkLoggedIn()) {
            return dataManager.getWishlist();
        }

        return new MutableLiveData<>();
    }

    public void setFavoritesOnly(boolean favoritesOnly) {
        dataManager.setFavoritesOnly(favoritesOnly);
    }

    public boolean favoritesOnly() {
        return dataManager.favoritesOnly();
    }

    /**
     * Both tutorial methods pass index 1, so they read and write the same flag.
     */
    public boolean hasSeenTutorial() {
        return dataManager.getSeenTutorial(1);
    }

    public void setSeenTutorial(boolean seen) {
        dataManager.setSeenTutorial(1, seen);
    }

    public void saveGender(String gender) {
        dataManager.saveGender(gender);
    }

    /**
     * DataManager always gets the gender, then it is matched case-insensitively to a view id:
     * "Women" gives R.id.women, and "kids" gives -1.
     */
    public int changeGender(String gender) {
        dataManager.changeGender(gender);

        switch (gender.toLowerCase()) {
            case "men": return R.id.men;
            case "women": return R.id.women;
            case "all": return R.id.all;
            default: return -1;
        }
    }

    /**
     * Returns -1 for a logged-out user (an id below zero) or for an unknown value. Unlike
     * changeGender the match is case-sensitive, so "Men" gives -1, and the switch needs a non-null
     * string.
     */
    public int getGender() {
        if (dataManager.getLoggedInUserId() < 0) return -1;

        String gender = dataManager.getGender();

        switch (gender) {
            case "women": return R.id.women;
            case "men": return R.id.men;
            case "all": return R.id.all;
            default: return -1;
        }
    }

    public LiveData<String> changePassword(String oldPassword, String newPassword, String repeatPassword) {
        return dataManager.changePassword(oldPassword, newPassword, repeatPassword);
    }

    public LiveData<Boolean> sendFeedback(String msg) {
        return dataManager.sendFeedback(msg);
    }

    public void setLanguage(String language) {
        dataManager.setLanguage(language);
    }

    public String getLanguage() {
        return dataManager.getLanguage();
    }

    public LiveData<Integer> getRedSavedOffersNum() {
        return dataManager.getRedSavedOffers();
    }

    public LiveData<Integer> getFavShopsOffersNum() {
        return dataManager.getFavStoresNumberOffers();
    }

    public LiveData<Integer> getWishlistOffersNum() {
        return dataManager.getWishlistOffersNum();
    }

    public String getApiFormatLanguage() {
        return dataManager.getApiFormatLanguage();
    }

    public LiveData<String> changeEmail(String newEmail, String password) {
        return dataManager.changeEmail(newEmail, password);
    }

    public LoginMethod getLoginMethod() {
        return loginRepository.getLoginMethod();
    }

    public Uri getProfilePhoto() {
        return dataManager.getProfilePhoto();
    }

    public void loadDiscounts(String city) {
        dataManager.loadDiscounts(city);
    }

    public void saveLastPlaceCoordinates(double lat, double lng) {
        dataManager.saveLastPlaceCoordinates(lat, lng);
    }

    /**
     * Returns "" for a missing LocalUserInfo and for a null or empty location alike, so callers
     * cannot tell these cases apart.
     */
    public String getCity() {
        if (userInfoLiveData.getValue() != null &&
                userInfoLiveData.getValue().getLocation() != null &&
                !userInfoLiveData.getValue().getLocation().equals("")) {
            return userInfoLiveData.getValue().getLocation();
        }

        return "";
    }

    /**
     * The held copy is posted, so observers see the city on a later main-thread pass;
     * updateLocation runs even when no LocalUserInfo is held.
     */
    public void setCity(String city) {
        LocalUserInfo info = userInfoLiveData.getValue();

        Log.i("SET_CITY", city);

        if (info != null) {
            info.setLocation(city);
            _userInfo.postValue(info);
        }

        updateLocation(city);
    }

    /**
     * Returns -1 when no LocalUserInfo is held.
     */
    public int getUserId() {
        if (userInfoLiveData.getValue() != null) {
            return Objects.requireNonNull(userInfoLiveData.getValue()).getId();
        }
        return -1;
    }

    public String getEmail() {
        if (userInfoLiveData.getValue() != null &&
                userInfoLiveData.getValue().getEmail() != null &&
                !userInfoLiveData.getValue().getEmail().equals("")) {
            return userInfoLiveData.getValue().getEmail().toLowerCase();
        }

        return "";
    }

    /**
     * Builds a new LocalUserInfo from the server's UserInfo but keeps the local counters. local is
     * read without a null check; the constructor always stores a value.
     */
    public void initLocalUserInfo(UserInfo info, List<ProfileItem> changedItems) {
        LocalUserInfo local = userInfoLiveData.getValue();

        // A blank server city falls back to DataManager's city, written into the UserInfo that was
        // passed in.
        if (info.getCity() == null || info.getCity().equals("")) {
            info.setCity(dataManager.getCity());
        }

        LocalUserInfo newInfo = new LocalUserInfo(
                info.getId(),
                info.getEmail(),
                getProfilePhoto(),
                info.getCity(),
                info.getGender(),
                local.getSavedNum(),
                local.getFavNum(),
                local.getWishlistNum(),
                getLanguage()
        );

        // The passed items are set first, then the items still pending on the old object are
        // added, so edits made before this refresh are kept.
        newInfo.setChangedItems(changedItems);
        newInfo.addChangedItems(local.getChangedItems());

        // set at once (called on the main thread): a counter posted meanwhile must not replace it, nor it the counter
        _userInfo.setValue(newInfo);
    }

    /**
     * Empties the pending changed items on the same object and posts it so observers redraw.
     */
    public void clearEditedFields() {
        LocalUserInfo info = userInfoLiveData.getValue();

        if (info != null) {
            info.clearChangedItems();

            _userInfo.postValue(info);
        }
    }

    /**
     * Only SAVED, FAVOURITE and WISHLIST update a counter; any other item leaves the fields
     * unchanged but still posts the object.
     */
    public void valueChanged(ProfileItem item, int value) {
        LocalUserInfo info = userInfoLiveData.getValue();

        if (info != null) {
            switch (item) {
                case SAVED: info.setSavedNum(value); break;
                case FAVOURITE: info.setFavNum(value); break;
                case WISHLIST: info.setWishlistNum(value); break;
            }

            _userInfo.postValue(info);
        }
    }

    /**
     * Maps the chosen language string id to a code, so R.string.mkd gives "mk". An unknown id
     * gives "", which is still saved, set locally and returned.
     */
    public String languageChanged(int id) {
        String code = "";

        // resource ids are not compile-time constants, so no switch here
        if (id == R.string.eng) {
            code = "en";
        } else if (id == R.string.mkd) {
            code = "mk";
        } else if (id == R.string.alb) {
            code = "sq";
        }

        setLanguage(code);

        LocalUserInfo info = _userInfo.getValue();
        if (info != null) {
            info.setLanguage(code);
        }

        _userInfo.postValue(info);

        return code;
    }

    /**
     * An unknown id leaves gender as "": DataManager is not called, but the local copy is still
     * set to "" if it held another value.
     */
    public void genderChanged(int id) {
        String gender = "";

        if (id == R.string.men) {
            gender = "men";
        } else if (id == R.string.women) {
            gender = "women";
        } else if (id == R.string.all) {
            gender = "all";
        }

        if (!gender.equals("")) {
            // Both the change and the save go to DataManager, in this order.
            changeGender(gender);
            saveGender(gender);
        }

        LocalUserInfo info = _userInfo.getValue();

        // The setter runs only when the value differs; the object is posted either way.
        if (info != null && (info.getGender() == null || !info.getGender().equals(gender))) {
            info.setGender(gender);
        }

        _userInfo.postValue(info);
    }

    public String getGenderString() {
        return dataManager.getGender();
    }

    /**
     * Checks lower-cased substrings in order: "Success: email updated" gives SUCCESS, "Error:
     * incorrect password" gives INCORRECT_PASS, and text matching none gives FAILURE. Text
     * containing "success" wins even if it also mentions a wrong password.
     */
    public EmailChangeResponse processEmailChangeResponse(String response) {
        if (response.toLowerCase().contains("success")) {
            return EmailChangeResponse.SUCCESS;
        } else if (response.toLowerCase().contains("Incorrect password".toLowerCase())) {
            return EmailChangeResponse.INCORRECT_PASS;
        } else if (response.toLowerCase().contains("No Internet".toLowerCase())) {
            return EmailChangeResponse.NO_INTERNET;
        } else {
            return EmailChangeResponse.FAILURE;
        }
    }

    /**
     * Discounts for the city load first, then the city is stored locally and in DataManager. After
     * that the favourite-shop and wishlist loads start, and their returned LiveData are not
     * observed here.
     */
    public void reloadDataForNewPlace(String city) {
        loadDiscounts(city);
        setCity(city);
        updateLocation(city);
        loadFavShops();
        getWishlist();
    }

    public boolean checkLoggedIn() {
        return loginRepository.isLoggedIn();
    }

    /**
     * Returns the shared fixed-size lists themselves, not copies; the choice follows the login
     * state and method at call time.
     */
    public List<ProfileItem> getProfileItems() {
        if (checkLoggedIn()) {
            if (getLoginMethod() == LoginMethod.FB) {
                return fbProfileItems;
            }
            return fullProfileItems;
        }
        return redactedProfileItems;
    }

    /**
     * Only STORES passes both the old and new selections to DataManager; any type other than
     * STORES or WISHLIST does nothing.
     */
    public void handleChanges(ArrayList<BrandItem> oldItems, ArrayList<BrandItem> newItems, SelectableItemType type) {
        if (type == SelectableItemType.STORES) {
            dataManager.handleFavChange(oldItems, newItems);
        } else if (type == SelectableItemType.WISHLIST) {
            // the wishlist holds products, not brands: it is loaded again
            getWishlist();
        }
    }
}
