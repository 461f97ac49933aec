/*
 * Builds each section of the personal page as a fresh list of IMenuBean, and subclasses combine
 * these lists in getPageMenuList. Each builder checks its own gate when called: a ConfigUtils
 * path's isShow flag, a PackConfig flag, a preference, a looked-up service or the device SDK
 * level. When the gate is closed the builder returns an empty list. No state is kept between
 * calls, so each call reflects the config and login state at that moment.
 */
package com.tuya.smart.personal.data.source

import android.os.Build
import android.text.TextUtils

import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.loginapi.LoginUserService
import com.tuya.smart.personal.R
import com.tuya.smart.personal.RouterConstants
import com.tuya.smart.personal.config.ConfigUtils
import com.tuya.smart.tuyamall.api.TuyaMallService
import com.tuya.smart.tuyapackconfig.PackConfig
import com.tuyasmart.stencil.bean.IMenuBean

import java.util.ArrayList

/**
 * Open so that the local and remote data sources can reuse the section builders while each
 * supplies its own getPageMenuList.
 */
open class BaseMyPageDataSource : IMyPageDataSource {

    /**
     * Returns the help section, and the SDK level decides its shape. On Lollipop and above it
     * holds at most one entry, the help center, and only if its path is shown. Below Lollipop it
     * holds two entries, FAQ then feedback. It is empty whenever the FAQ flag is off.
     */
    fun getFaqService(): List<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        val application = MicroContext.getApplication()
        // The flag is read from PackConfig under the same key as the packaged bool resource, with
        // the resource value passed in as the second argument.
        val isAboutMenuFaqNeed = PackConfig.getBoolean(
                "is_about_menu_faq_need",
                application.resources.getBoolean(R.bool.is_about_menu_faq_need))
        // 需要faq
        if (isAboutMenuFaqNeed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The path lookup pairs the config key with the router URI for the help center. Its
            // isShow decides whether the entry is added, and its link becomes the target.
            val helpUri = ConfigUtils.path("help_center", RouterConstants.getUri("helpCenter"))
            if (helpUri.isShow) {
                val menuBean = IMenuBean()
                menuBean.title = MicroContext.getApplication().getString(R.string.help_center)
                menuBean.click = "help_center"
                menuBean.tag = "help"
                menuBean.iconResId = R.drawable.personal_icon_helpcenter
                menuBean.icon = "personal_icon_big_help_center"
                menuBean.target = helpUri.link
                menuBean.bigIconResId = R.drawable.personal_icon_big_help_center
                menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_me_help)
                menuList.add(menuBean)
            }
        }
        // This block and the feedback block below use the opposite SDK test to the one above, so
        // the help center never appears together with FAQ or feedback.
        if (isAboutMenuFaqNeed && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.feedback_faq)
            menuBean.click = "1"
            menuBean.icon = "ty_about_help"
            menuBean.tag = "help"
            menuBean.iconResId = R.drawable.personal_icon_helpcenter
            menuBean.needToken = "0"
            // The preference may be missing. TextUtils.isEmpty treats null and empty alike, so the
            // target becomes an empty string rather than null.
            val faqUrl = PreferencesUtil.getString("common_config_faq")
            menuBean.target = if (TextUtils.isEmpty(faqUrl)) "" else faqUrl
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_me_problem)
            menuList.add(menuBean)
        }
        //1. 用户反馈（低版本）
        if (isAboutMenuFaqNeed && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Feedback goes straight to the router URI with no ConfigUtils visibility check, so
            // only the FAQ flag and the SDK level gate it.
            val menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.menu_title_feed_back)
            menuBean.click = "feedback"
            menuBean.iconResId = R.drawable.personal_icon_helpcenter
            menuBean.icon = "ty_feedback_icon"
            menuBean.tag = "help"
            menuBean.target = RouterConstants.getUri("helpAndFeedBack")
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_me_feedback)
            menuList.add(menuBean)
        }
        return menuList
    }

    /**
     * Always returns exactly one entry with no title or target. Only its avatar tag and click key
     * mark it as the user-info header.
     */
    fun getHeadMenu(): List<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        var menuBean: IMenuBean
        // 用户信息
        menuBean = IMenuBean()
        menuBean.click = "avatar"
        menuBean.tag = "avatar"
        menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_user_info)
        menuList.add(menuBean)
        return menuList
    }

    /**
     * Returns the family-management entry, or an empty list when the family_manager path is not
     * shown.
     */
    fun getHomePage(): List<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        var menuBean: IMenuBean
        // 家庭管理
        val familyUri = ConfigUtils.path("family_manager", RouterConstants.getUri("family_manage"))
        if (familyUri.isShow) {
            menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.family_manage)
            menuBean.click = "family"
            menuBean.icon = "personal_icon_big_family"
            menuBean.tag = "family"
            menuBean.iconResId = R.drawable.personal_icon_family
            menuBean.bigIconResId = R.drawable.personal_icon_big_family
            menuBean.target = familyUri.link
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_me_family)
            menuList.add(menuBean)
        }
        return menuList
    }

    /**
     * All three conditions must hold: the mall service is registered, it reports mall support, and
     * its user-center URL is non-empty. That URL then becomes the target of the order entry.
     */
    fun getMallService(): List<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        var menuBean: IMenuBean
        // 商城
        val tuyaMallService = MicroContext.findServiceByInterface<TuyaMallService>(TuyaMallService::class.java.name)
        if (tuyaMallService != null && tuyaMallService.isSupportMall
                && !TextUtils.isEmpty(tuyaMallService.mallUserCenterUrl)) {
            menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.ty_profile_myorder)
            menuBean.click = "order"
            menuBean.tag = "mall"
            menuBean.iconResId = R.drawable.personal_icon_mall
            menuBean.target = tuyaMallService.mallUserCenterUrl
            menuList.add(menuBean)
        }
        return menuList
    }

    /**
     * Same shape as getHomePage: one message-center entry when its path is shown, otherwise an
     * empty list.
     */
    fun getMessageMenu(): List<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        var menuBean: IMenuBean
        // 消息中心
        val messageUri = ConfigUtils.path("message_center", RouterConstants.getUri("messageCenter"))
        if (messageUri.isShow) {
            menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.message_center)
            menuBean.icon = "personal_icon_big_message"
            menuBean.click = "message"
            menuBean.tag = "message"
            menuBean.iconResId = R.drawable.personal_icon_message
            menuBean.bigIconResId = R.drawable.personal_icon_big_message
            menuBean.target = messageUri.link
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_me_info)
            menuList.add(menuBean)

        }
        return menuList
    }

    fun getMoreService(): List<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        var menuBean: IMenuBean
        // 更多
        val mH5Url = PreferencesUtil.getBoolean("common_personal_more_service_is_visiable")
        if (mH5Url) {
            val moreServiceUri = ConfigUtils.path("more_service", RouterConstants.getUri("more_service"))
            if (moreServiceUri.isShow) {
                menuBean = IMenuBean()
                menuBean.title = MicroContext.getApplication().getString(R.string.personal_more_services)
                menuBean.click = "more_service"
                menuBean.tag = "moreService"
                menuBean.iconResId = R.drawable.personal_icon_moreserve
                menuBean.target = moreServiceUri.link
                menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_me_more)
                menuList.add(menuBean)
            }
        }
        return menuList
    }


    /**
     * One settings entry when the setting path is shown, otherwise an empty list.
     */
    fun getSettingMenu(): List<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        var menuBean: IMenuBean
        // 设置
        val settingUri = ConfigUtils.path("setting", RouterConstants.getUri("setting"))
        if (settingUri.isShow) {
            menuBean = IMenuBean()
            menuBean.title = MicroContext.getApplication().getString(R.string.activity_title_setting)
            menuBean.click = "setting"
            menuBean.tag = "setting"
            menuBean.iconResId = R.drawable.personal_icon_setting
            menuBean.target = settingUri.link
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_me_set)
            menuList.add(menuBean)
        }
        return menuList
    }

    /**
     * Offers the exit-experience entry only to temporary users. For other users, or when no login
     * service is found, the list is empty.
     */
    fun getTemporaryMenu(): List<IMenuBean> {
        val menuList = ArrayList<IMenuBean>()
        val isTemporaryUser = isTemporaryUser()
        if (isTemporaryUser) {
            val currentUser = MicroContext.getApplication().getString(R.string.user_exit_experience)
            val menuBean = IMenuBean()
            menuBean.title = currentUser
            menuBean.click = "temporary"
            menuBean.tag = "exit"
            menuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_temporary_exit)
            menuBean.target = RouterConstants.getUri("login_exit_experience")
            menuList.add(menuBean)
        }
        return menuList
    }

    /**
     * Looks up the login service by interface name. If none is registered, the user is treated as
     * not temporary.
     */
    fun isTemporaryUser(): Boolean {
        val service = MicroContext.getServiceManager().findServiceByInterface(LoginUserService::class.java.name) as LoginUserService?
        service?.let {
            return it.isTemporaryUser
        }
        return false;
    }

    /**
     * The base class defines no page and returns null. MyPageLocalDataSource and
     * MyPageRemoteDataSource both override this.
     */
    override fun getPageMenuList(): List<List<IMenuBean>>? {
        return null
    }

}
