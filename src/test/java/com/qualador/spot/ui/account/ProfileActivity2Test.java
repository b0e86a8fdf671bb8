/*
 * Exercises the profile screen for a signed-in or an anonymous user against the test server, whose
 * state the tests read directly. Each test starts from the helpers above it: logIn builds the
 * post-login state, open or openFromMap starts the screen, and row finds a list row through its
 * item in the view model. Assertions read either the screen's views or the server's record for the
 * seeded user. Each server round trip is awaited with waitFor, since the app's requests complete
 * asynchronously and a plain assertion could run too early.
 */
package com.qualador.spot.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.DataManager;
import com.qualador.spot.data.model.User;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.model.UserInfo;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ui.account.items.ProfileItem;
import com.qualador.spot.ui.fav_shops.AddItemActivity;
import com.qualador.spot.ui.login.LoginActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.ui.privacy.PrivacyPolicyActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import spotserver.SpotServer;
import spotserver.SpotState;

/** The profile as MainActivity opens it, on a screen tall enough to hold all of its rows. */
@Config(qualifiers = "h2000dp")
public class ProfileActivity2Test extends SpotTestBase {

    /** What the app does from login to the map: log in, keep the user's row, load the city's discounts. */
    private static DataManager logIn(boolean seenProfileTutorial) {
        // A placeholder row with id -1 and empty fields goes in first; the real row, built from
        // the user info the server returns, follows after the wait.
        logInSeededUser();
        DataManager dataManager = ViewModelFactory.getInstance().dataManager;
        dataManager.insertUser(new User(-1, "", "", false, false, false, false));
        LiveData<UserInfo> info = dataManager.getUserInfo();
        waitFor(() -> info.getValue() != null);
        // The real row copies the server's id and email and the current token; only the
        // seenProfileTutorial argument varies, and passing false is what lets the first test see
        // the tutorial.
        dataManager.insertUser(new User(info.getValue().getId(), info.getValue().getEmail(), dataManager.getLoggedInToken(),
                false, seenProfileTutorial, false, true));
        // Skopje's discounts are loaded and awaited before the profile opens, so the counters have
        // data to count from.
        LiveData<?> discounts = dataManager.loadDiscounts("Skopje");
        waitFor(() -> discounts.getValue() != null);
        return dataManager;
    }

    private static ProfileActivity2 open() {
        // The city extra is what the location row shows, as the first test checks.
        Intent intent = new Intent(SpotApplication.getApp(), ProfileActivity2.class)
                .putExtra("city", "Skopje").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ProfileActivity2 activity = Robolectric.buildActivity(ProfileActivity2.class, intent).setup().get();
        // the system hands a new receiver the last (sticky) connectivity broadcast, after its registration
        SpotApplication.getApp().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return activity;
    }

    /** The profile as the map's profile button opens it. */
    private static ActivityController<ProfileActivity2> openFromMap() {
        // startMainScreen gives a running map; the intent its profile button started is passed to
        // openOverMap, which returns a controller so tests can see the profile rebuilt.
        MainActivity main = startMainScreen();
        main.findViewById(R.id.profile).performClick();
        return openOverMap(ProfileActivity2.class, shadowOf(main).getNextStartedActivity());
    }

    private static View row(ProfileActivity2 activity, ProfileItem item) {
        // Idles the looper first so pending layout and data updates are applied; a row not yet
        // laid out would give a null view holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(activity.viewModel.getProfileItems().indexOf(item)).itemView;
    }

