/*
 * Coordinates device discovery and setup for a search screen. It is the host that five
 * sub-presenters receive as `this`, and they share its device map, its success and error lists and
 * its bound sub-device list. A found device enters through addDevToMap, which keeps one entry per
 * id. A first sighting gets a non-overlapping screen rectangle, computed on a single background
 * thread, and the view is notified on the UI thread. startSearch restarts every scan and config on
 * that thread and arms a Wi-Fi tip timer and a scan timeout timer, both of which act only while
 * nothing has been found. finishSearch opens the list page or the setup path for the single
 * device's type, then stops all scanning and config.
 */
package com.tuya.smart.activator.auto.ui.searchv2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.Message
import com.tuya.smart.activator.auto.ui.searchv2.presenter.ConfigPresenter
import com.tuya.smart.activator.auto.ui.searchv2.presenter.DeviceOperatePresenter
import com.tuya.smart.activator.auto.ui.searchv2.presenter.PermissionPresenter
import com.tuya.smart.activator.auto.ui.searchv2.presenter.RoutePresenter
import com.tuya.smart.activator.auto.ui.searchv2.presenter.ScanPresenter
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.extension.dp2px
import com.tuya.smart.activator.ui.kit.extension.getScreenWidth
import com.tuya.smart.activator.ui.kit.utils.runOnUiThread
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuyasmart.stencil.utils.PreferencesUtil
import java.util.Random
import java.util.concurrent.Executors

class SearchConfigPresenter(val mContext: Context, val mView: Contract.View) : BasePresenter(), Contract.HostPresenter {

    /**
     * Built with the same mHandler whose pending callbacks startSearch and onDestroy clear.
     */
    override val mModel = SearchConfigModel(mContext, mHandler)
    /**
     * Keyed by device id, so repeated sightings update one entry; finishSearch opens the list page
     * when it holds more than one entry and handles a single entry directly.
     */
    override val mDevMap = hashMapOf<String, DeviceScanConfigBean>()
    override val mConfigSuccessDevices = arrayListOf<DeviceBean>()
    override val mConfigErrorDevices = arrayListOf<TyDeviceActiveLimitBean>()
    override val mBindSubDevices = arrayListOf<String>()
    private val mPermissionPresenter = PermissionPresenter(mContext, mView, this)
    private val mRouterPresenter = RoutePresenter(mContext, mView, this)
    private val mScanPresenter = ScanPresenter(mContext, mView, this)
    private val mConfigPresenter = ConfigPresenter(mContext, mView, this)
    private val mDeviceOperatePresenter = DeviceOperatePresenter(mContext, mView, this)
    private val mSingleExecutor = Executors.newSingleThreadExecutor()
    /**
     * Every placed rectangle, plus a null for each call after the cap is reached; its size is what
     * buildRect compares against MAX_DEVICE.
     */
    internal val mDevRectangles = arrayListOf<Rect?>()
    /**
     * Set by setCurrentFragmentVisible; the scan timeout dialog is shown only while this is true.
     */
    private var fragmentIsVisible: Boolean = false

    /**
     * Clears the matching list first, so the complete page sees exactly one result; if both beans
     * are null the lists are left as they were, but page type 8 still opens.
     */
    private fun addAndOpenCompletePage(bean: DeviceScanConfigBean) {
        if (bean.deviceBean != null) {
            mConfigSuccessDevices.clear()
            mConfigSuccessDevices.add(bean.deviceBean)
        } else if (bean.errorRespBean != null) {
            mConfigErrorDevices.clear()
            mConfigErrorDevices.add(bean.errorRespBean)
        }
        mRouterPresenter.openCompletePage(8)
    }

    /**
     * Picks a random top-left so the tile fits: x lies in [0, screen width minus the 60 dp tile
     * width) and y in [0, 194 dp), since 280 − 86 = 194. For example, at 3 px per dp on a 1080 px
     * wide screen, x is below 900 and y is below 582.
     */
    internal fun buildRect(): Rect? {
        // The cap counts null entries too, so after 11 entries every later call returns null.
        if (mDevRectangles.size >= MAX_DEVICE) {
            return null
        }

        val x = Random().nextInt(getScreenWidth(mContext) - DEVICE_DISPLAY_WIDTH.toFloat().dp2px(mContext))
        val y = Random().nextInt((DEVICE_DISPLAY_RANGE - DEVICE_DISPLAY_HEIGHT).dp2px(mContext))
        val right = x + DEVICE_DISPLAY_WIDTH.toFloat().dp2px(mContext)
        val bottom = y + DEVICE_DISPLAY_HEIGHT.toFloat().dp2px(mContext)
        return Rect(x, y, right, bottom)
    }

