/*
 * Receives a chosen date as separate day, month and year integers.
 */
package com.qualador.spot.utils;

public interface DateSelectedListener {

    void onDateSelected(int day, int month, int year);
}
