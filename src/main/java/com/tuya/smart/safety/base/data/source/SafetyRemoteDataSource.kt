/*
 * Builds the account-security menu from a configuration file instead of a fixed layout.
 * getSafetyMenuList reads the "accountSecurity" section of "configList.json" into PersonalMenuBean
 * entries. getConfigMenuBeans then turns each entry, in file order, into one group according to
 * its type string. Known types are handed to inherited builders, "empty" becomes a spacer through
 * getEmptyMenuBean, and unknown types become a single row through convertToMenuBean. Groups that
 * come back null or empty are dropped. getEmptyMenuBean uses getMenuBeansByType, which repeats the
 * same type dispatch, to decide whether a spacer has any visible row to separate.
 */
package com.tuya.smart.safety.base.data.source

import android.text.TextUtils
import com.tuya.smart.api.MicroContext
import com.tuya.smart.safety.SafetyRouteConstants
import com.tuya.smart.safety.base.utils.PersonalMenuBean
import com.tuya.smart.safety.base.utils.PersonalMenuJsonFileParser
import com.tuyasmart.stencil.bean.IMenuBean

class SafetyRemoteDataSource : BaseSafetyDataSource(){
    /**
     * Resolves the icon name as a drawable in the app package, where an id of 0 means not found
     * and the icon is left unset. Returns null when the title is empty, but a blank IMenuBean when
     * the bean itself is null. The tag is copied from the type.
     */
    private fun convertToMenuBean(bean: PersonalMenuBean?): IMenuBean? {
        val menuBean = IMenuBean()
        if (bean != null) {
            try {
                val resId = MicroContext.getApplication().resources.getIdentifier(bean.icon, "drawable", MicroContext.getApplication().packageName)
                if (resId != 0) {
                    menuBean.iconResId = resId
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (TextUtils.isEmpty(bean.title)) {
                return null
            }
            menuBean.title = bean.title
            if (!TextUtils.isEmpty(bean.url)) {
                menuBean.target = SafetyRouteConstants.getUri(bean.url)
            }
            menuBean.tag = bean.type
        }
        return menuBean
    }

    private fun getConfigMenuBeans(menuBeans: List<PersonalMenuBean>?): MutableList<MutableList<IMenuBean>> {
        val beans = ArrayList<MutableList<IMenuBean>>()
        // A null or empty config list yields an empty result rather than null.
        if (menuBeans != null && menuBeans.size > 0) {
            val size = menuBeans.size
            for (i in 0 until size) {
                val bean = menuBeans[i]
                // Entries without a type are skipped, so they never reach the type dispatch.
                if (bean == null || TextUtils.isEmpty(bean.type)) {
                    continue
                }
                when (bean.type) {
                    "password" -> {
                        val passwordMenus = changePasswordMenu()
                        if (passwordMenus != null && passwordMenus.size > 0) {
                            beans.add(passwordMenus)
                        }
                    }
                    "gestureSetting" -> {
                        val gestureSettingMenus = settingGesturePasswordMenu()
                        if (gestureSettingMenus != null && gestureSettingMenus.size > 0) {
                            beans.add(gestureSettingMenus)
                        }
                    }
                    "gestureSwitch" -> {
                        val gestureSwitchMenus = switchGesturePasswordMenu()
                        if (gestureSwitchMenus != null && gestureSwitchMenus.size > 0) {
                            beans.add(gestureSwitchMenus)
                        }
                    }
                    "gestureChange" -> {
                        val gestureChangeMenus = changeGesturePasswordMenu()
                        if (gestureChangeMenus != null && gestureChangeMenus.size > 0) {
                            beans.add(gestureChangeMenus)
                        }
                    }
                    "empty" -> {
                        // The whole list is passed so the spacer can check whether the types it is
                        // bound to produce rows.
                        val emptyMenus = getEmptyMenuBean(bean, menuBeans)
                        if (emptyMenus != null) {
                            beans.add(emptyMenus)
                        }
                    }
                    "region" -> {
                        val regionMenus = getOldDomainMenu()
                        if (regionMenus != null && regionMenus.size > 0) {
                            beans.add(regionMenus)
                        }
                    }
                    "phoneNumber" -> {
                        val phoneMenus = accountMobileMenu()
                        if (phoneMenus != null && phoneMenus.size > 0) {
                            beans.add(phoneMenus)
                        }
                    }
                    "email" -> {
                        val emailMenus = accountEmailMenu()
                        if (emailMenus != null && emailMenus.size > 0) {
                            beans.add(emailMenus)
                        }
                    }
                    "loginVertify" -> {
                        val loginVerifyMenus = loginVerifyMenu()
                        if (loginVerifyMenus != null && loginVerifyMenus.size > 0) {
                            beans.add(loginVerifyMenus)
                        }
                    }
                    "thirdAccount" -> {
                        val thirdAccountMenus = thirdAccountMenu()
                        if (thirdAccountMenus != null && thirdAccountMenus.size > 0) {
                            beans.add(thirdAccountMenus)
                        }
                    }
                    "bindPhone" -> {
                        val bindPhoneMenus = bindPhoneMenu()
                        if (bindPhoneMenus != null && bindPhoneMenus.size > 0) {
                            beans.add(bindPhoneMenus)
                        }
                    }
                    "bindEmail" -> {
                        val bindEmailMenus = bindEmailMenu()
                        if (bindEmailMenus != null && bindEmailMenus.size > 0) {
                            beans.add(bindEmailMenus)
                        }
                    }
                    "close" -> {
                        val closeMenus = addmenuTerminateAccount()
                        if (closeMenus != null && closeMenus.size > 0) {
                            beans.add(closeMenus)
                        }
                    }
                    else -> {
                        // Each unrecognised type becomes its own group of one row, or nothing if
                        // convertToMenuBean rejects it.
                        val otherMenus = ArrayList<IMenuBean>()
                        val menuBean = convertToMenuBean(bean)
                        if (menuBean != null) {
                            otherMenus.add(menuBean)
                            beans.add(otherMenus)
                        }
                    }
                }
            }
        }
        return beans
    }


    /**
     * Example: bindTypes ["phoneNumber","email"], where accountMobileMenu is empty but
     * accountEmailMenu has a row, keeps the spacer; if both are empty it returns null. With no
     * bindTypes the spacer is always kept.
     */
    private fun getEmptyMenuBean(menuBean: PersonalMenuBean, menuBeans: List<PersonalMenuBean>): MutableList<IMenuBean>? {
        val bindTypes = menuBean.bindTypes
        // the spacer is kept only if at least one of its bound menus is shown
        if (bindTypes != null && bindTypes.size > 0) {
            val size = menuBeans.size
            var hasCheckedType = false
            // The inner break ends only the bindTypes loop, so the outer scan continues over the
            // remaining entries after a match; the result is the same.
            for (i in 0 until size) {
                val bean = menuBeans[i]
                for (bindType in bindTypes) {
                    if (bindType == bean.type) {
                        val menusByType = getMenuBeansByType(bean)
                        if (menusByType != null && menusByType.size > 0) {
                            hasCheckedType = true
                            break
                        }
                    }
                }
            }
            if (!hasCheckedType) {
                return null
            }
        }
        val beans = ArrayList<IMenuBean>()
        val emptyMenuBean = IMenuBean()
        emptyMenuBean.tag = "empty"
        // The config's height value is applied as the spacer's title size.
        emptyMenuBean.setTitleSize(menuBean.height)
        beans.add(emptyMenuBean)
        return beans
    }

    /**
     * Returns an empty list for a null bean or a null type. "empty" also returns an empty list, so
     * one spacer bound to another never counts as visible content.
     */
    private fun getMenuBeansByType(menuBean: PersonalMenuBean?): MutableList<IMenuBean>? {
        val beans: MutableList<IMenuBean> = ArrayList()
        if (menuBean == null || menuBean.type == null) {
            return beans
        }
        when (menuBean.type) {
            "password" -> return changePasswordMenu()
            "gestureSetting" -> return settingGesturePasswordMenu()
            "gestureSwitch" -> return switchGesturePasswordMenu()
            "gestureChange" -> return changeGesturePasswordMenu()
            "empty" -> return beans
            "phoneNumber" -> return accountMobileMenu()
            "email" -> return accountEmailMenu()
            "loginVertify" -> return loginVerifyMenu()
            "thirdAccount" -> return thirdAccountMenu()
            "bindPhone" -> return bindPhoneMenu()
            "bindEmail" -> return bindEmailMenu()
            "region" -> return getOldDomainMenu()
            "close" -> return addmenuTerminateAccount()
            else -> {
                val bean = convertToMenuBean(menuBean)
                if (bean != null) {
                    beans.add(bean)
                }
            }
        }
        return beans
    }

    override fun getSafetyMenuList(): MutableList<MutableList<IMenuBean>>? {
        // A null parse result is returned as null, while a parsed but empty list gives an empty
        // list of groups.
        val configBeans: List<PersonalMenuBean>? = PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json", "accountSecurity")
        if (configBeans != null) {
            return getConfigMenuBeans(configBeans)
        }
        return null
    }
}
