package com.elvinia.mahu.client.server.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A server reply that carries only its result.
 */
@Keep
data class JsonMessage(
    @SerializedName("errorCode")
    var errorCode: Int?,
    @SerializedName("errorMsg")
    var errorMsg: String?
)
