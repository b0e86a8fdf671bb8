/*
 * Walks the first start of the app: ChooseLangActivity stores the chosen language in preferences
 * and the default Locale, then starts IntroActivity with it as the "language" extra. The intro
 * pages through slides, each with its own video chosen by language and by direction of travel. On
 * the last slide the next button reads Go, and only pressing it there clears the first-start flag,
 * opens login and finishes the intro. The second test recreates the intro and checks that its
 * rebuilt buttons still act.
 */
package com.qualador.spot.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

public class IntroActivityTest extends SpotTestBase {

    private static void click(IntroActivity intro, int id) {
        intro.findViewById(id).performClick();
        // Advances the main looper one second so page changes and posted video switches finish
        // before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String video(IntroActivity intro) {
        // Robolectric's VideoView shadow keeps the URI set last; callers compare its ending with a
        // raw resource id.
        return shadowOf((VideoView) intro.findViewById(R.id.videoview)).getVideoURIString();
    }

    @Test
    public void chosenLanguageThenSlidesThenLogin() {
        ChooseLangActivity choose = Robolectric.buildActivity(ChooseLangActivity.class,
                new Intent(SpotApplication.getApp(), ChooseLangActivity.class)).setup().get();
        choose.findViewById(R.id.sq).performClick();
        PreferencesManager prefs = PreferencesManager.getInstance(SpotApplication.getApp());
        assertEquals("sq", prefs.getLanguage());
        assertEquals("sq", Locale.getDefault().getLanguage());
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sq", next.getStringExtra("language"));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        click(intro, R.id.start);
        // Start moves to the second slide, whose Albanian clip plays.
        assertTrue(video(intro).endsWith("/" + R.raw.slide_2_alb));
        // Seven nexts go from the second slide to the ninth.
        for (int i = 0; i < 7; i++) {
            click(intro, R.id.next);
        }
        assertTrue(video(intro).endsWith("/" + R.raw.slide_9_alb));
        Button nextButton = intro.findViewById(R.id.next);
        assertEquals(intro.getString(R.string.go), nextButton.getText().toString());

        click(intro, R.id.back);
        // Going back from the last slide plays that slide's clip in reverse and restores the Next
        // label.
        assertTrue(video(intro).endsWith("/" + R.raw.slide_9_alb_reverse));
        assertEquals(intro.getString(R.string.next), nextButton.getText().toString());
        click(intro, R.id.next);
        // Reaching the last slide again does not end the intro.
        assertTrue(prefs.getFirstStart());

        click(intro, R.id.next);
        // Only next pressed on the last slide clears first start.
        assertFalse(prefs.getFirstStart());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void rebuiltIntroKeepsItsWorkingButtons() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class,
                new Intent(SpotApplication.getApp(), IntroActivity.class).putExtra("language", "en")).setup();
        // Recreation rebuilds views and listeners, which the clicks below must still reach.
        controller.recreate();
        IntroActivity intro = controller.get();
        Button start = intro.findViewById(R.id.start);
        assertEquals(intro.getString(R.string.start), start.getText().toString());

        click(intro, R.id.start);
        // Start moves the pager from slide 0 to slide 1.
        assertEquals(1, ((ViewPager) intro.findViewById(R.id.viewPager)).getCurrentItem());
        click(intro, R.id.next);
        // With English chosen, slides use clips without a language suffix.
        assertTrue(video(intro).endsWith("/" + R.raw.slide3));
    }
}
