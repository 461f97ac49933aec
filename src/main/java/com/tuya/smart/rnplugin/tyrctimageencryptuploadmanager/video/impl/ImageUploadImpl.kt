/*
 * Uploads a video's thumbnail image. startTask asks the business layer for an image storage path
 * for the thumbnail file, and on success hands the "Image" directory, the file and the returned
 * StorageSign to the inherited upload. The saveDestFile and saveParams hooks write their arguments
 * onto videoBean.videoThumb, not onto videoBean itself. Failures fill videoBean.error before
 * calling uploadFail. Unlike the video upload, the request body carries no progress listener.
 */
package com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video.impl

import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.StorageSign
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.VideoBean
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.utils.UploadHelper
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video.UploadImpl
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video.UploadVideoManager

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

/*
 * 上传图片
 */
class ImageUploadImpl(context: ReactApplicationContext, private val deviceId: String, private val videoBean: VideoBean, manager: UploadVideoManager) : UploadImpl(context, deviceId, videoBean, manager) {

    /**
     * App-specific external directory named Image. Android returns null here when shared storage
     * is unavailable, and the value is passed on as is.
     */
    private val imageFileDir = context.getExternalFilesDir("Image")

    /**
     * Plain file body with no progress reporting.
     */
    override fun createRequestBody(type: MediaType?, destFile: File): RequestBody {
        return RequestBody.create(type, destFile)
    }

    override fun deleteTempFile() {
        UploadHelper.deleteImageCacheFile(imageFileDir)
    }

    override fun saveDestFile(destFile: File) {
        // Kept on the thumbnail, so the video's own destFile is left untouched.
        videoBean.videoThumb.destFile = destFile
    }

    /**
     *  保存 加密key和云端返回key
     */
    override fun saveParams(localKey: String, cloudKey: String, url: String) {
        // All three values go to videoThumb, and the URL lands in imageUrl.
        videoBean.videoThumb.localKey = localKey
        videoBean.videoThumb.cloudKey = cloudKey
        videoBean.videoThumb.imageUrl = url
    }

    override fun startTask() {
        val videoThumbFile = videoBean.videoThumb.videoThumbFile
        // With no thumbnail file nothing is requested, and neither upload nor uploadFail is
        // reached.
        if (null != videoThumbFile) {
            // For example, thumb.jpg of 20480 bytes sends the name thumb.jpg, the extension jpg
            // and the length 20480.
            business.getImageStoragePath(deviceId, videoThumbFile.name, videoThumbFile.extension, videoThumbFile.length(),
                    object : Business.ResultListener<StorageSign?>() {
                        override fun onFailure(bizResponse: BusinessResponse?, bizResult: StorageSign?, apiName: String?) {
                            // A non-null response replaces videoBean.error whole. Otherwise the
                            // existing error object gets an empty code and a fixed message naming
                            // the path call.
                            bizResponse?.also {
                                videoBean.error = it
                            } ?: also {
                                videoBean.error.errorCode = ""
                                videoBean.error.errorMsg = "接口(tuya.m.photo.file.path)-onFailure"
                            }
                            uploadFail(videoBean)
                        }

                        override fun onSuccess(bizResponse: BusinessResponse?, bizResult: StorageSign?, apiName: String?) {
                            // A success callback with no sign is treated as a failure with its own
                            // message.
                            if (null != bizResult) {
                                upload(imageFileDir, videoThumbFile, bizResult)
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
