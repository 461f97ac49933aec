/*
 * Deletes a fixed set of cache directories on an IO thread and reports their size as a string.
 * getCacheDir builds the one path list that both clearCache and getCacheSize use, so any path
 * added there is both counted and deleted.
 */
package com.tuya.smart.clearcache

import android.content.Context
import android.os.Environment
import com.tuya.smart.android.common.utils.FileUtil
import com.tuya.smart.asynclib.schedulers.ThreadEnv
import com.tuya.smart.clearcache.api.ClearCacheService
import com.tuyasmart.stencil.h.s
import java.io.File

class ClearCacheServiceImpl : ClearCacheService() {

    override fun clearCache(mContext: Context?) {
        if (mContext == null) {
            throw IllegalArgumentException("Context must be a non-null value!!")
        }
        // Deletion runs on the IO executor, so clearCache returns before the files are gone.
        ThreadEnv.io().execute {
            doClearCache(mContext)
        }
    }

    override fun getCacheSize(mContext: Context): String {
        return s.e(getCacheDir(mContext))
    }

    private fun doClearCache(mContext: Context) {
        for (item in getCacheDir(mContext)) {
            FileUtil.delete(File(item))
        }
    }

    private fun getCacheDir(mContext: Context): List<String> {
        val fileList = ArrayList<String>()
        fileList.add(s.f() + "/h5")
        fileList.add(s.f() + "/i18n")
        fileList.add(s.g())
        fileList.add(s.d(mContext, null).absolutePath + "/splash")
        val sdcard = Environment.getExternalStorageDirectory()
        fileList.add(sdcard.absolutePath + "/Camera/Cache/")
        return fileList
    }
}
