/*
 * Shows a dialog telling the user that storage permission is missing, and opens this app's system
 * settings page when the dialog reports button value 1. The dialog text is a string resource
 * formatted with the launcher app name. Both the dialog and the settings screen need the current
 * React activity, and nothing happens when there is none.
 */
package com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.util

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.api.MicroContext
import com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.R
import com.tuya.smart.utils.CommonUtil
import com.tuya.smart.utils.DialogUtil

class DialogHelper(private val reactContext: ReactApplicationContext) {

    private fun openAppSetting(which: Int) {
        // Only which == 1 opens settings; any other button value from the listener does nothing
        // here.
        if (which == 1) {
            reactContext.currentActivity?.apply {
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // A package URI with this app's own package name makes the settings screen
                        // open on this app's details page.
                        data = Uri.fromParts("package", packageName, null)
                    }
                )
            }
        }
    }

    /**
     * 展示权限不足的dialog
     */
    fun showPermissionDialog() {
        val tip = CommonUtil.formatString(
            MicroContext.getApplication().resources.getString(R.string.pps_open_storage),
            MicroContext.getLauncherApplicationAgent().appName
        )
        reactContext.currentActivity?.apply {
            DialogUtil.simpleSmartDialog(
                this,
                tip,
                DialogInterface.OnClickListener { _, which -> openAppSetting(which) })
        }
    }

}
