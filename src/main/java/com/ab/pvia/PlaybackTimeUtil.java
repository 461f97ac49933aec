package com.ab.pvia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Times of playback: the day around a moment, the server's query times (beginTime/endTime of a
 * playback URL, local "yyyyMMdd'T'HHmmss") and record times (ISO 8601 with milliseconds and
 * offset, also the form seeks take). A text that does not parse gives 0.
 */
public abstract class PlaybackTimeUtil {
    public static final String QUERY_FORMAT = "yyyyMMdd'T'HHmmss";
    public static final String RECORD_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /** 00:00:00.000 of the day of time. */
    public static long getStartTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** 23:59:59.999 of the day of time. */
    public static long getEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static long parseQueryTime(String text) {
        return parse(QUERY_FORMAT, text);
    }

    public static long parseRecordTime(String text) {
        return parse(RECORD_FORMAT, text);
    }

    public static String formatTime(Calendar calendar) {
        return new SimpleDateFormat(RECORD_FORMAT, Locale.US).format(calendar.getTime());
    }

    private static long parse(String format, String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
