/*
 * Builds the account-security menu as a list of groups of IMenuBean rows, taking its content from
 * the signed-in user held by the SDK. getSafetyMenuList calls getDefaultMenuBeans, which adds four
 * groups in a fixed order: account rows from addAccount, the group from getOldDomainMenu,
 * password, gesture and login-verification rows from rePassword, and the group from
 * addmenuTerminateAccount. Rows are told apart by tag strings such as "password", "bindPhone" or
 * "loginVertify". rePassword stores what it reads from the user's "setting" extras in the
 * isAppOpen and isCheckOn fields. Those fields are only assigned when the JSON holds the matching
 * keys, so a later call keeps the earlier values when the keys are absent.
 */
package com.tuya.smart.safety.base.data.source

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.login.country.api.service.LoginCountryService
import com.tuya.smart.personal.R
import com.tuya.smart.safety.SafetyRouteConstants
import com.tuya.smart.safety.base.model.AccountModel
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.sdk.api.ITuyaUser
import com.tuya.smart.tuyapackconfig.PackConfig
import com.tuyasmart.stencil.bean.IMenuBean
import java.util.Arrays

class SafetyLocalDataSource : BaseSafetyDataSource() {
    /**
     * Set from the "mfa.appOpen" value in rePassword; decides whether the login verification
     * switch row is shown at all.
     */
    private var isAppOpen = false
    /**
     * Set from "mfa.personOpen" in rePassword; picks that switch row's switchMode.
     */
    private var isCheckOn = false

    private fun getDefaultMenuBeans(): MutableList<MutableList<IMenuBean>> {
        var menuBeans = mutableListOf<MutableList<IMenuBean>>()
        menuBeans.add(addAccount())
        // The double-bang throws NullPointerException if the inherited builder returns null, so
        // this group must always be present here.
        menuBeans.add(getOldDomainMenu()!!)
        menuBeans.add(rePassword())
        menuBeans.add(addmenuTerminateAccount()!!)
        return menuBeans
    }

