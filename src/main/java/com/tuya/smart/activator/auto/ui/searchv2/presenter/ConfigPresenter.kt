/*
 * Drives the device-configuration half of the search screen, starting each kind of pairing and
 * turning its outcome into success or error lists that the host presenter shows on a completion
 * page. Pairing runs either inside the model, whose progress arrives through handleMessage as a
 * message code plus a Result carrying a DeviceScanConfigBean, or in separate activities, whose
 * outcome comes back through onActivityResult keyed by request code. Both paths write into the
 * device map and the success, error and bound-sub-device collections taken from the host, so the
 * host sees every update. Wi-Fi credentials and the selected gateway are kept here between calls,
 * so a later restart reuses them.
 */
package com.tuya.smart.activator.auto.ui.searchv2.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Message
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.auto.ui.R
import com.tuya.smart.activator.auto.ui.auto.activity.FreeScanDeviceBindActivity
import com.tuya.smart.activator.auto.ui.auto.activity.LightningDeviceBindActivity
import com.tuya.smart.activator.auto.ui.mesh.activity.AddMeshDialogActivity
import com.tuya.smart.activator.auto.ui.mesh.activity.AddMeshGwDialogActivity
import com.tuya.smart.activator.auto.ui.searchv2.Contract
import com.tuya.smart.activator.auto.ui.searchv2.SearchConfigModel
import com.tuya.smart.activator.auto.ui.searchv2.blewifi.SearchBleWifiConfigActivity
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.ui.kit.bean.BleWifiOrAPErrorCode
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.extension.startActivityForResultWithAnim
import com.tuya.smart.activator.ui.kit.utils.BindDeviceManager
import com.tuya.smart.activator.ui.kit.utils.NetUtil
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuyasmart.stencil.h.o

