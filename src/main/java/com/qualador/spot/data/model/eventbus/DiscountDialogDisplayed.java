/*
 * Two public flags that report whether the discount dialog was shown and whether it was skipped.
 */
package com.qualador.spot.data.model.eventbus;

public class DiscountDialogDisplayed {
    public boolean isDisplayed;
    public boolean skipped;

    public DiscountDialogDisplayed(boolean isDisplayed, boolean skipped) {
        this.isDisplayed = isDisplayed;
        this.skipped = skipped;
    }
}
