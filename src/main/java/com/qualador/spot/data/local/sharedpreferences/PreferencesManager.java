package com.qualador.spot.data.local.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.qualador.spot.utils.enums.LoginMethod;
import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Singleton pattern.
 * Wraps the logic for storing shared preferences, to secure their integrity across the application.
 *
 */
public class PreferencesManager {

    private static PreferencesManager sInstance;

    private final SharedPreferences filterPrefs;
    private final SharedPreferences searchHistory;
    private final SharedPreferences loginPrefs;
    private final SharedPreferences prefs;
    private final SharedPreferences discountFetchingPrefs;


    /**
     * Private constructor for PreferencesManager singleton class.
     *
     * @param context context
     */
    private PreferencesManager(Context context) {
        // These file names locate data already on the device. Renaming any of them leaves existing
        // values unread.
        filterPrefs = context.getSharedPreferences("com.qualador.spot.FILTERS", Context.MODE_PRIVATE);
        searchHistory = context.getSharedPreferences("SEARCH_HISTORY", Context.MODE_PRIVATE);
        loginPrefs = context.getSharedPreferences("LOGIN_PREFS", Context.MODE_PRIVATE);
        prefs = context.getSharedPreferences("DEFAULT_PREFS", Context.MODE_PRIVATE);
        discountFetchingPrefs = context.getSharedPreferences("DISCOUNT_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * Initializes the one and only instance of the PreferencesManager singleton class.
     * Use only once.
     *
     * @param context application context
     */
    private static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            // The context is used only to open the five files and is not kept. Only the first
            // caller's context is ever used.
            sInstance = new PreferencesManager(context);
        }
    }

    /**
     * If the singleton was not initialized, initialize it.
     * Return the only instance of the PreferencesManager class.
     *
     * @param context context
     * @return instance of PreferenceManager class
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        // Both methods are synchronized, so concurrent first calls create exactly one instance.
        if (sInstance == null) {
            initializeInstance(context);
        }
        return sInstance;
    }

    /**
     * Store the user login token, login method and user id in shared preferences.
     *
     * @param token user token
     * @param method login method used
     * @param userId id of the logged in user
     */
    public void setLoggedIn(String token, LoginMethod method, String userId) {
        Log.i("SET_LOGIN_METHOD", String.valueOf(method));
        // One editor writes token, method and user id together, so a single apply commits all
        // three.
        loginPrefs.edit().putString("LOGIN_TOKEN", token)
                .putInt("LOGIN_METHOD", LoginMethod.toInteger(method))
                .putString("USER_ID", userId).apply();
    }

    /**
     * Get locally stored user id of the user they logged in as.
     *
     * @return locally stored user id for the logged in user
     */
    public String getLoggedInUserId() {
        return loginPrefs.getString("USER_ID", "");
    }

    /**
     * Get the user login token from shared preferences.
     * If no login token is stored return empty string.
     *
     * @return user login token
     */
    public String getLoginToken() {
        String saved = loginPrefs.getString("LOGIN_TOKEN", "");
        // An empty stored token is returned as "", the same as a missing one.
        if (saved == null || saved.equals("")) return "";
        return saved;
    }

    /**
     * Get the current login method,
     * if none stored returns {@link LoginMethod#NONE}.
     *
     * @return Login method reference
     */
    public LoginMethod getLoginMethod() {
        int methodInt = loginPrefs.getInt("LOGIN_METHOD", -1);
        Log.i("GET_LOGIN_METHOD", String.valueOf(methodInt));
        // -1 is the default when nothing was stored, and maps to NONE without calling fromInteger.
        return (methodInt == -1) ? LoginMethod.NONE : LoginMethod.fromInteger(methodInt);
    }

    /*===========================================================
     * Filter methods
     *===========================================================*/

    /**
     * Set the specified filter as the active one, or clear the active filter.
     *
     * @param key              filter title
     * @param watchingForValue true to make the filter active, false to clear the active filter
     */
    public void setFilterValue(String key, boolean watchingForValue) {
        if (watchingForValue) {
            filterPrefs.edit().putString("ACTIVE_FILTER", key).apply();
        } else {
            // Clearing stores an empty string rather than removing the key. Both cases read back
            // as "" in getActiveFilter.
            filterPrefs.edit().putString("ACTIVE_FILTER", "").apply();
        }
    }

