/*
 * Drives a logout through the profile screen from end to end. It first builds the state an email
 * login leaves behind, including a device registered on the test server, then opens the profile,
 * taps the logout row and confirms the dialog. The device's entry in the server's map of
 * registrations is polled until it turns false. Only then are the local user id, both token copies
 * and the navigation to the login screen checked. Each wait relies on that map being server state
 * that the app's requests change while the test polls it.
 */
package com.qualador.spot.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.DataManager;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.model.User;
import com.qualador.spot.data.remote.RetrofitClientInstance;
import com.qualador.spot.ui.account.items.ProfileItem;
import com.qualador.spot.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import spotserver.SpotServer;

/** The profile on a screen tall enough to hold all of its rows. */
@Config(qualifiers = "h2000dp")
public class LogoutTest extends SpotTestBase {

    @Test
    public void logoutDeregistersTheDeviceAndReturnsToLogin() {
        // what the app holds after an email login: the session, the user's row and the registered device
        logInSeededUser();
        DataManager dataManager = ViewModelFactory.getInstance().dataManager;
        // The user row carries the session's token, so the app holds a signed-in user with id 1;
        // after logout getLoggedInUserId must report -1 instead.
        dataManager.insertUser(new User(1, "user@spot.test", RetrofitClientInstance.authToken, true, true, true, true));
        // The registration id must be set before sendFcmRegistrationToken(true) runs; the wait
        // below confirms the server recorded "fcm-1" as registered.
        SpotApplication.fcmRegistrationId = "fcm-1";
        dataManager.sendFcmRegistrationToken(true);
        // The same map is polled before and after logout, so it is fetched once and read again as
        // the server changes it.
        Map<String, Boolean> devices = SpotServer.state().user("user@spot.test").devices;
        waitFor(() -> Boolean.TRUE.equals(devices.get("fcm-1")));

        ProfileActivity2 profile = Robolectric.buildActivity(ProfileActivity2.class,
                new Intent(SpotApplication.getApp(), ProfileActivity2.class).putExtra("city", "Skopje")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        // Idling the main looper lets the list lay out its rows, so the logout row's view holder
        // exists when it is looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = profile.findViewById(R.id.recyclerView);
        // The position is taken from the view model's item list, so the test does not depend on
        // the order of the rows.
        int logout = profile.viewModel.getProfileItems().indexOf(ProfileItem.LOGOUT);
        list.findViewHolderForAdapterPosition(logout).itemView.findViewById(R.id.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout proceeds only through the confirm dialog's positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A false entry means the device was marked deregistered rather than removed; waiting for
        // it puts the local checks after the logout request has finished.
        waitFor(() -> Boolean.FALSE.equals(devices.get("fcm-1")));

        assertEquals(-1, dataManager.getLoggedInUserId());
        assertEquals("", PreferencesManager.getInstance(SpotApplication.getApp()).getLoginToken());
        assertEquals("", RetrofitClientInstance.authToken);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra's default here is true, so false proves the login screen was started with the
        // extra explicitly set to false.
        assertFalse(next.getBooleanExtra("did_redirect_to_login", true));
        // The profile finishes itself rather than staying under the login screen.
        assertTrue(profile.isFinishing());
    }
}
