/*
 * Builds single settings menu entries as MenuBean objects for subclasses to arrange into a list;
 * the base getSettingMenuList returns null. Each entry has a title from app resources, a tag that
 * the use case dispatches on, often a route uri, and an IMenuBean mirror made by makeMockData.
 * makeMockData copies tag, title and subtitle as they are at that moment, so the order in which
 * each builder sets fields matters. Construction fills the language list for the debug language
 * entry. The cache directories are built once and reused.
 */
package com.tuya.com.personal_setting.data.source

import android.content.res.TypedArray
import android.os.Environment
import android.text.SpannableString
import com.tuya.com.personal_setting.SettingRouterConstants
import com.tuya.smart.android.base.database.StorageHelper
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.loginapi.LoginUserService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.personal.R
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.tuyapackconfig.PackConfig
import com.tuyasmart.stencil.app.ApiConfig
import com.tuyasmart.stencil.app.e_2
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.bean.MenuBean
import com.tuyasmart.stencil.h.o
import com.tuyasmart.stencil.h.s

open class BaseSettingDataSource : ISettingDataSource {

    /**
     * Stays null until the first getCacheDir call, then holds the same list for this instance.
     */
    private var mCacheDirList: MutableList<String>? = null
    var mLangList: MutableList<String> = ArrayList()

    /**
     * The setter is private and this class never assigns it, so it stays 0. The language entry
     * therefore shows the first kept language.
     */
    var langIndex = 0
        private set

    override fun getSettingMenuList(): MutableList<MenuBean>? {
        return null
    }

    /**
     * Keeps every language from setting_lang_list except the one equal to lang_span. That one is
     * kept only when the is_spain_support theme attribute is true. Example: [a, span, b] with
     * support off gives [a, b]; with support on it gives [a, span, b].
     */
    init {
        val languageList = MicroContext.getApplication().resources
            .getStringArray(R.array.setting_lang_list)
        val array: TypedArray =
            MicroContext.getApplication().obtainStyledAttributes(intArrayOf(com.tuya.smart.base.R.attr.is_spain_support))
        val isSpainSupport = array.getBoolean(0, false)
        // The TypedArray is recycled only after the boolean has been read from it.
        array.recycle()
        val languageSpan: String =
            MicroContext.getApplication().getString(R.string.lang_span);
        for (lang in languageList) {
            if (languageSpan != lang) {
                mLangList.add(lang)
            } else if (isSpainSupport) {
                mLangList.add(lang)
            }
        }
    }

    /**
     * 账户管理
     */
    fun getAccountMenu(): MenuBean? {
        val menuTag: String = "account"
        val accountBean = MenuBean()
        accountBean.title = MicroContext.getApplication().getString(R.string.account)
        accountBean.tag = menuTag
        // Runs after tag and title are set, so both reach the mirror. It replaces data, so click
        // must be set afterwards, as it is below, or it would be lost.
        makeMockData(accountBean)
        accountBean.uri = SettingRouterConstants.getUri("personal_info")
        accountBean.data.click = "1"
        accountBean.itemContentDesc =
            MicroContext.getApplication().getString(R.string.auto_test_center_account)
        return accountBean
    }

    /**
     * 消息推送
     */
    fun getPushMenu(): MenuBean? {
        val menuTag: String = "push"
        val pushBean = MenuBean()
        pushBean.title = TuyaSdk.getApplication().getString(R.string.set_news)
        pushBean.tag = menuTag
        makeMockData(pushBean)
        pushBean.uri = SettingRouterConstants.getUri("push_setting")
        pushBean.data.click = "1"
        pushBean.tag = menuTag
        return pushBean
    }

    /**
     * 声音
     */
    fun getSoundMenu(): MenuBean? {
        val menuTag: String = "sound"
        val voiceBean = MenuBean()
        voiceBean.title = MicroContext.getApplication().getString(R.string.setting_voice)
        val voiceState =
            PreferencesUtil.getBoolean("setting_voice_state", false)
        // A stored true gives switchMode 1; false, including the default, gives 2.
        voiceBean.switchMode = if (voiceState) 1 else 2
        voiceBean.tag = menuTag
        makeMockData(voiceBean)
        return voiceBean
    }

