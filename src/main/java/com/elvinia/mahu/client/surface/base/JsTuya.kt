package com.elvinia.mahu.client.surface.base

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import com.ab.pvia.AppContextHolder
import json.GsonProvider

/**
 * 供WebView中JavaScript调用的接口
 * 各接口方法均为空实现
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

    /** 获取顶层Activity */
    private fun getTopActivity(): AppCompatActivity = AppContextHolder.context

    /**
     * 记录当前家庭状态ID，ID变化时先取消旧的
     * @param homeStatusId 家庭状态ID
     */
    private fun registerHomeStatusListener(homeStatusId: Long) {
        // Non-positive IDs are ignored, so this path never stores zero or a negative value in
        // currentHomeStatusId.
        if (homeStatusId <= 0) {
            return
        }
        // The stored ID is cleared only when a different valid ID replaces it. Registering the
        // same ID again leaves state unchanged.
        if (currentHomeStatusId > 0 && currentHomeStatusId != homeStatusId) {
            unRegisterHomeStatusListener(currentHomeStatusId)
        }
        currentHomeStatusId = homeStatusId
    }

    /** 清除当前家庭状态ID */
    private fun unRegisterHomeStatusListener(homeStatusId: Long) {
        // The argument is checked for sign only and is not compared with currentHomeStatusId, so
        // any positive ID clears whatever is stored.
        if (homeStatusId <= 0) {
            return
        }
        currentHomeStatusId = 0L
    }

    /** 取消注册场景监听器 */
    fun unRegisterSceneListener() {
        sceneRegistered = false
    }

    /**
     * 转换为JSON字符串
     * @param obj 要转换的对象
     * @return JSON字符串
     */
    private fun toJsonString(obj: Any?): String {
        // Every backslash in Gson's output is doubled, e.g. the escape \n becomes \\n. One round
        // of unescaping then yields the original JSON.
        return GsonProvider.getGson().toJson(obj).replace("\\", "\\\\")
    }

    @JavascriptInterface
    fun openMessageCenter() {
    }

    @JavascriptInterface
    fun openDefaultPanel(deviceId: String) {
    }

    @JavascriptInterface
    fun openAddDevice(homeId: Long) {
    }

    @JavascriptInterface
    fun openAddScene(homeId: Long) {
    }

    @JavascriptInterface
    fun executeScene(sceneId: String) {
    }

    @JavascriptInterface
    fun enableScene(sceneId: String) {
    }

    @JavascriptInterface
    fun disableScene(sceneId: String) {
    }

    @JavascriptInterface
    fun deleteScene(sceneId: String) {
    }

    @JavascriptInterface
    @Synchronized
    fun editGroup(groupId: Long) {
    }

    /**
     * The two addMember overloads differ in argument count (7 and 5), which lets the bridge tell
     * them apart. Another overload with the same count would be ambiguous from script.
     */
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
    }

    @JavascriptInterface
    fun openEditScene(homeId: Long, jsonSceneBean: String) {
    }

    @JavascriptInterface
    fun getHomeList() {
    }

    @JavascriptInterface
    fun openFamily() {
    }

    @JavascriptInterface
    fun getHomeDetail(homeId: Long) {
    }

    @JavascriptInterface
    fun setHomeId(homeId: Long) {
    }

    @JavascriptInterface
    fun getHomeId() :Long{
        return 0L
    }

    @JavascriptInterface
    fun getSceneList(homeId: Long) {
    }

    @JavascriptInterface
    fun registerHomeChangeListener() {
    }

    @JavascriptInterface
    fun unRegisterHomeChangeListener() {
    }

    @JavascriptInterface
    fun goPanelWithCheckAndTip(homeId: Long, devId: Long) {
    }

    @JavascriptInterface
    fun loginWithTicket(ticket: String?) {
    }

    @JavascriptInterface
    fun isLogin(): Boolean {
        return false
    }

    @JavascriptInterface
    fun tyLogout() {
    }

    /**
     * 执行JavaScript代码
     * @param js JavaScript代码
     */
    fun runJs(js: String) {
        // If mainActivity is null, the script is dropped without notice.
        AppContextHolder.mainActivity?.exeJs(js)
    }

    @JavascriptInterface
    fun processInvitation(homeId: Long, isAccept: Boolean) {
    }

    @JavascriptInterface
    fun queryRoomList(deviceId: Long) {
    }

    @JavascriptInterface
    fun queryMemberList(memberId: Long) {
    }

    @JavascriptInterface
    fun addMember(homeId: Long, countryCode: String, userAccount: String, name: String, isAdmin: Boolean) {
    }

    @JavascriptInterface
    fun updateMember(memberId: Long, name: String, isAdmin: Boolean) {
    }

    @JavascriptInterface
    fun removeMember(memberId: Long) {
    }

    @JavascriptInterface
    fun cancelMemberInvitationCode(memberId: Long) {
    }

    @JavascriptInterface
    fun publishDps(deviceId: String, dps: String) {

    }

    @JavascriptInterface
    fun unBindDevice(deviceId: String) {
    }
}
