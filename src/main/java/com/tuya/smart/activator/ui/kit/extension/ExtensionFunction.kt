/*
 * Collects Context, number and view extensions for the activator screens: unit and resource
 * conversions, activity launching, permission and GPS checks, Wi-Fi band tests, and the list of
 * hotspot names shown for AP pairing. The hotspot list merges names from the chosen category in
 * ActivatorContext with a default name. That default comes from an asset file, a theme attribute
 * or PackConfig.
 */
package com.tuya.smart.activator.ui.kit.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tuya.smart.activator.ui.kit.R
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext
import com.tuya.smart.activator.ui.kit.utils.AssetsUtils
import com.tuya.smart.activator.ui.kit.utils.PermissionUtil
import com.tuya.smart.tuyapackconfig.PackConfig
import com.tuyasmart.stencil.h.a_2

/**
 * Describe: 扩展函数
 */

fun Context.getScreenWidth(): Int {
    return resources.displayMetrics.widthPixels
}

fun Float.dp2px(ctx: Context): Int {
    // The result truncates toward zero: 1.5 dp at density 2.75 is 4.125, which gives 4.
    return (this * ctx.resources.displayMetrics.density).toInt()
}

fun Int.dp2px(ctx: Context): Int {
    return (this * ctx.resources.displayMetrics.density).toInt()
}

fun Int.px2dp(ctx: Context): Float {
    // The result keeps its fraction, so 3 px at density 2.0 gives 1.5.
    return this / ctx.resources.displayMetrics.density
}

fun Int.res2String(ctx: Context): String {
    return ctx.resources.getString(this)
}

fun Int.res2Color(ctx: Context): Int {
    return ContextCompat.getColor(ctx, this)
}

fun Int.res2Bool(ctx: Context): Boolean {
    return ctx.resources.getBoolean(this)
}

/**
 * Returns null instead of throwing when the receiver is not a T.
 */
inline fun <reified T> Any.safelyCast(): T? {
    return this as? T
}

fun TextView.setTextColorByResource(@ColorRes resId: Int) {
    val color = resId.res2Color(context)
    setTextColor(color)
}

fun Context.startActivityForResultWithAnim(
    intent: Intent,
    requestCode: Int = -1,
    direction: Int = 0,
    finish: Boolean = false
) {
    // A call from a non-Activity context does nothing.
    if (this is Activity) {
        a_2.f(this, intent, requestCode, direction, finish)
    }
}

fun Context.startActivityWithAnim(
    intent: Intent,
    direction: Int = 0,
    finish: Boolean = false
) {
    if (this is Activity) {
        a_2.e(this, intent, direction, finish)
    }
}

inline fun <reified T : Activity> Context.startActivity() {
    // A non-Activity context has no task to launch into, so Android requires
    // FLAG_ACTIVITY_NEW_TASK in that case.
    val intent = if (this is Activity) {
        Intent(this, T::class.java)
    } else {
        Intent(this, T::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    startActivity(intent)
}

inline fun <reified T : Activity> Context.startActivityForResult(requestCode: Int) {
    if (this is Activity) {
        startActivityForResult(Intent(this, T::class.java), requestCode)
    }
}

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int) {
    startActivityForResult(Intent(context, T::class.java), requestCode)
}

fun <T> Context.startActivityNoArgs(clz: Class<T>) {
    val intent = Intent(this, clz)
    startActivity(intent)
}

fun Context.finishActivity() {
    if (this is Activity) {
        finish()
    }
}

fun Context.getSuitableAPList(): MutableList<String> {
    val supportHotPrefixList = mutableListOf<String>()
    val cateGory = ActivatorContext.targetActivatorCategory
    cateGory?.let {
        val display = it.display
        if (display != null) {
            val hotspotName = display.hotspotName
            if (!TextUtils.isEmpty(hotspotName)) {
                // Splitting "A|B|" yields A, B and a trailing empty piece, which dropLastWhile
                // removes, giving A-XXXX and B-XXXX.
                val names = hotspotName!!.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (name in names) {
                    supportHotPrefixList.add("$name-XXXX")
                }
            }
        }

    }
    // 读取本地配置文件asset_resource.json，获取对应的值
    val dataFromAssets =
        AssetsUtils.getDataFromAssets(this, "asset_resource.json")
    // The asset value wins when it is non-null. Otherwise the ap_default_ssid theme attribute is
    // read and the TypedArray is recycled.
    var apDefaultSsid: String? = if (dataFromAssets.ap_mode_ssid != null) {
        dataFromAssets.ap_mode_ssid
    } else {
        val a = obtainStyledAttributes(
            intArrayOf(
                R.attr.ap_default_ssid
            )
        )
        val defaultApModelName = a.getString(0)
        a.recycle()
        defaultApModelName
    }
    // PackConfig can override either result; the earlier value serves only as its default.
    apDefaultSsid = PackConfig.getString("ap_mode_ssid", apDefaultSsid)

    // 获取到的关联的热点为空时，默认显示SmartLife-XXXX
    if (TextUtils.isEmpty(apDefaultSsid)) {
        // The fallback is added only when the category supplied no names.
        if (supportHotPrefixList.isEmpty())
            supportHotPrefixList.add("SmartLife-XXXX")
    } else {
        val apDefaultNames = apDefaultSsid!!.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        for (apDefaultName in apDefaultNames) {
            // Skips names the category already listed, so a category hotspot Foo and a default Foo
            // yield a single Foo-XXXX.
            if (!supportHotPrefixList.contains("$apDefaultName-XXXX")) {
                supportHotPrefixList.add("$apDefaultName-XXXX")
            }
        }
    }
    return supportHotPrefixList
}

/**
 * 频道=（频率-2407）/5，频率=频道*5+2407
 * 判断频率是否为 2.4G Hz
 */
fun Int.is24GHz(): Boolean {
    // Channel 1 is 1*5+2407 = 2412 and channel 13 is 2472, both inside this range. Channel 14 at
    // 2484 is also accepted.
    return this in 2401..2499
}

/**
 * 判断频率是否 5G Hz
 */
fun Int.is5GHz(): Boolean {
    // Values are in MHz, so 5180 (channel 36) passes and 2412 fails.
    return this in 4901..5899
}

fun Context.hasPermission(permission: String): Boolean {
    return PermissionUtil.checkSinglePermission(permission, this)
}

/**
 * 判断GPS是否打开
 */
fun Context.isGpsOpen(): Boolean {
    return PermissionUtil.checkSystemGPSLocation(this)
}

/**
 * 判断当前应用是否是debug状态
 */
fun Context.isApkInDebug(): Boolean {
    return try {
        val info: ApplicationInfo = applicationInfo
        // True only when the debuggable flag bit is set in applicationInfo; any exception reads as
        // false.
        info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    } catch (e: Exception) {
        false
    }
}
