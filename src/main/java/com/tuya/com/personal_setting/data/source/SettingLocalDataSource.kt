/*
 * Builds the default settings menu as a fixed sequence of entries from the base builders. "empty"
 * spacer entries separate the groups: account; sound, push and device discovery; about; then
 * network, cache and language. The developer debug and logout entries are added only when their
 * builders return non-null, each preceded by its own spacer.
 */
package com.tuya.com.personal_setting.data.source

import com.tuyasmart.stencil.app.ApiConfig
import com.tuyasmart.stencil.app.e_2
import com.tuyasmart.stencil.bean.MenuBean

class SettingLocalDataSource : BaseSettingDataSource() {

    override fun getSettingMenuList(): MutableList<MenuBean>? {
        return getDefaultMenuBeans()
    }

    private fun getDefaultMenuBeans(): MutableList<MenuBean>? {
        val resultList: MutableList<MenuBean> = mutableListOf()
        //顶部间距
        resultList.add(getEmptyMenu())
        //账号
        val acMenu = getAccountMenu()
        // These builders always return a bean, so !! cannot throw here.
        resultList.add(acMenu!!)
        //账号后 条目间距
        resultList.add(getEmptyMenu())
        //声音
        val voiceMenu: MenuBean? = getSoundMenu()
        resultList.add(voiceMenu!!)
        //消息推送
        val pushMenu = getPushMenu()
        resultList.add(pushMenu!!)
        //设备发现
        val devScanMenu = getDeviceScanMenu()
        // Device discovery is left out when its config flag is off, and no spacer stands in for
        // it.
        if (devScanMenu != null) {
            resultList.add(devScanMenu)
        }
        //条目 空白间距
        resultList.add(getEmptyMenu())
        //关于
        val aboutMenu = getAboutMenu()
        resultList.add(aboutMenu!!)
        //网络诊断和清除模块缓存 条目间距
        resultList.add(getEmptyMenu())
        //网络诊断
        val diagnosisMenu = getDiagnosisMenu()
        resultList.add(diagnosisMenu!!)
        //清除模块缓存
        val cacheMenu: MenuBean? = getCacheMenu()
        resultList.add(cacheMenu!!)
        //语言选择
        if (e_2.a() != ApiConfig.EnvConfig.ONLINE) {
            //只在线下环境显示语言选择
            val langMenu: MenuBean? = getLanguageMenu()
            resultList.add(langMenu!!)
        }
        //debug language
        if (getDeveloperDebugMenu() != null) {
            resultList.add(getEmptyMenu())
            val debugLangMenu = getDeveloperDebugMenu()
            resultList.add(debugLangMenu!!)
        }
        // Logout is last and is skipped entirely for temporary users, spacer included.
        if (getLogOutMenu() != null) {
            resultList.add(getEmptyMenu())
            val logOutMenu = getLogOutMenu()
            resultList.add(logOutMenu!!)
        }
        return resultList
    }
}
