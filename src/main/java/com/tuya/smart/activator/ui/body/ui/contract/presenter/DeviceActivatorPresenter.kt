/*
 * Drives one device activation run for the activation screen. startConfig checks that the fields
 * the chosen mode needs are set, then start builds a TyDeviceActiveBuilder, hands it to a new
 * ITyActiveManager and begins a one-second countdown on a single-thread scheduler. Callbacks from
 * the manager move the view through the find, register and init steps, each guarded by a one-shot
 * flag. Errors are routed by mConfigMode to per-mode failure handlers. stopConfig and onDestroy
 * end the manager run and the countdown, and stopConfig acts only once per presenter.
 */
package com.tuya.smart.activator.ui.body.ui.contract.presenter

import android.content.Context

import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.TyDeviceActivator
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener
import com.tuya.smart.activator.guide.api.constant.ConfigModeEnum
import com.tuya.smart.activator.ui.body.ui.activity.WifiChooseActivity
import com.tuya.smart.activator.ui.body.ui.contract.view.IActivatorView
import com.tuya.smart.activator.ui.body.ui.data.enum_.BleWifiOrAPErrorCode
import com.tuya.smart.activator.ui.body.util.ModuleBridge
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext
import com.tuya.smart.activator.ui.kit.extension.finishActivity
import com.tuya.smart.activator.ui.kit.utils.BindDeviceManager
import com.tuya.smart.activator.ui.kit.utils.runOnUiThread
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.hardware.bean.HgwBean
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuyasmart.stencil.h.o

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class DeviceActivatorPresenter(
    val mContext: Context,
    val mView: IActivatorView
) : BaseActivatorPresenter() {


    /**
     * Activation inputs read by startConfig, which needs a different subset of them for each mode
     * before it calls start.
     */
    var ssid: String? = null
    var pass: String? = null
    var token: String? = null
    var uuid: String? = null
    var gwid: String? = null
    var meshInfo: String? = null
    var gwinfo: HgwBean? = null


    /**
     * One-shot flags: each step callback, and the AP, BLE_WIFI and EZ failure handlers, act only
     * the first time, so repeated manager callbacks neither re-advance the view nor show a second
     * failure page.
     */
    private var mHasInitDevice = false
    private var mHasFailDevice = false
    private var mHasFindDevice = false
    private var mHasRegisterDevice = false
    private var mIsDestroy = false


    /**
     * Mode read by startConfig, which does nothing while it is null; start copies the running mode
     * into mConfigMode, and failure routing uses that copy.
     */
    var mode: ConfigModeEnum? = null

    /**
     * Set by the first stopConfig so that stopActive is issued at most once.
     */
    private var hasStop = false
    private var mITyActiveManager: ITyActiveManager? = null

    /**
     * Routes an error from onActiveError to the handler for the mode start was called with; modes
     * without a branch ignore the error.
     */
    private fun dispatchConfigFailure(errorCode: String?) {
        when (mConfigMode) {
            ConfigModeEnum.EZ -> handEZConfigFailure()
            ConfigModeEnum.AP -> handAPConfigFailure(errorCode)
            ConfigModeEnum.QC -> handQCConfigFailure()
            ConfigModeEnum.BLE_WIFI -> handBleWifiConfigFailure(errorCode)
            ConfigModeEnum.SINGLE_BLE -> handSingleBleConfigFailure()
            ConfigModeEnum.QR_CODE -> handQRCodeConfigFailure()
            ConfigModeEnum.SUB, ConfigModeEnum.SUB_BLE -> handSubDevConfigFailure(errorCode)
            ConfigModeEnum.WN -> handWNDevConfigFailure()
            ConfigModeEnum.MESH_GW -> handMeshGwConfigFailure()
            ConfigModeEnum.QC_NO_WIFI -> handQCNoWifiConfigFailure()
            else -> {
            }
        }
    }


    private fun handAPConfigFailure(code: String?) {
        if (!mHasFailDevice) {
            mHasFailDevice = true
            // Code 1006 shows the plain AP failure page instead of the error-code pages.
            if (code == "1006") {
                mView.showFailurePage(ConfigModeEnum.AP.getType())
            } else if (!code.isNullOrEmpty()) {
                // Codes outside the range 1 to the number of BleWifiOrAPErrorCode entries, e.g. 0
                // or a negative value, go to the generic page even when they are not in
                // otherFailSet.
                val errCode = code.toInt()
                val max = BleWifiOrAPErrorCode.values().size
                if (1 > errCode || max < errCode || otherFailSet.contains(errCode)) {
                    mView.jumpToBleWifiOtherPage(parseErrorCode(errCode))
                } else if (routerFailSet.contains(errCode)) {
                    mView.jumpToBleWifiNoRouterPage(parseErrorCode(errCode))
                } else if (passwordErrorFailSet.contains(errCode)) {
                    // A password error closes the module when activation began from the BLE Wi-Fi
                    // scan popup; otherwise it reopens Wi-Fi selection in password-error mode.
                    if (ActivatorContext.isFromBleWifiScanPop()) {
                        ModuleBridge.closeModule()
                    } else {
                        WifiChooseActivity.actionRestart(
                            mContext,
                            WifiChooseActivity.RestartWifiChooseType.PASSWORD_ERROR
                        )
                    }
                } else {
                    mView.jumpToBleWifiOtherPage(parseErrorCode(errCode))
                }
            } else {
                // A missing or empty code is treated as a timeout.
                mView.jumpToBleWifiOtherPage(BleWifiOrAPErrorCode.TIMEOUT)
            }
        }
        // Runs on every call, even when the flag has already suppressed the page.
        mContext.finishActivity()
    }


    /**
     * Same routing as the AP handler but without the 1006 case or the range check, so any unlisted
     * code falls through to parseErrorCode, which maps unknown codes to OTHER.
     */
    private fun handBleWifiConfigFailure(code: String?) {
        if (!mHasFailDevice) {
            mHasFailDevice = true
            if (code.isNullOrEmpty()) {
                mView.jumpToBleWifiOtherPage(BleWifiOrAPErrorCode.TIMEOUT)
            } else {
                val errCode = code.toInt()
                if (otherFailSet.contains(errCode)) {
                    mView.jumpToBleWifiOtherPage(parseErrorCode(errCode))
                } else if (routerFailSet.contains(errCode)) {
                    mView.jumpToBleWifiNoRouterPage(parseErrorCode(errCode))
                } else if (passwordErrorFailSet.contains(errCode)) {
                    if (ActivatorContext.isFromBleWifiScanPop()) {
                        ModuleBridge.closeModule()
                    } else {
                        WifiChooseActivity.actionRestart(
                            mContext,
                            WifiChooseActivity.RestartWifiChooseType.PASSWORD_ERROR
                        )
                    }
                } else {
                    mView.jumpToBleWifiOtherPage(parseErrorCode(errCode))
                }
            }
        }
        mContext.finishActivity()
    }

    private fun handEZConfigFailure() {
        if (!mHasFailDevice) {
            mHasFailDevice = true
            // The first EZ failure of each presenter raises the EZ failure count kept in
            // ActivatorContext.
            ActivatorContext.setEzConfigFailureCount(ActivatorContext.getEzConfigFailureCount() + 1)
            mView.showFailurePage(ConfigModeEnum.EZ.getType())
        }
        mContext.finishActivity()
    }

    private fun handMeshGwConfigFailure() {
        mView.showMeshGwConfigFailureView()
    }

    private fun handQCConfigFailure() {
        mView.showFailurePage(ConfigModeEnum.QC.getType())
    }

    private fun handQCNoWifiConfigFailure() {
        mView.showFailurePage(TyDeviceActiveModeEnum.QC_NO_WIFI.getType())
    }

    private fun handQRCodeConfigFailure() {
        mView.showQRCodeConfigFailureView()
    }

    private fun handSingleBleConfigFailure() {
        mView.showSingleBleConfigFailureView()
    }

    private fun handSubDevConfigFailure(code: String?) {
        // Only the sub-device over-limit code shows a tip and keeps the screen; any other or
        // missing code shows the failure page for the current mode.
        if (!code.isNullOrEmpty() && code.toInt() == BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.errorCode) {
            mView.showFailureTip(BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.desc)
        } else {
            mView.showFailurePage(mConfigMode.getType())
        }
    }

    private fun handWNDevConfigFailure() {
        mView.showFailurePage(ConfigModeEnum.WN.getType())
    }


    private fun onConfigFailure(code: String?) {

        dispatchConfigFailure(code)
    }

    private fun onDeviceFindSuccess() {
        L.d("lmorgan", "onDeviceFindSuccess")
        if (!mHasFindDevice) {
            mHasFindDevice = true
            mView!!.updateToStepOne()
        }
    }

    /**
     * Called for both a successful and a limited activation. The first call advances the view to
     * step three and, for the listed Wi-Fi modes, passes o.g a key built from the current SSID
     * together with the current password. Later calls send the device and failure lists collected
     * in BindDeviceManager through ModuleBridge.
     */
    private fun onDeviceInitSuccess() {
        if (!mHasInitDevice) {
            mHasInitDevice = true
            mView!!.updateToStepThree()
            if (mConfigMode === ConfigModeEnum.AP || mConfigMode === ConfigModeEnum.EZ || mConfigMode === ConfigModeEnum.QC
                || mConfigMode === ConfigModeEnum.BLE_WIFI || mConfigMode === ConfigModeEnum.MESH_GW
            ) {
                o.g(
                    "TY_WIFI_PASSWD" + ActivatorContext.getCurrentSsid(),
                    ActivatorContext.getCurrentPass()
                )
            }
        } else {
            ModuleBridge.sendSuccessData(
                BindDeviceManager.getInstance().getDevList(),
                BindDeviceManager.getInstance().getFailureList()
            )
        }
        // On either path the countdown scheduler is shut down, stopping further progress updates.
        mExecutor.shutdown()
    }

    private fun onRegisterSuccess() {
        L.d("lmorgan", "onRegisterSuccess")
        if (!mHasRegisterDevice) {
            mHasRegisterDevice = true
            mView!!.updateToStepTwo()
        }
    }

    /**
     * Linear search over BleWifiOrAPErrorCode for the entry whose errorCode matches; an unmatched
     * code yields OTHER.
     */
    private fun parseErrorCode(errCode: Int): BleWifiOrAPErrorCode {
        for (code in BleWifiOrAPErrorCode.values()) {
            if (code.errorCode == errCode) {
                return code
            }
        }
        return BleWifiOrAPErrorCode.OTHER
    }


    /**
     * Single-thread scheduler shared by the countdown, onDeviceInitSuccess and onDestroy. After
     * shutdown it accepts no new tasks, so a presenter can run only one countdown.
     */
    private val mExecutor = Executors.newScheduledThreadPool(1)


    // Counts down the remaining seconds once per second on the UI thread
    private fun startProgressMonitor() {
        // Starts at TIMEOUT and is only changed inside the UI-thread block. With TIMEOUT at 120
        // the ticks report 119 down to 0, and the next tick, reading 0, shuts the scheduler down.
        var mProgress =
            TIMEOUT
        mExecutor.scheduleAtFixedRate(object : Runnable {
            override fun run() {
                runOnUiThread {
                    if (0 >= mProgress--) {
                        mExecutor.shutdown()
                    } else {
                        mView?.updateProgress(mProgress)
                    }
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS)

    }


    /**
     * Marks the presenter destroyed, stops the countdown and ends any running activation.
     */
    override fun onDestroy() {
        super.onDestroy()
        mIsDestroy = true
        mExecutor.shutdown()
        stopConfig()
    }

    private var mConfigMode: ConfigModeEnum = ConfigModeEnum.EZ


    /**
     * Builds the request with the home id from ActivatorContext and TIMEOUT as its time-out, and
     * wires the manager callbacks to the step and failure handlers. It then starts the manager and
     * the countdown together.
     */
    fun start(
        ssid: String?, pass: String?, token: String?, uuid: String?, gwId: String?,
        meshInfo: String?, gwInfo: HgwBean?, mode: ConfigModeEnum
    ) {
        mConfigMode = mode
        val builder = TyDeviceActiveBuilder()
            .setContext(mContext)
            .setSsid(ssid)
            .setPassword(pass)
            .setToken(token)
            .setUuid(uuid)
            .setGwId(gwId)
            .setHgwBean(gwInfo)
            .setHomeId(ActivatorContext.getHomeId())
            .setTimeOut(TIMEOUT)
            .setListener(object : ITyDeviceActiveListener {
                override fun onBind(devId: String) {
                    onRegisterSuccess()
                }

                override fun onActiveSuccess(deviceBean: DeviceBean) {
                    BindDeviceManager.getInstance().configDevSuccess(deviceBean)
                    onDeviceInitSuccess()
                }

                // A limited activation is recorded as a failure in BindDeviceManager but still
                // advances the steps the way a success does.
                override fun onActiveLimited(limitBean: TyDeviceActiveLimitBean) {
                    BindDeviceManager.getInstance().configDevFailure(limitBean)
                    onDeviceInitSuccess()
                }

                override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
                    onConfigFailure(errorBean.errCode)
                }

                override fun onFind(devId: String) {
                    onDeviceFindSuccess()
                }
            })

        // Maps UI modes to activation models; BLE_WIFI, SINGLE_BLE and MESH_GW get no model here.
        when (mode) {
            ConfigModeEnum.EZ -> builder.setActiveModel(TyDeviceActiveModeEnum.EZ)
            ConfigModeEnum.AP -> builder.setActiveModel(TyDeviceActiveModeEnum.AP)
            ConfigModeEnum.QC -> builder.setActiveModel(TyDeviceActiveModeEnum.QC)
            ConfigModeEnum.QR_CODE -> builder.setActiveModel(TyDeviceActiveModeEnum.QR)
            ConfigModeEnum.SUB, ConfigModeEnum.SUB_BLE -> builder.setActiveModel(TyDeviceActiveModeEnum.SUB)
            ConfigModeEnum.QC_NO_WIFI -> builder.setActiveModel(TyDeviceActiveModeEnum.QC_NO_WIFI)
            ConfigModeEnum.WN -> builder.setActiveModel(TyDeviceActiveModeEnum.WN)
            else -> {
            }
        }
        mITyActiveManager = TyDeviceActivator.newTyActiveManager()
        mITyActiveManager?.startActive(builder)
        startProgressMonitor()
    }

    /**
     * Calls start only when the fields the mode needs are present; otherwise it returns with no
     * callback or view update. BLE_WIFI needs nothing, MESH_GW needs gwinfo, and WN needs ssid,
     * token and uuid.
     */
    override fun startConfig() {
        mode?.let {
            var isNecessaryInfoFilled = false
            when (it) {
                ConfigModeEnum.AP, ConfigModeEnum.QC, ConfigModeEnum.QC_NO_WIFI, ConfigModeEnum.EZ -> {
                    isNecessaryInfoFilled =
                        !ssid.isNullOrEmpty() && !token.isNullOrEmpty()
                }
                ConfigModeEnum.BLE_WIFI -> {
                    isNecessaryInfoFilled = true
                }
                ConfigModeEnum.QR_CODE, ConfigModeEnum.SINGLE_BLE -> {
                    isNecessaryInfoFilled = !gwid.isNullOrEmpty()
                }
                ConfigModeEnum.SUB, ConfigModeEnum.SUB_BLE -> {
                    isNecessaryInfoFilled = !uuid.isNullOrEmpty()
                }
                ConfigModeEnum.MESH_GW -> {
                    isNecessaryInfoFilled = gwinfo != null
                }
                ConfigModeEnum.WN -> {
                    isNecessaryInfoFilled =
                        !ssid.isNullOrEmpty() && !token.isNullOrEmpty() && !uuid.isNullOrEmpty()
                }
                else -> {
                    isNecessaryInfoFilled = false
                }
            }
            if (isNecessaryInfoFilled) {
                start(ssid, pass, token, uuid, gwid, meshInfo, gwinfo, it)
            }
        }

    }

    override fun stopConfig() {
        if (!hasStop) {
            mITyActiveManager?.stopActive()
            hasStop = true
        }
    }

    /**
     * The same TIMEOUT value sets the builder's time-out and seeds the countdown, which ticks once
     * per second.
     */
    companion object {
        // exec config time out
        const val TIMEOUT = 120L

        /**
         * Error-code groups used by the AP and BLE_WIFI handlers, checked in this order:
         * otherFailSet, then routerFailSet, then passwordErrorFailSet.
         */
        val otherFailSet = hashSetOf(
            BleWifiOrAPErrorCode.FORM_ERROR.errorCode,
            BleWifiOrAPErrorCode.CANNOT_NOT_CONNECT_ROUTER.errorCode,
            BleWifiOrAPErrorCode.CONNOT_NOT_CONNECT_CLOUDY.errorCode,
            BleWifiOrAPErrorCode.DHCP_DISPATCH_FAIL.errorCode
        )

        val routerFailSet = hashSetOf(
            BleWifiOrAPErrorCode.NOT_FOUND_ROUTER.errorCode
        )

        val passwordErrorFailSet = hashSetOf(
            BleWifiOrAPErrorCode.WIFI_PASSWORD_ERROR.errorCode
        )
    }


}
