/*
 * Activates lightning devices from builder.lightningSearchBeans. start rejects a null or empty
 * search list. When the builder has no token, start fetches one by homeId through
 * TyDeviceCommonManager, writes it into builder.token and calls active; otherwise it calls active
 * directly. active builds the lightning builder and its listener, creates a lightning activator
 * and starts it. Callbacks are logged and then handled as in the gateway-router path: successes
 * are filtered, error "1007" is split into LIGHTNING limit beans, and other errors become
 * LIGHTNING error beans. stop halts the activator and clears the cache.
 */
package com.tuya.smart.activator.core.usecase

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.activator.core.TyDeviceCommonManager
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.callback.IDataCallBack
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaLightningActivator
import com.tuya.smart.home.sdk.builder.TuyaLightningDevActivatorBuilder
import com.tuya.smart.sdk.api.ITuyaDevActivatorListener
import com.tuya.smart.sdk.bean.DeviceBean

internal class LightningDeviceActiveUseCase : BaseActiveUseCase() {
    companion object {
        private const val TAG = "LightningDeviceActiveUsecase"
    }

    /**
     * Assigned only inside active. When a token has to be fetched first, that happens
     * asynchronously after start has returned.
     */
    private var mTyLightningActivator: ITuyaLightningActivator? = null

    /**
     * Checks nothing itself. start is the caller that guarantees a non-empty search list and a
     * non-empty token before reaching this method.
     */
    fun active(builder: TyDeviceActiveBuilder) {
        L.d(TAG, "ligtning real active")
        val mTyLightningActivatorBuilder = TuyaLightningDevActivatorBuilder()
                .setLightningSearchBeanList(builder.lightningSearchBeans)
                .setTimeOut(builder.timeOut)
                .setToken(builder.token)
                .setListener(object : ITuyaDevActivatorListener {
                    override fun onActiveSuccess(deviceBean: DeviceBean) {
                        L.d(TAG, "onActiveSuccess : ${deviceBean.uuid} + ${deviceBean.name}")
                        // Successes that checkSuccessBean rejects are logged above but not
                        // forwarded.
                        if (checkSuccessBean(deviceBean)) {
                            builder.listener.onActiveSuccess(deviceBean)
                        }
                    }

                    override fun onError(errorCode: String, errorMsg: String) {
                        L.d(TAG, "onError : $errorCode  ----- $errorMsg")
                        // "1007": errorMsg carries a JSON list of limited devices
                        if ("1007" == errorCode) {
                            // A null or empty parse result yields no callback. Each entry that
                            // checkLimitBean accepts yields its own onActiveLimited call, with no
                            // onActiveError.
                            val limitBeanList = JSON.parseArray(errorMsg, TyDeviceActiveLimitBean::class.java)
                            if (limitBeanList != null && limitBeanList.isNotEmpty()) {
                                for (limitBean in limitBeanList) {

                                    if (checkLimitBean(limitBean)) {
                                        limitBean.mode = TyDeviceActiveModeEnum.LIGHTNING
                                        builder.listener.onActiveLimited(limitBean)
                                    }

                                }
                            }
                        } else {
                            // Every code other than "1007" is passed through with its message,
                            // tagged LIGHTNING.
                            builder.listener.onActiveError(
                                    checkErrorBean(errorCode, errorMsg, TyDeviceActiveModeEnum.LIGHTNING)
                            )
                        }
                    }
                })

        // A fresh activator is created on every call to active and replaces the previous
        // reference. The builder is handed over only when startActive is called.
        mTyLightningActivator = TuyaHomeSdk.getActivatorInstance().newLightningActivator()

        mTyLightningActivator?.startActive(mTyLightningActivatorBuilder)
    }

    override fun start(builder: TyDeviceActiveBuilder) {
        // Checked first, so an empty search list fails without a token fetch.
        if (builder.lightningSearchBeans == null || builder.lightningSearchBeans.isEmpty()) {
            L.d(TAG, "lightningSearchBeans is null")
            builder.listener.onActiveError(
                    checkErrorBean(
                            TyDeviceActiveErrorCode.INVALID_PARAMETER.errorCode,
                            "",
                            TyDeviceActiveModeEnum.LIGHTNING
                    )
            )
            return
        }

        // TextUtils.isEmpty covers both a null token and an empty one. Only then is the network
        // token lookup done.
        if (TextUtils.isEmpty(builder.token)) {
            TyDeviceCommonManager.getInstance().getDeviceActiveTokenViaHomeId(builder.homeId, object : IDataCallBack<String> {
                override fun onError(errorCode: String, errorMessage: String) {
                    // The fetch's own errorCode is discarded. The caller always sees
                    // GET_TOKEN_FAILURE together with the fetch's message.
                    builder.listener.onActiveError(
                            checkErrorBean(
                                    TyDeviceActiveErrorCode.GET_TOKEN_FAILURE.errorCode,
                                    errorMessage,
                                    TyDeviceActiveModeEnum.LIGHTNING
                            )
                    )
                }

                override fun onSuccess(result: String) {
                    // Written back into the builder, so a later start with the same builder skips
                    // the fetch.
                    builder.token = result
                    active(builder)
                }
            })
        } else {
            active(builder)
        }
    }

    /**
     * stopActive is a no-op while mTyLightningActivator is still null, for example during a
     * pending token fetch.
     */
    override fun stop() {
        mTyLightningActivator?.stopActive()
        clearCache()
    }
}
