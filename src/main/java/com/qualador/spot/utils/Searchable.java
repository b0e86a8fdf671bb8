/*
 * Receives the search query text each time it changes.
 */
package com.qualador.spot.utils;

public interface Searchable {
    void onQueryTextChange(String query);
}
