/*
 * Pair of callbacks that tells a single click from a double click on a view.
 */
package com.qualador.spot.utils;

import android.view.View;

public interface DoubleTapCallback {
    void onSingleClick(View v);

    void onDoubleClick(View v);
}
