/*
 * Converts temperatures between Celsius and Fahrenheit, both as plain floats and as scaled strings
 * whose real value is the string divided by 10^dpScale. The two show methods parse the string,
 * scale it down, convert through the float helpers, round at the original precision and format
 * with dpScale decimals. When both units match they only rescale. Any origin unit other than
 * "celsius" or "℃" is handled as Fahrenheit.
 */
package com.tuya.smart.uispecs.component.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 根据原始温度单位转变成目标温度单位
 */
public class TempUnitTransferUtils {

    public static final String CELSIUS = "celsius";
    public static final String CELSIUS_UNIT = "℃";
    public static final String FAHRENHEIT = "fahrenheit";
    public static final String FAHRENHEIT_UNIT = "℉";

    public static final String DPSCALE = "dpScale";// 单位精确度
    public static final String ORIGINTEMPUNIT = "originTempUnit";// 原始温度单位

    /**
     * 摄氏度转华氏度
     *
     * @param celsius 摄氏度
     * @return 华氏度
     */
    public static float celsiusToFahrenheit(float celsius) {
        // BigDecimal(1.8d) holds the binary value nearest 1.8, not exactly 1.8; the float
        // conversion at the end absorbs that, so 22.5 still gives 72.5.
        BigDecimal bigDecimalCelsius = new BigDecimal(celsius);
        BigDecimal bigDecimalNineFive = new BigDecimal(1.8d);
        BigDecimal bigDecimalExtra = new BigDecimal(32);
        return bigDecimalCelsius.multiply(bigDecimalNineFive).add(bigDecimalExtra).floatValue();
    }

    /**
     * 华氏度转摄氏度
     *
     * @param fahrenheit 华氏度
     * @return 摄氏度
     */
    public static float fahrenheitToCelsius(float fahrenheit) {
        BigDecimal bigDecimalFree = new BigDecimal(fahrenheit);
        BigDecimal bigDecimalExtra = new BigDecimal(32);
        BigDecimal bigDecimalNineFive = new BigDecimal(1.8d);
        // The division rounds toward negative infinity at 5 decimals, so 22.6 gives -5.22223
        // rather than -5.22222.
        return bigDecimalFree.subtract(bigDecimalExtra).divide(bigDecimalNineFive, 5, BigDecimal.ROUND_FLOOR).floatValue();
    }


    /**
     * 处理华摄氏化,原始温度到目标摄氏温度,并且保留原始温度的精度
     * 都是放大后的, 例如 original=226(22.6),dpScale为1,targetTempUnit传入celsius,originTempUnit传入fahrenheit
     *
     * @param originTempUnit 原始温度单位
     * @param targetTempUnit 目标温度
     * @param original       校准后的原始温度
     * @param dpScale        精度
     * @return 目标温度字符串
     */
    public static String showOriginToTransfer(String originTempUnit, String targetTempUnit, String original, int dpScale) {
        // With matching units the value is only rescaled: "226" at dpScale 1 gives "22.6". At
        // dpScale 0 the input string comes back untouched and is never parsed.
        if (TextUtils.equals(originTempUnit, targetTempUnit)) {
            if (dpScale != 0) {
                double powScale = Math.pow(10, dpScale);
                float temp = (float) (Float.valueOf(original).floatValue() / powScale);
                String finalTemp = String.format("%." + dpScale + "f", temp);
                return finalTemp;
            }
            return original;
        }
        float value = Float.valueOf(original).floatValue();
        // powScale stays 1 at dpScale 0, so the multiply and divide below leave the value
        // unchanged.
        double powScale = 1;
        if (dpScale != 0) {
            powScale = Math.pow(10, dpScale);
            value = (float) (Float.valueOf(original).floatValue() / powScale);
        }

        double res;
        // Fahrenheit to Celsius rounds up at the scale and Celsius to Fahrenheit rounds down. For
        // example, "226" as Fahrenheit at dpScale 1 becomes -5.22223, times 10 is -52.2223, the
        // ceiling is -52, and the result is "-5.2".
        if (!TextUtils.equals(originTempUnit, CELSIUS) && !TextUtils.equals(originTempUnit, CELSIUS_UNIT)) {// 原始单位华氏度
            // 计算摄氏度，放大后向上取整
            res = Math.ceil(fahrenheitToCelsius(value) * powScale);
        } else {
            // 计算华氏度，放大后向下取整
            res = Math.floor(celsiusToFahrenheit(value) * powScale);
        }

        // 缩小
        res /= powScale;
        // res already holds a whole number here, so the int cast only drops the ".0".
        if (dpScale == 0) {
            return (int) res + "";
        }

        // String.format uses the default locale, so the decimal separator follows it.
        return String.format("%." + dpScale + "f", res);
    }

    /**
     * 处理摄氏华氏化,目标摄氏温度到原始温度,并且保留原始温度的精度
     * 都是放大后的, 例如 original=225(22.5),dpScale为1,targetTempUnit传入fahrenheit,originTempUnit传入celsius
     *
     * @param originTempUnit 原始温度单位
     * @param targetTempUnit 目标温度
     * @param target         校准后的原始温度
     * @param dpScale        精度
     * @return 目标温度字符串
     */
    public static String showTransferToOrigin(String originTempUnit, String targetTempUnit, String target, int dpScale) {
        if (TextUtils.equals(originTempUnit, targetTempUnit)) {
            if (dpScale != 0) {
                double powScale = Math.pow(10, dpScale);
                float temp = (float) (Float.valueOf(target).floatValue() / powScale);
                String finalTemp = String.format("%." + dpScale + "f", temp);
                return finalTemp;
            }
            return target;
        }
        float value = Float.valueOf(target).floatValue();
        // Math.pow(10, 0) is 1, so dpScale 0 needs no special scale here.
        double powScale = Math.pow(10, dpScale);

        if (dpScale != 0) {
            value = (float) (Float.valueOf(target).floatValue() / powScale);
        }

        // Unlike showOriginToTransfer, both directions round up below.
        if (!TextUtils.equals(originTempUnit, CELSIUS) && !TextUtils.equals(originTempUnit, CELSIUS_UNIT)) {// 原始单位华氏度
            value = fahrenheitToCelsius(value);// 计算摄氏度
        } else {
            value = celsiusToFahrenheit(value);// 计算华氏度
        }
        // Rounds up at the given scale before formatting, so 225 in celsius at dpScale 1 yields
        // "72.5".
        double res = Math.ceil(value * powScale) / powScale;// 放大后向上取整

        if (dpScale == 0) {
            return (int) res + "";
        }

        return String.format("%." + dpScale + "f", res);
    }

}
