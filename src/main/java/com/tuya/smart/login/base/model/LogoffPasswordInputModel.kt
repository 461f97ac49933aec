/*
 * Checks the signed-in user's password against the server in two chained requests. It first
 * obtains a token and RSA key data for the user's uid. It then sends the MD5 Base64 hash,
 * encrypted when possible, together with that token, and reports the outcome through
 * IResultCallback. The user and head photo come from the SDK's current user, and onDestroy tears
 * down the LoginBusiness.
 */
package com.tuya.smart.login.base.model

import android.content.Context
import com.tuya.sdk.user.bean.TokenBean
import com.tuya.smart.android.common.utils.MD5Util
import com.tuya.smart.android.common.utils.RSAUtil
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.login.base.business.LoginBusiness
import com.tuya.smart.sdk.api.IResultCallback

class LogoffPasswordInputModel(context: Context, callback: SafeHandler?): BaseModel(context, callback){

    private var loginBusiness: LoginBusiness? = LoginBusiness()

    fun checkPasswordLogoff(passwd: String?, callback: IResultCallback?) {
        // With no signed-in user, the uid passed on is null.
        val userName = userInfo?.uid
        loginBusiness?.checkPasswordCreateToken(userName, object : Business.ResultListener<TokenBean> {

            override fun onFailure(businessResponse: BusinessResponse?, tokenBean: TokenBean?, message: String?) {
                // A failed token request reports the response's error code and message. A null
                // response gives null for both.
                callback?.onError(businessResponse?.errorCode, businessResponse?.errorMsg)
            }

            override fun onSuccess(businessResponse: BusinessResponse?, tokenBean: TokenBean?, s: String?) {
                // Encrypt the MD5 hash with the server-supplied RSA key; on failure the plain hash is sent and flagged
                var success = false
                var encryptPass = MD5Util.md5AsBase64(passwd)
                try {
                    // The key text is the token's publicKey and exponent on two lines. trimIndent
                    // removes the literal's surrounding blank lines and indentation.
                    RSAUtil.generateRSAPublicKey("", """
     ${tokenBean?.publicKey}
     ${tokenBean?.exponent}
     """.trimIndent())
                    encryptPass = RSAUtil.encrypt("RSA/ECB/PKCS1Padding", encryptPass)
                    success = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This second request runs on both paths, with the token from the first response
                // and the flag saying whether encryption succeeded.
                loginBusiness?.checkPassword(encryptPass, tokenBean?.token, success,
                    object : Business.ResultListener<Boolean> {
                        override fun onFailure(businessResponse: BusinessResponse?, aBoolean: Boolean?, message: String?) {
                            callback?.onError(businessResponse?.errorCode, businessResponse?.errorMsg)
                        }

                        override fun onSuccess(businessResponse: BusinessResponse?, aBoolean: Boolean?, message: String?) {
                            // Without a callback, the result is dropped.
                            if (callback != null) {
                                // A successful response whose body is false is reported as an
                                // error with the response's code and message.
                                if (aBoolean!!) {
                                    callback.onSuccess()
                                } else {
                                    callback.onError(businessResponse?.errorCode, businessResponse?.errorMsg)
                                }
                            }
                        }
                    })
            }
        })
    }

    val headPhotoUrl: String
        get() {
            val user = userInfo
            // Returns an empty string when no user is signed in, and otherwise the User's headPic
            // as stored.
            return if (user != null) user.headPic else ""
        }

    val userInfo: User?
        get() = TuyaHomeSdk.getUserInstance().user

    override fun onDestroy() {
        // Forwards teardown to the LoginBusiness created with this model.
        loginBusiness?.onDestroy()
    }


}
