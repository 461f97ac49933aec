/*
 * Stores and reads fastjson-serialized objects as files in a "dt" directory under the path
 * returned by s.g(). Each file name joins a caller-supplied name, the cache version and the
 * current app language. Changing the version or the language therefore makes earlier files
 * unreachable without deleting them. setCacheData writes an object, and parseCacheData and
 * parseCacheArrayData read one back, returning null when the file is missing or cannot be parsed.
 */
package com.tuya.smart.activator.guide.utils

import com.alibaba.fastjson.JSON
import com.tuya.smart.android.common.utils.TyCommonUtil
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.utils.FileUtil
import com.tuyasmart.stencil.h.s

import java.io.File

object CacheUtils {

    /**
     * Raising this value points every lookup at new file names, so files written under the old
     * version are no longer read.
     */
    const val version = "2"

    private val CACHE_DT_PATH = File.separator + "dt"


    // Cache file name combines the path name, the cache version and the current language
    fun getCacheFile(pathName: String): String {
        // For example, pathName "cat" with language "en" gives <cachePath>cat2en, with no
        // separator between the parts.
        return getCachePath() + pathName + version + TyCommonUtil.getLang(TuyaSdk.getApplication())
    }

    fun getCachePath(): String {
      return  s.g() +
                CACHE_DT_PATH + File.separator
    }

    fun isFileExist(pathName: String):Boolean{
        if(File(pathName).exists()){
            return true
        }
        return false
    }


    fun <T>parseCacheArrayData(pathName: String,clazz: Class<T>): List<T>? {
        var cacheData:List<T>? = null
        // getCacheFile is built twice, so the language is read again for the actual read.
        if(isFileExist(getCacheFile(pathName))) {
            val rs = FileUtil.readTxtFile(getCacheFile(pathName))
            try {
                // Any parse exception is swallowed, leaving cacheData null so the caller gets null
                // just as for a missing file.
                cacheData = JSON.parseArray(rs, clazz)
            } catch (ignore: Exception) {
            }
        }
        if (cacheData is List<T>) {
            return cacheData
        }
        return null
    }

    fun <T>parseCacheData(pathName: String,clazz: Class<T>): T? {
        var cacheData:T? = null
        if(isFileExist(getCacheFile(pathName))) {
            val rs = FileUtil.readTxtFile(getCacheFile(pathName))
            try {
                cacheData = JSON.parseObject(rs, clazz)
            } catch (ignore: Exception) {
            }
        }
        if (cacheData != null) {
            return cacheData
        }
        return null
    }

    fun setCacheData(obj: Any,pathName:String) {
        val dir = File(getCachePath())

        if (!dir.exists()) {
            dir.mkdirs()
        }
        val rs = FileUtil.byteToFile(JSON.toJSONBytes(obj), getCacheFile(pathName))

        if (!rs) {
            // When the write fails, the whole cache directory is passed to FileUtil.delete, not
            // only the file that failed.
            FileUtil.delete(dir)
        }
    }
}
