/*
 * Gson-mapped data section of an update reply; every field tolerates missing keys.
 */
package com.elvinia.mahu.client.update

import androidx.annotation.Keep

@Keep
data class Data(
    val appExe: String?,
    val appVer: String?,
    val id: String?,
    val packageJson: PackageJson?,
    val packageUrl: Any?,
    val sha1: Any?
)
