/*
 * Lists fifteen profile entries, each with an explicit int from 0 to 14 that getValue returns; for
 * example LOGOUT gives 11.
 */
package com.qualador.spot.ui.account.items;

public enum ProfileItem {
    EMAIL(0), PASSWORD(1), THEME(2), LOCATION(3), LANGUAGE(4), GENDER(5), SAVED(6),
    FAVOURITE(7), WISHLIST(8), POLICY(9), FEEDBACK(10),
    LOGOUT(11), HEADER(12), AVATAR(13), FACEBOOK(14);

    private final int value;

    ProfileItem(final int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
