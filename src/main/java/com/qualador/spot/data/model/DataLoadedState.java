/*
 * Tracks three independent loading flags for filters, discounts and location, logging each change
 * under one tag. isDataLoaded reports true only once all three have been set to true.
 */
package com.qualador.spot.data.model;

import android.util.Log;

public class DataLoadedState {
    /**
     * All flags start false, so isDataLoaded stays false until every setter has been called with
     * true.
     */
    private boolean filtersLoaded;
    private boolean discountsLoaded;

    private boolean locationLoaded;


    public boolean isFiltersLoaded() {
        return filtersLoaded;
    }

    public void setFiltersLoaded(boolean filtersLoaded) {
        Log.i("DATA_LOADED", "FILTERS::" + filtersLoaded);
        this.filtersLoaded = filtersLoaded;
    }

    public boolean isDiscountsLoaded() {
        return discountsLoaded;
    }

    public void setDiscountsLoaded(boolean discountsLoaded) {
        Log.i("DATA_LOADED", "DISCOUNTS::" + discountsLoaded);
        this.discountsLoaded = discountsLoaded;
    }


    /**
     * The order of the set calls does not matter, and resetting any one flag to false makes this
     * false again.
     */
    public boolean isDataLoaded() {
        return discountsLoaded && filtersLoaded && locationLoaded;
    }

    public boolean isLocationLoaded() {
        return locationLoaded;
    }

    public void setLocationLoaded(boolean locationLoaded) {
        Log.i("DATA_LOADED", "LOCATION::" + locationLoaded);
        this.locationLoaded = locationLoaded;
    }
}
