/*
 * Extends the base profile entry with one footer flag, set through the constructor or the nested
 * builder and read through isFooter, with no setter to change it afterwards.
 */
package com.qualador.spot.ui.account.items;

import android.view.View;

public class SingleLineItem extends BaseProfileItem {
    boolean isFooter = false;

    public SingleLineItem(String label, int infoRes, int infoTitleRes, View.OnClickListener onclickAction,
                          boolean isFooter) {
        super(label, infoRes, infoTitleRes, onclickAction);

        this.isFooter = isFooter;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public static class Builder extends BaseProfileItem.Builder<Builder> {
        /**
         * Left false unless isFooter is called before build.
         */
        private boolean isFooter;

        public Builder isFooter(boolean isFooter) {
            this.isFooter = isFooter;

            return this;
        }

        public SingleLineItem build() {
            return new SingleLineItem(label, infoRes, infoTitleRes, onclickAction, isFooter);
        }
    }
}
