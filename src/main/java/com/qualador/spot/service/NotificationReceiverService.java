/*
 * Handles Firebase Cloud Messaging callbacks. Data payloads go to the shared
 * SpotNotificationManager, and notification payloads are only logged. A new registration token is
 * stored in a static field on SpotApplication, then the data manager is asked to send it. The
 * manager is fetched once, in the constructor.
 */
package com.qualador.spot.service;

import android.util.Log;

import com.qualador.spot.SpotApplication;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.utils.SpotNotificationManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationReceiverService extends FirebaseMessagingService {

    private SpotNotificationManager manager;

    public NotificationReceiverService() {
        manager = SpotNotificationManager.getInstance();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("NOTIFICATION_DATA", "RECEIVED ");

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("NOTIFICATION_DATA", "Message data payload: " + remoteMessage.getData());
            // Only a non-empty data map reaches the manager, so a message with just a notification
            // block triggers nothing beyond logging.
            manager.dataNotificationReceived(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("NOTIFICATION_BODy", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String fcmRegistrationId) {
        super.onNewToken(fcmRegistrationId);
        // The token is written to the static field first; the send call itself receives only a
        // flag, not the token.
        SpotApplication.fcmRegistrationId = fcmRegistrationId;
        ViewModelFactory.getInstance().dataManager.sendFcmRegistrationToken(true);
    }
}
