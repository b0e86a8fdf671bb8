/*
 * Describes a two-part profile row: the base label and click listener plus an action text, an
 * optional secondary label with its own listener, and display options such as an image, text size,
 * fonts, colours, case and image alignment. Only the nested builder creates one, since the
 * constructor is private; build passes its seventeen values in the constructor's order, so adding
 * a field means changing both lists together. Resource and colour ids use -1 for unset, and the
 * has methods test for that marker or for an absent secondary label.
 */
package com.qualador.spot.ui.account.items;

import android.view.View;

public class DoubleProfileItem extends BaseProfileItem {
    private String action;
    private String secondaryLabel;
    private int imgResource = -1;
    private boolean allCaps = false;
    /**
     * These initializers are always overwritten by the constructor; the builder's own defaults,
     * which match them, are what an item gets when a setter is skipped.
     */
    private int textSize = 15;
    private int fontResId = -1;
    private int labelFontResId = -1;
    private int imgSize = -1;
    private int tintColorId = -1;
    private int textColorId = -1;
    private boolean alignImageRight = false;
    private View.OnClickListener secondaryAction;
    private int labelImgRes = -1;

    /**
     * Same-typed parameters sit next to each other, such as the six ints from textSize to
     * textColorId, so a swapped argument still compiles; build is the only caller.
     */
    private DoubleProfileItem(String label, int infoRes, int infoTitleRes, View.OnClickListener onclickAction,
                              String action, String secondaryLabel, int imgResource, boolean allCaps,
                              int textSize, int fontResId, int labelFontResId, int imgSize,
                              int tintColorId, int textColorId, boolean alignImageRight,
                              View.OnClickListener secondaryAction, int labelImgRes) {
        super(label, infoRes, infoTitleRes, onclickAction);
        this.action = action;
        this.secondaryLabel = secondaryLabel;
        this.imgResource = imgResource;
        this.allCaps = allCaps;
        this.textSize = textSize;
        this.fontResId = fontResId;
        this.labelFontResId = labelFontResId;
        this.imgSize = imgSize;
        this.tintColorId = tintColorId;
        this.textColorId = textColorId;
        this.alignImageRight = alignImageRight;
        this.secondaryAction = secondaryAction;
        this.labelImgRes = labelImgRes;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSecondaryLabel(String secondaryLabel) {
        this.secondaryLabel = secondaryLabel;
    }

    public String getAction() {
        return action;
    }

    public String getSecondaryLabel() {
        return secondaryLabel;
    }

    public int getImgResource() {
        return imgResource;
    }

    public boolean isAllCaps() {
        return allCaps;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getFontResId() {
        return fontResId;
    }

    public int getLabelFontResId() {
        return labelFontResId;
    }

    /**
     * imgSize has no setter, so it is fixed once build runs.
     */
    public int getImgSize() {
        return imgSize;
    }

    public int getTintColorId() {
        return tintColorId;
    }

    public int getTextColorId() {
        return textColorId;
    }

    public boolean isAlignImageRight() {
        return alignImageRight;
    }

    public View.OnClickListener getSecondaryAction() {
        return secondaryAction;
    }

    public void setSecondaryAction(View.OnClickListener secondaryAction) {
        this.secondaryAction = secondaryAction;
    }

    /**
     * Returns false for null and for an empty string, so a label of only spaces still counts as
     * present.
     */
    public boolean hasSecondaryLabel() {
        return (secondaryLabel != null && !secondaryLabel.equals(""));
    }

    /**
     * A builder that never calls imgResource leaves -1, so this returns false; any other value,
     * including 0, returns true.
     */
    public boolean hasImageResource() {
        return imgResource != -1;
    }

    /**
     * Reads infoRes through the inherited getter; an item built without infoRes keeps the
     * builder's -1 and yields false.
     */
    public boolean hasInfo() {
        return getInfo() != -1;
    }

    public void setTintColorId(int tintColorId) {
        this.tintColorId = tintColorId;
    }

    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
    }

    /**
     * Named differently from the getter isAlignImageRight but sets the same flag.
     */
    public void setAlignRight(boolean alignImageRight) {
        this.alignImageRight = alignImageRight;
    }

    public int getLabelImgRes() {
        return labelImgRes;
    }

    public void setLabelImgRes(int labelImgRes) {
        this.labelImgRes = labelImgRes;
    }

    public static class Builder extends BaseProfileItem.Builder<Builder> {
        private String action;
        private String secondaryLabel;
        private int imgResource = -1;
        private boolean allCaps = false;
        private int textSize = 15;
        private int fontResId = -1;
        private int imgSize = -1;
        private int tintColorId = -1;
        private int textColorId = -1;
        private boolean alignImageRight = false;
        private View.OnClickListener secondaryAction;
        private int labelFontResId = -1;
        /**
         * Passed to the item as labelImgRes.
         */
        private int labelImgResId = -1;

        public Builder secondaryLabel(final String secondaryLabel) {
            this.secondaryLabel = secondaryLabel;

            return this;
        }

        public Builder action(final String action) {
            this.action = action;

            return this;
        }

        public Builder imgResource(final int imgResource) {
            this.imgResource = imgResource;

            return this;
        }

        public Builder textSize(final int textSize) {
            this.textSize = textSize;

            return this;
        }

        public Builder fontResId(final int fontResId) {
            this.fontResId = fontResId;

            return this;
        }

        public Builder imgSize(final int imgSize) {
            this.imgSize = imgSize;

            return this;
        }

        public Builder tintColorId(final int tintColorId) {
            this.tintColorId = tintColorId;

            return this;
        }

        public Builder allCaps(boolean allCaps) {
            this.allCaps = allCaps;

            return this;
        }

        public Builder textColorId(final int textColorId) {
            this.textColorId = textColorId;

            return this;
        }

        public Builder alignImageRight(boolean alignImageRight) {
            this.alignImageRight = alignImageRight;

            return this;
        }

        /**
         * Stored as secondaryAction, apart from the inherited onClickAction, so the item carries
         * two listeners.
         */
        public Builder secondaryOnClickAction(View.OnClickListener listener) {
            this.secondaryAction = listener;

            return this;
        }

        /**
         * Fills labelFontResId, a value separate from fontResId; each reaches its own getter.
         */
        public Builder labelfontResId(int labelFontResId) {
            this.labelFontResId = labelFontResId;

            return this;
        }

        public Builder labelImgResId(int labelImgResId) {
            this.labelImgResId = labelImgResId;

            return this;
        }

        /**
         * Unset builder values reach the item as their defaults: -1 for ids and imgSize, 15 for
         * textSize, false for both flags, and null for the strings and the secondary listener.
         */
        public DoubleProfileItem build() {
            return new DoubleProfileItem(label, infoRes, infoTitleRes, onclickAction, action, secondaryLabel,
                    imgResource, allCaps, textSize, fontResId, labelFontResId, imgSize, tintColorId,
                    textColorId, alignImageRight, secondaryAction, labelImgResId);
        }
    }
}
