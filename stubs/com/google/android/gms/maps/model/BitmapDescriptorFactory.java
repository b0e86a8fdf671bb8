// Stand-in for Google Maps' BitmapDescriptorFactory (Google Play services can't run here): makes marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Needs no prior map setup here, unlike Google Maps, whose factory throws before the maps API is
 * initialised.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null, HUE_RED);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0, null, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, null, hue);
    }
}
