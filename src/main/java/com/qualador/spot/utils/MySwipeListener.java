/*
 * Callback fired with the SwipeLayout that has been opened.
 */
package com.qualador.spot.utils;

import com.daimajia.swipe.SwipeLayout;

public interface MySwipeListener {
    void onOpen(SwipeLayout layout);
}
