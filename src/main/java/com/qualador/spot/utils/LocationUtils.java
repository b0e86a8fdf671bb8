/*
 * Checks whether GPS or network location is switched on, and picks the best fix from a batch of
 * location results.
 */
package com.qualador.spot.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationResult;

public class LocationUtils {

    public static boolean checkLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static Location getMostAccurateLocation(LocationResult locationResult) {
        Location best = null;

        for (Location location : locationResult.getLocations()) {
            // A fix replaces the current best only when it reports an accuracy and either the best
            // lacks one or has a larger radius. For accuracies of 20, none and 10, the last fix
            // wins. An empty batch returns null.
            if (best == null || (location.hasAccuracy() && (!best.hasAccuracy() || location.getAccuracy() < best.getAccuracy()))) {
                best = location;
            }
        }

        return best;
    }
}
