/*
 * Keeps one NetworkResetDataProvider, created once and returned to every caller.
 */
package com.tuya.smart.activator.ui.kit.utils.fileprovider

class ResetDataRepo {
    companion object {
        private val mDataProvider = NetworkResetDataProvider()

        fun dataProvider() = mDataProvider
    }
}
