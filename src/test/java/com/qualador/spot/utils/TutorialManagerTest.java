/*
 * Builds a TutorialManager on the main screen with the filter view as the anchor, steps it to a
 * bubble, taps go in the shown popup and checks that dismissCurrent closes the popup that the tap
 * brought up.
 */
package com.qualador.spot.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ui.main.MainActivity;

import org.junit.Test;

public class TutorialManagerTest extends SpotTestBase {

    @Test
    public void theFilterStepsBubbleIsTheCurrentOneThatTheMapCanClose() {
        MainActivity main = startMainScreen();
        TutorialManager tutorial = new TutorialManager(main.findViewById(android.R.id.content), main.findViewById(R.id.filter), main, true, "MKD");
        // Both steps are taken before any popup is read; the idle below lets the popup show.
        tutorial.showNextBubble(-1);
        tutorial.showNextBubble(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The go button of the latest popup moves the tutorial on, so the popup read after idling
        // is the new step.
        shadowOf(SpotApplication.getApp()).getLatestPopupWindow().getContentView().findViewById(R.id.go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow filterStep = shadowOf(SpotApplication.getApp()).getLatestPopupWindow();
        assertTrue(filterStep.isShowing());

        // dismissCurrent must close this latest popup, not an earlier one.
        tutorial.dismissCurrent();
        assertFalse(filterStep.isShowing());
    }
}