    /**
     * On a hit, Rect.intersect shrinks rec to the overlap, but the only caller then discards rec
     * and builds a fresh one.
     */
    internal fun intersect(rec: Rect): Boolean {
        with(mDevRectangles.iterator()) {
            forEach {
                if (it != null && rec.intersect(it)) {
                    return true
                }
            }

            return false
        }
    }

    /**
     * Runs 90 s after startSearch and does nothing if any device was found. The dialog also needs
     * a live Activity and a visible fragment, but scanning and config stop either way.
     */
    private fun onShowTimeoutWindow() {
        if (mDevMap.isEmpty()) {
            if (mContext is Activity && !mContext.isFinishing && fragmentIsVisible) {
                mView.showScanTimeoutDialog()
            }

            mScanPresenter.stopAllScan()
            mConfigPresenter.stopAllConfig()
        }
    }

    /**
     * The saved Wi-Fi password is looked up under a key built from the prefix plus the current
     * SSID; the tip shows when nothing has been found and either the SSID is empty or no password
     * is stored for it.
     */
    private fun onShowWifiConfigTip() {
        val currentSsid = Wifi.getCurrentSsid()
        val password = PreferencesUtil.getString("TY_WIFI_PASSWD" + currentSsid)
        if (mDevMap.isEmpty() && (currentSsid == "" || password.isEmpty())) {
            mView.showConfigWifiTip()
        }
    }

    override fun addDevToMap(devId: String, bean: DeviceScanConfigBean) {
        L.e("autoscan", "addDevToMap = deviceId=${devId} name=${bean.deviceConfigName} deviceType=${bean.deviceType} realDeviceType=${bean.realDeviceType} plugplay=${bean.isSupportPlugPlay}")

        if (mDevMap.containsKey(devId)) {
            // For types 1, 6 and 9 a type 1 entry wins, and a type 9 entry only replaces a type 6 one
            if (bean.deviceType == 1 || bean.deviceType == 6 || bean.deviceType == 9) {
                // A null stored value ends the call without changing anything.
                val preBean = mDevMap.get(devId) ?: return
                if (preBean.deviceType == 1) {
                    return
                }

                if (bean.deviceType == 1) {
                    mDevMap[devId] = bean
                    return
                }

                if (preBean.deviceType == 9 && bean.deviceType == 6) {
                    return
                }

                // Past the earlier checks, only a stored 6 followed by a new 9 reaches the
                // overwrite below; for example, 9 then 9 or 6 then 6 returns here and keeps the
                // old bean.
                if (preBean.deviceType != 6 || bean.deviceType != 9) {
                    return
                }
            }

            // Duplicate ids of any type other than 1, 6 or 9 are always overwritten, and no new
            // rectangle is drawn for them.
            mDevMap[devId] = bean
        } else {
            mDevMap[devId] = bean
            // Only the first sighting of an id gets a rectangle and a view notification.
            buildAndShowRect(bean)
        }
    }

    override fun bindNewDevice(configBean: DeviceScanConfigBean) {
        mDeviceOperatePresenter.bindNewDevice(configBean)
    }

    /**
     * Runs on the single-thread executor, so rectangle building and list updates are serialized
     * with each other and with startSearch's work. The loop retries random positions until one
     * clears every placed tile, and stops early with null once the cap is reached.
     */
    override fun buildAndShowRect(configBean: DeviceScanConfigBean) {
        mSingleExecutor.execute {
            var rect = buildRect()
            while (rect != null && intersect(rect)) {
                rect = buildRect()
            }

            // The view is notified only for a real rectangle, and on the UI thread; the add below
            // runs on the executor and may happen before that callback runs.
            rect?.let {
                runOnUiThread {
                    mView.notifyFindNewDevice(it, configBean)
                }
            }

            // A null result is still added, which is why entries in the list can be null.
            mDevRectangles.add(rect)
        }
    }

