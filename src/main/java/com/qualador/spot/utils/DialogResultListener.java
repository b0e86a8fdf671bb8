/*
 * Single callback that hands a dialog's result back as a string.
 */
package com.qualador.spot.utils;

public interface DialogResultListener {

    void onResult(String result);
}
