/*
 * Builds a Bluetooth LE scan filter that keeps only advertisements carrying manufacturer-specific
 * data under ID 76 that starts with the given byte sequence. Because no mask is passed, every byte
 * listed must match exactly, while any further bytes in the advertisement are ignored. ScanFilter
 * needs API 21, hence the RequiresApi annotation.
 */
package com.tuya.smart.activator.bluescan.beacon

import android.bluetooth.le.ScanFilter
import android.os.Build
import androidx.annotation.RequiresApi

object ScanFilterUtils {
    private const val MANUFACTURER_ID = 76

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun createScanFilter(): ScanFilter {
        return ScanFilter.Builder()
            .setManufacturerData(MANUFACTURER_ID, byteArrayOf(
                0x02.toByte(),
                0x15.toByte(),
                0x70.toByte(),
                0x6c.toByte(),
                0x75.toByte(),
                0x67.toByte(),
                0x26.toByte(),
                0x70.toByte(),
                0x6c.toByte(),
                0x61.toByte(),
                0x79.toByte(),
                0x69.toByte(),
                0x62.toByte(),
                0x65.toByte(),
                0x61.toByte(),
                0x63.toByte(),
                0x6f.toByte(),
                0x6e.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0x00.toByte(),
                0xCE.toByte())).build()
    }

}
