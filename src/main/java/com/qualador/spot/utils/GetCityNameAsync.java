/*
 * Reverse-geocodes one location into its locality name on a background thread and hands the result
 * to the listener on the main thread. The listener gets the first result's locality, the text "No
 * internet" when the geocoder throws IOException, or an empty string when no locality is found.
 */
package com.qualador.spot.utils;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

public class GetCityNameAsync extends AsyncTask<Void, Void, String> {

    private Geocoder geocoder;
    private Location location;
    private CityFetchedListener listener;

    public interface CityFetchedListener {
        void onCityFetched(String cityName);
    }

    public GetCityNameAsync(Geocoder geocoder, Location location, CityFetchedListener listener) {
        this.geocoder = geocoder;
        this.location = location;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Asks for a single address; only the first one is ever read.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            return "No internet";
        }

        return "";
    }

    @Override
    protected void onPostExecute(String cityName) {
        listener.onCityFetched(cityName);
    }
}
