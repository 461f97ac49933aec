/*
 * Copies the entries of the bundled player.zip asset into a "player" folder under the app's files
 * directory. shouldUnzip() checks the asset list and whether that folder exists, and startUnzip()
 * does the copy on the calling thread. The folder's existence marks the work as done, so a failed
 * copy deletes it and a later shouldUnzip() asks again. A zip with no file entries never creates
 * the folder.
 */
package com.ab.pvia

import android.util.Log
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Unpacks the player's bundled files (assets/player.zip, when the app ships one) into the app's
 * files folder, once.
 */
class UnzipWorker {
    companion object {
        private const val ASSET = "player.zip"

        private fun target(): File = File(AppContextHolder.getApplication().filesDir, "player")

        fun shouldUnzip(): Boolean {
            val assets = AppContextHolder.getApplication().assets.list("") ?: return false
            return ASSET in assets && !target().exists()
        }

        fun startUnzip() {
            val dir = target()
            try {
                ZipInputStream(AppContextHolder.getApplication().assets.open(ASSET)).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        val file = File(dir, entry.name).canonicalFile
                        // An entry is written only when its canonical path begins with the
                        // folder's canonical path, so a name such as ../x that resolves outside is
                        // skipped.
                        if (file.path.startsWith(dir.canonicalPath) && !entry.isDirectory) {
                            file.parentFile?.mkdirs()
                            file.outputStream().use { zip.copyTo(it) }
                        }
                        entry = zip.nextEntry
                    }
                }
            } catch (e: Exception) {
                Log.e("UnzipWorker", "startUnzip", e)
                dir.deleteRecursively()
            }
        }
    }
}