    override fun chooseGateway() {
        mConfigPresenter.chooseGateway()
    }

    /**
     * More than one device opens the list page. Exactly one device is dispatched by its type; for
     * types 5 and 7, configStatus 4097 starts sub-mesh config and any other status opens the
     * result page. An empty map or an unlisted type skips straight to stopping.
     */
    override fun finishSearch() {
        if (mDevMap.size > 1) {
            openFindDevicePage()
        } else {
            mDevMap.values.firstOrNull()?.let {
                when (it.deviceType) {
                    1 ->
                        bindNewDevice(it)
                    2 ->
                        startBleConfig(it)
                    3 ->
                        startGatewayConfig(it)
                    4 ->
                        startMeshGatewayConfig(it)
                    5 ->
                        if (it.configStatus == 4097) startSubMeshConfig(it, BLUE_MESH) else
                            openSubMeshResultPage(it, BLUE_MESH)
                    7 ->
                        if (it.configStatus == 4097) startSubMeshConfig(it, SINGLE_MESH) else
                            openSubMeshResultPage(it, SINGLE_MESH)
                    6 ->
                        startBleWifiConfig(it)
                    16 -> {
                        startBleCat1Config(it)
                    }
                    8 -> addAndOpenCompletePage(it)
                    9 -> startLightningConfig(it)
                }
            }
        }

        mScanPresenter.stopAllScan()
        mConfigPresenter.stopAllConfig()

        // Runs after scanning and config have stopped, whichever branch was taken.
        mDeviceOperatePresenter.resetDeviceToggle()
    }

    /**
     * Every message goes to all four sub-presenters in this order, and true is returned whether or
     * not any of them used it.
     */
    override fun handleMessage(msg: Message): Boolean {
        mScanPresenter.handleMessage(msg)
        mRouterPresenter.handleMessage(msg)
        mConfigPresenter.handleMessage(msg)
        mDeviceOperatePresenter.handleMessage(msg)

        return true
    }

    override fun isBluetoothAvailable(): Boolean {
        return mPermissionPresenter.isBluetoothAvailable()
    }

    override fun isLocationAvailable(): Boolean {
        return mPermissionPresenter.isLocationAvailable()
    }

    override fun isWifiConnected(): Boolean {
        return mPermissionPresenter.isWifiConnected()
    }

