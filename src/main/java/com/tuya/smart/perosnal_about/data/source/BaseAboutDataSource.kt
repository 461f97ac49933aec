/*
 * Holds the parts of the About menu that both data sources share: a default getAboutMenuList that
 * returns null, the tag constants, and one builder per menu row. Builders for optional rows return
 * null when their caller flag or a build resource turns them off, and the about-us builder also
 * returns null when it has nothing to point to. Each builder sets a title, target and tag, and
 * callers match rows by tag. Helper methods check the app's assets and read manifest meta-data to
 * choose the about-us target and the version subtitle.
 */
package com.tuya.smart.perosnal_about.data.source

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.text.Html
import android.text.TextUtils
import com.tuya.smart.android.base.database.StorageHelper
import com.tuya.smart.android.common.utils.TuyaUtil
import com.tuya.smart.api.MicroContext
import com.tuya.smart.perosnal_about.config.AboutMenuConfig
import com.tuya.smart.personal.R
import com.tuya.smart.tuyapackconfig.PackConfig
import com.tuyasmart.stencil.app.ApiConfig
import com.tuyasmart.stencil.app.c_2
import com.tuyasmart.stencil.app.e_2
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.h.o
import java.io.IOException

open class BaseAboutDataSource : IAboutDataSource{
    /**
     * MODULE is the module name passed to the JSON parser; the other three constants are the tags
     * of the upload-log, check-version and current-version rows, and CHECK_VERSION also serves as
     * a target.
     */
    companion object {
        const val MODULE = "about"
        const val UPLOAD_LOG = "uploadLog"
        const val CHECK_VERSION = "checkVersion"
        const val VERSION = "currentVersion"
    }

    /**
     * Subclasses override this method; the base version returns null, meaning no list.
     */
    open override fun getAboutMenuList(
        isFaq: Boolean,
        isPrivateNeed: Boolean,
        isSupportService: Boolean
    ): List<IMenuBean>? {
        return null
    }
    fun existFile(context: Context, target: String): Boolean {
        val assets = context.assets
        try {
            assets.open(target.replace("file:///android_asset/", "", ignoreCase = false)).close()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    fun getAboutUsMenu(context: Context): IMenuBean? {
        var isZh = false
        // The stored "TY_LANG" value sets the language: 0 follows the system locale through
        // TuyaUtil.isZh, 1 forces Chinese, and any other value means not Chinese.
        val languageType = StorageHelper.getIntValue("TY_LANG", 0)
        if (languageType == 0) {
            isZh = TuyaUtil.isZh(MicroContext.getApplication())
        } else if (languageType == 1) {
            isZh = true
        }
        val aboutUsUrl: String
        val link: String
        val packageName = c_2.a().packageName
        val menuBean = IMenuBean()
        // When the host package matches this fixed name, the row always links to a fixed website,
        // so this path never returns null.
        if (packageName == "com.tuya.smart") {
            menuBean.title = MicroContext.getApplication().getString(R.string.ty_about_tuyasmart)
            menuBean.click = "1"
            menuBean.target = "https://www.vendor.example"
            menuBean.needToken = "0"
            menuBean.tag = "aboutUs"
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_about_website)
        } else {
            // Chinese and other languages get different intro assets, but both read the link from
            // PackConfig with the same string resource as the default.
            if (isZh) {
                aboutUsUrl = "file:///android_asset/custom_manufactory_intro.html"
                link = PackConfig.getString(
                    "custom_manufactory_intro_link",
                    context.getString(R.string.custom_manufactory_intro_link)
                )
            } else {
                aboutUsUrl = "file:///android_asset/custom_manufactory_intro_en.html"
                link = PackConfig.getString(
                    "custom_manufactory_intro_link",
                    context.getString(R.string.custom_manufactory_intro_link)
                )
            }

            // The row is dropped only when the asset is missing and no link is set; when a link is
            // set, the asset check still runs but has no effect.
            val assertExit = existFile(MicroContext.getApplication(), aboutUsUrl)
            if (!assertExit && TextUtils.isEmpty(link)) {
                return null
            }
            // Outside Chinese locales a space separates the "about" text from the app name; in
            // Chinese locales the two are joined directly.
            val title = (if (TuyaUtil.isZh(context)) context.getString(R.string.about) else context.getString(R.string.about) + " ")  + context.getString(R.string.app_name)
            menuBean.title = title
            menuBean.click = "1"
            // A configured link takes priority over the local asset.
            menuBean.target = if (!TextUtils.isEmpty(link)) link else aboutUsUrl
            menuBean.needToken = "0"
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_about_website)
            menuBean.tag = "aboutUs"
        }
        return menuBean
    }

