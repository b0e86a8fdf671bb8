/*
 * Screen listing the user's favorite shops in a three-column grid, with an edit mode for removing
 * shops and a button to add more. The activity owns the brands list that the adapter shows. Each
 * update of the view model's favorites replaces that list's contents and refreshes the adapter.
 * Edit-mode state lives in the editing field, and onStartEditing pushes it to the adapter and to
 * the edit button's label.
 */
package com.qualador.spot.ui.fav_shops;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qualador.spot.R;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.account.ProfileViewModel;
import com.qualador.spot.ui.adapter.FavoriteBrandsAdapter;
import com.qualador.spot.utils.BrandClickListener;
import com.qualador.spot.utils.enums.SelectableItemType;
import com.qualador.spotfilter.filter.EditingInterface;

import java.util.ArrayList;
import java.util.List;

public class FavoriteShopsActivity extends BaseActivity implements BrandClickListener, EditingInterface {

    @BindView(R.id.fav_shops_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.add_brand)
    ImageView add;
    @BindView(R.id.back)
    ImageView back;

    private Unbinder unbinder;
    private ProfileViewModel viewModel;
    private FavoriteBrandsAdapter adapter;
    /**
     * The adapter shares this list by reference, so it is changed in place and never replaced.
     */
    private final List<BrandItem> brands = new ArrayList<>();
    private boolean editing = false;
    private Context localizedContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_shops);
        unbinder = ButterKnife.bind(this);
        // Labels are read from the context returned by getLocalizedContext rather than from the
        // activity's own resources.
        localizedContext = getLocalizedContext();
        title.setText(localizedContext.getResources().getString(R.string.favorite_shops));
        edit.setText(localizedContext.getResources().getString(R.string.edit));

        viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(ProfileViewModel.class);

        adapter = new FavoriteBrandsAdapter(brands, this, this, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        // Each emission replaces the whole list and redraws the grid; an empty list shows an empty
        // grid.
        viewModel.getFavShops().observe(this, shops -> {
            brands.clear();
            brands.addAll(shops);
            adapter.notifyDataSetChanged();
        });
        viewModel.loadFavShops();

        // Toggles edit mode; the button reads Done while editing and Edit otherwise.
        edit.setOnClickListener(v -> onStartEditing(!editing));

        add.setOnClickListener(v -> {
            // Without a network connection the tap does nothing. Otherwise edit mode ends before
            // the add screen opens, and the TYPE extra asks that screen for stores.
            if (isNetworkConnected()) {
                onStartEditing(false);
                Intent intent = new Intent(this, AddItemActivity.class);
                intent.putExtra("TYPE", SelectableItemType.getIntValue(SelectableItemType.STORES));
                startActivity(intent);
            }
        });

        back.setOnClickListener(v -> finish());
    }

    @Override
    public void onBrandClicked(BrandItem brand, int position) {
        Intent intent = new Intent(this, SingleShopActivity.class);
        // The shop screen receives only the brand name, under the key shop_name.
        intent.putExtra("shop_name", brand.getBrandName());
        startActivity(intent);
    }

    @Override
    public void onBrandRemoved(BrandItem brand) {
        ArrayList<BrandItem> removed = new ArrayList<>();
        removed.add(brand);
        // The grid is not changed here; it changes only when the view model publishes new
        // favorites.
        viewModel.removeFromFavorites(removed);
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    @Override
    public void onStartEditing(boolean startEditing) {
        editing = startEditing;
        adapter.setEditing(startEditing);
        edit.setText(localizedContext.getResources().getString(startEditing ? R.string.done : R.string.edit));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view bindings; views bound with BindView must not be used after this point.
        unbinder.unbind();
    }
}
