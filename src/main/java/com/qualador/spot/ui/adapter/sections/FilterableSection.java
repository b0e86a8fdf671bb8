/*
 * Lets a list section narrow the items it shows to a search query.
 */
package com.qualador.spot.ui.adapter.sections;

public interface FilterableSection {
    void filter(String query);
}
