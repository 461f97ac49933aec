/*
 * Activates a list of devices one at a time and publishes progress through LiveData.
 * startActivator resets the position and the flag, and realStartActivator activates the device at
 * currentPosition through the repository. Each callback marks that bean COMPLETE or FAIL, posts a
 * result and moves on recursively. Code 207018 is the exception: it halts the chain and posts to
 * deviceNetWorkError. stopActivator clears isStart and asks the repository to stop the current
 * device, and a broadcast receiver that the caller registers and unregisters reports Bluetooth
 * on/off changes.
 */
package com.tuya.smart.activator.activation.ui.state

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorBean
import com.tuya.smart.activator.activation.ui.data.bean.ActivatorStateEnum
import com.tuya.smart.activator.activation.ui.data.respository.ActivatorRepository
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.sdk.bean.DeviceBean

class ActivatorViewModel(private val repository: ActivatorRepository) : ViewModel() {
    companion object {
        private const val DEVICE_NETWORK_ERROR = 207018
        private const val TAG = "ActivatorViewModel"
    }

    /**
     * The Triple holds the Wi-Fi name, the password and the device list exactly as passed to
     * postActivatorList.
     */
    private val _activatorList = MutableLiveData<Triple<String, String, List<ActivatorBean>>>()
    val activatorList: LiveData<Triple<String, String, List<ActivatorBean>>>
        get() = _activatorList
    /**
     * Posted once per device: null on success, or the failure code as a string.
     */
    private val _activatorResult = MutableLiveData<String>()
    val activatorResult: LiveData<String>
        get() = _activatorResult

    private val _deviceNetWorkError = MutableLiveData<Int>()
    val deviceNetWorkError: LiveData<Int>
        get() = _deviceNetWorkError

    private val _bleStateChange = MutableLiveData<Boolean>()
    val bleStateChange: LiveData<Boolean>
        get() = _bleStateChange

    /**
     * Index of the device being activated, -1 before the first start; stop does not reset it, so
     * it still points at the device that was in progress.
     */
    private var currentPosition = -1
    /**
     * Read only at the start of each step, so a stop takes effect at the next device; a callback
     * already running still updates state.
     */
    private var isStart = false
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(c: Context, intent: Intent?) {
            if (intent?.action != null && BluetoothAdapter.ACTION_STATE_CHANGED == intent.action) {
                // The default of 0 matches neither STATE_ON nor STATE_OFF, and the turning-on and
                // turning-off states are ignored too.
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                // true when Bluetooth has been switched off, false when switched on
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF)
                    _bleStateChange.postValue(state == BluetoothAdapter.STATE_OFF)
            }
        }
    }

    fun isDeviceOnline(deviceBean: DeviceBean): Boolean {
        return repository.isDeviceOnline(deviceBean)
    }

    fun postActivatorList(wifiName: String, wifiPwd: String, list: List<ActivatorBean>) {
        _activatorList.postValue(Triple(wifiName, wifiPwd, list))
    }

    /**
     * startActivator relies on the default 60000 ms activation timeout.
     */
    private fun realStartActivator(list: List<ActivatorBean>, ssid: String, pwd: String, timeout: Long = 60000) {
        if (!isStart) return
        // Once the index passes the end the chain just ends; no completion event is posted.
        if (currentPosition >= list.size) {
            return
        }
        val activatorBean = list[currentPosition]
        repository.startActivator(activatorBean.deviceBean, ssid, pwd, timeout,
            { deviceBean: DeviceBean? ->
                activatorBean.activatorState = ActivatorStateEnum.COMPLETE
                _activatorResult.postValue(null)
                L.i(TAG, "success $activatorBean position=$currentPosition")
                // Advancing the shared field before recursing makes each step pick up the next
                // bean. For example, with 3 devices a success at 2 moves to 3 and ends the chain.
                currentPosition++
                realStartActivator(list, ssid, pwd, timeout)
            },
            { code: Int, msg: String? ->
                activatorBean.activatorState = ActivatorStateEnum.FAIL
                _activatorResult.postValue(code.toString())
                L.i(TAG, "fail $msg $code position=$currentPosition")
                // 207018 halts the chain without advancing, so currentPosition stays on the failed
                // device and stopActivator targets it.
                if (DEVICE_NETWORK_ERROR == code) {
                    _deviceNetWorkError.postValue(code)
                } else {
                    // Any other failure, including the repository's -1 for a null or offline
                    // device, moves on to the next device.
                    currentPosition++
                    realStartActivator(list, ssid, pwd, timeout)
                }
            })
    }

    /**
     * Must be paired with unRegisterReceiver on the same Context; unregistering a receiver that
     * was never registered throws IllegalArgumentException.
     */
    fun registerBlueReceiver(context: Context) {
        context.registerReceiver(
            mBroadcastReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
    }

    fun startActivator(wifiName: String, wifiPwd: String, list: List<ActivatorBean>) {
        isStart = true
        // A restart begins at index 0 and activates devices already marked COMPLETE again, because
        // states are not checked.
        currentPosition = 0
        realStartActivator(list, wifiName, wifiPwd)
    }

    fun stopActivator(list: List<ActivatorBean>) {
        isStart = false
        // The bounds check covers -1 before any start and list.size after the chain has finished.
        if (currentPosition >= 0 && currentPosition < list.size) {
            repository.stopActivator(list[currentPosition].deviceBean)
        }
    }

    fun unRegisterReceiver(context: Context) {
        context.unregisterReceiver(mBroadcastReceiver)
    }
}
