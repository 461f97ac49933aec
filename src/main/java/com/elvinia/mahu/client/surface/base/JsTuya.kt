/*
 * Bridges a WebView page to TuyaHomeSdk and the SDK's own screens. The page calls the
 * @JavascriptInterface methods, which either start an SDK request or build a UrlRouter target and
 * open it. Each asynchronous result returns through answer, which serializes it with Gson and
 * posts a window.tuyaResult call to the main thread for runJs to hand to the main activity.
 * resultOf, dataOf and homeDetail build callbacks that reply under one method name for both
 * outcomes, with failures sent as a {code, msg} map. getHomeId and isLogin instead return their
 * value directly to the script. The object's mutable fields are shared by every caller, and
 * goPanelWithCheckAndTip reads the currentDeviceId that openDefaultPanel stores.
 */
package com.elvinia.mahu.client.surface.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import com.ab.pvia.AppContextHolder
import com.elvinia.mahu.client.start.AppMain
import com.elvinia.mahu.client.tuya.TuyaSdkHelper
import com.elvinia.tuya.device.FamilyManager
import com.tuya.smart.activator.config.api.ITuyaDeviceActiveListener
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorManager
import com.tuya.smart.android.user.api.ILoginCallback
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.api.router.UrlBuilder
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.bean.MemberBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import json.GsonProvider

/**
 * 供WebView中JavaScript调用的接口
 * 结果经 window.tuyaResult('<方法名>', 1成功/0失败, '<数据JSON>') 回应页面
 */
@Keep
object JsTuya {

    private val TAG: String = JsTuya::class.java.simpleName
    /** 当前设备ID */
    var currentDeviceId = ""
    /** 添加场景请求码 */
    const val RQ_ADD_SCENE = 3001
    /** 编辑场景请求码 */
    const val RQ_EDIT_SCENE = 3002
    /** 当前家庭状态ID */
    var currentHomeStatusId = 0L
    /** 场景是否已注册 */
    var sceneRegistered = false

    /** 家庭变化监听器，转给页面 */
    private var homeChangeListener: ITuyaHomeChangeListener? = null

    /** 获取顶层Activity */
    private fun getTopActivity(): AppCompatActivity = AppContextHolder.context

    /**
     * 回应页面: window.tuyaResult('<method>', 1 or 0, '<data as JSON>'), on the main thread, where
     * the page's script runs.
     */
    private fun answer(method: String, ok: Boolean, data: Any?) {
        // The data travels as text inside a single-quoted JS literal, so the page must parse it.
        // For example, a failing call with failure("E1", "bad") produces
        // window.tuyaResult('x',0,'{"code":"E1","msg":"bad"}').
        val js = "window.tuyaResult('$method',${if (ok) 1 else 0},'${toJsonString(data)}');"
        // @JavascriptInterface methods run on the WebView's bridge thread, and SDK callbacks may
        // arrive off the UI thread, while script evaluation in the page belongs on the UI thread.
        Handler(Looper.getMainLooper()).post { runJs(js) }
    }

    /**
     * This is the shape every failure takes on the page, so code and msg are the keys page scripts
     * read from data.
     */
    private fun failure(code: String?, error: String?) = mapOf("code" to code, "msg" to error)

    /** An SDK call without data: success answers data, failure the error. */
    private fun resultOf(method: String, data: Any?) = object : IResultCallback {
        // The echoed data is whatever identifier the caller passed, such as the scene id, so the
        // page can tell which item succeeded.
        override fun onSuccess() = answer(method, true, data)
        override fun onError(code: String?, error: String?) = answer(method, false, failure(code, error))
    }

    /** An SDK call with data: success answers the data, failure the error. */
    private fun <T> dataOf(method: String) = object : ITuyaResultCallback<T> {
        override fun onSuccess(result: T) = answer(method, true, result)
        override fun onError(errorCode: String?, errorMessage: String?) =
            answer(method, false, failure(errorCode, errorMessage))
    }

    /** A home's detail, or a part of it, answered under method. */
    private fun homeDetail(method: String, homeId: Long, part: (HomeBean) -> Any?) {
        // A new home instance is made per call, and part picks what is answered: getHomeDetail
        // sends the whole bean, while queryRoomList sends only its rooms.
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(object : ITuyaHomeResultCallback {
            override fun onSuccess(bean: HomeBean) = answer(method, true, part(bean))
            override fun onError(errorCode: String?, errorMsg: String?) = answer(method, false, failure(errorCode, errorMsg))
        })
    }

