/*
 * Converts dp to pixels with the system density, plus 0.5, so at density 2, 10.dp() gives 20.5.
 */
package com.tuya.smart.activator.bluescan.ui.view

import android.content.res.Resources

fun Int.dp(): Float = Resources.getSystem().displayMetrics.density * this + 0.5f
