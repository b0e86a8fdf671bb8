/*
 * Grades how soon a discount ends and formats the time left. Both are measured from the current
 * clock at the moment of the call.
 */
package com.qualador.spot.utils;

import android.content.Context;

import com.qualador.spot.R;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.utils.enums.DiscountStage;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DiscountUtils {

    private static final long RED_LIMIT = TimeUnit.DAYS.toMillis(1);
    private static final long YELLOW_LIMIT = TimeUnit.DAYS.toMillis(3);

    public static DiscountStage calculateDiscountStage(DiscountUserView discount) {
        return getDiscountStage(discount.getDateTo());
    }

    /**
     * RED: ends within a day, YELLOW: within three days, GREEN: later, INVALID: already ended.
     */
    public static DiscountStage getDiscountStage(Date endDate) {
        if (endDate == null) {
            return DiscountStage.INVALID;
        }

        long timeLeft = endDate.getTime() - Calendar.getInstance().getTimeInMillis();

        // Exactly one day left is YELLOW, not RED, because both limits use a strict less-than. 36
        // hours is YELLOW and 80 hours is GREEN.
        if (timeLeft <= 0) {
            return DiscountStage.INVALID;
        } else if (timeLeft < RED_LIMIT) {
            return DiscountStage.RED;
        } else if (timeLeft < YELLOW_LIMIT) {
            return DiscountStage.YELLOW;
        }
        return DiscountStage.GREEN;
    }

    public static String calculateTimeLeft(DiscountUserView discount, Context context) {
        long timeLeft = discount.getDateTo().getTime() - Calendar.getInstance().getTimeInMillis();

        // Ended discounts get the expired text instead of a countdown.
        if (timeLeft <= 0) {
            return context.getString(R.string.expired);
        }

        long days = TimeUnit.MILLISECONDS.toDays(timeLeft);
        // Hours, minutes and seconds keep only the part below the next unit. For example, 26 h 3
        // min 4 s left gives days 1, hours 2, minutes 3 and seconds 4.
        long hours = TimeUnit.MILLISECONDS.toHours(timeLeft) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLeft) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeLeft) % 60;

        if (days > 0) {
            return context.getString(R.string.discount_time_left_days, days, hours, minutes, seconds);
        }
        // With less than a full day left, the days figure is left out of the text.
        return context.getString(R.string.discount_time_left, hours, minutes, seconds);
    }
}
