package com.tuya.smart.homepage.trigger.api.listener

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

/**
 *
 * <p>
 * This is Permission callback bound to a target activity.
 * </p>
 *
 */
abstract class PermissionResultCallback(val target: FragmentActivity) : ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Adds the activity as an argument. Concrete subclasses must still implement the inherited
     * three-argument platform callback.
     */
    abstract fun onRequestPermissionsResult(
        activity: FragmentActivity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )
}
