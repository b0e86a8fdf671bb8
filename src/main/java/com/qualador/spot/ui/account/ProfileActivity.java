/*
 * Runs the profile and settings screen: account rows, profile photo, language, gender filter,
 * city, theme, and badges for favourite shops, wishlist and saved offers. onCreate binds the
 * views, applies the stored language to the resources, attaches listeners and observes the
 * ProfileViewModel's user-info and login-state LiveData, which switch between the logged-in and
 * guest layouts. onResume subscribes to the three badge counts. Picked images, crop results and
 * the chosen city come back through onActivityResult; a new city triggers reloads and a
 * CityChangedEvent. The fields city, checkedGender, userGender, localizedContext and
 * shouldShowLoading carry state between these callbacks, so their reset points matter when
 * changing any one of them.
 */
package com.qualador.spot.ui.account;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualador.spot.R;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.City;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.data.model.eventbus.CityChangedEvent;
import com.qualador.spot.data.model.eventbus.InternetConnected;
import com.qualador.spot.data.model.eventbus.NoInternetEvent;
import com.qualador.spot.data.model.eventbus.TutorialFinished;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.fav_shops.AddItemActivity;
import com.qualador.spot.ui.fav_shops.FavoriteShopsActivity;
import com.qualador.spot.ui.fav_shops.SingleShopActivity;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.privacy.PrivacyPolicyActivity;
import com.qualador.spot.ui.wishlist.MyWishlistActivity;
import com.qualador.spot.utils.DialogUtils;
import com.qualador.spot.utils.TutorialManager;
import com.qualador.spot.utils.enums.LoginMethod;
import com.qualador.spot.utils.enums.SelectableItemType;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.PermissionUtils;

public class ProfileActivity extends BaseActivity {

    /**
     * Obtained in onCreate from the ViewModelFactory singleton before the layout is set;
     * startLoginActivity asks that same factory to reset its cached view models.
     */
    ProfileViewModel viewModel;
    /**
     * Every string and font lookup on this screen goes through this context, so it must be set in
     * onCreate before any listener or observer reads it; updateTextWithNewLocale replaces it when
     * the language changes.
     */
    Context localizedContext;

    @BindView(R.id.neww)
    TextView neww;

    @BindView(R.id.play_tutorial)
    ImageView playTutorial;

