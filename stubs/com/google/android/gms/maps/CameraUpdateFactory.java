// Stand-in for Google Maps' CameraUpdateFactory (Google Play services can't run here): camera moves.
// newLatLngBounds picks the largest zoom (Web Mercator, 256 px tiles at zoom 0) at which the bounds plus padding fit the map view.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((current, w, h) -> cameraPosition);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, w, h) -> {
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
            double zoomX = lngSpan <= 0 ? MAX_ZOOM : log2((w - 2 * padding) / (256 * lngSpan / 360));
            double zoomY = ySpan <= 0 ? MAX_ZOOM : log2((h - 2 * padding) / (256 * ySpan));
            float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
            return new CameraPosition(bounds.getCenter(), zoom, current.tilt, current.bearing);
        });
    }

    /** Web Mercator y of a latitude, in world widths (0..1 spans ±85°). */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double x) {
        return x <= 0 ? 0 : Math.log(x) / Math.log(2);
    }
}
