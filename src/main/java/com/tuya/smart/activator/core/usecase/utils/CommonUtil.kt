package com.tuya.smart.activator.core.usecase.utils

import android.text.TextUtils
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object CommonUtil {

    /**
     * 获取时区
     * @return 可能的时区：“-11:00”,“-08:00”,“+08:00”等
     */
    fun getTimeZone(): String {
        // The zone's raw offset is written as "+hh:mm" or "-hh:mm"; the default stays only
        // without a default zone.
        var timeZoneStr = "+08:00"
        val tz = TimeZone.getDefault()
        if (tz != null) {
            val offsetMinutes = tz.rawOffset / 60000
            val timeZoneDisplayName = String.format(
                Locale.US, "%s%02d:%02d", if (offsetMinutes < 0) "-" else "+",
                abs(offsetMinutes) / 60, abs(offsetMinutes) % 60
            )
            if (!TextUtils.isEmpty(timeZoneDisplayName)) {
                // '+' is searched first, so '-' is used only when the name has no '+'.
                var index = timeZoneDisplayName.indexOf("+")
                if (index == -1) {
                    index = timeZoneDisplayName.indexOf("-")
                }
                if (index != -1) {
                    timeZoneStr = timeZoneDisplayName.substring(index)
                }
                // A colon-less offset is split after sign and two hour digits, e.g. "+0800"
                // becomes "+08:00".
                if (!timeZoneStr.contains(":")) {
                    val hoursStr = timeZoneStr.substring(0, 3)
                    val minutesStr = timeZoneStr.substring(3)
                    val timeZoneTemp = "$hoursStr:$minutesStr"
                    timeZoneStr = timeZoneTemp
                }
            }
        }
        return timeZoneStr
    }
}
