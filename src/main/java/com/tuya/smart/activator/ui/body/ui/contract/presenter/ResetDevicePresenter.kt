/*
 * Turns the user's next tap on the reset-device screen into navigation to the matching pairing
 * screen. onNextClick resolves the mode code into a ConfigModeEnum and stores it in
 * mCurrentConfigModeEnum. When the EZ/AP-only or Wi-Fi retry flag is set and an SSID is known, it
 * fetches a pairing token from ResetDeviceModel behind a full-page loader and then routes through
 * jumpToConfigPageWithSsid or startBleWifiAction. Otherwise jumpToConfigPageWithoutSsid picks a
 * screen per mode. Each path that opens a screen then finishes the current one, and
 * startBleWifiAction reads the stored mode, so that field must be set first.
 */
package com.tuya.smart.activator.ui.body.ui.contract.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.body.manager.TyBlueScanManager
import com.tuya.smart.activator.ui.body.ui.activity.DeviceActivatorActivity
import com.tuya.smart.activator.ui.body.ui.activity.DeviceCameraConfigActivity
import com.tuya.smart.activator.ui.body.ui.activity.DeviceMobileScanConfigActivity
import com.tuya.smart.activator.ui.body.ui.activity.ScanGatewayActivity
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity
import com.tuya.smart.activator.ui.body.ui.activity.WifiHotspotTipActivity
import com.tuya.smart.activator.ui.body.ui.contract.ResetDeviceContract
import com.tuya.smart.activator.ui.body.ui.contract.model.ResetDeviceModel
import com.tuya.smart.activator.ui.body.util.ModuleBridge
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext
import com.tuya.smart.activator.ui.kit.extension.finishActivity
import com.tuya.smart.network.error.api.NetworkErrorHandler
import com.tuya.smart.uispecs.component.ProgressUtils
import com.tuya.smart.utils.ToastUtil
import java.io.Serializable

/**
 * Most navigation branches cast context to Activity, so an Activity context is expected here.
 */
class ResetDevicePresenter(val context: Context, val view: ResetDeviceContract.View) : ResetDeviceContract.Presenter() {
    private val mModel = ResetDeviceModel(context)
    /**
     * Set by onNextClick and read later, both inside the token callback and by startBleWifiAction
     * for the linkmode key.
     */
    private var mCurrentConfigModeEnum: ConfigModeEnum? = null

    override fun onNextClick(mode: Int, isBleWifi: Boolean) {
        // An unknown mode code yields null, so the whole tap is ignored.
        val enum = ConfigModeEnum.getFromType(mode)
        enum?.run {
            mCurrentConfigModeEnum = this
            if (ActivatorContext.justSupportEzOrApMode || ActivatorContext.isWifiRetry) {
                //需要输入密码则支持EZ或AP配网则需要先输入密码，再进入配网
                val wifiSsid = ActivatorContext.currentSsid
                val wifiPass = ActivatorContext.currentPass
                // With no known SSID this branch does nothing: no token request, no navigation and
                // no message.
                if (!wifiSsid.isNullOrEmpty()) {
                    ProgressUtils.showLoadingViewFullPage(context)
                    // Both callbacks hide the loader first. The success path re-reads the field
                    // rather than the captured enum, so a second tap before the token arrives
                    // changes which screen opens.
                    mModel.getDevConfigToken({ token ->
                        ProgressUtils.hideLoadingViewFullPage()
                        mCurrentConfigModeEnum?.let {
                            if (!isBleWifi) {
                                jumpToConfigPageWithSsid(wifiSsid, wifiPass ?: "", token, it)
                            } else {
                                // For BLE plus Wi-Fi devices only EZ goes to the Bluetooth scan
                                // page, with isOriginalBlue false so scanned devices are attached.
                                // AP still uses the normal SSID flow.
                                if (mCurrentConfigModeEnum == ConfigModeEnum.EZ) {
                                    startBleWifiAction(wifiSsid, wifiPass ?: "", token, false)
                                    finishActivity(context)
                                } else {
                                    jumpToConfigPageWithSsid(wifiSsid, wifiPass ?: "", token, it)
                                }
                            }
                        }
                    }, { errorCode, errorMsg ->
                        ProgressUtils.hideLoadingViewFullPage()
                        // An Activity context gets the network error tip, and any other context
                        // falls back to a plain toast with the message.
                        if (context is Activity) {
                            NetworkErrorHandler.showErrorTip(context, errorCode, errorMsg)
                        } else ToastUtil.showToast(context, errorMsg)
                    })
                }

            } else {
                mCurrentConfigModeEnum?.let {
                    jumpToConfigPageWithoutSsid(it)
                }
            }
        }
    }

