/*
 * Runs activation of Zigbee sub-devices through a gateway and maps the results back onto the
 * view's device list. setGatewayId must be called first, because without a gateway id
 * realStartActivate returns early and getZigbeeSubDeviceList is empty, so no row is touched.
 * startAllActivate collects eligible ZIGBEE_SUB rows and tells the view they are starting. It then
 * opens a SUB-mode session on the gateway with this object as listener and sends each collected
 * row through changeZigBeeSubToOldModel. The listener callbacks find rows by uuid and report
 * success or failure to the view and BindDeviceManager. The session manager is kept so
 * stopActivate can end it.
 */
package com.tuya.smart.activator.bluescan.ui.presenter

import android.content.Context
import android.text.TextUtils
import com.tuya.smart.activator.bluescan.api.TyDeviceBlueActiveTypeEnum
import com.tuya.smart.activator.bluescan.api.bean.TyDeviceStateEnum
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData
import com.tuya.smart.activator.bluescan.ui.R
import com.tuya.smart.activator.bluescan.ui.viewcallback.IBlueScanDeviceView
import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.TyDeviceActivator
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener
import com.tuya.smart.activator.ui.kit.bean.BleWifiOrAPErrorCode
import com.tuya.smart.activator.ui.kit.utils.BindDeviceManager
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.MultiModeActivatorBean
import com.tuya.smart.utils.StringUtils

/**
 * Zigbee子设备接入实现
 */
class NormalZigbeeSubDeviceActivatePresenter constructor(private val mContext: Context, private val mView: IBlueScanDeviceView) : ITyDeviceActiveListener {


    companion object {
        private const val TAG = "NormalZigbeeSubDeviceAc"

        /**
         * 添加超时
         */
        private const val ACTIVATE_DEVICE_TIME_OUT = 2 * 60L
    }

    /**
     * 当前GatewayId
     */
    private var gatewayId: String? = null

    /**
     * 配网管理者
     */
    private var mITyActiveManager: ITyActiveManager? = null

    /**
     * 网关子设备达到限制错误刮提示
     */
    private var zigbeeGatewayError: String? = null

    /**
     * 网关接入失败提示
     */
    private val connectError: String = mContext.getString(R.string.ty_activator_add_device_failure)

    /**
     * Stores the gateway id that gates activation and the list lookups. It also formats the limit
     * tip with gatewayName; this is the only place zigbeeGatewayError is set, and onActiveError
     * reads it with !!.
     */
    fun setGatewayId(gatewayId: String, gatewayName: String) {
        this.gatewayId = gatewayId
        this.zigbeeGatewayError = StringUtils.format(mContext, R.string.ty_activator_zigbeesub_limit_tip, gatewayName)
    }

    override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
        L.d(TAG, "onActiveError: ${errorBean.errCode}")


        /**
         * 重置错误提示语
         */
        var errorMsgTip = if (errorBean.errCode == BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.errorCode)
            // The gateway-limit tip is used only when the code equals SUB_DEV_OVER_LIMIT; any
            // other code gets the generic failure text.
            zigbeeGatewayError!! else connectError

