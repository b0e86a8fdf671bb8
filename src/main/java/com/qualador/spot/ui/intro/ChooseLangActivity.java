/*
 * Shows a full-screen language picker whose three buttons each store a language code in
 * preferences, switch the app's default locale and resource configuration to it, then start
 * IntroActivity with that code and close the picker. Window features and full-screen flags are set
 * before super.onCreate and setContentView, because Android only accepts requestWindowFeature
 * before content is added.
 */
package com.qualador.spot.ui.intro;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.qualador.spot.R;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.ui.BaseActivity;

import java.util.Locale;

public class ChooseLangActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 28 and later, the root insets are usually still null this early in onCreate, so
        // the null branch is what normally enables full screen here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {

            // Full screen only when there is no display cutout (or insets are not yet known)
            if ((getWindow().getDecorView().getRootWindowInsets() != null && getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() == null)
                    || getWindow().getDecorView().getRootWindowInsets() == null) {

                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Called only after the window setup above, so those features are in place before the base
        // class builds anything.
        super.onCreate(savedInstanceState);
        // Status and navigation bar colours can only be set from API 21 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.main_gray));
        }
        setContentView(R.layout.activity_choose_lang);

        findViewById(R.id.en).setOnClickListener(v -> setLanguage("en"));
        findViewById(R.id.mk).setOnClickListener(v -> setLanguage("mk"));
        findViewById(R.id.sq).setOnClickListener(v -> setLanguage("sq"));

    }

    /**
     * Saves the code for later launches, then changes the running process: the JVM default locale
     * and this activity's Resources configuration, so strings loaded afterwards resolve to that
     * language.
     */
    void setLanguage(String language) {
        PreferencesManager.getInstance(this).setLanguage(language);

        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);

        // The code is also passed as an extra, and finish removes the picker so Back from the
        // intro does not return here.
        Intent intent;
        intent = new Intent(ChooseLangActivity.this, IntroActivity.class);
        intent.putExtra("language", language);
        startActivity(intent);
        finish();
    }
}
