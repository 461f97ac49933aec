/*
 * Picks, once per instance, where the safety menu comes from, and converts it to MenuBean. If
 * configList.json parses under accountSecurity to a non-null result, a local source is used,
 * otherwise a remote one. getSafetyMenuList then applies the converter that matches the source
 * type.
 */
package com.tuya.smart.safety.base.data

import com.tuya.smart.safety.base.data.source.BaseSafetyDataSource
import com.tuya.smart.safety.base.data.source.SafetyLocalDataSource
import com.tuya.smart.safety.base.data.source.SafetyRemoteDataSource
import com.tuya.smart.safety.base.utils.MenuUtils
import com.tuya.smart.safety.base.utils.PersonalMenuJsonFileParser
import com.tuyasmart.stencil.bean.MenuBean

import java.util.ArrayList

class SafetyrepositoryImpl : ISafetyRepository {

    /**
     * Only whether the parse returns null is used; the parsed content itself is discarded.
     */
    var safetyDataSource: BaseSafetyDataSource = PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json", "accountSecurity")?.run {
        SafetyLocalDataSource()
    } ?: run {
        SafetyRemoteDataSource()
    }

    override fun getSafetyMenuList(): ArrayList<MenuBean> {
        // The type is checked at call time, so reassigning safetyDataSource also switches the
        // converter.
        val hit = safetyDataSource is SafetyLocalDataSource
        return safetyDataSource.getSafetyMenuList().let {
            if (hit) {
                MenuUtils.IPersonalMenuBeansChangeToMenuBeans(it, null)
            } else {
                MenuUtils.IMenuBeansChangeToMenuBeans(it, null)

            }
        } as ArrayList<MenuBean>
    }
}
