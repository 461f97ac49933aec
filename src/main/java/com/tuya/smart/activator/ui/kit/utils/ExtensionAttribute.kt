/*
 * Extensions for formatting seconds as minutes and seconds, and for reaching a fragment's
 * Application.
 */
package com.tuya.smart.activator.ui.kit.utils

import android.app.Application
import androidx.fragment.app.Fragment

/**
 * Pads each part to two digits, so 125 gives "02:05", and a part that reaches three digits just
 * widens, so 6000 gives "100:00".
 */
fun Long.formatToMinute(): String {
    val min = this / 60
    val sec = this % 60
    return when {
        min <= 9 -> {
            if (sec <= 9) String.format("0%s:0%s", min, sec) else String.format("0%s:%s", min, sec)
        }
        else -> {
            if (sec <= 9) String.format("%s:0%s", min, sec) else String.format("%s:%s", min, sec)
        }
    }
}

/**
 * Throws when the fragment is not attached, because context is then null.
 */
val Fragment.application: Application
    get() = (context!!.applicationContext as Application)
