/*
 * Connects the views of the profile screen's layout to fields of ProfileActivity and later
 * releases them. The constructor looks up each view by its resource id under a root view, checks
 * its type, and writes it straight into the activity's field, so those fields must stay
 * non-private and in the same package. unbind() reverses this by nulling the same fields and
 * dropping its own reference to the activity, which also marks the binding as spent. Construction
 * has to happen after the activity's layout is in place, and unbind may run only once per
 * instance.
 */
package com.qualador.spot.ui.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualador.spot.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set in the constructor and cleared by unbind, where a null value signals
   * that the bindings were already released.
   */
  private ProfileActivity target;

  /**
   * Uses the window's decor view as the search root, so every id below is looked up across the
   * whole window; the activity's content must already be set or the required lookups fail.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any root view that contains all of the listed ids can be passed here, for example an inflated
   * layout view instead of the window.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    // Stored before the lookups so that unbind later knows which activity's fields to clear.
    this.target = target;

    // Each lookup throws when the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that error message, so it should match the field being
    // assigned.
    target.location = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'location'", TextView.class);
    target.favProgress = Utils.findRequiredViewAsType(source, R.id.progress_fav, "field 'favProgress'", ProgressBar.class);
    target.wishlistProgress = Utils.findRequiredViewAsType(source, R.id.progress_wishlist, "field 'wishlistProgress'", ProgressBar.class);
    target.neww = Utils.findRequiredViewAsType(source, R.id.neww, "field 'neww'", TextView.class);
    target.favInfo = Utils.findRequiredViewAsType(source, R.id.info_fav, "field 'favInfo'", ImageView.class);
    target.locationInfo = Utils.findRequiredViewAsType(source, R.id.info_location, "field 'locationInfo'", ImageView.class);
    target.genderInfo = Utils.findRequiredViewAsType(source, R.id.info_gender, "field 'genderInfo'", ImageView.class);
    target.langInfo = Utils.findRequiredViewAsType(source, R.id.info_lang, "field 'langInfo'", ImageView.class);
    target.savedInfo = Utils.findRequiredViewAsType(source, R.id.info_saved, "field 'savedInfo'", ImageView.class);
    target.wishlistInfo = Utils.findRequiredViewAsType(source, R.id.info_wishlist, "field 'wishlistInfo'", ImageView.class);
    target.logOut = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logOut'", RelativeLayout.class);
    target.privacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacy_policy, "field 'privacyPolicy'", RelativeLayout.class);
    target.sendFeedback = Utils.findRequiredViewAsType(source, R.id.send_feedback, "field 'sendFeedback'", RelativeLayout.class);
    target.locationContainer = Utils.findRequiredViewAsType(source, R.id.location_container, "field 'locationContainer'", RelativeLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextView.class);
    // gender and language use SegmentedGroup from the segmented-control library, so the layout
    // views with these ids must be that class or a subclass of it.
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", SegmentedGroup.class);
    target.language = Utils.findRequiredViewAsType(source, R.id.language_segmented, "field 'language'", SegmentedGroup.class);
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.switch_theme, "field 'toggleButton'", ToggleButton.class);
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.createAccount = Utils.findRequiredViewAsType(source, R.id.create_account, "field 'createAccount'", LinearLayout.class);
    target.profilePhoto = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'profilePhoto'", ImageView.class);
    target.profilePhotoChange = Utils.findRequiredViewAsType(source, R.id.profile_photo_change, "field 'profilePhotoChange'", ImageView.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.emailContainer, "field 'emailContainer'", RelativeLayout.class);
    target.passContainer = Utils.findRequiredViewAsType(source, R.id.passContainer, "field 'passContainer'", RelativeLayout.class);
    target.favShops = Utils.findRequiredViewAsType(source, R.id.fav_shops, "field 'favShops'", TextView.class);
    target.savedOffers = Utils.findRequiredViewAsType(source, R.id.saved_offers, "field 'savedOffers'", TextView.class);
    target.wishlist = Utils.findRequiredViewAsType(source, R.id.wishlist, "field 'wishlist'", TextView.class);
    target.savedImg = Utils.findRequiredViewAsType(source, R.id.saved_img, "field 'savedImg'", ImageView.class);
    target.wishlistImg = Utils.findRequiredViewAsType(source, R.id.wishlist_img, "field 'wishlistImg'", ImageView.class);
    target.favImg = Utils.findRequiredViewAsType(source, R.id.fav_img, "field 'favImg'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    // Counter views come in pairs, a RelativeLayout container and a TextView for the number, for
    // favourites, saved offers and wishlist.
    target.favNumContainer = Utils.findRequiredViewAsType(source, R.id.favorite_num, "field 'favNumContainer'", RelativeLayout.class);
    target.favouriteNum = Utils.findRequiredViewAsType(source, R.id.favorite_num_text, "field 'favouriteNum'", TextView.class);
    target.savedOffersNumContainer = Utils.findRequiredViewAsType(source, R.id.saved_offers_num, "field 'savedOffersNumContainer'", RelativeLayout.class);
    target.savedOffersNum = Utils.findRequiredViewAsType(source, R.id.saved_offers_num_text, "field 'savedOffersNum'", TextView.class);
    target.wishlistNumContainer = Utils.findRequiredViewAsType(source, R.id.wishlist_num, "field 'wishlistNumContainer'", RelativeLayout.class);
    target.wishlistNum = Utils.findRequiredViewAsType(source, R.id.wishlist_num_text, "field 'wishlistNum'", TextView.class);
    target.savedOffersContainer = Utils.findRequiredViewAsType(source, R.id.saved_offers_container, "field 'savedOffersContainer'", RelativeLayout.class);
    // The id differs in spelling from the field name, and the lookup needs it exactly as the
    // layout declares it.
    target.favShopsContainer = Utils.findRequiredViewAsType(source, R.id.favrorite_shops_container, "field 'favShopsContainer'", RelativeLayout.class);
    target.wishlistContainer = Utils.findRequiredViewAsType(source, R.id.wishlist_container, "field 'wishlistContainer'", RelativeLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.playTutorial = Utils.findRequiredViewAsType(source, R.id.play_tutorial, "field 'playTutorial'", ImageView.class);
    target.errorLabel = Utils.findRequiredViewAsType(source, R.id.error_label, "field 'errorLabel'", LinearLayout.class);
    target.offlineFav = Utils.findRequiredViewAsType(source, R.id.offline_fav, "field 'offlineFav'", ImageView.class);
    target.offlineSaved = Utils.findRequiredViewAsType(source, R.id.offline_saved, "field 'offlineSaved'", ImageView.class);
    target.offlineWishlist = Utils.findRequiredViewAsType(source, R.id.offline_wishlist, "field 'offlineWishlist'", ImageView.class);
  }

  /**
   * Nulls every field the constructor assigned, so the activity no longer holds references to its
   * views after they are torn down.
   */
  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A second call finds target null and throws, so each binding may be unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields so this binding no longer references the activity.
    this.target = null;

    // Keep this list in step with the constructor: a field bound there but missing here keeps its
    // view alive after unbinding.
    target.location = null;
    target.favProgress = null;
    target.wishlistProgress = null;
    target.neww = null;
    target.favInfo = null;
    target.locationInfo = null;
    target.genderInfo = null;
    target.langInfo = null;
    target.savedInfo = null;
    target.wishlistInfo = null;
    target.logOut = null;
    target.privacyPolicy = null;
    target.sendFeedback = null;
    target.locationContainer = null;
    target.password = null;
    target.gender = null;
    target.language = null;
    target.toggleButton = null;
    target.done = null;
    target.createAccount = null;
    target.profilePhoto = null;
    target.profilePhotoChange = null;
    target.emailContainer = null;
    target.passContainer = null;
    target.favShops = null;
    target.savedOffers = null;
    target.wishlist = null;
    target.savedImg = null;
    target.wishlistImg = null;
    target.favImg = null;
    target.root = null;
    target.favNumContainer = null;
    target.favouriteNum = null;
    target.savedOffersNumContainer = null;
    target.savedOffersNum = null;
    target.wishlistNumContainer = null;
    target.wishlistNum = null;
    target.savedOffersContainer = null;
    target.favShopsContainer = null;
    target.wishlistContainer = null;
    target.email = null;
    target.scrollView = null;
    target.playTutorial = null;
    target.errorLabel = null;
    target.offlineFav = null;
    target.offlineSaved = null;
    target.offlineWishlist = null;
  }
}
