/*
 * Builds the About menu from a JSON configuration parsed by PersonalMenuJsonFileParser and keeps
 * the configured order. Each entry's type selects a shared builder from BaseAboutDataSource, and a
 * builder can drop its row by returning null when a flag or resource turns it off. Types not in
 * the list become custom rows made from the entry's own title, icon and url. Spacer entries can be
 * bound to other types, and then they are kept only if at least one bound row would actually be
 * shown, so no gap appears above nothing.
 */
package com.tuya.smart.perosnal_about.data.source

import android.content.Context
import android.text.TextUtils
import com.tuya.smart.api.MicroContext
import com.tuya.smart.perosnal_about.RouterConstants
import com.tuya.smart.perosnal_about.utils.PersonalMenuBean
import com.tuya.smart.perosnal_about.utils.PersonalMenuJsonFileParser
import com.tuyasmart.stencil.bean.IMenuBean

class AboutRemoteDataSource :BaseAboutDataSource(){
    override fun getAboutMenuList(isFaq: Boolean, isPrivateNeed: Boolean, isSupportService: Boolean): List<IMenuBean>? {
        // If the file does not parse into a list, the let is skipped and getAboutMenuList returns
        // null instead of an empty list.
        var list = PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json", MODULE)
        return list?.let {
            getConfigMenuBeans(MicroContext.getApplication(),
                isPrivateNeed = isPrivateNeed,
                isSupportService =  isSupportService,
                personalMenuBeans = it)
        }
    }

    /**
     * A null or empty input list gives an empty result, and entries that are null or have an empty
     * type are skipped. menuBean is declared outside the loop, but every branch of the when
     * assigns it, so a null result is never replaced by the previous entry's row.
     */
    private fun getConfigMenuBeans(context: Context, isPrivateNeed: Boolean, isSupportService: Boolean, personalMenuBeans: List<PersonalMenuBean>?): List<IMenuBean> {
        var menuBeans: MutableList<IMenuBean> = mutableListOf()
        if (personalMenuBeans != null && personalMenuBeans.isNotEmpty()) {
            var menuBean: IMenuBean? = null
            for (personalMenuBeanTemp in personalMenuBeans) {
                if (personalMenuBeanTemp != null && !TextUtils.isEmpty(personalMenuBeanTemp.type)) {
                    when (personalMenuBeanTemp.type) {
                        "currentVersion" -> menuBean = getVersionMenu()
                        "aboutUs" -> menuBean = getAboutUsMenu(context)
                        "rateUs" -> menuBean = getRateUsMenu()
                        "source" -> menuBean = getOpenSourceMenu()
                        "privacy" -> menuBean = getPrivacyMenu(isPrivateNeed)
                        "empty" -> menuBean = getEmptyMenuBean(isPrivateNeed, isSupportService, personalMenuBeanTemp,personalMenuBeans)
                        "checkVersion" -> menuBean = getUpdateMenu()
                        "uploadLog" -> menuBean = getUploadMenu(context)
                        "service" -> menuBean = getServiceMenu(context, isSupportService)
                        else -> {
                            // Any other type, such as a custom entry, becomes a custom row, and
                            // convertToMenuBean returns null for it when its title is empty.
                            menuBean = convertToMenuBean(personalMenuBeanTemp)
                        }
                    }
                    if (menuBean != null) {
                        menuBeans.add(menuBean)
                    }
                }
            }
        }
        return menuBeans
    }

