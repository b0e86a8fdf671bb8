/*
 * Tests how NotificationReceiverService turns Firebase data messages into notifications. The
 * notification id is the offer id, and the channel, group, title and text follow the message type
 * and the app language. Offers whose date_to has passed, and messages of an unhandled or missing
 * type, show nothing. Per-group offer ids are kept in PreferencesManager, then cleared when a
 * notification is dismissed or its tap is opened in MainActivity. The tests also check that a new
 * device token is registered on the server and released at logout. Notifications are read back
 * through Robolectric's notification manager shadow.
 */
package com.qualador.spot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.ui.account.ProfileActivity2;
import com.qualador.spot.ui.fav_shops.SingleShopActivity;
import com.qualador.spot.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import spotserver.SpotServer;
import spotserver.SpotState;

public class NotificationReceiverServiceTest extends SpotTestBase {

    /**
     * Default expiry for messages two days ahead, in the date format the service reads from
     * date_to.
     */
    private static final String IN_TWO_DAYS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));

    @Test
    public void dataMessageOfEachTypeShowsItsGroupedNotification() {
        receive(message("category", "offer_id", "11", "discount", "30.0", "company_name", "Zara", "category", "Clothes",
                "category_id", "1", "category_alternate", "{\"ENG\":\"Clothes\"}", "category_icon", "c.png", "product_img", "p.png"));
        receive(message("favourite", "offer_id", "12", "discount", "20.0", "company_name", "H&M", "company_id", "5",
                "company_logo", "l.png", "category_alternate", "{\"MKD\":\"Фармерки\"}", "category_names", "Jeans", "product_img", "p.png"));
        receive(message("wishlist", "offer_id", "13", "discount", "10.0", "company_name", "Zara", "product_name", "Jeans",
                "product_id", "2", "product_name_alternate", "{\"ENG\":\"Jeans\"}", "product_icon", "i.png", "product_img", "p.png"));
        receive(message("lastday_offer", "offer_ids", "14", "company_name", "Ramstore", "product_names", "[\"Coffee\"]",
                "categories_alternate", "{\"ENG\":\"Food\"}", "category_icons", "[\"f.png\"]", "product_imgs", "[\"c.png\"]"));
        receive(message("promo", "offer_id", "15"));
        // A null type is first stored as a null value; removing the key makes the message carry no
        // type at all.
        Map<String, String> untyped = message(null, "offer_id", "16");
        untyped.remove("type");
        Robolectric.buildService(NotificationReceiverService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("spot@fcm.googleapis.com").setData(untyped).build());

        // Each type takes its own channel and group: a category groups by category name, a
        // favourite by company, a wishlist item by product, and a last-day offer under last_day.
        assertShown(11, "CATEGORY", "Clothes", "-30% on Clothes", "Zara");
        assertShown(12, "FAVOURITE", "H&M", "-20% at H&M", "Jeans");
        assertShown(13, "WISHLIST", "Jeans", "-10% on Jeans", "Zara");
        assertShown(14, "LAST_DAY_OFFER", "last_day", "Last day: Ramstore, Coffee", "");
        // The promo type and the untyped message show no notification.
        assertNull(notifications().getNotification(15));
        assertNull(notifications().getNotification(16));
    }

    @Test
    public void titlesFollowTheAppLanguageExpiredOffersShowNothingAndTheSummaryOpensTheWholeGroup() {
        // With mk set, the wishlist title uses the MKD alternate name, while the group stays the
        // English product name.
        PreferencesManager.getInstance(SpotApplication.getApp()).setLanguage("mk");
        for (String offerId : new String[]{"21", "22"}) {
            receive(message("wishlist", "offer_id", offerId, "discount", "10.0", "company_name", "Zara", "product_name", "Jeans",
                    "product_id", "2", "product_name_alternate", "{\"MKD\":\"Фармерки\"}", "product_icon", "i.png", "product_img", "p.png"));
        }
        // This offer's date_to was an hour ago, so it is expected to show nothing and record
        // nothing.
        receive(message("category", "offer_id", "23", "discount", "30.0", "company_name", "Zara", "category", "Clothes",
                "category_id", "1", "category_alternate", "{}", "category_icon", "c.png", "product_img", "p.png",
                "date_to", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600 * 1000L))));

        assertShown(22, "WISHLIST", "Jeans", "-10% on Фармерки", "Zara");
        Intent tap = shadowOf(notifications().getNotification(22).contentIntent).getSavedIntent();
        // The tap of one notification carries only its own offer and the translated item.
        assertEquals(Collections.singletonList(22), tap.getIntegerArrayListExtra("offers_id"));
        assertEquals("Фармерки", tap.getStringExtra("WISHLIST_TRANSLATED_ITEM"));
        Intent summaryTap = shadowOf(summary("Jeans").contentIntent).getSavedIntent();
        // The group summary's tap carries every offer of the group. The ids are compared as a set
        // because their order is not part of the check.
        assertEquals(new HashSet<>(Arrays.asList(21, 22)), new HashSet<>(summaryTap.getIntegerArrayListExtra("offers_id")));
        assertNull(notifications().getNotification(23));
        assertEquals(Collections.emptyList(), PreferencesManager.getInstance(SpotApplication.getApp()).getOfferIdsForGroup("Clothes"));
    }

    @Test
    public void offersOfOneGroupKeepTheirOwnTapDismissalAndExpiryBesideTheirGroupsSummaries() {
        // Tomorrow at 12:30 local time, used as date_to for both wishlist offers.
        String tomorrowNoon = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)) + " 12:30:00";
        for (String offerId : new String[]{"31", "32"}) {
            // Both wishlist offers share product id 31 with the category's category id, yet they
            // keep distinct groups.
            receive(message("wishlist", "offer_id", offerId, "discount", "10.0", "company_name", "Zara", "product_name", "Jeans",
                    "product_id", "31", "product_name_alternate", "{}", "product_icon", "i.png", "product_img", "p.png", "date_to", tomorrowNoon));
        }
        receive(message("category", "offer_id", "33", "discount", "30.0", "company_name", "Zara", "category", "Clothes",
                "category_id", "31", "category_alternate", "{}", "category_icon", "c.png", "product_img", "p.png"));

        Notification offer = notifications().getNotification(31);
        assertEquals(Collections.singletonList(31), shadowOf(offer.contentIntent).getSavedIntent().getIntegerArrayListExtra("offers_id"));
        // The dismissal intent, like the tap, names only this notification's offer.
        assertEquals(Collections.singletonList(31), shadowOf(offer.deleteIntent).getSavedIntent().getIntegerArrayListExtra("offers_id"));
        assertEquals("Clothes", summary("Clothes").getGroup());
        assertEquals(new HashSet<>(Arrays.asList(31, 32)),
                new HashSet<>(shadowOf(summary("Jeans").contentIntent).getSavedIntent().getIntegerArrayListExtra("offers_id")));
        long untilNoon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(tomorrowNoon, new ParsePosition(0)).getTime() - System.currentTimeMillis();
        // The timeout matches the time left until date_to, within a minute of slack for the time
        // the test takes.
        assertEquals(untilNoon, offer.getTimeoutAfter(), 60_000);
    }

    @Test
    public void newTokenIsRegisteredAndDeregisteredAtLogout() {
        logIn();
        // A new token is registered with the server and marked true in the user's device map.
        Robolectric.buildService(NotificationReceiverService.class).create().get().onNewToken("fcm-token-1");
        SpotState.User user = SpotServer.state().user("user@spot.test");
        waitFor(() -> Boolean.TRUE.equals(user.devices.get("fcm-token-1")));

        ProfileActivity2 profile = Robolectric.buildActivity(ProfileActivity2.class,
                new Intent(SpotApplication.getApp(), ProfileActivity2.class).putExtra("city", "Skopje")).setup().get();
        profile.findViewById(R.id.logout).performClick();
        // Runs the main looper so the logout confirmation dialog appears before its positive
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming logout marks the device token false on the server.
        waitFor(() -> Boolean.FALSE.equals(user.devices.get("fcm-token-1")));
    }

    @Test
    public void tappingNotificationOpensItsOfferListAndDismissingForgetsItsGroup() throws Exception {
        logIn();
        PreferencesManager prefs = PreferencesManager.getInstance(SpotApplication.getApp());
        receive(message("wishlist", "offer_id", "1", "discount", "30.0", "company_name", "Zara", "product_name", "Jeans",
                "product_id", "7", "product_name_alternate", "{\"ENG\":\"Jeans\"}", "product_icon", "i.png", "product_img", "p.png"));
        receive(message("favourite", "offer_id", "2", "discount", "50.0", "company_name", "Zara", "company_id", "5",
                "company_logo", "l.png", "category_alternate", "{}", "category_names", "Jacket", "product_img", "p.png"));
        // Each received offer is recorded under its group: Jeans for the wishlist item and Zara
        // for the favourite.
        assertEquals(Collections.singletonList(1), prefs.getOfferIdsForGroup("Jeans"));
        assertEquals(Collections.singletonList(2), prefs.getOfferIdsForGroup("Zara"));

        // Sending the dismissal intent, then idling the looper, clears the Zara group.
        notifications().getNotification(2).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), prefs.getOfferIdsForGroup("Zara"));

        Intent tap = shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent();
        // The tutorial flag and location permissions are set before MainActivity starts with the
        // tap intent, and starting it clears the Jeans group.
        prefs.setAnonymousSeenTutorial("main_tutorial", true);
        shadowOf(SpotApplication.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(Collections.emptyList(), prefs.getOfferIdsForGroup("Jeans"));

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.99);
        location.setLongitude(21.43);
        location.setTime(System.currentTimeMillis());
        // After delivering a location fix, the test waits for MainActivity to start the offer
        // list. That list is SingleShopActivity, carrying the product type and the tapped offer
        // id.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleShopActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Jeans", list.getStringExtra("PROD_TYPE"));
        assertEquals(Collections.singletonList(1), list.getIntegerArrayListExtra("offers_id"));
    }

    private static void logIn() {
        // Delegates to logInSeededUser from the base class.
        logInSeededUser();
    }

    private static void assertShown(int offerId, String channel, String group, String title, String text) {
        // Looks up the notification by offer id and compares its channel, group, title and text.
        Notification notification = notifications().getNotification(offerId);
        assertEquals(channel, notification.getChannelId());
        assertEquals(group, notification.getGroup());
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    private static Notification summary(String group) {
        for (Notification notification : notifications().getAllNotifications()) {
            // A summary is the notification of the group whose flags include FLAG_GROUP_SUMMARY.
            if (group.equals(notification.getGroup()) && (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                return notification;
            }
        }
        throw new AssertionError("no summary of " + group);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) SpotApplication.getApp().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The type and default date_to are put first, so a date_to among the pairs overrides the
     * default. An odd count of pairs throws an ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> message(String type, String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("date_to", IN_TWO_DAYS);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /**
     * Hands a data message to the service on a background thread, as Firebase does.
     */
    private static void receive(Map<String, String> data) {
        // Each message goes to a newly created service. Waiting for the thread to end makes its
        // notifications exist before the asserts run.
        NotificationReceiverService service = Robolectric.buildService(NotificationReceiverService.class).create().get();
        Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage.Builder("spot@fcm.googleapis.com").setData(data).build()));
        thread.start();
        waitFor(() -> !thread.isAlive());
    }
}