    /**
     * Reads a named string from the application's manifest meta-data. A NameNotFoundException is
     * caught and printed, which leaves the result as an empty string.
     */
    fun getMetaData(ctx: Context, name: String?): String {
        var msg: String = ""
        try {
            val packageManager: PackageManager = ctx.packageManager
            val applicationInfo: ApplicationInfo =
                packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            msg += applicationInfo.metaData.getString(name)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return msg
    }

    fun getOpenSourceMenu(): IMenuBean? {
        // The open-source row exists only when the need_open_source boolean resource is true, and
        // otherwise this returns null.
        if (MicroContext.getApplication()
                .getResources().getBoolean(R.bool.need_open_source)
        ) {
            val menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.set_sourcecomponent)
            menuBean.target = "file:///android_asset/open_source_description.html"
            menuBean.tag = "source"
            menuBean.click = "1"
            menuBean.needToken = "0"
            return menuBean
        }
        return null
    }

    /**
     * Returns null unless isPrivateNeed is true; the page location comes from
     * AboutMenuConfig.getPrivateHtml().
     */
    fun getPrivacyMenu(isPrivateNeed: Boolean): IMenuBean? {
        if (isPrivateNeed) {
            val menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.privacy)
            menuBean.target = AboutMenuConfig.getPrivateHtml()
            menuBean.click = "1"
            menuBean.needToken = "0"
            menuBean.tag = "privacy"
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_about_privacy)
            return menuBean
        }
        return null
    }

    fun getRateUsMenu(): IMenuBean {
        val booleanArrayList: MutableList<IMenuBean> = mutableListOf()
        val menuBean = IMenuBean()
        menuBean.title = MicroContext.getApplication().getString(R.string.rate_us)
        menuBean.target = "rate"
        menuBean.click = "1"
        menuBean.needToken = "0"
        menuBean.tag = "rateUs"
        return menuBean
    }

    /**
     * Returns null unless isSupportService is true; the target comes from
     * AboutMenuConfig.getServiceAgreement().
     */
    fun getServiceMenu(context: Context, isSupportService: Boolean): IMenuBean? {
        if (isSupportService) {
            val menuBean = IMenuBean()
            menuBean.title = context.getString(R.string.service_agreement)
            menuBean.target = AboutMenuConfig.getServiceAgreement()
            menuBean.click = "1"
            menuBean.needToken = "0"
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_about_service)
            menuBean.tag = "service"
            return menuBean
        }
        return null
    }

    /**
     * Always returns a row. Its subtitle depends on o.a("update_has_new_version"): true gives the
     * has_update text formatted with an empty argument and stripped of HTML, and false gives
     * no_update.
     */
    fun getUpdateMenu(): IMenuBean {
        val menuBean = IMenuBean()
        val subTitle = if (o.a("update_has_new_version")) {
            val format = String.format(
                MicroContext.getApplication().getString(R.string.has_update),
                ""
            )
            Html.fromHtml(format).toString()
        } else {
            MicroContext.getApplication().getString(R.string.no_update)
        }
        menuBean.subTitle = subTitle
        menuBean.title =
            MicroContext.getApplication().getString(R.string.version_check)
        menuBean.click = "1"
        menuBean.itemContentDesc =
            MicroContext.getApplication().getString(R.string.auto_test_check_upgrade)
        menuBean.target = CHECK_VERSION
        menuBean.tag =CHECK_VERSION
        menuBean.needToken = "0"
        return menuBean
    }

    /**
     * Always returns a row with tag UPLOAD_LOG and target "upload_log"; needToken is left unset
     * here.
     */
    fun getUploadMenu(context: Context): IMenuBean {
        val menuBean = IMenuBean()
        menuBean.title = context.getString(R.string.action_upload_log)
        menuBean.target = "upload_log"
        menuBean.click = "1"
        menuBean.tag = UPLOAD_LOG
        return menuBean
    }

    /**
     * Builds the subtitle from e_2.b. When c_2.a is true, a suffix follows from e_2.a():
     * "(Preview)" for PREVIEW, "(Daily)" for DAILY and "(Online)" otherwise. An "international"
     * region then adds "(international)", so V can become "V(Preview)(international)".
     */
    fun getVersionMenu(): IMenuBean {
        val menuBean = IMenuBean()
        var versionName = e_2.b;
        if (c_2.a){
            versionName = e_2.b + (when (e_2.a()) {
                ApiConfig.EnvConfig.PREVIEW -> "(Preview)"
                ApiConfig.EnvConfig.DAILY -> "(Daily)"
                else -> "(Online)"
            })
        }
        val region = getMetaData(MicroContext.getApplication(), "region")
        // Only the international build shows its region next to the version
        val  isInternational = region.isNotEmpty() && TextUtils.equals(
            "international",
            region
        )
        menuBean.subTitle = if (!isInternational) versionName else "$versionName($region)"
        menuBean.tag = VERSION
        menuBean.title =
            MicroContext.getApplication().getString(R.string.current_version)
        menuBean.target = "version"
        menuBean.needToken = "0"
        menuBean.subTitleContentDesc =
            MicroContext.getApplication().getString(R.string.auto_test_about_version)
        return menuBean
    }
}
