/*
 * Drives the add-item screen for the wishlist. Names passed in the intent's ITEMS extra decide
 * which products start selected. onDoneClicked diffs the final selection in data against that
 * starting set, then adds and removes products through the view model.
 */
package com.qualador.spot.ui.add;

import android.content.Intent;

import com.qualador.spot.data.model.Productt;
import com.qualador.spot.ui.account.ProfileViewModel;
import com.qualador.spot.ui.adapter.SelectableItemAdapter;
import com.qualador.spot.ui.fav_shops.AddItemActivity;
import com.qualador.spot.utils.SelectableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class AddWishlistDelegate implements AddItemDelegate {

    private final ArrayList<SelectableItem> data;
    private final ProfileViewModel viewModel;
    private final SelectableItemAdapter adapter;
    private final List<Productt> wishlist = new ArrayList<>();

    public AddWishlistDelegate(ArrayList<SelectableItem> data, ProfileViewModel viewModel, SelectableItemAdapter adapter) {
        this.data = data;
        this.viewModel = viewModel;
        this.adapter = adapter;
    }

    @Override
    public void populateData(Intent intent, AddItemActivity activity) {
        String[] items = intent.getStringArrayExtra("ITEMS");
        // A missing ITEMS extra means that no product starts selected.
        List<String> chosen = items != null ? Arrays.asList(items) : new ArrayList<>();
        String lang = viewModel.getApiFormatLanguage();

        viewModel.getAllProducts().observe(activity, products -> {
            wishlist.clear();
            for (Productt product : products) {
                // Matching uses the name in the API language, so the ITEMS names must be in that
                // same language. For example, chosen {"Milk"} selects only a product whose
                // getName(lang) is exactly "Milk".
                product.setSelected(chosen.contains(product.getName(lang)));
                if (product.isSelected()) {
                    wishlist.add(product);
                }
            }
            adapter.setItems(new ArrayList<>(products));
        });
    }

    @Override
    public void onQueryTextChange(String query) {
        adapter.getFilter().filter(query);
    }

    @Override
    public Collection<? extends SelectableItem> onDoneClicked() {
        ArrayList<Productt> added = new ArrayList<>();
        ArrayList<Productt> removed = new ArrayList<>();

        for (SelectableItem item : data) {
            // Every entry in data must be a Productt, or this cast throws ClassCastException.
            Productt product = (Productt) item;
            // contains uses Productt.equals, which compares only the name field, so a product in
            // the starting set matches its copy in data by name.
            if (product.isSelected() && !wishlist.contains(product)) {
                added.add(product);
            } else if (!product.isSelected() && wishlist.contains(product)) {
                removed.add(product);
            }
        }

        if (!added.isEmpty()) {
            viewModel.addToWishlist(added);
        }
        if (!removed.isEmpty()) {
            viewModel.removeFromWishlist(removed);
        }

        // Only additions are returned; removals go to the view model alone.
        return added;
    }

    @Override
    public void onFavoriteAdded(SelectableItem item) {
        // the choice is sent to the server on done
    }
}
