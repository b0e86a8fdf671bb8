/*
 * Maps the ints 0, 1 and 2 to WISHLIST, STORES and PLACES and back again. Any other int becomes
 * INVALID, which maps to -1, so 5 comes back as -1, not 5.
 */
package com.qualador.spot.utils.enums;

public enum SelectableItemType {
    WISHLIST, STORES, PLACES, INVALID;

    public static SelectableItemType fromInt(int value) {
        switch (value) {
            case 0:
                return WISHLIST;
            case 1:
                return STORES;
            case 2:
                return PLACES;
            default:
                return INVALID;
        }
    }

    public static int getIntValue(SelectableItemType type) {
        switch (type) {
            case WISHLIST:
                return 0;
            case STORES:
                return 1;
            case PLACES:
                return 2;
            default:
                return -1;
        }
    }
}
