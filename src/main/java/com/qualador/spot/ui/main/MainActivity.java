/*
 * Runs the app's main screen: it hosts the map fragment, the SpotFilter bar, a toolbar search with
 * a sectioned suggestion list and a loading overlay, all bound by ButterKnife in onCreate before
 * any listener touches them. Location comes from the fused provider, with permission checks routed
 * through the PermissionsDispatcher helper class, and each fix is reverse-geocoded into a city
 * name in onCityFetched. That name, the profile's city or a manually chosen city is passed to
 * MainViewModel.loadDiscounts, and the view model's LiveData (user info, dataLoaded, spots,
 * products) drive the UI. EventBus carries locations, DataLoaded, city changes, connectivity and
 * tutorial events between this activity and the map fragment. Shared fields such as cityName,
 * userLocation and the mode flags (tutorial, search, directions, fromActivity) are read across
 * many callbacks, and onResume registers the provider receiver and restarts the updates that
 * onPause removes.
 */
package com.qualador.spot.ui.main;

import android.Manifest;
import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qualador.spot.R;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.data.model.User;
import com.qualador.spot.data.model.eventbus.AnonymousUserTriedUserActionEvent;
import com.qualador.spot.data.model.eventbus.CityChangedEvent;
import com.qualador.spot.data.model.eventbus.DataLoaded;
import com.qualador.spot.data.model.eventbus.DiscountDialogDisplayed;
import com.qualador.spot.data.model.eventbus.DiscountLinkOpened;
import com.qualador.spot.data.model.eventbus.FilterTutorialFinished;
import com.qualador.spot.data.model.eventbus.InternetConnected;
import com.qualador.spot.data.model.eventbus.MapClick;
import com.qualador.spot.data.model.eventbus.NoInternetEvent;
import com.qualador.spot.data.model.eventbus.SearchResult;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.account.ProfileActivity2;
import com.qualador.spot.ui.adapter.SearchListItemAdapter;
import com.qualador.spot.ui.adapter.sections.FilterableSection;
import com.qualador.spot.ui.adapter.sections.SearchViewSection;
import com.qualador.spot.ui.fav_shops.SingleShopActivity;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spot.utils.BackPressHandler;
import com.qualador.spot.utils.DeleteNotificationActionReceiver;
import com.qualador.spot.utils.DialogUtils;
import com.qualador.spot.utils.DirectionsHandler;
import com.qualador.spot.utils.DirectionsListener;
import com.qualador.spot.utils.GetCityNameAsync;
import com.qualador.spot.utils.KeyboardUtils;
import com.qualador.spot.utils.LocationProvider;
import com.qualador.spot.utils.LocationUtils;
import com.qualador.spot.utils.MyFragmentManager;
import com.qualador.spot.utils.NetworkUtils;
import com.qualador.spot.utils.PermissionChecker;
import com.qualador.spot.utils.SearchItemClickListener;
import com.qualador.spot.utils.SelectableItem;
import com.qualador.spot.utils.TutorialManager;
import com.qualador.spot.utils.ViewAnimator;
import com.qualador.spotfilter.filter.IFilterListener;
import com.qualador.spotfilter.filter.SpotFilter;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.qualador.spotfilter.filter.exception.GridSizeException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The activity is the listener for the filter bar, map directions, toolbar clicks and search
 * items, and it supplies the current and GPS cities to whoever holds it as a LocationProvider.
 */