    /**
     * 家庭设备发现
     */
    fun getDeviceScanMenu(): MenuBean? {
        // The resource boolean is passed as the second argument to PackConfig.getBoolean. A false
        // result returns null, so callers must allow for a missing entry.
        if (PackConfig.getBoolean(
                "is_open_home_device_discover",
                MicroContext.getApplication().resources.getBoolean(R.bool.is_open_home_device_discover)
            )
        ) {
            //模块没有配置开关，或者开启，显示设备发现条目
            val bean = MenuBean()
            bean.title = TuyaSdk.getApplication().getString(R.string.ty_open_home_device_discover)
            val state = o.a("home_device_discover_close")
            // This mapping is inverted compared with sound. A true result for
            // "home_device_discover_close" gives switchMode 2, and false gives 1.
            bean.switchMode = if (state) 2 else 1
            bean.tag = "scan"
            makeMockData(bean)
            return bean
        }
        return null
    }

    /**
     * 关于
     */
    fun getAboutMenu(): MenuBean? {
        val menuTag: String = "about"
        val aboutBean = MenuBean()
        aboutBean.title = MicroContext.getApplication().getString(R.string.menu_title_about)
        aboutBean.tag = menuTag
        makeMockData(aboutBean)
        aboutBean.iconResId = R.drawable.personal_about_about
        aboutBean.icon = "ty_about_icon"
        aboutBean.uri = SettingRouterConstants.getUri("about")
        aboutBean.data.click = "1"
        aboutBean.itemContentDesc =
            MicroContext.getApplication().getString(R.string.auto_test_setting_about)
        return aboutBean
    }

    /**
     * 网络诊断
     */
    fun getDiagnosisMenu(): MenuBean? {
        val menuTag: String = "network"
        val nsBean = MenuBean()
        nsBean.title = MicroContext.getApplication().getString(R.string.network_diagnosis)
        nsBean.tag = menuTag
        nsBean.uri =
            SettingRouterConstants.getUri("netdiagnosis_home")
        makeMockData(nsBean)

        nsBean.data.click = "1"
        return nsBean
    }

    /**
     * 清除
     */
    fun getCacheMenu(): MenuBean? {
        val menuTag: String = "cache"
        val wxBean = MenuBean()
        wxBean.title = MicroContext.getApplication().getString(R.string.ty_cache_cleaner)
        // The subtitle is set before makeMockData, so the string from getCacheSize is also copied
        // into data. That string is recomputed every time getCacheMenu is called.
        wxBean.subTitle = SpannableString(getCacheSize());
        wxBean.tag = menuTag
        makeMockData(wxBean)
        wxBean.itemContentDesc =
            MicroContext.getApplication().getString(R.string.auto_test_setting_clear)
        wxBean.data.click = "1"
        return wxBean
    }

    /**
     * 语言设置
     */
    fun getLanguageMenu(): MenuBean? {
        // Returns null in the ONLINE environment. Otherwise the subtitle indexes mLangList at
        // langIndex, which throws if filtering left the list empty.
        if (e_2.a() != ApiConfig.EnvConfig.ONLINE) {
            //只在线下环境展示
            val langBean = MenuBean()
            langBean.title = MicroContext.getApplication().getString(R.string.setting_lang_title)
            langBean.subTitle = SpannableString(mLangList[langIndex])
            langBean.tag = "language-debug"
            makeMockData(langBean)
            langBean.data.click = "1"
            return langBean
        }
        return null
    }

