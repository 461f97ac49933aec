/*
 * Keeps local preference flags for push categories in step with the server-side push settings and
 * builds the switch rows for a more-settings menu. The menu reads the cached flags, which default
 * to on when nothing is stored. A toggle request goes to the server only when it differs from the
 * cached flag, and the cache is written only after the server succeeds. Results are reported
 * through the base model as code 100 or -100. Construction starts an asynchronous fetch of the
 * marketing status that may rewrite the cache and report 100, so a menu built before that reply
 * can show the older value.
 */
package com.tuya.smart.message.base.model.nodisturb

import android.content.Context
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.message.R
import com.tuya.smart.message.base.utils.MenuUtils
import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.bean.push.PushType
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.bean.MenuBean

class NoDisturbMoreSettingModel(ctx: Context, handler: SafeHandler) : BaseModel(ctx, handler), INoDisturbMoreSettingModel {
    /**
     * Builds a single group of two switch rows, then flattens the nested list with MenuUtils. The
     * second row reads the same key that setChecked writes for PUSH_MARKETING, so marketing
     * changes show up there.
     */
    override fun getNoDisturbMoreSettingList(): MutableList<MenuBean> {
        val aboutList = mutableListOf<List<IMenuBean>>()
        val normalSwitch = PreferencesUtil.getBoolean("nodisturb_switch_noraml", true)
        val otherSwitch = PreferencesUtil.getBoolean("nodisturb_switch_other", true)
        val aboutList0 = mutableListOf<IMenuBean>()
        aboutList0.add(IMenuBean().apply {
            setTag(TAG_ABOUT_1)
            setTitle(MicroContext.getApplication().getString(R.string.ty_message_more_normal_push))
            // The mode comes from the stored flag, for example a stored false gives 18 here, while
            // the other row uses 1 and 2.
            setSwitchMode(if (normalSwitch) 17 else 18)
            setTarget("")
        })
        aboutList0.add(IMenuBean().apply {
            setTag(TAG_ABOUT_2)
            setTitle(MicroContext.getApplication().getString(R.string.ty_message_more_other_push))
            setSwitchMode(if (otherSwitch) 1 else 2)
            setTarget("")
        })
        aboutList.add(aboutList0)
        return MenuUtils.IMenuBeansChangeToMenuBeans(aboutList)
    }

    override fun onDestroy() {
        TuyaHomeSdk.getPushInstance().onDestroy()
    }

    override fun switchPushStatusByType(pushType: PushType, checked: Boolean) {
        // Each branch returns early when the requested state equals the cached one, so a cached
        // marketing flag of true with checked true makes no server call. Types other than these
        // four always reach the server.
        if (pushType == PushType.PUSH_ALARM && checked == PreferencesUtil.getBoolean("nodisturb_switch_alarm", true)) {
            return
        } else if (pushType == PushType.PUSH_FAMILY && checked == PreferencesUtil.getBoolean("nodisturb_switch_family", true)) {
            return
        } else if (pushType == PushType.PUSH_NOTIFY && checked == PreferencesUtil.getBoolean("nodisturb_switch_notify", true)) {
            return
        } else if (pushType == PushType.PUSH_MARKETING && checked == PreferencesUtil.getBoolean("nodisturb_switch_other", true)) {
            return
        }

        TuyaHomeSdk.getPushInstance().setPushStatusByType(pushType, checked, object : ITuyaDataCallback<Boolean?> {
            override fun onSuccess(result: Boolean?) {
                // The cache is updated only here, so a failed call leaves the stored flag
                // unchanged.
                setChecked(pushType, checked)
                resultSuccess(100, null)
            }

            override fun onError(errorCode: String, errorMessage: String) {
                resultError(-100, errorCode, errorMessage)
            }
        })
    }

    init {
        // Sync the cached marketing push switch with the server state
        TuyaHomeSdk.getPushInstance().getPushStatusByType(PushType.PUSH_MARKETING, object : ITuyaDataCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                if (result == PreferencesUtil.getBoolean("nodisturb_switch_other", true)) {
                    return
                }
                setChecked(PushType.PUSH_MARKETING, result!!)
                resultSuccess(100, null)
            }

            // Failures are ignored, and the cached marketing flag keeps its current value.
            override fun onError(errorCode: String, errorMessage: String) {
            }
        })
    }

    /**
     * Maps each of the four handled types to its preference key, and any other type returns
     * without writing.
     */
    private fun setChecked(pushType: PushType, isOpen: Boolean) {
        val cacheKey: String
        when (pushType) {
            PushType.PUSH_ALARM -> {
                cacheKey = "nodisturb_switch_alarm"
            }
            PushType.PUSH_FAMILY -> {
                cacheKey = "nodisturb_switch_family"
            }
            PushType.PUSH_NOTIFY -> {
                cacheKey = "nodisturb_switch_notify"
            }
            PushType.PUSH_MARKETING -> {
                cacheKey = "nodisturb_switch_other"
            }
            else -> return
        }
        PreferencesUtil.set(cacheKey, isOpen)
    }

    companion object {
        /**
         * These tags are set on the two menu rows built above.
         */
        private const val TAG_ABOUT_1 = "TAG_NORMAL"
        private const val TAG_ABOUT_2 = "TAG_OTHER"
    }
}
