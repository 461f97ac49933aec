/*
 * Gives every caller the same network reset data provider, created once in the companion object.
 */
package com.tuya.smart.activator.device.list.data

class DevListResetDataRepo {
    companion object {
        private val mDataProvider = DevListNetworkResetDataProvider()
        fun dataProvider(): DevListNetworkResetDataProvider = mDataProvider
    }
}
