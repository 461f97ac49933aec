/*
 * Reads the phone clock and formats instants as local time. CommandData uses getNowMills for the
 * lock time sync.
 */
package com.example.hxjblinklibrary.blinkble.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class TimeUtils {
    /**
     * Makes a new SimpleDateFormat on each call, because that class is not thread-safe and so
     * cannot be shared between callers.
     */
    private static DateFormat defaultFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static String getNowString() {
        return millis2String(getNowMills());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in the local time zone.
     */
    public static String millis2String(long millis) {
        return millis2String(millis, defaultFormat());
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }
}
