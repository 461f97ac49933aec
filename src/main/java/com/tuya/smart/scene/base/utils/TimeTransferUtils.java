/*
 * Converts between time forms used in scene settings: epoch milliseconds and formatted dates, time
 * zone ids and GMT offset labels, 12-hour and 24-hour "HH:mm" strings, and seconds or minutes
 * split into hours, minutes and seconds. Display text comes from string resources, via the passed
 * Context or the application from MicroContext. The day-label methods rely on zero-padded "HH:mm"
 * strings, so a 12-hour input is first turned into 24-hour form by twelevTo24.
 */
package com.tuya.smart.scene.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.utils.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeTransferUtils {

    public static String stampToDate(Long timeStamp, String format) {
        // Uses the default locale and time zone, so the same stamp can give different text on
        // different devices.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(timeStamp);
        return sdf.format(date);
    }

    public static long dateToStamp(String time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Starts as the current time, so an unparsable string returns the time of the call instead
        // of failing.
        Date date = new Date();
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    public static String displayTimeZone(String id) {
        TimeZone tz = TimeZone.getTimeZone(id);
        // Uses the raw offset, so daylight saving is not counted; an unknown id gives GMT and
        // "(GMT+00:00)".
        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        // Example for an offset of minus 3.5 hours: hours is -3, minutes is abs(-210 + 180) = 30,
        // and "%03d" prints "-03", giving "(GMT-03:30)".
        long minutes = Math.abs(TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) - TimeUnit.HOURS.toMinutes(hours));
        return hours >= 0 ? String.format("(GMT+%02d:%02d)", hours, minutes) : String.format("(GMT%03d:%02d)", hours, minutes);
    }

    public static String judgeDay(Context context, String start, String end) {
        // Plain string order matches time order only for zero-padded "HH:mm"; an end earlier than
        // the start means the next day, and an equal end counts as today.
        int result = end.compareTo(start);
        if (result < 0) {
            return context.getResources().getString(R.string.scene_next_day);
        } else {
            return context.getResources().getString(R.string.scene_today);
        }
    }

    public static String judgeDay(Context context, int startTag, int endTag, String start, String end) {
        if (CommonUtil.isTimeMode12Hour(context)) {
            String startStr = twelevTo24(startTag, start);
            String endStr = twelevTo24(endTag, end);
            return judgeDay(context, startStr, endStr);
        } else {
            return judgeDay(context, start, end);
        }
    }

    /**
     * The tag adds tag*12 hours, and an hour of exactly "12" with tag 0 or 1 first becomes 0; e.g.
     * tag 0 "12:05" gives "00:05", tag 1 "12:30" gives "12:30", tag 1 "3:15" gives "15:15".
     */
    public static String twelevTo24(int tag, String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(":");
            int hour = Integer.parseInt(split[0]);
            if ((tag == 0 || tag == 1) && TextUtils.equals(split[0], "12")) {
                hour = 0;
            }
            String minute = "00";
            // A string with no minutes part gets "00".
            if (split.length == 2) {
                minute = split[1];
            }
            hour += tag * 12;
            return String.format(Locale.US, "%02d", hour) + ":" + minute;
        } else {
            return "00:00";
        }
    }

    /**
     * Expects a two-digit hour; e.g. "00:40" gives the AM text plus " 12:40", "12:10" stays as is
     * after the PM text, and "15:05" gives the PM text plus " 3:05".
     */
    public static String twentyfourTo12(String str) {
        String[] split = str.split(":");
        String hour = split[0];
        if (str.compareTo("12:00") < 0) {
            if (TextUtils.equals(hour, "00")) {
                return MicroContext.getApplication().getString(R.string.timer_am) + " 12:" + split[1];
            } else {
                return MicroContext.getApplication().getString(R.string.timer_am) + " " + str;
            }
        } else {
            if (TextUtils.equals(str, "24:00")) {
                return MicroContext.getApplication().getString(R.string.timer_pm) + " 12:00";
            }
            if (TextUtils.equals(hour, "12")) {
                return MicroContext.getApplication().getString(R.string.timer_pm) + " " + str;
            } else {
                int hourInt = Integer.valueOf(hour) - 12;
                return MicroContext.getApplication().getString(R.string.timer_pm) + " " + hourInt + ":" + split[1];
            }
        }
    }

    /**
     * Example: 3725 seconds gives {1, 2, 5}.
     */
    public static int[] sToHms(int period) {
        int[] hms = new int[3];
        hms[0] = period / 3600;
        hms[1] = period / 60 % 60;
        hms[2] = period % 60;
        return hms;
    }

    public static int hmsToS(int[] hms) {
        return hms[0] * 60 * 60 + hms[1] * 60 + hms[2];
    }

    public static String secondToShowText(Context context, int period) {
        return hmsToS(context, sToHms(period));
    }

    /**
     * Zero parts are left out, so 3605 seconds reads as "1" plus the hour text and "5" plus the
     * second text; all zeros gives "0" plus the second text.
     */
    public static String hmsToS(Context context, int[] hms) {
        if (hms[0] == 0 && hms[1] == 0 && hms[2] == 0) {
            return "0" + context.getResources().getString(R.string.ty_countdown_second);
        }
        String h = hms[0] == 0 ? "" : hms[0] + context.getResources().getString(R.string.ty_countdown_hour);
        String m = hms[1] == 0 ? "" : hms[1] + context.getResources().getString(R.string.ty_countdown_minute);
        String s = hms[2] == 0 ? "" : hms[2] + context.getResources().getString(R.string.ty_countdown_second);
        return h + m + s;
    }

    public static String twentyfourTo12OnlyTime(String str) {
        String[] split = str.split(":");
        int hourInt = Integer.parseInt(split[0]);
        String hour = split[0];
        String min = split[1];
        // Comparing with "12:60" keeps every "12:mm" in this branch as 12; the hour loses its
        // leading zero, e.g. "09:15" gives "9:15" and "13:20" gives "1:20".
        if (str.compareTo("12:60") < 0) {
            if (TextUtils.equals(hour, "00")) {
                return "12:" + min;
            } else {
                return Integer.parseInt(split[0]) + ":" + min;
            }
        } else {
            if (TextUtils.equals(str, "24:00")) {
                return "12:00";
            }
            hourInt = Integer.valueOf(hour) - 12;
            return hourInt + ":" + min;
        }
    }

    /**
     * Fills the caller's array, which needs at least two slots; e.g. "135" gives {2, 15}, an empty
     * or null string gives {0, 0}, and non-numeric text throws NumberFormatException.
     */
    public static void minutesToHoursAndMinutes(String minuteStr, int[] hm) {
        if (TextUtils.isEmpty(minuteStr)) {
            hm[0] = 0;
            hm[1] = 0;
        } else {
            int minutes = Integer.parseInt(minuteStr);
            if (minutes >= 60) {
                hm[0] = minutes / 60;
                hm[1] = minutes % 60;
            } else {
                hm[0] = 0;
                hm[1] = minutes;
            }
        }
    }
}
