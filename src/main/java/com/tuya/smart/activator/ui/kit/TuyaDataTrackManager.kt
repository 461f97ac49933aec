package com.tuya.smart.activator.ui.kit

import com.tuya.smart.android.common.utils.L

/**
 * Pairing tracking data. The statistics service that would send it on is not part of the app, so
 * each record goes to the log.
 */
object TuyaDataTrackManager {
    private const val TAG = "TuyaDataTrackManager"

    @JvmStatic
    fun uploadTrackData(map: Map<String, Any>) {
        L.d(TAG, map.toString())
    }
}
