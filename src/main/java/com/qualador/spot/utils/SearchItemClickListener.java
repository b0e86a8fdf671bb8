/*
 * Callbacks a search list fires with an item's text.
 */
package com.qualador.spot.utils;

public interface SearchItemClickListener {
    void onArrowClick(String text);

    void performSearch(String text);
}
