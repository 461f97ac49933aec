/*
 * Drives device discovery and activation for a search screen. It starts and stops local-network,
 * Bluetooth and lightning scans. It runs EZ, password-free, gateway-router, gateway sub-device,
 * BLE Wi-Fi and BLE Cat1 activations through TyDeviceActivator, and binds found devices to the
 * current home. Outcomes leave through resultSuccess and resultError, tagged with the message
 * codes in the companion object. Wi-Fi modes first get a shared token through
 * startCreateTokenBeforeConfig, and BLE Wi-Fi activation may add a handler-driven poll whose
 * results are merged by WrapBleListener. onDestroy stops all of it.
 */
package com.tuya.smart.activator.auto.ui.searchv2

import android.content.Context
import android.text.TextUtils
import com.tuya.smart.activator.bluescan.api.OnScanCallback
import com.tuya.smart.activator.bluescan.api.TyBlueScanDeviceManager
import com.tuya.smart.activator.bluescan.api.TyDeviceBlueActiveTypeEnum
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData
import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.ITyLightningSearchManager
import com.tuya.smart.activator.core.api.ITyLocalNetworkSearchManager
import com.tuya.smart.activator.core.api.TyDeviceActivator
import com.tuya.smart.activator.core.api.bean.SearchDeviceInfoBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.callback.IDataCallBack
import com.tuya.smart.activator.core.api.callback.IDataResponse
import com.tuya.smart.activator.core.api.callback.ILoopResultCallBack
import com.tuya.smart.activator.core.api.callback.IResultCallBack
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext
import com.tuya.smart.activator.ui.kit.utils.NetUtil
import com.tuya.smart.activator.ui.kit.utils.wifiutil.Wifi
import com.tuya.smart.android.ble.api.ScanDeviceBean
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.user.api.ICommonConfigCallback
import com.tuya.smart.android.user.api.IQurryDomainCallback
import com.tuya.smart.android.user.bean.CommonConfigBean
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.bean.DeviceBean

/**
 * Each instance owns its activation managers and its posted poll, while the Wi-Fi token lives in
 * the companion and is shared. scanConfigBean, when given, feeds the BLE scan data and the
 * plug-and-play check in startBleWifiConfig.
 */