    /**
     * Whether the specified filter is the active one.
     *
     * @param key filter title
     * @return true if the filter with the specified title is the active filter
     */
    public boolean getFilterValue(String key) {
        // Passing "" returns true when no filter is active.
        return getActiveFilter().equals(key);
    }

    /**
     * Get the currently active filter.
     *
     * @return active filter title, empty string if none
     */
    public String getActiveFilter() {
        return filterPrefs.getString("ACTIVE_FILTER", "");
    }

    /*===========================================================
     * Search history methods
     *===========================================================*/

    /**
     * Add search query to search history.
     *
     * @param query search query
     */
    public void addToSearchHistory(String query) {
        // Copy the stored set, because the set returned by getStringSet must not be modified. A
        // query already present is stored only once.
        Set<String> history = new HashSet<>(searchHistory.getStringSet("HISTORY", new HashSet<>()));
        Objects.requireNonNull(history).add(query);
        // The old set is removed and the copy is then written back, as two separate edits applied
        // in that order.
        searchHistory.edit().remove("HISTORY").apply();
        searchHistory.edit().putStringSet("HISTORY", history).apply();
    }

    /**
     * Get the whole search history.
     *
     * @return list of search queries
     */
    public List<String> getSearchHistory() {
        Set<String> history = searchHistory.getStringSet("HISTORY", new HashSet<>());
        // Arrays.asList returns a fixed-size list backed by the array. Callers can reorder the
        // returned list but cannot add or remove entries.
        List<String> newhist = Arrays.asList(history.toArray(new String[history.size()]));
        Collections.reverse(newhist);
        return newhist;
    }

    /*==========================================================
     * Profile data fetch methods
     *==========================================================*/

    /**
     * Update the profile photo by saving its local uri in shared preferences.
     *
     * @param uri local image URI
     */
    public void setProfilePhoto(Uri uri) {
        // The key is the current login token itself, so the photo is tied to that token. Once a
        // different token is stored, the earlier entry is no longer read.
        prefs.edit().putString(getLoginToken(), String.valueOf(uri)).apply();
    }

    /**
     * Get profile image local uri from shared preferences.
     *
     * @return Locally stored profile image
     */
    public Uri getProfilePhoto() {
        String img = prefs.getString(getLoginToken(), "");
        return (img == null || img.equals("")) ? null : Uri.parse(img);
    }

    /*===========================================================
     * App state methods
     *===========================================================*/

    /**
     * Set relevant key value to false so there is an indication that the app is not being opened first time.
     */
    public void setFirstAppStart() {
        // Only false is ever written. An absent key reads as true, so the first start is detected
        // by the key being missing.
        prefs.edit().putBoolean("FIRST_APP_START", false).apply();
    }

    /**
     * Get state of value is the app being started first time.
     *
     * @return true if app is opened first time.
     */
    public boolean getFirstStart() {
        return prefs.getBoolean("FIRST_APP_START", true);
    }

    /**
     * save favorite only selection.
     *
     * @param isActive is selected
     */
    public void setFavoritesOnly(boolean isActive) {
        // The flag is prefixed with the login token, so each token keeps its own favorites-only
        // choice.
        prefs.edit().putBoolean(getLoginToken() + "_FAV_ONLY", isActive).apply();
    }

    /**
     * get favorite only selection.
     *
     * @return true if was selected favorite
     */
    public boolean favoritesOnly() {
        return prefs.getBoolean(getLoginToken() + "_FAV_ONLY", false);
    }


    /*===========================================================
     * User settings methods
     *===========================================================*/

    /**
     * Update gender selection for the logged in user.
     *
     * @param genderId selected gender
     */
    public void updateGender(String genderId) {
        // Gender is kept per user id. When no user is stored, the key is just "GENDER_".
        prefs.edit().putString("GENDER_" + getLoggedInUserId(), genderId).apply();
    }

    /**
     * Get gender selection for the logged in user.
     *
     * @return selected gender, "All" if none saved
     */
    public String getGender() {
        // Users with no saved gender get "All".
        return prefs.getString("GENDER_" + getLoggedInUserId(), "All");
    }

    /**
     * Set language value in shared preferences.
     *
     * @param lang language we set in
     */
    public void setLanguage(String lang) {
        prefs.edit().putString("language", lang).apply();
    }

