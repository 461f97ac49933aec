/*
 * Initializes the theme library: init copies the bundled tyTheme/ui_theme_config.json asset into
 * the theme config file, reads it back as UTF-8 and passes it to ThemeConfig.loadTheme with a
 * useDefaultTheme flag chosen from the app and system night modes. When dark mode is supported,
 * init also registers activity, configuration and theme callbacks. A system mode change in
 * follow-system mode then flows through callUiModeChanged to the ThemeCallbacks, and the callback
 * registered here turns it into a ThemeConfig.setTheme call.
 */
package com.tuya.smart.theme

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.tuya.smart.api.MicroContext
import com.tuya.smart.theme.api.AbsThemeService
import com.tuya.smart.theme.api.ThemeCallback
import com.tuya.smart.theme.config.ThemeConfig
import com.tuya.smart.theme.core.TyThemeTool
import com.tuya.smart.theme.util.NightModeUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset

internal object TyThemeInitializer {

    /**
     * Looked up when this object is first used and may be null; every use is a safe call, so
     * without the service nothing is notified or registered.
     */
    val themeService = MicroContext.findServiceByInterface<AbsThemeService>(AbsThemeService::class.java.name)

    /**
     * 调用更新UI模式接口
     */
    internal fun callUiModeChanged() {
        // The system night state is read once, and only when there are callbacks, so every
        // callback in one pass gets the same value.
        themeService?.getThemeCallbacks()?.run {
            if (isNotEmpty()) {
                val isSystemDark = NightModeUtil.isSystemNightYesMode()
                forEach { themeCallback ->
                    themeCallback.onUiModeChanged(isSystemDark)
                }
            }
        }
    }

    private fun createConfigFile(context: Context): File {
        var dir = File(context.filesDir, "tyTheme")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "ui_theme_config.json").apply {
            if (!exists()) {
                createNewFile()
            }
        }
    }

    /**
     * 注册activity lifecycle回调
     */
    private fun registerActivityLifecycleCallbacks() {
        MicroContext.getApplication().registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // 跟随系统模式情况下，在每个activity create时都通知一次, 固定模式可忽略
                    if (!NightModeUtil.isAppFollowSystemMode()) {
                        return
                    }

                    // Global callbacks run first, then the one registered for this activity's
                    // exact class name, if any; both get the same isSystemDark value.
                    val themeCallbacks = themeService?.getThemeCallbacks()
                    val isSystemDark = NightModeUtil.isSystemNightYesMode()
                    themeCallbacks?.forEach { it.beforeViewUpdated(activity, isSystemDark) }

                    themeService?.getActivityThemeCallbacks()?.get(activity.javaClass.name)
                        ?.beforeViewUpdated(activity, isSystemDark)
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }
            })
    }

    /**
     * 注册Application回调
     */
    private fun registerComponentCallbacks() {
        MicroContext.getApplication().registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                // Nothing is forwarded unless NightModeUtil reports a change and the app follows
                // the system.
                if (NightModeUtil.onConfigurationChanged(newConfig)) {
                    // 更新了系统模式或者是跟随系统模式
                    if (NightModeUtil.isAppFollowSystemMode()) {
                        // 直接通知回调
                        callUiModeChanged()
                    }
                }
            }

            override fun onLowMemory() {

            }
        })
    }

    private fun registerThemeCallback() {
        // After updating NightModeUtil, an app forced to night mode always gets useDefaultTheme
        // false, and follow-system mode uses the inverse of isDark, so isDark true gives
        // setTheme(false); any other mode gets true.
        themeService?.registerThemeCallback(object : ThemeCallback {
            override fun onUiModeChanged(isDark: Boolean) {
                NightModeUtil.updateNightMode(isDark)
                if (NightModeUtil.isAppNightYesMode()) {
                    // 应用为夜间模式，不使用默认皮肤
                    ThemeConfig.setTheme(false)
                } else if (NightModeUtil.isAppFollowSystemMode()) {
                    // 跟随系统模式
                    ThemeConfig.setTheme(!isDark)
                } else {
                    // 其余情况使用默认皮肤
                    ThemeConfig.setTheme(true)
                }
            }
        })
    }

    /**
     * 主题库初始化入口
     */
    fun init(context: Context?) {
        if (context == null) {
            return
        }
        val configFile = File(TyThemeTool.getThemeConfigPath(context))
        createConfigFile(context)
        // The asset overwrites the config file on each init; if opening or reading it fails, the
        // error is only printed and the existing file content is read below.
        try {
            context.assets.open("tyTheme/ui_theme_config.json").use { config ->
                configFile.writeBytes(config.readBytes())
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var themeJsonString = String(configFile.readBytes(), Charset.forName("UTF-8"))
        // An empty file, such as a freshly created one with no asset copied into it, falls back to
        // the internal light template serialized with fastjson.
        if (TextUtils.isEmpty(themeJsonString)) {
            themeJsonString = JSON.toJSONString(ThemeConfig.getInternalTemplateLightTheme())
        }
        // 获取app主题状态
        if (TyTheme.isSupportDarkMode()) {
            // 应用为夜间模式，不使用默认皮肤
            if (NightModeUtil.isAppNightYesMode()) {
                // Each branch pairs the loaded theme with the app night mode value it records. In
                // follow-system mode the flag is the inverse of the current system night state, so
                // a dark system loads with useDefaultTheme false.
                ThemeConfig.loadTheme(themeJsonString, false)
                NightModeUtil.setAppNightMode(1)
            } else {
                if (NightModeUtil.isAppFollowSystemMode()) {
                    ThemeConfig.loadTheme(themeJsonString, !NightModeUtil.isSystemNightYesMode())
                    NightModeUtil.setAppNightMode(3)
                } else {
                    ThemeConfig.loadTheme(themeJsonString, true)
                    NightModeUtil.setAppNightMode(2)
                }

            }
            // Registration happens only in this branch and after loading, so without dark-mode
            // support mode changes are never observed.
            registerActivityLifecycleCallbacks()
            registerComponentCallbacks()
            registerThemeCallback()
        } else {
            // 不支持深色模式，直接使用默认皮肤
            ThemeConfig.loadTheme(themeJsonString, true)
            NightModeUtil.setAppNightMode(2)
        }
    }

}
