/*
 * Builds the two backend requests used by the upload flow; each one needs a session and delivers
 * its result asynchronously to the given listener. getImageStoragePath and getVideoStoragePath
 * both ask the storage-path API for a signed upload target, which is parsed into a StorageSign;
 * they differ only in the content-type prefix. saveToServer sends the title and the image and
 * video JSON to the file-add API and gets back a String result.
 */
package com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video

import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.TuyaApiParams
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.StorageSign

class UploadVideoBusiness: Business() {
    companion object {
        const val API_FILE_STORAGE = "tuya.m.photo.file.path"
        /**
         * UploadImpl also puts this name into its error message when the save fails without a
         * response.
         */
        const val API_FILE_ADD = "tuya.m.photo.file.add"
    }

    /**
     * 获取存储路径
     */
    fun getImageStoragePath(devId: String, fileName: String, subType: String, fileSize: Long, listener: ResultListener<StorageSign>) {
        val apiParams: TuyaApiParams = ApiParams(API_FILE_STORAGE,"1.0")
        apiParams.setSessionRequire(true)
        apiParams.putPostData("devId", devId)//设备ID
        apiParams.putPostData("fileName", fileName)
        apiParams.putPostData("size", fileSize)
        // The subtype is appended to the prefix, so "jpeg" becomes "image/jpeg".
        apiParams.putPostData("contentType", "image/" + subType)
        asyncRequest(apiParams, StorageSign::class.java, listener)
    }

    /**
     * 获取存储路径
     */
    fun getVideoStoragePath(devId: String, fileName: String, subType: String, fileSize: Long, listener: ResultListener<StorageSign>) {
        val apiParams: TuyaApiParams = ApiParams(API_FILE_STORAGE,"1.0")
        apiParams.setSessionRequire(true)
        apiParams.putPostData("devId", devId)//设备ID
        apiParams.putPostData("fileName", fileName)
        apiParams.putPostData("size", fileSize)
        // For example, "mp4" becomes "video/mp4".
        apiParams.putPostData("contentType", "video/$subType")
        asyncRequest(apiParams, StorageSign::class.java, listener)
    }

    /**
     * 存储到涂鸦服务端
     */
    fun saveToServer(devId: String, title: String, imageJson: String, videoJson: String, listener: ResultListener<String>) {
        // This request uses version 3.0, while both storage-path requests use 1.0.
        val apiParams: TuyaApiParams = ApiParams(API_FILE_ADD,"3.0")
        apiParams.setSessionRequire(true)
        apiParams.putPostData("devId", devId)//涂鸦设备ID
        apiParams.putPostData("title", title)//名称
        apiParams.putPostData("image", imageJson)//图片信息
        apiParams.putPostData("video", videoJson)//视频信息
        asyncRequest(apiParams, String::class.java, listener)
    }

}
