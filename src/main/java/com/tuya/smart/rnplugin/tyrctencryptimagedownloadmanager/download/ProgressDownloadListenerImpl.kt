/*
 * Turns byte-progress callbacks into a whole-number percentage on a video bean and sends a React
 * Native event only when that percentage changes. Repeated reads within the same percent send
 * nothing.
 */
package com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.download

import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.bean.VideoDownLoadBean
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.util.EventHelper

class ProgressDownloadListenerImpl(reactContext: ReactApplicationContext, bean: VideoDownLoadBean) : ProgressListener {

    private var videoBean: VideoDownLoadBean? = null
    private var context: ReactApplicationContext? = null


    init {
        this.context = reactContext
        this.videoBean = bean
    }

    override fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
        // An unknown (-1) or zero length skips reporting, which also avoids dividing by zero.
        if (contentLength > 0) {
            val totalProgress = 100
            // Multiplying before dividing keeps the percent from truncating: 512 of 2048 bytes
            // gives 100*512/2048 = 25.
            val curProgress = (totalProgress * bytesRead / contentLength).toInt()
            if (videoBean?.progress != curProgress) {
                videoBean!!.progress = curProgress
                // 1: 进度事件
                EventHelper().sendEvent(context!!, videoBean!!, 1)
            }
        }
    }
}
