/*
 * Gson model of a login response, with status fields at the top level and a nested Result that
 * holds a ticket and its expire_time.
 */
package com.elvinia.tuya

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON leaves it null; code and msg are Any? so
 * they accept whatever JSON type arrives.
 */
@Keep
data class LoginBean(
    @SerializedName("code")
    var code: Any?,
    @SerializedName("msg")
    var msg: Any?,
    @SerializedName("result")
    var result: Result?,
    @SerializedName("success")
    var success: Boolean?,
    @SerializedName("t")
    var t: Long?
) {
    @Keep
    data class Result(
        @SerializedName("expire_time")
        var expireTime: Int?,
        @SerializedName("ticket")
        var ticket: String?
    )
}
