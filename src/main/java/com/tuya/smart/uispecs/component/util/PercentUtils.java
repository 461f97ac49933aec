/*
 * Converts between values in a min..max range, 0..1 ratios and percentages, with variants that map
 * the range onto 1..100 instead of 0..100. A separate helper scales an int down by a power of ten
 * for display.
 */
package com.tuya.smart.uispecs.component.util;

public class PercentUtils {

    public final static String INPUT_TYPE_PERCENT_1 = "percent1";

    /**
     * 数值转百分比
     */
    public static String getPercent(int value, int min, int max) {
        return valueToPercent(value, min, max) + "%";
    }

    /**
     * 数值转百分比，百分比从1开始计算
     */
    public static String getPercentFromOne(int value, int min, int max) {
        return valueToPercentFromOne(value, min, max) + "%";
    }

    /**
     * 比例转数值
     */
    public static int pointToValue(float point, int min, int max) {
        // The cast truncates toward zero: point 0.55 over 0..10 gives 5.5, returned as 5.
        return (int) (min + ((max - min) * point));
    }

    /**
     * 百分比转数值
     */
    public static int percentToValue(int percent, int min, int max) {
        // Integer division truncates: percent 33 over 0..10 gives 330 / 100 = 3.
        return min + ((max - min) * percent / 100);
    }

    /**
     * 百分比转数值，百分比从1开始计算
     */
    public static int percentToValueFromOne(int percent, int min, int max) {
        // Percent 1 maps to min and 100 to max; 50 over 0..99 gives 49.
        return min + ((max - min) * (percent - 1) / 99);
    }

    /**
     * 数值转比例
     */
    public static float valueToPoint(int value, int min, int max) {
        return (value - min) / Float.valueOf(max - min);
    }

    /**
     * 数值转百分比
     */
    public static int valueToPercent(int value, int min, int max) {
        // Rounds to the nearest percent: 50 in 0..200 gives 25.
        return Math.round((value - min) * 100.0F / Float.valueOf(max - min));
    }

    /**
     * 数值转百分比，百分比从1开始计算
     */
    public static int valueToPercentFromOne(int value, int min, int max) {
        return Math.round(((value - min) * 99.0F / Float.valueOf(max - min)) + 1);
    }

    /**
     * 消除0和小数点
     */
    public static String subZeroAndDot(int value, int scale){
        // 1500 with scale 2 becomes "15.0", loses the trailing zero and then the dot, and gives
        // "15"; 1250 gives "12.5".
        String s = String.valueOf(value / Math.pow(10, scale));
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
