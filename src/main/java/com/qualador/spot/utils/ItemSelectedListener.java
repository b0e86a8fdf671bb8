/*
 * Callback receiving a SelectableItem when it is added as a favorite.
 */
package com.qualador.spot.utils;

public interface ItemSelectedListener {
    void onFavoriteAdded(SelectableItem item);
}
