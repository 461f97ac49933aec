package com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.download

/**
 * Told how far a download has come.
 */
interface ProgressListener {
    fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean)
}
