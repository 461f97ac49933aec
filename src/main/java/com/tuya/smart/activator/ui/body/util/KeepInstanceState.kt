/*
 * Saves objects and lists into a Bundle as fastjson strings under a key the caller chooses, and
 * reads them back by parsing that string into the requested type. A restore call must use the same
 * key, and a type compatible with the one saved.
 */
package com.tuya.smart.activator.ui.body.util

import android.os.Bundle
import com.alibaba.fastjson.JSON

object KeepInstanceState {
    /**
     * Reified T supplies the class that fastjson needs; the result is null when the bundle is null
     * or holds no string under the key.
     */
    inline fun < reified T>restoreInstanceState(bundle: Bundle?, instanceStateKey: String): T? {
        bundle?.let {
            val json = it.getString(instanceStateKey)
            if (json != null) {
                return JSON.parseObject(json, T::class.java)
            }
        }
        return null
    }

    inline fun< reified T> restoreListInstanceState(
        bundle: Bundle?,
        instanceStateKey: String
    ): List<T>? {
        bundle?.let {
            val json = it.getString(instanceStateKey)
            if (json != null) {
                return JSON.parseArray(json, T::class.java)
            }
        }
        return null
    }
    fun <T> saveInstanceState(bundle: Bundle, instanceStateKey: String, t: T): Boolean {
        val json = JSON.toJSONString(t)
        // When serialization gives null or an empty string, nothing is stored and false is
        // returned.
        if (json ==null || json.isEmpty()) {
            return false
        }
        bundle.putString(instanceStateKey, json)
        return true
    }

    fun <T> saveListInstanceState(
        bundle: Bundle,
        instanceStateKey: String,
        t: List<T>
    ): Boolean {
        val json = JSON.toJSONString(t)
        if (json ==null || json.isEmpty()) {
            return false
        }
        bundle.putString(instanceStateKey, json)
        return true
    }
}
