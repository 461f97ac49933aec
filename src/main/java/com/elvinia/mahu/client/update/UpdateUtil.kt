/*
 * Asks the server for a newer release and offers to open its download link. checkUpdate posts a
 * fixed app name, parses the reply with Gson into UpdateJson, and compares packageJson.appVer as
 * an integer with this build's 151. A newer version shows a confirm dialog whose positive button
 * opens packageUrl through an ACTION_VIEW intent. An equal or older version, or a missing appVer,
 * reports onSuccess(null). Null replies, nonzero error codes and thrown exceptions report
 * onFailure.
 */
package com.elvinia.mahu.client.update

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AlertDialog
import json.GsonProvider
import com.elvinia.mahu.client.server.extend.HttpUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody
import com.ab.pvia.AppContextHolder
import common.ApiPaths

object UpdateUtil {
    private val updateDir: String = StorageConfig.dir + File.separator + "update"
    val tag: String = UpdateUtil::class.java.simpleName
    /**
     * Overwritten by each check that gets past toInt; null until the first one does.
     */
    var packageUrl: String? = null

    fun checkUpdate(listener: UpdateListener?) {
        val body = FormBody.Builder()
            .add(
                "appName",
                "mahuCli-prodV30All-release"
            )
            .build()

        HttpUtils.post(
            ApiPaths.updateUrl,
            body,
            object : HttpUtils.Companion.Callback<Any?> {
                override fun onCallback(o: Any?) {
                    try {
                        // A non-String callback value makes this cast throw, and the catch then
                        // reports onFailure.
                        val response = o as String?
                        if (null == response) {
                            listener?.onFailure()
                            return
                        }
                        val json =
                            GsonProvider.get().fromJson(response, UpdateJson::class.java)
                        // A missing errorCode fails just like a nonzero one.
                        if (null == json || null == json.errorCode || json.errorCode != 0) {
                            Log.e(tag, "CheckUpdate onFailure")
                            listener?.onFailure()
                            return
                        }

                        val appVer = json.data?.packageJson?.appVer
                        if (null == appVer) {
                            listener?.onSuccess(null)
                            return
                        }
                        // "152" gives 152, but text such as "1.5.2" throws NumberFormatException,
                        // which ends in onFailure.
                        val version = appVer.toInt()
                        packageUrl = json.data?.packageJson?.packageUrl
                        // 151 is the version code of this build
                        if (151 < version) {
                            Log.d(tag, "开始下载")
                            // The dialog is built on the main dispatcher because AlertDialog must
                            // be shown from the UI thread.
                            CoroutineScope(Dispatchers.Main).launch {
                                val message =
                                    java.lang.String.format(
                                        "应用有新版本[%s],是否跳转下载？",
                                        appVer
                                    )
                                AlertDialog.Builder(AppContextHolder.context)
                                    .setTitle("更新提示")
                                    .setMessage(message)
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("更新") { dialog, which ->
                                        openDownloadPage(
                                            json,
                                            dialog,
                                            which
                                        )
                                    }
                                    .show()
                            }
                        }
                        // A server version no newer than this build's means it is up to date.
                        if (151 >= version) {
                            listener?.onSuccess(null)
                        }
                    } catch (e: Exception) {
                        // Catches cast, parse and number errors alike, so callers see only
                        // onFailure.
                        Log.e(tag, "onCallback: ", e)
                        listener?.onFailure()
                    }
                }
            })
    }

    /**
     * The !! operators hold here because the dialog exists only after appVer was read from this
     * same data.packageJson.
     */
    private fun openDownloadPage(
        json: UpdateJson,
        dialog: DialogInterface,
        which: Int
    ) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val content_url = Uri.parse(json.data!!.packageJson!!.packageUrl)
        intent.data = content_url
        AppContextHolder.context.startActivity(intent)
    }

    /**
     * checkUpdate passes null to onSuccess on both of its success paths.
     */
    interface UpdateListener {
        fun onSuccess(version: String?)
        fun onFailure()
    }

}
