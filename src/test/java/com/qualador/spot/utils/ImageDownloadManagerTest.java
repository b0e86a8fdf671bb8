/*
 * Checks that the main screen and the saved offers list download their images into private app
 * folders, with type images in filters, shop logos in logos and saved-offer images in
 * saved_offers, each named after its title or id with a .jpg suffix. It then checks that, when the
 * network is gone, the filter list points at those saved files. The second half relies on the
 * filters being stored in the local database during an online reload before the network is
 * switched off.
 */
package com.qualador.spot.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.local.db.SpotDatabase;
import com.qualador.spot.ui.fav_shops.SingleShopActivity;
import com.qualador.spot.ui.main.MainActivity;
import com.qualador.spotfilter.filter.data.IFilterItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageDownloadManagerTest extends SpotTestBase {

    /**
     * Every saved image must start with these four bytes; only this prefix of each file is
     * compared.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    @Test
    public void imagesOfTheMapAreSavedIntoTheAppFoldersAndUsedOffline() throws Exception {
        MainActivity main = startMainScreen();
        // the saved offers list, as the profile opens it
        Robolectric.buildActivity(SingleShopActivity.class, new Intent(main, SingleShopActivity.class).putExtra("username", "1")).setup();
        File type = new File(main.getDir("filters", Context.MODE_PRIVATE), "Clothes.jpg");
        File logo = new File(main.getDir("logos", Context.MODE_PRIVATE), "Zara.jpg");
        File savedOffer = new File(main.getDir("saved_offers", Context.MODE_PRIVATE), "1.jpg");
        // Downloads run in the background, so the test polls until all three files exist.
        waitFor(() -> type.exists() && logo.exists() && savedOffer.exists());
        for (File image : Arrays.asList(type, logo, savedOffer)) {
            assertArrayEquals(PNG, Arrays.copyOf(Files.readAllBytes(image.toPath()), 4));
        }

        // the next start stores the filters with their saved images: offline, the filter list shows those
        LiveData<ArrayList<IFilterItem>> online = ViewModelFactory.getInstance().dataManager.getFilters();
        ArrayList<IFilterItem> before = online.getValue();
        // The reference comparison waits for a new list object from the online reload, and also
        // for filter (1, 1) to be stored in the database for offline use.
        waitFor(() -> online.getValue() != before && SpotDatabase.getInstance(main).productTypeDao().getFilterById(1, 1) != null);
        // A null active network makes the app treat itself as offline, so the next getFilters call
        // reads the database.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LiveData<ArrayList<IFilterItem>> filters = ViewModelFactory.getInstance().dataManager.getFilters();
        // Idling the main looper lets the database-backed value reach the LiveData before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> images = new ArrayList<>();
        for (IFilterItem filter : filters.getValue()) {
            // getResourceId carries the image path; offline it must be the absolute path of the
            // saved file.
            images.add(filter.getResourceId());
        }
        assertTrue(images.contains(type.getAbsolutePath()));
    }
}
