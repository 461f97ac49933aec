/*
 * Ties together the thumbnail uploader and the video uploader of one upload task, both built over
 * the same VideoBean and UploadVideoManager. startWork starts the image upload, then the video
 * upload, and then hands JavaScript the local thumbnail URI, video URI, duration and size through
 * the bean's callback. cancelTask flags both uploaders cancelled, then runs onDestroy, which calls
 * each uploader's onDestroy and deletes their temp files.
 */
package com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.VideoBean
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video.impl.ImageUploadImpl
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video.impl.VideoUploadImpl

/**
 * Runs the thumbnail image upload and the video upload of one task.
 */
class FileCompose(private val context: ReactApplicationContext,
                  val taskId:String,
                  private val deviceId: String,
                  private val videoBean: VideoBean,
                  val manager:UploadVideoManager
) {



    private var imageUploadImpl:ImageUploadImpl
    private var videoUploadImpl:VideoUploadImpl
    init {
        imageUploadImpl = ImageUploadImpl(context,deviceId,videoBean,manager)
        videoUploadImpl = VideoUploadImpl(context,deviceId,videoBean,manager)
    }

    /**
     * 取消任务
     */
    fun cancelTask() {
        imageUploadImpl.isCancel = true
        videoUploadImpl.isCancel = true
        onDestroy()
    }

    /**
     * 任务是否取消
     */
    fun isCancel(): Boolean {
        // Reports cancelled only when both flags are set; cancelTask always sets them together.
        return imageUploadImpl.isCancel && videoUploadImpl.isCancel
    }


    /**
     * 销毁
     */
    fun onDestroy() {
        imageUploadImpl.onDestroy()
        videoUploadImpl.onDestroy()
        //删除文件
        imageUploadImpl.deleteTempFile()
        videoUploadImpl.deleteTempFile()
    }

    fun startWork() {
        // If either flag is set, nothing starts and the callback is not invoked.
        if(imageUploadImpl.isCancel){
            return
        }

        if(videoUploadImpl.isCancel){
            return
        }

        imageUploadImpl.startTask()
        videoUploadImpl.startTask()

        // This runs after both startTask calls return and carries local file data taken from the
        // bean.
        val params = Arguments.createMap()
        params.putString("batchTaskId",videoBean.taskId)
        params.putString("videoThumbUri",videoBean.videoThumb.imageUri)
        params.putString("videoUri",videoBean.videoUri)
        params.putInt("duration",videoBean.duration)
        params.putInt("size",videoBean.size)
        videoBean.callBack(params)
    }
}
