/*
 * Routes the user from a chosen product category into a pairing screen, and later into the shared
 * bind-success page. launch picks a valid pairing mode, records the category and flags in
 * ActivatorContext, then opens WifiChooseActivity, DeviceMobileScanConfigActivity or
 * DeviceResetActivity. skipActivatorSuccessPage hands BindDeviceManager's results to
 * TyBindSuccessManager, and once that page finishes it clears BindDeviceManager and closes the
 * module.
 */
package com.tuya.smart.activator.ui.body.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.tuya.smart.activator.bind.success.api.TyBindSuccessManager
import com.tuya.smart.activator.bind.success.api.interfaces.IResultListener
import com.tuya.smart.activator.bluescan.ui.api.TuyaBlueScanManager
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorImpl
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.body.api.ActivatorUiBody
import com.tuya.smart.activator.ui.body.ui.activity.DeviceMobileScanConfigActivity
import com.tuya.smart.activator.ui.body.ui.activity.DeviceResetActivity
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext
import com.tuya.smart.activator.ui.kit.utils.BindDeviceManager
import com.tuya.smart.sdk.bean.DeviceBean

object ModuleBridge {

    fun closeModule() {
        ActivatorUiBody.close()
    }

    /**
     * 从 CategoryLevelThirdBean 进入添加设备界面
     *
     * @param context Context
     * @param target CategoryLevelThirdBean
     * @param gwId String? //网关id
     * @param isFromBleWifiScanPop Boolean //是否是从蓝牙扫描页产品选择页跳入
     * @param appointLinkMode Int //指定配网模式，无效时取品类的第一个配网模式
     */
    fun launch(
        context: Context,
        target: CategoryLevelThirdBean,
        gwId: String? = null,
        isFromBleWifiScanPop: Boolean = false,
        appointLinkMode: Int = -1
    ) {
        context.apply {
            // A category with non-empty sale info returns here, without touching ActivatorContext
            // or opening any screen.
            if (!TextUtils.isEmpty(target.sale)) {
                // 带有销售信息的品类不进入配网流程
                return
            }
            val linkModelList = target.linkModeTypes
            // The appointed mode is kept only if it is non-negative and ConfigModeEnum knows it.
            // Otherwise the first linkModeTypes entry is used, so the default of -1 falls back to
            // linkModeTypes[0] parsed with toInt, which throws if that string is not numeric.
            var validateDefaultConfigMode = appointLinkMode
            if ((validateDefaultConfigMode < 0 || null == ConfigModeEnum.getFromType(
                    validateDefaultConfigMode
                )) && !linkModelList.isNullOrEmpty()
            ) {
                validateDefaultConfigMode = linkModelList[0].toInt()
            }
            // This also catches the case where no fallback was possible: an invalid mode with a
            // null or empty list leaves nothing to launch.
            if (null == ConfigModeEnum.getFromType(validateDefaultConfigMode)) return

            // 存储当前目标品类UI及Mode配置信息到全局上下文
            ActivatorContext.targetActivatorCategory = target
            ActivatorContext.fromBleWifiScanPop = isFromBleWifiScanPop
            // The flag starts as true and is narrowed below by how many modes the category lists.
            ActivatorContext.justSupportEzOrApMode = true
            // 设置当前启动配网页面是否只支持 EZ or AP 模式
            if (!linkModelList.isNullOrEmpty()) {
                // With one listed mode, the chosen mode decides, and it may be the appointed mode
                // rather than the list entry.
                if (linkModelList.size == 1) {
                    ActivatorContext.justSupportEzOrApMode = (validateDefaultConfigMode == ConfigModeEnum.EZ.type) or (validateDefaultConfigMode == ConfigModeEnum.AP.type)
                } else if (linkModelList.size == 2) {
                    // With two modes, the flag stays true only if both are EZ or AP; any other
                    // type clears it.
                    linkModelList.forEach { modelS ->
                        val model = modelS.toInt()
                        if ((model != ConfigModeEnum.EZ.type) and (model != ConfigModeEnum.AP.type)) {
                            ActivatorContext.justSupportEzOrApMode = false
                            return@forEach
                        }
                    }
                } else {
                    // Three or more modes always go through the general flow.
                    ActivatorContext.justSupportEzOrApMode = false
                }
            } else {
                // Without a mode list, only the chosen mode decides.
                ActivatorContext.justSupportEzOrApMode = (validateDefaultConfigMode == ConfigModeEnum.EZ.type) or (validateDefaultConfigMode == ConfigModeEnum.AP.type)
            }

            if (ActivatorContext.justSupportEzOrApMode) { // mode 只有 EZ 和 AP
                // 进入wifi账号选择页面
                WifiChooseActivity.actionStart(this)
            } else {
                // Zigbee and 433 sub-devices need a gateway id. Without one the launch stops;
                // otherwise the id is stored before DeviceResetActivity opens.
                if (validateDefaultConfigMode == ConfigModeEnum.ZIGSUB.type) {// zigbee子设备走协议网关流程
                    if (gwId.isNullOrEmpty()) return
                    ActivatorContext.currentGatewayId = gwId
                } else if (validateDefaultConfigMode == ConfigModeEnum.SUB433.type) {// 433子设备
                    if (gwId.isNullOrEmpty()) return
                    ActivatorContext.currentGatewayId = gwId
                } else if (validateDefaultConfigMode == ConfigModeEnum.NB.type) {
                    // nb设备进入手机扫码配网页面
                    DeviceMobileScanConfigActivity.actionStart(this as Activity, validateDefaultConfigMode)
                    // NB devices go only to the scan screen, and skip DeviceResetActivity.
                    return
                }
                DeviceResetActivity.actionStart(this, validateDefaultConfigMode)
            }
        }
    }

    /**
     * 发送配网成功数据
     *
     * @param devList List<DeviceBean>
     * @param failureList List<TyDeviceActiveLimitBean>
     */
    fun sendSuccessData(devList: List<DeviceBean>?, failureList: List<TyDeviceActiveLimitBean>?) {
        // Both lists must be non-null; if either one is null, nothing is handed over.
        if (devList != null && failureList != null) {
            TyBindSuccessManager.setDeviceList(devList, failureList)
        }
    }

    fun skipActivatorSuccessPage(context: Activity) {
        val deviceList = BindDeviceManager.getInstance().devList
        sendSuccessData(deviceList, BindDeviceManager.getInstance().failureList)
        TyBindSuccessManager.registerResultListener(object : IResultListener {

            override fun finishAndBackActivity(isPanelOpen: Boolean, fairDevs: MutableList<String>) {
                // A panel opens only when isPanelOpen is set, exactly one device was bound, and
                // its devId is not in fairDevs. With several devices, no panel opens.
                if (isPanelOpen) {
                    val devList = BindDeviceManager.getInstance().devList
                    devList?.let {
                        //成功设备里有一个，自动调用进入面板
                        if (it.size == 1) {
                            val bean = it.firstOrNull()
                            if (bean != null && !fairDevs.contains(bean.devId)) {
                                TuyaDeviceActivatorImpl.getInstance().openDevicePanel(it.get(0)?.devId)
                            }
                        }
                    }
                }
                //响应完成配网成功页退出事件
                BindDeviceManager.getInstance().onDestroy()

                // BindDeviceManager is cleared first and then the module closes, whether or not a
                // panel was opened.
                closeModule()
            }
        })
        TyBindSuccessManager.actionStartPage(context, 4, false)
    }

    fun skipBlueScanPage(context: Context, bundle: Bundle?) {
        TuyaBlueScanManager.startBlueScanPage(context, bundle, 0)
    }
}