    private fun rePassword(): MutableList<IMenuBean> {
        var menuBeans = mutableListOf<IMenuBean>()
        var mIMenuBean = IMenuBean()
        mIMenuBean.title = MicroContext.getApplication().getString(R.string.ty_change_login_keyword)
        mIMenuBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_changepw))
        mIMenuBean.click = "1"
        mIMenuBean.tag = "password"
        menuBeans.add(mIMenuBean)
        // Gesture rows are added only when the PackConfig flag "is_gesture_support" is true; the
        // bool resource of the same name is the fallback default.
        if (PackConfig.getBoolean("is_gesture_support", TuyaSdk.getApplication().resources.getBoolean(R.bool.is_gesture_support))) {
            val gestureBean: IMenuBean
            val flag: String

            // With a gesture password set, two rows are added (an on/off switch plus a change row
            // routed to "change_gesture"); otherwise one "not set" row is added and routed to
            // "gesture_guide".
            if (isSetGesturePassword) {
                val gestureSwitchBean = IMenuBean()
                gestureSwitchBean.tag = "gestureSwitch"
                gestureSwitchBean.title = MicroContext.getApplication().getString(R.string.ty_profile_gesture)
                // switchMode is 1 when AccountModel reports that the gesture password must be
                // entered, and 2 otherwise.
                if (AccountModel.isNeedInputGesturePassword()) {
                    gestureSwitchBean.switchMode = 1
                } else {
                    gestureSwitchBean.switchMode = 2
                }
                gestureSwitchBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_gesture))
                gestureSwitchBean.setSwitchBtnContentDesc(MicroContext.getApplication().getString(R.string.auto_test_gesture_password_open))
                menuBeans.add(gestureSwitchBean)
                gestureBean = IMenuBean()
                gestureBean.tag = "gestureChange"
                gestureBean.title = MicroContext.getApplication().getString(R.string.ty_change_gesture)
                gestureBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_change_gesture))
                gestureBean.click = "1"
                flag = "change_gesture"
            } else {
                gestureBean = IMenuBean()
                gestureBean.title = MicroContext.getApplication().getString(R.string.ty_profile_gesture)
                gestureBean.subTitle = MicroContext.getApplication().getString(R.string.ty_gesture_not_set)
                gestureBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_gesture))
                gestureBean.click = "1"
                gestureBean.tag = "gestureSetting"
                flag = "gesture_guide"
            }

            // Both branches route through SafetyRouteConstants.getUri with the flag chosen above.
            gestureBean.target = SafetyRouteConstants.getUri(flag)
            menuBeans.add(gestureBean)
        }
        val instance: ITuyaUser = TuyaHomeSdk.getUserInstance()
        var user = instance.user
        if (user != null) {
            val extraMap = user.extras
            if (extraMap != null) {
                var isThirdUserReg = false
                // The range is inclusive, so regFrom 3 through 8 count as third-party; regFrom 10,
                // which addAccount labels as an account type, still gets the switch.
                for (i in 3..8) {  // users registered through a third-party account get no login verification switch
                    if (user.regFrom == i) {
                        isThirdUserReg = true
                        break
                    }
                }
                if (!isThirdUserReg) {
                    if (extraMap.containsKey("setting") == true) {
                        try {
                            // The extra is expected to look like
                            // {"mfa":{"appOpen":1,"personOpen":1}}; malformed text throws
                            // JSONException, which is caught and leaves both fields unchanged.
                            val jsonObject = JSON.parseObject(extraMap["setting"].toString())
                            if (jsonObject.getJSONObject("mfa") != null) {
                                val smsConfigJJson = jsonObject.getJSONObject("mfa")
                                if (smsConfigJJson.getInteger("appOpen") != null) {
                                    // Only the value 1 turns this on; personOpen is read only when
                                    // appOpen is present, so {"mfa":{"appOpen":1}} leaves
                                    // isCheckOn at its previous value.
                                    isAppOpen = smsConfigJJson.getInteger("appOpen") != null && smsConfigJJson.getInteger("appOpen") == 1
                                    if (smsConfigJJson.getInteger("personOpen") != null) {
                                        isCheckOn = smsConfigJJson.getInteger("personOpen") != null && smsConfigJJson.getInteger("personOpen") == 1
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // Example: appOpen 1 and personOpen 0 give a switch row with switchMode 2;
                    // appOpen 0 gives no row.
                    if (isAppOpen) {
                        val loginVertifySwitchBean = IMenuBean()
                        loginVertifySwitchBean.tag = "loginVertify"
                        loginVertifySwitchBean.title = MicroContext.getApplication().getString(R.string.login_twice_vertify_switch)
                        if (isCheckOn) {
                            loginVertifySwitchBean.switchMode = 1
                        } else {
                            loginVertifySwitchBean.switchMode = 2
                        }
                        menuBeans.add(loginVertifySwitchBean)
                    }
                }
            }
        }
        return menuBeans
    }

    /**
     * Returns an empty list when no user is signed in; otherwise it starts with a spacer row (tag
     * "empty", title size 16), then adds phone or bind-phone rows, an email or bind-email row, and
     * a third-party account row.
     */
    fun addAccount(): MutableList<IMenuBean> {
        val menuBeans = mutableListOf<IMenuBean>()
        val instance: ITuyaUser = TuyaHomeSdk.getUserInstance()
        val user = instance.user

        if (user != null) {
            var accountBean = IMenuBean()

            accountBean.tag = "empty"
            accountBean.setTitleSize(16)
            menuBeans.add(accountBean)

            accountBean = IMenuBean()
            val mobile = user.mobile
            val areaCode = user.phoneCode
            val email = user.email
            // True only for an account that has an email but no mobile number.
            val hasEmail = !TextUtils.isEmpty(email) && TextUtils.isEmpty(mobile)

                val accountService =  MicroContext.getServiceManager().findServiceByInterface<LoginCountryService>(LoginCountryService::class.java.name)

                // The country config is treated as a comma-separated list of area codes.
                val countryConfig = accountService.getCountryConfig(MicroContext.getApplication())
                var needBindPhone = false
                // With no config, the phone-number row is never shown and the bind-phone row
                // appears whenever the mobile number is empty.
                if (TextUtils.isEmpty(countryConfig)) {
                    needBindPhone = TextUtils.isEmpty(mobile)
                } else {
                    val sections = countryConfig.split(",".toRegex()).toTypedArray()
                    // the phone row is skipped for email-only accounts outside the area code whitelist
                    if (Arrays.asList<String>(*sections).contains(areaCode) || !hasEmail) {
                        if (!TextUtils.isEmpty(mobile)) {
                            accountBean.title = MicroContext.getApplication().getString(R.string.phone_number)
                            accountBean.subTitle = user.mobile
                            accountBean.click = ""
                            accountBean.tag = "phoneNumber"
                            menuBeans.add(accountBean)
                        } else {
                            needBindPhone = true
                        }
                    }
                }

                if (needBindPhone) {
                    accountBean = IMenuBean()
                    accountBean.title = MicroContext.getApplication().getString(R.string.phone_number)
                    accountBean.click = "1"
                    accountBean.subTitle = MicroContext.getApplication().getString(R.string.never_bind)
                    accountBean.tag = "bindPhone"
                    accountBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_phone))
                    accountBean.target=""
                    menuBeans.add(accountBean)
                }

                accountBean = IMenuBean()
                // Exactly one of these two rows is always added: the bound email, or a prompt to
                // bind one.
                if (!TextUtils.isEmpty(email)) {
                    accountBean.title = MicroContext.getApplication().getString(R.string.login_change_email)
                    accountBean.subTitle = user.email
                    accountBean.tag = "email"

                } else {
                    accountBean.title = MicroContext.getApplication().getString(R.string.login_email)
                    accountBean.click = "1"
                    accountBean.subTitle = MicroContext.getApplication().getString(R.string.never_bind)
                    accountBean.tag = "bindEmail"
                    accountBean.setItemContentDesc(MicroContext.getApplication().getString(R.string.auto_test_center_phone))
                    accountBean.target=""

                }
                menuBeans.add(accountBean)

                accountBean = IMenuBean()
                accountBean.tag = "thirdAccount"
                var accountName = ""
                // Only regFrom 3, 4, 5, 6, 7 and 10 map to a label; any other value, including 8,
                // leaves accountName empty, and no row is added.
                val from = user.regFrom
                if (from == 3) {
                    accountName = MicroContext.getApplication().getString(R.string.account_qq)
                } else if (from == 4) {
                    accountName = MicroContext.getApplication().getString(R.string.account_weibo)
                } else if (from == 5) {
                    accountName = MicroContext.getApplication().getString(R.string.account_facebook)
                } else if (from == 6) {
                    accountName = MicroContext.getApplication().getString(R.string.account_twitter)
                } else if (from == 7) {
                    accountName = MicroContext.getApplication().getString(R.string.account_wechat)
                } else if (from == 10) {
                    accountName = MicroContext.getApplication().getString(R.string.account_google)
                }
                if (!TextUtils.isEmpty(accountName)) {
                    accountBean.title = accountName
                    accountBean.subTitle = user.snsNickname
                    menuBeans.add(accountBean)
                }

        }
        return menuBeans
    }

    override fun getSafetyMenuList(): MutableList<MutableList<IMenuBean>>? {
        return  getDefaultMenuBeans()
    }
}
