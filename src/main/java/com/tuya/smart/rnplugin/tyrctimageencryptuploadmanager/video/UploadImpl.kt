/*
 * Encrypts a local file with the key from a storage signature, uploads it with an HTTP PUT to the
 * signed URL using the signature's headers, and then posts the video metadata to the server. A
 * successful PUT first records the keys and URL through saveParams, then calls saveToServer, which
 * posts only once the video URL and thumbnail URL are both set and the task is not cancelled.
 * Subclasses supply the request body, where the encrypted copy is kept and how the keys are
 * stored. Every outcome ends in uploadSuccess or uploadFail, which delete the encrypted copies,
 * send an event and tell the manager to start its next task.
 */
package com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video

import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaSmartNetWork
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.StorageSign
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.VideoBean
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.utils.EncryptUtils
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.utils.EventHelper
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.utils.UploadHelper
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 功能描述：封装上传任务
 */
abstract class UploadImpl(private val context: ReactApplicationContext, private val deviceId:String,
                          private val videoBean: VideoBean, val manager:UploadVideoManager){
    /**
     * Sends the storage-path and file-add requests; onDestroy releases it.
     */
    protected val business = UploadVideoBusiness()
    //用于取消okHttp(上传到OSS的请求)
    private var newCall: Call? = null
    /**
     * Lets uploadFail report a failure and call finishWork at most once per instance, even if
     * several callbacks fail.
     */
    private var failReported = false

    /**
     * 取消某个具体上传任务
     */
    var isCancel: Boolean = false
        set(value) {
            field = value
            // Mirrored into videoBean because saveToServer and uploadFail read the cancel state
            // from the bean, not from this field.
            videoBean.isCancel = value
        }


    /**
     * 抽象方法
     */
    abstract fun startTask()
    /**
     * 开始上传文件
     */
    fun upload(fileDir: File?, originFile: File, sign: StorageSign) {
        // Without a target directory the method returns before any request, so neither
        // uploadSuccess nor uploadFail runs.
        if (fileDir==null) {
            return
        }
        val imageUrl: String = sign.url ?: ""
        // Missing header entries become empty strings; localKey encrypts the file, while cloudKey
        // only goes to saveParams.
        val cloudKey: String = sign.headers["cloudKey"] as String? ?: ""
        val localKey: String = sign.headers["localKey"] as String? ?: ""
        val contentType: String = sign.headers["Content-Type"] as String? ?: ""
        val xDate: String = sign.headers["x-ms-date"] as String? ?: ""
        val xType: String = sign.headers["x-ms-blob-type"] as String? ?: ""
        val date: String = sign.headers["Date"] as String? ?: ""
        val authStr: String = sign.headers["Authorization"] as String? ?: ""

        // The encrypted copy keeps the original name inside fileDir, so fileDir /cache/enc with
        // clip.mp4 gives /cache/enc/clip.mp4.
        val encFile = EncryptUtils.encryptFile(localKey, originFile, fileDir.toString() + File.separator+originFile.name)


        if (encFile!=null) {
            saveDestFile(encFile)
            val mediaType: MediaType? = MediaType.parse(contentType)
            val request: Request.Builder = Request.Builder().url(imageUrl).put(
                createRequestBody(
                    mediaType,
                    encFile
                )
            )
                .addHeader("Content-Type", contentType)
                .addHeader("x-ms-date", xDate)
                .addHeader("x-ms-blob-type", xType)
                .addHeader("Date", date)
            // Authorization is sent only when the signature has one; the other four headers are
            // always sent, even when empty.
            if (authStr.isNotEmpty()) {
                request.addHeader("Authorization", authStr)
            }
            // Kept so that onDestroy can cancel the upload while it is still pending.
            newCall = TuyaSmartNetWork.newOkHttpClient().newCall(request.build())
            newCall?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    videoBean?.error?.errorMsg = "OSS-onFailure-" + e.message
                    uploadFail(videoBean)
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is never read; isSuccessful depends only on the status code, so it
                    // still works after close.
                    response.close()
                    if (response.isSuccessful) {
                        // Locking on the bean makes recording this upload's result and checking
                        // for both URLs one step, so another upload of the same bean cannot check
                        // in between.
                        synchronized(videoBean) {
                            saveParams(localKey,cloudKey,imageUrl)
                            saveToServer()
                        }
                    } else {
                        videoBean?.error?.errorCode = response.code().toString()
                        videoBean?.error?.errorMsg = "OSS-onResponse-" + response.message()
                        uploadFail(videoBean)
                    }
                }
            })
        }
    }

    /**
     * 抽象方法
     */
    abstract fun createRequestBody(type: MediaType?, destFile: File): RequestBody
    abstract fun saveParams(localKey: String, cloudKey: String, url: String)
    abstract fun saveDestFile(destFile: File)
    /**
     * 保存视频信息到涂鸦服务端
     */
    private fun saveToServer() {
        // If either URL is still empty or the task is cancelled, this call does nothing.
        if (videoBean.videoUrl.length>0 && videoBean.videoThumb.imageUrl.length>0 && !videoBean.isCancel) {
            val imageMap: MutableMap<String, Any?> = HashMap()
            imageMap["cloudKey"] = videoBean.videoThumb.cloudKey
            imageMap["localKey"] = videoBean.videoThumb.localKey
            // A missing thumbnail file is sent with size 0.
            imageMap["size"] = videoBean.videoThumb.videoThumbFile?.length()?:0L
            val imageMapJson: String = JSON.toJSONString(imageMap)
            val videoMap: MutableMap<String, Any?> = HashMap()
            videoMap["cloudKey"] = videoBean.cloudKey
            videoMap["localKey"] = videoBean.localKey
            videoMap["size"] = videoBean.size
            videoMap["duration"] = videoBean.duration
            val rangeMap: MutableMap<String, Any?> = HashMap()
            rangeMap["width"] = videoBean.videoWidth
            rangeMap["height"] = videoBean.videoHeight
            // The range is nested, so the video JSON looks like
            // {"cloudKey":…,"size":…,"duration":…,"videoRange":{"width":1280,"height":720}}.
            videoMap["videoRange"] = rangeMap
            val videoMapJson: String = JSON.toJSONString(videoMap)

            business.saveToServer(deviceId, videoBean.name, imageMapJson, videoMapJson, object : Business.ResultListener<String> {

                override fun onFailure(
                    businessResponse: BusinessResponse?,
                    s: String?,
                    apiName: String?
                ) {
                    // The server's response becomes the error; without one, the error names the
                    // file-add API.
                    if (businessResponse != null) {
                        videoBean.error = businessResponse
                    } else {
                        videoBean.error.errorCode = ""
                        videoBean.error.errorMsg = "接口(" + UploadVideoBusiness.API_FILE_ADD + ")-onFailure"
                    }
                    uploadFail(videoBean)
                }
                override fun onSuccess(bizResponse: BusinessResponse?, s: String?, apiName: String?) {
                    if (bizResponse != null) {
                        // The result is parsed as a number, so "123" is stored as file id 123.
                        val fileId: String = bizResponse.result
                        videoBean.setFileId(fileId.toLong())
                    }
                    uploadSuccess(videoBean)
                }
            })
        }
    }
    /**
     * 文件上传成功
     */
    fun uploadSuccess(videoBean: VideoBean) {
        // Both encrypted temporary copies are removed before event 0 is sent.
        UploadHelper.deleteFile(videoBean.getVideoThumb().getDestFile())
        UploadHelper.deleteFile(videoBean.getDestFile())
        EventHelper().sendEvent(context,videoBean, 0)
        // 取下一个任务
        manager.finishWork()
    }

    /**
     * 文件上传失败
     */
    fun uploadFail(videoBean: VideoBean) {
        // Locking on this instance makes checking and setting failReported one step.
        synchronized(this) {
            if (failReported) return
            failReported = true
        }
        UploadHelper.deleteFile(videoBean.getVideoThumb().destFile)
        UploadHelper.deleteFile(videoBean.destFile)
        // Event code 3 is sent when the task was cancelled, otherwise 2.
        EventHelper().sendEvent(context,videoBean, if (videoBean.isCancel) 3 else 2)
        // 取下一个任务
        manager.finishWork()
    }

    abstract fun deleteTempFile()

    /**
     * 回收资源
     */
    fun onDestroy() {
        business.onDestroy()
        // Cancels the file upload only if it has not already been cancelled; the thumbnail image
        // is then deleted by its URI.
        if (newCall != null && !newCall!!.isCanceled) {
            newCall!!.cancel()
        }
        UploadHelper.deleteVideoThumbFile(context, videoBean.getVideoThumb().getImageUri())
    }

}
