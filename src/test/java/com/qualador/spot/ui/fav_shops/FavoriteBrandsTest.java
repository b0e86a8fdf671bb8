/*
 * Tests the favourite-brands screen against the test server, where the seeded user starts with
 * Zara as the only favourite. A normal tap on a row opens that shop's offer list; after the edit
 * button switches the screen to edit mode, row taps open nothing and a tap on the row's
 * offer-count area removes the brand on the server and from the list. The second test narrows the
 * list with the adapter's filter first, checking that the shown offer count and the removal belong
 * to the filtered brand rather than to whatever sits at that position in the full list.
 */
package com.qualador.spot.ui.fav_shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.qualador.spot.R;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import spotserver.SpotServer;

public class FavoriteBrandsTest extends SpotTestBase {

    /** Logs the seeded user in as LoginViewModel does, then loads the user as the main screen does. */
    private static void logIn() {
        logInSeededUser();
        LiveData<UserInfo> info = ViewModelFactory.getInstance().dataManager.getUserInfo();
        waitFor(() -> info.getValue() != null);
    }

    private static View brand(RecyclerView list, int position) {
        // Measures and lays out the list at phone size so view holders exist; positions off that
        // area have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsFavouriteBrandsOpensOneAndRemovesOneInEditMode() {
        logIn();
        FavoriteShopsActivity activity = Robolectric.buildActivity(FavoriteShopsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteShopsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.fav_shops_recycler);
        // Zara is the seeded user's only favourite brand.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        View zara = brand(list, 0);
        // The row's count shows Zara's two offers.
        assertEquals("2", ((TextView) zara.findViewById(R.id.num_offers)).getText().toString());
        zara.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleShopActivity.class.getName(), opened.getComponent().getClassName());
        // The opened offer list learns which shop to show from the "shop_name" extra.
        assertEquals("Zara", opened.getStringExtra("shop_name"));

        activity.findViewById(R.id.edit).performClick();
        // In edit mode the edit button's label turns to Done.
        assertEquals("Done", ((TextView) activity.findViewById(R.id.edit)).getText().toString());
        brand(list, 0).performClick();
        // A row tap in edit mode starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // In edit mode the offer-count area is the remove target.
        brand(list, 0).findViewById(R.id.num_container).performClick();
        waitFor(() -> SpotServer.state().user("user@spot.test").favourites.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aSearchedBrandShowsItsOwnOffersAndIsTheOneRemoved() {
        // Adds H&M on the server before login, so the app loads two favourites.
        SpotServer.state().user("user@spot.test").favourites.add("H&M");
        logIn();
        FavoriteShopsActivity activity = Robolectric.buildActivity(FavoriteShopsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteShopsActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.fav_shops_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        ((Filterable) list.getAdapter()).getFilter().filter("h&m");
        // Filtering runs asynchronously, so the test waits for one row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // H&M has one offer, which tells it apart from Zara's two at the same position.
        assertEquals("1", ((TextView) brand(list, 0).findViewById(R.id.num_offers)).getText().toString());

        activity.findViewById(R.id.edit).performClick();
        brand(list, 0).findViewById(R.id.num_container).performClick();
        waitFor(() -> !SpotServer.state().user("user@spot.test").favourites.contains("H&M"));
        // Only H&M was removed; Zara stays.
        assertEquals(Collections.singleton("Zara"), SpotServer.state().user("user@spot.test").favourites);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