    @BindView(R.id.error_label)
    LinearLayout errorLabel;
    /**
     * Set while the no-internet banner is showing so repeated NoInternetEvents do not post extra
     * hide timers; cleared by the delayed hide.
     */
    private boolean isErrorVisible = false;

    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.create_account)
    LinearLayout createAccount;

    @BindView(R.id.profile_photo)
    ImageView profilePhoto;
    @BindView(R.id.profile_photo_change)
    ImageView profilePhotoChange;

    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.emailContainer)
    RelativeLayout emailContainer;

    @BindView(R.id.gender)
    SegmentedGroup gender;

    @BindView(R.id.language_segmented)
    SegmentedGroup language;

    @BindView(R.id.password)
    TextView password;
    @BindView(R.id.passContainer)
    RelativeLayout passContainer;

    @BindView(R.id.location_text)
    TextView location;
    @BindView(R.id.location_container)
    RelativeLayout locationContainer;

    @BindView(R.id.send_feedback)
    RelativeLayout sendFeedback;

    @BindView(R.id.privacy_policy)
    RelativeLayout privacyPolicy;

    @BindView(R.id.logout)
    RelativeLayout logOut;

    @BindView(R.id.switch_theme)
    ToggleButton toggleButton;

    @BindView(R.id.info_location)
    ImageView locationInfo;
    @BindView(R.id.info_lang)
    ImageView langInfo;
    @BindView(R.id.info_gender)
    ImageView genderInfo;
    @BindView(R.id.info_fav)
    ImageView favInfo;
    @BindView(R.id.info_wishlist)
    ImageView wishlistInfo;
    @BindView(R.id.info_saved)
    ImageView savedInfo;

    @BindView(R.id.fav_shops)
    TextView favShops;
    @BindView(R.id.fav_img)
    ImageView favImg;
    @BindView(R.id.wishlist_num)
    RelativeLayout wishlistNumContainer;
    @BindView(R.id.wishlist_num_text)
    TextView wishlistNum;
    @BindView(R.id.offline_wishlist)
    ImageView offlineWishlist;
    @BindView(R.id.progress_wishlist)
    ProgressBar wishlistProgress;

    @BindView(R.id.saved_offers)
    TextView savedOffers;
    @BindView(R.id.saved_img)
    ImageView savedImg;
    @BindView(R.id.saved_offers_container)
    RelativeLayout savedOffersContainer;

    @BindView(R.id.wishlist_container)
    RelativeLayout wishlistContainer;
    @BindView(R.id.wishlist_img)
    ImageView wishlistImg;
    @BindView(R.id.wishlist)
    TextView wishlist;

    @BindView(R.id.favrorite_shops_container)
    RelativeLayout favShopsContainer;

    /**
     * True while the photo-change overlay is visible after tapping the photo; a scroll touch, a
     * back press or a successful crop hides the overlay and clears the flag.
     */
    private boolean uploadShown = false;

    @BindView(R.id.favorite_num)
    RelativeLayout favNumContainer;
    @BindView(R.id.favorite_num_text)
    TextView favouriteNum;
    @BindView(R.id.saved_offers_num)
    RelativeLayout savedOffersNumContainer;
    @BindView(R.id.saved_offers_num_text)
    TextView savedOffersNum;

    @BindView(R.id.offline_saved)
    ImageView offlineSaved;

    @BindView(R.id.offline_fav)
    ImageView offlineFav;
    @BindView(R.id.progress_fav)
    ProgressBar favProgress;

    /**
     * Boxed so that null marks "no login state seen yet", which forces the first emission of the
     * login-state observer to lay out the screen.
     */
    private Boolean isLoggedIn = null;
    /**
     * Last gender applied from user info. An empty value makes the next user-info emission
     * re-apply the server gender, which is why onPause resets it to empty; a null value skips that
     * step until the next reset.
     */
    private String userGender = "";
    /**
     * Radio id accepted as the current gender choice; -1 until the first check is recorded, and
     * the gender listener falls back to it when there is no network.
     */
    private int checkedGender = -1;
    private FusedLocationProviderClient locationProviderClient;
    /**
     * Created by initLocationCallback and passed to requestLocationUpdates in the user-info
     * observer, so it must be built before that request.
     */
    private LocationCallback locationCallback;
    /**
     * Taken from user info and sent as a string in the "username" extra when opening saved offers.
     */
    private int userId;
    private String username;
    /**
     * Current city name. A value from the intent extra or the city picker takes priority over the
     * server city in the user-info observer; while it is empty, a language change resets the
     * location text to the unavailable message.
     */
    private String city = "";

    /**
     * Lets internetConnected run its reloads only on the first connection event received by this
     * activity instance.
     */
    private boolean first = true;

    /**
     * Order matters here: the view model exists and the layout is set before ButterKnife binds the
     * fields, and the locale is applied and localizedContext built before any listener or observer
     * can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(ProfileViewModel.class);
        setContentView(R.layout.activity_profile);

        //Check if user logged in
        checkLoggedIn();

        // Stored language code; the switch below handles "en", "mk" and "sq", and any other code
        // leaves no language button checked.
        String lang = viewModel.getLanguage();

        // A city passed by the caller is kept in the field so the user-info observer shows it
        // instead of the server city.
        if (getIntent().getStringExtra("city") != null) {
            city = getIntent().getStringExtra("city");
        }

        // Fills every @BindView field; all view access below depends on this call having run after
        // setContentView.
        ButterKnife.bind(this);

        final Configuration conf = new Configuration();
        // Applies the stored language as the default locale and to both the activity and
        // base-context resources, so getString calls anywhere on this screen return the chosen
        // language.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conff = res.getConfiguration();
        conff.setLocale(myLocale);
        res.updateConfiguration(conff, dm);
        getBaseContext().getResources().updateConfiguration(conff, getBaseContext().getResources().getDisplayMetrics());
        localizedContext = createConfigurationContext(conf);

        // Checks and bolds the saved language button. The language listener is attached further
        // down, so this initial check does not call setLanguage or relabel the screen.
        switch (lang) {
            case "en":
                language.check(R.id.eng);
                ((RadioButton) findViewById(R.id.eng)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.bold));
                break;
            case "mk":
                language.check(R.id.mkd);
                ((RadioButton) findViewById(R.id.mkd)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.bold));
                break;
            case "sq":
                language.check(R.id.alb);
                ((RadioButton) findViewById(R.id.alb)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.bold));
                break;
        }

        locationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // A LOCATION extra is shown as a found location (18sp, accent in night mode, main gray
        // otherwise); without it the unavailable string is shown smaller (12sp) in light gray
        // until a city arrives from elsewhere.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("LOCATION") != null) {
            location.setText(getIntent().getStringExtra("LOCATION"));
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                location.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                location.setTextColor(getResources().getColor(R.color.main_gray));
            }
            location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        } else {
            location.setText(localizedContext.getResources().getString(R.string.location_unavaiable));
            location.setTextColor(getResources().getColor(R.color.light_gray));
            location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        //Load profile photo from saved url
        Uri uri = viewModel.getProfilePhoto();
        // With no saved photo Uri the default account icon is shown; otherwise Glide loads the
        // saved image with a circle crop.
        if (uri == null) {
            profilePhoto.setImageDrawable(getResources().getDrawable(R.drawable.account_icon));
        } else {
            Glide.with(this).load(uri).apply(RequestOptions.circleCropTransform()).into(profilePhoto);
        }

        //onclick listener
        profilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the change overlay, then opens the picker directly below API 23; on API 23
                // and above it first checks READ_EXTERNAL_STORAGE and, if missing, requests it
                // with code 454, which onRequestPermissionsResult matches to open the picker after
                // a grant.
                uploadShown = true;
                profilePhotoChange.setVisibility(View.VISIBLE);
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    if (PermissionUtils.hasSelfPermissions(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        selectProfilePhoto();
                    } else {
                        String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permission, 454);
                    }
                } else {
                    selectProfilePhoto();
                }
            }
        });

        // Any touch on the scroll view hides the photo overlay; returning false leaves the touch
        // for the scroll view to handle normally.
        scrollView.setOnTouchListener((v, event) -> {
            if (uploadShown) {
                profilePhotoChange.setVisibility(View.GONE);
                uploadShown = false;
            }
            return false;
        });

        setListeners();

        playTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to MainActivity with the TUTORIAL and STARTED_FROM_ACTIVITY extras;
                // CLEAR_TOP drops activities above an existing MainActivity, and the seen flag is
                // cleared first so the tutorial plays again.
                Intent i = new Intent(ProfileActivity.this, MainActivity.class);
                i.putExtra("TUTORIAL", true);
                i.putExtra("STARTED_FROM_ACTIVITY", true);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewModel.setSeenTutorial(false);
                startActivity(i);
            }
        });

        gender.setOnCheckedChangeListener((group, checkedId) -> {
            // A guest who picks a gender is sent to login and the selection is cleared; a cleared
            // group reports -1, so the != -1 test keeps that second callback out of this branch.
            if (!checkLoggedIn() && group.getCheckedRadioButtonId() != -1) {
                startLoginActivity(false);
                gender.check(-1);
            } else {
                // The first recorded check only seeds checkedGender. Example: server data checks
                // men while checkedGender is -1, so checkedGender becomes men, the comparison
                // below finds them equal, and no changeGender request is sent.
                if (checkedGender == -1) {
                    checkedGender = group.getCheckedRadioButtonId();
                }

                // Online, only a selection that differs from checkedGender reaches the server:
                // with men recorded, tapping women calls changeGender("women") and redoes the
                // labels and fonts.
                if (isNetworkConnected()) {
                    //Change gender
                    if (checkedGender != group.getCheckedRadioButtonId()) {
                        Log.i("GENDER_CHECKED", "DIFFERENT");
                        checkedGender = group.getCheckedRadioButtonId();
                        switch (group.getCheckedRadioButtonId()) {
                            case R.id.men:
                                viewModel.changeGender("men");
                                Log.i("GENDER", "M");
                                break;
                            case R.id.women:
                                viewModel.changeGender("women");
                                Log.i("GENDER", "W");
                                break;
                            case R.id.all:
                                viewModel.changeGender("all");
                                Log.i("GENDER", "ALL");
                                break;
                        }

                        //change text style
                        handleGenderTypeface();

                    }

                } else {
                    Log.i("GENDER_ELSE", String.valueOf(checkedGender));
                    // Offline, the group is put back to the last accepted selection, so the
                    // visible choice never drifts from what was saved.
                    gender.check(checkedGender);
                }
            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginActivity(false);
            }
        });

        // Puts the book font on all three language buttons and bold on the checked one, maps the
        // checked id to a code, stores it, applies the locale to the resources and then relabels
        // the screen.
        language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ((RadioButton) findViewById(R.id.mkd)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.book));
                ((RadioButton) findViewById(R.id.eng)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.book));
                ((RadioButton) findViewById(R.id.alb)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.book));
                ((RadioButton) findViewById(group.getCheckedRadioButtonId())).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.bold));

                // Falls back to "en" if the checked id matches none of the three buttons.
                String language = "en";

                // Reads the field through ProfileActivity.this because the local String declared
                // just above shadows the name.
                switch (ProfileActivity.this.language.getCheckedRadioButtonId()) {
                    case R.id.eng:
                        language = "en";
                        break;

                    case R.id.mkd:
                        language = "mk";
                        break;

                    case R.id.alb:
                        language = "sq";
                        break;
                }

                viewModel.setLanguage(language);

                // Same locale update as in onCreate; it must run before updateTextWithNewLocale so
                // the new configuration carries the chosen locale.
                Locale myLocale = new Locale(language);
                Locale.setDefault(myLocale);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.setLocale(myLocale);
                res.updateConfiguration(conf, dm);

                getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());

                updateTextWithNewLocale(conf);
            }
        });

        // Runs on each user-info emission: fills the email, re-applies the server gender when
        // needed, chooses the city source and records the email and id for later clicks.
        viewModel.getUserInfo().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                if (userInfo == null) {
                    return; // the map's clearUserInfo() on its destroy
                }
                if (userInfo.getEmail() != null) {
                    email.setText(userInfo.getEmail());
                }

                // Re-applies the gender only when userGender is empty or differs from the server
                // value. "men"/"male" check men, "women"/"female" check women, and any other
                // non-null value checks all. saveGender stores the raw server string; a null
                // server gender makes later emissions skip this block until onPause.
                if (userGender != null && ((userGender.equals("") || !userGender.equals(userInfo.getGender())))) {
                    userGender = userInfo.getGender();
                    viewModel.saveGender(userInfo.getGender());
                    if (userGender != null) {
                        if (userGender.equals("men") || userGender.equals("male")) {
                            gender.check(R.id.men);
                            Log.i("GENDER_SERVER", "M");
                        } else if (userGender.equals("women") || userGender.equals("female")) {
                            gender.check(R.id.women);
                            Log.i("GENDER_SERVER", "W");
                        } else {
                            Log.i("GENDER_SERVER", "ALL");
                            gender.check(R.id.all);
                        }
                    }
                }

                // City precedence: a city already in the field, then the server city, then a
                // single high-accuracy location fix if fine location permission is held; with none
                // of these the location text keeps what onCreate set.
                if (city != null && !city.equals("")) {
                    setLocation(city);
                } else if (userInfo.getCity() != null && !userInfo.getCity().equals("")) {
                    setLocation(userInfo.getCity());
                } else if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    initLocationCallback();
                    // setNumUpdates(1) makes this a one-off fix, and the main looper delivers the
                    // callback on the UI thread so it can update the location view.
                    locationProviderClient.requestLocationUpdates(LocationRequest.create()
                            .setNumUpdates(1)
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), locationCallback, Looper.getMainLooper());
                }

                // Stored for later use: userId goes into the saved-offers intent.
                username = userInfo.getEmail();
                userId = userInfo.getId();

            }
        });


        // Re-lays out only on the first emission or when the value differs from the last one seen.
        viewModel.isLoggedIn().observe(this, aBoolean -> {
            if (isLoggedIn == null || isLoggedIn != aBoolean) {
                isLoggedIn = aBoolean;
                // Logged-in layout: hides create-account and shows the photo and email. The
                // password row is only for EMAIL logins; other login methods also hide the email
                // row and the first two separators.
                if (isLoggedIn) {
                    createAccount.setVisibility(View.GONE);
                    profilePhoto.setVisibility(View.VISIBLE);
                    emailContainer.setVisibility(View.VISIBLE);
                    if (viewModel.getLoginMethod() == LoginMethod.EMAIL) {
                        findViewById(R.id.line1).setVisibility(View.VISIBLE);
                        passContainer.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.line1).setVisibility(View.GONE);
                        findViewById(R.id.line2).setVisibility(View.GONE);
                        emailContainer.setVisibility(View.GONE);
                        passContainer.setVisibility(View.GONE);
                    }
                    // Both theme branches enable the gender buttons, show logout and tint the info
                    // icons light gray; they differ only in the text, icon and gender border
                    // colours (accent in night mode, main gray otherwise).
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                        favShops.setTextColor(getResources().getColor(R.color.colorAccent));
                        wishlist.setTextColor(getResources().getColor(R.color.colorAccent));
                        savedOffers.setTextColor(getResources().getColor(R.color.colorAccent));
                        logOut.setVisibility(View.VISIBLE);
                        favImg.setColorFilter(getResources().getColor(R.color.colorAccent));
                        savedImg.setColorFilter(getResources().getColor(R.color.colorAccent));
                        wishlistImg.setColorFilter(getResources().getColor(R.color.colorAccent));
                        gender.setEnabled(true);
                        gender.setTintColor(getResources().getColor(R.color.colorAccent));
                        gender.setmBorderColor(getResources().getColor(R.color.colorAccent));
                        handleGenderTypeface();

                        findViewById(R.id.all).setEnabled(true);
                        findViewById(R.id.women).setEnabled(true);
                        findViewById(R.id.men).setEnabled(true);
                        savedInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        wishlistInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        locationInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        langInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        genderInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        favInfo.setColorFilter(getResources().getColor(R.color.light_gray));

                    } else {
                        favShops.setTextColor(getResources().getColor(R.color.main_gray));
                        wishlist.setTextColor(getResources().getColor(R.color.main_gray));
                        savedOffers.setTextColor(getResources().getColor(R.color.main_gray));
                        logOut.setVisibility(View.VISIBLE);
                        favImg.setColorFilter(getResources().getColor(R.color.main_gray));
                        savedImg.setColorFilter(getResources().getColor(R.color.main_gray));
                        wishlistImg.setColorFilter(getResources().getColor(R.color.main_gray));
                        gender.setEnabled(true);
                        gender.setTintColor(getResources().getColor(R.color.colorAccent));
                        gender.setmBorderColor(getResources().getColor(R.color.main_gray));
                        handleGenderTypeface();

                        findViewById(R.id.all).setEnabled(true);
                        findViewById(R.id.women).setEnabled(true);
                        findViewById(R.id.men).setEnabled(true);
                        savedInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        wishlistInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        locationInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        langInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        genderInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                        favInfo.setColorFilter(getResources().getColor(R.color.light_gray));
                    }

                    findViewById(R.id.line3).setVisibility(View.VISIBLE);
                    findViewById(R.id.line4).setVisibility(View.VISIBLE);
                    sendFeedback.setVisibility(View.VISIBLE);

                    // Favourite-shop counts of -1 or -2 trigger a reload, posted to the main
                    // thread's queue so it runs after this observer returns; any other value keeps
                    // the count already loaded.
                    if (viewModel.getFavShopsOffersNum().getValue() == -1 || viewModel.getFavShopsOffersNum().getValue() == -2) {
                        Log.i("GET_FAV_SHOPS", "507");
                        new Handler().post(() -> {
                            viewModel.loadFavShops();
                        });
                    }

                    // Same reload rule for the wishlist count: only -1 or -2 trigger getWishlist.
                    if (viewModel.getWishlistOffersNum().getValue() == -1 || viewModel.getWishlistOffersNum().getValue() == -2) {
                        new Handler().post(() -> {
                            viewModel.getWishlist();
                        });
                    }

                } else {
                    // Guest layout: hides the photo, personal rows, separators, feedback, logout
                    // and all three count badges, and grays out the list texts while the info
                    // icons get a contrasting tint.
                    createAccount.setVisibility(View.VISIBLE);
                    profilePhoto.setVisibility(View.GONE);
                    profilePhotoChange.setVisibility(View.GONE);
                    emailContainer.setVisibility(View.GONE);
                    passContainer.setVisibility(View.GONE);
                    if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                        favShops.setTextColor(getResources().getColor(R.color.light_gray));
                        wishlist.setTextColor(getResources().getColor(R.color.light_gray));
                        savedOffers.setTextColor(getResources().getColor(R.color.light_gray));
                        logOut.setVisibility(View.GONE);
                        favImg.setColorFilter(getResources().getColor(R.color.light_gray));
                        savedImg.setColorFilter(getResources().getColor(R.color.light_gray));
                        wishlistImg.setColorFilter(getResources().getColor(R.color.light_gray));
                        gender.setmBorderColor(getResources().getColor(R.color.light_gray));
                        savedInfo.setColorFilter(getResources().getColor(R.color.colorAccent));
                        wishlistInfo.setColorFilter(getResources().getColor(R.color.colorAccent));
                        locationInfo.setColorFilter(getResources().getColor(R.color.colorAccent));
                        langInfo.setColorFilter(getResources().getColor(R.color.colorAccent));
                        genderInfo.setColorFilter(getResources().getColor(R.color.colorAccent));
                        favInfo.setColorFilter(getResources().getColor(R.color.colorAccent));
                    } else {
                        favShops.setTextColor(getResources().getColor(R.color.light_gray));
                        wishlist.setTextColor(getResources().getColor(R.color.light_gray));
                        savedOffers.setTextColor(getResources().getColor(R.color.light_gray));
                        logOut.setVisibility(View.GONE);
                        favImg.setColorFilter(getResources().getColor(R.color.light_gray));
                        savedImg.setColorFilter(getResources().getColor(R.color.light_gray));
                        wishlistImg.setColorFilter(getResources().getColor(R.color.light_gray));
                        gender.setmBorderColor(getResources().getColor(R.color.light_gray));
                        savedInfo.setColorFilter(getResources().getColor(R.color.main_gray));
                        wishlistInfo.setColorFilter(getResources().getColor(R.color.main_gray));
                        locationInfo.setColorFilter(getResources().getColor(R.color.main_gray));
                        langInfo.setColorFilter(getResources().getColor(R.color.main_gray));
                        genderInfo.setColorFilter(getResources().getColor(R.color.main_gray));
                        favInfo.setColorFilter(getResources().getColor(R.color.main_gray));
                    }
                    findViewById(R.id.line1).setVisibility(View.GONE);
                    findViewById(R.id.line2).setVisibility(View.GONE);
                    findViewById(R.id.line3).setVisibility(View.GONE);
                    findViewById(R.id.line4).setVisibility(View.GONE);
                    sendFeedback.setVisibility(View.GONE);
                    wishlistNumContainer.setVisibility(View.GONE);
                    favNumContainer.setVisibility(View.GONE);
                    savedOffersNumContainer.setVisibility(View.GONE);
                    savedOffersNumContainer.setBackground(null);
                }

                // The three container listeners are attached again on each state change; each one
                // re-checks login at click time, so a guest is always routed to login.
                favShopsContainer.setOnClickListener(v -> {
                    if (!checkLoggedIn()) {
                        startLoginActivity(false);
                    } else {
                        // Opens favourite shops only when no load spinner is showing, and clears
                        // shouldShowLoading so later -3 counts hide the badge instead of showing
                        // the spinner.
                        if (favProgress.getVisibility() != View.VISIBLE) {
                            shouldShowLoading = false;
                            startActivity(new Intent(localizedContext, FavoriteShopsActivity.class));
                        }
                    }
                });

                wishlistContainer.setOnClickListener(v -> {
                    if (!checkLoggedIn()) {
                        startLoginActivity(false);
                    } else {
                        // Opens the wishlist only when its spinner is not showing; unlike
                        // favourites, shouldShowLoading is left as is.
                        if (wishlistProgress.getVisibility() != View.VISIBLE) {
                            startActivity(new Intent(ProfileActivity.this, MyWishlistActivity.class));
                        }
                    }
                });

                savedOffersContainer.setOnClickListener(v -> {
                    if (!checkLoggedIn()) {
                        startLoginActivity(false);
                    } else {
                        // Saved offers open in SingleShopActivity, with the numeric user id passed
                        // as a string under the "username" key.
                        Intent i = new Intent(ProfileActivity.this, SingleShopActivity.class);
                        i.putExtra("username", String.valueOf(userId));
                        startActivity(i);
                    }
                });

                // Only EMAIL logins make the email row clickable for changing the address.
                if (viewModel.getLoginMethod() == LoginMethod.EMAIL) {
                    email.setOnClickListener(new ChangeEmailClickListener(this));
                }
            }
        });

        // Starts the tutorial over the content view when it has not been seen; onTutorialFinished
        // marks it as seen.
        if (!viewModel.hasSeenTutorial()) {
            TutorialManager tutorialManager = new TutorialManager(getWindow().getDecorView()
                    .findViewById(android.R.id.content),
                    null,
                    localizedContext,
                    false,
                    viewModel.getApiFormatLanguage());
            tutorialManager.startTutorial();
        }

    }

    @Subscribe
    public void noInternet(NoInternetEvent event) {
        if (!isErrorVisible) {
            errorLabel.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (errorLabel != null) {
                        errorLabel.setVisibility(View.GONE);
                        isErrorVisible = false;
                    }
                }
            }, 4000);
            isErrorVisible = true;
        }
    }


    /**
     * The did_redirect_to_login extra is the inverse of finish, so it is true when this screen
     * stays behind the login screen. The factory's view models are reset so screens opened later
     * get fresh instances; finish=true also closes every activity of this affinity. Every call in
     * this class passes false.
     */
    final void startLoginActivity(boolean finish) {
        Intent intent = new Intent(localizedContext, LoginActivity.class);
        intent.putExtra("did_redirect_to_login", !finish);
        startActivity(intent);
        ViewModelFactory.getInstance().resetViewModelInstances();
        if (finish) {
            finishAffinity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkLoggedIn()) {
            // Hides the saved-offers badge until its observer reports a value.
            offlineSaved.setVisibility(View.GONE);
            savedOffersNumContainer.setVisibility(View.GONE);
            viewModel.getRedSavedOffersNum().observe(this, savedNum -> {
                // Example: 3 shows "3" on the red marker. Values other than positive or -2 make
                // the container INVISIBLE, which keeps its space, while the other two badges use
                // GONE.
                if (savedNum > 0) {
                    savedOffersNum.setVisibility(View.VISIBLE);
                    savedOffersNum.setText(String.valueOf(savedNum));
                    savedOffersNumContainer.setVisibility(View.VISIBLE);
                    offlineSaved.setVisibility(View.GONE);
                    savedOffersNumContainer.setBackground(getResources().getDrawable(R.drawable.red_marker));
                } else if (savedNum == -2) {
                    savedOffersNum.setVisibility(View.GONE);
                    offlineSaved.setVisibility(View.VISIBLE);
                    savedOffersNumContainer.setVisibility(View.VISIBLE);
                    savedOffersNumContainer.setBackground(getResources().getDrawable(R.drawable.gray_marker));
                } else {
                    savedOffersNumContainer.setVisibility(View.INVISIBLE);
                }
            });

            viewModel.getFavShopsOffersNum().observe(this, num -> {
                // Example: 5 shows "5" on the green marker with the spinner hidden. -3 shows only
                // the spinner, and only while shouldShowLoading is true; any other value hides the
                // badge, the offline icon and the spinner.
                if (num > 0) {
                    favouriteNum.setVisibility(View.VISIBLE);
                    favouriteNum.setText(String.valueOf(num));
                    offlineFav.setVisibility(View.GONE);
                    favProgress.setVisibility(View.GONE);
                    favNumContainer.setVisibility(View.VISIBLE);
                    favNumContainer.setBackground(getResources().getDrawable(R.drawable.green_marker));
                } else if (num == -2) {
                    favouriteNum.setVisibility(View.GONE);
                    offlineFav.setVisibility(View.VISIBLE);
                    favNumContainer.setVisibility(View.VISIBLE);
                    favProgress.setVisibility(View.GONE);
                    favNumContainer.setBackground(getResources().getDrawable(R.drawable.gray_marker));
                } else if (num == -3 && shouldShowLoading) {
                    favProgress.setVisibility(View.VISIBLE);
                    favNumContainer.setVisibility(View.GONE);
                } else {
                    offlineFav.setVisibility(View.GONE);
                    favProgress.setVisibility(View.GONE);
                    favNumContainer.setVisibility(View.GONE);
                }
            });

            viewModel.getWishlistOffersNum().observe(this, num -> {
                // Same mapping as favourites: positive on a green marker, -2 offline on gray, -3
                // spinner only when shouldShowLoading is true, otherwise the badge and spinner are
                // hidden.
                if (num > 0) {
                    wishlistNum.setVisibility(View.VISIBLE);
                    wishlistNum.setText(String.valueOf(num));
                    wishlistNumContainer.setVisibility(View.VISIBLE);
                    offlineWishlist.setVisibility(View.GONE);
                    wishlistProgress.setVisibility(View.GONE);
                    wishlistNumContainer.setBackground(getResources().getDrawable(R.drawable.green_marker));
                } else if (num == -2) {
                    wishlistNum.setVisibility(View.GONE);
                    offlineWishlist.setVisibility(View.VISIBLE);
                    wishlistNumContainer.setVisibility(View.VISIBLE);
                    wishlistProgress.setVisibility(View.GONE);
                    wishlistNumContainer.setBackground(getResources().getDrawable(R.drawable.gray_marker));
                } else if (num == -3 && shouldShowLoading) {
                    wishlistProgress.setVisibility(View.VISIBLE);
                    wishlistNumContainer.setVisibility(View.GONE);
                } else {
                    wishlistProgress.setVisibility(View.GONE);
                    wishlistNumContainer.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    @Subscribe
    public void internetConnected(InternetConnected event) {
        // On the first connection event only: requests user info, saved discounts, favourite shops
        // and the wishlist, then rebuilds locationCallback 3000 ms later. Requesting location
        // updates stays in the user-info observer.
        if (first) {
            viewModel.getUserInfo();
            viewModel.loadSavedDiscounts();
            viewModel.loadFavShops();
            viewModel.getWishlist();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initLocationCallback();
                }
            }, 3000);
            first = false;
        }
    }

    /**
     * Rebuilds localizedContext from the new configuration and relabels the static texts. The
     * gender labels are set to their plain strings, so handleGenderTypeface must run last to
     * restore the bold label on the checked choice.
     */
    private void updateTextWithNewLocale(Configuration conf) {
        localizedContext = createConfigurationContext(conf);
        // The unavailable message replaces the location text only when no city is known, so a
        // shown city name survives a language change.
        if (city == null || city.equals("")) {
            location.setText(localizedContext.getResources().getText(R.string.location_unavaiable));
        }
        neww.setText(localizedContext.getResources().getText(R.string.neww));
        ((TextView) findViewById(R.id.email_text)).setText(localizedContext.getResources().getText(R.string.email));
        ((TextView) findViewById(R.id.password_text)).setText(localizedContext.getResources().getText(R.string.password));
        ((TextView) findViewById(R.id.done)).setText(localizedContext.getResources().getText(R.string.done));
        ((TextView) findViewById(R.id.password)).setText(localizedContext.getResources().getText(R.string.change));
        ((TextView) findViewById(R.id.theme_text)).setText(localizedContext.getResources().getText(R.string.app_theme));
        ((TextView) findViewById(R.id.my_location)).setText(localizedContext.getResources().getText(R.string.my_location));
        ((RadioButton) findViewById(R.id.men)).setText(localizedContext.getResources().getText(R.string.men));
        ((RadioButton) findViewById(R.id.women)).setText(localizedContext.getResources().getText(R.string.women));
        ((RadioButton) findViewById(R.id.all)).setText(localizedContext.getResources().getText(R.string.all));
        ((TextView) findViewById(R.id.saved_offers)).setText(localizedContext.getResources().getText(R.string.my_saved_offers));
        ((TextView) findViewById(R.id.wishlist)).setText(localizedContext.getResources().getText(R.string.wishlist));
        ((TextView) findViewById(R.id.fav_shops)).setText(localizedContext.getResources().getText(R.string.favorite_shops));
        ((TextView) findViewById(R.id.send_feedback_text)).setText(localizedContext.getResources().getText(R.string.send_feedback));
        ((TextView) findViewById(R.id.privacy_policy_text)).setText(localizedContext.getResources().getText(R.string.privacy_policy));
        ((TextView) findViewById(R.id.logout_text)).setText(localizedContext.getResources().getText(R.string.logout));
        ((TextView) findViewById(R.id.login)).setText(localizedContext.getResources().getText(R.string.create));
        handleGenderTypeface();
    }

    private void handleGenderTypeface() {
        // 1 when Macedonian is the checked language. In that case the checked gender button also
        // gets its *_bold string resource in addition to the bold font.
        final int strongOne = language.getCheckedRadioButtonId() == R.id.mkd ? 1 : 0;

        // Bolds the font of the checked gender and sets the book font on the other two; if no
        // gender is checked, no case matches and labels and fonts stay unchanged.
        switch (gender.getCheckedRadioButtonId()) {
            case R.id.men:
                ((RadioButton) findViewById(R.id.men)).setText(strongOne == 1 ? localizedContext.getText(R.string.men_bold) : localizedContext.getText(R.string.men));
                ((RadioButton) findViewById(R.id.women)).setText(strongOne == 1 ? localizedContext.getText(R.string.women) : localizedContext.getText(R.string.women));
                ((RadioButton) findViewById(R.id.all)).setText(localizedContext.getText(R.string.all));

                ((RadioButton) findViewById(R.id.men)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.bold));
                ((RadioButton) findViewById(R.id.women)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.book));
                ((RadioButton) findViewById(R.id.all)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.book));
                break;

            case R.id.women:
                ((RadioButton) findViewById(R.id.men)).setText(localizedContext.getText(R.string.men));
                ((RadioButton) findViewById(R.id.women)).setText(strongOne == 1 ? localizedContext.getText(R.string.women_bold) : localizedContext.getText(R.string.women));
                ((RadioButton) findViewById(R.id.all)).setText(localizedContext.getText(R.string.all));

                ((RadioButton) findViewById(R.id.men)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.book));
                ((RadioButton) findViewById(R.id.women)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.bold));
                ((RadioButton) findViewById(R.id.all)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.book));
                break;

            case R.id.all:
                ((RadioButton) findViewById(R.id.men)).setText(localizedContext.getText(R.string.men));
                ((RadioButton) findViewById(R.id.women)).setText(localizedContext.getText(R.string.women));
                ((RadioButton) findViewById(R.id.all)).setText(strongOne == 1 ? localizedContext.getText(R.string.all_bold) : localizedContext.getText(R.string.all));

                ((RadioButton) findViewById(R.id.men)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.book));
                ((RadioButton) findViewById(R.id.women)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.book));
                ((RadioButton) findViewById(R.id.all)).setTypeface(ResourcesCompat.getFont(localizedContext, R.font.bold));
                break;
        }
    }

    /**
     * Decides whether a -3 count shows the load spinner; cleared when favourite shops are opened
     * and set again after a city is picked.
     */
    private boolean shouldShowLoading = true;

    /**
     * The callback shows the unavailable text for a null result. Otherwise it takes the fix with
     * the smallest accuracy radius (e.g. 30 m and 12 m gives the 12 m fix), reverse-geocodes it to
     * one address and stores and shows that address's locality.
     */
    private void initLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    location.setText(localizedContext.getResources().getText(R.string.location_unavaiable));
                    location.setTextColor(getResources().getColor(R.color.light_gray));
                    location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    return;
                }
                Location bestLocation = null;
                for (Location location : locationResult.getLocations()) {
                    if (bestLocation == null || bestLocation.getAccuracy() > location.getAccuracy()) {
                        bestLocation = location;
                    }
                }

                // The geocoder uses an English locale whatever the app language, so the city name
                // sent to updateLocation comes back in English.
                Geocoder gcd = new Geocoder(ProfileActivity.this, Locale.forLanguageTag("en"));
                List<Address> addresses = null;
                try {
                    // An IOException is only logged and leaves addresses null, which falls through
                    // to the unavailable branch below.
                    addresses = gcd.getFromLocation(bestLocation.getLatitude(), bestLocation.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses != null && !addresses.isEmpty()) {
                    String city = addresses.get(0).getLocality();
                    viewModel.updateLocation(city);
                    setLocation(city);
                } else {
                    location.setText(localizedContext.getResources().getText(R.string.location_unavaiable));
                    location.setTextColor(getResources().getColor(R.color.light_gray));
                    location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
                // Applied on both paths, so the location text ends up bold whether a city was
                // found or not.
                location.setTypeface(ResourcesCompat.getFont(localizedContext, R.font.bold));
            }
        };
    }

    /**
     * Stores the city in the field, so later user-info emissions and language changes keep it,
     * then styles the text as a found location (18sp, accent in night mode, main gray otherwise).
     */
    private void setLocation(String city) {
        ProfileActivity.this.city = city;
        location.setText(city);
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            location.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            location.setTextColor(getResources().getColor(R.color.main_gray));
        }
        location.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears userGender so the next user-info emission after returning re-applies the server
        // gender.
        userGender = "";
    }

    private void selectProfilePhoto() {
        // Opens an image picker; request code 675 is matched in onActivityResult to start
        // cropping.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 675);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Opens the picker only when request 454 returns with the first permission granted; every
        // other outcome, including other request codes, shows the storage permission toast.
        if (requestCode == 454 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectProfilePhoto();
        } else {
            Toast.makeText(this, getResources().getString(R.string.permission_external_storage), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles three requests: the image pick, the crop started from it, and the city picker
        // with code 7823.
        if (requestCode == 675) {
            if (resultCode == RESULT_OK) {
                // Sends the picked image to a 1:1 oval crop with guidelines and rotation; its
                // result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setAllowRotation(true)
                        .setAspectRatio(1, 1)
                        .start(this);
            } else {
                // A cancelled or failed pick only shows the pick-image toast; the current photo
                // stays as it was.
                Toast.makeText(this, getResources().getString(R.string.pick_image), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // On a successful crop the new image is shown with a circle crop, the overlay is
            // hidden and the Uri goes to the view model; a failed crop changes nothing.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Glide.with(this).load(resultUri).apply(RequestOptions.circleCropTransform()).into(profilePhoto);
                profilePhotoChange.setVisibility(View.GONE);
                viewModel.profilePhotoSelected(resultUri);
                uploadShown = false;
            }
        } else if (requestCode == 7823 && data != null) {
            // Uses only the first City returned. Setting shouldShowLoading before the reloads lets
            // the badges show spinners again; the new coordinates are saved and CityChangedEvent
            // is posted for other subscribers before saved discounts are reloaded.
            ArrayList<City> cities = data.getParcelableArrayListExtra("city");
            if (cities != null && cities.size() > 0) {
                city = cities.get(0).getName("");
                setLocation(city);
                shouldShowLoading = true;
                viewModel.updateLocation(city);
                viewModel.loadDiscounts(city);
                viewModel.loadFavShops();
                viewModel.getWishlist();
                viewModel.saveLastPlaceCoordinates(cities.get(0).getLat(), cities.get(0).getLon());
                EventBus.getDefault().post(new CityChangedEvent(city, cities.get(0).getLat(), cities.get(0).getLon()));

                viewModel.loadSavedDiscounts();
            }
        }
    }

    private boolean checkLoggedIn() {
        // An empty stored token means logged out without asking the repository; otherwise
        // LoginRepository decides from the stored login method and token.
        if (!PreferencesManager.getInstance(this).getLoginToken().equals("")) {
            LoginMethod method = PreferencesManager.getInstance(this).getLoginMethod();
            String token = PreferencesManager.getInstance(this).getLoginToken();
            return LoginRepository.getInstance().checkLoggedIn(method, token, ProfileActivity.this);
        }
        return false;
    }

    /**
     * The five info icons open popups built with localizedContext and the login value current at
     * click time, so their content follows the language and login state.
     */
    private void setListeners() {

        favInfo.setOnClickListener(v -> {
            DialogUtils.displayPopupWindow(
                    favInfo,
                    favInfo,
                    R.string.fav_info,
                    R.string.favorite_shops,
                    R.drawable.ic_star_24dp,
                    localizedContext,
                    viewModel.isLoggedIn().getValue(),
                    0,
                    true,
                    Gravity.START);
        });

        locationInfo.setOnClickListener(v -> {
            DialogUtils.displayPopupWindow(
                    locationInfo,
                    locationInfo,
                    R.string.loc_info,
                    R.string.location,
                    -1,
                    localizedContext,
                    viewModel.isLoggedIn().getValue(),
                    0,
                    true,
                    Gravity.START);
        });

        genderInfo.setOnClickListener(v -> {
            DialogUtils.displayPopupWindow(
                    genderInfo,
                    genderInfo,
                    R.string.gender_info,
                    R.string.women_men_all,
                    -1,
                    localizedContext,
                    viewModel.isLoggedIn().getValue(),
                    0,
                    true,
                    Gravity.START);
        });

        savedInfo.setOnClickListener(v -> {
            DialogUtils.displayPopupWindow(
                    savedInfo,
                    savedInfo,
                    R.string.saved_info,
                    R.string.my_saved_offers,
                    R.drawable.save_on,
                    localizedContext,
                    viewModel.isLoggedIn().getValue(),
                    0,
                    true,
                    Gravity.START);
        });

        wishlistInfo.setOnClickListener(v -> {
            DialogUtils.displayPopupWindow(
                    wishlistInfo,
                    wishlistInfo,
                    R.string.wishlist_info,
                    R.string.wishlist,
                    R.drawable.ic_wish_list,
                    localizedContext,
                    viewModel.isLoggedIn().getValue(),
                    0,
                    true,
                    Gravity.START);
        });

        done.setOnClickListener(v -> finish());

        // Opens the place picker with the current city; its result returns with code 7823 and is
        // handled in onActivityResult.
        locationContainer.setOnClickListener(v -> {
            Intent intent = new Intent(ProfileActivity.this, AddItemActivity.class);
            intent.putExtra("TYPE", SelectableItemType.getIntValue(SelectableItemType.PLACES));
            intent.putExtra("city", city);
            startActivityForResult(intent, 7823);
        });

        privacyPolicy.setOnClickListener(v -> startActivity(new Intent(ProfileActivity.this, PrivacyPolicyActivity.class)));

        logOut.setOnClickListener(v -> {
            // The logout dialog gets a LogoutClickListener bound to this activity.
            DialogUtils.showLogOutDialog(ProfileActivity.this, localizedContext, new LogoutClickListener(this));
        });

        password.setOnClickListener(v -> {
            // Password change and feedback open only while connected; offline taps do nothing.
            if (isNetworkConnected()) {
                DialogUtils.showChangePassDialog(ProfileActivity.this, localizedContext, getLayoutInflater(), new PasswordChangeHandler(this));
            }
        });

        sendFeedback.setOnClickListener(v -> {
            if (isNetworkConnected()) {
                DialogUtils.showFeedbackDialog(ProfileActivity.this, localizedContext, getLayoutInflater(), new FeedbackSendHandler(this));
            }
        });

        // The initial state is set before the listener is attached, so it does not fire a theme
        // switch.
        toggleButton.setChecked(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // The new mode is the opposite of the current default mode, not isChecked; it is
            // applied app-wide and stored under IS_DARK in the DARK_MODE preferences.
            int nightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ?
                    AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES;
            AppCompatDelegate.setDefaultNightMode(nightMode);
            SharedPreferences prefs = getSharedPreferences("DARK_MODE", Context.MODE_PRIVATE);
            prefs.edit().putInt("IS_DARK", nightMode).apply();
        });
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the photo overlay; only a press with no overlay showing leaves
        // the screen.
        if (uploadShown) {
            uploadShown = false;
            profilePhotoChange.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe
    public void onTutorialFinished(TutorialFinished event) {
        viewModel.setSeenTutorial(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, PersistableBundle outPersistentState) {
        // Saved under "SCROLL" and read back in onRestoreInstanceState.
        outState.putInt("SCROLL", scrollView.getVerticalScrollbarPosition());
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // -1 is the default when "SCROLL" was not saved, and in that case nothing is applied.
        int scroll = savedInstanceState.getInt("SCROLL", -1);
        if (scroll != -1) {
            scrollView.setVerticalScrollbarPosition(scroll);
        }
    }
}