        // The error bean is not matched to a device, so every Zigbee sub-device in the list that
        // is not already complete is marked failed with the same tip.
        for (item in getZigbeeSubDeviceList()) {
            if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == item.localDeviceType
                    && item.deviceState != TyDeviceStateEnum.DEVICE_COMPLETE_STATE) {
                mView.activateFailure(item.positionInList, errorMsgTip)
            }
        }

    }

    override fun onActiveLimited(tyDeviceActiveLimitBean: TyDeviceActiveLimitBean) {
        L.d(TAG, "onActiveLimited: ${tyDeviceActiveLimitBean.errorCode}")
        // The limit is reported to BindDeviceManager before any row is updated, even when no row
        // matches.
        BindDeviceManager.getInstance().configDevFailure(tyDeviceActiveLimitBean)
        var uuid = tyDeviceActiveLimitBean.uuid
        for (item in getZigbeeSubDeviceList()) {
            // Rows with an empty uuid are skipped. The first row whose uuid equals the bean's uuid
            // is marked failed and the next button is shown, then the loop stops, so any later
            // duplicate is left as it is.
            if (!TextUtils.isEmpty(item.uuid)) {
                if (item.uuid != uuid) continue
                mView.activateFailure(item.positionInList, connectError)
                mView.showNextBtn()
                break
            }
        }
    }


    override fun onActiveSuccess(deviceBean: DeviceBean) {
        L.d(TAG, "onActiveSuccess: ${deviceBean.name}")

        // The value -1 means no listed Zigbee row has a uuid equal to the device's nodeId.
        var position = -1
        for (item in getZigbeeSubDeviceList()) {
            if (item.uuid != deviceBean.nodeId) continue
            position = item.positionInList
            break
        }

        /**
         * 设备没有扫描到，直接添加到列表
         */
        if (position == -1) {
            // When no row matched, a completed row is added through isFindDevice, and
            // activateSuccess below still receives -1.
            addNewDevice(deviceBean)
        }

        BindDeviceManager.getInstance().configDevSuccess(deviceBean)
        mView.activateSuccess(position)
    }

    private fun addNewDevice(deviceBean: DeviceBean) {
        // The new row has no scan bean, only a name and icon. It is set to the complete state,
        // which onActiveError leaves out when marking failures.
        val discoverDeviceData = TyDiscoverDeviceData(null as ScanDeviceBean?, deviceBean.name, deviceBean.iconUrl)
        discoverDeviceData.deviceState = TyDeviceStateEnum.DEVICE_COMPLETE_STATE

        // 更新列表
        mView.isFindDevice(discoverDeviceData)
    }

    fun stopActivate() {
        // The method returns without effect when no session has been started yet.
        if (mITyActiveManager == null) return
        mITyActiveManager?.stopActive()
    }

    override fun onFind(devId: String) {

    }

    override fun onBind(devId: String) {

    }

    fun startAllActivate() {
        realStartActivate()
    }

    private fun createMulitModeBean(itemData: TyDiscoverDeviceData): MultiModeActivatorBean {
        val multiActivatorBean = MultiModeActivatorBean()
        multiActivatorBean.uuid = itemData.uuid
        multiActivatorBean.address = itemData.address
        multiActivatorBean.deviceType = itemData.deviceType
        // Each bean gets a timeout of 10 * 1000 = 10000. This is separate from the session's
        // ACTIVATE_DEVICE_TIME_OUT.
        multiActivatorBean.timeout = 10 * 1000L
        return multiActivatorBean
    }


    /**
     * 获得所有zigbee子设备
     */
    private fun getZigbeeSubDeviceList(): List<TyDiscoverDeviceData> {
        val someDevices = mutableListOf<TyDiscoverDeviceData>()

        // With no gateway the list is empty, so every callback that scans it changes no rows.
        if (TextUtils.isEmpty(gatewayId)) return someDevices

        mView.getAllData().forEach {
            if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == it.localDeviceType) {
                someDevices.add(it)
            }
        }
        return someDevices
    }

    private fun realStartActivate() {
        // The method returns before the view is told anything, so no row changes state without a
        // gateway.
        if (TextUtils.isEmpty(gatewayId)) return

        val startActivateDevice = mutableListOf<TyDiscoverDeviceData>()
        // A ZIGBEE_SUB row qualifies in the add or retry state, or when isActivatable() returns
        // true. Rows of other local types are never collected.
        mView.getAllData().forEach {

            // 可以正常添加的Zigbee子设备
            if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == it.localDeviceType && (it?.deviceState == TyDeviceStateEnum.DEVICE_ADD_STATE
                            || it?.deviceState == TyDeviceStateEnum.DEVICE_RETRY_STATE
                            || it!!.isActivatable())
            ) {
                startActivateDevice.add(it)
            }

        }

        // 更新界面情况
        mView.startDeviceActivate(startActivateDevice)

        // 创建活动session
        val activeModel = TyDeviceActiveModeEnum.SUB
        // The builder sets SUB mode, the timeout, the current gateway id and this presenter as
        // listener, so every session callback comes back to the methods above.
        val builder = TyDeviceActiveBuilder()
                .setActiveModel(activeModel).setTimeOut(ACTIVATE_DEVICE_TIME_OUT)
                .setGwId(gatewayId).setListener(this)

        // Each call stops the previous manager and creates a new one, which is kept for stopActivate.
        mITyActiveManager?.stopActive()
        with(TyDeviceActivator.newTyActiveManager()) {
            mITyActiveManager = this
            startActive(builder)
        }

        // This runs after the session has started and uses the same rows, with a new multi-mode
        // activator for each row.
        setCurrentAllZigbeeSubReset(startActivateDevice)
    }


    /**
     * 重置子设备
     */
    private fun setCurrentAllZigbeeSubReset(itemDatas: List<TyDiscoverDeviceData>) {
        for (zigbeeLocalDeviceInfo in itemDatas) {
            val multiModeBean = createMulitModeBean(zigbeeLocalDeviceInfo)
            val newMultiModeActivator = TuyaHomeSdk.getActivator().newMultiModeActivator()
            // The result of each device is only logged. A failure does not stop the loop and does
            // not notify the view.
            newMultiModeActivator.changeZigBeeSubToOldModel(multiModeBean, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.d(TAG, "changeZigBeeSubToOldModel onError: ${zigbeeLocalDeviceInfo.uuid} $code $error")
                }

                override fun onSuccess() {
                    L.d(TAG, "changeZigBeeSubToOldModel onSuccess: ${zigbeeLocalDeviceInfo.uuid}")
                }
            })
        }
    }
}
