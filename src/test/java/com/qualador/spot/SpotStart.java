package com.qualador.spot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the server stand-in, launches the manifest's launcher activity under Robolectric
 * and follows the app as a first-time user: language, intro, login with the seeded account, the map, the profile.
 * Each screen it reaches is printed with its visible texts. Not a test: surefire runs it only when asked by name.
 */
public class SpotStart extends SpotTestBase {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity screen = show(launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name));

        VideoView video = screen.findViewById(R.id.videoview);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        screen = show(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.en).performClick();
        screen = show(shadowOf(screen).getNextStartedActivity());

        Activity intro = screen;
        for (int slide = 0; slide <= 8; slide++) {
            waitFor(() -> intro.findViewById(R.id.next) != null || intro.findViewById(R.id.start) != null);
            View button = intro.findViewById(R.id.next) != null && intro.findViewById(R.id.next).isShown()
                    ? intro.findViewById(R.id.next) : intro.findViewById(R.id.start);
            waitFor(button::isEnabled);
            button.performClick();
        }
        screen = show(shadowOf(intro).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.login_email)).setText("user@spot.test");
        ((EditText) screen.findViewById(R.id.login_password)).setText("secret1");
        screen.findViewById(R.id.sign_in).performClick();
        Activity login = screen;
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        screen = show(shadowOf(login).getNextStartedActivity());

        screen.findViewById(R.id.profile).performClick();
        show(shadowOf(screen).getNextStartedActivity());
    }

    private static Activity show(Intent intent) {
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent)
                .setup().get();
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
