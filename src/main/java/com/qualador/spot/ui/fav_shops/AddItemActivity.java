/*
 * Shows a searchable, selectable list whose loading, filtering, favoriting and final selection are
 * handed to one delegate picked from the intent's "TYPE" extra. onCreate binds the views, creates
 * the shared data list and adapter, then passes both to the delegate, which fills the list before
 * the image preloader is built from it. Search text changes and item favorites go to the same
 * delegate. On Done, the delegate's chosen items are returned to the caller as City parcelables.
 */
package com.qualador.spot.ui.fav_shops;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.qualador.spot.R;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.model.City;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.account.ProfileViewModel;
import com.qualador.spot.ui.adapter.SelectableItemAdapter;
import com.qualador.spot.ui.add.AddFavShopDelegate;
import com.qualador.spot.ui.add.AddItemDelegate;
import com.qualador.spot.ui.add.AddPlacesDelegate;
import com.qualador.spot.ui.add.AddWishlistDelegate;
import com.qualador.spot.utils.ItemSelectedListener;
import com.qualador.spot.utils.MyPreloadModelProvider;
import com.qualador.spot.utils.ScreenUtils;
import com.qualador.spot.utils.SelectableItem;
import com.qualador.spot.utils.VibrationUtils;
import com.qualador.spot.utils.enums.SelectableItemType;

import java.util.ArrayList;
import java.util.List;

public class AddItemActivity extends BaseActivity implements ItemSelectedListener {
    Unbinder unbinder;

    /**
     * Created in onCreate over the same list the delegate fills, so delegate changes to that list
     * show through this adapter.
     */
    SelectableItemAdapter adapter;
    @BindView(R.id.fav_shops_recycler)
    RecyclerView rv;
    @BindView(R.id.search_view)
    SearchView search;
    @BindView(R.id.done)
    TextView done;
    private ProfileViewModel viewModel;
    /**
     * Chosen once in onCreate; every later callback (search, favorite, done) goes through this one
     * instance.
     */
    AddItemDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite_shops);
        unbinder = ButterKnife.bind(this);

        // A missing "TYPE" extra reaches fromInt as -1.
        SelectableItemType type = SelectableItemType.fromInt(getIntent().getIntExtra("TYPE", -1));
        ArrayList<SelectableItem> data = new ArrayList<>();
        // The Done label is read through a context built from the base context's current
        // configuration.
        Context context = createConfigurationContext(getBaseContext().getResources().getConfiguration());
        done.setText(context.getResources().getString(R.string.done));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);

        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(ProfileViewModel.class);
        adapter = new SelectableItemAdapter(data, this, this, type, viewModel.getApiFormatLanguage());
        rv.setAdapter(adapter);

        switch (type) {
            case WISHLIST:
                delegate = new AddWishlistDelegate(data, viewModel, adapter);
                break;
            case STORES:
                delegate = new AddFavShopDelegate(data, viewModel, adapter);
                break;
            case PLACES:
                delegate = new AddPlacesDelegate(data, viewModel, adapter, this,
                        findViewById(R.id.powered_by_google));
                break;
        }

        // Must run before initPreloader, which reads the image URLs from data as it stands at this
        // point.
        delegate.populateData(getIntent(), this);

        initPreloader(data);

        search.setIconified(false);
        // Returning true consumes the close event, so the SearchView keeps its text and stays
        // expanded.
        search.setOnCloseListener(() -> true);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                delegate.onQueryTextChange(newText);
                return false;
            }
        });

        done.setOnClickListener(v -> {
            // Copied into a new list so the checks below work on a fixed snapshot of the
            // delegate's result.
            List<SelectableItem> doneList = new ArrayList<>(delegate.onDoneClicked());
            ArrayList<City> aux = new ArrayList<>();
            // Only the first item's type is checked; when it is a City, every item is cast to
            // City.
            if (doneList.size() > 0 && doneList.get(0) instanceof City) {
                for (SelectableItem item : doneList) {
                    aux.add((City) item);
                }
            }

            // A Parcelable first item that is not a City still returns RESULT_OK, but with an
            // empty "city" list; with no selection no result is set.
            if (doneList.size() > 0 && doneList.get(0) instanceof Parcelable) {

                Intent result = new Intent();
                result.putParcelableArrayListExtra("city", aux);
                setResult(Activity.RESULT_OK, result);
            }

            finish();
        });
    }

    /**
     * Builds the preload URL list once, so items added to data later are not in it.
     */
    private void initPreloader(List<SelectableItem> data) {
        List<String> preloadItems = new ArrayList<>();

        for (SelectableItem item : data) {
            preloadItems.add(item.getImage());
        }

        // Every item is preloaded as a 50dp square, converted to pixels for this screen.
        int widthHeight = (int) ScreenUtils.convertDpToPixel(50, this);
        FixedPreloadSizeProvider<String> sizeProvider =
                new FixedPreloadSizeProvider<>(widthHeight, widthHeight);
        MyPreloadModelProvider modelProvider = new MyPreloadModelProvider<>(preloadItems);
        RecyclerViewPreloader<String> preloader =
                new RecyclerViewPreloader<>(
                        Glide.with(this), modelProvider, sizeProvider, 30 /*maxPreload*/);

        rv.addOnScrollListener(preloader);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onFavoriteAdded(SelectableItem item) {
        // Gives a short haptic pulse before handing the item to the delegate.
        VibrationUtils.vibrate(this, 100);
        delegate.onFavoriteAdded(item);
    }
}
