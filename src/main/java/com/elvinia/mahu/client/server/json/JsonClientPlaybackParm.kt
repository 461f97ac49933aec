package com.elvinia.mahu.client.server.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A camera's playback: the stream URL (with its beginTime and endTime) and the recordings in that
 * range, each from startTime to stopTime.
 */
@Keep
data class JsonClientPlaybackParm(
    @SerializedName("data")
    var data: Data?,
    @SerializedName("errorCode")
    var errorCode: Int?,
    @SerializedName("errorMsg")
    var errorMsg: String?
) {
    @Keep
    data class Data(
        @SerializedName("url")
        var url: String?,
        @SerializedName("list")
        var list: List<Rec>?
    )

    @Keep
    data class Rec(
        @SerializedName("startTime")
        var startTime: String,
        @SerializedName("stopTime")
        var stopTime: String
    )
}