    /**
     * Get language value from shared preferences.
     *
     * @return language set
     */
    public String getLanguage() {
        return prefs.getString("language", "en");
    }

    /**
     * Get language set in shared preferences, in a format specified by API.
     *
     * @return API language parameter
     */
    public String getApiFormatLanguage() {
        // Any code other than the three listed, such as "de", falls back to "ENG", the same as
        // "en".
        String lang = prefs.getString("language", "en");
        switch (lang) {
            case "en": return "ENG";
            case "sq": return "ALB";
            case "mk": return "MKD";
        }
        return "ENG";
    }

    /*===========================================================
     * Analytics methods
     *===========================================================*/

    /**
     * Get saved analytics stats, if not present, empty string is returned.
     *
     * @return saved analytics stats
     */
    public String getSavedStats() {
        return prefs.getString("ANALYTICS_STATS", "");
    }

    /**
     * Save new analytics parameters.
     *
     * @param newStats stats to be saved
     */
    public void saveStats(String newStats) {
        Log.i("SAVED_STATS", newStats);
        prefs.edit().putString("ANALYTICS_STATS", newStats).apply();
    }

    /*===========================================================
     * Notification related methods
     *===========================================================*/

    /**
     * Saves new offers so they are shown in notification, if they appear in a place already notified for.
     *
     * @param offers offers for that place.
     * @param groupName place's name
     */
    public void addNotificationsToGroup(ArrayList<Integer> offers, String groupName) {
        // Copy, as the set returned by SharedPreferences must not be modified
        Set<String> saved = new HashSet<>(prefs.getStringSet(groupName, new HashSet<>()));
        // String sets are the only collection SharedPreferences stores, so IDs are kept as decimal
        // strings. An ID already in the group is not added twice.
        for (Integer i : offers) saved.add(String.valueOf(i));
        prefs.edit().putStringSet(groupName, saved).apply();
    }

    /**
     * Remove an offer from group if it has expired or is deleted.
     *
     * @param groupName place name
     * @param offersToRemove offer IDs to remove
     */
    public void removeNotificationFromGroup(String groupName, ArrayList<Integer> offersToRemove) {
        Set<String> saved = new HashSet<>(prefs.getStringSet(groupName, new HashSet<>()));
        for (Integer i : offersToRemove) saved.remove(String.valueOf(i));
        prefs.edit().putStringSet(groupName, saved).apply();
        Log.i("REMOVE_FROM_GROUP", String.valueOf(offersToRemove.get(0)));
    }

    /**
     * Remove entire notification group after user has cleared it.
     *
     * @param groupName place name
     */
    public void removeNotificationGroup(String groupName) {
        prefs.edit().remove(groupName).apply();
    }

    /**
     * Get set of notification IDs associated with a certain place name.
     *
     * @param groupName place name
     * @return associated notification IDs for a place from place name
     */
    public ArrayList<Integer> getOfferIdsForGroup(String groupName) {
        Set<String> saved = prefs.getStringSet(groupName, new HashSet<>());
        ArrayList<Integer> ids = new ArrayList<>();
        String[] values = saved.toArray(new String[0]);
        // Every entry must parse as an int, or Integer.valueOf throws NumberFormatException. The
        // order follows the set's iteration, not insertion.
        for (int i = 0; i < saved.size(); i++) ids.add(Integer.valueOf(values[i]));
        return ids;
    }

    /**
     * Set if anonymous user has seen some tutorial.
     *
     * @param tutorialFlag tutorial ID
     * @param isSeen did the user see tutorial
     */
    public void setAnonymousSeenTutorial(String tutorialFlag, boolean isSeen) {
        prefs.edit().putBoolean(tutorialFlag, isSeen).apply();
    }

    /**
     * Get if anonymous user has seen some tutorial.
     *
     * @param tutorialFlag tutorial ID
     */
    public boolean getSeenTutorial(String tutorialFlag) {
        return prefs.getBoolean(tutorialFlag, false);
    }

    /**
     * Register new offers.
     *
     * @param newOffers new offer IDs
     */
    public void registerNewOffers(ArrayList<Integer> newOffers) {
        Set<String> saved = new HashSet<>(prefs.getStringSet("newoffers", new HashSet<>()));
        for (Integer i : newOffers) saved.add(String.valueOf(i));
        prefs.edit().putStringSet("newoffers", saved).apply();
    }

