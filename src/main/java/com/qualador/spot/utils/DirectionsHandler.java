/*
 * Callback telling an implementer whether directions are currently shown.
 */
package com.qualador.spot.utils;

public interface DirectionsHandler {
    void setDirectionsShown(boolean shown);
}
