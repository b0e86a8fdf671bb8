/*
 * Event-bus message carrying the id of the discount whose link was opened.
 */
package com.qualador.spot.data.model.eventbus;

public class DiscountLinkOpened {
    private int discountId;

    public DiscountLinkOpened(int discountId) {
        this.discountId = discountId;
    }

    public int getDiscountId() {
        return discountId;
    }
}
