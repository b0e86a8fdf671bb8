/*
 * Extends the base profile entry with an image resource id, a count and a marker resource id, each
 * starting at -1 and then replaced by the constructor's arguments. The nested builder gathers
 * these alongside the inherited base values and passes all seven to the constructor in build, in
 * the constructor's parameter order.
 */
package com.qualador.spot.ui.account.items;

import android.view.View;

/**
 * Item with a label, an image, a counter and a "message"
 */
public class CounterProfileItem extends BaseProfileItem {
    private int imgResource = -1;
    private int count = -1;
    private int markerResId = -1;

    /**
     * Arguments are stored without checks, so -1 or any other int passes through unchanged.
     */
    public CounterProfileItem(String label, int info, int infoTitleRes, View.OnClickListener onclickAction,
                              int imgResource, int count, int markerResId) {
        super(label, info, infoTitleRes, onclickAction);
        this.imgResource = imgResource;
        this.count = count;
        this.markerResId = markerResId;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMarkerResId() {
        return markerResId;
    }

    public void setMarkerResId(int markerResId) {
        this.markerResId = markerResId;
    }

    public static class Builder extends BaseProfileItem.Builder<Builder> {
        private int imgResource;
        private int count;
        private int markerResId;

        public Builder imgResource(final int imgResource) {
            this.imgResource = imgResource;
            return this;
        }

        /**
         * Named marker rather than markerResId, but it fills the value returned by getMarkerResId.
         */
        public Builder marker(final int markerResId) {
            this.markerResId = markerResId;
            return this;
        }

        public Builder count(final int count) {
            this.count = count;
            return this;
        }

        public CounterProfileItem build() {
            return new CounterProfileItem(label, infoRes, infoTitleRes, onclickAction,
                    imgResource, count, markerResId);
        }
    }
}