    /** Opens one of the SDK's own screens. */
    private fun open(target: String, vararg extras: Pair<String, Any?>): UrlBuilder {
        val bundle = Bundle()
        for ((key, value) in extras) {
            // Only Long values keep their type; anything else, an Int included, is stored as its
            // string form, and null as a null string. For example, "homeId" to 5L uses putLong,
            // and "devId" to "abc" uses putString.
            if (value is Long) bundle.putLong(key, value) else bundle.putString(key, value?.toString())
        }
        // The builder is returned unexecuted so callers can add a request code before passing it
        // to UrlRouter.execute.
        return UrlRouter.makeBuilder(getTopActivity(), target).putExtras(bundle)
    }

    private fun addMember(member: MemberBean) {
        // Both public addMember overloads end here, so their results reach the page under
        // "addMember" with the SDK's returned data.
        TuyaHomeSdk.getMemberInstance().addMember(member, dataOf("addMember"))
    }

    /**
     * 记录当前家庭状态ID，ID变化时先取消旧的
     * @param homeStatusId 家庭状态ID
     */
    private fun registerHomeStatusListener(homeStatusId: Long) {
        // Ids of zero or below are ignored and leave the recorded id unchanged.
        if (homeStatusId <= 0) {
            return
        }
        // If 7 is recorded and 9 arrives, 7 is cleared to 0 first and then 9 is stored; if the
        // same id arrives again, nothing is cleared.
        if (currentHomeStatusId > 0 && currentHomeStatusId != homeStatusId) {
            unRegisterHomeStatusListener(currentHomeStatusId)
        }
        currentHomeStatusId = homeStatusId
    }

    /** 清除当前家庭状态ID */
    private fun unRegisterHomeStatusListener(homeStatusId: Long) {
        if (homeStatusId <= 0) {
            return
        }
        // The recorded id is reset whether or not it equals the argument, as long as the argument
        // is positive.
        currentHomeStatusId = 0L
    }

    /** 取消注册场景监听器 */
    fun unRegisterSceneListener() {
        // Only the flag changes here; no SDK call is made.
        sceneRegistered = false
    }

    /**
     * 转换为JSON字符串
     * @param obj 要转换的对象
     * @return JSON字符串
     */
    private fun toJsonString(obj: Any?): String {
        // Doubling backslashes keeps JSON escapes intact once the JS literal is parsed; for
        // example, a JSON \" becomes \\\" in the script and arrives as \" again.
        return GsonProvider.getGson().toJson(obj).replace("\\", "\\\\")
    }

    @JavascriptInterface
    fun openMessageCenter() {
        UrlRouter.execute(open("messageCenter"))
    }

    @JavascriptInterface
    fun openDefaultPanel(deviceId: String) {
        // The id is stored for goPanelWithCheckAndTip to check later.
        currentDeviceId = deviceId
        UrlRouter.execute(open("panel", "devId" to currentDeviceId))
    }

    @JavascriptInterface
    fun openAddDevice(homeId: Long) {
        // Added device ids are answered to the page. A request to open a panel goes through
        // openDefaultPanel, so it also updates currentDeviceId, and a null id becomes an empty
        // string.
        TuyaDeviceActivatorManager.startDeviceActiveAction(getTopActivity(), homeId, object : ITuyaDeviceActiveListener {
            override fun onDevicesAdd(devIds: MutableList<String>?) = answer("openAddDevice", true, devIds)
            override fun onRoomDataUpdate() {
                Log.d(TAG, "onRoomDataUpdate")
            }
            override fun onOpenDevicePanel(devId: String?) = openDefaultPanel(devId ?: "")
            override fun onExitConfigBiz() {
                Log.d(TAG, "onExitConfigBiz")
            }
        })
    }

    @JavascriptInterface
    fun openAddScene(homeId: Long) {
        // RQ_ADD_SCENE and RQ_EDIT_SCENE let a result handler tell a new scene from an edited one,
        // although both open the same scene_edit target.
        UrlRouter.execute(open("scene_edit", "homeId" to homeId).setRequestCode(RQ_ADD_SCENE))
    }

    @JavascriptInterface
    fun executeScene(sceneId: String) {
        TuyaHomeSdk.newSceneInstance(sceneId).executeScene(resultOf("executeScene", sceneId))
    }

    @JavascriptInterface
    fun enableScene(sceneId: String) {
        // The scene id is given both to the instance and to the call itself.
        TuyaHomeSdk.newSceneInstance(sceneId).enableScene(sceneId, resultOf("enableScene", sceneId))
    }

    @JavascriptInterface
    fun disableScene(sceneId: String) {
        TuyaHomeSdk.newSceneInstance(sceneId).disableScene(sceneId, resultOf("disableScene", sceneId))
    }

    @JavascriptInterface
    fun deleteScene(sceneId: String) {
        TuyaHomeSdk.newSceneInstance(sceneId).deleteScene(resultOf("deleteScene", sceneId))
    }

