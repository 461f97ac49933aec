/*
 * Top-level update reply; checkUpdate accepts it only when errorCode is 0.
 */
package com.elvinia.mahu.client.update

import androidx.annotation.Keep

@Keep
data class UpdateJson(
    val data: Data?,
    val errorCode: Int?,
    val errorMsg: String?
)