    /**
     * Get locally stored new offer IDs.
     *
     * @return new offers list in their integer format
     */
    public List<Integer> getNewOffers() {
        Set<String> saved = prefs.getStringSet("newoffers", new HashSet<>());
        ArrayList<Integer> ids = new ArrayList<>();
        String[] values = saved.toArray(new String[0]);
        // Same parsing rule as the group lookup: every stored entry must be a decimal int.
        for (int i = 0; i < saved.size(); i++) ids.add(Integer.valueOf(values[i]));
        return ids;
    }

    /**
     * Clear all new offers in SP.
     */
    public void clearNewOffers() {
        prefs.edit().remove("newoffers").apply();
    }

    /**
     * Remove offer from new offers.
     *
     * @param id offer ID
     */
    public void removeFromNew(int id) {
        Set<String> saved = prefs.getStringSet("newoffers", new HashSet<>());
        if (saved != null) {
            // Work on a copy, since the stored set must not be modified in place.
            Set<String> updated = new HashSet<>(saved);
            updated.remove(String.valueOf(id));
            prefs.edit().putStringSet("newoffers", updated).apply();
        }
    }

    /*===========================================================
     * Discount fetch preferences methods
     *===========================================================*/

    /**
     * Get the last time a fetch was performed and saved in SP.
     *
     * @param placeSlug locally saved place name slug
     */
    public String getLastDiscountFetchTime(String placeSlug) {
        // Returns "" for a place that has never been fetched.
        return discountFetchingPrefs.getString("last_fetch_" + placeSlug, "");
    }

    /**
     * Set the new time for a fetch.
     *
     * @param placeSlug locally saved place name slug
     */
    public void setLastDiscountFetchTime(Date date, String placeSlug) {
        // A new SimpleDateFormat is made per call because instances are not thread-safe. The
        // pattern has no zone marker, so the text is in the device's default time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        discountFetchingPrefs.edit().putString("last_fetch_" + placeSlug, df.format(date)).apply();
    }

    /**
     * Remove all SP for performing fetches.
     */
    public void removeDiscountFetchPrefs() {
        // Clears the last-fetch time of every place at once, since this file holds nothing else.
        discountFetchingPrefs.edit().clear().apply();
    }

    /*===========================================================
     * Last place coordinates related methods
     *===========================================================*/

    /**
     * Save (lat, lon) of the last opened place.
     *
     * @param placeId unique place id
     * @param lat latitude of place
     * @param lon longitude of place
     */
    public void saveLastPlaceCoordinates(String placeId, double lat, double lon) {
        // SharedPreferences has no double type, so coordinates are narrowed to float. Near 42
        // degrees the float step is 2^-18, about 0.0000038 degrees or roughly 0.4 m of latitude.
        prefs.edit().putFloat("last_place_lat_" + placeId, (float)lat)
                .putFloat("last_place_lon_" + placeId, (float)lon).apply();
    }

    /**
     * Get (lat, lon) of the last opened place.
     *
     * @param placeId unique place id
     */
    public LatLng getLastPlaceCoordinates(String placeId) {
        // A place with nothing saved comes back as (0, 0). That is indistinguishable from a place
        // actually saved at (0, 0).
        return new LatLng(prefs.getFloat("last_place_lat_" + placeId, 0f),
                prefs.getFloat("last_place_lon_" + placeId, 0f));
    }

    /**
     * If filters were reset for a user (true), else false.
     * Marks the filters as reset afterwards.
     */
    public boolean filtersResetForUser(int id) {
        // Reads and then marks the flag. The first call for an id returns false and every later
        // call returns true.
        boolean val = prefs.getBoolean("FILTERS_RESET_" + id, false);
        prefs.edit().putBoolean("FILTERS_RESET_" + id, true).apply();
        return val;
    }

    /**
     * Did we show city selection dialog for this user.
     * Marks the dialog as shown afterwards.
     *
     * @return true if our dialog was displayed
     */
    public boolean didShowCityDialog() {
        // Same read-then-mark pattern, keyed by the logged-in user id. With no user stored, every
        // logged-out caller shares one key.
        boolean val = prefs.getBoolean("SHOW_CITY_DIALOG_" + getLoggedInUserId(), false);
        prefs.edit().putBoolean("SHOW_CITY_DIALOG_" + getLoggedInUserId(), true).apply();
        return val;
    }
}
