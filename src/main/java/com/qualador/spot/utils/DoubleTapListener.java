/*
 * Splits taps on one view into single and double clicks. A first tap schedules the single click
 * 300 ms later. A second tap inside that window cancels it and fires the double click instead, so
 * taps at 0 and 200 ms give only a double click.
 */
package com.qualador.spot.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

public class DoubleTapListener implements View.OnClickListener {

    private static final long DOUBLE_TAP_TIMEOUT = 300;

    private final DoubleTapCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long lastClickTime = 0;

    public DoubleTapListener(DoubleTapCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        long now = SystemClock.uptimeMillis();
        handler.removeCallbacksAndMessages(null);

        if (now - lastClickTime < DOUBLE_TAP_TIMEOUT) {
            // Resetting means a third quick tap starts a new pair rather than a second double
            // click.
            lastClickTime = 0;
            callback.onDoubleClick(v);
        } else {
            lastClickTime = now;
            handler.postDelayed(() -> callback.onSingleClick(v), DOUBLE_TAP_TIMEOUT);
        }
    }
}
