/*
 * Drives the add-item screen for favorite shops. populateData marks each brand that is already a
 * favorite as selected and records it. The user then toggles selections. onDoneClicked compares
 * the final selection, read from the data list rather than from the adapter, with that record and
 * sends the additions and removals to the view model.
 */
package com.qualador.spot.ui.add;

import android.content.Intent;

import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.ui.account.ProfileViewModel;
import com.qualador.spot.ui.adapter.SelectableItemAdapter;
import com.qualador.spot.ui.fav_shops.AddItemActivity;
import com.qualador.spot.utils.SelectableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddFavShopDelegate implements AddItemDelegate {

    private final ArrayList<SelectableItem> data;
    private final ProfileViewModel viewModel;
    private final SelectableItemAdapter adapter;
    /**
     * Snapshot of the brands that were favorites when the list loaded; onDoneClicked diffs the
     * final selection against it.
     */
    private final List<BrandItem> favorites = new ArrayList<>();

    public AddFavShopDelegate(ArrayList<SelectableItem> data, ProfileViewModel viewModel, SelectableItemAdapter adapter) {
        this.data = data;
        this.viewModel = viewModel;
        this.adapter = adapter;
    }

    @Override
    public void populateData(Intent intent, AddItemActivity activity) {
        viewModel.getAllBrands().observe(activity, brands -> {
            // Favorites are read on each brand update. If they have not loaded yet, the value is
            // null and no brand starts selected.
            List<BrandItem> favShops = viewModel.getFavShops().getValue();
            favorites.clear();
            for (BrandItem brand : brands) {
                // contains relies on BrandItem's equals to match a listed brand with a saved
                // favorite.
                brand.setSelected(favShops != null && favShops.contains(brand));
                if (brand.isSelected()) {
                    favorites.add(brand);
                }
            }
            adapter.setItems(new ArrayList<>(brands));
        });
    }

    @Override
    public void onQueryTextChange(String query) {
        adapter.getFilter().filter(query);
    }

    @Override
    public Collection<? extends SelectableItem> onDoneClicked() {
        ArrayList<BrandItem> added = new ArrayList<>();
        ArrayList<BrandItem> removed = new ArrayList<>();

        for (SelectableItem item : data) {
            // Every entry in data must be a BrandItem, or this cast throws ClassCastException.
            BrandItem brand = (BrandItem) item;
            if (brand.isSelected() && !favorites.contains(brand)) {
                added.add(brand);
            } else if (!brand.isSelected() && favorites.contains(brand)) {
                removed.add(brand);
            }
        }

        if (!added.isEmpty()) {
            viewModel.addFavorite(added);
        }
        if (!removed.isEmpty()) {
            viewModel.removeFromFavorites(removed);
        }

        // Only additions are returned; removals are sent to the view model but not reported.
        return added;
    }

    @Override
    public void onFavoriteAdded(SelectableItem item) {
        // the choice is sent to the server on done
    }
}
