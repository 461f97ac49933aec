/*
 * Builds the About screen's menu in code rather than from configuration, and returns it in a set
 * order. The order is: a spacer, rate-us, an optional about-us item, optional privacy, service and
 * open-source items, then the upload-log, current-version and check-version rows. getAboutMenuList
 * supplies the application context and passes the privacy and service flags through. Rate-us and
 * about-us come from the shared builders in BaseAboutDataSource, while the other rows are built
 * inline with the same tags the remote source uses, so a screen can act on either list by tag.
 */
package com.tuya.smart.perosnal_about.data.source

import android.content.Context
import android.text.Html
import android.text.TextUtils
import com.tuya.smart.api.MicroContext
import com.tuya.smart.perosnal_about.config.AboutMenuConfig
import com.tuya.smart.personal.R
import com.tuyasmart.stencil.app.ApiConfig
import com.tuyasmart.stencil.app.c_2
import com.tuyasmart.stencil.app.e_2
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.h.o

class AboutLocalDataSource : BaseAboutDataSource(){
    override fun getAboutMenuList(isFaq: Boolean, isPrivateNeed: Boolean, isSupportService: Boolean): List<IMenuBean>? {
        val context = MicroContext.getApplication()
        return getDefaultAboutIMenus(context, isPrivateNeed = isPrivateNeed, isSupportService= isSupportService)
    }

    /**
     * Never returns an empty list, because the spacer, rate-us, upload-log, version and
     * check-version rows are added unconditionally; with every flag false the list still holds
     * those five rows, plus about-us when it is available.
     */
    fun getDefaultAboutIMenus(context: Context, isPrivateNeed: Boolean, isSupportService: Boolean): List<IMenuBean> {
        var iMenuBeans: MutableList<IMenuBean> = mutableListOf()
        // One menuBean variable is reused, but each section assigns a fresh IMenuBean before
        // setting fields, so no field carries over from one row to the next.
        var menuBean = IMenuBean()
        menuBean.tag = "empty"
        menuBean.titleSize = 16
        iMenuBeans.add(menuBean)
        iMenuBeans.add(getRateUsMenu())
        // getAboutUsMenu returns null when there is no intro asset and no configured link, and
        // then the row is left out.
        if (getAboutUsMenu(MicroContext.getApplication()) != null) {
            iMenuBeans.add(getAboutUsMenu(MicroContext.getApplication())!!)
        }
        if (isPrivateNeed) {
            menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.privacy)
            menuBean.target = AboutMenuConfig.getPrivateHtml()
            menuBean.click = "1"
            menuBean.needToken = "0"
            menuBean.tag = "privacy"
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_about_privacy)
            iMenuBeans.add(menuBean)
        }
        if (isSupportService) {
            menuBean = IMenuBean()
            menuBean.title = context.getString(R.string.service_agreement)
            menuBean.target = AboutMenuConfig.getServiceAgreement()
            menuBean.click = "1"
            menuBean.needToken = "0"
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_about_service)
            menuBean.tag = "service"
            iMenuBeans.add(menuBean)
        }
        // Whether the open-source row appears depends on a boolean resource, not on a caller flag.
        if (MicroContext.getApplication().resources.getBoolean(R.bool.need_open_source)) {
            menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.set_sourcecomponent)
            menuBean.target = "file:///android_asset/open_source_description.html"
            menuBean.tag = "source"
            menuBean.click = "1"
            menuBean.needToken = "0"
            iMenuBeans.add(menuBean)
        }
        menuBean = IMenuBean()
        menuBean.title = context.getString(R.string.action_upload_log)
        menuBean.target = "upload_log"
        menuBean.click = "1"
        menuBean.tag = "uploadLog"
        iMenuBeans.add(menuBean)
        menuBean = IMenuBean()
        // When c_2.a is true, the value of e_2.a() adds a suffix: PREVIEW gives "(Preview)", DAILY
        // gives "(Daily)" and any other value gives "(Online)", so a version V becomes "V(Daily)".
        var versionName = e_2.b
        if (c_2.a) {
            versionName = e_2.b + (when (e_2.a()) {
                ApiConfig.EnvConfig.PREVIEW -> "(Preview)"
                ApiConfig.EnvConfig.DAILY -> "(Daily)"
                else -> "(Online)"
            })
        }
        val region = getMetaData(MicroContext.getApplication(), "region")
        // Only the international build shows its region next to the version
        val isInternational = !TextUtils.isEmpty(region) && TextUtils.equals("international", region)
        // With the region "international" the subtitle becomes, for example,
        // "V(Daily)(international)"; any other region, including an empty one, leaves the version
        // unchanged.
        menuBean.subTitle = if (!isInternational) versionName else "$versionName($region)"
        menuBean.tag = "currentVersion"
        menuBean.title = MicroContext.getApplication().getString(R.string.current_version)
        menuBean.target = "version"
        menuBean.needToken = "0"
        menuBean.subTitleContentDesc = MicroContext.getApplication().getString(R.string.auto_test_about_version)
        iMenuBeans.add(menuBean)
        menuBean = IMenuBean()
        // When the "update_has_new_version" check is true, the has_update string is formatted with
        // an empty argument and its HTML markup is stripped to plain text; otherwise the no_update
        // string is used.
        var s = if (o.a("update_has_new_version")) {
            val format = String.format(
                MicroContext.getApplication()
                    .getString(R.string.has_update), ""
            )
            Html.fromHtml(format).toString()
        } else {
            MicroContext.getApplication().getString(R.string.no_update)
        }
        menuBean.subTitle = s
        menuBean.title = MicroContext.getApplication().getString(R.string.version_check)
        menuBean.click = "1"
        menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_check_upgrade)
        menuBean.target = "checkVersion"
        menuBean.tag = "checkVersion"
        menuBean.needToken = "0"
        iMenuBeans.add(menuBean)

        return iMenuBeans
    }
}
