/*
 * Extends the base profile entry with three int options, three strings, a checked id and a flag,
 * all held in public mutable fields that callers can read and write directly. The nested builder
 * gathers them with the base values, and build forwards all twelve to the constructor in its
 * parameter order.
 */
package com.qualador.spot.ui.account.items;

import android.view.View;

public class SegmentsProfileItem extends BaseProfileItem {

    public int option1;
    public int option2;
    public int option3;
    /**
     * The -1 initializer is replaced by whatever the constructor receives.
     */
    public int checkedId = -1;
    public String one;
    public String two;
    public String three;
    public boolean enabledForAll;

    public SegmentsProfileItem(String label, int info, int infoTitleRes, View.OnClickListener onclickAction,
                               int option1, int option2, int option3, int checkedId, String one, String two,
                               String three, boolean enabledForAll){
        super(label, info, infoTitleRes, onclickAction);
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.one = one;
        this.two = two;
        this.three = three;
        this.checkedId = checkedId;
        this.enabledForAll = enabledForAll;
    }

    public static class Builder extends BaseProfileItem.Builder<Builder> {
        /**
         * These builder fields are package-private with no initializers, so a skipped setter gives
         * 0 for the ints, null for the strings and false for enabledForAll.
         */
        int option1;
        int option2;
        int option3;
        int checkedId;
        String one;
        String two;
        String three;
        boolean enabledForAll;

        public Builder option1(int option1) {
            this.option1 = option1;

            return this;
        }

        public Builder option2(int option2) {
            this.option2 = option2;

            return this;
        }

        public Builder option3(int option3) {
            this.option3 = option3;

            return this;
        }

        public Builder checkedId(int checkedId) {
            this.checkedId = checkedId;

            return this;
        }

        public Builder one(String one) {
            this.one = one;

            return this;
        }

        public Builder two(String two) {
            this.two = two;

            return this;
        }

        public Builder three(String three) {
            this.three = three;

            return this;
        }

        public Builder enabledForAll(boolean enabledForAll) {
            this.enabledForAll = enabledForAll;

            return this;
        }

        /**
         * Uses infoRes and onclickAction inherited from the base builder, passing them as the info
         * and onclickAction parameters.
         */
        public SegmentsProfileItem build() {
            return new SegmentsProfileItem(label, infoRes, infoTitleRes, onclickAction, option1, option2, option3, checkedId, one ,two ,three, enabledForAll);
        }
    }
}