    private  fun jumpToConfigPageWithSsid(ssid: String?, pass:String?, token:String?, mCurrentConfigModeEnum:ConfigModeEnum){
        // Only EZ and AP lead anywhere. Any other mode leaves the current screen open.
        when (mCurrentConfigModeEnum) {
            ConfigModeEnum.EZ -> {
                DeviceActivatorActivity.actionStart(
                    context as Activity,
                    ssid,
                    pass,
                    token,
                    null, null,null,
                    null,0,0,
                    mCurrentConfigModeEnum
                )
                finishActivity(context)
            }
            // AP opens the hotspot tip screen with the token first, then the SSID and password.
            ConfigModeEnum.AP -> {
                //是否提示热点互相切换
                WifiHotspotTipActivity.actionStart(
                    context as Activity,
                    token,
                    ssid,
                    pass
                )
                finishActivity(context)
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun jumpToConfigPageWithoutSsid(mCurrentConfigModeEnum:ConfigModeEnum){
        when (mCurrentConfigModeEnum) {
            ConfigModeEnum.AP, ConfigModeEnum.EZ -> {
                // EZ and AP without credentials pass only the current gateway id in the fifth
                // slot, so the activator runs with no SSID, password or token.
                DeviceActivatorActivity.actionStart(
                    context as Activity,
                    null,
                    null,
                    null, null, (ActivatorContext.currentGatewayId),null, null
                    ,0,0,mCurrentConfigModeEnum
                )
                finishActivity(context)
            }
            // Wi-Fi modes open the network chooser with no preset SSID or password, passing the
            // mode along.
            ConfigModeEnum.WIFI, ConfigModeEnum.AUTOWIFI,ConfigModeEnum.AUTOWIFI_TYPE_1 -> {
                WifiChooseActivity.actionStart(
                    context,
                    null,
                    null,
                    false,
                    0,
                    0,
                    mCurrentConfigModeEnum
                )
                finishActivity(context)
            }
            ConfigModeEnum.QR -> {
                ProgressUtils.showLoadingViewFullPage(context)
                // QR pairing needs a token before the camera page, which gets empty SSID and
                // password strings.
                mModel.getDevConfigToken({ token ->
                    ProgressUtils.hideLoadingViewFullPage()
                    DeviceCameraConfigActivity.actionStart(
                        context as Activity,
                        "", "", token
                    )
                    finishActivity(context)
                }, { errorCode, errorMsg ->
                    ProgressUtils.hideLoadingViewFullPage()
                    if (context is Activity) {
                        NetworkErrorHandler.showErrorTip(context, errorCode, errorMsg)
                    } else ToastUtil.showToast(context, errorMsg)
                })
            }
            ConfigModeEnum.HOTSPOT_SCAN -> {
                // HOTSPOT_SCAN hands the scan page the GPRS type code, not its own.
                DeviceMobileScanConfigActivity.actionStart(context as Activity, ConfigModeEnum.GPRS.type)
                finishActivity(context)
            }
            ConfigModeEnum.LOWPOWER -> {
                // Empty strings are skipped by the isEmpty checks, so the bundle carries only
                // linkmode. The true flag also leaves out the scanned device list.
                startBleWifiAction("", "", "", true)
                finishActivity(context)
            }
            ConfigModeEnum.WIFI_GATEWAY -> {
                ScanGatewayActivity.actionStart(context as Activity)
                finishActivity(context)
            }
            else -> {
                // do nothing
            }
        }
    }

    private fun startBleWifiAction(
        ssid: String?,
        pass: String?,
        token: String?,
        isOriginalBlue: Boolean
    ) {
        val bundle = Bundle()
        // Each key is added only when its value is non-empty. For example, SSID "Home", an empty
        // password and token "t1" give ssid, token and linkmode but no password key.
        if (!TextUtils.isEmpty(ssid)) {
            bundle.putString("ssid", ssid)
        }
        if (!TextUtils.isEmpty(pass)) {
            bundle.putString("password", pass)
        }
        if (!TextUtils.isEmpty(token)) {
            bundle.putString("token", token)
        }
        mCurrentConfigModeEnum?.run {
            bundle.putInt("linkmode", type)
        }
        if (!isOriginalBlue) {
            val scanList = TyBlueScanManager.getInstance().scanList
            // The device list is attached only when the shared scan manager has found at least one
            // device.
            if (scanList.isNotEmpty()) {
                bundle.putSerializable("flagDeviceList", TyBlueScanManager.getInstance().scanList as Serializable)
            }
        }
        ModuleBridge.skipBlueScanPage(context, bundle)
    }
}
