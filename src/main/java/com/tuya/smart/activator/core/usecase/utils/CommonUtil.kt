package com.tuya.smart.activator.core.usecase.utils

import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object CommonUtil {

    /**
     * 获取时区
     * @return 可能的时区：“-11:00”,“-08:00”,“+08:00”等
     */
    fun getTimeZone(): String {
        // The default stays only without a default zone.
        val tz = TimeZone.getDefault() ?: return "+08:00"
        val offsetMinutes = tz.rawOffset / 60000
        return String.format(
            Locale.US, "%s%02d:%02d", if (offsetMinutes < 0) "-" else "+",
            abs(offsetMinutes) / 60, abs(offsetMinutes) % 60
        )
    }
}