class ConfigPresenter constructor(mContext: Context, mView: Contract.View, mHost: Contract.HostPresenter)
    : Contract.SubPresenter(mContext, mView, mHost), Contract.ConfigPresenter {

    /**
     * Model and collections are taken from the host at construction; later writes here go into the
     * host's state, which openCompletePage and the scan page then read.
     */
    private val mModel: SearchConfigModel = mHost.mModel
    private val mDevMap = mHost.mDevMap
    private val mConfigSuccessDevices = mHost.mConfigSuccessDevices
    private val mConfigErrorDevices = mHost.mConfigErrorDevices
    private val mBindSubDevices = mHost.mBindSubDevices
    /**
     * Read once in init from a boolean resource; while false, startEZConfig and startFreePwdConfig
     * return at once and startWifiConfig skips the model's Wi-Fi step.
     */
    private var isAutoScanSupportWifiEzMode = false
    private var mSSID: String? = null
    private var mPASS: String? = null
    private var mSelectedGateway: String? = null
    /**
     * Set only once the user has picked a gateway from the chooser; handleMessage code 33 uses it
     * to decide whether to show the sub-device over-limit notice.
     */
    private var hasManualChooseGateway: Boolean = false

    init {
        val gwList = mModel.getAllGateWays()
        // With zero or one gateway there is nothing to choose, so the chooser is hidden;
        // startGatewaySubDeviceConfig picks the single gateway itself.
        if (gwList.isEmpty() || gwList.size == 1) {
            mView.hideChooseGateway()
        }
        isAutoScanSupportWifiEzMode = mContext.resources.getBoolean(R.bool.is_config_activator_ez)
    }

    private fun addBindSubDevice(deviceScanConfigBean: DeviceScanConfigBean) {
        // Only beans of deviceType 8 that carry a DeviceBean are recorded; every other type is
        // ignored without error.
        if (deviceScanConfigBean.deviceType == 8 && deviceScanConfigBean.deviceBean != null) {
            mBindSubDevices.add(deviceScanConfigBean.deviceBean.devId)
        }
    }

    private fun onAlreadyBind(deviceScanConfigBean: DeviceScanConfigBean) {
        onOperateScanAndConfigResult(deviceScanConfigBean)
    }

    private fun onConfigEZSuccess(deviceScanConfigBean: DeviceScanConfigBean) {
        onOperateScanAndConfigResult(deviceScanConfigBean)
        updateWifiInformation()
    }

    private fun onConfigFreePwdDeviceSuccess(deviceScanConfigBean: DeviceScanConfigBean) {
        onOperateScanAndConfigResult(deviceScanConfigBean)
    }

    private fun onConfigGwRouterSubDeviceSuccess(deviceScanConfigBean: DeviceScanConfigBean) {
        onOperateScanAndConfigResult(deviceScanConfigBean)
        addBindSubDevice(deviceScanConfigBean)
    }

    private fun onConfigGwSubDeviceSuccess(deviceScanConfigBean: DeviceScanConfigBean) {
        onOperateScanAndConfigResult(deviceScanConfigBean)
        addBindSubDevice(deviceScanConfigBean)
    }

    /**
     * Every model-reported outcome funnels here, keyed by deviceConfigId, so the scan list updates
     * the entry for that device.
     */
    private fun onOperateScanAndConfigResult(deviceScanConfigBean: DeviceScanConfigBean) {
        mHost.addDevToMap(deviceScanConfigBean.deviceConfigId, deviceScanConfigBean)
    }

    /**
     * Request code 4101 is shared by startBleConfig, startBleCat1Config and startBleWifiConfig, so
     * all three results land here. A non-empty device id wins over any error code; a null Intent
     * does nothing.
     */
    private fun onResultBleConfig(data: Intent?) {
        if (data != null) {
            val devId = data.getStringExtra("key_deviceId")
            val devName = data.getStringExtra("key_deviceName")
            val errorCode = data.getStringExtra("key_error_code")
            val errorMsg = data.getStringExtra("key_error_msg")
            val errorDevId = data.getStringExtra("key_error_devId")
            val errorIconUrl = data.getStringExtra("key_error_iconUrl")
            val errorName = data.getStringExtra("key_error_name")
            if (!TextUtils.isEmpty(devId)) {
                var deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
                // When the SDK cache has no bean for the id, a placeholder holding only the
                // returned id and name is listed instead.
                if (deviceBean == null) {
                    deviceBean = DeviceBean()
                    deviceBean.devId = devId
                    deviceBean.name = devName
                }
                mConfigSuccessDevices.clear()
                mConfigSuccessDevices.add(deviceBean)
            } else if (TextUtils.equals(errorCode, "DEVICE_ALREADY_BIND") || TextUtils.equals(errorCode, "GUEST_NOT_SUPPORT_STRONG_BIND")) {
                val bean = TyDeviceActiveLimitBean()
                bean.setErrorCode(errorCode)
                bean.setErrorMsg(errorMsg)
                bean.setId(errorDevId)
                bean.setIconUrl(errorIconUrl)
                bean.setName(errorName)
                mConfigErrorDevices.clear()
                mConfigErrorDevices.add(bean)
            } else {
                mView.showConfigFailDialog(2)
                return
            }
            mHost.openCompletePage(2)
        }
    }

    private fun onResultGatewayChoose(data: Intent?) {
        if (data != null) {
            val chooseGw = data.getStringExtra("selectedGatewayId")
            val chooseGwName = data.getStringExtra("selectedGatewayName")
            // An empty id, for instance when the chooser was cancelled, leaves the current
            // selection untouched.
            if (!TextUtils.isEmpty(chooseGw)) {
                // Sub-device pairing restarts only when a different gateway is picked; choosing
                // the same one again merely keeps it selected.
                if (chooseGw != mSelectedGateway) {
                    mSelectedGateway = chooseGw
                    startGatewaySubDeviceConfig()
                } else {
                    mSelectedGateway = chooseGw
                }
                if (chooseGwName != null && chooseGwName.isNotEmpty()) {
                    mView.showSelectedGateway(chooseGwName)
                }
                hasManualChooseGateway = true
            }
        }
    }

    /**
     * A missing "config_status" extra counts as failure. A null devList or failureList leaves that
     * collection holding its previous contents rather than clearing it.
     */
    private fun onResultGatewayConfig(data: Intent?) {
        if (data != null) {
            val status = data.getBooleanExtra("config_status", false)
            if (status) {
                BindDeviceManager.getInstance().devList?.let {
                    mConfigSuccessDevices.clear()
                    mConfigSuccessDevices.addAll(it)
                }
                BindDeviceManager.getInstance().failureList?.let {
                    mConfigErrorDevices.clear()
                    mConfigErrorDevices.addAll(it)
                }
                mHost.openCompletePage(3)
            } else {
                mView.showConfigFailDialog(3)
            }
        }
    }

    /**
     * Same handling as onResultGatewayConfig, but reported to the host and view with type 9
     * instead of 3.
     */
    private fun onResultLightningConfig(data: Intent?) {
        if (data != null) {
            val status = data.getBooleanExtra("config_status", false)
            if (status) {
                BindDeviceManager.getInstance().devList?.let {
                    mConfigSuccessDevices.clear()
                    mConfigSuccessDevices.addAll(it)
                }
                BindDeviceManager.getInstance().failureList?.let {
                    mConfigErrorDevices.clear()
                    mConfigErrorDevices.addAll(it)
                }
                mHost.openCompletePage(9)
            } else {
                mView.showConfigFailDialog(9)
            }
        }
    }

    private fun onResultMeshGatewayConfig(data: Intent?, resultCode: Int) {
        if (data != null) {
            val devId = data.getStringExtra("devId")
            val configId = data.getStringExtra("config_id")
            // Without a config id nothing is reported at all, not even the fail dialog.
            if (!(configId == null) && configId.isNotEmpty()) {
                // Success needs both RESULT_OK and a non-empty devId; a cancelled dialog or a
                // missing id takes the failure branch.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(devId)) {
                    var deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
                    if (deviceBean == null) {
                        deviceBean = DeviceBean()
                        deviceBean.devId = devId
                        deviceBean.name = ""
                    }
                    mConfigSuccessDevices.clear()
                    mConfigSuccessDevices.add(deviceBean)
                    // The completion page opens before the map status is set; if the id is no
                    // longer in the map the method returns and only the status write is skipped.
                    mHost.openCompletePage(4)
                    val deviceScanConfigBean = mDevMap[configId] ?: return
                    deviceScanConfigBean.configStatus = 4099
                } else {
                    mView.showConfigFailDialog(4)
                    val deviceScanConfigBean = mDevMap[configId] ?: return
                    deviceScanConfigBean.configStatus = 4098
                }
            }
        }
    }

    /**
     * A null parse result leaves everything unchanged, and so does an Intent with no config id,
     * apart from replacing the success list.
     */
    private fun onResultSubMesh(data: Intent?) {
        if (data != null) {
            val successDevList = JSON.parseArray(data.getStringExtra("success_data"), String::class.java)
            val configId = data.getStringExtra("config_id")
            val extraData = data.getStringExtra("config_data")
            if (null != successDevList) {
                mHost.mConfigSuccessDevices.clear()
                // Duplicates are removed before lookup: ["a","a","b"] gives {a,b}, and if "b" is
                // missing from the SDK cache only "a" is listed.
                val devIds = HashSet(successDevList)
                for (devId in devIds) {
                    val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
                    if (deviceBean != null) {
                        mHost.mConfigSuccessDevices.add(deviceBean)
                    }
                }
                if (configId != null && configId.isNotEmpty()) {
                    mHost.mDevMap[configId]?.extra = extraData
                    // The emptiness test uses the parsed list rather than the filtered beans, so
                    // ids absent from the cache still open the completion page.
                    if (successDevList.size == 0) {
                        //筛选出来的设备为空，认为配网失败。
                        mHost.mDevMap[configId]?.configStatus = 4098
                    } else {
                        mHost.openCompletePage(5)
                    }
                }
            }
        }
    }

    /**
     * New credentials restart EZ pairing: the old run is stopped first, then restarted with the
     * new SSID; a null SSID leaves it stopped even though the view is told Wi-Fi is configured.
     */
    private fun onResultWifiChoose(data: Intent?) {
        if (data != null) {
            mSSID = data.getStringExtra("ssid")
            mPASS = data.getStringExtra("password")
            mView.updateWifiConfig(true)
            mModel.stopConfigEZDevice()
            mSSID?.let { mModel.startConfigEZDevice(it, mPASS) }
        }
    }

    private fun updateWifiInformation() {
        // Both values must be non-empty; the key is "TY_WIFI_PASSWD" plus the SSID, e.g. SSID
        // "Home" gives "TY_WIFI_PASSWDHome", the same key startEZConfig passes to o.d.
        if (!TextUtils.isEmpty(mPASS) && !TextUtils.isEmpty(mSSID)) {
            o.g("TY_WIFI_PASSWD" + mSSID, mPASS)
        }
    }

    override fun chooseGateway() {
        // With nothing selected yet the chooser is opened with an empty id.
        mHost.openGatewayChoosePage(mSelectedGateway ?: "")
    }

    /**
     * Always returns true; message codes not listed below are ignored.
     */
    override fun handleMessage(msg: Message): Boolean {
        val result = msg.obj as Result
        when (msg.what) {
            9 -> {
                val scanConfigBean = result.obj as? DeviceScanConfigBean
                if (scanConfigBean != null) {
                    onAlreadyBind(scanConfigBean)
                }
            }
            16 -> {
                //ez配网完成
                val scanConfigBean = result.obj as? DeviceScanConfigBean
                if (scanConfigBean != null) {
                    onConfigEZSuccess(scanConfigBean)
                }
            }
            48 -> {
                //免密配网完成
                val scanConfigBean = result.obj as? DeviceScanConfigBean
                if (scanConfigBean != null) {
                    onConfigFreePwdDeviceSuccess(scanConfigBean)
                }
            }
            64 -> {
                //网关配网完成
                val scanConfigBean = result.obj as? DeviceScanConfigBean
                if (scanConfigBean != null) {
                    onConfigGwRouterSubDeviceSuccess(scanConfigBean)
                }
            }
            32 -> {
                //网关子设备配网完成
                val scanConfigBean = result.obj as? DeviceScanConfigBean
                if (scanConfigBean != null) {
                    onConfigGwSubDeviceSuccess(scanConfigBean)
                }
            }
            33 -> {
                //网关子设备数量超限制 更新错误信息到扫描页
                if (result != null) {
                    val errorCode = result.errorCode
                    if (errorCode != null && errorCode.isNotEmpty()) {
                        // Only an error code equal to SUB_DEV_OVER_LIMIT's value is acted on, and
                        // only after a manual gateway choice; for an auto-picked gateway the limit
                        // is not shown.
                        val errorCodeInt = Integer.parseInt(errorCode)
                        if (errorCodeInt == BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.errorCode) {
                            // 手动选择的网关
                            if (hasManualChooseGateway) {
                                mView.showGwSubOverLimit(BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.desc)
                            }

                        }

                    }
                }
            }
        }
        return true
    }

    /**
     * Request codes not listed, as well as result codes for every case except 4103, are ignored
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            4100 -> {
                onResultWifiChoose(data)
            }
            4106 -> {
                onResultGatewayChoose(data)
            }
            4102 -> {
                onResultGatewayConfig(data)
            }
            4101 -> {
                onResultBleConfig(data)
            }
            4103 -> {
                onResultMeshGatewayConfig(data, resultCode)
            }
            4104 -> {
                onResultSubMesh(data)
            }
            2050 -> {
                onResultLightningConfig(data)
            }
        }
    }

    override fun startBleCat1Config(bean: DeviceScanConfigBean) {
        // mContext must be an Activity here, since the result has to come back through
        // onActivityResult with code 4101; this call differs from startBleWifiConfig only in
        // passing false.
        SearchBleWifiConfigActivity.actionStart(mContext as Activity, 4101, bean.deviceConfigId, bean, false)
    }

    override fun startBleConfig(bean: DeviceScanConfigBean) {
        // The bean goes over as a JSON string; the result returns under 4101 to onResultBleConfig.
        val intent = Intent(mContext, FreeScanDeviceBindActivity::class.java)
        intent.putExtra("configBean", JSON.toJSONString(bean))
        mContext.startActivityForResultWithAnim(intent, 4101)
    }

    override fun startBleWifiConfig(bean: DeviceScanConfigBean) {
        SearchBleWifiConfigActivity.actionStart(mContext as Activity, 4101, bean.deviceConfigId, bean, true)
    }

    override fun startEZConfig() {
        if (!isAutoScanSupportWifiEzMode) return

        // EZ pairing starts only on a connected, enabled Wi-Fi and only when o.d returns a
        // non-empty value for the SSID-based key; otherwise nothing starts and the user must pick
        // Wi-Fi, which is handled in onResultWifiChoose.
        if (NetUtil.isWifiConnected(mContext) && !NetUtil.isWifiDisabled(mContext)) {
            mSSID = Wifi.currentSsid
            mPASS = o.d("TY_WIFI_PASSWD" + mSSID)
            if (!TextUtils.isEmpty(mPASS)) {
                mSSID?.let { mModel.startConfigEZDevice(it, mPASS) }
            }
        }
    }

    override fun startFreePwdConfig() {
        if (!isAutoScanSupportWifiEzMode) return

        mModel.startConfigFreePWDDevice()
    }

    override fun startGatewayConfig(bean: DeviceScanConfigBean) {
        // Same launch as startBleConfig, but code 4102 routes the result to onResultGatewayConfig.
        val intent = Intent(mContext, FreeScanDeviceBindActivity::class.java)
        intent.putExtra("configBean", JSON.toJSONString(bean))
        mContext.startActivityForResultWithAnim(intent, 4102)
    }

    override fun startGatewayRouterConfig() {
        mModel.startConfigGatewayRouterDevice()
    }

    override fun startGatewaySubDeviceConfig() {
        // With no selection, a gateway is picked only when exactly one exists and it is online;
        // with several, or one offline, nothing starts until the user chooses.
        if (TextUtils.isEmpty(mSelectedGateway)) {
            val gwList = mModel.getAllGateWays()
            if (gwList.size == 1) {
                val isOnline = gwList[0].isOnline
                if (isOnline) {
                    val selectedGwId = gwList[0].devId
                    // The running sub-device search is stopped before it is started again for the
                    // chosen gateway.
                    mModel.stopConfigGWSubDevice()
                    mModel.startConfigGWSubDevice(selectedGwId)
                    mSelectedGateway = selectedGwId
                }
            }
        } else {
            mModel.stopConfigGWSubDevice()
            mSelectedGateway?.let { mModel.startConfigGWSubDevice(it) }
        }
    }

    override fun startLightningConfig(bean: DeviceScanConfigBean) {
        val list: ArrayList<DeviceScanConfigBean> = ArrayList()
        list.add(bean)
        LightningDeviceBindActivity.openLightningBindAction(mContext, list)
    }

    override fun startMeshGatewayConfig(bean: DeviceScanConfigBean) {
        // Only bean.data is serialized; the result returns under 4103 with config_id carrying
        // deviceConfigId, which onResultMeshGatewayConfig uses to find the map entry.
        AddMeshGwDialogActivity.gotoAddMeshGwDeviceActivity(mContext, JSON.toJSONString(bean.data), bean.deviceConfigId, 4103)
    }

    override fun startSubMeshConfig(bean: DeviceScanConfigBean, meshType: String) {
        // Result returns under 4104 to onResultSubMesh, which matches config_id against the device
        // map.
        AddMeshDialogActivity.gotoAddMeshDeviceActivity(mContext, JSON.toJSONString(bean.data), 0, bean.deviceConfigId, 4104, meshType)
    }

    /**
     * Gateway-router pairing starts regardless of the resource flag; only the model's Wi-Fi step
     * depends on it.
     */
    override fun startWifiConfig() {
        if (isAutoScanSupportWifiEzMode) {
            mModel.startWifiConfig()
        }

        mModel.startConfigGatewayRouterDevice()
    }

    override fun stopAllConfig() {
        mModel.stopAllConfig()
    }

}
