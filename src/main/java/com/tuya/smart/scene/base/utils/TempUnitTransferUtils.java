package com.tuya.smart.scene.base.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class TempUnitTransferUtils {
    public static final String ORIGINTEMPUNIT = "originTempUnit";
    public static final String DPSCALE = "dpScale";

    public static final String CELSIUS = "celsius";
    public static final String FAHRENHEIT = "fahrenheit";
    public static final String CELSIUS_UNIT = "℃";
    public static final String FAHRENHEIT_UNIT = "℉";

    /**
     * Преобразование градусов Цельсия в градусы Фаренгейта
     */
    public static float celsiusToFahrenheit(float celsius) {
//        fahrenheit = celsius * 1.8 + 32
        return new BigDecimal((celsius)).multiply(new BigDecimal("1.8")).add(new BigDecimal(32)).floatValue();
    }


    public static float fahrenheitToCelsius(float fahrenheit) {
//        celsius = (fahrenheit - 32) / 1.8
        return new BigDecimal((fahrenheit)).subtract(new BigDecimal((32))).divide(new BigDecimal("1.8"), 5, BigDecimal.ROUND_FLOOR).floatValue();
    }

    /**
     * Преобразовать исходное значение в целевое значение и отобразить его на экране
     *
     * @param originUnit    исходная единица измерения, "℃", "℉", "celsius", "fahrenheit"
     * @param transferUnit  единицы преобразования, "℃", "℉", "celsius", "fahrenheit"
     * @param originValue   исходное значение
     * @param dpScale Current scale value taken from the dp point definition
     */
    public static String showOriginToTransfer(String originUnit, String transferUnit, String originValue, int dpScale) {
        // Stored values are integers scaled by 10^dpScale. For example, "255" with dpScale 1 shows
        // "25.5". String.format uses the default locale, so the decimal separator may differ.
        if (TextUtils.equals(originUnit, transferUnit)) {
            if (dpScale != 0) {
                return String.format("%." + dpScale + "f", (float) (Float.valueOf(originValue) / Math.pow(10, dpScale)));
            } else {
                return originValue;
            }
        } else {
            float originTemp = Float.valueOf(originValue);
            double scale = 1;
            if (dpScale != 0) {
                scale = Math.pow(10, dpScale);
                originTemp = (float) (Float.valueOf(originValue) / scale);
            }
            double transferTemp;
            // Any originUnit other than the two Celsius spellings is treated as Fahrenheit.
            if (TextUtils.equals(originUnit, CELSIUS) || TextUtils.equals(originUnit, CELSIUS_UNIT)) {
                // Celsius to Fahrenheit rounds down at dpScale precision, and the other direction
                // rounds up. For example, dpScale 1 turns 25.5℃ into 77.9℉.
                transferTemp = Math.floor(celsiusToFahrenheit(originTemp) * scale) / scale;
            } else {
                transferTemp = Math.ceil(fahrenheitToCelsius(originTemp) * scale) / scale;
            }
            // Integer display truncates the already-rounded value.
            if (dpScale == 0)
                return (int) transferTemp + "";
            return String.format("%." + dpScale + "f", transferTemp);
        }
    }

    /**
     * Преобразование значения transfer в исходное значение
     *
     * @param originUnit  исходная единица измерения
     * @param transferUnit     ед. преобразования
     */
    public static String showTransferToOrigin(String originUnit, String transferUnit, String value, int dpScale) {
        if (TextUtils.equals(originUnit, transferUnit)) {
            if (dpScale != 0) {
                return String.format("%." + dpScale + "f", (float) (Float.valueOf(value) / Math.pow(10, dpScale)));
            } else {
                return value;
            }
        } else {
            float originTemp = Float.valueOf(value);
            double scale = Math.pow(10, dpScale);
            if (dpScale != 0) {
                originTemp = (float) (Float.valueOf(value) / scale);
            }

            double transferTemp;
            if (TextUtils.equals(originUnit, CELSIUS) || TextUtils.equals(originUnit, CELSIUS_UNIT)) {
                // This rounds up at dpScale precision. For example, 25.3℃ becomes 77.54, shown as
                // "77.6".
                transferTemp = Math.ceil(celsiusToFahrenheit(originTemp) * scale) / scale;
            } else {
                transferTemp = Math.ceil(fahrenheitToCelsius(originTemp) * scale) / scale;
            }
            if (dpScale == 0)
                return (int) transferTemp + "";
            return String.format("%." + dpScale + "f", transferTemp);
        }
    }
}
