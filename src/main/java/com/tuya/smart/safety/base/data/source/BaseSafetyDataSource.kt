/*
 * Builds the entries of an account and security settings menu from the logged-in user that
 * TuyaHomeSdk returns, from the login country service and from app configuration. Each builder
 * creates a new list holding zero or one IMenuBean. Its title and subtitle come from application
 * string resources, and its tag names the entry kind. A caller can combine these lists into the
 * nested list that getSafetyMenuList returns, which is null in this base class. The gesture
 * entries read a stored preference and a pack flag. The login-verification entry keeps two flags
 * in instance fields that persist between calls.
 */
package com.tuya.smart.safety.base.data.source

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.android.common.utils.TyCommonUtil
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.login.country.api.service.LoginCountryService
import com.tuya.smart.personal.R
import com.tuya.smart.safety.SafetyRouteConstants
import com.tuya.smart.safety.base.model.AccountModel
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.tuyapackconfig.PackConfig
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.h.h

/**
 * Open so that variants can assemble their own menu from the builders below. The builders do not
 * read each other's results, so call order matters only for the two flags that loginVerifyMenu
 * keeps.
 */
open class BaseSafetyDataSource : ISafetyDataSource {

    /**
     * Starts false and is written only by loginVerifyMenu, when the parsed mfa object has an
     * appOpen value. A later call whose data lacks that value leaves the earlier result in place.
     */
    private var isAppOpen: Boolean = false
    /**
     * Written only when appOpen was present and personOpen is also present. Otherwise it keeps its
     * previous value.
     */
    private var isCheckOn: Boolean = false

    companion object {
        /**
         * Preference key read by isSetGesturePassword. Its value decides which of the three
         * gesture entries can appear.
         */
        private const val SETTING_SET_GESTURE_PASSWORD = "setting_set_gesture_password"
    }

    /**
     * Returns null here. As an override it stays open, so subclasses can replace it with a
     * combination of the builders.
     */
    override fun getSafetyMenuList(): List<List<IMenuBean>>? {
        return null
    }

