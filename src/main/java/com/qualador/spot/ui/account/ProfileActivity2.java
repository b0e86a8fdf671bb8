/*
 * onCreate keeps the parent's tutorial from starting, builds one row item per ProfileItem through
 * ProfileItemFactory, hands them to ProfileAdapter and then observes the view model. Each new
 * LocalUserInfo goes through showChanges, which refreshes only the rows named as changed. Row
 * events come back through ProfileCallback; most of them replay a click on the matching hidden
 * view of ProfileActivity. items and profileItems are filled in the same order, so
 * profileItems.indexOf(x) is also the adapter position of x's row.
 */
package com.qualador.spot.ui.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qualador.spot.R;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.model.City;
import com.qualador.spot.data.model.LocalUserInfo;
import com.qualador.spot.ui.account.items.AvatarProfileItem;
import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.items.ProfileItem;
import com.qualador.spot.ui.account.viewholders.SegmentsProfileItemViewHolder;
import com.qualador.spot.utils.TutorialManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The profile as a list (ProfileAdapter). ProfileActivity's screen stays inside activity_profile2, hidden:
 * its listeners, handlers, observers and results (photo, city) do the work the list's actions ask for.
 */
public class ProfileActivity2 extends ProfileActivity implements ProfileCallback {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private final List<BaseProfileItem> items = new ArrayList<>();
    private List<ProfileItem> profileItems;
    private ProfileItemFactory factory;
    private ProfileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ProfileViewModel model = ViewModelProviders.of(this, ViewModelFactory.getInstance()).get(ProfileViewModel.class);
        boolean firstVisit = !model.hasSeenTutorial();
        // ProfileActivity would start its ScrollView tutorial: the list runs its own one below
        model.setSeenTutorial(true);
        super.onCreate(savedInstanceState);
        // Puts the flag back to its stored value, so hiding the parent's tutorial does not by
        // itself mark the tutorial as seen.
        model.setSeenTutorial(!firstVisit);
        // the list's toggle switches the theme: the hidden switch's old state must not switch it back on a rebuild
        toggleButton.setSaveEnabled(false);

        // The factory keeps the user info it builds rows from; showChanges replaces it with every
        // later value.
        factory = new ProfileItemFactory(viewModel.userInfoLiveData.getValue());
        profileItems = viewModel.getProfileItems();
        // Rows are added in profileItems order, which keeps the index of each ProfileItem equal to
        // its row's adapter position.
        for (ProfileItem item : profileItems) {
            items.add(factory.createItemFor(item, localizedContext, this));
        }
        adapter = new ProfileAdapter(items, localizedContext, viewModel.checkLoggedIn());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // each row keeps its own holder, also when it changes
        recyclerView.setItemAnimator(null);
        // With a view cache as large as the list, rows scrolled off screen keep their bound views
        // instead of going back to the shared pool.
        recyclerView.setItemViewCacheSize(items.size());
        recyclerView.setAdapter(adapter);

        // first, so that its clearEditedFields() comes before the posts of the observers below
        viewModel.userInfoLiveData.observe(this, this::showChanges);
        // Each count is passed to valueChanged together with the row it belongs to.
        viewModel.getRedSavedOffersNum().observe(this, num -> viewModel.valueChanged(ProfileItem.SAVED, num));
        viewModel.getFavShopsOffersNum().observe(this, num -> viewModel.valueChanged(ProfileItem.FAVOURITE, num));
        viewModel.getWishlistOffersNum().observe(this, num -> viewModel.valueChanged(ProfileItem.WISHLIST, num));
        viewModel.getUserInfo().observe(this, info -> {
            if (info != null) { // null: the map's clearUserInfo() on its destroy
                // Only these three rows take their values from the loaded user info.
                viewModel.initLocalUserInfo(info, Arrays.asList(ProfileItem.EMAIL, ProfileItem.LOCATION, ProfileItem.GENDER));
            }
        });

        // The SAVED row is scrolled to first and the tutorial is posted, so it starts after the
        // RecyclerView has laid that row out.
        if (firstVisit) {
            int index = profileItems.indexOf(ProfileItem.SAVED);
            recyclerView.scrollToPosition(index);
            recyclerView.post(() -> new TutorialManager(recyclerView, null, localizedContext, false,
                    viewModel.getApiFormatLanguage()).startProfileTutorial(recyclerView, index));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // ProfileActivity asks for activity_profile, which activity_profile2 holds
        super.setContentView(R.layout.activity_profile2);
    }

