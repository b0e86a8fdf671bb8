/*
 * Event-bus message telling whether the loaded discount list came back empty.
 */
package com.qualador.spot.data.model.eventbus;

public class DiscountsLoaded {
    private boolean empty;

    public DiscountsLoaded(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
