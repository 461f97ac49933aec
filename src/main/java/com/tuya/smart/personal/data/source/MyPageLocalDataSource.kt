/*
 * Assembles the personal page from built-in rules rather than a config file. getPageMenuList
 * returns a fixed sequence of five sections: four come from the inherited builders and one is the
 * combined section built here. The combined section merges message center, help, mall, scan, FAQ,
 * more services and feedback into a single list in a fixed order. Each entry in it is gated the
 * same way as its standalone builder in the base class. Everything is recomputed on each call.
 */
package com.tuya.smart.personal.data.source

import android.os.Build
import android.text.TextUtils

import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.api.MicroContext
import com.tuya.smart.personal.R
import com.tuya.smart.personal.RouterConstants
import com.tuya.smart.personal.config.ConfigUtils
import com.tuya.smart.tuyamall.api.TuyaMallService
import com.tuya.smart.tuyapackconfig.PackConfig
import com.tuyasmart.stencil.bean.IMenuBean

import java.util.ArrayList

class MyPageLocalDataSource : BaseMyPageDataSource() {

    /**
     * Entries are built in this order: message, help center, order, scan, FAQ, more services,
     * feedback. Example: on API 19 with the FAQ flag on, the scan flag off and all paths shown,
     * the list is message, order, FAQ, more services (if its preference is true), then feedback,
     * with no help center.
     */
    private fun getMessageAndHelpCenter(): List<IMenuBean> {
        val application = MicroContext.getApplication()
        val isAboutMenuFaqNeed = PackConfig.getBoolean(
                "is_about_menu_faq_need",
                application.resources.getBoolean(R.bool.is_about_menu_faq_need))

        // Scan support is a separate PackConfig flag, read the same way as the FAQ flag. When it
        // is false, the scan path is never looked up.
        val isScanSupport = PackConfig.getBoolean(
                "is_scan_support",
                application.resources.getBoolean(R.bool.is_scan_support))

        // A new bean is assigned before each entry is filled, so no two entries share an object.
        var menuBean: IMenuBean?
        val menuList = ArrayList<IMenuBean>()
        // 消息中心
        val messageUri = ConfigUtils.path("message_center", RouterConstants.getUri("messageCenter"))
        if (messageUri.isShow) {
            menuBean = IMenuBean()
            menuBean.title = application.getString(R.string.message_center)
            menuBean.icon = "personal_icon_big_message"
            menuBean.click = "message"
            menuBean.tag = "message"
            menuBean.iconResId = R.drawable.personal_icon_message
            menuBean.bigIconResId = R.drawable.personal_icon_big_message
            menuBean.target = messageUri.link
            menuBean.itemContentDesc = application.getString(R.string.auto_test_me_info)
            menuList.add(menuBean)
        }
        // 需要faq
        if (isAboutMenuFaqNeed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val helpUri = ConfigUtils.path("help_center", RouterConstants.getUri("helpCenter"))
            if (helpUri.isShow) {
                menuBean = IMenuBean()
                menuBean.title = application.getString(R.string.help_center)
                menuBean.click = "help_center"
                menuBean.tag = "help"
                menuBean.iconResId = R.drawable.personal_icon_helpcenter
                menuBean.icon = "personal_icon_big_help_center"
                menuBean.target = helpUri.link
                menuBean.bigIconResId = R.drawable.personal_icon_big_help_center
                menuBean.itemContentDesc = application.getString(R.string.auto_test_me_help)
                menuList.add(menuBean)
            }
        }
        // 商城
        val tuyaMallService = MicroContext.findServiceByInterface<TuyaMallService>(TuyaMallService::class.java.name)
        if (tuyaMallService != null && tuyaMallService.isSupportMall
                && !TextUtils.isEmpty(tuyaMallService.mallUserCenterUrl)) {
            menuBean = IMenuBean()
            menuBean.title = application.getString(R.string.ty_profile_myorder)
            menuBean.click = "order"
            menuBean.tag = "mall"
            menuBean.iconResId = R.drawable.personal_icon_mall
            menuBean.target = tuyaMallService.mallUserCenterUrl
            menuList.add(menuBean)
        }
        // 支持扫一扫
        if (isScanSupport) {
            // The router URI carries the extra_source_from=1 query, so the scan route receives
            // that value when opened from this page.
            val scanUri = ConfigUtils.path("scan", RouterConstants.getUri("scan?extra_source_from=1"))
            if (scanUri.isShow) {
                menuBean = IMenuBean()
                menuBean.title = application.getString(R.string.ty_profile_scan)
                menuBean.click = "scan"
                menuBean.icon = "personal_icon_big_scan"
                menuBean.iconResId = R.drawable.personal_icon_big_scan
                menuBean.bigIconResId = R.drawable.personal_icon_big_scan
                menuBean.tag = "scan"
                menuBean.target = scanUri.link
                menuBean.itemContentDesc = application.getString(R.string.auto_test_me_scan)
                menuList.add(menuBean)
            }
        }

        // Below Lollipop, this FAQ entry and the feedback entry at the end take the place of the
        // help center above.
        if (isAboutMenuFaqNeed && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.feedback_faq)
            menuBean.click = "1"
            menuBean.icon = "ty_about_help"
            menuBean.tag = "help"
            menuBean.iconResId = R.drawable.personal_icon_helpcenter
            menuBean.needToken = "0"
            val faqUrl = PreferencesUtil.getString("common_config_faq")
            menuBean.target = if (TextUtils.isEmpty(faqUrl)) "" else faqUrl
            menuBean.itemContentDesc = application.getString(R.string.auto_test_me_problem)
            menuList.add(menuBean)
        }
        // 更多
        val mH5Url = PreferencesUtil.getBoolean("common_personal_more_service_is_visiable")
        if (mH5Url) {
            val moreServiceUri = ConfigUtils.path("more_service", RouterConstants.getUri("more_service"))
            if (moreServiceUri.isShow) {
                menuBean = IMenuBean()
                menuBean.title = application.getString(R.string.personal_more_services)
                menuBean.click = "more_service"
                menuBean.tag = "moreService"
                menuBean.iconResId = R.drawable.personal_icon_moreserve
                menuBean.target = moreServiceUri.link
                menuBean.itemContentDesc = application.getString(R.string.auto_test_me_more)
                menuList.add(menuBean)
            }
        }

        //1. 用户反馈（低版本）
        if (isAboutMenuFaqNeed && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Feedback comes after more services, so on older devices it is not adjacent to the
            // FAQ entry.
            menuBean = IMenuBean()
            menuBean.title = application.getString(R.string.menu_title_feed_back)
            menuBean.click = "feedback"
            menuBean.iconResId  = R.drawable.personal_icon_helpcenter
            menuBean.icon = "ty_feedback_icon"
            menuBean.tag = "help"
            menuBean.target = RouterConstants.getUri("helpAndFeedBack")
            menuBean.itemContentDesc = application.getString(R.string.auto_test_me_feedback)
            menuList.add(menuBean)

        }
        return menuList
    }


    /**
     * Always returns five sections in the same order: header, family, combined services, settings,
     * temporary exit. A section whose gate is closed stays in as an empty list rather than being
     * dropped, so each section keeps its position.
     */
    override fun getPageMenuList(): List<List<IMenuBean>> {
        var menuList = ArrayList<List<IMenuBean>>()
        menuList.add(getHeadMenu())
        menuList.add(getHomePage())
        menuList.add(getMessageAndHelpCenter())
        menuList.add(getSettingMenu())
        menuList.add(getTemporaryMenu())
        return menuList
    }


}
