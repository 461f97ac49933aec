/*
 * Models a camera-info response that Gson deserializes: an error code and message, plus a nullable
 * Data payload describing one camera. The capability helpers read the payload's comma-separated
 * capability string, so a null anywhere along the way yields false instead of an exception.
 */
package com.elvinia.mahu.client.server.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JsonPviaCameraInfo(
    @SerializedName("data")
    var data: Data?,
    @SerializedName("errorCode")
    var errorCode: Int?,
    @SerializedName("errorMsg")
    var errorMsg: String?
) {
    /**
     * Splits on commas without trimming, so "ptz,event_audio" gives both entries, but "ptz,
     * event_audio" leaves " event_audio" and canTalk returns false; a null data or capabilitySet
     * gives an empty list.
     */
    private fun capabilitySetList() = data?.capabilitySet?.split(",") ?: listOf()

    fun canPtz() = capabilitySetList().contains("ptz")

    fun canTalk() = capabilitySetList().contains("event_audio")

    @Keep
    data class Data(
        @SerializedName("cameraIndexCode")
        var cameraIndexCode: String?,
        @SerializedName("cameraType")
        var cameraType: Int?,
        @SerializedName("cameraTypeName")
        var cameraTypeName: String?,
        @SerializedName("capabilitySet")
        var capabilitySet: String?,
        @SerializedName("capabilitySetName")
        var capabilitySetName: String?,
        @SerializedName("chanNum")
        var chanNum: Int?,
        @SerializedName("channelType")
        var channelType: String?,
        @SerializedName("channelTypeName")
        var channelTypeName: String?,
        @SerializedName("createTime")
        var createTime: String?,
        @SerializedName("gbIndexCode")
        var gbIndexCode: String?,
        @SerializedName("pixel")
        var pixel: Int?,
        @SerializedName("status")
        var status: Int?,
        @SerializedName("transType")
        var transType: Int?,
        @SerializedName("transTypeName")
        var transTypeName: String?,
        @SerializedName("updateTime")
        var updateTime: String?
    )
}
