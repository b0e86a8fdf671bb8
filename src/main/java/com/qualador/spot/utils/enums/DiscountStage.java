/*
 * Three color stages plus INVALID, with static lookups from a stage to its color, darker secondary
 * color, map marker, new-offer indicator and link ripple resources, and a helper that scales a
 * long into int range. Every lookup sends INVALID to android.R.color.transparent, even where the
 * other cases return drawables. Passing null to a lookup throws, as switching on a null enum does.
 */
package com.qualador.spot.utils.enums;

import com.qualador.spot.R;

public enum DiscountStage {
    GREEN, YELLOW, RED, INVALID;

    public static int getColorId(DiscountStage discountStage) {
        switch (discountStage) {
            case RED:
                return R.color.red;
            case GREEN:
                return R.color.green;
            case YELLOW:
                return R.color.yellow;
            default :
                return android.R.color.transparent;
        }
    }

    public static int getSecondaryColorId(DiscountStage discountStage) {
        switch (discountStage) {
            case RED:
                return R.color.darkRed;
            case GREEN:
                return R.color.darkGreen;
            case YELLOW:
                return R.color.darkYellow;
            default :
                return android.R.color.transparent;
        }
    }

    public static int getMarkerDrawable(DiscountStage discountStage) {
        switch (discountStage) {
            case RED:
                return R.drawable.red_marker;
            case GREEN:
                return R.drawable.green_marker;
            case YELLOW:
                return R.drawable.yellow_marker;
            default :
                return android.R.color.transparent;
        }
    }

    public static int getNewOfferIndicator(DiscountStage discountStage) {
        switch (discountStage) {
            case RED:
                return R.drawable.new_discount_indicator_red;
            case GREEN:
                return R.drawable.new_discount_indicator_green;
            case YELLOW:
                return R.drawable.new_discount_indicatior;
            default :
                return android.R.color.transparent;
        }
    }

    public static int getLinkDrawable(DiscountStage discountStage) {
        switch (discountStage) {
            case RED:
                return R.drawable.link_red_ripple;
            case GREEN:
                return R.drawable.link_green_ripple;
            case YELLOW:
                return R.drawable.link_yellow_ripple;
            default :
                return android.R.color.transparent;
        }
    }

    /**
     * Divides by 10 repeatedly until the value fits in an int, dropping digits rather than
     * clamping. Example: 30,000,000,000 becomes 3,000,000,000, still above 2,147,483,647, so a
     * second pass gives 300,000,000. Values already in range come back unchanged.
     */
    public static int calculateIntMaximum(long amount) {
        int divideBy = 1;
        if (amount > Integer.MAX_VALUE) divideBy = 10;
        amount /= divideBy;

        if (amount <= Integer.MAX_VALUE) {
            return (int) amount;
        } else {
            return calculateIntMaximum(amount);
        }

    }
}
