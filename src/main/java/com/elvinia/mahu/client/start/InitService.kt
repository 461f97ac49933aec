/*
 * Runs app startup setup on the IntentService worker thread when it receives an intent whose
 * action equals initAction. start builds and sends that intent, and onHandleIntent checks the
 * action before calling performInit. The push channel is set up in every process that handles the
 * intent. The scanner, media and WXAPI setup happens only in the main process, whose name equals
 * the package name.
 */
package com.elvinia.mahu.client.start

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.elvinia.alipush.AliPushApplication
import com.ab.pvia.AppContextHolder
import com.ab.pvia.MediaUtils
import com.elvinia.qrxing.impl.tacitly.CaptureLauncher
import launcher.AnalyzeManager
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class InitService : IntentService {
    private val logTag = javaClass.simpleName
    private val initAction = "com.elvinia.mahu.client.action.INIT"

    constructor() : this("InitService")

    constructor(name: String) : super(name)

    private fun performInit() {
        val ts = System.currentTimeMillis()
        val processName = AppMain.getProcessName(this)
        Log.d(logTag, "performInit $processName[${Thread.currentThread().id}] begin: $ts")
        //初始化阿里云推送
        AliPushApplication.createNotificationChannel(this)
        AliPushApplication.initCloudChannel(application)
        // A null or empty process name skips this block, as does any process whose name differs
        // from the package name.
        if (!TextUtils.isEmpty(processName) && processName == packageName) {
            //初始化QrXing库
            AnalyzeManager.init(AppMain.getInstance())
            AnalyzeManager.setLauncher(CaptureLauncher())
            MediaUtils.init(AppMain.getInstance())
            // The API object is stored first, so later readers of AppContextHolder get the same
            // instance that registerApp is then called on.
            AppContextHolder.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            AppContextHolder.wxApi.registerApp("YOUR_WECHAT_APP_ID")
        }
        Log.d(logTag, "performInit $processName[${Thread.currentThread().id}] end: ${System.currentTimeMillis() - ts}")
    }

    fun start(context: Context) {
        val intent = Intent(context, InitService::class.java)
        intent.action = initAction
        context.startService(intent)
    }

    override fun onHandleIntent(intent: Intent?) {
        // Null intents and intents with any other action are ignored.
        if (intent != null) {
            val action = intent.action
            if (initAction == action) {
                performInit()
            }
        }
    }
}
