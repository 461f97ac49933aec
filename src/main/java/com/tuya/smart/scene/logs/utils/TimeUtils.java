/*
 * Date and time helpers for log rows, built on SimpleDateFormat with the default locale and time
 * zone. The two Context-taking formatters pick a 12- or 24-hour pattern from the system TIME_12_24
 * setting. formatWeekDay computes the weekday from year, month and day numbers.
 */
package com.tuya.smart.scene.logs.utils;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */

public class TimeUtils {
    public static final String SIMP_YYYY = "yyyy";
    public static final String SIMP_MM = "MM";
    public static final String SIMP_DD = "dd";
    public static final String SIMP_DAY = "HH:mm:ss";

    /**
     * Builds a new formatter each call. With SIMP_MM, a time in March gives "03".
     */
    public static String format(long millis, String strPattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strPattern);
        return simpleDateFormat.format(millis);
    }

    public static String format(Context context, long millis) {
        SimpleDateFormat simpleDateFormat;
        // Any value other than "12", including null when the setting is unset, selects the 24-hour
        // pattern.
        String string = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if ("12".equals(string)) {
            simpleDateFormat = new SimpleDateFormat("h:mm:ss aa");
        } else {
            simpleDateFormat = new SimpleDateFormat(SIMP_DAY);
        }
        return simpleDateFormat.format(new Date(millis));

    }

    //基姆拉尔森公式，计算星期
    public static int formatWeekDay(int year, int month, int day) {
        // January and February are counted as months 13 and 14 of the previous year, which the
        // formula below needs.
        if (month == 1 || month == 2) {
            month += 12;
            year--;
        }
        // Yields 0 for Monday through 6 for Sunday, and the switch shifts this to 1 to 7. Example:
        // inputs 2024, 1, 1 become month 13 of 2023, giving (1+26+8+2023+505-20+5) % 7 = 2548 % 7
        // = 0, so the method returns 1.
        int week = (day + 2 * month + 3 * (month + 1) / 5 + year + year / 4 - year / 100 + year / 400) % 7;
        switch (week) {
            case 1:
                return 2;  //星期二
            case 2:
                return 3;  //星期三
            case 3:
                return 4;  //星期四
            case 4:
                return 5;  //星期五
            case 5:
                return 6;  //星期六
            case 6:
                return 7; // 星期日
            default:
                return 1;  //星期一
        }
    }

    /**
     * Hour and minute only; 13:05 prints as "PM 1:05" in 12-hour mode, with a locale-dependent
     * marker, or as "13:05" otherwise.
     */
    public static String formatY(Context context, long millis) {
        SimpleDateFormat simpleDateFormat;
        String string = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if ("12".equals(string)) {
            simpleDateFormat = new SimpleDateFormat("aa h:mm");
        } else {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        }

        return simpleDateFormat.format(new Date(millis));
    }
}
