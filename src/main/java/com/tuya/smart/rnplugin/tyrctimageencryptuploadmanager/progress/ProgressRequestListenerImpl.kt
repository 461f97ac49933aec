/*
 * Converts upload byte counts into a whole-number percent stored on the VideoBean, and sends a
 * progress event to JavaScript only when that percent changes.
 */
package com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.progress

import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.VideoBean
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.utils.EventHelper

class ProgressRequestListenerImpl (
  private val context: ReactApplicationContext,
  private val videoBean: VideoBean
): ProgressRequestListener {
    override fun onRequestProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
        // OkHttp reports an unknown length as -1; skipping non-positive lengths also avoids
        // dividing by zero.
        if(contentLength > 0) {
          // Integer math truncates. For example, 512 of 2048 bytes gives 100*512/2048 = 25.
          // Multiplying before dividing keeps this from collapsing to 0.
          val progress = (100 * bytesWritten / contentLength).toInt()
          if (videoBean.progress != progress) {
            videoBean.progress = progress
            // 1: progress event
            EventHelper().sendEvent(context,videoBean, 1)
          }
        }
    }
}
