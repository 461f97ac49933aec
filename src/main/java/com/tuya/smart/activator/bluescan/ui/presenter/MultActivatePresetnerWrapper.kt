/*
 * Groups the presenters for several activation paths behind one object built from a Context and
 * the view callback. Each presenter is created lazily on first access, and each gets the same
 * context and view. Device discovery, activation and scan start are all forwarded to the Bluetooth
 * presenter.
 */
package com.tuya.smart.activator.bluescan.ui.presenter

import android.content.Context
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData
import com.tuya.smart.activator.bluescan.ui.viewcallback.IBlueScanDeviceView

/**
 * 聚合 多种 配网方式 presenter
 */
class MultActivatePresetnerWrapper constructor(
        private val mContext: Context,
        private val mView: IBlueScanDeviceView
) {

    private var zigbeeGatewaySupportPlugPlay: Boolean = false

    /**
     * 蓝牙扫描设备添加presenter
     */
    private val mBlueScanDevicePresenter: BlueScanDevicePresenter by lazy {
        // This presenter is built on the first forwarded call, so constructing the wrapper does
        // not create it.
        BlueScanDevicePresenter(mContext, mView)
    }

    /**
     * 闪电扫描设备添加presenter
     */
    private val mLightningScanDevicePresenter: LightningScanDevicePresenter by lazy {
        LightningScanDevicePresenter(mContext, mView)
    }

    /**
     * zigbee 子设备添加presenter
     */
    private val mZigbeeSubDeviceActivatePresenter: NormalZigbeeSubDeviceActivatePresenter by lazy {
        NormalZigbeeSubDeviceActivatePresenter(mContext, mView)
    }

    /**
     * 发现设备
     */
    fun deviceFound(data: TyDiscoverDeviceData) {
        mBlueScanDevicePresenter.deviceFound(data)
    }

    /**
     * 添加设备
     */
    fun startActivate(data: TyDiscoverDeviceData) {
        mBlueScanDevicePresenter.startActivate(data)
    }

    fun startBlueScan() {
        mBlueScanDevicePresenter.startBlueScan()
    }
}
