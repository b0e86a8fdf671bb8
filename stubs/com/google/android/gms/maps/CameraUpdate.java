// Stand-in for Google Maps' CameraUpdate (Google Play services can't run here): a move of the camera, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
        return move.apply(current, mapWidth, mapHeight);
    }
}
