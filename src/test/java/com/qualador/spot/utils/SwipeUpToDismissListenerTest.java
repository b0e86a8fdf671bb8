/*
 * Feeds a hand-built series of touch events into SwipeUpToDismissListener on a 600 by 900 view and
 * checks that an upward flick calls onSwipeUp exactly once.
 */
package com.qualador.spot.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;

import org.junit.Test;

import java.time.Duration;

public class SwipeUpToDismissListenerTest extends SpotTestBase {

    @Test
    public void aFlickThatLiftsFarUpDismissesOnce() {
        View card = new View(SpotApplication.getApp());
        // An unattached view has zero size until it is laid out, so it is given bounds by hand.
        card.layout(0, 0, 600, 900);
        // A one-element array lets the anonymous listener count calls.
        int[] dismissed = {0};
        SwipeUpToDismissListener swipe = new SwipeUpToDismissListener(card, new SwipeUpToDismissListener.SwipeUpListener() {
            @Override
            public void onSwipeUp() {
                dismissed[0]++;
            }

            @Override
            public void onSubviewClicked() {
            }
        }, new View(SpotApplication.getApp()));

        // At 0, 500, 510 and 520 ms the finger is at y 1000, 800, 600 and 600. It moves 200 px
        // slowly, then 200 px in 10 ms, the fast part being the flick, and lifts 400 px above
        // where it started.
        touch(swipe, card, MotionEvent.ACTION_DOWN, 0, 1000);
        touch(swipe, card, MotionEvent.ACTION_MOVE, 500, 800);
        touch(swipe, card, MotionEvent.ACTION_MOVE, 510, 600);
        touch(swipe, card, MotionEvent.ACTION_UP, 520, 600);
        // Idling lets any dismiss animation finish, so a repeated callback would be counted before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, dismissed[0]);
    }

    private static void touch(SwipeUpToDismissListener swipe, View card, int action, long time, float y) {
        // Every event uses down time 0 and x 100, so only its time and y differ.
        swipe.onTouch(card, MotionEvent.obtain(0, time, action, 100, y, 0));
    }
}
