/*
 * Logs the user out from the profile screen and returns to login, forcing dark mode both in the
 * stored DARK_MODE preference and for the running app.
 */
package com.qualador.spot.ui.account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

class LogoutClickListener implements View.OnClickListener{
    final ProfileActivity activity;

    LogoutClickListener(ProfileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences darkModePrefs = activity.getSharedPreferences("DARK_MODE", Activity.MODE_PRIVATE);
        // Written with apply(), so the save completes asynchronously while the rest of logout
        // proceeds.
        darkModePrefs.edit().putInt("IS_DARK", AppCompatDelegate.MODE_NIGHT_YES).apply();

        new ChooseAuthActivity.LogoutAsync().execute();
        activity.viewModel.logOut();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        activity.startLoginActivity(true);
    }
}