@RuntimePermissions
public class MainActivity extends BaseActivity implements IFilterListener, DirectionsListener, View.OnClickListener, SearchItemClickListener, LocationProvider, GetCityNameAsync.CityFetchedListener {

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy; the bound view fields
     * below are only usable between those two calls.
     */
    private Unbinder unbinder;
    /**
     * Bound from the layout, but initFilterMenu looks it up again with findViewById before setting
     * its items and listener.
     */
    @BindView(R.id.filter) SpotFilter filter;
    @BindView(R.id.search_view) SearchView searchView;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.search_icon) ImageView searchIcon;
    @BindView(R.id.profileImageContainer) RelativeLayout profile;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.stickyHeader) LinearLayout stickyHeader;
    @BindView(R.id.container) FrameLayout container;
    @BindView(R.id.my_toolbar) Toolbar toolbar;
    @BindView(R.id.loading_container) RelativeLayout loadingContainer;
    @BindView(R.id.loading_gif) ImageView loadingGif;
    @BindView(R.id.fab_location) FloatingActionButton fab;
    @BindView(R.id.fab_border) View fabBorder;
    @BindView(R.id.loading_text) TextView loadingText;
    @BindView(R.id.error_label) LinearLayout errorLabel;
    @BindView(R.id.error_text) TextView errorText;

    /**
     * One shared handler for the error label, so showError can cancel a pending hide or retry with
     * removeCallbacksAndMessages before it schedules a new one.
     */
    private Handler errorHandler;

    /**
     * True while the search list is open from the search icon; closeSearchView and
     * onDirectionsGiven reset it, and onBackPressed uses it to close search before any other back
     * handling.
     */
    private boolean searchShown;
    private boolean keyboardShown;
    /**
     * Set by onDirectionsGiven and cleared by cancelDirectionsMode; while true the search icon
     * opens navigation instead of the search list.
     */
    private boolean directionsMode;

    /**
     * The location-settings dialog last shown; it is checked before showing another one so only
     * one is up at a time.
     */
    private AlertDialog alertDialog;

    /**
     * City used to load discounts; an empty string means no city is known yet, and the value "No
     * internet" is treated as unknown too.
     */
    private String cityName = "";
    /**
     * City read from the user's profile, normalised in the user info observer.
     */
    private String userInfoCityName = "";
    /**
     * Last city resolved from a GPS fix; the user info observer lets the profile city replace
     * cityName while cityName still equals this value.
     */
    private String cityFromGps = "";
    /**
     * Set in onPause and cleared in onResume; onNoInternet ignores events while the screen is
     * paused.
     */
    private boolean isPaused = false;

    /**
     * Latest location fix; null until the first callback, and the location button posts it to
     * EventBus instead of asking for a new fix.
     */
    private Location userLocation;

    /**
     * Wobble animation started on the search icon in directions mode and cancelled in
     * cancelDirectionsMode.
     */
    private Animator animator;
    /**
     * Navigation target opened by the search icon in directions mode; onDirectionsGiven rebuilds
     * it with the destination coordinates.
     */
    private String googleMapsUri = "http://maps.google.com/maps?daddr=";

    private MainViewModel viewModel;

    private boolean isTutorialMode = false;
    /**
     * Set by handleIntent when the intent data ends in a numeric discount id.
     */
    private boolean fromLink;
    private boolean showFilterTutorial = false;
    /**
     * Read from the STARTED_FROM_ACTIVITY extra and reset in onPause, so it only affects the first
     * start and the first resume after it; while true, location results do not reload discounts.
     */
    private boolean fromActivity;
    /**
     * Set when the location permission is refused or the settings dialog is dismissed; onResume
     * then reloads discounts even if no city is known.
     */
    private boolean locationDenied = false;
    /**
     * Limits the no-internet message to one per display; it is reset when the error label hides.
     */
    private boolean noInternetShown = false;
    private boolean hasInternet = true;
    /**
     * The first InternetConnected event only clears this flag; onNoInternet also clears it, so the
     * connect that follows an outage is handled in full.
     */
    private boolean firstCheck = true;
    /**
     * Ensures location updates are requested once from onCreate or the user info observer, and
     * tells onResume whether to restart them.
     */
    private boolean locationRequested = false;
    /**
     * Offer ids from a notification intent; once data has loaded they open SingleShopActivity,
     * then the field is cleared so this happens only once.
     */
    private ArrayList<Integer> offers;

    private FusedLocationProviderClient locationProviderClient;
    private LocationCallback locationCallback;

    /**
     * Holds the spots section and the section tagged "prods"; the search list shows it, alone or
     * after the search history adapter.
     */
    private SectionedRecyclerViewAdapter adapter;
    /**
     * Runs when location services stay off: it loads discounts without a GPS city and tells the
     * map fragment and listeners which city is in use.
     */
    private DialogInterface.OnClickListener onDismissLocSettingsDialog;
    /**
     * Created lazily, either for the first-run tutorial or for the filter editing tutorial.
     */
    TutorialManager tutorialManager;
    /**
     * Cast as MainFragment, DirectionsHandler and BackPressHandler throughout this activity.
     */
    private SupportMapFragment mMapFragment;

    /**
     * Builds the whole screen in order: theme, layout and binding, intent handling, view model and
     * its observers, map fragment, view listeners and finally the location callback. Views are
     * used only after ButterKnife.bind, and viewModel only after it is fetched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.main_gray));
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_gray));
        }

        errorHandler = new Handler();

        cityName = "";

        // The theme is set before setContentView so the inflated layout picks up the night or
        // light style.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.ActivityTheme_Primary_Base_Dark);
        } else {
            setTheme(R.style.ActivityTheme_Primary_Base_Light);
        }

        Log.i("ACTIVITY", "CREATED");
        setContentView(R.layout.main_activity);
        unbinder = ButterKnife.bind(this);

        // handleIntent returns -1 unless the intent data carries a numeric id; the DISCOUNT_ID
        // extra is the fallback, which is also -1 when absent.
        int discountId = handleIntent();
        if (discountId == -1) {
            discountId = getIntent().getIntExtra("DISCOUNT_ID", -1);
        }

        String favBrandSlug = getIntent().getStringExtra("FAV_BRAND");
        String productSlug = getIntent().getStringExtra("PROD_TAG");

        // Watchdog: after 150 * 400 = 60000 ms (one minute), if the loading overlay is still
        // visible and dataLoaded is empty or not loaded, it opens LoginActivity, shows a timeout
        // toast and closes this task's activities with finishAffinity. viewModel is assigned later
        // in onCreate, before the runnable can run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewModel != null) {
                    if (loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
                        if (viewModel.dataLoaded.getValue() == null || !viewModel.dataLoaded.getValue().isDataLoaded()) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            Toast.makeText(MainActivity.this, R.string.request_timed_out, Toast.LENGTH_LONG).show();
                            finishAffinity();
                        }
                    }
                }
            }
        }, 150 * 400);

        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(MainViewModel.class);

        // With no auth token, or no default user stored, a placeholder user with id -1 and empty
        // fields is inserted.
        if (RetrofitClientInstance.authToken.equals("") || !viewModel.defaultUserExists()) {
            viewModel.insertUser(new User(-1, "", "", false, false, false, false));
        }

        // Fires whenever user info arrives. It may adopt the profile city, stores the user with
        // the current token, loads saved discounts after 500 ms, marks the filter as logged in and
        // starts location updates if none were requested yet.
        viewModel.getUserInfo().observe(this, userInfo -> {
            if (userInfo != null) {

                // The profile city only replaces cityName when the user has not picked a city and
                // cityName is empty, "No internet" or still the GPS city.
                if (!cityChangedManually) {
                    if (cityName.equals("") || cityName.equals("No internet") || cityName.equals(cityFromGps)) {
                        if (userInfo.getCity() != null) {
                            userInfoCityName = userInfo.getCity();
                            // Worked examples: a profile city of "Skopie" becomes "Skopje"; any
                            // other name containing "ts" has every "ts" replaced with "c", so
                            // "Xtsa" becomes "Xca".
                            if (userInfoCityName.equals("Skopie")) {
                                userInfoCityName = "Skopje";
                            } else if (userInfoCityName.contains("ts")) {
                                userInfoCityName = userInfoCityName.replaceAll("ts", "c");
                            }
                            cityName = userInfoCityName;
                        }
                    }
                }
                viewModel.insertUser(new User(userInfo.getId(), userInfo.getEmail(), viewModel.getToken(), false, false, false, true));

                new Handler().postDelayed(() -> {
                    viewModel.loadSavedDiscounts();

                }, 500);

                filter.setLoggedIn(true);
                // An anonymous user never reaches this observer, so the matching request for that
                // case is made at the end of onCreate; the flag stops a second request.
                if (!locationRequested) {
                    Log.i("START_LOC_UPDATES", "USER_INFO");
                    MainActivityPermissionsDispatcher.startLocationUpdatesWithPermissionCheck(this);
                    locationRequested = true;
                }
            }
        });
        Glide.with(this)
                .asGif()
                .load(R.raw.lodaing_gif)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(loadingGif);

        // Tutorial mode applies when tutorial 0 has not been seen or the TUTORIAL extra is set;
        // opening a discount link turns it off again just below.
        isTutorialMode = !viewModel.getSeenTutorial(0);
        Log.i("TUTORIAL_MODE", String.valueOf(isTutorialMode));
        if (!isTutorialMode) {
            isTutorialMode = getIntent().getBooleanExtra("TUTORIAL", false);
        }
        if (fromLink) {
            viewModel.clearFilters();
            closeSearchView();
            isTutorialMode = false;
        }
        showFilterTutorial = getIntent().getBooleanExtra("TUTORIAL", false);

        // The map fragment receives the discount id, product and favourite brand slugs and the
        // tutorial and link flags, and is added to the container.
        mMapFragment = MainFragment.newInstance(this, discountId, productSlug, favBrandSlug, isTutorialMode, fromLink);
        MyFragmentManager.addFragment(getSupportFragmentManager(), mMapFragment, R.id.container);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        fromActivity = getIntent().getBooleanExtra("STARTED_FROM_ACTIVITY", false);

        // A fresh start shows the animated loading GIF; a start from another activity skips the
        // loading state, clears search and filters and sets the navigation bar colours right away.
        if (!fromActivity) {
            Glide.with(this)
                    .asGif()
                    .load(R.raw.lodaing_gif)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(loadingGif);
        } else {
            closeSearchView();
            viewModel.clearFilters();
            handleVisibility(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    getWindow().setNavigationBarColor(this.getResources().getColor(R.color.main_gray));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    }
                    getWindow().setNavigationBarColor(this.getResources().getColor(R.color.white));
                }
            }
        }

        if (!fromActivity) {
            handleVisibility(true);
        }

        // dataLoaded drives the end of loading. A full load opens pending offers, builds the
        // filter bar if it is empty, reveals the screen after 3000 ms and then starts the tutorial
        // or the city dialog; a partial load (discounts and filters only) just closes an open
        // settings dialog.
        viewModel.dataLoaded.observe(this, dataLoadedState -> {
            if (dataLoadedState.isDataLoaded()) {
                if (offers != null) {
                    Intent intent = new Intent(this, SingleShopActivity.class);
                    intent.putExtras(getIntent());
                    intent.putExtra("city", getCurrentCity());
                    startActivity(intent);
                    offers = null;
                }
                // The filter bar is built only while it has no items; if any filter was selected,
                // the loaded item whose API title matches the first selected one is marked clicked
                // before the bar is filled.
                if (filter == null || filter.getItems() == null || filter.getItems().size() == 0) {
                    List<IFilterItem> selectedFilters = viewModel.getSelectedFilters();
                    List<IFilterItem> items = viewModel.filters.getValue();
                    if (selectedFilters != null && selectedFilters.size() > 0) {
                        String title = selectedFilters.get(0).getApiTitle();
                        if (items != null && items.size() > 0) {
                            for (IFilterItem filterItem : items) {
                                if (filterItem.getApiTitle().equals(title)) {
                                    filterItem.setClicked(true);
                                    break;
                                }
                            }
                        }
                    }

                    if (items != null) {
                        initFilterMenu(items);
                    }
                }
                // Three seconds after the load, the system bars take the theme colours and the
                // loading overlay is replaced by the content.
                new Handler().postDelayed(() -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.main_gray));
                        } else {
                            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.white));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            }
                        }
                        getWindow().setStatusBarColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? getResources().getColor(R.color.main_gray) : getResources().getColor(R.color.white));
                    }
                    Log.i("HANDLE_VISIBILITY", "DELAYED");
                    handleVisibility(false);
                }, 3000);


                // The tutorial starts only once, because tutorialManager is only null before the
                // first start.
                if (isTutorialMode && tutorialManager == null) {
                    viewModel.clearFilters();
                    tutorialManager = new TutorialManager(getWindow().getDecorView().findViewById(android.R.id.content), filter, this, true, viewModel.getApiFormatLanguage());
                    viewModel.didShowCityDialog();
                    if (fromActivity) {
                        closeSearchView();
                        tutorialManager.startTutorial();
                        filter.enableFilters(false);
                    } else {
                        // On a fresh start the tutorial is scripted: after 2500 ms it shows the
                        // half-filter placeholder, resets the filters and opens spots, then 1000
                        // ms later animates the map closer, clicks the nearest filter and shows
                        // the first bubble.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.half_filter_placeholder).setVisibility(View.VISIBLE);
                                filter.resetFiltersWithoutRefresh();

                                filter.spotsClicked();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((MainFragment) mMapFragment).animateCloserTutorial();
                                        filter.onItemClicked(filter.findViewById(R.id.nearest), true);
                                        tutorialManager.showNextBubble(-1);
                                    }
                                }, 1000);
                            }
                        }, 2500);
                    }
                } else {
                    // Outside the tutorial, the city search dialog appears 2500 ms after loading
                    // whenever didShowCityDialog returns false.
                    if (!viewModel.didShowCityDialog()) {
                        new Handler().postDelayed(() -> DialogUtils.showCustomDialog(MainActivity.this, null, this.getLocalizedContext().getString(R.string.city_search_dialog), getLocalizedContext().getString(R.string.city_search_dialog_title), true), 2500);
                    }
                }
            } else if (dataLoadedState.isDiscountsLoaded() && dataLoadedState.isFiltersLoaded()) {
                // When only discounts and filters have loaded and the location settings dialog is
                // still open, a DataLoaded event with true and 2 is posted and the dialog is
                // dismissed.
                if (alertDialog != null && alertDialog.isShowing()) {

                    EventBus.getDefault().post(new DataLoaded(true, 2));

                    alertDialog.dismiss();
                }
            }
        });

        ViewAnimator.animateText(loadingText);

        adapter = new SectionedRecyclerViewAdapter();

        // Sections are only added while fewer than two exist, so later spot list updates do not
        // add a second spots section; clicking an item searches for its name in the API language.
        viewModel.getSpots().observe(this, new Observer<List<BrandItem>>() {
            @Override
            public void onChanged(List<BrandItem> items) {
                List<SelectableItem> selectableItems = new ArrayList<>(items);

                if (adapter.getSectionCount() < 2) {
                    adapter.addSection(0, new SearchViewSection(getLocalizedContext().getResources().getString(R.string.spots), selectableItems, (section, selectableItem) -> performSearch(selectableItem.getName(viewModel.getApiFormatLanguage())), MainActivity.this, viewModel.getApiFormatLanguage()));
                }
            }
        });

        toolbar.findViewById(R.id.profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startProfileActivity();
            }
        });


        // The location button re-sends the known fix, or asks for a one-off last location through
        // the permission check, then flashes to full opacity and dims back to 0.3 (border 0.5)
        // after 100 ms.
        fab.setOnClickListener(view -> {
            if (userLocation != null) {
                EventBus.getDefault().post(userLocation);
            } else {
                MainActivityPermissionsDispatcher.getUserLocationWithPermissionCheck(MainActivity.this);
            }
            fab.setAlpha(1.0f);
            fabBorder.setAlpha(1.0f);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fab.setAlpha(0.3f);
                    fabBorder.setAlpha(0.5f);
                }
            }, 100);
        });
        searchIcon.setOnClickListener(this);


        // Closing the search view hides the keyboard, resets the search state and re-enables the
        // filter; returning true marks the close as handled.
        searchView.setOnCloseListener(() -> {
            KeyboardUtils.hideKeyboard(MainActivity.this);
            closeSearchView();
            filter.activateFilter();
            return true;
        });

        // Focus only opens the suggestion list when the search was started from the icon.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (searchShown) {
                    recyclerView.setVisibility(View.VISIBLE);
                    stickyHeader.setVisibility(View.VISIBLE);
                    filter.setVisibility(View.GONE);
                    Log.i("FILTER_GONE", "QUERY_TEXT_FOCUS_CHANGE");
                    fab.setVisibility(View.GONE);
                    fabBorder.setVisibility(View.GONE);
                }
            }
        });

        // A non-empty submission hides the list, shows the map controls, deactivates the filter
        // and searches discounts for the query; filters are cleared even for an empty query.
        // Returning false lets the SearchView apply its default submit handling as well.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!query.equals("")) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    stickyHeader.setVisibility(View.INVISIBLE);
                    filter.setVisibility(View.VISIBLE);
                    Log.i("FILTER_VISIBLE", "QUERY_TEXT_SUBMIT");
                    fab.setVisibility(View.VISIBLE);
                    fabBorder.setVisibility(View.VISIBLE);
                    searchView.clearFocus();
                    filter.deactivateFilter();
                    viewModel.getSearchedDiscounts(query);
                }
                viewModel.clearFilters();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each typed character filters every FilterableSection in place; the sticky header
                // hides once nothing matches.
                for (Section section : adapter.getCopyOfSectionsMap().values()) {
                    if (section instanceof FilterableSection){
                        FilterableSection filterableSection = (FilterableSection) section;
                        filterableSection.filter(newText);
                    }
                }

                adapter.notifyDataSetChanged();

                if (adapter.getItemCount() == 0) {
                    stickyHeader.setVisibility(View.GONE);
                }
                return false;
            }
        });

        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Keeps the sticky header in step with the list. Example: if section 0 reports
        // getSectionItemsTotal() of 10, first visible position 0 or 8 shows the spots title, 10
        // shows the products-and-services title, 9 hides the header, and any other position shows
        // it with its last title.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisible = layoutManager.findFirstVisibleItemPosition();

                TextView titleText = stickyHeader.findViewById(R.id.title);
                Log.i("FIRST_VISIBLE", String.valueOf(firstVisible));
                if (adapter.getItemCount() != 0 && recyclerView.getVisibility() == View.VISIBLE) {
                    if (firstVisible == 0 || firstVisible == adapter.getSection(0).getSectionItemsTotal() - 2) {
                        titleText.setText(getLocalizedContext().getResources().getString(R.string.spots));
                    } else if (firstVisible == adapter.getSection(0).getSectionItemsTotal()) {
                        TextView prods = stickyHeader.findViewById(R.id.title);
                        prods.setText(getLocalizedContext().getResources().getString(R.string.prods_services));
                    }
                    if (firstVisible == adapter.getSection(0).getSectionItemsTotal() - 1) {
                        stickyHeader.setVisibility(View.GONE);
                    } else {
                        stickyHeader.setVisibility(View.VISIBLE);
                    }
                } else {
                    stickyHeader.setVisibility(View.GONE);
                }
            }
        });

        recyclerView.setLayoutManager(layoutManager);


        // Each result takes the most accurate location; the first fix is posted to EventBus, every
        // fix posts a DataLoaded event with true and 2, is stored in userLocation and is geocoded
        // into a city name that arrives in onCityFetched.
        locationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {

                Location location = LocationUtils.getMostAccurateLocation(locationResult);
                if (location == null) {
                    return;
                }

                if (userLocation == null) {
                    // only post the first location fix
                    EventBus.getDefault().post(location);
                }

                EventBus.getDefault().post(new DataLoaded(true, 2));

                userLocation = location;


                // The geocoder always uses an English locale, whatever language the app is
                // showing.
                Locale defaultLocale = new Locale("en");
                new GetCityNameAsync(new Geocoder(getBaseContext(), defaultLocale), location, MainActivity.this::onCityFetched).execute();
            }

        };

        // Loads discounts for whatever city is known, unless started from another activity, and in
        // that case also hands the map fragment a null location and posts the city with the view
        // model's last place coordinates. locationDenied then makes onResume reload discounts.
        onDismissLocSettingsDialog = (dialog, which) -> {
            EventBus.getDefault().post(new DataLoaded(true, 2));
            if (!fromActivity) {
                viewModel.loadDiscounts(cityName);
            }

            if (mMapFragment instanceof MainFragment && !fromActivity) {
                ((MainFragment) mMapFragment).onLocationFetched(null);

                // let listeners know that we changed city manually
                EventBus.getDefault().post(new CityChangedEvent(cityName, viewModel.getLastPlaceCoordinates().latitude, viewModel.getLastPlaceCoordinates().longitude));
            }

            locationDenied = true;
        };

        if (RetrofitClientInstance.authToken.equals("")) {
            // an anonymous user gets no user info, whose observer asks for the location: ask here
            MainActivityPermissionsDispatcher.startLocationUpdatesWithPermissionCheck(this);
            locationRequested = true;
        }

    }

    /**
     * A result with request code 123 restarts location updates directly, without a new permission
     * check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 123) {
            startLocationUpdates();
        }
    }

    /**
     * An anonymous user trying a user-only action is sent to the login screen.
     */
    @Subscribe
    public void onAnonymousUserTriedUserAction(AnonymousUserTriedUserActionEvent event) {
        goToLoginScreen();
    }

    /**
     * After the first event, a reconnect refreshes user info, fetches products if none are held
     * and, after 3000 ms, reloads discounts. Without location permission it loads for the current
     * city; with permission, and only if the app had been offline, it shows a green confirmation,
     * restarts location updates and reloads discounts when a city is known.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void internetConnected(InternetConnected event) {

        Log.i("INTERNET_", "CONNECTED::" + cityName);

        if (firstCheck) {
            firstCheck = false;
        } else {
            viewModel.getUserInfo();

            if (viewModel.getProductTypes() == null) {
                viewModel.getAllProducts();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PermissionChecker.hasSelfPermissions(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        viewModel.loadDiscounts(cityName);
                    } else {
                        if (!hasInternet) {
                            showError(getString(R.string.internet_connected), 3000, false);
                            Log.i("START_LOC_UPDATES", "INTERNET_CONNECTED");
                            startLocationUpdates();
                            if (!cityName.equals("")) {
                                viewModel.loadDiscounts(cityName);
                            }
                            hasInternet = true;
                        }
                    }
                }
            }, 3000);

        }
    }

    /**
     * The new intent replaces the old one so handleIntent reads it; its returned id is not used
     * here, so a new link reaches listeners only through the DiscountLinkOpened event.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * Reads the current intent. Offer ids from a notification are stored and announced to
     * DeleteNotificationActionReceiver by local broadcast; the data URI's last path segment is
     * parsed as a discount id, so a path ending in /42 yields 42, sets fromLink and posts
     * DiscountLinkOpened.
     */
    private int handleIntent() {

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
        Bundle extras = getIntent().getExtras();
        if (getIntent().getIntegerArrayListExtra("offers_id") != null) {
            offers = getIntent().getIntegerArrayListExtra("offers_id");

            Intent intent1 = new Intent(this, DeleteNotificationActionReceiver.class);
            intent1.setAction("notification_cancelled");
            intent1.putExtra("extra_name", getIntent().getStringExtra(getIntent().getStringExtra("extra_name")));
            intent1.putIntegerArrayListExtra("offers_id", offers);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
        }

        int discountId = -1;
        if (appLinkData != null) {
            String id = appLinkData.getLastPathSegment();
            Log.i("DISCOUNT_ID", String.valueOf(id));
            try {
                discountId = Integer.parseInt(id);
                fromLink = true;
                EventBus.getDefault().post(new DiscountLinkOpened(discountId));
            } catch (NumberFormatException e) {
                Log.e("WRONG_FORMAT", "LINK");
            }
        }

        return discountId;
    }


    /**
     * While the screen is visible, marks the app offline and shows the red connection message for
     * 4000 ms, at most once until that message hides.
     */
    @Subscribe()
    public void onNoInternet(NoInternetEvent event) {
        if (!isPaused) {
            hasInternet = false;
            firstCheck = false;
            if (!noInternetShown) {
                showError(getResources().getString(R.string.check_internet_connection), 4000, true);
                noInternetShown = true;
            }
        }
    }

    /**
     * Only acts in tutorial mode. An opened discount dialog hides the current bubble; a closed one
     * either shows the last bubble, whose click ends the tutorial, or ends it at once when
     * skipped. In both closed cases the filters are re-enabled, the first item selected, discounts
     * reloaded after 100 ms and tutorial 0 marked seen.
     */
    @Subscribe
    public void onDialogDisplayed(DiscountDialogDisplayed event) {
        if (isTutorialMode) {
            if (event.isDisplayed) {
                tutorialManager.dismissCurrent();
            } else {
                if (!event.skipped) {
                    tutorialManager.showLastBubble(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isTutorialMode = false;
                            ((MainFragment) mMapFragment).tutorialFinished();
                            filter.closeFilter();
                            findViewById(R.id.half_filter_placeholder).setVisibility(View.GONE);
                        }
                    });
                } else {
                    isTutorialMode = false;
                    filter.closeFilter();
                    ((MainFragment) mMapFragment).tutorialFinished();
                    findViewById(R.id.half_filter_placeholder).setVisibility(View.GONE);
                }
                filter.setOnlyFirstItemEnabled(false);
                filter.enableFilters(true);
                filter.itemClicked(0, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Log.i("LOAD_DISCOUNTS", "DIALOG_DISPLAYED");
                        viewModel.loadDiscounts(cityName);
                    }
                }, 100);
                viewModel.setSeenTutorial(0, true);
            }
        }

    }

    /**
     * The profile screen gets the current city, and CLEAR_TOP brings back an existing instance of
     * it instead of stacking a new one.
     */
    private void startProfileActivity() {
        Intent intent = new Intent(this, ProfileActivity2.class);
        intent.putExtra("city", getCurrentCity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Reapplies everything that depends on language, theme or pause state: localized context,
     * product section, filter texts, colours, profile photo and location receiver. Discounts are
     * reloaded when a city is known or location was denied, and location updates restart if they
     * had been requested and can run.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isPaused = false;
        // The search view is expanded but unfocused, so the keyboard does not open on return.
        searchView.setFocusable(false);
        searchView.setIconified(false);
        searchView.clearFocus();

        filter.setLanguage(viewModel.getApiFormatLanguage());

        // A configuration with the stored language gives the localized context that the other
        // localized strings on this screen come from.
        Configuration configuration = new Configuration();

        String lang = viewModel.getLanguage();

        Locale locale = new Locale(lang);
        configuration.locale = locale;
        Context context = createConfigurationContext(configuration);
        setLocalizedContext(context);

        // The products section is dropped and re-added so its title follows the current language;
        // previous observers are removed first so resumes do not stack them, and the section is
        // added only while fewer than two sections exist.
        adapter.removeSection("prods");
        viewModel.getAllProducts().removeObservers(this);
        viewModel.getAllProducts().observe(this, brandItems -> {
            List<SelectableItem> selectableItems = new ArrayList<>(brandItems);
            if (adapter.getSectionCount() < 2) {
                adapter.addSection("prods", new SearchViewSection(getLocalizedContext().getResources().getString(R.string.prods_services), selectableItems, (section, selectableItem) -> performSearch(selectableItem.getName(viewModel.getApiFormatLanguage())), MainActivity.this, viewModel.getApiFormatLanguage()));
            }
        });

        TextView textView = filter.findViewById(R.id.filters);
        textView.setText(context.getResources().getString(R.string.edit));

        // Returning to the screen always leaves directions mode.
        if (directionsMode) {
            cancelDirectionsMode();
        }

        ((MainFragment) mMapFragment).reloadMap();

        // Not done for the first resume after a start from another activity, since onPause clears
        // fromActivity only later.
        if (!fromActivity && (locationDenied || !cityName.equals(""))) {
            viewModel.loadDiscounts(cityName);
            Log.i("LOAD_DISCOUNTS", "RESUME::" + cityName);
        }

        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            profile.setBackground(getResources().getDrawable(R.drawable.circle_image_background));
            toolbar.setBackgroundColor(getResources().getColor(R.color.main_gray));
            EditText searchText = searchView.findViewById(R.id.search_src_text);
            if (searchText != null) {
                searchText.setTextColor(getResources().getColor(R.color.white));
                searchText.setHintTextColor(getResources().getColor(R.color.white));
            }
            title.setTextColor(getResources().getColor(R.color.colorAccent));
            ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));

            ImageView close = searchView.findViewById(R.id.search_close_btn);
            if (close != null) {
                ImageViewCompat.setImageTintList(close, ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            }
            filter.adjustColors(true);
        } else {
            profile.setBackground(getResources().getDrawable(R.drawable.circle_image_background_light_mode));
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            title.setTextColor(getResources().getColor(R.color.main_gray));
            searchView.findViewById(R.id.search_plate).getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);

            EditText searchText = searchView.findViewById(R.id.search_src_text);
            if (searchText != null) {
                searchText.setTextColor(getResources().getColor(R.color.main_gray));
                searchText.setHintTextColor(getResources().getColor(R.color.main_gray));
            }

            ImageView close = searchView.findViewById(R.id.search_close_btn);
            if (close != null) {
                ImageViewCompat.setImageTintList(close, ColorStateList.valueOf(getResources().getColor(R.color.main_gray)));
            }

            ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(getResources().getColor(R.color.main_gray)));

            filter.adjustColors(false);
        }
        // The navigation bar colours are reapplied only once dataLoaded reports the data loaded;
        // before that the loading screen keeps its own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && viewModel.dataLoaded.getValue().isDataLoaded()) {
            Log.i("LIGHT_BAR", "BAAAR");
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                getWindow().setNavigationBarColor(this.getResources().getColor(R.color.main_gray));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
                getWindow().setNavigationBarColor(this.getResources().getColor(R.color.white));
            }
        }

        // This local view is the toolbar's profile image, not the profile container field; it
        // shows the stored photo cropped to a circle, or the default account icon.
        ImageView profile = toolbar.findViewById(R.id.profile);

        Uri uri = viewModel.getProfilePhoto();

        if (uri == null) {
            profile.setImageDrawable(getResources().getDrawable(R.drawable.account_icon));
        } else {
            Glide.with(this)
                    .load(uri)
                    .apply(RequestOptions.circleCropTransform())
                    .into(profile);
        }


        // Listens for location provider changes while the screen is visible; onPause unregisters
        // the same receiver.
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(Intent.ACTION_PROVIDER_CHANGED);
        registerReceiver(locationSwitchStateReceiver, intentFilter);

        // onPause removed the location updates: they start again where they were asked for and can run
        if (locationRequested && PermissionChecker.hasSelfPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                && LocationUtils.checkLocationEnabled(this)) {
            startLocationUpdates();
        }

        // Run 100 ms later so the decor view's window insets are available.
        new Handler().postDelayed(() -> checkCutouts(), 100);
    }

    /**
     * Switches the window to fullscreen, except on API 28 and above when the root insets report a
     * display cutout.
     */
    private void checkCutouts() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (getWindow().getDecorView().getRootWindowInsets() != null) {
                Log.i("FULLSCREEN", "TRUE");
                if (getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() == null || getWindow().getDecorView().getRootWindowInsets() == null) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Stops location updates and the provider receiver while the screen is hidden; fromActivity is
     * cleared so later resumes behave like a normal start.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isPaused = true;
        fromActivity = false;

        locationProviderClient.removeLocationUpdates(locationCallback);
        unregisterReceiver(locationSwitchStateReceiver);
    }

    /**
     * Called through the permission check once permission is granted. It removes any earlier
     * request first, so repeated calls from onResume, the receiver, reconnects or activity results
     * keep one active request.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void startLocationUpdates() {

        locationProviderClient.removeLocationUpdates(locationCallback);
        if (LocationUtils.checkLocationEnabled(this)) {
            Log.i("START_LOCATION_UPDATES", "YES");

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates are requested every 5 * 60 * 1000 = 300000 ms (five minutes) and no faster
            // than 200 * 1000 = 200000 ms, delivered on the main looper, so the callback can touch
            // views directly.
            locationRequest.setInterval(5 * 60 * 1000);
            locationRequest.setFastestInterval(200 * 1000);

            locationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } else {
            // By Java precedence this reads as (dialog showing) or tutorial mode: in either case
            // no new dialog is shown and the dismiss handler runs at once, loading discounts
            // without GPS.
            if (alertDialog != null && alertDialog.isShowing() || isTutorialMode) {
                onDismissLocSettingsDialog.onClick(null, 0);
            } else {
                alertDialog = DialogUtils.showSettingsAlert(MainActivity.this, getLocalizedContext(), onDismissLocSettingsDialog);
            }
        }
    }

    /**
     * One-off request for the location button: the last known location is posted unless it is null
     * or the screen was started from another activity; with location off it behaves as
     * startLocationUpdates does.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getUserLocation() {
        if (LocationUtils.checkLocationEnabled(this)) {
            locationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null && !fromActivity) {
                    EventBus.getDefault().post(location);
                }
            });
        } else {
            if (alertDialog != null && alertDialog.isShowing() || isTutorialMode) {
                onDismissLocSettingsDialog.onClick(null, 0);
            } else {
                alertDialog = DialogUtils.showSettingsAlert(MainActivity.this, getLocalizedContext(), onDismissLocSettingsDialog);
            }
        }
    }

    /**
     * The dispatcher routes the result to the granted method or to the denied or never-ask
     * handlers; a DataLoaded event with true and 2 is posted whatever the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

        EventBus.getDefault().post(new DataLoaded(true, 2));
    }

    /**
     * Registered only between onResume and onPause. When GPS or the network provider turns on, it
     * requests updates through the permission check and closes the settings dialog; when both are
     * off it posts a DataLoaded event.
     */
    private BroadcastReceiver locationSwitchStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (isGpsEnabled || isNetworkEnabled) {
                    Log.i("START_LOC_UPDATES", "BROADCAST");
                    MainActivityPermissionsDispatcher.startLocationUpdatesWithPermissionCheck(MainActivity.this);

                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                } else {
                    EventBus.getDefault().post(new DataLoaded(true, 2));
                }
            }
        }
    };

    /**
     * Without location permission discounts load for an empty city, updates stop, and the map
     * fragment gets a null location unless the screen came from another activity.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionDenied() {
        locationDenied = true;
        viewModel.loadDiscounts("");
        locationProviderClient.removeLocationUpdates(locationCallback);
        if (mMapFragment instanceof MainFragment && !fromActivity) {
            ((MainFragment) mMapFragment).onLocationFetched(null);
        }
    }

    /**
     * Same as a plain denial, except the map fragment is not told.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionNeverAskAgain() {
        locationDenied = true;
        viewModel.loadDiscounts("");
        locationProviderClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Outside the tutorial, a tap on the map closes the filter panel.
     */
    @Subscribe
    public void onMapClick(MapClick mapClick) {
        if (!isTutorialMode) {
            filter.closeFilter();
        }
    }

    /**
     * Only acts when the list is visible or a query is typed. After 150 ms it clears the query,
     * restores the filter, the location button and the toolbar, and reruns the discount search
     * with an empty query.
     */
    private void closeSearchView() {
        if (recyclerView.getVisibility() == View.VISIBLE || !searchView.getQuery().toString().equals("")) {
            new Handler().postDelayed(() -> {
                stickyHeader.setVisibility(View.GONE);

                searchView.setQuery("", false);
                if (searchView.getQuery().length() > 0) {
                    filter.setVisibility(View.VISIBLE);
                }
                Log.i("FILTER_VISIBLE", "CLOSE_SEARCH_VIEW");
                fab.setVisibility(View.VISIBLE);
                fabBorder.setVisibility(View.VISIBLE);
                searchShown = false;
                filter.setVisibility(View.VISIBLE);
                handleToolbarVisibility(true);

                viewModel.getSearchedDiscounts("");
            }, 150);
        }
    }

    /**
     * Records the filter tutorial (id 2) as seen so onStartEditing will not show it again.
     */
    @Subscribe
    public void onFilterTutorialFinished(FilterTutorialFinished event) {
        viewModel.setSeenFilterTutorial(2, true);
        showFilterTutorial = false;
    }

    /**
     * An unsuccessful search shows the "no discounts" message for 2000 ms, with the query filled
     * into the format string; an empty query shows nothing.
     */
    @Subscribe
    public void onSearchResult(SearchResult result) {
        if (!result.isItemsFound()) {
            if (!result.getQuery().equals("")) {
                showError(String.format(getString(R.string.no_discounts_ye), result.getQuery()), 2000, true);
            }
        }
    }

    /**
     * A manual city choice wins over the profile city from then on, both in the user info observer
     * and in onCityFetched.
     */
    @Subscribe
    public void onCityChanged(CityChangedEvent event) {
        cityChangedManually = true;
        cityName = event.getNewCity();
    }

    private boolean cityChangedManually = false;

    /**
     * Removes the LiveData observers, clears the view model's user info and unbinds the views; the
     * bound fields are unusable afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.dataLoaded.removeObservers(this);
        viewModel.searchHistory.removeObservers(this);
        viewModel.clearUserInfo();
        unbinder.unbind();
    }

    private void hideError() {
        errorLabel.setVisibility(View.GONE);
    }

    /**
     * Shows text in the error label, green when isError is false and red when true (darker
     * variants in night mode), and hides it after delay milliseconds; 3000 hides it three seconds
     * later and also resets noInternetShown. Pending hides and retries are cancelled first, so a
     * new message replaces the old timer.
     */
    private void showError(String text, int delay, boolean isError) {
        errorHandler.removeCallbacksAndMessages(null);

        if (loadingContainer != null && loadingContainer.getVisibility() != View.VISIBLE) {
            errorText.setText(text);
            if (!isError) {
                errorLabel.setBackgroundColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? getResources().getColor(R.color.greenTransparent) : getResources().getColor(R.color.green));
            } else {
                errorLabel.setBackgroundColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? getResources().getColor(R.color.errorRed) : getResources().getColor(R.color.red));
            }

            errorLabel.setVisibility(View.VISIBLE);
            errorHandler.postDelayed(() -> {
                if (errorLabel != null) {
                    errorLabel.setVisibility(View.GONE);
                }
                noInternetShown = false;
            }, delay);
        } else {
            // While the loading overlay is visible the message is not shown but retried every 1000
            // ms with the same arguments until the overlay is gone.
            errorHandler.postDelayed(() -> showError(text, delay, isError), 1000);
        }
    }

    /**
     * In tutorial mode, after a start from another activity or from a link, every item is
     * unselected both on screen and in the view model before the bar is filled. A
     * GridSizeException from setItems is only printed, leaving the bar without items.
     */
    private void initFilterMenu(List<IFilterItem> items) {
        filter = findViewById(R.id.filter);
        filter.setLanguage(viewModel.getApiFormatLanguage());
        if (isTutorialMode || fromActivity || fromLink) {
            for (IFilterItem item : items) {
                item.setClicked(false);
                viewModel.setFilterActive(item.getTitle(""), false, false);
            }
        }
        if (items != null) {
            try {
                filter.setItems(items);
            } catch (GridSizeException e) {
                e.printStackTrace();
            }
        }

        filter.setFilterListener(this);
    }

    /**
     * Returning false rejects a click: offline, or when the filter has no active discounts, a red
     * message shows for 3000 ms. An accepted click leaves directions and search and hides the
     * error; in tutorial mode the next bubble shows instead of the checks.
     */
    @Override
    public boolean onItemClicked(final IFilterItem item, int position, boolean clicked) {
        if (clicked) {
            if (isTutorialMode) {
                tutorialManager.showNextBubble(6);
            } else if (NetworkUtils.isNetworkConnected(this)) {
                if (!viewModel.checkActiveDiscountsForFilter(item.getTitle(""))) {
                    showError(String.format(this.getLocalizedContext().getResources().getString(R.string.no_discounts_ye), item.getTitle(viewModel.getApiFormatLanguage())), 3000, true);
                    return false;
                }
            } else {
                showError(this.getLocalizedContext().getResources().getString(R.string.check_internet_connection), 3000, true);
                return false;
            }

            cancelDirectionsMode();
            closeSearchView();
            hideError();
        }


        // The view model is updated 50 ms later and reads item.isClicked() at that time, whatever
        // the clicked argument was.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.setFilterActive(item.getTitle(""), item.isClicked(), isTutorialMode);
            }
        }, 50);

        return true;
    }

    /**
     * Restores the search icon and its theme tint, stops the wobble and tells the map fragment
     * that directions are hidden; it does nothing outside directions mode.
     */
    private void cancelDirectionsMode() {
        if (directionsMode) {
            ViewAnimator.animateButton(searchIcon, R.drawable.search_ripple, searchIcon, false);
            int colorRes = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray;
            ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(getResources().getColor(colorRes)));

            animator.cancel();
            directionsMode = false;
            ((DirectionsHandler) mMapFragment).setDirectionsShown(false);
        }
    }

    /**
     * A moved filter's new position is stored through the view model by item id.
     */
    @Override
    public void onItemPositionChanged(IFilterItem item, int fromPosition, int toPosition) {
        viewModel.filterPositionChanged(item.getId(), fromPosition, toPosition);
    }

    @Override
    public void onNotificationBellClicked(IFilterItem item, boolean isChecked) {
        viewModel.updateNotification(item.getId(), isChecked);
    }

    /**
     * Refresh leaves directions mode, clears all filters and closes the search.
     */
    @Override
    public void onRefreshClicked() {
        cancelDirectionsMode();
        viewModel.clearFilters();
        closeSearchView();
    }

    @Override
    public void onFinishEditing() {
        viewModel.setSeenTutorial(2, true);
    }

    /**
     * The filter editing tutorial shows when requested by the TUTORIAL extra or when tutorial 2
     * has not been seen; the TutorialManager is created here if the first-run tutorial never made
     * one.
     */
    @Override
    public void onStartEditing() {
        if (!showFilterTutorial) {
            showFilterTutorial = !viewModel.getSeenTutorial(2);
        }
        if (showFilterTutorial) {
            if (tutorialManager == null) {
                tutorialManager = new TutorialManager(getWindow().getDecorView().findViewById(android.R.id.content), filter, this, true, viewModel.getApiFormatLanguage());
            }
            tutorialManager.showFilterTutorial(0);
        }
    }

    /**
     * Editing filters needs an account, so a logged-out user is sent to login.
     */
    @Override
    public void onEditClicked(boolean isLoggedIn) {
        if (!isLoggedIn) {
            goToLoginScreen();
        }
    }

    /**
     * Opening login also resets the factory's view model instances, so a new view model is created
     * after login.
     */
    private void goToLoginScreen() {
        Intent intent = new Intent(this.getLocalizedContext(), LoginActivity.class);
        intent.putExtra("did_redirect_to_login", true);
        startActivity(intent);
        ViewModelFactory.getInstance().resetViewModelInstances();
    }

    /**
     * Back is consumed in order by: hiding the keyboard, closing search, the map fragment's own
     * handling (which also leaves directions mode), then the filter panel; only if none takes it
     * does the activity go back. In tutorial mode the map-fragment branch never finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {

        if (keyboardShown) {
            KeyboardUtils.hideKeyboard(this);
            keyboardShown = false;
        } else if (searchShown) {
            closeSearchView();
            filter.activateFilter();
        } else {
            if (mMapFragment instanceof BackPressHandler) {
                if (((BackPressHandler) mMapFragment).onBackPressed()) {
                    cancelDirectionsMode();
                    return;
                } else {
                    if (!isTutorialMode && !filter.onBackPressed()) {
                        super.onBackPressed();
                    }
                }
            } else {
                if (!filter.onBackPressed()) {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Switches the search icon into a wobbling Google Maps button. With lat 1.5 and lng 2.25 the
     * URI's daddr parameter becomes "1.5,2.25".
     */
    @Override
    public void onDirectionsGiven(double lat, double lng) {
        handleToolbarVisibility(true);
        searchShown = false;
        int colorRes = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.color.colorAccent : R.color.main_gray;
        ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(getResources().getColor(colorRes)));

        ViewAnimator.animateButton(searchIcon, R.drawable.google_maps_logo, searchIcon, true);
        animator = ViewAnimator.animateWobble(searchIcon);
        directionsMode = true;
        googleMapsUri = "http://maps.google.com/maps?daddr=" + lat + "," + lng;
    }

    /**
     * Ignored during the tutorial and when offline. In directions mode the icon opens the stored
     * navigation URI; otherwise it loads the search history and shows it above the sectioned list
     * through a ConcatAdapter, hiding the filter and the location button.
     */
    @Override
    public void onClick(View v) {
        if (isTutorialMode) {
            return;
        }
        if (v.getId() == R.id.search_icon) {
            if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
                // Directions mode keeps the toolbar; otherwise the search view and list replace
                // it.
                handleToolbarVisibility(directionsMode);

                if (directionsMode) {
                    Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(googleMapsUri));
                    startActivity(navigation);
                    searchShown = false;
                } else {
                    viewModel.loadSearchHistory();

                    recyclerView.setAdapter(new ConcatAdapter(new SearchListItemAdapter(viewModel.searchHistory.getValue(), this), adapter));

                    filter.setVisibility(View.INVISIBLE);
                    fab.setVisibility(View.INVISIBLE);
                    fabBorder.setVisibility(View.INVISIBLE);
                    searchShown = true;
                }
            }
        }
    }

    /**
     * With show true the icon, title and profile become visible and the search view, list and
     * sticky header invisible; with false the two groups swap.
     */
    private void handleToolbarVisibility(boolean show) {
        int visibility = show ? View.VISIBLE : View.INVISIBLE;

        searchIcon.setVisibility(visibility);
        title.setVisibility(visibility);
        profile.setVisibility(visibility);

        visibility = show ? View.INVISIBLE : View.VISIBLE;
        searchView.setVisibility(visibility);
        recyclerView.setVisibility(visibility);
        stickyHeader.setVisibility(visibility);
    }

    /**
     * With loading false the content, filter and location button become visible and the loading
     * overlay invisible; with loading true only the toolbar is hidden (GONE), since that branch
     * leaves the other views as they are.
     */
    private void handleVisibility(boolean loading) {
        int visibility = !loading ? View.VISIBLE : View.INVISIBLE;
        int visibility2 = loading ? View.VISIBLE : View.INVISIBLE;

        if (!loading) {
            if (container != null) {
                container.setVisibility(visibility);
                loadingContainer.setVisibility(visibility2);
                filter.setVisibility(visibility);
                Log.i("FILTER_" + (visibility == View.VISIBLE ? "VISIBLE" : "INVISIBLE"), "HANDLE_VISIBILITY");
                fab.setVisibility(visibility);
                fabBorder.setVisibility(visibility);
            }
        }
        if (toolbar != null) {
            if (loading) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The arrow on a history item only copies its text into the query without submitting it.
     */
    @Override
    public void onArrowClick(String name) {
        searchView.setQuery(name, false);
    }

    /**
     * Restores the map controls, then sets the query with submit set to true, so the query
     * listener's submit handler runs the search.
     */
    @Override
    public void performSearch(String text) {
        searchView.clearFocus();
        recyclerView.setVisibility(View.INVISIBLE);
        stickyHeader.setVisibility(View.INVISIBLE);
        filter.setVisibility(View.VISIBLE);
        Log.i("FILTER_VISIBLE", "PERFORM_SEARCH");
        fab.setVisibility(View.VISIBLE);
        fabBorder.setVisibility(View.VISIBLE);
        searchView.setQuery(text, true);
    }

    @Override
    public String getCurrentCity() {
        return cityName;
    }

    @Override
    public String getCityFromGPS() {
        return cityFromGps;
    }

    /**
     * Called with the city geocoded from the latest fix. cityFromGps is always updated; unless the
     * screen came from another activity, discounts load for the manual or profile city when a
     * profile city exists, otherwise the GPS city becomes the current city.
     */
    @Override
    public void onCityFetched(String cityName){
        Log.i("LOCATION_CALLBACK", cityName +" ::: "+ userInfoCityName);

        cityFromGps = cityName;

        if (!fromActivity) {
            if (userInfoCityName != null && !userInfoCityName.equals("")) {
                // a city the user chose wins over the profile's, as in the user info observer
                viewModel.loadDiscounts(cityChangedManually ? this.cityName : userInfoCityName);
            } else {
                this.cityName = cityName;
                // this.cityName now equals the GPS city, so an empty result skips updateLocation
                // and discounts load for "", as in the permission-denied case.
                if (!cityName.equals("") && !this.cityName.equals("No internet")) {
                    viewModel.updateLocation(cityName);
                }
                viewModel.loadDiscounts(this.cityName);
            }
        }
    }
}
