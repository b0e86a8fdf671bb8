/*
 * On each broadcast, removes the notification group named by the intent's "extra_name" extra
 * through PreferencesManager.getInstance. A missing extra passes null.
 */
package com.qualador.spot.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;

public class DeleteNotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferencesManager.getInstance(context).removeNotificationGroup(intent.getStringExtra("extra_name"));
    }
}
