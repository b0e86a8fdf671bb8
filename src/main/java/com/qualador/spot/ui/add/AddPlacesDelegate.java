/*
 * Lets AddItemActivity pick a city by geocoding typed text. populateData creates the Geocoder and
 * searches for the city given in the intent, so it has to run before any query. search asks for up
 * to MAX_RESULTS addresses, asynchronously on Android 13 and later or on a background thread
 * before that. showPlaces then runs on the UI thread, drops stale answers and turns the addresses
 * into unique City items for the adapter. onFavoriteAdded keeps a single selection, and
 * onDoneClicked returns the selected cities from data.
 */
package com.qualador.spot.ui.add;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.view.View;

import com.qualador.spot.data.model.City;
import com.qualador.spot.ui.account.ProfileViewModel;
import com.qualador.spot.ui.adapter.SelectableItemAdapter;
import com.qualador.spot.ui.fav_shops.AddItemActivity;
import com.qualador.spot.utils.SelectableItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddPlacesDelegate implements AddItemDelegate {

    private static final int MAX_RESULTS = 5;

    private final ArrayList<SelectableItem> data;
    private final SelectableItemAdapter adapter;
    private final AddItemActivity activity;
    private final View poweredByGoogle;
    private Geocoder geocoder;
    /**
     * The city that is marked selected when results are shown. It comes from the intent and
     * changes with every pick.
     */
    private String currentCity;
    // the text of the last search: the places of an older one, answered late, are not shown
    private String lastQuery;

    public AddPlacesDelegate(ArrayList<SelectableItem> data, ProfileViewModel viewModel, SelectableItemAdapter adapter,
                             AddItemActivity activity, View poweredByGoogle) {
        this.data = data;
        this.adapter = adapter;
        this.activity = activity;
        this.poweredByGoogle = poweredByGoogle;
    }

    @Override
    public void populateData(Intent intent, AddItemActivity activity) {
        geocoder = new Geocoder(activity);
        currentCity = intent.getStringExtra("city");
        if (currentCity != null && !currentCity.equals("")) {
            search(currentCity);
        }
    }

    @Override
    public void onQueryTextChange(String query) {
        // A blank or whitespace-only query skips the lookup and clears the list. Updating
        // lastQuery makes a late answer for the previous text count as stale.
        if (query.trim().equals("")) {
            lastQuery = query;
            showPlaces(query, new ArrayList<>());
        } else {
            search(query);
        }
    }

    private void search(String query) {
        // Set before the lookup starts, so any answer for a different text is dropped in
        // showPlaces.
        lastQuery = query;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(query, MAX_RESULTS,
                    addresses -> activity.runOnUiThread(() -> showPlaces(query, addresses)));
        } else {
            // the blocking lookup goes over the network: off the UI thread
            new Thread(() -> {
                try {
                    List<Address> addresses = geocoder.getFromLocationName(query, MAX_RESULTS);
                    activity.runOnUiThread(() -> showPlaces(query, addresses));
                } catch (IOException e) {
                    // A failed lookup shows an empty list, which also hides the attribution view.
                    activity.runOnUiThread(() -> showPlaces(query, new ArrayList<>()));
                }
            }).start();
        }
    }

    private void showPlaces(String query, List<Address> addresses) {
        // The texts must match exactly: an answer for "Skop" that arrives after the user typed
        // "Skopje" is ignored.
        if (!query.equals(lastQuery)) {
            return;
        }
        List<SelectableItem> cities = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Address address : addresses) {
            String name = address.getLocality();
            // Addresses without a locality are skipped. For repeated names only the first address
            // counts: two results both named "Skopje" become one City with the first one's
            // coordinates.
            if (name != null && !names.contains(name)) {
                City city = new City(name, address.getLatitude(), address.getLongitude());
                city.setSelected(name.equals(currentCity));
                names.add(name);
                cities.add(city);
            }
        }
        // The attribution is visible only while at least one city is listed.
        poweredByGoogle.setVisibility(cities.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.setItems(cities);
    }

    @Override
    public Collection<? extends SelectableItem> onDoneClicked() {
        List<City> chosen = new ArrayList<>();
        for (SelectableItem item : data) {
            // Every selected item in data must be a City, or the cast throws.
            if (item.isSelected()) {
                chosen.add((City) item);
            }
        }
        return chosen;
    }

    @Override
    public void onFavoriteAdded(SelectableItem item) {
        // Deselects every other item in data; the picked item's own state is left as it is. Its
        // name becomes currentCity, so later results mark it as selected.
        for (SelectableItem other : data) {
            if (other != item) {
                other.setSelected(false);
            }
        }
        currentCity = item.getName("");
        adapter.notifyDataSetChanged();
    }
}
