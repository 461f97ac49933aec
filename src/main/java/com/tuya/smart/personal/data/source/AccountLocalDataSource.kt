/*
 * Builds the account menu locally as groups of IMenuBean rows: a spacer, avatar and nickname
 * group; the account-and-security group from the base class; and a temperature-unit and time-zone
 * group. Row values come from the current Tuya user and from the time-zone list that the base
 * class requests when it is constructed. The public getAccountMenuList only delegates to the base
 * class.
 */
package com.tuya.smart.personal.data.source

import android.text.TextUtils
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.personal.R
import com.tuya.smart.sdk.TuyaSdk
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.h.u

class AccountLocalDataSource: BaseAccountDataSource() {

    /**
     * Delegates to BaseAccountDataSource, whose implementation returns null.
     */
    override fun getAccountMenuList(): MutableList<MutableList<IMenuBean>>? {
        return super.getAccountMenuList()
    }

    /**
     * Each inner list is one menu group, added in this order: header, account security, then unit
     * and time zone.
     */
    private fun getDefaultMenuBeans(): MutableList<MutableList<IMenuBean>> {
        val datas = mutableListOf<MutableList<IMenuBean>>()
        datas.add(headAndNickName())
        datas.add(accountAndSafety())
        datas.add(placeAndCelsius())
        return datas
    }


    private fun headAndNickName(): ArrayList<IMenuBean> {
        val headAndNickNameMenuBeans = ArrayList<IMenuBean>()

        // Spacer row tagged "empty" with titleSize 16, matching the remote source, which stores
        // the configured spacer height in titleSize.
        val emptyMenuBean = IMenuBean()
        emptyMenuBean.tag = "empty"
        emptyMenuBean.titleSize = 16
        headAndNickNameMenuBeans.add(emptyMenuBean)

        val headMenuBean = IMenuBean()
        headMenuBean.click = "avatar"
        headMenuBean.tag = "avatar"
        headMenuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_user_info);

        headAndNickNameMenuBeans.add(headMenuBean)
        // getNickName gives an empty string when there is no user, so both a missing user and an
        // empty nickname fall back to the "click to set nickname" prompt.
        var nickName = getNickName()
        if (TextUtils.isEmpty(nickName)) {
            nickName = MicroContext.getApplication().getString(R.string.click_set_neekname)
        }
        val addNickNameBean = IMenuBean(R.string.ty_add_share_nickname, nickName, "", "nick")
        addNickNameBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_nickname);
        headAndNickNameMenuBeans.add(addNickNameBean)
        return headAndNickNameMenuBeans
    }

    private fun placeAndCelsius(): ArrayList<IMenuBean> {
        val placeAndCelsiusMenuBeans = ArrayList<IMenuBean>()
        // The user's time zone id, read only when the SDK has a user object.
        var timezoneId: String? = ""
        if (TuyaHomeSdk.getUserInstance().user != null) {
            timezoneId = TuyaHomeSdk.getUserInstance().user.timezoneId
        }
        //摄氏度华氏度
        val celsius = IMenuBean(R.string.temperature_unit, u.b(), "", "unit")
        celsius.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_temp);

        placeAndCelsiusMenuBeans.add(celsius)
        var zoneName = ""
        // Takes the first zone whose id equals the user's. If the base class's request has not
        // succeeded yet, the list is still the initial empty list and nothing matches.
        for (zone in getList()!!) {
            if (zone.getTimezoneId() == timezoneId) {
                zoneName = zone.getDisplay()
                break
            }
        }
        // An unmatched id shows the "not set" string rather than a blank value.
        val place = if (TextUtils.isEmpty(zoneName)) {
            IMenuBean(R.string.ty_personalcenter_time_zone, TuyaSdk.getApplication().getString(R.string.ty_gesture_not_set), "", "timeZone")
        } else {
            IMenuBean(R.string.ty_personalcenter_time_zone, zoneName, "", "timeZone")
        }
        place.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_timezone);

        placeAndCelsiusMenuBeans.add(place)
        return placeAndCelsiusMenuBeans
    }
}
