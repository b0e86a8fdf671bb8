package com.qualador.spot;

import android.app.Application;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.utils.DeleteNotificationActionReceiver;
import com.qualador.spot.utils.MediaUrlLoader;

import java.io.InputStream;

public class SpotApplication extends Application {

    /**
     * set in onCreate; getApp() and getApiFormatLanguage() return null or fail if called before
     * the Application is created.
     */
    private static SpotApplication app;

    /**
     * Firebase registration token of this device, set when Firebase hands a new one.
     */
    public static String fcmRegistrationId = "";

    public static SpotApplication getApp() {
        return app;
    }

    /**
     * @return the chosen language in the format the API takes
     */
    public static String getApiFormatLanguage() {
        return PreferencesManager.getInstance(app).getApiFormatLanguage();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // the theme saved by the profile's dark mode toggle (logout sets it back to dark)
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences("DARK_MODE", MODE_PRIVATE)
                .getInt("IS_DARK", AppCompatDelegate.MODE_NIGHT_YES));
        // a tapped notification's group is removed through the same receiver (MainActivity broadcasts it locally)
        LocalBroadcastManager.getInstance(this).registerReceiver(new DeleteNotificationActionReceiver(),
                new IntentFilter("notification_cancelled"));
        // every GlideUrl load now goes through MediaUrlLoader; replace drops the loaders Glide had
        // registered for GlideUrl to InputStream.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new MediaUrlLoader.Factory());
    }
}
