/*
 * Downloads one encrypted image with the shared OkHttp client. The image is decrypted into an
 * EncryptImage folder under the public Pictures directory, and the media scanner is asked to index
 * it. addParams must run before downloadImage, which otherwise does nothing. The bean supplies the
 * URL, key, task id and the success and failure callbacks. Only the most recent call is held, so
 * onDestroy can cancel just that one.
 */
package com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.manager

import android.os.Environment

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.tuya.smart.android.network.TuyaSmartNetWork
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.bean.ImageDownLoadBean
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.util.ScanMediaUtil
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.utils.EncryptUtils

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 图片下载加解密
 */
class ImageDownLoadManager(private val reactContext: ReactApplicationContext) {
    private var mBean: ImageDownLoadBean? = null
    /**
     * Each file is named after its task id, so different tasks write separate images while a
     * repeated id overwrites.
     */
    private val parentDir = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}${File.separator}EncryptImage"
    private var newCall: Call? = null

    fun addParams(bean: ImageDownLoadBean) {
        mBean = bean // 保存参数
    }

    fun downloadImage() {
        mBean?.let { bean: ImageDownLoadBean ->
            val tuyaCall = TuyaSmartNetWork.getOkHttpClient()
            val request = Request.Builder().url(bean.imagePath).build()
            // A second downloadImage call replaces this reference, leaving the earlier call
            // outside onDestroy's reach.
            newCall = tuyaCall.newCall(request)
            newCall?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // Network errors and non-success HTTP replies both report through failureCb
                    // with an empty string.
                    bean.failureCb?.invoke("")// 失败
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        response.close()
                        bean.failureCb?.invoke("")// 失败
                        return
                    }
                    // A null body fires neither callback.
                    response.body()?.let { body: ResponseBody ->
                        // 解密并保存
                        val imageFile = File(parentDir, "${File.separator}image-${bean.taskId}.jpg")
                        // Decryption consumes the body stream with the bean's key and writes
                        // imageFile; the returned file is the one handed to the scanner.
                        val decryptFile = EncryptUtils.decryptFile(bean.encryptKey, body.byteStream(), imageFile)
                        ScanMediaUtil.notifyScanMedia(reactContext, decryptFile)
                        val createMap: WritableMap = Arguments.createMap()
                        createMap.putBoolean("success", true)
                        bean.successCb?.invoke(createMap) // 成功
                    }
                }
            })
        }
    }

    fun onDestroy() {
        // Cancelling is skipped when the call is already cancelled or was never started.
        if (newCall != null && !newCall!!.isCanceled) {
            newCall?.cancel()
        }
    }
}
