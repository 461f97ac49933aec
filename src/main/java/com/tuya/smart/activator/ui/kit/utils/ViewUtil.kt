/*
 * Overlay dimming for a ViewGroup, dp-to-pixel conversion, and default display size, all through
 * the SDK application context.
 */
package com.tuya.smart.activator.ui.kit.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ViewGroup
import android.view.WindowManager
import com.tuya.smart.sdk.TuyaSdk

fun applyDim(parent: ViewGroup, dimAmount: Float) {

    val dim = ColorDrawable(Color.BLACK);
    // Sized from the parent's current width and height, so a call before layout gives zero bounds
    // and no visible dim.
    dim.setBounds(0, 0, parent.width, parent.height);
    // Maps the dim amount to alpha with truncation, so 0.5 gives 127.
    dim.setAlpha((255 * dimAmount).toInt());

    val overlay = parent.overlay;
    overlay.add(dim);
}

fun clearDim(parent: ViewGroup) {
    val overlay = parent.overlay;
    // Removes every drawable in the overlay, not only the ones added by applyDim.
    overlay.clear();
}

/**
 * Truncates rather than rounds, so 1.5 dp at density 3 gives 4.5 and returns 4.
 */
fun dp2Int(dpVal: Float): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dpVal,
        TuyaSdk.getApplication().resources.getDisplayMetrics()
    ).toInt()
}

fun getScreenHeight(): Int {
    val windowManager =
        TuyaSdk.getApplication().applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.heightPixels
}

fun getScreenWidth(): Int {
    val windowManager =
        TuyaSdk.getApplication().applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    return displayMetrics.widthPixels
}
