/*
 * Hosts a SingleShopFragment built from intent extras, inside a toolbar whose title, search box
 * and action icon depend on which extra is set. The fragment is created in onCreate, then rebuilt
 * and swapped in on every onResume, where it receives the scroll position kept under "SCROLL" in
 * the saved state. Text typed in the toolbar search goes straight to the fragment through its
 * Searchable interface. The @Subscribe handlers react to EventBus events: they show a
 * no-connection banner, show or hide the delete icon in saved-offers mode, and close every open
 * instance at once.
 */
package com.qualador.spot.ui.fav_shops;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qualador.spot.R;
import com.qualador.spot.data.model.eventbus.DiscountsLoaded;
import com.qualador.spot.data.model.eventbus.FinishAllSingleShopActivities;
import com.qualador.spot.data.model.eventbus.NoInternetEvent;
import com.qualador.spot.data.model.eventbus.RemoveAllSavedOffers;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.utils.DialogUtils;
import com.qualador.spot.utils.KeyboardUtils;
import com.qualador.spot.utils.ScreenUtils;
import com.qualador.spot.utils.Searchable;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SingleShopActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_icon)
    ImageView searchIcon;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.profileImageContainer)
    RelativeLayout profileImage;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.error_label)
    LinearLayout error;
    /**
     * True while the error banner is expanded, so a second NoInternetEvent neither re-expands it
     * nor schedules another collapse until the 4-second timer resets the flag.
     */
    boolean isErrorVisible = false;
    private Unbinder unbinder;
    private String shopName;
    private String wishlistItem;
    private String username;
    private String productType;
    private Fragment fragment;
    /**
     * Offer ids passed to the fragment; onCreate replaces this empty list with the "offers_id"
     * extra, which is null when the extra is absent.
     */
    private ArrayList<Integer> newOfferIds = new ArrayList<>();
    /**
     * Scroll position handed to the fragment in onResume; it is read from saved state under
     * "SCROLL" and written back from the fragment's current position.
     */
    private int position = 0;
    private String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the position here means a recreated activity can put the list back where it
        // was.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("SCROLL", 0);
        }

        Log.i("POSITION_RESTORE", String.valueOf(position));
        setContentView(R.layout.single_shop_activity);
        unbinder = ButterKnife.bind(this);
        shopName = getIntent().getStringExtra("shop_name");
        wishlistItem = getIntent().getStringExtra("WISHLIST_ITEM");
        username = getIntent().getStringExtra("username");
        productType = getIntent().getStringExtra("PROD_TYPE");
        newOfferIds = getIntent().getIntegerArrayListExtra("offers_id");
        city = getIntent().getStringExtra("city");

        // The fragment is always built but only added when there is no saved state; after
        // recreation the framework restores the earlier fragment, and onResume replaces it with a
        // fresh one anyway.
        fragment = SingleShopFragment.newInstance(shopName, wishlistItem, username, productType, newOfferIds, city);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        }
        profileImage.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting before finishing closes every other subscribed SingleShopActivity, so
                // back leaves the whole stack of shop screens, not just this one.
                EventBus.getDefault().post(new FinishAllSingleShopActivities());
                finish();
            }
        });

        searchIcon.setOnClickListener(this);
        // Closing search hides the keyboard and brings back the title and search icon; returning
        // true consumes the close, so SearchView skips its own default handling.
        searchView.setOnCloseListener(() -> {
            KeyboardUtils.hideKeyboard(SingleShopActivity.this);
            handleToolbarVisibility(true);
            return true;
        });

        // A context built from the base context's configuration, used below only to read the
        // saved-offers title.
        Context localizedContext = createConfigurationContext(getBaseContext().getResources().getConfiguration());
        // The title is the first non-null, non-empty value among shop name, wishlist item, product
        // type and username. For wishlist and product type, a "WISHLIST_TRANSLATED_ITEM" extra is
        // shown instead when present. Example: with shopName empty and wishlistItem set plus a
        // translated extra, the translated text becomes the title.
        if (shopName != null && !shopName.equals("")) {
            title.setText(shopName);
        } else if (wishlistItem != null && !wishlistItem.equals("")) {
            title.setText(getIntent().getStringExtra("WISHLIST_TRANSLATED_ITEM") != null ? getIntent().getStringExtra("WISHLIST_TRANSLATED_ITEM") : wishlistItem);
        } else if (productType != null && !productType.equals("")) {
            title.setText(getIntent().getStringExtra("WISHLIST_TRANSLATED_ITEM") != null ? getIntent().getStringExtra("WISHLIST_TRANSLATED_ITEM") : productType);
        } else if (username != null && !username.equals("")) {
            title.setText(localizedContext.getResources().getString(R.string.my_saved_offers));
            searchIcon.setVisibility(View.GONE);
            ImageViewCompat.setImageTintList(searchIcon, ColorStateList.valueOf(getResources().getColor(R.color.red)));
            searchIcon.setImageResource(R.drawable.ic_delete_black_24dp);
            // This listener replaces the search click listener set earlier, so in this mode the
            // icon never opens the search box.
            searchIcon.setOnClickListener(v -> DialogUtils.showAreYouSureDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RemoveAllSavedOffers());
                }
            }, SingleShopActivity.this, getResources().getString(R.string.are_you_sure_saved)));

        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is cleared only for non-empty queries, which dismisses the keyboard;
                // returning false leaves the default submit handling in place.
                if (!query.equals("")) {
                    searchView.clearFocus();
                }
                return false;
            }

            // Every text change, including clearing the box, is forwarded to the fragment cast as
            // Searchable, so filtering happens live without a submit.
            @Override
            public boolean onQueryTextChange(String newText) {
                ((Searchable) fragment).onQueryTextChange(newText);
                return false;
            }
        });
    }

    @Subscribe
    public void noInternet(NoInternetEvent event) {
        // Expands the banner to 40dp and schedules it to shrink to 0dp after 4000 ms; the flag
        // keeps overlapping events from stacking timers.
        if (!isErrorVisible) {
            ViewGroup.LayoutParams layoutParams = error.getLayoutParams();
            layoutParams.height = (int) ScreenUtils.convertDpToPixel(40, this);
            error.setLayoutParams(layoutParams);
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Covers the case where onDestroy has already unbound the views before the
                    // delayed collapse runs.
                    if (error != null) {
                        ViewGroup.LayoutParams layoutParams = error.getLayoutParams();
                        layoutParams.height = (int) ScreenUtils.convertDpToPixel(0, SingleShopActivity.this);
                        error.setLayoutParams(layoutParams);
                        isErrorVisible = false;
                    }
                }
            }, 4000);
            isErrorVisible = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new fragment from the same extras and swaps it in synchronously
        // with commitNow, so setPosition can be called on it right away.
        fragment = SingleShopFragment.newInstance(shopName, wishlistItem, username, productType, newOfferIds, city);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        ((SingleShopFragment) fragment).setPosition(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        // These are the intent-derived strings; onCreate reads them from the intent, not from this
        // bundle.
        outState.putString("shop_name", shopName);
        outState.putString("WISHLIST_ITEM", wishlistItem);
        outState.putString("username", username);
        outState.putString("PROD_TYPE", productType);
        super.onSaveInstanceState(outState, persistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same "SCROLL" key as onCreate; onResume runs after this and passes the value
        // to the fragment.
        position = savedInstanceState.getInt("SCROLL", 0);
        Log.i("POSITION_RESTORE", String.valueOf(position));
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        position = savedInstanceState.getInt("SCROLL", 0);
        Log.i("POSITION_RESTORE", String.valueOf(position));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the fragment's current scroll position, read through the SingleShopFragment cast,
        // so the next creation can restore it.
        outState.putInt("SCROLL", ((SingleShopFragment) fragment).getPosition());
    }

    @Subscribe
    public void onDiscountsLoaded(DiscountsLoaded discountsLoaded) {
        // Applies only in saved-offers mode: the delete icon is shown when offers exist and hidden
        // when the list is empty and there is nothing to delete.
        if (username != null && !username.equals("")) {
            if (!discountsLoaded.isEmpty()) {
                searchIcon.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void finishAll(FinishAllSingleShopActivities event) {
        // Closes this instance whenever any SingleShopActivity's back button posts the event.
        finish();
    }

    /**
     * Passing true shows the title and search icon and hides the search box, and false does the
     * reverse; INVISIBLE rather than GONE keeps each view's space in the toolbar layout.
     */
    private void handleToolbarVisibility(boolean visible) {
        int searchIconVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        int searchViewVisibility = visible ? View.INVISIBLE : View.VISIBLE;
        searchIcon.setVisibility(searchIconVisibility);
        title.setVisibility(searchIconVisibility);
        searchView.setVisibility(searchViewVisibility);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, so a delayed banner callback sees error as null
        // afterwards.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        // Hides the title and icon, shows the SearchView and expands it with setIconified(false)
        // so it is ready for typing.
        if (vID == R.id.search_icon) {
            handleToolbarVisibility(false);
            searchView.setIconified(false);
        }
    }
}
