/*
 * Builds the settings menu list from the "setting" section of configList.json, as parsed by
 * PersonalMenuJsonFileParser. Each parsed entry's type picks either a prebuilt menu inherited from
 * BaseSettingDataSource or a MenuBean built from the entry's own icon, title, url and type fields.
 * Spacer entries of type "empty" are kept only when they have no bind types, or when some entry of
 * a bound type resolves to a menu with a non-empty tag. Entries that resolve to null are dropped,
 * so the result keeps config order minus the skipped entries.
 */
package com.tuya.com.personal_setting.data.source

import android.text.TextUtils
import com.tuya.com.personal_setting.SettingRouterConstants
import com.tuya.com.personal_setting.utils.PersonalMenuBean
import com.tuya.com.personal_setting.utils.PersonalMenuJsonFileParser
import com.tuya.smart.api.MicroContext
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.bean.MenuBean

class SettingRemoteDataSource : BaseSettingDataSource() {
    /**
     * Returns null only when the parser yields null; a parsed but empty list gives an empty
     * mutable list instead.
     */
    override fun getSettingMenuList(): MutableList<MenuBean>? {
        val personalMenuBeans = PersonalMenuJsonFileParser.readJsonFileAndParse(
            "configList.json",
            "setting"
        )
        if (personalMenuBeans != null) {
            return getConfigMenuBeans(personalMenuBeans)
        }
        return null
    }

    /**
     * Walks the entries in config order and skips null entries and entries with an empty type; the
     * input list is never modified.
     */
    private fun getConfigMenuBeans(personalMenuBeans: List<PersonalMenuBean>?): MutableList<MenuBean> {
        val menuBeans: MutableList<MenuBean> = ArrayList()
        if (personalMenuBeans != null && personalMenuBeans.size > 0) {
            val count = personalMenuBeans.size
            for (i in 0 until count) {
                val personalMenuBean: PersonalMenuBean? = personalMenuBeans.get(i)
                if (personalMenuBean != null && !TextUtils.isEmpty(personalMenuBean.type)) {
                    var menuBean: MenuBean? = null
                    // Known type strings take the matching prebuilt menu from the base class; any
                    // other type is converted from the entry's own fields and may come back null.
                    when (personalMenuBean.type) {
                        "about" -> {
                            menuBean = aboutMenu
                        }
                        "cache" -> {
                            menuBean = cacheMenu
                        }
                        "account" -> {
                            menuBean = accountMenu
                        }
                        "logout" -> {
                            menuBean = logOutMenu
                        }
                        "empty" -> {
                            // A spacer needs the whole list, because whether it is kept depends on
                            // other entries.
                            menuBean = getEmptyMenuBean(personalMenuBean, personalMenuBeans)
                        }
                        "sound" -> {
                            menuBean = soundMenu
                        }
                        "language" -> {
                            menuBean = developerDebugMenu
                        }
                        "language-debug" -> {
                            menuBean = languageMenu
                        }
                        "push" -> {
                            menuBean = pushMenu
                        }
                        "network" -> {
                            menuBean = diagnosisMenu
                        }
                        "scan" -> {
                            menuBean = deviceScanMenu
                        }
                        else -> {
                            menuBean = convertToMenuBean(personalMenuBean)
                        }
                    }
                    // A null result is skipped rather than added, whether it comes from an unset
                    // inherited menu, a dropped spacer or a custom entry without a title.
                    if (menuBean != null) {
                        menuBeans.add(menuBean)
                    }
                }
            }
        }
        return menuBeans
    }

