/*
 * A Gson model of the live and talk stream replies. errorCode and errorMsg give the result and
 * data.url gives the stream address. Every field is nullable.
 */
package com.elvinia.mahu.client.server.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JsonClientLiveParam(
        @field:SerializedName("data")
        var data: Data?,
        @field:SerializedName("errorCode")
        var errorCode: Int?,
        @field:SerializedName("errorMsg")
        var errorMsg: String?
) {
    @Keep data class Data(
            @field:SerializedName("url")
            var url: String?
    )
}
