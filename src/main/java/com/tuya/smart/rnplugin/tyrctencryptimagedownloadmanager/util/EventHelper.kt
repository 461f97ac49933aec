/*
 * Turns a download task's state into a map and emits it to JavaScript as a videoDownloadProgress
 * event through EventUtil. Every event carries the code and batchTaskId. The code then decides
 * what is added: the progress percent, a success map with the video URI, or an error map.
 */
package com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.util

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.bean.VideoDownLoadBean

class EventHelper {
  fun sendEvent(context: ReactApplicationContext, videoBean: VideoDownLoadBean, code: Int) {

    val params = Arguments.createMap()
    params.putInt("code", code)
    params.putString("batchTaskId",videoBean.taskId)

    // 0: success, 1: progress, 2: error
    when (code) {
      1 -> params.putInt("progress", videoBean.progress)
      0 -> {
        val success = Arguments.createMap().apply {
          putString("videoUri", videoBean.videoUri)
        }
        params.putMap("success", success)
      }
      2 -> {
        val error = Arguments.createMap().apply {
          putString("errorCode", videoBean.error.errorCode)
          putString("errorMessage", videoBean.error.errorMsg)
        }
        params.putMap("error", error)
      }
    }
    // Any code other than 0, 1 or 2 adds nothing, so the event holds only code and batchTaskId.
    EventUtil.sendEvent(context,"videoDownloadProgress", params)
  }
}
