/*
 * Uploads the video file itself, by the same flow as the thumbnail upload. startTask requests a
 * video storage path and, on success, passes the "Video" directory, the file and the StorageSign
 * to the inherited upload. The hooks store the results on videoBean directly: destFile, localKey,
 * cloudKey and videoUrl. The request body is wrapped in a ProgressRequestBody whose listener is
 * bound to the React context and this videoBean. Any failure writes videoBean.error and then calls
 * uploadFail.
 */
package com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video.impl

import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.StorageSign
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.VideoBean
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.progress.ProgressRequestBody
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.progress.ProgressRequestListenerImpl
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.utils.UploadHelper
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video.UploadImpl
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video.UploadVideoManager

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

/*
 * 上传视频
 */
class VideoUploadImpl(private val context: ReactApplicationContext, private val deviceId: String, private val videoBean: VideoBean, manager: UploadVideoManager) : UploadImpl(context, deviceId, videoBean, manager) {

    /**
     * External Video directory. It may be null when shared storage is unavailable.
     */
    private val videoFileDir = context.getExternalFilesDir("Video")

    override fun createRequestBody(type: MediaType?, destFile: File): RequestBody {
        val requestBody = RequestBody.create(type, destFile)
        // A fresh listener is built on every call, each tied to the same videoBean.
        val requestListenerImpl = ProgressRequestListenerImpl(context, videoBean)
        // Wraps the plain file body together with that listener.
        return ProgressRequestBody(requestBody, requestListenerImpl)
    }


    override fun deleteTempFile() {
        // Same UploadHelper cleanup as for images, pointed at the Video directory.
        UploadHelper.deleteImageCacheFile(videoFileDir)
    }

    override fun saveDestFile(destFile: File) {
        // Stored on videoBean itself, unlike the thumbnail's destFile.
        videoBean.destFile = destFile
    }

    override fun saveParams(localKey: String, cloudKey: String, url: String) {
        // These are the bean's top-level keys; the URL goes to videoUrl.
        videoBean.localKey = localKey
        videoBean.cloudKey = cloudKey
        videoBean.videoUrl = url
    }


    override fun startTask() {
        val videoFile = videoBean.videoFile
        // A null videoFile skips the request, so neither upload nor uploadFail is called.
        videoFile?.also {
            // For example, clip.mp4 of 5242880 bytes sends the name clip.mp4, the extension mp4
            // and the length 5242880.
            business.getVideoStoragePath(deviceId, videoFile.name, videoFile.extension, videoFile.length(), object : Business.ResultListener<StorageSign?>() {
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: StorageSign?, apiName: String?) {
                    // A non-null response becomes the error as is. Otherwise a fixed message about
                    // the failed path request is set.
                    bizResponse?.also {
                        videoBean.error = it
                    } ?: also {
                        videoBean.error.errorCode = ""
                        videoBean.error.errorMsg = "接口-获取视频的存储路径-失败"
                    }
                    uploadFail(videoBean)
                }

                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: StorageSign?, apiName: String?) {
                    // A missing sign counts as a failure even though the call succeeded.
                    if (null != bizResult) {
                        upload(videoFileDir, videoFile, bizResult)
                    } else {
                        videoBean.error.errorCode = ""
                        videoBean.error.errorMsg = "接口(tuya.m.photo.file.path)-onSuccess-bizResult为null"
                        uploadFail(videoBean)
                    }
                }
            })
        }
    }


}
