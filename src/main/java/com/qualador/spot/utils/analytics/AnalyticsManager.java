/*
 * Collects per-offer interaction counts in memory, writes them to preferences as JSON after every
 * change, and uploads them once when the singleton is next built. getInstance reads the saved
 * string, and the constructor parses it into OfferStats, clears the stored copy, sends the batch
 * through the data manager and empties the map. Each add method fetches or creates an entry,
 * increments one counter, stores the entry and rewrites the whole map. Counts therefore survive
 * the process ending until the next upload.
 */
package com.qualador.spot.utils.analytics;

import android.util.Log;

import com.qualador.spot.SpotApplication;
import com.qualador.spot.ViewModelFactory;
import com.qualador.spot.data.local.sharedpreferences.PreferencesManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {

    /**
     * Keyed by offer id; an entry exists only after some event for that offer or after restoring
     * saved data.
     */
    private Map<Integer, OfferStats> stats;
    private static AnalyticsManager INSTANCE;

    /**
     * Creates the singleton on first use; building it is what uploads any stats saved earlier.
     */
    public static AnalyticsManager getInstance(){
        if (INSTANCE == null){
            String savedStats = PreferencesManager.getInstance(SpotApplication.getApp()).getSavedStats();
            Log.i("GET_INSTANCE", savedStats);
            INSTANCE = new AnalyticsManager(savedStats);
        }
        return INSTANCE;
    }

    /**
     * Expects the shape toJson writes: an "offers" array of objects with "offer_id" and
     * "statistic_sums".
     */
    private AnalyticsManager(String savedStats) {
        stats = new HashMap<>();

        if (!savedStats.equals("")) {
            try {
                JSONObject savedStatsJson = new JSONObject(savedStats);
                Log.i("JSON_OBJ", savedStatsJson.toString());
                JSONArray offers = savedStatsJson.getJSONArray("offers");
                for (int i = 0; i < offers.length(); i++) {
                    stats.put((Integer) ((JSONObject) offers.get(i)).get("offer_id"), new OfferStats(((JSONObject) offers.get(i)).getJSONObject("statistic_sums")));
                }

                // Reached only when the whole array parsed; a JSONException skips this, so the
                // saved string stays, while entries read before the failure are still sent below.
                PreferencesManager.getInstance(SpotApplication.getApp()).saveStats("");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.i("SAVED_STATS_RESTORE", String.valueOf(stats.keySet().size()));

        if (hasStats()) {
            ViewModelFactory.getInstance().dataManager.sendAnalytics(toJson().toString());
            stats.clear();
        }
    }

    private void save() {
        PreferencesManager.getInstance(SpotApplication.getApp()).saveStats(toJson().toString());
    }

    /**
     * The next getInstance call rebuilds from preferences and uploads whatever was saved since the
     * last upload.
     */
    public static void resetInstance(){
        INSTANCE = null;
    }

    public void addOfferView(int offerId){
        OfferStats offerStats = getOfferForId(offerId);
        offerStats.addOfferView();
        stats.put(offerId, offerStats);
        save();
    }

    /**
     * A newly created entry is not in the map yet, so callers must put it back after incrementing.
     */
    private OfferStats getOfferForId(int offerId) {
        return stats.get(offerId) != null ? stats.get(offerId) : new OfferStats();
    }

    public void addSharedOffer(int offerId){
        OfferStats offerStats = getOfferForId(offerId);
        offerStats.addSharedOffer();
        stats.put(offerId, offerStats);
        save();
    }

    public void addSavedOffer(int offerId){
        OfferStats offerStats = getOfferForId(offerId);
        offerStats.addSavedOffer();
        stats.put(offerId, offerStats);
        save();
    }

    public void addGoClicks(int offerId){
        OfferStats offerStats = getOfferForId(offerId);
        offerStats.addGoClicks();
        stats.put(offerId, offerStats);
        save();
    }

    public void addLinkVisits(int offerId){
        OfferStats offerStats = getOfferForId(offerId);
        offerStats.addLinkVisits();
        stats.put(offerId, offerStats);
        save();
    }

    public JsonObject toJson(){
        JsonObject trackedStats = new JsonObject();
        JsonArray offersArray = new JsonArray();
        for (Integer offerId :
                stats.keySet()) {
            OfferStats offerStats = stats.get(offerId);
            if (offerStats != null){
                // only submit tracking data for offers, for which statistics were filled
                JsonObject offerStatsSum = new JsonObject();
                offerStatsSum.addProperty("offer_id", offerId);
                offerStatsSum.add("statistic_sums", offerStats.toJson());

                offersArray.add(offerStatsSum);
            }

        }

        trackedStats.add("offers", offersArray);
        return trackedStats;
    }

    public boolean hasStats() {
        return stats != null && stats.keySet().size() > 0;
    }
}
