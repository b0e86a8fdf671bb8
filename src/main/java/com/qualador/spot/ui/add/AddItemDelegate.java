/*
 * Strategy for the add-item screen: it loads items and marks current choices, filters on search
 * text, and applies the choices when done.
 */
package com.qualador.spot.ui.add;

import android.content.Intent;

import com.qualador.spot.ui.fav_shops.AddItemActivity;
import com.qualador.spot.utils.SelectableItem;

import java.util.Collection;

public interface AddItemDelegate {

    void populateData(Intent intent, AddItemActivity activity);

    void onQueryTextChange(String query);

    Collection<? extends SelectableItem> onDoneClicked();

    void onFavoriteAdded(SelectableItem item);
}