    @JavascriptInterface
    @Synchronized
    fun editGroup(groupId: Long) {
        UrlRouter.execute(open("edit_general_group", "extra_group_id" to groupId))
    }

    @JavascriptInterface
    fun addMember(
        homeId: Long,
        nickName: String,
        account: String,
        countryCode: String,
        role: Int,
        isAdmin: Boolean,
        isOwner: Boolean
    ) {
        // This seven-argument form also sets role and owner, which the five-argument addMember
        // leaves at MemberBean's defaults.
        addMember(MemberBean().apply {
            this.homeId = homeId
            this.nickName = nickName
            this.account = account
            setCountryCode(countryCode)
            setRole(role)
            this.isAdmin = isAdmin
            setOwner(isOwner)
        })
    }

    @JavascriptInterface
    fun openEditScene(homeId: Long, jsonSceneBean: String) {
        // The scene JSON is passed on as a raw string without being parsed here.
        UrlRouter.execute(open("scene_edit", "homeId" to homeId, "scene" to jsonSceneBean).setRequestCode(RQ_EDIT_SCENE))
    }

    @JavascriptInterface
    fun getHomeList() {
        TuyaSdkHelper.queryHomeList(object : ITuyaGetHomeListCallback {
            // A null list is passed through and serializes as JSON null.
            override fun onSuccess(homes: MutableList<HomeBean>?) = answer("getHomeList", true, homes)
            override fun onError(code: String?, error: String?) = answer("getHomeList", false, failure(code, error))
        })
    }

    @JavascriptInterface
    fun openFamily() {
        // The home id comes from TuyaSdkHelper.currentHomeId through getHomeId.
        UrlRouter.execute(open("family_manage", "homeId" to getHomeId()))
    }

    @JavascriptInterface
    fun getHomeDetail(homeId: Long) {
        homeDetail("getHomeDetail", homeId) { it }
    }

    @JavascriptInterface
    fun setHomeId(homeId: Long) {
        // The id goes into FamilyManager before it is recorded as the status id, and the page is
        // answered at once with no SDK round trip.
        FamilyManager.getInstance().currentHomeId = homeId
        registerHomeStatusListener(homeId)
        answer("setHomeId", true, homeId)
    }

    @JavascriptInterface
    fun getHomeId() :Long{
        return TuyaSdkHelper.currentHomeId()
    }

    @JavascriptInterface
    fun getSceneList(homeId: Long) {
        // Scenes are answered as returned; a failure arrives as the {code, msg} map.
        TuyaHomeSdk.getSceneManagerInstance().getSceneList(homeId, dataOf("getSceneList"))
    }

    /** Each change of the user's homes reaches the page as {event, homeId}. */
    @JavascriptInterface
    fun registerHomeChangeListener() {
        // Only one listener exists at a time; repeated calls do nothing until
        // unRegisterHomeChangeListener clears it.
        if (homeChangeListener != null) {
            return
        }
        // All events share one method name, so the page must branch on the event field. For
        // example, removing home 12 sends {"event":"onHomeRemoved","homeId":12}.
        val change = { event: String, homeId: Long -> answer("registerHomeChangeListener", true, mapOf("event" to event, "homeId" to homeId)) }
        homeChangeListener = object : ITuyaHomeChangeListener {
            override fun onHomeAdded(homeId: Long) = change("onHomeAdded", homeId)
            override fun onHomeInvite(homeId: Long, homeName: String?) = change("onHomeInvite", homeId)
            override fun onHomeRemoved(homeId: Long) = change("onHomeRemoved", homeId)
            override fun onHomeInfoChanged(homeId: Long) = change("onHomeInfoChanged", homeId)
            // Shared-device, shared-group and server-connection events are received but not
            // forwarded.
            override fun onSharedDeviceList(sharedDeviceList: MutableList<DeviceBean>?) {}
            override fun onSharedGroupList(sharedGroupList: MutableList<GroupBean>?) {}
            override fun onServerConnectSuccess() {}
        }
        // Registration goes through TuyaSdkHelper, while removal calls the home manager directly.
        TuyaSdkHelper.registerHomeChangeListener(homeChangeListener!!)
    }

    @JavascriptInterface
    fun unRegisterHomeChangeListener() {
        homeChangeListener?.let { TuyaHomeSdk.getHomeManagerInstance().unRegisterTuyaHomeChangeListener(it) }
        // Clearing the field lets the next registerHomeChangeListener create and register a fresh
        // listener.
        homeChangeListener = null
    }

