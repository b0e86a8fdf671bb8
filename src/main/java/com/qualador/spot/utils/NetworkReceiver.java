/*
 * Turns each connectivity broadcast into an EventBus event: InternetConnected when a network is
 * up, NoInternetEvent otherwise. Subscribers can then react without holding this receiver.
 */
package com.qualador.spot.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualador.spot.data.model.eventbus.InternetConnected;
import com.qualador.spot.data.model.eventbus.NoInternetEvent;

import org.greenrobot.eventbus.EventBus;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isNetworkConnected(context)) {
            EventBus.getDefault().post(new InternetConnected());
        } else {
            EventBus.getDefault().post(new NoInternetEvent());
        }
    }
}
