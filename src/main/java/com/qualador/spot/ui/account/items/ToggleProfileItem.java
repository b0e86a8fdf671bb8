/*
 * Adds a checked state to the base profile entry, created through the constructor or through the
 * nested builder's checked and build calls.
 */
package com.qualador.spot.ui.account.items;

import android.view.View;

/**
 * Item with a switch toggle and a label
 */
public class ToggleProfileItem extends BaseProfileItem {
    /**
     * Package-private with no getter or setter, so only code in this package can read or change it
     * after construction.
     */
    boolean isChecked = false;

    public ToggleProfileItem(String label, int info, int infoTitleRes, View.OnClickListener onclickAction,
                             boolean isChecked) {
        super(label, info, infoTitleRes, onclickAction);
        this.isChecked = isChecked;
    }

    public static class Builder extends BaseProfileItem.Builder<Builder> {
        boolean isChecked;

        public Builder checked(boolean isChecked) {
            this.isChecked = isChecked;

            return this;
        }

        public ToggleProfileItem build() {
            return new ToggleProfileItem(label, infoRes, infoTitleRes, onclickAction, isChecked);
        }
    }
}