class SearchConfigModel(ctx: Context, handler: SafeHandler, val scanConfigBean: DeviceScanConfigBean? = null) :
    BaseModel(ctx, handler) {

    companion object {
        const val TAG = "SearchConfigModel"

        /**
         * Seconds, passed to setTimeOut on every activation builder. 120 s equals the 120000 ms
         * poll window in the timeout field below.
         */
        const val CONFIG_TIME_OUT = 120L
        /**
         * Milliseconds (2 × 60 × 1000 = 120000), handed to startAllTypeScan; unlike
         * CONFIG_TIME_OUT this value is not in seconds.
         */
        const val BLUESCAN_TIME_OUT = 2 * 60 * 1000L
        /**
         * Kept in the companion, so one token serves every instance of this model until
         * resetWifiToken clears it. startCreateTokenBeforeConfig fetches a new one only while this
         * is null.
         */
        private var mWifiToken: String? = null

        const val PASSWORD = "password"
        const val SSID = "ssid"

        /**
         * 配网
         */
        const val CONFIG_EZ_SUCCESS = 0x10

        /**
         * Message codes for the gateway, password-free and router paths. The over-limit code goes
         * out through resultError; the others go through resultSuccess.
         */
        const val CONFIG_GW_SUB_OVER_LIMIT = 0x21
        const val CONFIG_GW_SUB_DEVICE_SUCCESS = 0x20
        const val CONFIG_FREE_PWD_DEVICE_SUCCESS = 0x30
        const val CONFIG_GW_ROUTER_SUB_DEVICE_SUCCESS = 0x40

        /**
         * 扫描
         */
        const val SCAN_LOCAL_DEVICE_SUCCESS = 0x50

        const val SCAN_BLUE_TOOTH_DEVICE_SUCCESS = 0x60

        const val SCAN_LIGHTNING_DEVICE_SUCCESS = 0x70

        /**
         * bind设备
         */
        const val BIND_NEW_DEVICE_SUCCESS = 0x1110
        const val BIND_NEW_DEVICE_FAIL = 0x1111

        /**
         * Sent through resultSuccess, not resultError, when a gateway sub-device activation comes
         * back limited. The limit bean travels wrapped in a DeviceScanConfigBean.
         */
        const val CONFIG_DEVICE_ERROR_BEAN = 0x09

        const val GET_WEB_URL_SUCCESS = 0x1101
        const val GET_HELP_URL_SUCCESS = 0x1102
        /**
         * Reported on error by both getHelpUrl and getWebUrl.
         */
        const val GET_HELP_URL_FAIL = 0x1103


        /**
         * Selectors for getWebUrl's type argument, each mapped to one field of the common config
         * bean; they are never sent as message codes themselves.
         */
        const val METHOD_URL = 0xA0
        const val WIFI_DEVICE_URL = 0xA1
        const val SEARCH_FAIL_URL = 0xA2
    }

    /**
     * Poll window for startLoopQueryResult in milliseconds (120000), measured from mStartTime on
     * each poll response.
     */
    internal val timeout = 2 * 60 * 1000L
    /**
     * Set when a poll loop starts. Any response that arrives once now minus mStartTime exceeds
     * timeout ends the loop through onLoopFail.
     */
    internal var mStartTime: Long = 0
    /**
     * Milliseconds between polls, so the 120000 ms window allows roughly 60 reposts at most, fewer
     * once request time is counted.
     */
    internal val delay = 2000L

    /**
     * Holds the poll body, which is wrapped once into mLoopRunnable so that the same instance can
     * be posted and later removed.
     */
    internal var mLoopTask: (() -> Unit)? = null

    // Single Runnable instance so that posted loop queries can be removed again
    private var mLoopRunnable: Runnable? = null

    /**
     * Fetches a new activation token. action runs only on success, so after an error nothing that
     * waits on the token starts.
     */
    private fun getDevConfigToken(action: ((String) -> Unit)? = null) {
        TyDeviceActivator.getDeviceActiveToken(object : IDataCallBack<String> {
            override fun onError(errorCode: String, errorMessage: String) {
            }

            override fun onSuccess(result: String) {
                action?.invoke(result)
            }
        })
    }

    /**
     * 获取设备token
     */
    private fun onGetWifiToken(token: String) {
        // Keeps the first token stored. A later token does not replace it until resetWifiToken
        // sets it back to null.
        if (mWifiToken == null) {
            mWifiToken = token
        }
    }

    /**
     * Needs mWifiToken; when it is null the let block is skipped and no activation starts. A fresh
     * manager is created on every call and stored so stopConfigEZDevice can stop it.
     */
    private fun realStartConfigEZDevice(ssid: String, password: String?) {
        mWifiToken?.let {
            mITyEzNoBindActiveManager = TyDeviceActivator.newTyActiveManager()

            TyDeviceActiveBuilder()
                .setActiveModel(TyDeviceActiveModeEnum.EZ_NO_BIND)  //必填
                .setToken(it)  //必填
                .setSsid(ssid)  //必填，用户选中的Wifi名称
                .setPassword(password) //必填，用户选中的Wifi密码
                .setTimeOut(CONFIG_TIME_OUT)  //选填，接口超时时间，单位：s
                .setContext(mContext)
                .setListener(object : DefaultTyActivatorListener() {

                    override fun onActiveSuccess(deviceBean: DeviceBean) {
                        // The success bean carries type 0x01 and the shared token.
                        resultSuccess(CONFIG_EZ_SUCCESS, toDeviceScanConfigBean(deviceBean, 0x01, mWifiToken))
                    }

                }).run {
                    mITyEzNoBindActiveManager?.startActive(this)
                }

        }
    }

    private var mITyEzNoBindActiveManager: ITyActiveManager? = null

    /**
     * Follows the EZ pattern in FREE_PASS mode over the given device ids. Nothing starts without a
     * stored token.
     */
    private fun realStartConfigFreePWDDevice(devIds: List<String>) {
        mWifiToken?.let {
            mITyFreePassActiveManager = TyDeviceActivator.newTyActiveManager()
            TyDeviceActiveBuilder()
                .setActiveModel(TyDeviceActiveModeEnum.FREE_PASS)  //必填
                .setToken(it)  //必填
                .setDevList(devIds) //选填，设备id列表
                .setTimeOut(CONFIG_TIME_OUT)//选填，接口超时时间，单位：s
                .setContext(mContext)
                .setListener(object : DefaultTyActivatorListener() {

                    override fun onActiveSuccess(deviceBean: DeviceBean) {
                        resultSuccess(CONFIG_FREE_PWD_DEVICE_SUCCESS, toDeviceScanConfigBean(deviceBean, 0x01, mWifiToken))
                    }

                }).run {
                    mITyFreePassActiveManager?.startActive(this)
                }
        }
    }

    private var mITyFreePassActiveManager: ITyActiveManager? = null

    /**
     * GW_ROUTER mode over the given device id list. Like the other Wi-Fi modes, it needs the
     * stored token.
     */
    private fun realStartConfigGatewayRouterDevice(devIds: List<String>) {
        mWifiToken?.let {
            mITyGatewayRouterActiveManager = TyDeviceActivator.newTyActiveManager()
            TyDeviceActiveBuilder().setActiveModel(TyDeviceActiveModeEnum.GW_ROUTER)  //必填
                .setToken(it)  //必填
                .setDevList(devIds) //选填，设备id列表
                .setTimeOut(CONFIG_TIME_OUT)//选填，接口超时时间，单位：s
                .setContext(mContext)
                .setListener(object : DefaultTyActivatorListener() {

                    override fun onActiveSuccess(deviceBean: DeviceBean) {
                        // Zigbee sub-devices get 0x08 and all others 0x01; for example, a Zigbee
                        // sub-device activated behind the router yields deviceType 0x08.
                        val type = if (deviceBean.isZigBeeSubDev) 0x08 else 0x01

                        resultSuccess(CONFIG_GW_ROUTER_SUB_DEVICE_SUCCESS,
                            toDeviceScanConfigBean(deviceBean, type, mWifiToken))
                    }

                }).run {
                    mITyGatewayRouterActiveManager?.startActive(this)
                }
        }
    }

    private var mITyGatewayRouterActiveManager: ITyActiveManager? = null

    //蓝牙配网
    private var mITyBleWifiActiveManager: ITyActiveManager? = null

    /**
     * Chooses the mode, builds the request and starts it on a fresh manager in
     * mITyBleWifiActiveManager. startBleCat1Config stores its manager in the same field, so
     * whichever starts last is the one stopBleWifiConfig stops.
     */
    fun startBleWifiConfig(
        uuid: String, ssid: String, pass: String, token: String,
        listener: ITyDeviceActiveListener
    ) {
        val stencilConfig = scanConfigBean?.isSupportPlugPlay ?: false
        // Example: ssid "" with isSupportPlugPlay true gives MULT_BLE. Any non-empty ssid, or a
        // null scanConfigBean, gives BLE_WIFI.
        val modeType = if (TextUtils.isEmpty(ssid) && stencilConfig) {
            TyDeviceActiveModeEnum.MULT_BLE

        } else {
            TyDeviceActiveModeEnum.BLE_WIFI
        }

        val builder = TyDeviceActiveBuilder()
            .setUuid(uuid)
            .setHomeId(mHomeId)
            .setSsid(ssid)
            .setPassword(pass)
            .setToken(token)
            .setScanDeviceBean(createScanDeviceBean(scanConfigBean))
            .setTimeOut(CONFIG_TIME_OUT)
            .setActiveModel(modeType)

        mITyBleWifiActiveManager = TyDeviceActivator.newTyActiveManager()

        // Without a stored token, the caller's listener gets the SDK callbacks directly. With one,
        // polling by that stored token runs alongside, and WrapBleListener merges both sources.
        // The poll uses mWifiToken, not the token parameter given to the builder.
        if (mWifiToken.isNullOrEmpty()) {
            builder.setListener(listener)
        } else {
            val wrapListener = WrapBleListener(listener)
            startLoopQueryResult(uuid, mWifiToken!!, wrapListener)
            builder.setListener(wrapListener)
        }

        mITyBleWifiActiveManager?.startActive(builder)
    }

    /**
     * BLE_CAT1 mode takes no ssid, password or token. It reuses mITyBleWifiActiveManager, so
     * stopBleWifiConfig stops it too.
     */
    fun startBleCat1Config(uuid: String, listener: ITyDeviceActiveListener) {
        //手机不用连Wi-Fi
        val builder = TyDeviceActiveBuilder()
            .setUuid(uuid)
            .setHomeId(mHomeId)
            .setTimeOut(CONFIG_TIME_OUT)
            .setActiveModel(TyDeviceActiveModeEnum.BLE_CAT1)

        mITyBleWifiActiveManager = TyDeviceActivator.newTyActiveManager()
        builder.setListener(listener)

        mITyBleWifiActiveManager?.startActive(builder)
    }

    // Polls the activation result by token until a match, a limit result or the timeout
    private fun startLoopQueryResult(uuid: String, token: String, listener: WrapBleListener) {
        // Starts the window that both failure and success responses are measured against.
        mStartTime = System.currentTimeMillis()

        mLoopTask = {
            TyDeviceActivator.loopQueryActiveResultByToken(token, object : ILoopResultCallBack {
                override fun onFailure(errorCode: String, errorMsg: String) {
                    // Example: with mStartTime at 0, a failure at 121000 ms exceeds 120000 and
                    // calls onLoopFail. A failure at 30000 ms reposts the same runnable 2000 ms
                    // later.
                    if (System.currentTimeMillis() - mStartTime > timeout) {
                        listener.onLoopFail()
                    } else {
                        // If onDestroy has cleared mLoopRunnable, nothing is reposted and the loop
                        // ends here.
                        mLoopRunnable?.run {
                            mHandler.postDelayed(this, delay)
                        }
                    }
                }

                override fun onSuccessResult(
                    successDeviceList: List<DeviceBean>?,
                    limitDeviceList: List<TyDeviceActiveLimitBean>?
                ) {
                    if (System.currentTimeMillis() - mStartTime > timeout) {
                        listener.onLoopFail()
                    } else {
                        // A success match needs the same uuid and a non-empty devId. Limit entries
                        // are checked only when the success list is null or empty.
                        if (!successDeviceList.isNullOrEmpty()) {
                            successDeviceList.firstOrNull { it.uuid == uuid && !TextUtils.isEmpty(it.devId) }?.let {
                                listener.onLoopSuccess(it.devId)
                                // Returning skips the repost below, which ends the loop.
                                return
                            }
                        } else if (!limitDeviceList.isNullOrEmpty()) {
                            limitDeviceList.firstOrNull { it.uuid == uuid }?.let {
                                listener.onLoopLimitResult(it)
                                return
                            }
                        }
                        // No match yet, so poll again after delay.
                        mLoopRunnable?.run {
                            mHandler.postDelayed(this, delay)
                        }
                    }
                }

            })
        }

        // Wrapping once gives a single Runnable identity; removeCallbacks only removes posts of
        // that same instance.
        mLoopRunnable = mLoopTask?.let { Runnable(it) }

        mLoopRunnable?.run {
            mHandler.post(this)
        }
    }

    /**
     * Sits between the SDK listener and the poll results. Success and limit reach the caller's
     * listener once, guarded by isCalled, and each also cancels the poll.
     */
    inner class WrapBleListener(val originListener: ITyDeviceActiveListener) : ITyDeviceActiveListener {

        /**
         * Set by the first success or limit delivery. Later ones from either source are dropped.
         */
        private var isCalled = false

        /**
         * SDK errors are held here instead of forwarded, so polling can still succeed. onLoopFail
         * then reports the stored error, or a timeout error if none was stored.
         */
        private var errorBean: TyDeviceActiveErrorBean? = null

        override fun onBind(devId: String) {
        }

        override fun onFind(devId: String) {
        }

        override fun onActiveSuccess(deviceBean: DeviceBean) {
            if (!isCalled) {
                isCalled = true
                // Posted so that the caller is called on the handler's thread, whether the event
                // came from the SDK or from the bind callback in onLoopSuccess.
                mHandler.post { originListener.onActiveSuccess(deviceBean) }
            }
            mLoopRunnable?.run {
                mHandler.removeCallbacks(this)
            }
        }

        override fun onActiveLimited(limitBean: TyDeviceActiveLimitBean) {
            if (!isCalled) {
                isCalled = true
                mHandler.post { originListener.onActiveLimited(limitBean) }
            }
            mLoopRunnable?.run {
                mHandler.removeCallbacks(this)
            }
        }

        override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
            this.errorBean = errorBean
        }

        /**
         * A poll found a device id. Polling stops, the device is bound to the home, and the cached
         * DeviceBean for that id is reported as an activation success. If the cache has no bean
         * for the id, nothing is reported.
         */
        fun onLoopSuccess(id: String) {
            mLoopRunnable?.run {
                mHandler.removeCallbacks(this)
            }

            TyDeviceActivator.bindDeviceToHome(mHomeId, listOf(id), object : IResultCallBack {
                override fun onSuccess() {
                    TuyaHomeSdk.getDataInstance().getDeviceBean(id)?.run {
                        this@WrapBleListener.onActiveSuccess(this)
                    }
                }

                override fun onError(errorCode: String, errorMessage: String) {
                    // A bind failure is handled the same way as a poll timeout.
                    onLoopFail()
                }
            })
        }

        fun onLoopFail() {
            // Example: if onActiveError never ran, the caller receives a new bean whose errCode is
            // the TIMEOUT code.
            val errorBean = errorBean
                ?: TyDeviceActiveErrorBean().apply { errCode = TyDeviceActiveErrorCode.TIMEOUT.errorCode }

            // This call is made directly rather than posted, and it does not set isCalled.
            if (!isCalled) {
                originListener.onActiveError(errorBean)
            }

            mLoopRunnable?.run {
                mHandler.removeCallbacks(this)
            }
        }

        /**
         * Routes a polled limit through onActiveLimited, so it shares the isCalled guard and the
         * poll cancellation.
         */
        fun onLoopLimitResult(limitBean: TyDeviceActiveLimitBean) {
            onActiveLimited(limitBean)
        }
    }

    /**
     * Stops whichever BLE Wi-Fi or BLE Cat1 activation was last started, and removes any queued
     * poll.
     */
    fun stopBleWifiConfig() {
        mITyBleWifiActiveManager?.stopActive()
        mLoopRunnable?.run {
            mHandler.removeCallbacks(this)
        }
    }

    /**
     * Read once on first use; later changes to ActivatorContext.homeId are not seen by this
     * instance.
     */
    private val mHomeId by lazy { ActivatorContext.homeId }

    private var mITyGwSubActiveManager: ITyActiveManager? = null

    /**
     * Copies the scan fields that the BLE activation builder needs, or returns null when no bean
     * is given.
     */
    private fun createScanDeviceBean(scanConfigBean: DeviceScanConfigBean?): ScanDeviceBean? {

        return scanConfigBean?.let {

            ScanDeviceBean().apply {
                uuid = it.uuid
                deviceType = it.realDeviceType
                address = it.address
                productId = it.productId
                flag = it.flag
            }
        }
    }

    /**
     * SUB mode under the given gateway. The manager is kept so stopConfigGWSubDevice can stop it.
     */
    fun startConfigGWSubDevice(gatewayId: String) {
        mITyGwSubActiveManager = TyDeviceActivator.newTyActiveManager()
        TyDeviceActiveBuilder()
            .setActiveModel(TyDeviceActiveModeEnum.SUB)  //必填
            .setTimeOut(CONFIG_TIME_OUT)//选填，接口超时时间，单位：s
            .setGwId(gatewayId) //选填，网关设备id
            .setListener(object : DefaultTyActivatorListener() {

                override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
                    errorBean.run {
                        // Only the sub-device over-limit error is reported; any other error code
                        // produces no message.
                        if (TextUtils.equals(this.errCode, TyDeviceActiveErrorCode.SUB_DEV_OVER_LIMIT.errorCode)) {
                            resultError(CONFIG_GW_SUB_OVER_LIMIT, this.errCode, this.errMsg)
                        }
                    }
                }

                override fun onActiveLimited(limitBean: TyDeviceActiveLimitBean) {
                    resultSuccess(CONFIG_DEVICE_ERROR_BEAN, toDeviceScanConfigBean(limitBean, 0x08))
                }

                override fun onActiveSuccess(deviceBean: DeviceBean) {
                    resultSuccess(CONFIG_GW_SUB_DEVICE_SUCCESS, toDeviceScanConfigBean(deviceBean, 0x08, null))
                }

            }).run {
                mITyGwSubActiveManager?.startActive(this)
            }
    }

    fun stopConfigGWSubDevice() {
        mITyGwSubActiveManager?.stopActive()
    }

    //配网网关，扫描用
    fun getAllGateWays(): List<DeviceBean> {
        // Keeps the home devices whose hasConfigZigbee is true, read from the lazily fixed home
        // id.
        return TuyaHomeSdk.getDataInstance().getHomeDeviceList(mHomeId).run {
            asSequence().filter { it.hasConfigZigbee() }.toList()
        }
    }

    fun stopAllScan() {
        stopScanLocalDevice()
        stopScanBlueTooth()
        stopLightningScan()
    }

    /**
     * Stops each Wi-Fi and gateway sub-device activation. BLE activations are stopped separately
     * by stopBleWifiConfig.
     */
    fun stopAllConfig() {
        stopConfigEZDevice()
        stopConfigFreePWDDevice()
        stopConfigGatewayRouterDevice()
        stopConfigGWSubDevice()
    }

    /**
     * Waits for a token when none is stored, then starts EZ activation with the given credentials.
     */
    fun startConfigEZDevice(ssid: String, password: String?) {
        startCreateTokenBeforeConfig {
            realStartConfigEZDevice(ssid, password)
        }
    }

    fun stopConfigEZDevice() {
        mITyEzNoBindActiveManager?.stopActive()
    }

    fun startConfigFreePWDDevice() {
        // The device list is read before the token is fetched, and it reaches
        // realStartConfigFreePWDDevice through the apply receiver.
        TyDeviceActivator.getFreePassDeviceList(mHomeId).apply {
            startCreateTokenBeforeConfig {
                realStartConfigFreePWDDevice(this)
            }
        }
    }


    private fun stopConfigFreePWDDevice() {
        mITyFreePassActiveManager?.stopActive()
    }

    fun startConfigGatewayRouterDevice() {
        TyDeviceActivator.getGatewayRouterDeviceList(mHomeId).apply {
            startCreateTokenBeforeConfig {
                realStartConfigGatewayRouterDevice(this)
            }
        }
    }

    /**
     * Runs action at once if a token is stored. Otherwise it fetches one, stores it, then runs
     * action; after a fetch error, action never runs.
     */
    private fun startCreateTokenBeforeConfig(action: () -> Unit) {
        if (mWifiToken == null) {
            getDevConfigToken {
                onGetWifiToken(it)
                action()
            }
        } else {
            action()
        }
    }

    private fun stopConfigGatewayRouterDevice() {
        mITyGatewayRouterActiveManager?.stopActive()
    }

    /**
     * 扫描本地设备
     */
    private var mLocalSearcher: ITyLocalNetworkSearchManager? = null
    /**
     * Each call creates a new searcher and replaces mLocalSearcher, so stopScanLocalDevice stops
     * only the latest one.
     */
    fun startScanLocalDevice() {
        val localSearch = TyDeviceActivator.newTyLocalNetworkSearchManager()
        localSearch.startSearch(object : IDataResponse<SearchDeviceInfoBean> {
            override fun onResponse(deviceInfoBean: SearchDeviceInfoBean) {
                deviceInfoBean.run {
                    // Responses without a gateway bean are ignored.
                    hgwBean ?: return

                    // Devices already in the home are skipped: a matching gwId returns from
                    // onResponse before anything is reported.
                    TuyaHomeSdk.getDataInstance().getHomeDeviceList(mHomeId).forEach {
                        if (it.devId == hgwBean.gwId) {
                            return
                        }
                    }
                    resultSuccess(SCAN_LOCAL_DEVICE_SUCCESS, this)
                }
            }
        })
        mLocalSearcher = localSearch
    }

    private fun stopScanLocalDevice() {
        mLocalSearcher?.stopSearch()
    }

    /**
     * 扫描蓝牙设备
     */
    private val mOnScanCallback = object : OnScanCallback {

        // Zigbee sub-device discoveries are dropped and all others are reported. The callback is
        // one shared object so that stopBlueScan receives the same instance that startAllTypeScan
        // got.
        override fun deviceFound(tyDiscoverDeviceData: TyDiscoverDeviceData?) {
            tyDiscoverDeviceData?.run {

                if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == this.localDeviceType) {
                    return
                }

                resultSuccess(SCAN_BLUE_TOOTH_DEVICE_SUCCESS, this)
            }
        }

    }

    fun startScanBlueTooth() {
        TyBlueScanDeviceManager.getInstance().startAllTypeScan(BLUESCAN_TIME_OUT, mOnScanCallback)
    }

    fun stopScanBlueTooth() {
        TyBlueScanDeviceManager.getInstance().stopBlueScan(mOnScanCallback)
    }

    /**
     * 闪联扫描
     */
    private var mLightningSearcher: ITyLightningSearchManager? = null
    /**
     * Makes stopSearch run only once per started scan; startLightningScan clears it again.
     */
    private var hasStopLightningScan = false
    fun startLightningScan(lightningServerIds: List<String>) {
        hasStopLightningScan = false
        L.e("autoscan",
            "startLightningScan  lightningServerIds=" + lightningServerIds)
        val manager = TyDeviceActivator.newTyLightningSearchManager()
        manager.startSearch(lightningServerIds, 120L, 120L, object : IDataResponse<SearchDeviceInfoBean> {
            override fun onResponse(searchDeviceInfoBean: SearchDeviceInfoBean) {
                resultSuccess(SCAN_LIGHTNING_DEVICE_SUCCESS, searchDeviceInfoBean)
            }
        })
        mLightningSearcher = manager
    }
    private fun stopLightningScan() {
        if (!hasStopLightningScan) {
            hasStopLightningScan = true
            mLightningSearcher?.stopSearch()
        }

    }
    /**
     * Once a token is available, EZ activation starts only if Wi-Fi is connected and enabled, a
     * current ssid is known, and the lookup below returns a non-empty value, which is used as the
     * password. Password-free activation starts in every case.
     */
    fun startWifiConfig() {
        startCreateTokenBeforeConfig {
            if (NetUtil.isWifiConnected(mContext) && !NetUtil.isWifiDisabled(mContext)) {
                Wifi.getCurrentSsid()?.let {
                    com.tuyasmart.stencil.h.o.d("TY_WIFI_PASSWD$it")?.let { psd ->
                        if (!TextUtils.isEmpty(psd)) {
                            // startConfigEZDevice runs its action at once here, because the token
                            // is already stored.
                            startConfigEZDevice(it, psd)
                        }
                    }
                }
            }
            startConfigFreePWDDevice()
        }

    }

    /**
     * Binds to the lazily read home. On success the message carries the cached DeviceBean, which
     * may be null.
     */
    fun bindNewConfigDevice(id: String) {
        TyDeviceActivator.bindDeviceToHome(mHomeId, listOf(id), object : IResultCallBack {
            override fun onSuccess() {
                resultSuccess(BIND_NEW_DEVICE_SUCCESS, TuyaHomeSdk.getDataInstance().getDeviceBean(id))
            }

            override fun onError(errorCode: String, error: String) {
                resultError(BIND_NEW_DEVICE_FAIL, errorCode, error)
            }

        })
    }

    fun removeSubDevice(devId: String) {
        TyDeviceActivator.removeSubDevice(devId)
    }

    fun resetDevices(tokens: List<String>, devIds: List<String>) {
        TyDeviceActivator.resetDevice(tokens, devIds)
    }

    /**
     * An unknown type gives an empty url that is still reported as GET_WEB_URL_SUCCESS. A null
     * config bean reports nothing.
     */
    fun getWebUrl(type: Int) {
        TuyaHomeSdk.getUserInstance().getCommonServices(object : ICommonConfigCallback {
            override fun onSuccess(configBean: CommonConfigBean?) {
                configBean?.run {

                    val url = when (type) {
                        METHOD_URL -> {
                            method_url
                        }
                        WIFI_DEVICE_URL -> {
                            wifi_device_url
                        }
                        SEARCH_FAIL_URL -> {
                            search_failure_url
                        }
                        else -> ""
                    }
                    resultSuccess(GET_WEB_URL_SUCCESS, url)
                }
            }

            override fun onError(errorCode: String, error: String) {
                resultError(GET_HELP_URL_FAIL, errorCode, error)
            }
        })
    }

    fun getHelpUrl(bizCode: String, key: String) {
        TuyaHomeSdk.getUserInstance().queryDomainByBizCodeAndKey(bizCode, key,
            object : IQurryDomainCallback {
                override fun onSuccess(url: String) {
                    resultSuccess(GET_HELP_URL_SUCCESS, url)
                }

                override fun onError(errorCode: String, error: String) {
                    resultError(GET_HELP_URL_FAIL, errorCode, error)
                }
            })
    }

    /**
     * A null deviceBean gives an empty bean with none of these fields set.
     */
    fun toDeviceScanConfigBean(
        deviceBean: DeviceBean?, type: Int,
        token: String? = null
    ) = DeviceScanConfigBean().apply {
        deviceBean?.run {
            deviceType = type
            deviceConfigId = uuid
            deviceConfigName = name
            deviceConfigIcon = iconUrl
            setToken(token)
            setDeviceBean(deviceBean)
        }
    }

    /**
     * The limit variant keeps the limit bean as errorRespBean and sets no token; a null limitBean
     * gives an empty bean.
     */
    fun toDeviceScanConfigBean(
        limitBean: TyDeviceActiveLimitBean?, type: Int,
    ) = DeviceScanConfigBean().apply {
        limitBean?.run {
            deviceType = type
            deviceConfigId = uuid
            deviceConfigName = name
            deviceConfigIcon = iconUrl
            errorRespBean = this
        }
    }

    /**
     * No-op base, so each activation path overrides only the callbacks it uses.
     */
    open class DefaultTyActivatorListener : ITyDeviceActiveListener {
        override fun onFind(devId: String) {

        }

        override fun onBind(devId: String) {

        }

        override fun onActiveSuccess(deviceBean: DeviceBean) {

        }

        override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
        }

        override fun onActiveLimited(limitBean: TyDeviceActiveLimitBean) {
        }
    }

    /**
     * Stops scans, activations and polling. Clearing mLoopRunnable afterwards keeps a late poll
     * response from reposting.
     */
    override fun onDestroy() {
        stopAllScan()
        stopAllConfig()
        stopBleWifiConfig()
        mLoopRunnable = null
    }

    /**
     * Makes the next Wi-Fi activation fetch a new token. Because the token is shared, this affects
     * every instance.
     */
    fun resetWifiToken() {
        mWifiToken = null
    }
}
