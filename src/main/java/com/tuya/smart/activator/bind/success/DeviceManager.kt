/*
 * Process-wide holder for a bind result: the bound devices, the failures, two listeners and a flag
 * for closing the device list page. `setDeviceList` stores copies and pushes them to the device
 * listener, and `setDeviceResultListener` replays any stored lists to a listener registered later,
 * so either may be called first. The lists can be written to a Bundle as JSON strings and read
 * back with `onRestoreInstance`. `onDestroy` clears the result listener and both lists and resets
 * the flag, but leaves the device listener in place.
 */
package com.tuya.smart.activator.bind.success

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.bind.success.api.interfaces.IResultListener
import com.tuya.smart.activator.bind.success.interfaces.IDeviceResultListener
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.sdk.bean.DeviceBean

object DeviceManager {
    private const val SAVE_INSTANCE_DEVICE_LIST = "DeviceList"
    private const val SAVE_INSTANCE_FAILURE_LIST = "FailureList"
    /**
     * Null means no result has been stored yet; set by `setDeviceList` or `onRestoreInstance`.
     */
    private var deviceList: List<DeviceBean>? = null
    private var failureList: List<TyDeviceActiveLimitBean>? = null
    private var iResultListener: IResultListener? = null
    private var deviceResultListener: IDeviceResultListener? = null
    /**
     * Value that `onDestroy` puts back into the flag below.
     */
    private const val DEFAULT_FINISH_DEVICE_LIST = true
    private var isFinishDeviceList = DEFAULT_FINISH_DEVICE_LIST

    /**
     * 当用户点击或返回，回到面板或者首页
     * @param isPanelOpen
     */
    @JvmStatic
    fun notifyResultListener(isPanelOpen: Boolean, failDevs: List<String>) {
        // Does nothing when no result listener is registered.
        iResultListener?.finishAndBackActivity(isPanelOpen, failDevs)
    }

    /**
     * 销毁类
     */
    @JvmStatic
    fun onDestroy() {
        iResultListener = null
        deviceList = null
        failureList = null
        isFinishDeviceList = DEFAULT_FINISH_DEVICE_LIST
    }

    @JvmStatic
    fun onSaveInstanceState(outState: Bundle) {
        // Each list is written only when it has been set, so its key may be missing from the
        // bundle.
        if (deviceList != null) {
            outState.run {
                putString(SAVE_INSTANCE_DEVICE_LIST, JSON.toJSONString(deviceList))
            }
        }
        if (failureList != null) {
            outState.run {
                putString(SAVE_INSTANCE_FAILURE_LIST, JSON.toJSONString(failureList))
            }
        }
    }

    @JvmStatic
    fun setCloseDeviceListPage(finish: Boolean) {
        isFinishDeviceList = finish
    }

    @JvmStatic
    fun setDeviceList(deviceList: List<DeviceBean>, failureList: List<TyDeviceActiveLimitBean>) {
        // Copying into new lists means later changes to the caller's lists do not alter what is
        // stored or replayed; the beans inside are shared, not copied.
        val newDeviceList = mutableListOf<DeviceBean>()
        newDeviceList.addAll(deviceList)
        val newFailureList = mutableListOf<TyDeviceActiveLimitBean>()
        newFailureList.addAll(failureList)
        this.deviceList = newDeviceList
        this.failureList = newFailureList
        // A listener already registered gets the lists at once; with none, they wait for
        // `setDeviceResultListener`.
        deviceResultListener?.run {
            onDeviceList(newDeviceList, newFailureList)
        }
    }

    @JvmStatic
    fun setDeviceResultListener(deviceResultListener: IDeviceResultListener?) {
        this.deviceResultListener = deviceResultListener
        // Replay happens only when both lists are set, for example a listener registered after
        // `setDeviceList` receives the same two lists straight away.
        if (deviceList != null && failureList != null) {
            // The non-null assertions rest on the check just above, made on the same fields.
            deviceResultListener?.run { onDeviceList(deviceList!!, failureList!!) }
        }
    }

    /**
     * 设置结果页面监听器
     */
    @JvmStatic
    fun setResultListener(iResultListener: IResultListener?) {
        this.iResultListener = iResultListener
    }

    fun isFinishDeviceList(): Boolean = isFinishDeviceList
    fun onRestoreInstance(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            // With a bundle given, both fields are overwritten from it, including for a key that
            // was never saved.
            deviceList = JSON.parseArray(getString(SAVE_INSTANCE_DEVICE_LIST), DeviceBean::class.java)
            failureList = JSON.parseArray(getString(SAVE_INSTANCE_FAILURE_LIST), TyDeviceActiveLimitBean::class.java)
        }
    }

    /**
     * Writes the same flag as `setCloseDeviceListPage`.
     */
    fun setFinishDeviceList(isFinishDeviceList: Boolean) {
        this.isFinishDeviceList = isFinishDeviceList
    }
}
