/*
 * Builds the "my" page menu list from a remote or local source, chosen once at construction from
 * the "my" section of configList.json. getMenuList converts the source's items to MenuBean and
 * hands this object to MenuUtils as the per-item hook. MenuUtils then calls change on each item,
 * which sets the analytics event name and the red-dot flag from the item's icon, click and tag
 * fields and from stored preference flags.
 */
package com.tuya.smart.personal.data

import android.text.TextUtils
import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.personal.base.utils.MenuUtils
import com.tuya.smart.personal.data.source.BaseMyPageDataSource
import com.tuya.smart.personal.data.source.MyPageLocalDataSource
import com.tuya.smart.personal.data.source.MyPageRemoteDataSource
import com.tuya.smart.personal.utils.PersonalMenuJsonFileParser
import com.tuyasmart.stencil.bean.IMenuBean
import com.tuyasmart.stencil.bean.MenuBean
import com.tuyasmart.stencil.h.RedDotUtils

/**
 * Implements ChangeToMenuBeans so the conversion in getMenuList can call back into change for each
 * item.
 */
class MyPageRepositoryImpl : IMyPageRepository, MenuUtils.ChangeToMenuBeans {
    var myPageDataSource: BaseMyPageDataSource
    init {
        val readJsonFileAndParse =
            PersonalMenuJsonFileParser.readJsonFileAndParse("configList.json", "my")

        // A non-empty "my" section in the config selects the remote source
        myPageDataSource =
            if (null != readJsonFileAndParse && !readJsonFileAndParse.isEmpty()) {
                MyPageRemoteDataSource()
            } else {
                MyPageLocalDataSource()
            }

    }

    /**
     * Both converters receive this, so change runs for items from either source; the result is
     * cast to ArrayList and throws if the converter returns another List type.
     */
    override fun getMenuList(): ArrayList<MenuBean> {
        val isLocalSource = myPageDataSource is MyPageLocalDataSource
        val menuBeans = myPageDataSource.getPageMenuList()
        if (isLocalSource) {
            return MenuUtils.IPersonalMenuBeansChangeToMenuBeans(menuBeans, this) as ArrayList<MenuBean>
        } else {
            return MenuUtils.IMenuBeansChangeToMenuBeans(menuBeans, this) as ArrayList<MenuBean>
        }

    }

    /**
     * Later checks overwrite earlier ones: an item with icon "personal_me_verify" and click
     * "setting" ends with the setting event name, and a red dot set from RedDotUtils is replaced
     * when the tag is "message".
     */
    override fun change(menuBean: MenuBean, iMenuBean: IMenuBean) {
        val tag = iMenuBean.icon
        if ("personal_me_verify" == tag) {
            menuBean.eventName = "event_profile_phone"

        }

        // A click value not in the list leaves eventName as it was.
        if (null != iMenuBean.click) {
            when (iMenuBean.click) {
                "message" -> {
                    menuBean.eventName = "4OvyEdiLK9KUNq1AQiHZM"
                }
                "family" -> {
                    menuBean.eventName =
                        "12CcnbbvnPSaJjkkhgLba"
                }
                "scan" -> {
                    menuBean.eventName = "5f41264617d4e0abbe955c91be405b15"
                }
                "more_service" -> {
                    menuBean.eventName = "4VzodLLDpFRLVXFuMflAJ"
                }
                "help_center" -> {
                    menuBean.eventName = "3d3afeb5377d0eb737f1bbb164f76ec4"
                }
                "setting" -> menuBean.eventName = "4Hvstmb44rDapaK1nprXT"
                else -> {
                }
            }
        }

        // Red dot for the large message icon comes from the stored "message_has_new" state.
        if ("personal_icon_big_message" == tag) {
            val hasNew = RedDotUtils.getRedDot("message_has_new")
            menuBean.isNeedShowRedDot = hasNew
        }

        if (!TextUtils.isEmpty(iMenuBean.tag) && "taste" == iMenuBean.tag) {
            when (iMenuBean.tag) {
                "taste" -> {
                    menuBean.eventName = "event_experience_in_person_center"
                }
                "scan" -> menuBean.eventName = "event_scan_enter"
            }


        }
        // The dot shows if any of the alarm, family or notification flags is true; lookups stop at
        // the first true one, and a missing flag counts as false.
        if ("message" == iMenuBean.tag) {
            var hasNew = PreferencesUtil.getBoolean("message_alarm_has_new", false)
            if (!hasNew) {
                hasNew = PreferencesUtil.getBoolean("message_family_has_new", false)
                if (!hasNew) {
                    hasNew = PreferencesUtil.getBoolean("message_notification_has_new", false)
                }
            }
            menuBean.isNeedShowRedDot = hasNew
        }
        // The help center dot follows only the feedback flag.
        if ("personal_icon_big_help_center" == iMenuBean.icon) {
            val hasFeedBackNew = PreferencesUtil.getBoolean("message_feedback_new", false)
            menuBean.isNeedShowRedDot = hasFeedBackNew
        }
    }

}
