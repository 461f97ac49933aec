/*
 * Sends a password check for account logoff from the view to the model and reports the outcome
 * back to the view on the presenter's handler. The model's callback turns success or error into
 * message 105 or 106 on the inherited mHandler. handleMessage then maps each message to the view's
 * success or error method. User info and avatar lookups pass straight through to the model.
 */
package com.tuya.smart.login.base.presenter

import android.content.Context
import android.os.Message
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.login.base.model.LogoffPasswordInputModel
import com.tuya.smart.login.base.view.ILogoffPasswordInputView
import com.tuya.smart.sdk.api.IResultCallback
import com.tuyasmart.stencil.utils.MessageBuilder

class LogoffUserPasswordInputPresenter(private val context: Context, private val mView: ILogoffPasswordInputView) : BasePresenter() {


    /**
     * The model gets the same inherited mHandler that handleMessage serves.
     */
    private val mModel: LogoffPasswordInputModel = LogoffPasswordInputModel(context, mHandler)
    private val CHECK_PASSWORD_SUCCESS_MSG = 105
    private val CHECK_PASSWORD_ERROR_MSG = 106

    fun checkPasswordLogoff(passwd: String?) {
        mModel?.checkPasswordLogoff(passwd, callback);
    }

    fun getHeadPhotoUrl(): String? {
        return mModel.getHeadPhotoUrl();

    }

    var callback: IResultCallback = object : IResultCallback {
        override fun onError(code: String, error: String) {
            //发送错误的消息
            val message =
                MessageBuilder.buildErrorMessage(CHECK_PASSWORD_ERROR_MSG, code, error)
            mHandler.sendMessage(message)
        }

        override fun onSuccess() {
            //发送密码校验成功的消息
            mHandler.sendEmptyMessage(CHECK_PASSWORD_SUCCESS_MSG)
        }
    }

    fun getUserInfo(): User? {
        return mModel.getUserInfo();
    }


    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == CHECK_PASSWORD_SUCCESS_MSG) {
            mView.checkPasswordSuccess();
        } else if (msg.what == CHECK_PASSWORD_ERROR_MSG) {
            // An error message carries a Result in obj, built by MessageBuilder in onError above,
            // and its code and text go to the view.
            var result: Result = msg.obj as Result;
            mView.checkPasswordError(result.errorCode, result.error);
        }
        return super.handleMessage(msg)
    }


}