    /**
     * The result goes to the config presenter first, then to the router.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mConfigPresenter.onActivityResult(requestCode, resultCode, data)
        mRouterPresenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Clearing the handler cancels the pending Wi-Fi tip and timeout callbacks. shutdown lets
     * already queued executor tasks finish but rejects new ones, so later startSearch or
     * addDevToMap calls would throw RejectedExecutionException.
     */
    override fun onDestroy() {
        mPermissionPresenter.onDestroy()
        mScanPresenter.onDestroy()
        mRouterPresenter.onDestroy()
        mModel.onDestroy()
        mDeviceOperatePresenter.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mSingleExecutor.shutdown()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        mPermissionPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun openAppSettingPage() {
        mRouterPresenter.openAppSettingPage()
    }

    override fun openCompletePage(type: Int) {
        mRouterPresenter.openCompletePage(type)
    }

    override fun openFindDevicePage() {
        mRouterPresenter.openFindDevicePage()
    }

    override fun openGatewayChoosePage(id: String) {
        mRouterPresenter.openGatewayChoosePage(id)
    }

    override fun openHelpWebPage(key: String) {
        mRouterPresenter.openHelpWebPage(key)
    }

    override fun openLocationSettingPage() {
        mRouterPresenter.openLocationSettingPage()
    }

    override fun openSubMeshResultPage(configBean: DeviceScanConfigBean, meshType: String) {
        mRouterPresenter.openSubMeshResultPage(configBean, meshType)
    }

    override fun openWebPage(type: Int) {
        mRouterPresenter.openWebPage(type)
    }

    override fun openWifiChoosePage() {
        mRouterPresenter.openWifiChoosePage()
    }

    override fun openWifiSettingPage() {
        mRouterPresenter.openWifiSettingPage()
    }

    override fun removeSubDevices() {
        mDeviceOperatePresenter.removeSubDevices()
    }

    override fun requestBluetoothPermission() {
        mPermissionPresenter.requestBluetoothPermission()
    }

    override fun requestLocationPermission() {
        mPermissionPresenter.requestLocationPermission()
    }

    override fun resetDevice() {
        mDeviceOperatePresenter.resetDevice()
    }

    override fun resetSmartButtonsAndSearchButton() {
        mPermissionPresenter.resetSmartButtonsAndSearchButton()
    }

    /**
     * Read only by onShowTimeoutWindow when deciding whether to show the dialog.
     */
    override fun setCurrentFragmentVisible(isVisibleToUser: Boolean) {
        fragmentIsVisible = isVisibleToUser
    }

    override fun startBleCat1Config(bean: DeviceScanConfigBean) {
        mConfigPresenter.startBleCat1Config(bean)
    }

    override fun startBleConfig(bean: DeviceScanConfigBean) {
        mConfigPresenter.startBleConfig(bean)
    }

    override fun startBleWifiConfig(bean: DeviceScanConfigBean) {
        mConfigPresenter.startBleWifiConfig(bean)
    }

    override fun startEZConfig() {
        mConfigPresenter.startEZConfig()
    }

    override fun startFreePwdConfig() {
        mConfigPresenter.startFreePwdConfig()
    }

    override fun startGatewayConfig(bean: DeviceScanConfigBean) {
        mConfigPresenter.startGatewayConfig(bean)
    }

    override fun startGatewayRouterConfig() {
        mConfigPresenter.startGatewayRouterConfig()
    }

    override fun startGatewaySubDeviceConfig() {
        mConfigPresenter.startGatewaySubDeviceConfig()
    }

    override fun startLightningConfig(bean: DeviceScanConfigBean) {
        mConfigPresenter.startLightningConfig(bean)
    }

    override fun startMeshGatewayConfig(bean: DeviceScanConfigBean) {
        mConfigPresenter.startMeshGatewayConfig(bean)
    }

    override fun startScanBlueTooth() {
        mScanPresenter.startScanBlueTooth()
    }

    override fun startScanGWDevice() {
        mScanPresenter.startScanGWDevice()
    }

    override fun startScanLightningDevice() {
        mScanPresenter.startScanLightningDevice()
    }

    /**
     * The scan and config work runs on the executor thread; the timer setup below runs immediately
     * on the calling thread.
     */
    override fun startSearch() {
        mSingleExecutor.execute {
            // The executor reuses one thread, and Looper.prepare throws if that thread already has
            // a Looper, hence the check.
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            // Stops whatever an earlier search started before restarting every scan and config.
            stopSearch()
            logDebug("startSeatch")

            mModel.resetWifiToken()
            mScanPresenter.startScanBlueTooth()
            mScanPresenter.startScanGWDevice()
            mScanPresenter.startScanLightningDevice()
            mConfigPresenter.startWifiConfig()
            mConfigPresenter.startGatewaySubDeviceConfig()

        }
        // Drops every pending callback and message on mHandler, so a repeated startSearch restarts
        // both timers from zero.
        mHandler.removeCallbacksAndMessages(null)
        // After 10 s, suggest Wi-Fi setup if nothing has turned up and Wi-Fi details are missing.
        mHandler.postDelayed({
            onShowWifiConfigTip()
        }, WIFI_TIME_OUT)

        // After 90 s with nothing found, stop everything and possibly show the timeout dialog.
        mHandler.postDelayed({
            onShowTimeoutWindow()
        }, SCAN_TIME_OUT)


    }

    override fun startSubMeshConfig(bean: DeviceScanConfigBean, type: String) {
        mConfigPresenter.startSubMeshConfig(bean, type)
    }

    override fun startWifiConfig() {
        mConfigPresenter.startWifiConfig()
    }

    override fun stopAllConfig() {
        mConfigPresenter.stopAllConfig()
    }

    override fun stopAllScan() {
        mScanPresenter.stopAllScan()
    }

    override fun stopScanBlueTooth() {
        mScanPresenter.stopScanBlueTooth()

    }

    /**
     * Leaves the handler timers armed, so the tip and timeout callbacks can still fire after this.
     */
    override fun stopSearch() {
        logDebug("stopSearch")
        mScanPresenter.stopAllScan()
        mConfigPresenter.stopAllConfig()
    }

    companion object {

        fun logDebug(msg: String) {
            L.d("SearchConfigPresenterHFW", msg)
        }

        const val KEY_DEVICE_ID = "key_deviceId"

        const val KEY_DEVICE_NAME = "key_deviceName"

        const val KEY_ERROR_CODE = "key_error_code"

        const val KEY_ERROR_MSG = "key_error_msg"

        const val KEY_ERROR_NAME = "key_error_name"

        const val KEY_ERROR_DEVID = "key_error_devId"

        const val KEY_ERROR_ICONURL = "key_error_iconUrl"


        const val SCAN_CONFIG_BEAN = "ScanConfigBean"
        const val CONFIG_ID = "config_id"
        const val CONFIG_STATUS = "config_status"
        const val UUID = "key_uuid"
        const val CONFIG_DATA = "config_data"
        const val SUCCESS_DATA = "success_data"


        /**
         * Same string as CONFIG_ID, as KEY_UUID is the same as UUID, so either name reads or
         * writes the same key.
         */
        const val MESH_CONFIG_ID = "config_id"
        const val MESH_OPERATE_TYPE = "type"
        const val MESH_DATA = "data"


        const val KEY_UUID = "key_uuid"
        const val KEY_MSG = "key_msg"

        const val DEVICE_ID = "devId"

        const val NULL = "NULL"

        const val URI = "Uri"

        /**
         * Sizes in dp that buildRect converts to pixels: the tiles are placed in a 280 dp tall
         * band, and each tile is 60 dp wide and 86 dp tall.
         */
        const val DEVICE_DISPLAY_RANGE = 280
        const val DEVICE_DISPLAY_HEIGHT = 86
        const val DEVICE_DISPLAY_WIDTH = 60
        /**
         * Compared against the size of mDevRectangles, null entries included.
         */
        const val MAX_DEVICE = 11

        //请求打开蓝牙
        const val REQUEST_OPEN_BLUETOOTH = 0x1001
        //请求打开GPS
        const val REQUEST_OPEN_GPS = 0x1002
        const val REQUEST_OPEN_CONFIG_BLE = 0x1005
        const val REQUEST_OPEN_CONFIG_GATEWAY = 0x1006
        const val REQUEST_OPEN_CONFIG_MESH_GATEWAY = 0x1007
        const val REQUEST_OPEN_CONFIG_SUB_MESH = 0x1008
        const val REQUEST_OPEN_COMPLETE_PAGE = 0x1009
        const val REQUEST_OPEN_GATEWAY_CHOOSE = 0x100A
        const val REQUEST_OPEN_APP_DETAIL = 0x1003
        const val REQUEST_OPEN_WIFI_CHOOSE = 0x1004
        const val REQUEST_PERMISSION_LOCATION = 0x1011

        /**
         * Both delays are in milliseconds: 90 s for the scan timeout and 10 s for the Wi-Fi tip.
         */
        const val SCAN_TIME_OUT = 90 * 1000L
        const val WIFI_TIME_OUT = 10 * 1000L

        const val MESH_FOUR = "mesh4"
        const val MESH_DEVICE_TYPE = "mesh_type"
        /**
         * Together with MESH_OPERATE_TYPE_SEE_RESULT below, these are the two values for the mesh
         * operate type.
         */
        const val MESH_OPERATE_TYPE_CONFIG = 0 //进行配网
        const val MESH_OPERATE_TYPE_SEE_RESULT = 1 //查看配网结果


        const val IS_NEED_WIFI = "is_need_wifi"

        const val WEB_PAGE = "tuyaweb"
        const val BLUE_MESH = "bluemesh"
        const val SINGLE_MESH = "sigmesh"
        const val FAQ = "faq"
        const val NETWORK = "network"

        const val IS_SUPPORT_PLUG_PLAY = "is_support_plugplay"

        //已经绑定过，不能重复绑定
        const val DEVICE_ALREADY_BIND = "DEVICE_ALREADY_BIND"

        //访客无法绑定强关联
        const val GUEST_NOT_SUPPORT_STRONG_BIND = "GUEST_NOT_SUPPORT_STRONG_BIND"

    }
}
