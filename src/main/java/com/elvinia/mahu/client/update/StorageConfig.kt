package com.elvinia.mahu.client.update

import com.elvinia.mahu.client.start.AppMain

/**
 * The app's own storage folder (external files dir, or the internal one when there is none).
 */
object StorageConfig {
    val dir: String
        get() = (AppMain.getInstance().getExternalFilesDir(null) ?: AppMain.getInstance().filesDir).path
}
