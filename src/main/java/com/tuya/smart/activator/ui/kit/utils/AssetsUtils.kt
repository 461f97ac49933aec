package com.tuya.smart.activator.ui.kit.utils

import android.content.Context
import com.alibaba.fastjson.JSON

/**
 * Reads the pairing settings that an app may ship in its assets.
 */
object AssetsUtils {

    /** The settings of a JSON asset; each value is null when the asset or its key is missing. */
    class AssetResource {
        @JvmField
        var ap_mode_ssid: String? = null
    }

    @JvmStatic
    fun getDataFromAssets(context: Context, fileName: String): AssetResource {
        return try {
            val json = context.assets.open(fileName).bufferedReader().use { it.readText() }
            JSON.parseObject(json, AssetResource::class.java) ?: AssetResource()
        } catch (e: Exception) {
            AssetResource()
        }
    }
}