    // A spacer with bound types is only kept if one of the bound menus is shown
    private fun getEmptyMenuBean(isPrivateNeed: Boolean, isSupportService: Boolean, personalMenuBean: PersonalMenuBean, personalMenuBeans: List<PersonalMenuBean>): IMenuBean? {
        // With no bindTypes the spacer is always kept, and its configured height is stored in
        // titleSize.
        var menuBean: IMenuBean = IMenuBean()
        var bindTypes = personalMenuBean.bindTypes
        if (bindTypes == null || bindTypes.isEmpty()) {
            menuBean.tag = "empty"
            menuBean.titleSize = personalMenuBean.height
            return menuBean
        } else {
            var bindMenu: IMenuBean? = null
            var bindPosition = -1
            var size = personalMenuBeans.size
            // Scans the whole configuration for entries whose type matches a bind type and builds
            // each match to see whether it would be shown. A match counts only if the built row is
            // non-null and has a non-empty tag. The break leaves only the inner loop, so
            // bindPosition ends at the last counted index, but only whether it differs from -1 is
            // used. For example, bindTypes ["privacy"] with isPrivateNeed false builds a null
            // privacy row, so the spacer is dropped.
            for (i in 0 until size) {
                var personalMenuBeanTemp = personalMenuBeans[i]
                var numberOfBindTypes = bindTypes.size
                for (j in 0 until numberOfBindTypes) {
                    var bindType = bindTypes[j]
                    if (bindType == personalMenuBeanTemp.type) {
                        bindMenu = getMenuBeansByType(isPrivateNeed, isSupportService, personalMenuBeanTemp)
                        if (bindMenu != null && !TextUtils.isEmpty(bindMenu!!.tag)) {
                            bindPosition = i
                            break
                        }
                    }
                }
            }
            return if (bindPosition != -1) {
                menuBean.tag = "empty"
                menuBean.titleSize = personalMenuBean.height
                menuBean
            } else {
                null
            }
        }
    }

    /**
     * Uses the same type dispatch as getConfigMenuBeans, so a bound row is judged the way it would
     * be built. A null entry, a null type or the "empty" type returns a bare IMenuBean with no
     * tag, which getEmptyMenuBean does not count, so a spacer bound only to spacers is never kept.
     */
    private fun getMenuBeansByType(isPrivateNeed: Boolean, isSupportService: Boolean, personalMenuBean: PersonalMenuBean?): IMenuBean? {
        var menuBean: IMenuBean? = IMenuBean()
        if (personalMenuBean == null || personalMenuBean.type == null) {
            return menuBean
        } else {
            val context = MicroContext.getApplication()
            when (personalMenuBean.type) {
                "currentVersion" -> menuBean = getVersionMenu()
                "aboutUs" -> menuBean = getAboutUsMenu(context)
                "rateUs" -> menuBean = getRateUsMenu()
                "source" -> menuBean = getOpenSourceMenu()
                "privacy" -> menuBean = getPrivacyMenu(isPrivateNeed)
                "empty" -> return menuBean
                "checkVersion" -> menuBean = getUpdateMenu()
                "uploadLog" -> menuBean = getUploadMenu(context)
                "service" -> menuBean = getServiceMenu(context, isSupportService)
                else -> {
                    menuBean = convertToMenuBean(personalMenuBean)
                }
            }
            return menuBean
        }
    }

    /**
     * Looks up the icon name as a drawable of the app package; an unknown name gives 0 and
     * iconResId stays unset. A null entry returns a bare bean, while an entry with an empty title
     * returns null so the row is skipped.
     */
    private fun convertToMenuBean(personalMenuBean: PersonalMenuBean?): IMenuBean? {
        val menuBean = IMenuBean()
        if (personalMenuBean != null) {
            try {
                val id = MicroContext.getApplication().resources.getIdentifier(personalMenuBean.icon, "drawable", MicroContext.getApplication().packageName)
                if (id != 0) {
                    menuBean.iconResId = id
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (TextUtils.isEmpty(personalMenuBean.title)) {
                return null
            } else {
                menuBean.title = personalMenuBean.title
                if (!TextUtils.isEmpty(personalMenuBean.url)) {
                    // RouterConstants.getUri turns the configured url into the row's target; with
                    // no url the row has no target.
                    val target = RouterConstants.getUri(personalMenuBean.url)
                    menuBean.target = target
                }
                // The tag holds the configured type, so custom rows can be told apart by tag like
                // the built-in ones.
                menuBean.tag = personalMenuBean.type
                return menuBean
            }
        }
        return menuBean
    }
}
