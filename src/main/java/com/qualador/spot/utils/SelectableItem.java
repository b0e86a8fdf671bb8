/*
 * Contract for a tagged, named item with an image that tracks its own selected flag.
 */
package com.qualador.spot.utils;

public interface SelectableItem {
    String[] getTags();

    String getName(String language);

    String getImage();

    boolean isSelected();

    void setSelected(boolean selected);
}
