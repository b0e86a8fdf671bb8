/*
 * Holds five interaction counters for one offer and converts them to and from JSON objects with
 * matching keys, so AnalyticsManager can save and restore them. Four counters simply increment,
 * while offer views are limited by time using a timestamp. That timestamp lives only in memory and
 * is not written to JSON.
 */
package com.qualador.spot.utils.analytics;

import android.util.Log;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferStats {

    private int offerViews;
    private int sharedOffers;
    private int savedOffers;
    private int goClicks;
    private int linkVisits;

    /**
     * Time of the last counted view; it is null until a view is counted, including after restoring
     * from JSON, so the first view on a restored entry always counts.
     */
    private Date lastUpdatedOfferViews;

    public OfferStats() {
        offerViews = 0;
        sharedOffers = 0;
        savedOffers = 0;
        goClicks = 0;
        linkVisits = 0;
    }

    public OfferStats(int offerViews, int sharedOffers, int savedOffers, int goClicks, int linkVisits) {
        this.offerViews = offerViews;
        this.sharedOffers = sharedOffers;
        this.savedOffers = savedOffers;
        this.goClicks = goClicks;
        this.linkVisits = linkVisits;
    }

    /**
     * Keys are read in order; if one is missing, the exception is printed, earlier fields keep
     * their values and the rest stay 0.
     */
    public OfferStats(JSONObject statisticSum) {
        try {
            this.offerViews = statisticSum.getInt("offer_views");
            this.sharedOffers = statisticSum.getInt("shared_offers");
            this.savedOffers = statisticSum.getInt("saved_offers");
            this.goClicks = statisticSum.getInt("go_clicks");
            this.linkVisits = statisticSum.getInt("link_visits");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getOfferViews() {
        return offerViews;
    }

    public void setOfferViews(int offerViews) {
        this.offerViews = offerViews;
    }

    public int getSharedOffers() {
        return sharedOffers;
    }

    public void setSharedOffers(int sharedOffers) {
        this.sharedOffers = sharedOffers;
    }

    public int getSavedOffers() {
        return savedOffers;
    }

    public void setSavedOffers(int savedOffers) {
        this.savedOffers = savedOffers;
    }

    public int getGoClicks() {
        return goClicks;
    }

    public void setGoClicks(int goClicks) {
        this.goClicks = goClicks;
    }

    public int getLinkVisits() {
        return linkVisits;
    }

    public void setLinkVisits(int linkVisits) {
        this.linkVisits = linkVisits;
    }

    /**
     * Counts a view only if at least 20 whole seconds have passed since the last counted view. The
     * difference is truncated to seconds, so a view 19.9 s later is dropped and one 20 s later
     * counts. Dropped views don't move the timestamp, so views every 10 s are counted at 0 s, 20 s
     * and 40 s.
     */
    public void addOfferView(){
        long MAX_DIFF_IN_SECONDS = 20;

        if (lastUpdatedOfferViews != null){
            long diff = Calendar.getInstance().getTime().getTime() - lastUpdatedOfferViews.getTime();

            if (TimeUnit.MILLISECONDS.toSeconds(diff) < MAX_DIFF_IN_SECONDS){
                //didnt pass 20 second diff
                return;
            }
        }

        Log.i("ADD_OFFER_VIEW", "TRUE");

        offerViews++;
        lastUpdatedOfferViews = Calendar.getInstance().getTime();
    }

    public void addSharedOffer() {
        sharedOffers++;
    }

    public void addSavedOffer() {
        savedOffers++;
    }

    public void addGoClicks() {
        goClicks++;
    }

    public void addLinkVisits() {
        linkVisits++;
    }

    /**
     * Keys match those read by the JSON constructor, so this output can be parsed back into an
     * equal set of counters.
     */
    public JsonObject toJson(){
        JsonObject statsJson = new JsonObject();
        statsJson.addProperty("offer_views", offerViews);
        statsJson.addProperty("shared_offers", sharedOffers);
        statsJson.addProperty("saved_offers", savedOffers);
        statsJson.addProperty("go_clicks", goClicks);
        statsJson.addProperty("link_visits", linkVisits);

        return statsJson;
    }
}
