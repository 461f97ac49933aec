/*
 * Published package details; checkUpdate reads appVer and packageUrl from this.
 */
package com.elvinia.mahu.client.update

import androidx.annotation.Keep

@Keep
data class PackageJson(
    val appExe: String?,
    val appVer: String?,
    val packageUrl: String?,
    val publishTime: String?,
    val sha1: String?
)