    /**
     * Returns one display entry holding the bound mobile number. The list is empty when there is
     * no user, the country config is empty or null, or no mobile is bound.
     */
    fun accountMobileMenu(): MutableList<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        //设置手机登录
        val user = TuyaHomeSdk.getUserInstance().user ?: return menuList
        val menuBean = IMenuBean()
        val phone: String? = user.mobile
        val countryCode: String? = user.phoneCode
        // True only for an account with an email but no mobile. For example, email set and mobile
        // empty gives true, and any bound mobile gives false.
        var emailNeedBindPhone: Boolean = TextUtils.isEmpty(user.email).not() && TextUtils.isEmpty(phone)
        // A null config from the login country service becomes "", and that skips the entry
        // entirely in this method.
        var list = MicroContext.getServiceManager().findServiceByInterface<LoginCountryService>(LoginCountryService::class.java.name)
                .getCountryConfig(MicroContext.getApplication())
                ?: ""
        if (TextUtils.isEmpty(list).not()) {
            val countryCodes = list.split(",")
            // Example: config "86,1" splits into ["86","1"], so phoneCode "86" passes. A code that
            // is not listed still passes unless the user is email-only.
            if (countryCodes.contains(countryCode) || !emailNeedBindPhone) {
                if (TextUtils.isEmpty(phone).not()) {
                    menuBean.title = MicroContext.getApplication().getString(R.string.phone_number)
                    menuBean.subTitle = user.mobile
                    menuBean.click = ""
                    menuBean.tag = "phoneNumber"
                    menuList.add(menuBean)
                }
            }
        }
        return menuList
    }


    /**
     * Shows the current email when one is set. Because bindEmailMenu checks the same condition the
     * other way, at most one of the two methods adds an entry for a given user.
     */
    fun accountEmailMenu(): MutableList<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        //设置电子邮件账号
        val user = TuyaHomeSdk.getUserInstance().user ?: return menuList
        val userEmail = user.email
        val menuBean = IMenuBean()
        if (TextUtils.isEmpty(userEmail)) {
            return menuList
        } else {
            menuBean.title = MicroContext.getApplication().getString(R.string.login_change_email)
            menuBean.subTitle = user.email
            menuBean.tag = "email"
            menuList.add(menuBean)
        }
        return menuList
    }


    /**
     * Counterpart of accountMobileMenu: it adds a bind entry only when no mobile is bound. Unlike
     * that method, an empty country config does not suppress the entry.
     */
    fun bindPhoneMenu(): MutableList<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        //绑定手机登录
        var menuBean: IMenuBean
        val user = TuyaHomeSdk.getUserInstance().user ?: return menuList
        val phone: String? = user.mobile
        val countryCode: String? = user.phoneCode
        var emailNeedBindPhone = TextUtils.isEmpty(user.email).not() && TextUtils.isEmpty(phone)
        var list = MicroContext.getServiceManager().findServiceByInterface<LoginCountryService>(LoginCountryService::class.java.name)
                .getCountryConfig(MicroContext.getApplication())
                ?: ""
        if (TextUtils.isEmpty(list).not()) {
            val countryCodes = list.split(",")
            // Same gate as in accountMobileMenu. With a config present, an email-only user whose
            // phoneCode is not listed gets no entry.
            if (countryCodes.contains(countryCode) || !emailNeedBindPhone) {
                if (TextUtils.isEmpty(phone)) {
                    menuBean = IMenuBean()
                    menuBean.title = MicroContext.getApplication().getString(R.string.phone_number)
                    menuBean.click = "1"
                    menuBean.subTitle = MicroContext.getApplication().getString(R.string.never_bind)
                    menuBean.tag = "bindPhone"
                    menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_phone)
                    menuBean.target = ""
                    menuList.add(menuBean)
                }
            }
        } else {
            if (TextUtils.isEmpty(phone)) {
                menuBean = IMenuBean()
                menuBean.title = MicroContext.getApplication().getString(R.string.phone_number)
                menuBean.click = "1"
                menuBean.subTitle = MicroContext.getApplication().getString(R.string.never_bind)
                menuBean.tag = "bindPhone"
                menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_phone)
                menuBean.target = ""
                menuList.add(menuBean)
            }
        }
        return menuList
    }


    /**
     * Adds the bind entry only when the email is null or empty, the opposite case to
     * accountEmailMenu.
     */
    fun bindEmailMenu(): MutableList<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        //绑定电子邮件账号
        val user = TuyaHomeSdk.getUserInstance().user ?: return menuList

        val userEmail: String? = user.email
        val menuBean = IMenuBean()
        if (TextUtils.isEmpty(userEmail)) {
            menuBean.title = MicroContext.getApplication().getString(R.string.login_email)
            menuBean.click = "1"
            menuBean.subTitle = MicroContext.getApplication().getString(R.string.never_bind)
            menuBean.tag = "bindEmail"
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_phone)
            menuBean.target = ""
            menuList.add(menuBean)
        }
        return menuList
    }


    fun thirdAccountMenu(): MutableList<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        //第三方账号
        val user = TuyaHomeSdk.getUserInstance().user ?: return menuList

        val menuBean = IMenuBean()
        // The tag is set before the brand is known. An unmatched regFrom maps to "", so the bean
        // is dropped and the list stays empty.
        menuBean.tag = "thirdAccount"
        // regFrom identifies the third-party platform the account was registered with
        val brand: String =
                when (user.regFrom) {
                    3 -> MicroContext.getApplication().getString(R.string.account_qq)
                    7 -> MicroContext.getApplication().getString(R.string.account_wechat)
                    4 -> MicroContext.getApplication().getString(R.string.account_weibo)
                    5 -> MicroContext.getApplication().getString(R.string.account_facebook)
                    6 -> MicroContext.getApplication().getString(R.string.account_twitter)
                    10 -> MicroContext.getApplication().getString(R.string.account_google)
                    else -> ""
                }
        if (!TextUtils.isEmpty(brand)) {
            menuBean.title = brand
            // The subtitle shows the user's snsNickname instead of a phone number or email.
            menuBean.subTitle = user.snsNickname
            menuList.add(menuBean)
        }
        return menuList
    }

    /**
     * Reads the "setting" value from user.extras as JSON text and takes the mfa object from it to
     * decide whether to add the verification switch.
     */
    fun loginVerifyMenu(): MutableList<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        // 登录二次验证
        val user = TuyaHomeSdk.getUserInstance().user ?: return menuList

        // accounts without extras or registered through a third-party platform get no entry
        val isExistFromType: Boolean = user.extras == null || (user.regFrom in 3..8)
        // Example: extras non-null with regFrom 0 continues. With regFrom 5, which falls in 3..8,
        // the method returns an empty list without touching the flags.
        if (isExistFromType.not()) {
            if (user.extras?.containsKey("setting") ?: false) {
                try {
                    // The stored value's toString is parsed. A JSONException is printed and
                    // swallowed, so the flags keep whatever an earlier call set.
                    val zone = JSON.parseObject(user.extras!!.get("setting").toString())
                    if (zone.getJSONObject("mfa") != null) {
                        val mfa = zone.getJSONObject("mfa")
                        if (mfa.getInteger("appOpen") != null) {
                            val appOpen = mfa.getInteger("appOpen")
                            // Only the value 1 turns the flag on. For example, 0 or 2 give false.
                            isAppOpen = appOpen != null && appOpen == 1
                            // personOpen is read only when appOpen exists. Otherwise isCheckOn is
                            // not updated in this call.
                            if (mfa.getInteger("personOpen") != null) {
                                val personOpen = mfa.getInteger("personOpen")
                                isCheckOn = personOpen != null && personOpen == 1
                            }

                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // The entry exists only when the app-level flag is on. switchMode is 1 when personOpen
            // was 1 and 2 otherwise.
            if (isAppOpen) {
                val menuBean1 = IMenuBean()
                menuBean1.tag = "loginVertify"
                menuBean1.title = MicroContext.getApplication().getString(R.string.login_twice_vertify_switch)
                if (isCheckOn) {
                    menuBean1.switchMode = 1
                } else {
                    menuBean1.switchMode = 2
                }
                menuList.add(menuBean1)
            }
        }
        return menuList
    }


    /**
     * Has three outcomes: an empty list when there is no user, null when phoneCode is null or
     * empty, and otherwise a list with one region entry.
     */
    fun getOldDomainMenu(): MutableList<IMenuBean>? {
        val menuList = ArrayList<IMenuBean>()
        // 获取账号站点
        val user = TuyaHomeSdk.getUserInstance().user ?: return menuList
        if (user.phoneCode.isNullOrEmpty()) {
            return null
        }
        val name = StringBuilder()
        val loginCountryService = MicroContext.getServiceManager().findServiceByInterface<LoginCountryService>(LoginCountryService::class.java.name)
        // Falls back to h.b with the application context when the service lookup yields null.
        val countryBeans = if (loginCountryService != null) {
            loginCountryService.countryBeans
        } else {
            h.b(MicroContext.getApplication())
        }
        // Every bean whose code equals phoneCode is appended, with "/" between names. For example,
        // two matches give "first/second". With no match the subtitle is empty, but the entry is
        // still added.
        for (i in countryBeans) {
            if (user.phoneCode == i.code) {
                if (name.isNotEmpty()) {
                    name.append("/")
                }
                // The language is checked for each appended name. The Chinese name is used when
                // TyCommonUtil.isZh is true for the application, and the English name otherwise.
                if (TyCommonUtil.isZh(TuyaSdk.getApplication())) {
                    name.append(i.chinese)
                } else {
                    name.append(i.english)
                }
            }
        }
        val regServer = IMenuBean()
        regServer.itemContentDesc = TuyaSdk.getApplication().getString(R.string.auto_test_center_site)
        regServer.title = TuyaSdk.getApplication().getString(R.string.set_center_account)
        regServer.subTitle = name.toString()
        regServer.click = ""
        regServer.tag = "region"
        menuList.add(regServer)
        return menuList
    }

    /**
     * Adds its entry without checking for a logged-in user.
     */
    fun changePasswordMenu(): MutableList<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        // 修改登录密码
        val menuBean = IMenuBean()
        menuBean.title = MicroContext.getApplication().getString(R.string.ty_change_login_keyword)
        menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_changepw)
        menuBean.click = "1"
        menuBean.tag = "password"
        menuList.add(menuBean)
        return menuList
    }

    fun isSetGesturePassword(): Boolean {
        // Returns false when the key was never stored, so the set-up entry shows and the switch
        // and change entries do not.
        return PreferencesUtil.getBoolean(SETTING_SET_GESTURE_PASSWORD, false)
    }

    /**
     * 添加追号销毁
     */
    fun addmenuTerminateAccount(): MutableList<IMenuBean> {
        // Adds exactly one entry on every call, regardless of user state.
        val menuList = ArrayList<IMenuBean>()

        val menuBean = IMenuBean()
        menuBean.tag = "close"
        menuBean.title = MicroContext.getApplication().getString(R.string.terminate_account)
        menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_blockup)
        menuBean.click= "1"

        menuList.add(menuBean)
        return menuList
    }

    fun settingGesturePasswordMenu(): MutableList<IMenuBean> {
        //设置手势登录
        val menuList = ArrayList<IMenuBean>()
        val context = TuyaSdk.getApplication()
        // The pack config value for "is_gesture_support" takes priority, and the boolean resource
        // is only its default. All three gesture builders use this same gate.
        if (PackConfig.getBoolean("is_gesture_support", context.resources.getBoolean(R.bool.is_gesture_support))) {
            // The set-up entry requires no stored gesture password, while the switch and change
            // entries require one. For a given preference value, either the set-up entry or the
            // other two appear.
            if (!isSetGesturePassword()) {
                val menuBean = IMenuBean()
                menuBean.title = MicroContext.getApplication().getString(R.string.ty_profile_gesture)
                menuBean.subTitle = MicroContext.getApplication().getString(R.string.ty_gesture_not_set)
                menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_gesture)
                menuBean.click = "1"
                menuBean.tag = "gestureSetting"
                // Routes to "gesture_guide" via SafetyRouteConstants, whereas the change entry
                // routes to "change_gesture".
                menuBean.target= SafetyRouteConstants.getUri("gesture_guide")
                menuList.add(menuBean)
            }
        }
        return menuList
    }

    fun switchGesturePasswordMenu(): MutableList<IMenuBean> {
        //设置手势登录開關
        val menuList = ArrayList<IMenuBean>()
        val context = TuyaSdk.getApplication()
        if (PackConfig.getBoolean("is_gesture_support", context.resources.getBoolean(R.bool.is_gesture_support))) {
            if (isSetGesturePassword()) {
                val menuBean = IMenuBean()
                menuBean.tag = "gestureSwitch"
                menuBean.title = MicroContext.getApplication().getString(R.string.ty_profile_gesture)
                // switchMode is 1 when AccountModel.isNeedInputGesturePassword returns true, and 2
                // otherwise. This is the same encoding the login-verification switch uses.
                menuBean.switchMode = if (AccountModel.isNeedInputGesturePassword()) {
                    1
                } else {
                    2
                }
                menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_gesture)
                menuBean.switchBtnContentDesc = MicroContext.getApplication().getString(R.string.auto_test_gesture_password_open)
                menuList.add(menuBean)
            }
        }
        return menuList
    }

    fun changeGesturePasswordMenu(): MutableList<IMenuBean> {
        //修改手势密码
        val menuList = ArrayList<IMenuBean>()
        val context = TuyaSdk.getApplication()
        // Same two conditions as the switch entry, so the change and switch entries always appear
        // or disappear together.
        if (PackConfig.getBoolean("is_gesture_support", context.resources.getBoolean(R.bool.is_gesture_support))) {
            if (isSetGesturePassword()) {
                val menuBean = IMenuBean()
                menuBean.tag = "gestureChange"
                menuBean.title = MicroContext.getApplication().getString(R.string.ty_change_gesture)
                menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_change_gesture)
                menuBean.click = "1"
                menuBean.target = SafetyRouteConstants.getUri("change_gesture")
                menuList.add(menuBean)
            }
        }
        return menuList
    }

}
