package com.qualador.spot.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.Result;
import com.qualador.spot.data.local.db.SpotDatabase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.qualador.spot.data.login.LoginListener;
import com.qualador.spot.data.login.LoginRepository;
import com.qualador.spot.data.model.LoggedInUser;
import com.qualador.spot.ui.fav_shops.SingleShopActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spot.utils.enums.LoginMethod;
import com.qualador.spotfilter.filter.data.IFilterItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ImageDownloadManagerTest extends SpotTestBase {

    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    @Test
    public void imagesOfTheMapAreSavedIntoTheAppFoldersAndUsedOffline() throws Exception {
        MainActivity main = startMainScreen();
        // the saved offers list, as the profile opens it
        Robolectric.buildActivity(SingleShopActivity.class, new Intent(main, SingleShopActivity.class).putExtra("username", "1")).setup();
        File type = new File(main.getDir("filters", Context.MODE_PRIVATE), "Clothes.jpg");
        File logo = new File(main.getDir("logos", Context.MODE_PRIVATE), "Zara.jpg");
        File savedOffer = new File(main.getDir("saved_offers", Context.MODE_PRIVATE), "1.jpg");
        waitFor(() -> type.exists() && logo.exists() && savedOffer.exists());
        for (File image : Arrays.asList(type, logo, savedOffer)) {
            assertArrayEquals(PNG, Arrays.copyOf(Files.readAllBytes(image.toPath()), 4));
        }

        // the next start stores the filters with their saved images: offline, the filter list shows those
        ViewModelFactory.getInstance().dataManager.getFilters();
        waitFor(() -> SpotDatabase.getInstance(main).productTypeDao().getFilterById(1, 1) != null);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LiveData<ArrayList<IFilterItem>> filters = ViewModelFactory.getInstance().dataManager.getFilters();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> images = new ArrayList<>();
        for (IFilterItem filter : filters.getValue()) {
            images.add(filter.getResourceId());
        }
        assertTrue(images.contains(type.getAbsolutePath()));
    }

    /**
     * The logged in user's map, located in Skopje, with its data loaded.
     */
    private static MainActivity startMainScreen() {
        Context app = SpotApplication.getApp();
        LoginRepository repository = LoginRepository.getInstance();
        repository.login("user@spot.test", "secret1", new LoginListener() {
            @Override
            public void onLoginResult(Result result, LoginMethod method) {
                repository.setLoggedInUser(((Result.Success<LoggedInUser>) result).getData(), method);
            }

            @Override
            public void onAccessTokenFetched(LoginMethod method, String accessToken) {
            }
        });
        waitFor(repository::isLoggedIn);
        PreferencesManager.getInstance(app).setAnonymousSeenTutorial("main_tutorial", true);
        shadowOf(SpotApplication.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address skopje = new Address(Locale.ENGLISH);
        skopje.setLocality("Skopje");
        shadowOf(new Geocoder(app)).setFromLocation(Collections.singletonList(skopje));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.99);
        location.setLongitude(21.43);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> main.findViewById(R.id.loading_container).getVisibility() != View.VISIBLE);
        return main;
    }
}
