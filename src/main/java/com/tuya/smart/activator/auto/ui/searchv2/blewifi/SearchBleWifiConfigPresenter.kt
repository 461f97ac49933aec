/*
 * Presenter for a single Bluetooth device's network setup. It picks the first fragment, then
 * listens on the SDK event bus from init until onDestroy. If Wi-Fi is needed it shows the Wi-Fi
 * chooser; otherwise it goes straight to the progress fragment. A switch event carrying the chosen
 * SSID and password replaces the chooser with the progress fragment. A later result event for the
 * same UUID is passed to the view, and on success the password may be handed on through
 * updateWifiInfo.
 */
package com.tuya.smart.activator.auto.ui.searchv2.blewifi

import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.tuya.smart.activator.auto.ui.auto.fragment.ScanConfigWifiChooseFragment
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.eventbus.event.BleWifiConfigProcessEvent
import com.tuya.smart.activator.ui.kit.eventbus.event.ConfigProcessEventModel
import com.tuya.smart.activator.ui.kit.eventbus.event.DevConfigChangeFragmentEvent
import com.tuya.smart.activator.ui.kit.eventbus.model.DevConfigSwitchFragmentEventModel
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuyasmart.stencil.h.o

class SearchBleWifiConfigPresenter(
        val mView: Contract.View,
        private val mUUID: String,// 蓝牙设备唯一标识
        private val mIsNeedWifi: Boolean,
        val isSupportPlugPlay: Boolean,
        val scanConfigBeanJson: String?
) : BasePresenter(), DevConfigChangeFragmentEvent, BleWifiConfigProcessEvent {

    /**
     * SSID taken from the switch event; it stays empty until then and gates updateWifiInfo.
     */
    private var mSSID: String = ""
    /**
     * Password from the same event, used only by updateWifiInfo.
     */
    private var mPASS: String = ""

    companion object {
        const val EXTRA_CONFIG_TYPE = "config_type"
        /**
         * Value of the BLE config flag that means the device accepts 5 GHz Wi-Fi.
         */
        const val SUPPORT_5G = 1
    }

    init {
        val fragment: Fragment
        mSSID = ""
        mPASS = ""
        if (mIsNeedWifi) {
            //选择 wifi 的Fragment
            val scanbundle = Bundle()
            // Only a flag equal to SUPPORT_5G (1) sets the bundle flag to true; for example, 0 or
            // 2 gives false.
            val support5G = TuyaHomeSdk.getBleManager().getConfigDeviceFlag(mUUID)
            scanbundle.putBoolean("is_support_5g_wifi", support5G == SUPPORT_5G)
            fragment = ScanConfigWifiChooseFragment()
            fragment.arguments = scanbundle
        } else {
            //开始配网的Fragment，稍等...
            val bundle = Bundle().apply {
                putString("key_uuid", mUUID)
                putBoolean("is_need_wifi", mIsNeedWifi)
            }
            fragment = SearchBleWifiConfigProgressFragment()
            fragment.arguments = bundle
        }
        mView.replaceFragment(fragment)
        // Registered last, so events are handled only once the first fragment has been requested;
        // onDestroy must unregister.
        TuyaSdk.getEventBus().register(this)
    }

    /**
     * Hands on the password only if both beans are present, an SSID was chosen, and the device is
     * not plug-and-play with a nonzero wifiEnableState.
     */
    private fun updateWifiInfo(scanConfigBean: DeviceScanConfigBean?, deviceBean: DeviceBean?) {
        if (scanConfigBean == null || deviceBean == null) {
            return
        }
        if (TextUtils.isEmpty(mSSID)) {
            return
        }
        // For example, a plug-and-play device with wifiEnableState 0 goes on, while state 1
        // returns early.
        if (scanConfigBean.isSupportPlugPlay && deviceBean.wifiEnableState != 0) {
            return
        }
        // An empty password, as on an open network, is not passed on.
        if (!TextUtils.isEmpty(mPASS) && !TextUtils.isEmpty(mSSID)) {
            L.e("autoscan", "PreferencesGlobalUtil set TY_WIFI_PASSWD")
            // The key is the prefix plus the SSID, so an SSID "home" gives "TY_WIFI_PASSWD" +
            // "home".
            o.g("TY_WIFI_PASSWD" + mSSID, mPASS)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        TuyaSdk.getEventBus().unregister(this)
    }

    override fun onEvent(model: ConfigProcessEventModel) {
        // Results for other devices are ignored, so several presenters can share the bus.
        if (mUUID == model.uuid) {
            val devId = model.devId
            val deviceName = model.deviceName
            if (model.configStatus == ConfigProcessEventModel.CONFIG_STATUS.SUCCESS) {
                //设备配网成功调用
                updateWifiInfo(model.scanConfigBean, model.deviceBean)
                mView.onConfigResult(true, devId, deviceName, mUUID)
            } else {
                //配网失败
                mView.onConfigResult(false, devId, deviceName, mUUID, model.errorBean)
            }
        }
    }

    /**
     * 切换fragment事件
     */
    override fun onEventMainThread(model: DevConfigSwitchFragmentEventModel) {
        // Only switchStatus 1004 is handled; every other value is ignored.
        if (model.switchStatus == 1004) {
            //切换到进度查询页面
            val bundle = model.bundle
            if (bundle != null) {
                // Missing keys become empty strings, so the TextUtils checks here and in
                // updateWifiInfo work.
                mSSID = bundle.getString("extra_key_ssid") ?: ""
                mPASS = bundle.getString("extra_key_pwd") ?: ""
                // 从wifi搜索列表页配网
                if (TextUtils.isEmpty(mSSID) && !isSupportPlugPlay) {
                    //如果是一步配网，则可以允许ssid为空，其他方式都必须连接wifi
                    if (mView != null) {
                        mView.finishPage()
                    }
                    return
                }
                // The token may be null; it is put into the bundle as it is.
                val token = bundle.getString("extra_key_token")
                val bundle1 = Bundle().apply {
                    putString("ScanConfigBean", scanConfigBeanJson)
                    putString("INTENT_CONFIG_DEV_SSID", mSSID)
                    putString("INTENT_CONFIG_DEV_PASSWORD", mPASS)
                    putString("INTENT_CONFIG_DEV_TOKEN", token)
                    //开始配网的Fragment，稍等...
                    putString("key_uuid", mUUID)
                    putBoolean("is_need_wifi", mIsNeedWifi)
                }
                val fragment = SearchBleWifiConfigProgressFragment()
                fragment.arguments = bundle1
                mView.replaceFragment(fragment)
            }
        }
    }
}