    // A spacer with bind types is kept only if one of the bound menus is present.
    private fun getEmptyMenuBean(
        personalMenuBean: PersonalMenuBean?,
        personalMenuBeans: List<PersonalMenuBean>
    ): MenuBean? {
        // Example: with bindTypes ["push"], the spacer is kept only if some entry has type "push"
        // and pushMenu has a non-empty tag; otherwise null is returned and the spacer disappears.
        personalMenuBean?.let {
            val bindTypes = personalMenuBean.bindTypes
            // A spacer with no bind types, or an empty list of them, is always kept.
            if (bindTypes != null && !bindTypes.isEmpty()) {
                val bindTypesCount = bindTypes.size
                var pos = -1

                val webMenuBeanCount =
                    personalMenuBeans.size
                for (i in 0 until webMenuBeanCount) {
                    val webBean = personalMenuBeans.get(i)
                    for (j in 0 until bindTypesCount) {
                        // Bound types are matched against every entry in the list, including
                        // entries that come before the spacer.
                        if (bindTypes.get(j) == webBean.type) {
                            val webMenuBean = getMenuBeansByType(
                                webBean
                            )
                            if (webMenuBean != null
                                && !TextUtils.isEmpty(webMenuBean.tag)
                            ) {
                                // The break leaves only the inner loop, so pos may end at a later
                                // match, but pos is only compared with -1.
                                pos = i
                                break
                            }
                        }
                    }
                }

                if (pos == -1) {
                    return null
                } else {
                    return getEmptyMenu(personalMenuBean)
                }
            } else {
                return getEmptyMenu(personalMenuBean)
            }
        }
        return null
    }

    /**
     * Writes the "empty" tag and uses the entry's height as title size on both the MenuBean and
     * its IMenuBean data.
     */
    private fun getEmptyMenu(personalMenuBean: PersonalMenuBean): MenuBean? {
        val menuBean = MenuBean()
        menuBean.tag = "empty"
        menuBean.setTitleSize(personalMenuBean.height)
        val data = IMenuBean()
        data.tag = "empty"
        data.setTitleSize(personalMenuBean.height)
        menuBean.data = data
        return menuBean
    }

    /**
     * Repeats the type mapping of getConfigMenuBeans for the bind check only, but returns a blank
     * MenuBean for a null entry, a null type or an "empty" type.
     */
    private fun getMenuBeansByType(personalMenuBean: PersonalMenuBean?): MenuBean? {
        val menuBean = MenuBean()
        if (personalMenuBean == null || personalMenuBean.type == null) return menuBean
        when (personalMenuBean.type) {
            "about" -> {
                return aboutMenu
            }
            "cache" -> {
                return cacheMenu
            }
            "account" -> {
                return accountMenu
            }
            "logout" -> {
                return logOutMenu
            }
            "empty" -> {
                return menuBean
            }
            "sound" -> {
                return soundMenu
            }
            "language" -> {
                return developerDebugMenu
            }
            "language-debug" -> {
                return languageMenu
            }
            "push" -> {
                return pushMenu
            }
            "network" -> {
                return diagnosisMenu
            }
            "scan" -> {
                return deviceScanMenu
            }
            else -> return convertToMenuBean(personalMenuBean)
        }
    }

    /**
     * Resolves the icon name as a drawable in the app package; getIdentifier returns 0 when the
     * name is not found, so the icon is then left unset. An exception during lookup is printed and
     * conversion goes on. Returns null when the title is empty, and a blank MenuBean when the
     * entry itself is null. A non-empty url is routed through SettingRouterConstants.getUri, and
     * the finished bean is passed to makeMockData.
     */
    private fun convertToMenuBean(personalMenuBean: PersonalMenuBean?): MenuBean? {
        val menuBean = MenuBean()
        personalMenuBean?.let {
            try {
                val iconResId = MicroContext.getApplication().getResources()
                    .getIdentifier(
                        personalMenuBean.icon, "drawable",
                        MicroContext.getApplication().getPackageName()
                    )
                if (iconResId != 0) menuBean.setIconResId(iconResId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (TextUtils.isEmpty(personalMenuBean.title)) return null
            menuBean.setTitle(personalMenuBean.title)
            if (!TextUtils.isEmpty(personalMenuBean.url)) menuBean.setUri(
                SettingRouterConstants.getUri(
                    personalMenuBean.url
                )
            )
            menuBean.setTag(personalMenuBean.type)
            makeMockData(menuBean)
        }
        return menuBean
    }

}
