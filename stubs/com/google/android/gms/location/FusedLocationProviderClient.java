// Stand-in for Google Play services' FusedLocationProviderClient (Google Play services can't run here): hands on to
// Android's LocationManager. PRIORITY_HIGH_ACCURACY listens to the GPS and network providers, other priorities to the
// network provider; each location a provider reports reaches the LocationCallback (on the given Looper) as a LocationResult.
// getLastLocation() is the newest of the providers' last known locations (null if none).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private static final String[] ALL_PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static final String[] NETWORK_ONLY = {LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : ALL_PROVIDERS) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return Tasks.forResult(best);
    }

    @SuppressWarnings("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(Location location) {
                if (listeners.get(callback) != this) {
                    return;
                }
                if (++delivered >= request.getNumUpdates()) {
                    removeLocationUpdates(callback);
                }
                // The callback only ever gets onLocationResult here; unlike Play services, this
                // stub never calls onLocationAvailability.
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(callback, listener);
        String[] providers = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? ALL_PROVIDERS : NETWORK_ONLY;
        for (String provider : providers) {
            // Uses the fastest interval as the minimum time and 0 as the minimum distance,
            // ignoring the request's interval and smallest displacement, which Play services
            // honours.
            locationManager.requestLocationUpdates(provider, request.getFastestInterval(), 0, listener,
                    looper != null ? looper : Looper.myLooper());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
