/*
 * Names seven row view types numbered 1 to 7; getValue returns the stored number, so
 * VIEW_TYPE_DOUBLE gives 6.
 */
package com.qualador.spot.ui.account.items;

public enum ProfileViewTypes {
    VIEW_TYPE_COUNTER(1), VIEW_TYPE_SINGLE(2), VIEW_TYPE_FOOTER(3), VIEW_TYPE_SEGMENTS(4),
    VIEW_TYPE_TOGGLE(5), VIEW_TYPE_DOUBLE(6), VIEW_TYPE_AVATAR(7);

    private final int value;

    ProfileViewTypes(final int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
