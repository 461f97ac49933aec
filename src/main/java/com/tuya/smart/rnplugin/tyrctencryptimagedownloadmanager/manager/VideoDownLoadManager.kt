/*
 * Downloads encrypted videos, decrypts them into an EncryptVideo folder under the public Movies
 * directory and reports to React Native through EventHelper. The event codes are 0 for done, 1 for
 * progress from the listener and 2 for failure. addParams stores the bean and immediately returns
 * its taskId through successCb. downloadVideo then either reuses a file already on disk or starts
 * a call whose network interceptor wraps the body for progress. Each started call is kept by
 * taskId so cancelTask and onDestroy can reach it.
 */
package com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.manager

import android.os.Environment

import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.android.network.TuyaSmartNetWork
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.bean.VideoDownLoadBean
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.download.DownloadResponseBody
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.download.ProgressDownloadListenerImpl
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.util.EventHelper
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.util.ScanMediaUtil
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.utils.EncryptUtils

import java.io.File
import java.io.IOException
import java.util.HashMap

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 视频下载加解密
 */
class VideoDownLoadManager(private val reactContext: ReactApplicationContext) {
    private var mBean: VideoDownLoadBean? = null
    private val parentDir = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)}${File.separator}EncryptVideo"
    /**
     * Entries are removed only in onDestroy, not when a call finishes; a repeated taskId replaces
     * the earlier call.
     */
    private val callMap = HashMap<String, Call>() //<taskID,Call>

    fun addParams(bean: VideoDownLoadBean) {
        mBean = bean // 保存参数
        // successCb here only hands back the task id; completion arrives later as an event with
        // code 0.
        bean.successCb?.invoke(bean.taskId) // 返回参数
    }

    /**
     * 取消任务
     */
    fun cancelTask(taskId: String) {
        // Unknown task ids are ignored; an enqueued call that is cancelled ends in onFailure,
        // which sends the failure event.
        callMap[taskId]?.let {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
    }

    fun downloadVideo() {
        mBean?.let { bean: VideoDownLoadBean ->
            // 判断是否有本地文件
            val videoFile = File(parentDir, "${File.separator}video-${bean.fileId}${bean.deviceId}.mp4")
            if (videoFile.exists()) {
                val videoFilePath = videoFile.path
                bean.videoUri = videoFilePath
                EventHelper().sendEvent(reactContext, bean, 0)//成功返回
            } else {
                // The interceptor sits on a derived client, so the shared client gains no progress
                // wrapping.
                val tuyaCall = TuyaSmartNetWork.getOkHttpClient().newBuilder().addNetworkInterceptor {
                    val request: Request = it.request()
                    val originalResponse: Response = it.proceed(request)
                    val body: ResponseBody? = originalResponse.body()
                    val responseBuilder = originalResponse.newBuilder()
                    // A null body passes through unchanged; otherwise it is wrapped with a fresh
                    // listener tied to this bean.
                    val responseBody = if (body == null) responseBuilder.body(body) else
                        responseBuilder.body(DownloadResponseBody(body, ProgressDownloadListenerImpl(reactContext, bean)))
                    responseBody.build()
                }.build()
                val request = Request.Builder().url(bean.videoPath).build()
                val call = tuyaCall.newCall(request)
                callMap[bean.taskId] = call
                call.enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        downloadFail(bean, "视频下载-onFailure")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // use closes the response on both branches after decryption has finished
                        // reading the body.
                        response.use {
                            if (response.isSuccessful) {
                                downloadSuccess(bean, response)// 保存视频
                            } else {
                                downloadFail(bean, "视频下载-onResponse")
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * 失败
     */
    fun downloadFail(bean: VideoDownLoadBean, errorMsg: String) {
        // errorCode is always blank, so only the message distinguishes a network failure from a
        // non-success reply.
        bean.error.errorCode = ""
        bean.error.errorMsg = errorMsg
        EventHelper().sendEvent(reactContext, bean, 2)
    }

    /**
     * 成功
     */
    fun downloadSuccess(bean: VideoDownLoadBean, response: Response) {
        val body = response.body()
        body?.let {
            val videoFile = File(parentDir, "${File.separator}video-${bean.fileId}${bean.deviceId}.mp4")
            // Reading this stream drives DownloadResponseBody, so progress events fire while
            // decryption writes the file.
            val decryptFile = EncryptUtils.decryptFile(bean.encryptKey, it.byteStream(), videoFile)
            bean.videoUri = decryptFile.path
            EventHelper().sendEvent(reactContext, bean, 0)
        }
    }

    /**
     * 视频入相册
     */
    fun saveToAlbum(videoPath: String) {
        // Only asks the media scanner to index the file at videoPath; nothing is copied or moved.
        val file = File(videoPath)
        ScanMediaUtil.notifyScanMedia(reactContext, file)
    }

    fun onDestroy() {
        // Every tracked call is cancelled before the map is cleared, so cancelTask afterwards
        // finds nothing.
        for ((_: String, call: Call) in callMap) {
            if (!call.isCanceled) {
                call.cancel()
            }
        }
        callMap.clear()
    }

}
