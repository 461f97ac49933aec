/*
 * Receives Xiaomi push command results. When a register command succeeds, it forwards the returned
 * registration id to the Tuya push service under the "mi" provider. Other commands, nonzero result
 * codes and empty ids lead to no registration, and the Tuya outcome is only logged.
 */
package com.elvinia.tuya

import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.annotation.Keep

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

@Keep
class TuyaMiPushMessageReceiver : PushMessageReceiver() {

    private val TAG = TuyaMiPushMessageReceiver::class.java.simpleName

    private val PUSH_PROVIDER_MI = "mi"

    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {

        Log.i(TAG, "onCommandResult: $message")

        val command = message.command
        val arguments = message.commandArguments
        // Holds the first command argument, or null when there are none; for register it carries
        // the regId.
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else null

        if ("register" == command) {

            // 设置onCommandResult可以拿到resultCode
            val resultCode = message.resultCode
            // A result code of 0 means registration succeeded; any other code skips the Tuya call
            // without a further log.
            if (resultCode == 0L) {
                val mRegId = cmdArg1

                Log.i(TAG,"mi push regid: $mRegId")

                // A null or empty regId is logged as an error instead of being sent.
                if (!TextUtils.isEmpty(mRegId)) {
                    // 将regId注册到Tuya Cloud Platform，填入厂商标识和注册需要的mRegId，以便通过mRegId识别准确的App和用户
                    TuyaHomeSdk.getPushInstance().registerDevice(mRegId, PUSH_PROVIDER_MI, object : IResultCallback {
                        override fun onError(code: String, error: String) {
                            Log.e(TAG, "register device error: $code  $error")
                        }

                        override fun onSuccess() {
                            Log.d(TAG, "register device success")
                        }
                    })
                } else {
                    Log.e(TAG,"mRegId is empty!")
                }
            }
        }
    }

}
