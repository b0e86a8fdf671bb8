/*
 * Wraps one DiscountUserView so it can be passed along as a single event object; the setter can
 * replace the view after construction.
 */
package com.qualador.spot.data.model.eventbus;

import com.qualador.spot.data.model.DiscountUserView;

public class DismissNotificationEvent {

    private DiscountUserView discountUserView;

    public DismissNotificationEvent(DiscountUserView discountUserView) {
        this.discountUserView = discountUserView;
    }

    public DiscountUserView getDiscountUserView() {
        return discountUserView;
    }

    public void setDiscountUserView(DiscountUserView discountUserView) {
        this.discountUserView = discountUserView;
    }
}
