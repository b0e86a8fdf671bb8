/*
 * Records offer and shop counts through the AnalyticsManager singleton and checks that nothing is
 * sent at once. It then drops the singleton to act as an app restart: the new instance reads the
 * counts from preferences, posts them to the fake server as one statistics entry per id, and
 * clears them. The expected maps always hold all five counters, zeros included.
 */
package com.qualador.spot.utils.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import spotserver.SpotServer;

public class AnalyticsManagerTest extends SpotTestBase {

    @Test
    public void countsAreKeptAcrossAStartThenSentOnceAndReset() {
        AnalyticsManager.getInstance().addOfferView(4);
        AnalyticsManager.getInstance().addOfferView(4); // a second view within 20 s is not counted
        AnalyticsManager.getInstance().addSharedOffer(4);
        AnalyticsManager.getInstance().addSavedOffer(4);
        AnalyticsManager.getInstance().addGoClicks(8);
        AnalyticsManager.getInstance().addGoClicks(8);
        AnalyticsManager.getInstance().addLinkVisits(8);
        // Counts are only saved, not sent, while the app runs.
        assertTrue(SpotServer.state().statistics.isEmpty());

        AnalyticsManager.resetInstance(); // the app starts again: only its saved preferences are left
        // Creating the new instance is what starts the upload of the saved counts.
        AnalyticsManager.getInstance();
        waitFor(() -> SpotServer.state().statistics.size() == 2);
        // Id 4 has one view (the repeat was dropped), one share and one save; id 8 has two go
        // clicks and one link visit, so the two ids keep separate sums.
        assertEquals(sums(1, 1, 1, 0, 0), SpotServer.state().statistics.get(4));
        assertEquals(sums(0, 0, 0, 2, 1), SpotServer.state().statistics.get(8));
        // Once sent, the counts are gone from memory and the saved string is empty, so a later
        // start sends nothing twice.
        assertFalse(AnalyticsManager.getInstance().hasStats());
        assertEquals("", PreferencesManager.getInstance(SpotApplication.getApp()).getSavedStats());
    }

    /**
     * Builds the map in the server's key names, with every counter present, so equals compares all
     * five.
     */
    private static Map<String, Integer> sums(int views, int shares, int saves, int goClicks, int linkVisits) {
        Map<String, Integer> sums = new HashMap<>();
        sums.put("offer_views", views);
        sums.put("shared_offers", shares);
        sums.put("saved_offers", saves);
        sums.put("go_clicks", goClicks);
        sums.put("link_visits", linkVisits);
        return sums;
    }
}
