/*
 * Converts dp to pixels by scaling with densityDpi over 160, so 10 dp at 480 dpi is 30 px.
 */
package com.qualador.spot.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
