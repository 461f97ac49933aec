/*
 * Builds the about-page menu list from one data source, chosen at construction, and converts its
 * entries into MenuBean objects.
 */
package com.tuya.smart.perosnal_about.data

import android.content.Context
import com.tuya.smart.perosnal_about.data.source.AboutLocalDataSource
import com.tuya.smart.perosnal_about.data.source.AboutRemoteDataSource
import com.tuya.smart.perosnal_about.data.source.BaseAboutDataSource
import com.tuya.smart.perosnal_about.utils.MenuUtils
import com.tuya.smart.perosnal_about.utils.PersonalMenuJsonFileParser
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.bean.MenuBean

class AboutRepositoryImpl(context: Context) : IAboutRepository {
    var mContext: Context = context
    /**
     * Uses the remote source when configList.json has a parsable about entry and the local source
     * otherwise; the choice is made once per instance.
     */
    var aboutDataSource: BaseAboutDataSource = if (PersonalMenuJsonFileParser
            .readJsonFileAndParse("configList.json", "about") != null
    ) {
        AboutRemoteDataSource()
    } else {
        AboutLocalDataSource()
    }

    override fun getAboutMenuList(
            isFaq: Boolean,
            isPrivateNeed: Boolean,
            isSupportService: Boolean
    ): List<MenuBean>? {
        val iMenuBeans = aboutDataSource.getAboutMenuList(isFaq, isPrivateNeed, isSupportService)
        // MenuUtils takes a list of lists, so the single result is wrapped as one group; a null
        // result from the source returns null without conversion.
        val iMenuBeanLists = ArrayList<List<IMenuBean>>()
        if (iMenuBeans != null) {
            iMenuBeanLists.add(iMenuBeans)
            return MenuUtils.IMenuBeansChangeToMenuBeans(iMenuBeanLists)
        }
        return null
    }
}
