/*
 * Maps a temperature unit, given either as the u.d or u.e constant or as a literal degree-F or
 * degree-C string, to the matching constant and passes it to u.d. Pressure and wind speed units
 * are written with o.g and read back with o.d under the same fixed keys.
 */
package com.tuya.smart.dashboard.utils;

import android.text.TextUtils;

import com.tuyasmart.stencil.h.o;
import com.tuyasmart.stencil.h.u;

public final class UnitUtils {
    private UnitUtils() {
    }

    public static void setTempUnitProxy(String tempUnit) {
        String realUnit = null;

        if (u.d.equals(tempUnit) || "\u00B0F".equals(tempUnit)) {
            realUnit = u.d;
        } else if (u.e.equals(tempUnit) || "\u00B0C".equals(tempUnit)) {
            realUnit = u.e;
        }

        // Any other input, including null, matches neither branch, so u.d is not called.
        if (realUnit != null) {
            u.d(realUnit);
        }
    }

    public static String getPressureUnitNum() {
        String pressureUnit = o.d("pressureUnit");
        // TextUtils.isEmpty also accepts null, so callers get null for both a missing and an empty
        // stored value.
        return TextUtils.isEmpty(pressureUnit) ? null : pressureUnit;
    }

    public static String getWindSpeedUnit() {
        String windSpeedUnit = o.d("windspeedUnit");
        return TextUtils.isEmpty(windSpeedUnit) ? null : windSpeedUnit;
    }

    public static void setPressureUnitNum(String pressureUnit) {
        o.g("pressureUnit", pressureUnit);
    }

    public static void setWindSpeedUnitNum(String windSpeedUnit) {
        o.g("windspeedUnit", windSpeedUnit);
    }
}
