/*
 * Plays a bundled intro video and, once it finishes, sends the user to the main screen, the
 * language chooser or the login screen. The choice is made inside the video's completion listener,
 * so no routing happens until playback ends. checkLoggedIn reads the stored token and login method
 * from PreferencesManager, copies the token into RetrofitClientInstance.authToken, and returns
 * LoginRepository's answer. An empty stored token returns false without calling the repository.
 */
package com.qualador.spot.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qualador.spot.R;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.BaseActivity;
import com.qualador.spot.ui.intro.ChooseLangActivity;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.utils.enums.LoginMethod;
import com.facebook.login.widget.LoginButton;

public class SplashActivity extends BaseActivity {

    @BindView(R.id.videoview)
    VideoView mVideoView;
    @BindView(R.id.fb_login)
    LoginButton fb_login;


    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar and navigation bar colors are set only on API 21 and above, where these
        // Window methods exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.main_gray));
        }
        setContentView(R.layout.activity_splash);
        // Binding has to come after setContentView so the @BindView fields resolve against the
        // inflated layout; the Unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);


    }


    @Override
    protected void onStart() {
        super.onStart();
        // An android.resource URI built from the package name and the raw resource id plays the
        // video straight from the APK's resources.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.videoplayback_2);
        mVideoView.setVideoURI(uri);
        mVideoView.setOnCompletionListener(mp -> {
            Log.i("ACTIVITY", "FINISHEd");
            // Routing order: a logged-in session goes to the main screen; otherwise a first start
            // goes to language choice; otherwise the login screen.
            boolean isLoggedIn = checkLoggedIn();
            if (isLoggedIn) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);

            } else {
                if (PreferencesManager.getInstance(this).getFirstStart()) {
                    Intent intent = new Intent(SplashActivity.this, ChooseLangActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
            // Every branch finishes the splash, so pressing back on the next screen does not
            // return here.
            finish();

        });
        mVideoView.start();

    }


    private boolean checkLoggedIn(){

        // An empty stored token means there is no session to check, so the method returns false
        // straight away.
        if(!PreferencesManager.getInstance(this).getLoginToken().equals("")){
            LoginMethod method=PreferencesManager.getInstance(this).getLoginMethod();
            String token =PreferencesManager.getInstance(this).getLoginToken();
            // The shared static token is set before the repository check and keeps that value even
            // if the check returns false.
            RetrofitClientInstance.authToken=token;
            return LoginRepository.getInstance().checkLoggedIn(method,token,this);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }


}
