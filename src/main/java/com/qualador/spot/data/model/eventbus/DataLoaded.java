/*
 * Event-bus message reporting whether one kind of data has finished loading, with the kind given
 * by the type code.
 */
package com.qualador.spot.data.model.eventbus;

/**
 * type: 0 = discounts, 1 = filters, 2 = location
 */
public class DataLoaded {
    private boolean loaded;
    private int type;

    public DataLoaded(boolean loaded, int type) {
        this.loaded = loaded;
        this.type = type;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getType() {
        return type;
    }
}
