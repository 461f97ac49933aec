/*
 * Converts and labels clock times: seconds to and from hour-minute-second arrays, time-zone IDs to
 * a GMT offset label, and 12-hour to 24-hour "HH:mm" strings and back. judgeDay picks a today or
 * next-day label by comparing start and end strings; its 12-hour overload first converts both
 * times with twelevTo24. Labels come from string resources, read through the given context or
 * through the application from MicroContext.
 */
package com.tuya.smart.uispecs.component.util;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.uispecs.R;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeTransferUtils {
    /**
     * 把hh：mm：ss转化为秒
     */
    public static int hmsToS(int[] hourMinuteSecond){
        // The array needs at least three elements; {1, 2, 3} gives 3723.
        return hourMinuteSecond[0] * 60 * 60 + hourMinuteSecond[1] * 60 + hourMinuteSecond[2];
    }

    /**
     * 把秒转化为hh：mm：ss
     */
    public static int[] sToHms(int seconds){
        // Hours do not wrap at 24: 90000 gives {25, 0, 0}.
        return new int[]{seconds / 3600, seconds / 60 % 60, seconds % 60};
    }

    /**
     *  时区显示
     */
    public static String displayTimeZone(String tz) {
        TimeZone timeZone = TimeZone.getTimeZone(tz);
        // Only the raw offset is used, so daylight saving is ignored. For -3:30, toHours gives -3
        // and the minute remainder -30, which is made positive; "%03d" prints -3 as "-03", giving
        // "(GMT-03:30)", while +5:30 gives "(GMT+05:30)".
        long hour = TimeUnit.MILLISECONDS.toHours(timeZone.getRawOffset());
        long minute = TimeUnit.MILLISECONDS.toMinutes(timeZone.getRawOffset()) - TimeUnit.HOURS.toMinutes(hour);
        minute = Math.abs(minute);

        String result = "";
        if (hour >= 0) {
            result = String.format("(GMT+%02d:%02d)", hour, minute);
        } else {
            result = String.format("(GMT%03d:%02d)", hour, minute);
        }
        return result;
    }

    /**
     * 判断当前的日期
     */
    public static String judgeDay(Context context,String startTime,String endTime){
        // String order matches time order only for zero-padded "HH:mm". An end before the start,
        // as "22:00" to "06:00", means the next day; equal times count as today.
        int i = endTime.compareTo(startTime);
        if(i<0){
            return context.getResources().getString(R.string.scene_next_day);
        }else {
            return context.getResources().getString(R.string.scene_today);
        }
    }

    /**
     * 判断当前的日期
     */
    public static String judgeDay(Context context,boolean is12Hour,int startTimePeriod,int endTimePeriod,String startTime,String endTime){
        if (is12Hour) {//12小时制时先转为24小时制
            startTime = TimeTransferUtils.twelevTo24(startTimePeriod,startTime);
            endTime = TimeTransferUtils.twelevTo24(endTimePeriod,endTime);
        }
        return TimeTransferUtils.judgeDay(context, startTime, endTime);
    }

    /**
     * 12小时制时间转为24小时制
     */
    public static String twelevTo24(int period,String time){
        // The hour is period × 12 plus the parsed hour, with "12" reset to 0 first. So "12:30"
        // gives "00:30" with period 0 and "12:30" with period 1, and "3:05" with period 1 gives
        // "15:05". A missing minute becomes "00", and null or empty input gives "00:00".
        if (!TextUtils.isEmpty(time)){
            String[] timeSplit = time.split(":");
            int refreshHour = Integer.parseInt(timeSplit[0]);
            if (((period == 0) || (period == 1))&&TextUtils.equals(timeSplit[0],"12")){
                refreshHour = 0;
            }
            String minute = timeSplit.length == 2 ? timeSplit[1] : "00";
            return String.format(Locale.US,"%02d",(period * 12 + refreshHour))+":"+minute;
        }
        return "00:00";
    }

    /**
     * 定时设置回来的数据是24拾制的转化后显示
     */
    public static String twentyfourTo12(String time){
        String[] timeSplit = time.split(":");
        String hour = timeSplit[0];
        // Compares by string order against "12:00": zero-padded "00:00" to "11:59" take the AM
        // branch, so the hour must have two digits. The "00" hour shows as AM 12, the "12" hour
        // as PM 12, and "24:00" as PM 12:00.
        if (time.compareTo("12:00") < 0){
            return (TextUtils.equals(hour, "00") ? MicroContext.getApplication().getString(R.string.timer_am) + " 12:" + timeSplit[1] : MicroContext.getApplication().getString(R.string.timer_am) + " " + time);
        }else if (!TextUtils.equals(time, "24:00")){
            // "13:05" gives the PM label and then "1:05"; the hour is not zero-padded.
            int newHour = Integer.valueOf(hour) - 12;
            return MicroContext.getApplication().getString(R.string.timer_pm) + " " + (newHour == 0 ? 12 : newHour) + ":" + timeSplit[1];
        }else {
            return MicroContext.getApplication().getString(R.string.timer_pm) + " 12:00";
        }
    }

    public static String twentyfourTo12OnlyTime(String time){
        String[] timeSplit = time.split(":");
        String hour = timeSplit[0];
        // Comparing with "12:60" sends every "12:mm" here, so the hour stays 12. Leading zeros are
        // dropped, so "09:30" gives "9:30", and no AM or PM label is added.
        if (time.compareTo("12:60") < 0){
            return TextUtils.equals(hour, "00") ? "12:" + timeSplit[1] : (Integer.valueOf(timeSplit[0]) + ":" + timeSplit[1]);
        }else if (!TextUtils.equals(time, "24:00")){
            int newHour = Integer.valueOf(hour) - 12;
            return newHour + ":" + timeSplit[1];
        }else {
            return "12:00";
        }
    }
}
