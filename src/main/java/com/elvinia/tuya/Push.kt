/*
 * Creates Android notification channels with a custom sound and vibration, and registers the
 * device for Huawei push. A background coroutine creates one channel per entry in channels on API
 * 26 and above. It then fetches an HMS token on the IO dispatcher and passes a non-empty token to
 * the Tuya push service under the "huawei" provider. channels and channelNames are parallel arrays
 * matched by index, so they must keep the same length and order. channelNames reads string
 * resources through AppContext when the object is first touched, so that context must already be
 * set by then. Failures are logged, not rethrown.
 */
package com.elvinia.tuya

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.annotation.WorkerThread

import com.huawei.hms.aaid.HmsInstanceId
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Push {

    val channels = arrayOf(
        "tuya_common",
        "tuya_shortbell",
        "tuya_longbell",
        "tuya_doorbell"
    )
    val channelNames =  arrayOf(
        AppContext.get().getString(R.string.push_channel_common),
        AppContext.get().getString(R.string.push_channel_shortbell),
        AppContext.get().getString(R.string.push_channel_longbell),
        AppContext.get().getString(R.string.push_channel_doorbell)
    )

    /**
     * Needs API 26 because it uses NotificationChannel, which is why the caller checks SDK_INT
     * first. Once a channel exists, creating it again with the same id does not change its sound
     * or vibration.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createChannel(
        channelId: String,
        channelName: String,
        importance: Int,
        soundPath: String
    ) {
        val value = NotificationChannel(channelId, channelName, importance)
        value.setSound(Uri.parse(soundPath), Notification.AUDIO_ATTRIBUTES_DEFAULT)
        // Values are milliseconds, alternating off and on: wait 300, vibrate 1000, wait 300,
        // vibrate 1000.
        value.vibrationPattern = longArrayOf(300, 1000, 300, 1000)
        value.canBypassDnd()
        value.setBypassDnd(true)
        // Notifications on this channel are hidden on a secure lock screen.
        value.lockscreenVisibility = Notification.VISIBILITY_SECRET
        // Uses the application from MicroContext, not the context passed to registerHuaweiPush.
        val manager = MicroContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(value)
    }

    /**
     * 注册华为push和创建自定义铃声的通知通道
     *
     * @param context   带上下文环境的参数
     * @param appId 华为开发者中心配置的appId
     */
    @WorkerThread
    fun registerHuaweiPush(
        context: Context,
        appId: String
    ) {
        // Returns at once; the work runs on GlobalScope's default dispatcher and is not cancelled
        // along with the caller.
        GlobalScope.launch {
            // Covers channel creation and the token request; a failure reported later by the Tuya
            // call goes to onError instead.
            try {
                // <3.1>创建自定义铃声的通知通道
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // IMPORTANCE_DEFAULT lets the channel play sound without a heads-up popup.
                    for (i in channels.indices) {
                        createChannel(channels[i], channelNames[i], NotificationManager.IMPORTANCE_DEFAULT, "")
                    }
                }

                // <3.2>向HMS Core注册获取 HUAWEI Push服务的Token
                val token = withContext(Dispatchers.IO) {
                    // 向华为Console申请到的APP Id
                    HmsInstanceId.getInstance(context).getToken(appId, "HCM")
                }

                // isEmpty counts both null and "" as no token, so registration is skipped
                // silently.
                if (!TextUtils.isEmpty(token)) {
                    Log.i(LogTag.tag(), "get token:$token")

                    // <3.3>向Tuya Cloud Platform注册，就调此代码，将token回传到涂鸦平台，参数说明如下：
                    // token:< 华为推送管理页返回的token >,
                    // TUYA_OEM_MSG_PROVIDER_HUAWEI = "huawei",
                    // new IResultCallback() {<注册回传对象>}
                    TuyaHomeSdk.getPushInstance().registerDevice(token, "huawei", object : IResultCallback {
                        // Runs asynchronously after registerDevice and only logs, so the caller
                        // gets no signal of success or failure.
                        override fun onError(code: String, error: String) {
                            Log.e(LogTag.tag(), "registerDevice error: $code   $error")
                        }

                        override fun onSuccess() {
                            Log.i(LogTag.tag(), "register push token success")
                        }
                    })
                }
            } catch (e: Exception) {
                Log.e(LogTag.tag(), "regHuaweiPush: ", e)
            }
        }
    }
}
