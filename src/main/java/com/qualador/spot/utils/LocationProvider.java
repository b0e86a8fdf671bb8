/*
 * Contract for reporting the current city and the city derived from GPS.
 */
package com.qualador.spot.utils;

public interface LocationProvider {
    String getCurrentCity();

    String getCityFromGPS();
}
