/*
 * Turns incoming push data maps into grouped, custom-layout notifications and posts them.
 * dataNotificationReceived reads the offer id and type and makes sure a channel named after the
 * type exists. It then calls createNotificationFromData, which picks localized title and body
 * strings for the type and hands them to createNotification. That method fills two RemoteViews,
 * colours them by how near the discount end is, records the offer ids in preferences, posts a
 * group summary at once and returns the child notification for the caller to post. A product image
 * is then loaded on the main thread, and the same notification is posted again under the first
 * offer id. All of this shares one lazily created instance holding the application context, the
 * compat notification manager and the preferences store.
 */
package com.qualador.spot.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.utils.enums.DiscountStage;
import com.qualador.spot.utils.enums.NotificationType;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class SpotNotificationManager {

    /**
     * Holds the object from SpotApplication.getApp(); each method calls get() on it directly.
     */
    private WeakReference<Context> context;
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static SpotNotificationManager INSTANCE;
    private NotificationManagerCompat notificationManager;
    private PreferencesManager preferencesManager;

    /**
     * The notification manager and preferences store are built once from the application context
     * and kept for the life of the instance.
     */
    private SpotNotificationManager() {
        context = new WeakReference<>(SpotApplication.getApp());
        notificationManager = NotificationManagerCompat.from(context.get());
        preferencesManager = PreferencesManager.getInstance(context.get());
    }

    public static SpotNotificationManager getInstance() {
        if (INSTANCE == null)
            return (INSTANCE = new SpotNotificationManager());

        return INSTANCE;
    }

    /**
     * Returns null when the type string maps to no type or to a type without a case below. Each
     * case formats a title from the whole-number part of the discount, picks a localized name from
     * a JSON map keyed by the API language, and forwards the intent extra key, group id and
     * request code for that type. A missing key makes a parse or dereference throw rather than
     * return null.
     */
    private Notification createNotificationFromData(Map<String, String> data, ArrayList<Integer> offerIds) {
        Context context = this.context.get();
        NotificationType t = NotificationType.stringToType(data.get("type"));

        if (t == null) return null;

        switch (t) {
            case FAVOURITE: {
                // The discount arrives as a decimal string, and casting the parsed float to int
                // truncates it: "25.9" becomes "25".
                String title = String.format(context.getString(R.string.favorite_notification_title),
                        String.valueOf((int) Float.parseFloat(data.get("discount"))),
                        data.get("company_name"));

                // category_alternate is a JSON object from language code to name. The entry for
                // the current API language becomes the body, with category_names used when that
                // entry is absent or empty.
                HashMap<String,String> supportedLangTitleName = new Gson()
                        .fromJson(data.get("category_alternate"), HashMap.class);;
                String body = supportedLangTitleName.get(SpotApplication.getApiFormatLanguage());

                if(body == null || body.equals("")) body = data.get("category_names");

                // Favourite notifications are grouped by company name, use the company id as
                // request code, and pass no translated extra.
                return createNotification(t, title, body, "https://app.offers.example/" + data.get("company_logo")
                        ,data.get("date_to")
                        ,data.get("product_img"), offerIds, "shop_name", data.get("company_name"), Integer.parseInt(data.get("company_id")), null);
            }
            case CATEGORY: {
                // Same language lookup as above, but here the translated category name becomes the
                // title and is also passed as the extra for the opened screen.
                HashMap<String,String> supportedLangCategoryName = new Gson()
                        .fromJson(data.get("category_alternate"), HashMap.class);;
                String newTitle = supportedLangCategoryName.get(SpotApplication.getApiFormatLanguage());
                if(newTitle == null || newTitle.equals("")) newTitle = data.get("category");

                String title = String.format(context.getString(R.string.category_notification_title),
                        String.valueOf((int) Float.parseFloat(data.get("discount"))),
                        newTitle);

                // The group is the untranslated category name, so switching language does not
                // split one category into two groups.
                return createNotification(t, title
                        , data.get("company_name")
                        , "https://app.offers.example/" + data.get("category_icon")
                        , data.get("date_to")
                        , data.get("product_img"), offerIds, "PROD_TYPE", data.get("category"),
                        Integer.parseInt(data.get("category_id")), newTitle);
            }
            case WISHLIST: {

                // The product name is translated the same way. The group keeps the untranslated
                // name, while the translated one travels as the extra.
                HashMap<String,String> supportedLangProdName = new Gson()
                        .fromJson(data.get("product_name_alternate"), HashMap.class);;
                String prodName = supportedLangProdName.get(SpotApplication.getApiFormatLanguage());
                if(prodName == null || prodName.equals("")) prodName = data.get("product_name");

                String title = String.format(context.getString(R.string.wishlist_notification_title),
                        String.valueOf((int) Float.parseFloat(data.get("discount"))),
                        prodName);

                return createNotification(t, title
                        , data.get("company_name")
                        , "https://app.offers.example/" + data.get("product_icon")
                        , data.get("date_to")
                        , data.get("product_img"), offerIds, "PROD_TYPE", data.get("product_name"),
                        Integer.parseInt(data.get("product_id")), prodName);
            }
            case LAST_DAY_OFFER: {

                HashMap<String,String> supportedLangValues = new Gson()
                        .fromJson(data.get("categories_alternate"), HashMap.class);;
                String categories = supportedLangValues.get(SpotApplication.getApiFormatLanguage());

                // Only the first element of each JSON array is used, so an empty array throws
                // ArrayIndexOutOfBoundsException.
                String[] productNames = new Gson().fromJson(data.get("product_names"), String[].class);
                String title = String.format(context.getString(R.string.your_discount_expires_today),
                        data.get("company_name"),
                        productNames[0]);

                String[] categoryIcons = new Gson().fromJson(data.get("category_icons"), String[].class);
                String categoryIconUrl = categoryIcons[0];

                String[] productImages = new Gson().fromJson(data.get("product_imgs"), String[].class);
                String productIconUrl = productImages[0];

                // Every last-day notification shares the group last_day with request code 0 and no
                // subtitle. The username extra key also makes the summary show the last_day string
                // instead of the group name.
                return createNotification(t, title, ""
                        , "https://app.offers.example/" + categoryIconUrl
                        , data.get("date_to")
                        , productIconUrl, offerIds, "username", "last_day", 0, null);
            }
        }

        return null;
    }


    /**
     * Returns the milliseconds from now until expiringTime, parsed in the device's default time
     * zone, or -1 if the string does not parse. An end time two hours ahead gives about 7,200,000,
     * and a time already past gives a negative value.
     */
    private long calculateRemainingTime(String expiringTime)
    {
        long totalTime = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date discountEndDate;
        try {
            discountEndDate = sdf.parse(expiringTime);
            if(discountEndDate != null)
            {
                long currentDateTime = Calendar.getInstance().getTime().getTime();
                long discountEndDateTime = discountEndDate.getTime();
                totalTime = discountEndDateTime - currentDateTime;
                Log.i("CANCEL_NOTIFICATION", "IN " + (totalTime / 1000 / 3600) + " HOURS");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return totalTime;
    }

    /**
     * Builds an android.resource URI from the package name and the raw sound's resource id.
     */
    private Uri getSound() {
        Uri sound = Uri.parse("android.resource://"
                + context.get().getPackageName() + "/" + R.raw.notification_sound);

        if(sound != null) {
            return sound;
        }
        else {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
    }

    //Remove notification for this group
    private PendingIntent getDeletePendingIntent(String notificationGroup, ArrayList<Integer> ids) {
        // The first offer id is the request code, so each offer gets its own broadcast.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // code. ids must not be empty.
        Intent deleteIntent = new Intent(context.get(), DeleteNotificationActionReceiver.class);
        deleteIntent.putExtra("extra_name", notificationGroup);
        deleteIntent.putIntegerArrayListExtra("offers_id", ids);
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getBroadcast(context.get(), ids.get(0), deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //On notification Click
    private PendingIntent getOnClickPendingIntent(String intentExtra, String groupIdentifier, ArrayList<Integer> ids, String tag, int requestCode, String extra) {
        // MainActivity receives the key name under extra_name and the group identifier under that
        // key, so it must read extra_name first to know which extra holds the group.
        Intent openIntent = new Intent(context.get(), MainActivity.class);
        openIntent.setAction(tag); // keeps the summary's PendingIntent apart from its notifications'
        openIntent.putExtra("extra_name", intentExtra);
        openIntent.putExtra(intentExtra, groupIdentifier);
        if(extra != null) {
            openIntent.putExtra("WISHLIST_TRANSLATED_ITEM", extra);
        }
        openIntent.putIntegerArrayListExtra("offers_id", tag.equals("summary") ? //Decide whether we should get the offers ids for this group or only the one on which the receiver was triggered!
                preferencesManager.getOfferIdsForGroup(groupIdentifier)
                : ids);
        openIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With FLAG_UPDATE_CURRENT, a later notification with the same request code and action
        // replaces the extras of the earlier PendingIntent instead of creating a new one.
        return PendingIntent.getActivity(context.get(), requestCode, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns null, before anything is stored or posted, when the end date falls in the INVALID
     * stage. Otherwise it records the ids, posts the summary and returns the child unposted. ids
     * needs at least one element, because the first serves as request code and as the notification
     * id for the image repost.
     */
    private Notification createNotification(NotificationType notificationType, String title, String subtitle, String smallImage, String expiringTime,
                                            String productImage, ArrayList<Integer> ids, String intentExtra, String groupIdentifier,
                                            int requestCode, String extra) {
        Context context = this.context.get();

        // Favourite notifications use the plain compact layout, and every other type uses the
        // tinted one.
        RemoteViews customContentView = new RemoteViews(context.getPackageName(),
                notificationType == NotificationType.FAVOURITE ? R.layout.custom_notification : R.layout.custom_notification_tint);
        // set some fields
        RemoteViews customBigContentView = new RemoteViews(context.getPackageName(),
                R.layout.custom_notification_big_content);

        // The channel id is the type's enum name, matching the channel registered in
        // createNotificationChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationType.name());
        customContentView.setTextViewText(R.id.title, title);
        customBigContentView.setTextViewText(R.id.title, title);
        // An empty subtitle, as last-day notifications pass, hides the subtitle row in both
        // layouts instead of leaving a blank line.
        if(subtitle == null || subtitle.isEmpty()) {
            customContentView.setViewVisibility(R.id.subtitle, View.GONE);
            customBigContentView.setViewVisibility(R.id.subtitle, View.GONE);
        }
        else {
            customContentView.setTextViewText(R.id.subtitle, subtitle);
            customBigContentView.setTextViewText(R.id.subtitle, subtitle);
        }
        customBigContentView.setTextViewText(R.id.take_a_look_txt, context.getResources().getString(R.string.take_a_look));

        // This check runs before the preferences writes below, so a rejected offer leaves no group
        // record behind.
        if(!setDiscountStageColor(customContentView, customBigContentView, expiringTime)) return null;

        // Blocks until the icon has downloaded, so this path must run off the main thread.
        setSmallImage(smallImage, customContentView);
        builder.setCustomBigContentView(customBigContentView);

        //Set on notification data in preferences to track dismissed notifications
        preferencesManager.addNotificationsToGroup(ids, groupIdentifier);
        // The per-group ids feed the summary's click intent, which reads them back through
        // getOfferIdsForGroup.
        preferencesManager.registerNewOffers(ids);

        // Night mode off selects the dark logo; night mode on or undefined selects the other icon.
        int smallNotificationImage = ((this.context.get().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) ?
                R.drawable.ic_logo_notification_dark : R.drawable.ic_logo_no_text ;

        Uri sound = getSound();
        // GROUP_ALERT_SUMMARY lets only the summary alert within the group, and the delete intent
        // reports each dismissal with its group and ids.
        builder.setSmallIcon(smallNotificationImage)
                .setContent(customContentView)
                .setContentTitle(title)
                .setContentIntent(getOnClickPendingIntent(intentExtra, groupIdentifier, ids, "", ids.get(0), extra))
                .setContentText(subtitle)
                .setSound(sound)
                .setCustomContentView(customContentView)
                .setDeleteIntent(getDeletePendingIntent(groupIdentifier, ids))
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setGroup(groupIdentifier).setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX);

        // The notification removes itself when the discount ends. An unparseable date yields -1
        // and sets no timeout.
        long remainingTime = calculateRemainingTime(expiringTime);
        if(remainingTime != -1) builder.setTimeoutAfter(remainingTime);

        // Summary
                Notification summary =
                new NotificationCompat.Builder(context, notificationType.name())
                        .setCustomContentView(customContentView)
                        .setContent(customContentView)
                        .setSmallIcon(smallNotificationImage)
                        .setGroup(groupIdentifier)
                        .setSound(sound)
                        .setContentIntent(getOnClickPendingIntent(intentExtra,
                                groupIdentifier, ids,"summary", notificationType.getSummaryIdForGroup(requestCode), null))
                        .setGroupSummary(true)
                        .setOnlyAlertOnce(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setStyle(new androidx.core.app.NotificationCompat.InboxStyle()
                                .setSummaryText(intentExtra.equals("username") ? context.getString(R.string.last_day) : groupIdentifier))
                        .setAutoCancel(true)
                        .build();

                // The summary id is derived from the type and the request code, so notifications
                // sharing both update one summary. setOnlyAlertOnce keeps those updates silent.
                notificationManager.notify(notificationType.getSummaryIdForGroup(requestCode), summary);

        // The child is built before its product image arrives, and setBigContentImage posts it
        // again once the bitmap is ready.
        Notification notification = builder.build();
        setBigContentImage("https://app.offers.example/" + productImage, customBigContentView, notification, ids.get(0));

        return notification;
    }

    /**
     * Returns false only for a null or empty URL; the caller always passes a prefixed, non-empty
     * one. The load is posted to the main looper because Glide's into() must run there. The
     * callback sets the bitmap on the big view and posts notification again under id. If loading
     * fails, no repost happens.
     */
    private boolean setBigContentImage(String productIcon, RemoteViews customBigContentView, Notification notification, int id) {
        if(productIcon == null || productIcon.equals("")) return false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(context.get().getApplicationContext()).asBitmap().load(productIcon).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Log.i("RESOURCE_READY", (resource != null) + "");
                        customBigContentView.setImageViewBitmap(R.id.image, resource);
                        notificationManager.notify(id, notification);
                    }
                });
            }
        });

        return true;
    }

    /**
     * Downloads the icon synchronously, circle-cropped at original size. On an empty URL or a
     * failed load, the compact view keeps its layout's default image.
     */
    private void setSmallImage(String smallImage, RemoteViews customContentView) {
        Bitmap bitmap = null;
        try {
            if(smallImage != null && !smallImage.equals(""))
                bitmap = Glide.with(context.get().getApplicationContext()).asBitmap().load(smallImage)
                        .apply(RequestOptions.circleCropTransform()).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

            if(bitmap != null) customContentView.setImageViewBitmap(R.id.image, bitmap);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the end date falls in the INVALID stage. An unparseable date skips
     * colouring and still returns true. The stage colour goes on the colour bar of both layouts
     * and on the take-a-look image.
     */
    private boolean setDiscountStageColor(RemoteViews customContentView, RemoteViews customBigContentView, String expiringTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date discountEndDate;
        try {
            discountEndDate = sdf.parse(expiringTime);
            if(discountEndDate != null) {
                DiscountStage ds = DiscountUtils.getDiscountStage(discountEndDate);
                if(ds == DiscountStage.INVALID) return false; //Return with no notification
                int notificationColor = DiscountStage.getColorId(ds);
                customContentView.setImageViewResource(R.id.colorBar, notificationColor);
                customBigContentView.setImageViewResource(R.id.colorBar, notificationColor);
                customBigContentView.setImageViewResource(R.id.take_a_look_img, notificationColor);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Runs for every incoming message. Registering an id that already exists only refreshes the
     * channel's name and description.
     */
    private void createNotificationChannel(NotificationType channelType) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = NotificationType.getChannelTitleForType(channelType);
            String description = NotificationType.getChannelDescriptionForType(channelType);

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelType.name(), name, importance);

            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // From API 26 on, this channel sound is what plays, and the builder's setSound is
            // ignored.
            channel.setSound(getSound(), attributes);

            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Reads the id from offer_id, or from offer_ids when offer_id is absent, and parses it as one
     * integer. That id is both the posted notification id and the list's first element, the
     * request code for the intents. A missing or non-numeric value throws NumberFormatException.
     */
    public void dataNotificationReceived(Map<String, String> data) {
        ArrayList<Integer> offerId = new ArrayList<>();
        String offerIdString = data.get("offer_id") == null ? "offer_ids" : "offer_id";
        int id = Integer.valueOf(data.get(offerIdString));
        offerId.add(id);
        NotificationType t = NotificationType.stringToType(data.get("type"));

        createNotificationChannel(t);
        Notification notification = createNotificationFromData(data, offerId);
        if(notification != null)
            notificationManager.notify(id, notification);
    }

    /**
     * Cancels only the notification posted under this id.
     */
    public void dismissNotification(int id) {
        notificationManager.cancel(id);
    }
}