    /** The number a counter row shows, "" while it shows none. */
    private static String counter(ProfileActivity2 activity, ProfileItem item) {
        View row = row(activity, item);
        // isShown also requires every ancestor to be visible, so a hidden number container counts
        // as no number and yields "".
        return row.findViewById(R.id.number_container).isShown() ? text(row, R.id.num_text) : "";
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static SpotState.User serverUser() {
        // The server's record of the seeded user; tests wait on it because the app's requests
        // change it asynchronously.
        return SpotServer.state().user("user@spot.test");
    }

    private static AlertDialog dialog() {
        // The most recently shown dialog; the cast holds for the dialogs these tests open.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static void goOffline() {
        // Clearing the active network makes the connectivity manager report no network to the app.
        shadowOf((ConnectivityManager) SpotApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void showsTheUsersProfileWithServerCountersAndRunsTheTutorialOnFirstVisit() {
        serverUser().savedOffers.add(6); // ends within a day: a red one
        DataManager dataManager = logIn(false);
        ProfileActivity2 activity = open();
        // All three counters are awaited together since they arrive from separate responses;
        // checking them one at a time could read one before it loads.
        waitFor(() -> counter(activity, ProfileItem.SAVED).equals("1") && counter(activity, ProfileItem.FAVOURITE).equals("2")
                && counter(activity, ProfileItem.WISHLIST).equals("1"));

        assertEquals("user@spot.test", text(row(activity, ProfileItem.EMAIL), R.id.action_text));
        assertEquals("Skopje", text(row(activity, ProfileItem.LOCATION), R.id.action_text));
        // The first option checked in both groups is the state the seeded user starts with.
        assertTrue(((RadioButton) row(activity, ProfileItem.GENDER).findViewById(R.id.option1)).isChecked());
        assertTrue(((RadioButton) row(activity, ProfileItem.LANGUAGE).findViewById(R.id.option1)).isChecked());

        // With the tutorial not yet seen, the first bubble points at the saved offers.
        View bubble = shadowOf(SpotApplication.getApp()).getLatestPopupWindow().getContentView();
        assertEquals(activity.getString(R.string.see_saved_offers), text(bubble, R.id.text));
        // Skipping marks the tutorial as seen, which getSeenTutorial(1) then reports.
        bubble.findViewById(R.id.skip).performClick();
        assertTrue(dataManager.getSeenTutorial(1));

        // The info button on a counter row opens its own explanatory tooltip.
        row(activity, ProfileItem.SAVED).findViewById(R.id.info).performClick();
        View tooltip = shadowOf(SpotApplication.getApp()).getLatestPopupWindow().getContentView();
        assertEquals(activity.getString(R.string.saved_info), text(tooltip, R.id.text));

        // Tapping the header label closes the profile.
        row(activity, ProfileItem.HEADER).findViewById(R.id.label).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineProfileShowsOfflineCounters() {
        logIn(true);
        // The network is dropped after login but before the screen opens, so the profile starts
        // offline; the email still shows because it does not need the network.
        goOffline();
        ProfileActivity2 activity = open();
        assertEquals("user@spot.test", text(row(activity, ProfileItem.EMAIL), R.id.action_text));
        assertTrue(row(activity, ProfileItem.FAVOURITE).findViewById(R.id.offline).isShown());
        assertTrue(row(activity, ProfileItem.WISHLIST).findViewById(R.id.offline).isShown());
    }

    @Test
    public void anonymousUserSeesTheShortProfileAndIsSentToLogin() {
        // No logIn here, so the screen opens with no session.
        ProfileActivity2 activity = open();
        // The anonymous list lacks the rows that need an account, such as email, password,
        // feedback and logout, which other tests use.
        assertEquals(Arrays.asList(ProfileItem.HEADER, ProfileItem.AVATAR, ProfileItem.THEME, ProfileItem.LOCATION,
                ProfileItem.LANGUAGE, ProfileItem.GENDER, ProfileItem.SAVED, ProfileItem.FAVOURITE, ProfileItem.WISHLIST,
                ProfileItem.POLICY), activity.viewModel.getProfileItems());
        // Without an account the third gender option is disabled and the saved counter shows no
        // number.
        assertFalse(row(activity, ProfileItem.GENDER).findViewById(R.id.option3).isEnabled());
        assertEquals("", counter(activity, ProfileItem.SAVED));

        View avatar = row(activity, ProfileItem.AVATAR);
        // Compared with a literal, so this check depends on the default English strings.
        assertEquals("Create account", text(avatar, R.id.login));
        avatar.findViewById(R.id.create_account).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedAndCroppedPhotoBecomesTheUsersAvatar() throws Exception {
        DataManager dataManager = logIn(true);
        ProfileActivity2 activity = open();
        // Tapping the photo first asks for storage read permission.
        row(activity, ProfileItem.AVATAR).findViewById(R.id.profile_photo).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by hand with request code 454, after which the screen starts a
        // pick intent.
        activity.onRequestPermissionsResult(454, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 40 by 20 PNG is written to the cache so the cropper has an image to decode.
        File image = new File(activity.getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file's uri as the pick result makes the screen start the cropper for it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The cropper runs as its own activity from the intent the profile started, and its result
        // code and intent are fed back as that request's result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Uri cropped = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri();
        // The cropped uri, not the picked file, is what the data manager stores as the profile
        // photo.
        assertEquals(cropped, dataManager.getProfilePhoto());
        ImageView avatar = row(activity, ProfileItem.AVATAR).findViewById(R.id.profile_photo);
        // The avatar loads asynchronously, so the wait ends only once a drawable exists that was
        // not made from the default account icon.
        waitFor(() -> avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.account_icon);
    }

    @Test
    public void genderChangeReachesTheServerAndIsRevertedOffline() {
        logIn(true);
        ProfileActivity2 activity = open();
        // the profile's own requests for the user answer first: none brings the old gender back after the tap
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // option3 is the choice the server then records as "men".
        row(activity, ProfileItem.GENDER).findViewById(R.id.option3).performClick();
        waitFor(() -> "men".equals(serverUser().gender));

        // Offline, the tap on option2 is undone on screen and never reaches the server, so option3
        // stays checked and the server value is unchanged.
        goOffline();
        row(activity, ProfileItem.GENDER).findViewById(R.id.option2).performClick();
        assertTrue(((RadioButton) row(activity, ProfileItem.GENDER).findViewById(R.id.option3)).isChecked());
        assertEquals("men", serverUser().gender);
    }

    @Test
    public void languageChoiceRelabelsTheScreenAndTheApi() {
        logIn(true);
        ProfileActivity2 activity = open();
        // Choosing the second language relabels the rows at once and changes the language code
        // stored for API requests.
        row(activity, ProfileItem.LANGUAGE).findViewById(R.id.option2).performClick();

        assertEquals("Мои зачувани понуди", text(row(activity, ProfileItem.SAVED), R.id.label));
        assertEquals("Моја локација", text(row(activity, ProfileItem.LOCATION), R.id.label));
        assertEquals("MKD", PreferencesManager.getInstance(activity).getApiFormatLanguage());
    }

    @Test
    public void darkThemeToggleIsAppliedAndKept() {
        // Opened over the map so that the theme change rebuilds both; the controller then returns
        // the new profile instance.
        ActivityController<ProfileActivity2> profile = openFromMap();
        ProfileActivity2 tapped = profile.get();
        // Dark mode is the starting night mode here, so one toggle turns it off.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        row(tapped, ProfileItem.THEME).findViewById(R.id.toggle).performClick();

        // AppCompat rebuilds the activities for the new theme, the profile and the map under it
        shadowOf(Looper.getMainLooper()).idle();
        // A different instance from the controller shows the profile was recreated rather than
        // updated in place.
        assertNotSame(tapped, profile.get());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // A default of -1 makes a missing stored value fail the check.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO,
                profile.get().getSharedPreferences("DARK_MODE", Context.MODE_PRIVATE).getInt("IS_DARK", -1));
    }

    @Test
    public void chosenCityIsSetOnTheServerAndTheDataReloaded() throws Exception {
        logIn(true);
        ProfileActivity2 activity = open();
        // Waiting for 2 first means the empty counter at the end proves the reload lowered it.
        waitFor(() -> counter(activity, ProfileItem.FAVOURITE).equals("2"));
        row(activity, ProfileItem.LOCATION).findViewById(R.id.action_text).performClick();

        // The location row starts a picker for a result; the picker is built from that intent, and
        // its result is fed back by hand.
        ShadowActivity.IntentForResult places = shadowOf(activity).getNextStartedActivityForResult();
        AddItemActivity picker = Robolectric.buildActivity(AddItemActivity.class, places.intent).setup().get();
        // Called before typing, so the place search started by setQuery can find Tetovo as its
        // first result.
        deviceIn("Tetovo", 42.0106, 20.9715);
        ((SearchView) picker.findViewById(R.id.search_view)).setQuery("Tet", false);
        // Idling runs the search and lays out its results.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = picker.findViewById(R.id.fav_shops_recycler);
        View place = results.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tetovo", text(place, R.id.brand_name));
        // Selecting the place and pressing done sets the picker's result, which is then delivered
        // to the profile.
        place.findViewById(R.id.container).performClick();
        picker.findViewById(R.id.done).performClick();
        shadowOf(activity).receiveResult(places.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The server's city must change before the row is checked for the new name.
        waitFor(() -> "Tetovo".equals(serverUser().city));
        assertEquals("Tetovo", text(row(activity, ProfileItem.LOCATION), R.id.action_text));
        // Zara, the favourite brand, has no shop in Tetovo
        waitFor(() -> activity.viewModel.getFavShopsOffersNum().getValue() == 0);
        assertEquals("", counter(activity, ProfileItem.FAVOURITE));
    }

    @Test
    public void passwordDialogRefusesBadInputShowsServerErrorsAndChangesIt() {
        logIn(true);
        ProfileActivity2 activity = open();
        row(activity, ProfileItem.PASSWORD).findViewById(R.id.action_text).performClick();
        AlertDialog dialog = dialog();
        View change = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView message = dialog.findViewById(R.id.tv_message);

        // The local checks come before any request: first empty fields, then a confirmation that
        // differs from the new password, then a new password equal to the old one.
        change.performClick();
        assertEquals(activity.getString(R.string.fields_empty), message.getText().toString());
        fill(dialog, R.id.et_old_password, "secret1");
        fill(dialog, R.id.et_new_password, "secret2");
        fill(dialog, R.id.et_confim_password, "secret3");
        change.performClick();
        assertEquals(activity.getString(R.string.old_new_pass_not_match), message.getText().toString());
        fill(dialog, R.id.et_new_password, "secret1");
        fill(dialog, R.id.et_confim_password, "secret1");
        change.performClick();
        assertEquals(activity.getString(R.string.new_pass_cant_be_same), message.getText().toString());

        // Once the local checks pass, the server is asked, and its error is compared as a literal
        // rather than a string resource.
        fill(dialog, R.id.et_old_password, "wrong");
        change.performClick();
        waitFor(() -> "Wrong password.".equals(message.getText().toString()));

        fill(dialog, R.id.et_old_password, "secret1");
        fill(dialog, R.id.et_new_password, "secret2");
        fill(dialog, R.id.et_confim_password, "secret2");
        change.performClick();
        // The server's stored password changing confirms the request; the success toast follows,
        // and the dialog closes only after success.
        waitFor(() -> "secret2".equals(serverUser().password));
        waitFor(() -> activity.getString(R.string.password_changed_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emailChangeRefusesTheSameEmailAndAWrongPassword() {
        logIn(true);
        ProfileActivity2 activity = open();
        row(activity, ProfileItem.EMAIL).findViewById(R.id.action_text).performClick();
        AlertDialog dialog = dialog();
        View change = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        TextView message = dialog.findViewById(R.id.tv_message);

        // Entering the current email is refused locally, before any request.
        fill(dialog, R.id.et_email, "user@spot.test");
        fill(dialog, R.id.et_password, "secret1");
        change.performClick();
        assertEquals(activity.getString(R.string.same_email), message.getText().toString());
        fill(dialog, R.id.et_email, "new@spot.test");
        fill(dialog, R.id.et_password, "wrong");
        change.performClick();
        // A wrong password is reported by the server and shown through the incorrect_password
        // string.
        waitFor(() -> activity.getString(R.string.incorrect_password).equals(message.getText().toString()));

        fill(dialog, R.id.et_password, "secret1");
        change.performClick();
        waitFor(() -> activity.getString(R.string.link_change_email_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The server now holds a record for the new email with the same user id, 1.
        assertEquals(1, SpotServer.state().user("new@spot.test").id);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackIsRefusedEmptyAndSentToTheServer() {
        logIn(true);
        ProfileActivity2 activity = open();
        row(activity, ProfileItem.FEEDBACK).findViewById(R.id.container).performClick();
        AlertDialog dialog = dialog();
        View send = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Unlike the password and email dialogs, an empty message is reported by a toast rather
        // than in the dialog.
        send.performClick();
        assertEquals(activity.getString(R.string.message_empty), ShadowToast.getTextOfLatestToast());
        fill(dialog, R.id.feedback, "The map is slow");
        send.performClick();
        waitFor(() -> activity.getString(R.string.thank_you_feedack).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one entry in the server's feedback list shows the message was sent once.
        assertEquals(Arrays.asList("The map is slow"), serverUser().feedback);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyPolicyRowOpensThePolicy() {
        // The policy row works without logging in.
        ProfileActivity2 activity = open();
        row(activity, ProfileItem.POLICY).findViewById(R.id.container).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialButtonReplaysTheTutorialOnTheMap() throws Exception {
        ActivityController<ProfileActivity2> profile = openFromMap();
        // The header's image button starts the map again, and openMap runs that intent with the
        // profile's controller.
        row(profile.get(), ProfileItem.HEADER).findViewById(R.id.action_img_resource).performClick();
        openMap(shadowOf(profile.get()).getNextStartedActivity(), profile);

        // the tutorial's welcome
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.skip) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
