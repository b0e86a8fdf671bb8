/*
 * Callback carrying the latitude and longitude that directions are given for.
 */
package com.qualador.spot.utils;

public interface DirectionsListener {
    void onDirectionsGiven(double lat, double lng);
}
