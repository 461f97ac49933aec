/*
 * Activates one device on Wi-Fi through the Tuya multi-mode activator, and first makes sure the
 * device can be reached over BLE. startActivator checks the BLE online state. If the device is
 * online, it goes straight to realStartActivator. Otherwise it asks the BLE manager to connect and
 * hands a DeviceOnlineCheck the TIMEOUT limit, then either activates the device or disconnects it
 * and fails. The check is kept in a field so that stopActivator can destroy it and drop the BLE
 * connection. Results reach the caller only through the success and failure callbacks.
 */
package com.tuya.smart.activator.activation.ui.data.respository

import com.tuya.smart.activator.activation.ui.utils.DeviceOnlineCheck
import com.tuya.smart.android.ble.builder.BleConnectBuilder
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.interior.device.bean.CommunicationEnum
import com.tuya.smart.sdk.api.IMultiModeActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.MultiModeActivatorBean

class ActivatorRepository {
    /**
     * Holds only the latest check; a second startActivator call replaces it, so stopActivator
     * destroys only the newest one.
     */
    private var deviceOnlineCheck: DeviceOnlineCheck? = null

    companion object {
        /**
         * 15000 ms serves as both the BLE scan timeout and the online-check limit; the Wi-Fi
         * activation timeout comes from the caller instead.
         */
        private const val TIMEOUT = 15000L
    }

    /**
     * Only requests the connection and reports nothing back; startActivator learns the outcome
     * through the online check.
     */
    private fun connectBleDevice(devId: String) {
        val builderList = ArrayList<BleConnectBuilder>()
        val builder = BleConnectBuilder()
        builder.devId = devId
        builder.scanTimeout = TIMEOUT.toInt()
        builderList.add(builder)
        TuyaHomeSdk.getBleManager().connectBleDevice(builderList)
    }

    private fun disconnectBleDevice(devId: String) {
        val builderList = ArrayList<BleConnectBuilder>()
        val builder = BleConnectBuilder()
        builder.devId = devId
        builderList.add(builder)
        TuyaHomeSdk.getBleManager().disconnectBleDevice(builderList)
    }

    /**
     * The SDK listener's third failure argument is dropped, so callers see only the code and
     * message.
     */
    private fun realStartActivator(
        deviceBean: DeviceBean, ssid: String, pwd: String, timeout: Long,
        successCallback: (DeviceBean?) -> Unit, failCallback: (Int, String?) -> Unit
    ) {
        val multiModebean = MultiModeActivatorBean()
        multiModebean.devId = deviceBean.devId
        multiModebean.ssid = ssid
        multiModebean.pwd = pwd
        multiModebean.timeout = timeout
        TuyaHomeSdk.getActivator().newMultiModeActivator().startWifiEnable(multiModebean,
            object : IMultiModeActivatorListener {
                override fun onFailure(p0: Int, p1: String?, p2: Any?) {
                    failCallback(p0, p1)
                }

                override fun onSuccess(deviceBean: DeviceBean?) {
                    successCallback(deviceBean)
                }
            })
    }

    /**
     * Only the BLE channel counts here; other channels do not make the device count as online.
     */
    fun isDeviceOnline(deviceBean: DeviceBean): Boolean {
        return deviceBean.getCommunicationOnline(CommunicationEnum.BLE)
    }

    fun startActivator(
        deviceBean: DeviceBean?, ssid: String, pwd: String, timeout: Long,
        successCallback: (DeviceBean?) -> Unit, failCallback: (Int, String?) -> Unit
    ) {
        // A null device fails at once with code -1 and no BLE work is started.
        if (deviceBean == null) {
            failCallback(-1, "DeviceBean is Null")
            return
        }
        if (isDeviceOnline(deviceBean)) {
            realStartActivator(deviceBean, ssid, pwd, timeout, successCallback, failCallback)
        } else {
            val devId = deviceBean.devId
            // The connection is requested before the check starts, so the check has something to
            // wait for.
            connectBleDevice(devId)
            deviceOnlineCheck = DeviceOnlineCheck()
            deviceOnlineCheck?.checkoutOnline(TIMEOUT, deviceBean, object :
                DeviceOnlineCheck.OnlineCheckCallback {
                override fun onResult(online: Boolean) {
                    if (online) {
                        realStartActivator(deviceBean, ssid, pwd, timeout, successCallback, failCallback)
                    }else{
                        // On timeout, the BLE connection this method opened is dropped before
                        // failure code -1 is reported.
                        disconnectBleDevice(devId)
                        failCallback(-1,"DeviceBean is offline timeout")
                    }
                }
            })
        }
    }
    /**
     * Destroys the pending online check and disconnects the given device's BLE connection.
     */
    fun stopActivator(deviceBean: DeviceBean?) {
        deviceOnlineCheck?.destroy()
        // A disconnect is requested even when the device was already online and no connection was
        // opened here.
        deviceBean?.devId?.let { disconnectBleDevice(it) }
    }

}
