/*
 * Contract for a back press handler that returns a boolean result to its caller.
 */
package com.qualador.spot.utils;

public interface BackPressHandler {
    boolean onBackPressed();
}