    /** The panel of currentDeviceId, once it is found in the home; otherwise the page is told. */
    @JavascriptInterface
    fun goPanelWithCheckAndTip(homeId: Long, devId: Long) {
        // The home bean is read synchronously, and a null bean is reported the same way as a
        // missing device.
        val home = TuyaHomeSdk.newHomeInstance(homeId).homeBean
        // Device ids in the home are matched against currentDeviceId. If no device matches, the
        // page gets DEVICE_NOT_EXIST and no screen opens.
        if (home == null || home.deviceList.none { it.devId == currentDeviceId }) {
            answer("goPanelWithCheckAndTip", false, failure("DEVICE_NOT_EXIST", "no device $currentDeviceId in home $homeId"))
            return
        }
        // The panel receives devId as a string and homeId as a long.
        UrlRouter.execute(open("panel", "devId" to currentDeviceId, "homeId" to homeId))
    }

    @JavascriptInterface
    fun loginWithTicket(ticket: String?) {
        // A null ticket is sent as an empty string.
        TuyaSdkHelper.loginWithTicket(AppMain.getInstance(), ticket ?: "", object : ILoginCallback {
            override fun onSuccess(user: User?) {
                // postValue is used because this callback may run off the main thread, and
                // observers see the change before the page is answered.
                AppMain.tuyaNeedLogin.postValue(false)
                // Only the user's uid is sent, which is null when no user is returned.
                answer("loginWithTicket", true, user?.uid)
            }

            override fun onError(code: String?, error: String?) = answer("loginWithTicket", false, failure(code, error))
        })
    }

    @JavascriptInterface
    fun isLogin(): Boolean {
        return TuyaSdkHelper.isLoggedIn(AppMain.getInstance())
    }

    @JavascriptInterface
    fun tyLogout() {
        TuyaSdkHelper.logout(AppMain.getInstance(), object : ILogoutCallback {
            // Success carries no data, so the page receives the JSON text of null.
            override fun onSuccess() = answer("tyLogout", true, null)
            override fun onError(code: String?, error: String?) = answer("tyLogout", false, failure(code, error))
        })
    }

    /**
     * 执行JavaScript代码
     * @param js JavaScript代码
     */
    fun runJs(js: String) {
        // When no main activity is held, the script is dropped and the page gets no answer.
        AppContextHolder.mainActivity?.exeJs(js)
    }

    @JavascriptInterface
    fun processInvitation(homeId: Long, isAccept: Boolean) {
        // Accepting or rejecting is echoed with the homeId.
        TuyaHomeSdk.getMemberInstance().processInvitation(homeId, isAccept, resultOf("processInvitation", homeId))
    }

    /** The rooms of the home with this id. */
    @JavascriptInterface
    fun queryRoomList(deviceId: Long) {
        homeDetail("queryRoomList", deviceId) { it.rooms }
    }

    /** The members of the home with this id. */
    @JavascriptInterface
    fun queryMemberList(memberId: Long) {
        TuyaHomeSdk.getMemberInstance().queryMemberList(memberId, dataOf("queryMemberList"))
    }

    @JavascriptInterface
    fun addMember(homeId: Long, countryCode: String, userAccount: String, name: String, isAdmin: Boolean) {
        // Role and owner are not set here, unlike the seven-argument overload.
        addMember(MemberBean().apply {
            this.homeId = homeId
            setCountryCode(countryCode)
            account = userAccount
            nickName = name
            this.isAdmin = isAdmin
        })
    }

    @JavascriptInterface
    fun updateMember(memberId: Long, name: String, isAdmin: Boolean) {
        // Only id, nick name and admin flag are set on the new bean; every other field keeps its
        // default.
        val member = MemberBean().apply {
            this.memberId = memberId
            nickName = name
            this.isAdmin = isAdmin
        }
        TuyaHomeSdk.getMemberInstance().updateMember(member, resultOf("updateMember", memberId))
    }

    @JavascriptInterface
    fun removeMember(memberId: Long) {
        TuyaHomeSdk.getMemberInstance().removeMember(memberId, resultOf("removeMember", memberId))
    }

    @JavascriptInterface
    fun cancelMemberInvitationCode(memberId: Long) {
        TuyaHomeSdk.getMemberInstance().cancelMemberInvitationCode(memberId, resultOf("cancelMemberInvitationCode", memberId))
    }

    @JavascriptInterface
    fun publishDps(deviceId: String, dps: String) {
        // dps is forwarded as the given string, and the result echoes the deviceId.
        TuyaHomeSdk.newDeviceInstance(deviceId).publishDps(dps, resultOf("publishDps", deviceId))
    }

    @JavascriptInterface
    fun unBindDevice(deviceId: String) {
        // The SDK's removeDevice reply reaches the page under the name unBindDevice.
        TuyaHomeSdk.newDeviceInstance(deviceId).removeDevice(resultOf("unBindDevice", deviceId))
    }
}
