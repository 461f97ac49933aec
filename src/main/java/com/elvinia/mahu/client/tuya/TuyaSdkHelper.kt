/*
 * Wraps the smart-home SDK for the test screen. Logout and the home-list query use wrapping
 * callbacks that update app state before calling the caller's callback, while the other calls go
 * straight to the SDK. openDeviceList reads the home data the SDK holds for an id and shows its
 * device ids in a dialog.
 */
package com.elvinia.mahu.client.tuya

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.elvinia.mahu.client.start.AppMain
import com.elvinia.tuya.device.FamilyManager
import com.tuya.smart.android.user.api.ILoginCallback
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import launcher.AnalyzeManager
import com.elvinia.qrxing.code.activity.AnalyzeCallback

/**
 * The smart-home account and homes for the test screen: ticket login and logout, the home list
 * (which sets the current home), the devices of a home, and the code scanner for pairing.
 */
object TuyaSdkHelper {
    private const val TAG = "TuyaSdkHelper"

    fun isLoggedIn(context: Context): Boolean = TuyaHomeSdk.getUserInstance().isLogin

    fun loginWithTicket(context: Context, ticket: String, callback: ILoginCallback) {
        TuyaHomeSdk.getUserInstance().loginWithTicket(ticket, callback)
    }

    fun logout(context: Context, callback: ILogoutCallback) {
        TuyaHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() {
                // tuyaNeedLogin is posted before the caller hears of success, so its observers
                // learn the session has ended. Errors pass through unchanged.
                AppMain.tuyaNeedLogin.postValue(true)
                callback.onSuccess()
            }

            override fun onError(code: String?, error: String?) = callback.onError(code, error)
        })
    }

    fun queryHomeList(callback: ITuyaGetHomeListCallback) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(object : ITuyaGetHomeListCallback {
            override fun onSuccess(homes: MutableList<HomeBean>) {
                // The homes are stored in FamilyManager before the caller's onSuccess runs, so the
                // caller already sees FamilyManager holding this list.
                FamilyManager.getInstance().setHomes(homes)
                callback.onSuccess(homes)
            }

            override fun onError(code: String?, error: String?) = callback.onError(code, error)
        })
    }

    fun currentHomeId(): Long = FamilyManager.getInstance().currentHomeId

    fun registerHomeChangeListener(listener: ITuyaHomeChangeListener) {
        TuyaHomeSdk.getHomeManagerInstance().registerTuyaHomeChangeListener(listener)
    }

    /** Scans a device's pairing code with the app's scanner. */
    fun startScan(activity: Activity) {
        // The scanned text and the failure are written to the log under TAG; nothing is passed
        // back to the caller.
        AnalyzeManager.getInstance().startScan(activity, object : AnalyzeCallback {
            override fun onAnalyzeSuccess(bitmap: Bitmap?, result: String?) {
                Log.d(TAG, "scanned: $result")
            }

            override fun onAnalyzeFailed() {
                Log.d(TAG, "nothing scanned")
            }
        })
    }

    /** The devices of the home, in a list. */
    fun openDeviceList(activity: Activity, homeId: Long, requestCode: Int) {
        // A home with no cached data gives an empty list and an empty title instead of failing.
        // The items are device ids and have no click action.
        val devices = TuyaHomeSdk.newHomeInstance(homeId).homeBean?.deviceList ?: emptyList()
        AlertDialog.Builder(activity)
            .setTitle(TuyaHomeSdk.newHomeInstance(homeId).homeBean?.name ?: "")
            .setItems(devices.map { it.devId }.toTypedArray(), null)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
