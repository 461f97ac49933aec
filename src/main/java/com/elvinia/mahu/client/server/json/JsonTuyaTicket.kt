/*
 * Holds a Gson-parsed ticket response: an error code and message plus a nullable payload with the
 * ticket, its expireTime and a uid.
 */
package com.elvinia.mahu.client.server.json

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JsonTuyaTicket(
    @SerializedName("data")
    var data: Data?,
    @SerializedName("errorCode")
    var errorCode: Int?,
    @SerializedName("errorMsg")
    var errorMsg: String?
) {
    /**
     * Kept from shrinking because Gson fills these fields reflectively.
     */
    @Keep
    data class Data(
        @SerializedName("expireTime")
        var expireTime: Int?,
        @SerializedName("ticket")
        var ticket: String?,
        @SerializedName("uid")
        var uid: String?
    )
}