    /**
     * 开发者账号的多语言调试入口
     */
    fun getDeveloperDebugMenu(): MenuBean? {
        val userService = TuyaHomeSdk.getUserInstance()
        val user = userService.user
        val extras = user?.extras
        // Only users whose extras hold a non-null "developer" value go further. A missing user or
        // missing extras returns null.
        if (extras != null && extras.containsKey("developer") && extras["developer"] != null) {
            try {
                // A value that is not an Int fails this cast. The exception is caught below and
                // the method ends in null.
                val value: Int = extras.get("developer") as Int
                if (value == 1) { // developer ==1
                    val langBean = MenuBean()
                    langBean.title = MicroContext.getApplication().getString(R.string.ty_debug_language_mode)

                    val is_debug: Boolean =
                        StorageHelper.getBooleanValue("debug_key_is_open", false)
                    //标记是否执行过定向下载动作
                    val is_load_debug: Boolean =
                        StorageHelper.getBooleanValue("debug_resource_is_download", false)
                    //标记用户是否设置过自动翻译功能
                    val is_auto: Boolean =
                        StorageHelper.getBooleanValue("saved_language_is_auto", true)

                    // The subtitle reads "on" when debug is open, a debug download happened, or
                    // automatic language is off. The defaults (false, false, true) give "off";
                    // is_auto false alone gives "on".
                    if (is_debug || is_load_debug || !is_auto) {
                        langBean.subTitle = SpannableString(
                            MicroContext.getApplication().getString(R.string.ty_debug_language_on)
                        )
                    } else {
                        langBean.subTitle = SpannableString(
                            MicroContext.getApplication().getString(R.string.ty_debug_language_off)
                        )
                    }
                    langBean.tag =
                        "language"
                    makeMockData(langBean)
                    langBean.uri =
                        SettingRouterConstants.getUri("multilingual_debug")
                    langBean.data.click = "1"
                    return langBean
                } else {
                    return null
                }

            } catch (e: Exception) {
                // Any exception is printed, then control falls through to the final return null.
                e.printStackTrace()
            }
        } else {
            return null
        }
        return null
    }

    /**
     * 退出登录
     */
    fun getLogOutMenu(): MenuBean? {
        // Hidden for temporary users. With no LoginUserService registered, isTemporaryUser returns
        // false, so the entry is shown.
        if (!isTemporaryUser()) {
            val logoutBean = MenuBean()
            logoutBean.title = MicroContext.getApplication().getString(R.string.logout)
            logoutBean.tag = "logout"
            makeMockData(logoutBean)
            logoutBean.data.click = "1"
            return logoutBean
        }
        return null
    }

    fun isTemporaryUser(): Boolean {
        val serviceManager = MicroContext.getServiceManager()
        // The service is looked up by interface name, and a missing service counts as not
        // temporary.
        val service = serviceManager.findServiceByInterface(
            LoginUserService::class.java.name
        ) as LoginUserService?
        return service?.isTemporaryUser ?: false
    }

    /**
     * A spacer entry: only the tag "empty" is set, and no data mirror is created.
     */
    fun getEmptyMenu(): MenuBean {
        val emptyBean = MenuBean()
        emptyBean.tag = "empty"
        return emptyBean
    }

    /**
     * Open, so subclasses can supply the subtitle string shown on the cache entry.
     */
    open fun getCacheSize(): String {
        return s.e(getCacheDir())
    }

    /**
     * Replaces menuBean.data with a new IMenuBean, so values set on the old data, such as click,
     * are dropped. A null subtitle becomes an empty string.
     */
    fun makeMockData(menuBean: MenuBean) {
        val data = IMenuBean()
        data.tag = menuBean.tag
        data.title = menuBean.title
        data.subTitle = if (menuBean.subTitle != null) menuBean.subTitle.toString() else ""
        menuBean.data = data
    }

    /**
     * On first use, adds the "/h5" and "/i18n" folders under s.f(), the value of s.g(), a
     * "/splash" folder under s.d(...), and the external storage Camera/Cache folder. Later calls
     * return that same list unchanged.
     */
    open fun getCacheDir(): MutableList<String>? {
        if (mCacheDirList == null) {
            mCacheDirList = ArrayList()
            //h5资源路径
            mCacheDirList!!.add(s.f() + "/h5")
            //i18语言路径
            mCacheDirList!!.add(s.f() + "/i18n")
            mCacheDirList!!.add(s.g())
            //启动页缓存路径
            mCacheDirList!!.add(
                (s.d(MicroContext.getApplication(), null)
                    .absolutePath) + "/splash"
            )
            mCacheDirList!!.add(Environment.getExternalStorageDirectory().absolutePath + "/Camera/Cache/")
        }
        return mCacheDirList
    }
}
