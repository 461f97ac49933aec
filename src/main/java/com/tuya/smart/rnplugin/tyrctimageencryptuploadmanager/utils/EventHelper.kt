/*
 * Builds the videoUploadProgress event for JavaScript from an upload task's VideoBean and emits it
 * through EventUtil. Every event has code and batchTaskId. Code 1 adds the percent, code 0 adds a
 * success map with the file id, thumbnail URL and video URL, and code 2 adds the error code and
 * message.
 */
package com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.VideoBean

class EventHelper {
  fun sendEvent(context: ReactApplicationContext, videoBean: VideoBean, code: Int) {

    val params = Arguments.createMap()
    params.putInt("code", code)
    params.putString("batchTaskId",videoBean.taskId)

    // 0: success, 1: progress, 2: error
    when (code) {
      1 -> params.putInt("progress", videoBean.progress)
      0 -> {
        val success = Arguments.createMap().apply {
          putString("fileId", videoBean.fileId.toString())
          putString("videoThumbUrl", videoBean.videoThumb.imageUrl)
          putString("videoUrl", videoBean.videoUrl)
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
    // Any other code reaches here with only code and batchTaskId set.
    EventUtil.sendEvent(context,"videoUploadProgress", params)
  }
}
