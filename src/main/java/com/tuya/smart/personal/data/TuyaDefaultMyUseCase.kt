/*
 * Serves the "my" page: the menu list comes from a MyPageRepositoryImpl built at construction, and
 * executeMenuBean handles a tap on one item. For an item with a non-empty tag it may first
 * redirect temporary users, then records the item's event, clears its red dot and routes to its
 * uri. LoginUserService is looked up through MicroContext each time it is needed, and a missing
 * service is treated as a non-temporary user.
 */
package com.tuya.smart.personal.data

import android.content.Context
import android.text.TextUtils
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.loginapi.LoginUserService
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.personal.RouterConstants
import com.tuya.smart.personal.utils.StatUtils
import com.tuya.smart.personalsdk.usecase.ITuyaMyPageUseCase
import com.tuyasmart.stencil.bean.MenuBean
import com.tuyasmart.stencil.h.EventUtils

class TuyaDefaultMyUseCase(context: Context) : ITuyaMyPageUseCase {

    private val mContext: Context
    val myPageRepository: IMyPageRepository
    override fun getMenuList(): ArrayList<MenuBean> {
        return myPageRepository.getMenuList()
    }

    override fun executeMenuBean(menu: MenuBean) {
        val tag = menu.tag
        // An item with an empty tag is ignored entirely: no event, no red-dot change, no
        // navigation.
        if (!TextUtils.isEmpty(tag)) {
            // Temporary users tapping "moreService" or "help" are sent to complete their profile
            // instead, and nothing else happens for that tap.
            if ("moreService" == tag || "help" == tag) {
                if (isTemporaryUser) {
                    gotoCompleteUserInfoViewController()
                    return
                }
            }
            val event: String = menu.eventName
            if (!TextUtils.isEmpty(event)) {
                // Names starting with "event_" go to EventUtils with the context; any other
                // non-empty name goes to StatUtils.
                if (event.startsWith("event_")) {
                    EventUtils.sendEvent(mContext, event)
                } else {
                    StatUtils.event(event)
                }
            }
            // This changes the bean the caller passed in, so a list that is shown again no longer
            // displays the dot.
            if (menu.isNeedShowRedDot) {
                menu.isNeedShowRedDot = false
            }
            var uri = menu.uri
            val icon = menu.icon
            // The verification item ignores its own uri: a user with no mobile number goes to
            // "bind_cellphone", one with a number goes to "bind_cellphone_change".
            if (!TextUtils.isEmpty(icon) && "personal_me_verify" == icon) {
                val iTuyaUser = TuyaHomeSdk.getUserInstance()
                val user = iTuyaUser.user!!
                uri = RouterConstants.getUri(if (TextUtils.isEmpty(user.mobile)) "bind_cellphone" else "bind_cellphone_change")
            }
            if (!TextUtils.isEmpty(uri)) {
                UrlRouter.execute(mContext, uri)
            }
        }
    }

    init {
        mContext = context
        myPageRepository = MyPageRepositoryImpl()
    }

    private fun gotoCompleteUserInfoViewController() {
        val userService = MicroContext.getServiceManager().findServiceByInterface<LoginUserService>(LoginUserService::class.java.name)
        userService?.gotoCompleteUserInfoViewController(mContext)
    }

    /**
     * False when no LoginUserService is registered, so those users are never redirected.
     */
    private val isTemporaryUser: Boolean
        private get() {
            val userService = MicroContext.getServiceManager().findServiceByInterface<LoginUserService>(LoginUserService::class.java.name)
            return if (userService != null) {
                userService!!.isTemporaryUser
            } else {
                false
            }
        }
}