    /**
     * Sets the factory's info first on every call, even when nothing changed, so later row updates
     * read the newest values. Items that have no row (indexOf gives -1) are skipped. The avatar
     * row gets its image URI before updateItem runs. A row is only redrawn when updateItem reports
     * a change. Example: changed items [AVATAR, EMAIL] refresh those two positions, then
     * clearEditedFields() empties the list so the same changes are not applied twice. With no
     * changes the method returns before clearEditedFields().
     */
    private void showChanges(LocalUserInfo info) {
        factory.setUserInfo(info);
        if (info.getChangedItems().isEmpty()) {
            return;
        }
        for (ProfileItem changed : info.getChangedItems()) {
            int position = profileItems.indexOf(changed);
            if (position < 0) {
                continue;
            }
            if (changed == ProfileItem.AVATAR) {
                ((AvatarProfileItem) items.get(position)).setImageUri(info.getProfilePhoto());
            }
            if (factory.updateItem(items.get(position), changed, localizedContext)) {
                adapter.notifyItemChanged(position);
            }
        }
        viewModel.clearEditedFields();
    }

    @Override
    public void optionSelected(ProfileItem item, int position) {
        if (item == ProfileItem.LANGUAGE) {
            // languageChanged turns the chosen position into a language code. Resources, the
            // default Locale and localizedContext are all switched to it, and every row is then
            // rebuilt with the new context, because items and profileItems are parallel lists.
            Locale locale = new Locale(viewModel.languageChanged(position));
            Locale.setDefault(locale);
            Configuration conf = getResources().getConfiguration();
            conf.setLocale(locale);
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
            localizedContext = createConfigurationContext(conf);
            adapter.setLocalizedContext(localizedContext);
            for (int i = 0; i < items.size(); i++) {
                factory.updateItem(items.get(i), profileItems.get(i), localizedContext);
            }
            adapter.notifyItemRangeChanged(0, items.size());
        } else if (item == ProfileItem.GENDER) {
            // Offline, the choice is undone: the segmented group is checked back to the saved
            // gender id, which is used here as the radio button id. Nothing is changed when the
            // row's holder is not laid out (null).
            if (isNetworkConnected()) {
                viewModel.genderChanged(position);
            } else {
                int saved = factory.getUserInfo().getGenderId();
                SegmentsProfileItemViewHolder vh = (SegmentsProfileItemViewHolder)
                        recyclerView.findViewHolderForAdapterPosition(profileItems.indexOf(item));
                if (vh != null && vh.segmentedGroup.getCheckedRadioButtonId() != saved) {
                    vh.segmentedGroup.check(saved);
                }
            }
        }
    }

    @Override
    public void onActionClicked(ProfileItem item) {
        // Apart from THEME, each action clicks the hidden ProfileActivity view so that its
        // listener does the work. Values not listed here do nothing.
        switch (item) {
            case AVATAR:
                (viewModel.checkLoggedIn() ? profilePhoto : createAccount).performClick();
                break;
            case EMAIL:
                email.performClick();
                break;
            case PASSWORD:
                password.performClick();
                break;
            case THEME:
                // ToggleProfileItemDelegate has switched the night mode already
                getSharedPreferences("DARK_MODE", Context.MODE_PRIVATE).edit()
                        .putInt("IS_DARK", AppCompatDelegate.getDefaultNightMode()).apply();
                break;
            case LOCATION:
                locationContainer.performClick();
                break;
            case SAVED:
                savedOffersContainer.performClick();
                break;
            case FAVOURITE:
                favShopsContainer.performClick();
                break;
            case WISHLIST:
                wishlistContainer.performClick();
                break;
            case POLICY:
                privacyPolicy.performClick();
                break;
            case FEEDBACK:
                sendFeedback.performClick();
                break;
            case LOGOUT:
                logOut.performClick();
                break;
        }
    }

    @Override
    public void onTutorialClicked() {
        playTutorial.performClick();
    }

    @Override
    public void onDoneClicked() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // ProfileActivity's first back after a photo click hides the upload hint: the list's one too
        adapter.notifyItemChanged(profileItems.indexOf(ProfileItem.AVATAR));
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 7823 that carries data is read. A missing or empty city
        // list leaves the list unchanged.
        ArrayList<City> cities = requestCode == 7823 && data != null ? data.getParcelableArrayListExtra("city") : null;
        if (cities != null && !cities.isEmpty()) {
            // ProfileActivity has set the city on the server and reloaded; the list shows it
            viewModel.setCity(cities.get(0).getName(""));
        }
    }
}
