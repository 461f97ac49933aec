/*
 * Supplies the settings menu by forwarding to one data source. That source is picked once, when
 * the repository is built.
 */
package com.tuya.com.personal_setting.data

import com.tuya.com.personal_setting.data.source.ISettingDataSource
import com.tuya.com.personal_setting.data.source.SettingLocalDataSource
import com.tuya.com.personal_setting.data.source.SettingRemoteDataSource
import com.tuya.com.personal_setting.utils.PersonalMenuJsonFileParser
import com.tuyasmart.stencil.bean.MenuBean

class SettingRepositoryImpl : ISettingRepository {

    /**
     * A null parse of the "setting" section of configList.json selects the local source. Any
     * non-null result selects the remote one.
     */
    var settingDataSource: ISettingDataSource =
        if (PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json", "setting") == null) {
            SettingLocalDataSource()
        } else {
            SettingRemoteDataSource()
        }

    override fun getSettingMenuList(): MutableList<MenuBean>? {
        return settingDataSource.getSettingMenuList()
    }

    fun getCacheDir() {
    }

}
