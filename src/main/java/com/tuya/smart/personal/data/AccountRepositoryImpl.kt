/*
 * Builds the account screen's menu list from one of two data sources, chosen once when the
 * repository is constructed: a remote source when the "account" section of configList.json parses
 * to non-null, otherwise a local source. getMenuList reads whichever source was chosen and
 * converts its items to MenuBean with the MenuUtils converter that matches that source.
 */
package com.tuya.smart.personal.data

import com.tuya.smart.personal.base.utils.MenuUtils
import com.tuya.smart.personal.data.source.AccountLocalDataSource
import com.tuya.smart.personal.data.source.AccountRemoteDataSource
import com.tuya.smart.personal.data.source.BaseAccountDataSource
import com.tuya.smart.personal.utils.PersonalMenuJsonFileParser
import com.tuyasmart.stencil.bean.MenuBean

class AccountRepositoryImpl : IAccountRepository {
    var accountDataSource: BaseAccountDataSource

    init {
        val parse =
            PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json",
                "account")

        // Only null selects the local source here, so an empty parsed section still picks the
        // remote one.
        accountDataSource = if(parse != null) {
            AccountRemoteDataSource()
        } else {
            AccountLocalDataSource()
        }

    }

    override fun getMenuList(): ArrayList<MenuBean> {
        // The source type decides which converter runs; passing null supplies no per-item change
        // hook.
        val isLocaleSource = accountDataSource is AccountLocalDataSource
        val menuList = accountDataSource.getAccountMenuList()
        if (isLocaleSource) {
            return MenuUtils.IPersonalMenuBeansChangeToMenuBeans(menuList, null) as ArrayList<MenuBean>
        } else {
            return MenuUtils.IMenuBeansChangeToMenuBeans(menuList, null) as ArrayList<MenuBean>

        }

    }
}
