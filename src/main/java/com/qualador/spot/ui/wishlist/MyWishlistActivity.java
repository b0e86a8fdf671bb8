/*
 * Shows the user's wishlist in sections by product type, fed by the LiveData from
 * ProfileViewModel.getWishlist. Each emission rebuilds the sectioned adapter and refills a flat
 * wishlist list that the add screen and "remove all" read. Tapping an item with active offers
 * selects it: the row is highlighted, a bottom sheet with list and map actions opens, and the add
 * button hides. clickedItem and rootView hold the selection and are cleared together when the
 * sheet collapses, on back, or when a row is swiped open. Adding, removing, the favourites-only
 * toggle and the sheet actions do nothing when there is no network.
 */
package com.qualador.spot.ui.wishlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.qualador.spot.R;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.data.model.eventbus.NoInternetEvent;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.account.ProfileViewModel;
import com.qualador.spot.ui.adapter.sections.ProductTypeSection;
import com.qualador.spot.ui.fav_shops.AddItemActivity;
import com.qualador.spot.ui.fav_shops.SingleShopActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.utils.DialogUtils;
import com.qualador.spot.utils.MySwipeListener;
import com.qualador.spot.utils.NetworkUtils;
import com.qualador.spot.utils.ScreenUtils;
import com.qualador.spot.utils.enums.SelectableItemType;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;

public class MyWishlistActivity extends BaseActivity implements ProductTypeSection.ClickListener, MySwipeListener {

    private ProfileViewModel viewModel;
    /**
     * A context built from the current configuration; localized strings are read from it.
     */
    private Context localizedContext;

    @BindView(R.id.wishlist_rv)
    RecyclerView recyclerView;

