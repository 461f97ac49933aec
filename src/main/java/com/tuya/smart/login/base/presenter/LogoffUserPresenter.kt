/*
 * Serves the logoff screen by reading the current user from TuyaHomeSdk for its avatar URL and by
 * asking the SDK to send a verification code. getVerifyCode reads the country code, user name and
 * mode from the view and passes them to the private sender. On success the sender's callback posts
 * message 120 to the inherited mHandler. On error it posts 121 with the code and text.
 * handleMessage here defers every message to the base class.
 */
package com.tuya.smart.login.base.presenter

import android.app.Activity
import android.os.Message
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.login.base.view.ILogoffUserView
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaUser
import com.tuyasmart.stencil.utils.MessageBuilder

class LogoffUserPresenter(activity: Activity, iLogoffUserView: ILogoffUserView) : BasePresenter() {
    val MSG_SEND_VALIDATE_CODE_SUCCESS = 120
    val MSG_SEND_VALIDATE_CODE_ERROR = 121

    var mActivity: Activity? = activity
    var mView: ILogoffUserView? = iLogoffUserView

    //发送验证码
    private fun sendVerifyCodeWithUserName(countryCode: String?, username: String?, codeType: Int) {
        TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(username, "", countryCode, codeType,
            object : IResultCallback {
                override fun onError(s: String, s1: String) {
                    L.i("AccountInputPresenter", "codeGetListene " + s + "   " + s1)
                    mHandler.sendMessage(MessageBuilder.buildErrorMessage(MSG_SEND_VALIDATE_CODE_ERROR, s, s1))
                }

                override fun onSuccess() {
                    mHandler.sendMessage(MessageBuilder.buildMessage(MSG_SEND_VALIDATE_CODE_SUCCESS))
                }
            })
    }


    fun getHeadPhotoUrl() : String {
        return getUserHeadPhotoUrl()
    }

    fun getUserHeadPhotoUrl() : String {
        var userInfo = getUserInfo()
        if (userInfo != null) {
            return userInfo.headPic
        }
        // When the SDK has no current user, an empty string is returned in place of a URL.
        return ""
    }

    fun getUserInfo() : User? {
        var userInstance: ITuyaUser = TuyaHomeSdk.getUserInstance()
        return userInstance.user
    }


    fun getVerifyCode() {
        // mode is force-unwrapped, so a null view or null mode throws before any request is sent,
        // while country code and user name may reach the SDK as null.
        sendVerifyCodeWithUserName(mView?.countryCode, mView?.userName, mView?.mode!!)
    }

    override fun handleMessage(msg: Message): Boolean {
        return super.handleMessage(msg)
    }


}
