/*
 * Tells Android's media scanner about a saved file so it can be indexed. A null file is ignored.
 * From KitKat on, it broadcasts a scan request for the file and also scans the file's parent
 * directory. On older versions it broadcasts a media-mounted intent for the parent directory, and
 * returns early when there is no parent.
 */
package com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.util

import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File

object ScanMediaUtil {
  fun notifyScanMedia(reactContext: ReactApplicationContext, file: File?) {
    if (file == null) {
      return
    }
    val intent: Intent
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      val contentUri = Uri.fromFile(file)
      intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri)
      reactContext.sendBroadcast(intent)
      // The completion callback ignores the path and URI, so the caller is never told when
      // scanning finishes.
      MediaScannerConnection.scanFile(
        reactContext, arrayOf(file.parent), null,
      ) { _, _ ->
      }
    } else {
      val dirPath = file.parent ?: return
      intent = Intent(Intent.ACTION_MEDIA_MOUNTED)
      intent.setData(Uri.fromFile(File(dirPath)))
      reactContext.sendBroadcast(intent)
    }
  }
}