    /**
     * A flat copy of the products in every section, rebuilt on each wishlist emission.
     */
    private ArrayList<Productt> wishlist = new ArrayList<>();

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.remove_all)
    ImageView removeAll;
    @BindView(R.id.fav_only)
    TextView favOnly;

    @BindView(R.id.add_wishlist)
    FloatingActionButton addToWishlist;

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.bottom_sheet)
    LinearLayout bottomSheet;

    @BindView(R.id.view_list)
    LinearLayout viewList;

    @BindView(R.id.view_map)
    LinearLayout viewMap;

    @BindView(R.id.info)
    ImageView info;

    @BindView(R.id.favorite_brands_only_container)
    RelativeLayout container;

    @BindView(R.id.error_label)
    LinearLayout error;
    /**
     * Makes sure noInternet expands the error bar and schedules its collapse only once while the
     * bar is showing.
     */
    private boolean isErrorVisible = false;

    @BindView(R.id.favorite_only_switch)
    ToggleButton toggle;

    private SectionedRecyclerViewAdapter sectionAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The highlighted row of the selected item; it is non-null exactly while clickedItem is set.
     */
    private View rootView;
    private BottomSheetBehavior standardBottomSheetBehavior;
    /**
     * The row that is currently swiped open, so opening another row or tapping an item can close
     * it.
     */
    private SwipeLayout openedItem;

    private Unbinder unbinder;

    @BindView(R.id.list)
    TextView list;
    @BindView(R.id.map)
    TextView map;
    @BindView(R.id.add_first_brand)
    TextView addFirst;
    @BindView(R.id.empty)
    RelativeLayout empty;

    /**
     * The product whose actions the expanded bottom sheet shows, or null when nothing is selected.
     */
    private Productt clickedItem;
    /**
     * Runs the delayed re-selection when the user switches items; its callbacks are cleared on
     * each tap and in onDestroy.
     */
    private final Handler selectionHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wishlist);
        unbinder = ButterKnife.bind(this);
        this.localizedContext = createConfigurationContext(getBaseContext().getResources().getConfiguration());
        title.setText(localizedContext.getResources().getString(R.string.wishlist));
        favOnly.setText(localizedContext.getResources().getString(R.string.favorite_brands_only));
        list.setText(localizedContext.getResources().getText(R.string.view_on_list));
        addFirst.setText(localizedContext.getResources().getText(R.string.add_your_first_wishlist_item));
        map.setText(localizedContext.getResources().getText(R.string.view_on_map));

        // get the bottom sheet view
        standardBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // The sheet starts collapsed, so no item is selected when the screen opens.
        standardBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        standardBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Any collapse, whether by drag, by back or from code, clears the selection and
                // its highlight and shows the add button again.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    clickedItem = null;
                    standardBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    // rootView may already be null when the collapse follows a deselection that
                    // cleared it.
                    if (rootView != null) {
                        rootView.setBackground(null);
                        rootView = null;
                    }
                    addToWishlist.show();
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });


        // Used by both the add button and the empty-state view. It passes the names already on the
        // list as "ITEMS", using the translated name when present and otherwise getName for the
        // API language. Offline taps do nothing.
        View.OnClickListener listener = v -> {
            if (NetworkUtils.isNetworkConnected(this)) {
                Intent intent = new Intent(this, AddItemActivity.class);
                intent.putExtra("TYPE", SelectableItemType.getIntValue(SelectableItemType.WISHLIST));
                String lang = viewModel.getApiFormatLanguage();
                String[] items = new String[wishlist.size()];
                for (int i = 0; i < wishlist.size(); i++) {
                    items[i] = wishlist.get(i).getTranslatedName() != null ? wishlist.get(i).getTranslatedName() : wishlist.get(i).getName(lang);
                }
                intent.putExtra("ITEMS", items);
                startActivity(intent);
            }
        };

        addToWishlist.setOnClickListener(listener);
        empty.setOnClickListener(listener);


        viewList.setOnClickListener(v -> {
            if (isNetworkConnected()) {
                Intent intent = new Intent(MyWishlistActivity.this, SingleShopActivity.class);
                // Sends both the raw name, from getName(""), and a display name: the translated
                // name, or the name in the API language.
                intent.putExtra("WISHLIST_ITEM", clickedItem.getName(""));
                intent.putExtra("WISHLIST_TRANSLATED_ITEM", clickedItem.getTranslatedName() != null ? clickedItem.getTranslatedName() : clickedItem.getName(viewModel.getApiFormatLanguage()));
                startActivity(intent);
            }
        });



        viewMap.setOnClickListener(v -> {
            if (isNetworkConnected()) {
                Intent intent = new Intent(MyWishlistActivity.this, MainActivity.class);
                intent.putExtra("STARTED_FROM_ACTIVITY", true);
                // The map screen gets the product's raw name as "PROD_TAG".
                intent.putExtra("PROD_TAG", clickedItem.getName(""));
                startActivity(intent);
            }
        });

        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(ProfileViewModel.class);
        // The toggle and its label color are set from the saved favourites-only setting before the
        // first wishlist emission arrives.
        toggle.setChecked(viewModel.favoritesOnly());
        handleFavOnlyState(viewModel.favoritesOnly());
        //initialize layoutManager
        layoutManager = new LinearLayoutManager(this);
       // One adapter is reused across emissions; its sections and the flat wishlist are emptied
       // first, so nothing is duplicated.
       viewModel.getWishlist().observe(this, map -> {
            if (sectionAdapter == null) {
                sectionAdapter = new SectionedRecyclerViewAdapter();
            } else {
                sectionAdapter.removeAllSections();
            }
            wishlist.clear();
            if (map.keySet().size() > 0) {
                // The TreeSet sorts type keys in natural String order. For example, keys {"Shoes",
                // "Bags"} give a Bags section, then Shoes. Types mapped to null are skipped.
                TreeSet<String> types = new TreeSet<>(map.keySet());
                for (String type : types) {
                    if (map.get(type) != null) {
                        sectionAdapter.addSection(new ProductTypeSection(type, map.get(type), MyWishlistActivity.this, MyWishlistActivity.this, this, viewModel.getApiFormatLanguage()));
                        wishlist.addAll(map.get(type));
                    }
                }
                removeAll.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                favOnly.setVisibility(View.VISIBLE);
                info.setVisibility(View.VISIBLE);
                toggle.setVisibility(View.VISIBLE);
                addToWishlist.show();
            } else {
                // An empty wishlist hides the toggle, so a checked toggle and the saved setting
                // are both reset to off here.
                if (toggle.isChecked()) {
                    toggle.setChecked(false);
                    viewModel.setFavoritesOnly(false);
                }

                removeAll.setVisibility(View.GONE);
                favOnly.setVisibility(View.GONE);
                info.setVisibility(View.GONE);
                toggle.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                addToWishlist.hide();
                clickedItem = null;
            }
           recyclerView.setLayoutManager(layoutManager);
           // The adapter is attached once; later emissions only notify the same instance.
           if (recyclerView.getAdapter() == null) {
               recyclerView.setAdapter(sectionAdapter);
           } else {
               sectionAdapter.notifyDataSetChanged();
           }
        });



        // Opens the favourites-only explanation popup anchored to the info icon inside the
        // container.
        info.setOnClickListener(v -> DialogUtils.displayPopupWindow(container, container.findViewById(R.id.info), R.string.favorites_only, -1 , -1, localizedContext, true, 1, false, Gravity.BOTTOM));

        back.setOnClickListener(v -> finish());

        removeAll.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkConnected(this)) {
                DialogUtils.showAreYouSureDialog(view -> {
                    // A copy is passed, so clearing wishlist a few lines down does not empty the
                    // list handed to the view model.
                    viewModel.removeFromWishlist(new ArrayList<>(wishlist));
                    // The saved setting is written only if it was on, but the toggle is unchecked
                    // either way.
                    if (toggle.isChecked()) {
                        viewModel.setFavoritesOnly(false);
                    }
                    toggle.setChecked(false);
                    wishlist.clear();
                }, this, getResources().getString(R.string.are_you_sure_wishlist));
            }
        });


        // The toggle background matches night mode when the screen is created.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            toggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.wishlist_dark));
        } else {
            toggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.wishlist_light));

        }

        // The ToggleButton has already flipped its checked state when the click arrives. Online,
        // the label color and the saved setting follow the new state. Offline, the state is
        // flipped back, so the switch appears not to move.
        toggle.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkConnected(this)) {
                handleFavOnlyState(toggle.isChecked());
                viewModel.setFavoritesOnly(toggle.isChecked());
            }
            else{
                toggle.setChecked(!toggle.isChecked());
            }
        });


    }



    /**
     * An EventBus handler: it grows the error bar to 40dp and shrinks it back to 0 after 4000 ms.
     * Events that arrive while the bar is showing are ignored.
     */
    @Subscribe
    public void noInternet(NoInternetEvent event) {
        if (!isErrorVisible) {
            ViewGroup.LayoutParams params = error.getLayoutParams();
            params.height = (int) ScreenUtils.convertDpToPixel(40, MyWishlistActivity.this);
            error.setLayoutParams(params);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // error can be null by then, because ButterKnife's unbind in onDestroy clears
                    // bound fields.
                    if (error != null) {
                        ViewGroup.LayoutParams params = error.getLayoutParams();
                        params.height = (int) ScreenUtils.convertDpToPixel(0, MyWishlistActivity.this);
                        error.setLayoutParams(params);
                        isErrorVisible = false;
                    }
                }
            }, 4000);
            isErrorVisible = true;
        }
    }


    /**
     * Label color: accent in night mode or main_gray otherwise when enabled, and light_gray when
     * disabled.
     */
    private void handleFavOnlyState(boolean enabled) {
        int color;
        if (enabled) {
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                color = getResources().getColor(R.color.colorAccent);
            } else {
                color = getResources().getColor(R.color.main_gray);
            }
        } else {
            color = getResources().getColor(R.color.light_gray);
        }
        favOnly.setTextColor(color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending re-selection, so it cannot touch views after the activity is
        // destroyed.
        selectionHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    /**
     * Any swiped-open row is closed first. An item with zero active offers only shows a toast with
     * its name: the alternate name for the API language if it has alternate names, otherwise its
     * translated name. An item with offers is selected if nothing is selected, deselected if it is
     * the current selection, and otherwise replaces the current selection.
     */
    @Override
    public void onItemRootViewClicked(String section, int index, Productt productt, View rootView) {
        int color;
        if (openedItem != null) {
            openedItem.close();
            openedItem = null;
        }
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            color = getResources().getColor(R.color.whiteTransparent);
        } else {
            color = getResources().getColor(R.color.blackTransparent);
        }

        if (productt.getNumActiveOffers() == 0) {
            Toast.makeText(getLocalizedContext(), String.format(getString(R.string.no_discounts_ye), productt.getAlternateNames() != null ? productt.getAlternateNames().get(viewModel.getApiFormatLanguage()) : productt.getTranslatedName()), Toast.LENGTH_SHORT).show();
        } else {
            // Cancelling the pending selection means that after rapid taps only the latest one
            // takes effect.
            selectionHandler.removeCallbacksAndMessages(null);
            if (clickedItem == null) {
                clickedItem = productt;
                this.rootView = rootView;
                rootView.setBackgroundColor(color);
                standardBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                addToWishlist.hide();
            } else if (clickedItem.equals(productt)) {
                clickedItem = null;
                this.rootView.setBackground(null);
                this.rootView = null;
                standardBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                addToWishlist.show();
            } else {
                // Switching items collapses the sheet first, then expands it for the new item and
                // highlights its row 500 ms later, using the color chosen above.
                standardBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                addToWishlist.show();
                selectionHandler.postDelayed(() -> {
                    standardBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    this.rootView = rootView;
                    rootView.setBackgroundColor(color);
                    clickedItem = productt;
                    addToWishlist.hide();

                }, 500);
                this.rootView.setBackground(null);

            }
        }


    }

    /**
     * Returns false and changes nothing when offline. Otherwise it unselects the product, removes
     * it from the flat list and through the view model, notifies the adapter at pos, collapses the
     * sheet and clears the selection.
     */
    @Override
    public boolean onItemRemoveClicked(String section, Productt productt, int pos) {
        if (NetworkUtils.isNetworkConnected(this)) {

            ArrayList<Productt> products = new ArrayList<>();
            productt.setSelected(false);
            wishlist.remove(productt);
            products.add(productt);
            viewModel.removeFromWishlist(products);
            sectionAdapter.notifyItemRemoved(pos);
            standardBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            clickedItem = null;
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back with an item selected only clears the selection and collapses the sheet; it leaves
        // the screen only when nothing is selected.
        if (clickedItem != null) {
            clickedItem = null;
            standardBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            rootView.setBackground(null);
            rootView = null;
            addToWishlist.show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onOpen(SwipeLayout v) {
        // Only one row stays swiped open, and opening a row also clears any selection and
        // collapses the sheet, so a swipe and a selection are never active together.
        if(openedItem!=null && openedItem!=v){
            openedItem.close();
        }
        if (clickedItem != null) {
            clickedItem = null;
            rootView.setBackground(null);
            rootView = null;
            standardBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            addToWishlist.show();
        }
        openedItem = v;


    }
}
