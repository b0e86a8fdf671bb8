/*
 * Holds a user's profile values in memory and records which profile items have been changed.
 * Setters for email, photo, location and the three counts append the matching ProfileItem to
 * changedItems, while the gender, language and id setters do not. The constructors set fields
 * without recording anything. Callers read the list through getChangedItems and empty it with
 * clearChangedItems once it has been processed. Gender and language strings map to R.id option
 * ids.
 */
package com.qualador.spot.data.model;

import android.net.Uri;

import com.qualador.spot.R;
import com.qualador.spot.ui.account.items.ProfileItem;

import java.util.ArrayList;
import java.util.List;

public class LocalUserInfo {
    private int id = -1;
    private String email = "";
    private String location = "";
    private String gender = "";
    private String language = "";
    private int savedNum = 0;
    private int favNum = 0;
    private int wishlistNum = 0;
    private Uri profilePhoto = null;

    /**
     * Entries are appended on every tracked setter call, so setting the same field repeatedly adds
     * duplicates.
     */
    private ArrayList<ProfileItem> changedItems = new ArrayList<>();

    public LocalUserInfo(int id, String email, Uri profilePhoto, String country, String gender, int savedNum, int favNum, int wishlistNum, String language) {
        this.email = email;
        this.id = id;
        this.profilePhoto = profilePhoto;
        this.location = country;
        this.gender = gender;
        this.savedNum = savedNum;
        this.favNum = favNum;
        this.wishlistNum = wishlistNum;
        this.language = language;
    }

    /**
     * Leaves id at -1 and email and location empty, so those fields keep their defaults.
     */
    public LocalUserInfo(String language, String gender, int saved, int favNum, int wishlist, Uri profilePhoto) {
        this.language = language;
        this.gender = gender;
        this.savedNum = saved;
        this.favNum = favNum;
        this.wishlistNum = wishlist;
        this.profilePhoto = profilePhoto;
    }


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void addChangedItem(ProfileItem item) {
        changedItems.add(item);
    }

    public void addChangedItems(List<ProfileItem> list) {
        changedItems.addAll(list);
    }

    public void clearChangedItems() {
        changedItems.clear();
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller affect this object.
     */
    public List<ProfileItem> getChangedItems() {
        return changedItems;
    }

    /**
     * Replaces the list with a new copy, so later changes to items are not reflected here.
     */
    public void setChangedItems(List<ProfileItem> items) {
        changedItems = new ArrayList<>();
        changedItems.addAll(items);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        addChangedItem(ProfileItem.EMAIL);
    }

    public Uri getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(Uri profilePhoto) {
        this.profilePhoto = profilePhoto;
        addChangedItem(ProfileItem.AVATAR);
    }

    public String getLocation() {
        return location;
    }

    /**
     * Records the change before assigning, unlike the other setters, but the outcome is the same.
     */
    public void setLocation(String location) {
        addChangedItem(ProfileItem.LOCATION);
        this.location = location;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Gender changes are not recorded in changedItems.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getSavedNum() {
        return savedNum;
    }

    public void setSavedNum(int savedNum) {
        this.savedNum = savedNum;
        addChangedItem(ProfileItem.SAVED);
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
        addChangedItem(ProfileItem.FAVOURITE);
    }

    public int getWishlistNum() {
        return wishlistNum;
    }

    public void setWishlistNum(int wishlistNum) {
        this.wishlistNum = wishlistNum;
        addChangedItem(ProfileItem.WISHLIST);
    }

    /**
     * Accepts both men/male and women/female spellings; for example "female" yields R.id.option2,
     * and null or any unknown value yields -1.
     */
    public int getGenderId() {
        if (gender == null)
            return -1;
        switch (gender) {
            case "men":
                return R.id.option3;
            case "male":
                return R.id.option3;
            case "women":
                return R.id.option2;
            case "female":
                return R.id.option2;
            case "all":
                return R.id.option1;
        }
        return -1;
    }

    /**
     * Maps the language codes en, mk and sq to option1 through option3, and any other code returns
     * -1.
     */
    public int getLanguageId() {
        switch (language) {
            case "en":
                return R.id.option1;
            case "mk":
                return R.id.option2;
            case "sq":
                return R.id.option3;
        }

        return -1;
    }
}
