/*
 * Holds a profile entry that pairs the base label, info resources and click listener with an image
 * Uri, created either directly or through the nested fluent builder, which collects the values and
 * hands them to the constructor in build.
 */
package com.qualador.spot.ui.account.items;

import android.net.Uri;
import android.view.View;

/**
 * Avatar item, has a label - a "message" and an image.
 */
public class AvatarProfileItem extends BaseProfileItem {
    private Uri imageUri;

    public AvatarProfileItem(String label, int infoRes, int infoTitleRes, View.OnClickListener onClickAction, Uri imageUri) {
        super(label, infoRes, infoTitleRes, onClickAction);
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public static class Builder extends BaseProfileItem.Builder<Builder> {
        /**
         * Stays null unless imageUri is called before build.
         */
        private Uri imageUri;

        public Builder imageUri(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public AvatarProfileItem build() {
            return new AvatarProfileItem(label, infoRes, infoTitleRes, onclickAction, imageUri);
        }
    }
}
