/*
 * Base screen behaviour for the app's activities. On creation it applies the saved language, locks
 * the screen to portrait, picks a dark or light theme from the global night mode, and subscribes
 * to the event bus and to connectivity broadcasts. onDestroy releases both subscriptions. An
 * invalid-signature event wipes the stored login and the shared auth token and opens the login
 * screen. Helpers cover permission checks (pre-Marshmallow counts as granted), network state and a
 * locale-aware context.
 */
package com.qualador.spot.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.model.eventbus.InternetConnected;
import com.qualador.spot.data.model.eventbus.InvalidSignatureEvent;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.splash.SplashActivity;
import com.qualador.spot.utils.NetworkReceiver;
import com.qualador.spot.utils.NetworkUtils;
import com.qualador.spot.utils.enums.LoginMethod;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Kept as a field because onDestroy must unregister this same instance.
     */
    private NetworkReceiver networkReceiver;
    /**
     * Optional override for getLocalizedContext; while null, that method builds a fresh context on
     * every call.
     */
    private Context localizedContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String lang = PreferencesManager.getInstance(this).getLanguage();

        Locale myLocale = new Locale(lang);
        // Locale.setDefault changes the whole process, while updateConfiguration makes this
        // activity's resources resolve strings in the saved language.
        Locale.setDefault(myLocale);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The theme is set before any view is inflated, so subclasses must call super.onCreate
        // before setContentView for it to apply.
        if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            setTheme(R.style.ActivityTheme_Primary_Base_Dark);
        }else{
            setTheme(R.style.ActivityTheme_Primary_Base_Light);
        }

        // Registering succeeds because this class declares @Subscribe methods; the matching
        // unregister in onDestroy ends delivery when the activity dies.
        EventBus.getDefault().register(this);

        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Per instance, so each living activity has its own flag; it stops one activity from toasting
     * twice.
     */
    private boolean shownInvalidSession = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvalidSignature(InvalidSignatureEvent event) {
        // every living activity and every refused call gets the event: the first one ends the session, once
        if (TextUtils.isEmpty(RetrofitClientInstance.authToken)) {
            // The token is cleared below, so only the first handler to run does the redirect, and
            // all later ones return here.
            return;
        }

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        if(!shownInvalidSession){
            Toast.makeText(this, R.string.session_expired, Toast.LENGTH_LONG).show();
        }

        shownInvalidSession = true;

        // The stored login is reset to empty values with the EMAIL method.
        PreferencesManager.getInstance(SpotApplication.getApp()).setLoggedIn("", LoginMethod.EMAIL, "");
        RetrofitClientInstance.authToken = "";

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((this instanceof SplashActivity) || (this instanceof MainActivity)) {
                // Passing 0 clears every system UI flag, leaving the default bars on these two
                // screens.
                getWindow().getDecorView().setSystemUiVisibility(0);
            }else{
                // Other screens tint both system bars to match the theme: white in light mode,
                // main_gray in dark mode.
                if(AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES){
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.white));
                }else{
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.main_gray));
                    getWindow().setStatusBarColor(getResources().getColor(R.color.main_gray));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void internetConnected(InternetConnected event) {
        Log.i("INTERNET", "CONNECTED");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This runs after super.onDestroy, and the receiver is unregistered exactly once because
        // onCreate registered it exactly once.
        unregisterReceiver(networkReceiver);
    }

    public void setLocalizedContext(Context localizedContext){
        this.localizedContext = localizedContext;
    }

    public Context getLocalizedContext(){
        if(localizedContext != null){
            return localizedContext;
        }else{
            // The context is built from the base context's current configuration, which carries
            // the locale set in onCreate.
            return createConfigurationContext(getBaseContext().getResources().getConfiguration());
        }
    }

    public boolean hasPermission(String permission){
        // Below API 23, permissions are granted at install time, so the method returns true
        // without checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ;
    }

    public boolean isNetworkConnected(){
        return NetworkUtils.isNetworkConnected(getApplicationContext());
    }

    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        // On older versions nothing is requested, so onRequestPermissionsResult is never called
        // for this requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }
}
