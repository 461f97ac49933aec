/*
 * Runs a gateway sub-device activation session and places each newly found sub-device at a random,
 * non-overlapping spot on screen. The listener's success and limited callbacks record devices by
 * id, pick a rect through showScanResult and pass it to the view. A timer, armed at scan start and
 * re-armed after later finds or errors, fires shortly before the activation timeout and asks the
 * view to rescan if any device was found. stopScanGWSubDevice, also run from onDestroy, stops the
 * activator and cancels that timer.
 */
package com.tuya.smart.deviceconfig.sub.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import com.tuya.smart.activator.auto.ui.sub.search.Contract
import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.TyDeviceActivator
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.api.listener.ITyDeviceActiveListener
import com.tuya.smart.activator.ui.kit.bean.BleWifiOrAPErrorCode
import com.tuya.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.tuya.smart.activator.ui.kit.utils.BindDeviceManager
import com.tuya.smart.activator.ui.kit.utils.CacheUtil
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.utils.WidgetUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * 网关子设备扫描：在屏幕上随机不重叠的位置展示扫描到的子设备
 */

class SubDeviceConfigSearchPresenter(
        private val mView: Contract.View,
        val mContext: Context
) : BasePresenter(), Contract.Presenter {

    private var mITyActiveManager: ITyActiveManager? = null
    private val TAG: String = "SubDeviceConfigSearchPresenter"

    /**
     * Positions already handed to the view, in display order; null entries stand for devices shown
     * without a position and still count toward MAX_SHOW_DEVICE.
     */
    private val mRectangles = ArrayList<Rect?>()

    /**
     * Keyed by device id or limited uuid, so repeated callbacks for the same device are not shown
     * twice.
     */
    private val mBoundSubDevices = HashMap<String, DeviceScanConfigBean>()

    // 是否扫描到新设备
    private var isFindNewDevice = false

    /**
     * Non-null while a timer subscription is live; onSubscribe sets it and stopTimingThread clears
     * it.
     */
    private var timing120sDisposable: Disposable? = null

    companion object {
        /**
         * Once mRectangles holds this many entries, buildRect returns null and further devices get
         * no position.
         */
        private const val MAX_SHOW_DEVICE = 8

        private const val DEVICE_DISPLAY_WIDTH = 60
        private const val DEVICE_DISPLAY_HEIGHT = 86
        /**
         * Height in dp of the band rects are placed in; tops are drawn below this minus
         * DEVICE_DISPLAY_HEIGHT, so each rect fits inside it.
         */
        private const val DEVICE_DISPLAY_RANGE = 300

        /**
         * Seconds passed to the activator as its timeout; the rescan timer fires five seconds
         * earlier.
         */
        private const val CONFIG_TIME_OUT = 120L
    }

    override fun onDestroy() {
        super.onDestroy()
        stopScanGWSubDevice()
    }

    @SuppressLint("JavaChineseString")
    override fun startScanGWSubDevice(gatewayId: String) {
        L.d(TAG, "startScanGWSubDevice: $gatewayId")

        val builder = TyDeviceActiveBuilder()
                .setGwId(gatewayId)
                .setTimeOut(CONFIG_TIME_OUT)
                .setActiveModel(TyDeviceActiveModeEnum.SUB) // 配网时为SUB
                .setListener(object : ITyDeviceActiveListener {
                    override fun onActiveSuccess(deviceBean: DeviceBean) {
                        L.d(TAG, "onActiveSuccess: ${deviceBean.name}")
                        val deviceId = deviceBean.devId
                        // Only the first success for an id is shown and arms a timer if none is
                        // running; configDevSuccess below still runs for every success.
                        if (!mBoundSubDevices.containsKey(deviceId)) {
                            val deviceInfo = DeviceScanConfigBean()
                            deviceInfo.deviceType = 8
                            deviceInfo.deviceConfigId = deviceBean.devId
                            deviceInfo.deviceConfigName = deviceBean.getName()
                            deviceInfo.deviceConfigIcon = deviceBean.getIconUrl()
                            deviceInfo.deviceBean = deviceBean
                            showScanResult(deviceInfo)
                            mBoundSubDevices[deviceId] = deviceInfo
                            isFindNewDevice = true
                            if (timing120sDisposable == null) {
                                startTiming120s()
                            }
                        }
                        BindDeviceManager.getInstance().configDevSuccess(deviceBean)
                    }

                    override fun onActiveError(errorBean: TyDeviceActiveErrorBean) {
                        // Empty codes are ignored. Over the limit, the view gets the message and
                        // the timer is cancelled; any other error shows the generic error before
                        // any device is found, and afterwards only ensures a timer is running so a
                        // rescan can follow.
                        if (errorBean.errCode.isNotEmpty()) {
                            val errCode = Integer.parseInt(errorBean.errCode)
                            L.d(TAG, "onActiveError: $errCode   --------     $isFindNewDevice")
                            if (errCode == BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.errorCode) {
                                mView.showScanFailureMsg(BleWifiOrAPErrorCode.SUB_DEV_OVER_LIMIT.desc)
                                stopTimingThread()
                            } else {
                                if (!isFindNewDevice) {
                                    mView.showScanError()
                                } else {
                                    if (timing120sDisposable == null) {
                                        startTiming120s()
                                    }
                                }
                            }
                        }
                    }

                    override fun onActiveLimited(limitBean: TyDeviceActiveLimitBean) {
                        // Reported on every limited callback, before the duplicate check; the
                        // device is then shown like a success but without a DeviceBean.
                        BindDeviceManager.getInstance().configDevFailure(limitBean)
                        val deviceId = limitBean.uuid
                        if (!mBoundSubDevices.containsKey(deviceId)) {
                            val deviceInfo = DeviceScanConfigBean()
                            deviceInfo.deviceType = 8
                            deviceInfo.deviceConfigId = limitBean.uuid
                            deviceInfo.deviceConfigName = limitBean.name
                            deviceInfo.deviceConfigIcon = limitBean.iconUrl
                            showScanResult(deviceInfo)
                            mBoundSubDevices[deviceId] = deviceInfo
                            isFindNewDevice = true
                            if (timing120sDisposable == null) {
                                startTiming120s()
                            }
                        }
                    }

                    override fun onFind(devId: String) {
                    }

                    override fun onBind(devId: String) {
                    }
                })
        mITyActiveManager = TyDeviceActivator.newTyActiveManager()
        mITyActiveManager?.startActive(builder)

        startTiming120s()
    }

    override fun stopScanGWSubDevice() {
        L.d(TAG, "stopScanGWSubDevice: ")
        mITyActiveManager?.stopActive()
        stopTimingThread()
    }

    private fun buildRect(): Rect? {
        var rect: Rect? = null
        if (mContext is Activity && mRectangles.size < MAX_SHOW_DEVICE) {
            // With a 1080 px screen at 3 px per dp, the rect is 180 by 258 px; left is drawn from
            // 0 to 899 and top from 0 to 641, so the bottom stays under 900 px, the 300 dp band.
            // The screen must be wider than the rect, or nextInt gets a non-positive bound and
            // throws.
            val left: Int = Random().nextInt(WidgetUtils.getScreenWidth(mContext) - CacheUtil.dp2px(mContext, DEVICE_DISPLAY_WIDTH.toFloat()))
            val top: Int = Random().nextInt(CacheUtil.dp2px(mContext, DEVICE_DISPLAY_RANGE - DEVICE_DISPLAY_HEIGHT))
            rect = Rect(left, top, left + CacheUtil.dp2px(mContext, DEVICE_DISPLAY_WIDTH), top + CacheUtil.dp2px(mContext, DEVICE_DISPLAY_HEIGHT))
        }
        return rect
    }

    private fun intersect(rec: Rect): Boolean {
        for (item: Rect? in mRectangles) {
            if (item != null && rec.intersect(item)) {
                return true
            }
        }
        return false
    }

    /**
     * Keeps drawing random positions until one overlaps no shown rect, or until buildRect returns
     * null. Returns null when no free position remains.
     */
    private fun buildAvailableRect(): Rect? {
        var rect: Rect?
        do {
            rect = buildRect()
        } while (rect != null && intersect(rect) && hasFreeSlot())
        // A rect that still overlaps after the loop becomes null, meaning the device is shown
        // without a position.
        return if (rect != null && intersect(Rect(rect))) null else rect
    }

    /**
     * Tests candidate corners: each left is 0 or a shown rect's right edge, each top is 0 or a
     * shown rect's bottom edge. For one rect at (0, 0, 180, 258) px the candidates are (0,0),
     * (0,258), (180,0) and (180,258); (0,258) only touches it, which Rect does not count as
     * overlap, so this returns true. Returns false outside an Activity, as buildRect then returns
     * null.
     */
    private fun hasFreeSlot(): Boolean {
        if (mContext !is Activity) return false
        val width = CacheUtil.dp2px(mContext, DEVICE_DISPLAY_WIDTH)
        val height = CacheUtil.dp2px(mContext, DEVICE_DISPLAY_HEIGHT)
        val maxLeft = WidgetUtils.getScreenWidth(mContext) - CacheUtil.dp2px(mContext, DEVICE_DISPLAY_WIDTH.toFloat())
        val maxTop = CacheUtil.dp2px(mContext, DEVICE_DISPLAY_RANGE - DEVICE_DISPLAY_HEIGHT)
        val lefts = mRectangles.filterNotNull().map { it.right } + 0
        val tops = mRectangles.filterNotNull().map { it.bottom } + 0
        return lefts.any { l -> l < maxLeft && tops.any { t -> t < maxTop && !intersect(Rect(l, t, l + width, t + height)) } }
    }

    private fun showScanResult(subDeviceInfo: DeviceScanConfigBean) {
        // The rect is appended even when null, so the size passed to the view counts every shown
        // device.
        val rect: Rect? = buildAvailableRect()
        mRectangles.add(rect)
        mView.showScanResult(subDeviceInfo, rect, mRectangles.size)
    }

    private fun startTiming120s() {
        // Disposes any running timer first, so at most one is live.
        stopTimingThread()
        L.d(TAG, "---------- startTiming120s --------------")
        // 定时结束后判断要不要重复扫描
        Observable.timer(CONFIG_TIME_OUT - 5L, TimeUnit.SECONDS)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        timing120sDisposable = d
                    }

                    // Fires after CONFIG_TIME_OUT minus 5 seconds, that is 115: with devices found
                    // the view restarts the scan, otherwise the timer is only cleared.
                    override fun onComplete() {
                        L.d(TAG, "onComplete: ${isFindNewDevice}")
                        if (isFindNewDevice) {
                            mView.startScanAgain()
                        } else {
                            stopTimingThread()
                        }
                    }

                    override fun onNext(t: Long) {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    private fun stopTimingThread() {
        L.d(TAG, "------------ stopTimingThread -------------")
        // With no live timer this only clears the field, so it can run repeatedly, as onDestroy
        // and stopScanGWSubDevice both do.
        if (null != timing120sDisposable && !timing120sDisposable!!.isDisposed) {
            timing120sDisposable?.dispose()
        }
        timing120sDisposable = null
    }
}
