/*
 * Builds the rows of the account/profile screen from a LocalUserInfo snapshot held in the factory,
 * and refreshes rows that already exist when that snapshot changes. createItemFor makes a new row
 * for one ProfileItem with the matching builder and wires its clicks to ProfileCallback.
 * updateItem rewrites the text, counts or selection of an existing row in place and reports
 * whether anything changed. setUserInfo swaps in a new snapshot, first dropping GENDER or LANGUAGE
 * from the new snapshot's changed-items list when that value did not really change. Call
 * setUserInfo before updateItem, since both builders and updates read the current field.
 */
package com.qualador.spot.ui.account;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.qualador.spot.R;
import com.qualador.spot.data.model.LocalUserInfo;
import com.qualador.spot.ui.account.items.AvatarProfileItem;
import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.items.CounterProfileItem;
import com.qualador.spot.ui.account.items.DoubleProfileItem;
import com.qualador.spot.ui.account.items.ProfileItem;
import com.qualador.spot.ui.account.items.SegmentsProfileItem;
import com.qualador.spot.ui.account.items.SingleLineItem;
import com.qualador.spot.ui.account.items.ToggleProfileItem;

import java.util.List;

public class ProfileItemFactory
{

    /**
     * Snapshot read by createItemFor and updateItem. setUserInfo reads its getters before
     * replacing it, so it must be non-null by then; the constructor stores whatever it is given
     * without a check.
     */
    private LocalUserInfo userInfo;
    public ProfileItemFactory(LocalUserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    /**
     * Takes the new snapshot and trims its changed-items list, comparing old and new values.
     * Example: old gender "women", new gender "women", changed list [GENDER, SAVED] becomes
     * [SAVED]. If the old gender is null, GENDER stays in the list even when the new gender is
     * also null. List.remove(Object) drops only the first match, so a duplicated entry would leave
     * one behind.
     */
    public void setUserInfo(LocalUserInfo userInfo) {
        if(this.userInfo.getGender() != null && this.userInfo.getGender().equals(userInfo.getGender()))
        {
            if(userInfo.getChangedItems().contains(ProfileItem.GENDER)) {
                List<ProfileItem> items = userInfo.getChangedItems();
                items.remove(ProfileItem.GENDER);
                userInfo.setChangedItems(items);
            }
        }
        // Same trimming for LANGUAGE, keyed on getLanguage rather than getLanguageId.
        if(this.userInfo.getLanguage() != null && this.userInfo.getLanguage().equals(userInfo.getLanguage()))
        {
            if(userInfo.getChangedItems().contains(ProfileItem.LANGUAGE)) {
                List<ProfileItem> items = userInfo.getChangedItems();
                items.remove(ProfileItem.LANGUAGE);
                userInfo.setChangedItems(items);
            }
        }

        // Assigned last because both comparisons above need the previous snapshot.
        this.userInfo = userInfo;
    }

    public LocalUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns a new row for the given constant, or null for any constant without a case. Each
     * click lambda captures callback and reports its own fixed constant, not the view. Counts, ids
     * and text come from userInfo at build time, so later data changes show only after updateItem.
     */
    public BaseProfileItem createItemFor(ProfileItem profileItem, Context context, ProfileCallback callback) {
        switch (profileItem) {
            // Counter rows take their number from the snapshot. The marker is red for saved offers
            // and green for favourites and wishlist.
            case SAVED:
                return new CounterProfileItem.Builder()
                        .label(context.getString(R.string.my_saved_offers))
                        .infoRes(R.string.saved_info)
                        .infoTitleRes(R.string.my_saved_offers)
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.SAVED))
                        .imgResource(R.drawable.save_on)
                        .marker(R.drawable.red_marker)
                        .count(userInfo.getSavedNum())
                        .build();
            case FAVOURITE:
                return new CounterProfileItem.Builder()
                        .label(context.getString(R.string.favorite_shops))
                        .infoRes(R.string.fav_info)
                        .infoTitleRes(R.string.favorite_shops)
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.FAVOURITE))
                        .imgResource(R.drawable.ic_star_24dp)
                        .count(userInfo.getFavNum())
                        .marker(R.drawable.green_marker)
                        .build();
            case WISHLIST:
                return new CounterProfileItem.Builder()
                        .label(context.getString(R.string.wishlist))
                        .infoRes(R.string.wishlist_info)
                        .infoTitleRes(R.string.wishlist)
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.WISHLIST))
                        .imgResource(R.drawable.ic_wish_list)
                        .marker(R.drawable.green_marker)
                        .count(userInfo.getWishlistNum())
                        .build();
            case POLICY:
                return new SingleLineItem.Builder()
                        .label(context.getString(R.string.privacy_policy))
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.POLICY))
                        .build();
            case FEEDBACK:
                return new SingleLineItem.Builder()
                        .label(context.getString(R.string.send_feedback))
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.FEEDBACK))
                        .build();
            case LOGOUT:
                return new SingleLineItem.Builder()
                        .label(context.getString(R.string.logout))
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.LOGOUT))
                        .isFooter(true)
                        .build();
            // option1..option3 keep the string resource ids on the item so updateItem can resolve
            // the texts again. one..three hold the texts resolved now. On click, the chosen
            // segment's view tag is cast to Integer and sent as the new selection, so segment
            // views need Integer tags.
            case GENDER:
                return new SegmentsProfileItem.Builder()
                        .label(context.getString(R.string.gender))
                        .infoRes(R.string.gender_info)
                        .infoTitleRes(R.string.women_men_all)
                        .option1(R.string.all).option2(R.string.women).option3(R.string.men)
                        .one(context.getString(R.string.all)).two(context.getString(R.string.women)).three(context.getString(R.string.men))
                        .checkedId(userInfo.getGenderId())
                        .onClickAction(view -> callback.optionSelected(ProfileItem.GENDER, (Integer)view.getTag()))
                        .enabledForAll(false)
                        .build();
            // Unlike GENDER, no label, info or info title is set here, and enabledForAll is true.
            case LANGUAGE:
                return new SegmentsProfileItem.Builder()
                        .one(context.getString(R.string.eng)).two(context.getString(R.string.mkd)).three(context.getString(R.string.alb))
                        .enabledForAll(true)
                        .option1(R.string.eng).option2(R.string.mkd).option3(R.string.alb)
                        .checkedId(userInfo.getLanguageId())
                        .onClickAction(view -> callback.optionSelected(ProfileItem.LANGUAGE, (Integer)view.getTag()))
                        .build();
            case THEME:
                return new ToggleProfileItem.Builder()
                        .label(context.getString(R.string.app_theme))
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.THEME))
                        .build();
            // With no location, or an empty one, the action text is "" here, while updateItem
            // shows the location_unavaiable string instead. The tint is colorAccent only when the
            // default night mode is exactly MODE_NIGHT_YES, so MODE_NIGHT_FOLLOW_SYSTEM gets
            // main_gray even on a dark system.
            case LOCATION:
                return new DoubleProfileItem.Builder()
                        .label(context.getString(R.string.my_location))
                        .infoRes(R.string.loc_info)
                        .infoTitleRes(R.string.location)
                        .action(userInfo != null && userInfo.getLocation() != null && !userInfo.getLocation().equals("") ? userInfo.getLocation() : "")
                        .textSize(18)
                        .allCaps(true)
                        .imgSize(20)
                        .labelfontResId(R.font.book)
                        .textColorId(R.color.light_gray)
                        .tintColorId(AppCompatDelegate.getDefaultNightMode()== AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray)
                        .fontResId(R.font.bold)
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.LOCATION))
                        .imgResource(R.drawable.search)
                        .alignImageRight(false)
                        .secondaryLabel(context.getString(R.string.neww))
                        .build();
            // Fixed "change" action text with no secondary click handler; the primary click
            // reports PASSWORD.
            case PASSWORD:
                return new DoubleProfileItem.Builder()
                        .label(context.getString(R.string.password))
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.PASSWORD))
                        .action(context.getString(R.string.change))
                        .allCaps(true)
                        .textColorId(R.color.light_gray)
                        .textSize(15)
                        .alignImageRight(true)
                        .labelfontResId(R.font.book)
                        .secondaryOnClickAction(null)
                        .fontResId(R.font.book)
                        .build();
            case AVATAR:
                return new AvatarProfileItem.Builder()
                        .label(context.getString(R.string.create))
                        .imageUri(userInfo.getProfilePhoto())
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.AVATAR))
                        .build();
            // The action shows the email straight from the snapshot, with no null check here;
            // updateItem does check for null.
            case EMAIL:
                return new DoubleProfileItem.Builder()
                        .label(context.getString(R.string.email))
                        .action(userInfo.getEmail())
                        .onClickAction(view -> callback.onActionClicked(ProfileItem.EMAIL))
                        .textSize(15)
                        .secondaryOnClickAction(null)
                        .alignImageRight(true)
                        .labelfontResId(R.font.book)
                        .textColorId(R.color.light_gray)
                        .fontResId(R.font.book)
                        .build();
            // Two handlers on one row: the primary click goes to onTutorialClicked, the secondary
            // to onDoneClicked. The label text color follows the night-mode check used for
            // LOCATION's tint.
            case HEADER:
                return new DoubleProfileItem.Builder()
                        .label(context.getString(R.string.done))
                        .textColorId(AppCompatDelegate.getDefaultNightMode()== AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray)
                        .imgResource(R.drawable.tutorial_replay_ripple)
                        .onClickAction(view -> callback.onTutorialClicked())
                        .secondaryOnClickAction(view -> callback.onDoneClicked())
                        .tintColorId(R.color.light_gray)
                        .imgSize(40)
                        .allCaps(false)
                        .textSize(15)
                        .alignImageRight(true)
                        .labelfontResId(R.font.bold)

                        .build();
            // Display-only row: both click handlers are null, so the row reports nothing to the
            // callback.
            case FACEBOOK:
                return new DoubleProfileItem.Builder()
                        .label(context.getString(R.string.logged_in_with_fb))
                        .alignImageRight(true)
                        .textColorId(R.color.light_gray)
                        .labelImgResId(R.drawable.fb_logo_blue)
                        .onClickAction(null)
                        .secondaryOnClickAction(null)
                        .tintColorId(-1)
                        .allCaps(false)
                        .textSize(15)
                        .tintColorId(R.color.blue_fb)
                        .alignImageRight(false)
                        .labelfontResId(R.font.book)
                        .build();
            // Callers must handle null for constants this switch does not build.
            default:
                return null;
        }
    }

    /**
     * Updates an item made by createItemFor for the same constant. The casts assume that pairing,
     * so a mismatched item throws ClassCastException. Returns false when nothing was applied:
     * GENDER or LANGUAGE already show the current id, or EMAIL has no value. A constant without a
     * case falls out of the switch and returns true with the item untouched.
     */
    public boolean updateItem(BaseProfileItem item, ProfileItem profileItem, Context context) {
        switch (profileItem) {
            // Labels are resolved again from context, so a locale change shows up. Counts come
            // from userInfo, which is why setUserInfo must run first.
            case SAVED:
                item.setLabel(context.getString(R.string.my_saved_offers));
                ((CounterProfileItem)item).setCount(userInfo.getSavedNum());
                break;
            case FAVOURITE:
                item.setLabel(context.getString(R.string.favorite_shops));
                ((CounterProfileItem)item).setCount(userInfo.getFavNum());
                break;
            case WISHLIST:
                item.setLabel(context.getString(R.string.wishlist));
                ((CounterProfileItem)item).setCount(userInfo.getWishlistNum());
                break;
            case POLICY:
                item.setLabel(context.getString(R.string.privacy_policy));
                break;
            case FEEDBACK:
                item.setLabel(context.getString(R.string.send_feedback));
                break;
            case LOGOUT:
                item.setLabel(context.getString(R.string.logout));
                break;
            case GENDER:
                // Logs at info level every time a gender row is updated.
                Log.i("UPDATE_GENDER","DO");
                SegmentsProfileItem genderItem = (SegmentsProfileItem) item;
                // The early return also skips the label and text refresh. Example: checkedId 1 and
                // genderId 1 returns false with the old strings still in place.
                if (genderItem.checkedId == userInfo.getGenderId()) {
                    return false;
                }
                item.setLabel(context.getString(R.string.gender));
                genderItem.one = context.getString(genderItem.option1);
                genderItem.two = context.getString(genderItem.option2);
                genderItem.three = context.getString(genderItem.option3);
                // A genderId of -1 keeps the previous selection but still refreshes the texts and
                // returns true. Example: checkedId 2, genderId -1 passes the check above, keeps 2
                // and returns true.
                if (userInfo.getGenderId() != -1) {
                    genderItem.checkedId = userInfo.getGenderId();
                }
                break;
            case LANGUAGE:
                SegmentsProfileItem languageItem = (SegmentsProfileItem) item;
                // Unlike GENDER, there is no -1 guard: any differing languageId, -1 included,
                // replaces checkedId.
                if (languageItem.checkedId == userInfo.getLanguageId()) {
                    return false;
                }
                languageItem.one = context.getString(languageItem.option1);
                languageItem.two = context.getString(languageItem.option2);
                languageItem.three = context.getString(languageItem.option3);
                languageItem.checkedId = userInfo.getLanguageId();
                break;
            case THEME:
                item.setLabel(context.getString(R.string.app_theme));
                break;
            // Resets the secondary label and puts the image back on the left on each update.
            // Without a location, this shows a placeholder string rather than createItemFor's
            // empty text.
            case LOCATION:
                item.setLabel(context.getString(R.string.my_location));
                ((DoubleProfileItem)item).setAction
                        (userInfo != null && userInfo.getLocation() != null
                                && !userInfo.getLocation().equals("") ? userInfo.getLocation() : context.getString(R.string.location_unavaiable));
                ((DoubleProfileItem)item).setSecondaryLabel(context.getString(R.string.neww));
                ((DoubleProfileItem)item).setAlignRight(false);
                break;
            // Only the label and action text are rewritten; fonts, color and alignment keep their
            // builder values.
            case PASSWORD:
                item.setLabel(context.getString(R.string.password));
                ((DoubleProfileItem) item).setAction(context.getString(R.string.change));
                break;
            case AVATAR:
                item.setLabel(context.getString(R.string.create));
                break;
            case EMAIL:
                // The break sits inside the null check, so a missing snapshot or email skips the
                // update and returns false.
                if(userInfo != null && userInfo.getEmail() != null ) {
                item.setLabel(context.getString(R.string.email));
                ((DoubleProfileItem) item).setAction(userInfo.getEmail());
                break;
                }
                return false;
            case HEADER:
                // Recomputes the text color from the current default night mode, so a theme switch
                // changes the color. The tint and image stay as built.
                item.setLabel(context.getString(R.string.done));
                ((DoubleProfileItem) item).setTextColorId(AppCompatDelegate.getDefaultNightMode()== AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray);
                break;
            case FACEBOOK:
                item.setLabel(context.getString(R.string.logged_in_with_fb));
                break;
        }
        // Reached by every case that breaks, and by constants with no case.
        return true;
    }
}
