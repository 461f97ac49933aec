/*
 * Decides whether the current local time counts as daytime, reading either the 24-hour field or
 * the 12-hour and AM/PM fields of a Calendar depending on the flag from v.c(context). Both
 * branches accept the same window, from 08:00 up to but not including 20:00.
 */
package com.tuya.smart.dashboard.utils;

import android.content.Context;

import com.tuyasmart.stencil.h.v;

import java.util.Calendar;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 判断是白天还是黑夜
     *
     * @param context
     * @return true：白天   false：夜晚
     */
    public static boolean isDaytime(Context context) {
        Calendar c = Calendar.getInstance();
        // This flag only selects which Calendar fields are read, so the result does not depend on
        // it.
        boolean is24HourFormat = v.c(context);
        boolean isDay = false;

        if (is24HourFormat) {
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= 8 && hour < 20) {
                isDay = true;
            } else {
                isDay = false;
            }
        } else {
            int ampm = c.get(Calendar.AM_PM);
            int hour = c.get(Calendar.HOUR);
            if (ampm == 0) {
                if (hour >= 8 && hour < 12) {
                    isDay = true;
                } else {
                    isDay = false;
                }
            } else {
                // Calendar.HOUR reads 0 at noon, so PM hours 0 to 7 cover 12:00 through 19:59; for
                // example, 3 PM reads as 3 and counts as daytime.
                if (hour >= 0 && hour < 8) {
                    isDay = true;
                } else {
                    isDay = false;
                }
            }
        }

        return isDay;
    }

}
