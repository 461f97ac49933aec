/*
 * Provides the account-menu row builders shared by the local and remote sources. Each builder
 * returns a one-row list of IMenuBean filled from the current Tuya user or from app strings.
 * Constructing any instance starts a time-zone request, and a successful result replaces the
 * cached list that accountAndPlace searches for the user's zone name. Rows built before that list
 * arrives show the "not set" text. getAccountMenuList returns null here, and both subclasses
 * override it.
 */
package com.tuya.smart.personal.data.source

import android.text.TextUtils
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.personal.R
import com.tuya.smart.personal.base.bean.TimezoneeBean
import com.tuya.smart.personal.base.business.TimeZoneBusiness
import com.tuya.smart.sdk.TuyaSdk
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.h.u

open class BaseAccountDataSource: IAccountDataSource {

    /**
     * One per instance, so every data source sends its own time-zone request from init.
     */
    private val mTimeZoneBusiness = TimeZoneBusiness()

    /**
     * Starts as an empty list, so lookups made before the request succeeds find no match. setList
     * replaces it as a whole.
     */
    private var list: List<TimezoneeBean>? = ArrayList<TimezoneeBean>()

    init {
        // Runs during base-class construction, before any subclass property initializers. The
        // result comes back through the listener below.
        mTimeZoneBusiness.requestTimeZone(object : Business.ResultListener<ArrayList<TimezoneeBean>>(){
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<TimezoneeBean>?,
                apiName: String?
            ) {
                TODO("Not yet implemented")
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<TimezoneeBean>?,
                apiName: String?
            ) {
                // Stores the server result as the cached zone list, which may be null.
                setList(bizResult)
            }

        })
    }



    /**
     * Default of no menu. AccountLocalDataSource delegates here, and AccountRemoteDataSource
     * builds its menu from config.
     */
    override fun getAccountMenuList(): MutableList<MutableList<IMenuBean>>? {
        return null
    }


    fun accountAndCelsius(): ArrayList<IMenuBean> {
        val celsiusMenuBeans = ArrayList<IMenuBean>()
        val celsius = IMenuBean(R.string.temperature_unit, u.b(), "", "unit")
        celsius.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_temp);
        celsiusMenuBeans.add(celsius)
        return celsiusMenuBeans
    }

    fun accountAndPlace(): ArrayList<IMenuBean> {
        val placeMenuBeans = ArrayList<IMenuBean>()
        // Read only when the SDK has a user object.
        var timezoneId: String? = ""
        if (TuyaHomeSdk.getUserInstance().user != null) {
            timezoneId = TuyaHomeSdk.getUserInstance().user.timezoneId
        }
        var zoneName = ""
        // The first zone with a matching id wins. A name is found only after onSuccess has filled
        // the list.
        for (zone in list!!) {
            if (zone.getTimezoneId() == timezoneId) {
                zoneName = zone.getDisplay()
                break
            }
        }
        // An unmatched or absent zone shows the "not set" string instead of a blank value.
        val place = if (TextUtils.isEmpty(zoneName)) {
            IMenuBean(R.string.ty_personalcenter_time_zone, TuyaSdk.getApplication().getString(R.string.ty_gesture_not_set), "", "timeZone")
        } else {
            IMenuBean(R.string.ty_personalcenter_time_zone, zoneName, "", "timeZone")
        }

        // 给 个人中心-时区 文本设置描述，用于自动化测试
        place.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_timezone);

        placeMenuBeans.add(place)
        return placeMenuBeans
    }

    //账户与安全
    fun accountAndSafety(): ArrayList<IMenuBean> {
        val safetyMenuBeans = ArrayList<IMenuBean>()
        val safety = IMenuBean(MicroContext.getApplication().getString(R.string.account_security), "", "1", "account_and_safety")
        // Tagged "security", the same key that the remote config dispatches on to request this
        // row.
        safety.tag = "security"

        // 参见 accountAndPlace 部分注释
        safety.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_account);
        safetyMenuBeans.add(safety)
        return safetyMenuBeans
    }

    fun getHeadMenu(): ArrayList<IMenuBean> {
        val headMenuBeans = ArrayList<IMenuBean>()
        val headMenuBean = IMenuBean()
        headMenuBean.click = "avatar"
        headMenuBean.tag = "avatar"

        // 参见 accountAndPlace 部分注释
        headMenuBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_user_info);

        headMenuBeans.add(headMenuBean)
        return headMenuBeans
    }

    /**
     * Returns an empty string when there is no user. Callers use TextUtils.isEmpty, which treats
     * an empty and a null nickname alike as unset.
     */
    fun getNickName(): String? {
        return if (TuyaHomeSdk.getUserInstance().user != null) {
            TuyaHomeSdk.getUserInstance().user.nickName
        } else ""
    }

    fun nickNameAndPhone(): ArrayList<IMenuBean> {
        val nickMenuBeans = ArrayList<IMenuBean>()
        var nickName = getNickName()
        // An unset nickname is replaced by the "click to set nickname" prompt, so the row always
        // shows text.
        if (TextUtils.isEmpty(nickName)) {
            nickName = MicroContext.getApplication().getString(R.string.click_set_neekname)
        }
        val addNickNameBean = IMenuBean(R.string.ty_add_share_nickname, nickName, "", "nick")

        // 参见 accountAndPlace 部分注释
        addNickNameBean.itemContentDesc = MicroContext.getApplication().getString(R.string.auto_test_center_nickname);

        nickMenuBeans.add(addNickNameBean)
        return nickMenuBeans
    }

    fun getList(): List<TimezoneeBean>? {
        return list
    }

    /**
     * Called from the request's onSuccess with the server list.
     */
    fun setList(list: List<TimezoneeBean>?) {
        this.list = list
    }


}
