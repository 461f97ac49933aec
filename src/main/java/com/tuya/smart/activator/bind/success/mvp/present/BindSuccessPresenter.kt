/*
 * Backs the bind-success screen. setDeviceList turns bound and failed devices into display rows
 * and starts a sig or blue mesh client when those devices are present. updateRoomData records the
 * room the user picks for each device in roomMap and mirrors that choice into the cached room
 * beans. updateDeviceToRoom then submits roomMap asynchronously and reports the outcome once every
 * callback has returned. The room list is fetched once and reused, so room choices build up on the
 * same bean objects across calls.
 */
package com.tuya.smart.activator.bind.success.mvp.present

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.tuya.smart.activator.bind.success.R
import com.tuya.smart.activator.bind.success.bean.DevConfigFacadeBean
import com.tuya.smart.activator.bind.success.bean.DeviceBaseBean
import com.tuya.smart.activator.bind.success.bean.RoomBaseBean
import com.tuya.smart.activator.bind.success.interfaces.ISuccessCallback
import com.tuya.smart.activator.bind.success.mvp.contract.BindSuccessContract
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorImpl
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IMeshUpdateListener
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils
import com.tuya.smart.utils.ToastUtil

import java.util.concurrent.ConcurrentHashMap

class BindSuccessPresenter(private val mContext: Context, private val view: BindSuccessContract.View) : BasePresenter(), BindSuccessContract.Present {
    /**
     * Counts callbacks returned in the current updateDeviceToRoom batch and is reset at the start
     * of each batch.
     */
    private var retCount = 0

    /**
     * Filled lazily by getCacheRoomList and then kept, so updateRoomData edits the same
     * RoomBaseBean objects that the view already received.
     */
    private var roomList: List<RoomBaseBean>? = null
    /**
     * Set by the mesh listener once any device reports online. After that, later setDeviceList
     * calls do not start the sig mesh client again.
     */
    var hasSigMeshOnline = false
    var hasBlueMeshOnline = false
    /**
     * Set while building rows when a failure has the GUEST_NOT_SUPPORT_STRONG_BIND error code.
     * This class never resets it.
     */
    var notSupportStrongBind = false

   /**
    * Collects, without duplicates, the id of every device passed to setDeviceList, across all
    * calls.
    */
   private val successDevIds = ArrayList<String>()

    /**
     * Gets the id of each device whose room assignment failed. The list is appended to and not
     * cleared between batches.
     */
    var failDevList =  ArrayList<String>()

    override fun getSuccessDevId(): ArrayList<String> {
        return successDevIds
    }

    override fun isRoomMapEmpty(): Boolean {
        return roomMap.isEmpty()
    }

    /**
     * The callback is invoked only on success. On error the user sees only a toast with the
     * message.
     */
    override fun renameTitle(devId: String, titleName: String, callback: ISuccessCallback) {
        TuyaHomeSdk.newDeviceInstance(devId).renameDevice(titleName, object : IResultCallback {
            override fun onError(errorCode: String, errorMsg: String) {
                ToastUtil.shortToast(mContext, mContext.getString(R.string.fail) + " " + errorMsg)
            }

            override fun onSuccess() {
                callback.onSuccess(titleName)
                ToastUtil.shortToast(mContext, mContext.getString(R.string.success))
            }
        })
    }

    override fun setDeviceList(deviceList: List<DeviceBean>, failureList: List<TyDeviceActiveLimitBean>) {
        var cacheRoomList = getCacheRoomList()
        val list = transformDeviceData(deviceList, failureList)
        view.onUpdateDevList(cacheRoomList, list)
        checkMeshDeviceExist(deviceList)
    }
    /**
     * Maps device id to the chosen room id, so a device has at most one pending room. It is filled
     * by updateRoomData and read by updateDeviceToRoom.
     */
    private val roomMap = HashMap<String, Long>()

    /**
     * With no failures the page finishes directly. Otherwise a confirm dialog appears, where
     * confirm finishes and cancel leaves the page open. This requires mContext to be an Activity.
     */
    private fun checkConfigDevsToRoomResult(failCount: Int,devId:String) {
        view.showButtonLoading(false)
        if (failCount == 0) {
            view.finishConfigDevsToRoom()
        }else {

            // The failure count is inserted into the localized template, for example 2 when two
            // room adds failed.
            val errorTips: String = String.format(mContext.getString(R.string.ty_config_dev_fialed_count),failCount)
            FamilyDialogUtils.showDefaultConfirmAndCancelDialog(mContext as Activity, mContext.getString(R.string.ty_simple_confirm_title),
                errorTips,object :FamilyDialogUtils.ConfirmAndCancelListener {
                    override fun onConfirmClick() {
                        view.finishConfigDevsToRoom()
                    }

                    override fun onCancelClick() {
                    }
                })
        }
    }

    override fun updateDeviceToRoom() {
        // This one-element array is the mutable failure counter shared by all callbacks of this
        // batch.
        val failCount = intArrayOf(0)
        retCount = 0
        view.showButtonLoading(true)
        // Each entry starts an asynchronous addDevice call. Whichever callback brings retCount up
        // to roomMap.size reports the result. For example, with 3 entries and 1 error, the third
        // callback to return passes failCount 1.
        for ((key, value) in roomMap) {
            TuyaHomeSdk.newRoomInstance(value).addDevice(key, object : IResultCallback {
                override fun onError(errorCode: String, errorMsg: String) {
                    failCount[0]++
                    failDevList.add(key)
                    retCount++
                    if (retCount == roomMap.size) {
                        checkConfigDevsToRoomResult(failCount[0], key)
                    }
                }

                override fun onSuccess() {
                    retCount++
                    if (retCount == roomMap.size) {
                        checkConfigDevsToRoomResult(failCount[0], key)
                    }
                }
            })
        }
    }

    /**
     * A checked bean sets the device's room and replaces any earlier choice. An unchecked bean
     * drops the device from the pending map.
     */
    override fun updateRoomData(bean: DeviceBaseBean) {
        val roomId = bean.roomId
        val devId: String = bean.devId
        val isChecked = bean.isChecked
        if (isChecked) {
            roomMap[devId] = roomId
        } else {
            if (roomMap.containsKey(devId)) {
                roomMap.remove(devId)
            }
        }

        var cacheRoomList = getCacheRoomList()
        // Keeps the cached room beans in step with the choice. For example, checking device d1 for
        // room 7 when room 5 listed it adds d1 to room 7's list and removes it from room 5's.
        // Unchecking removes d1 from every room.
        for (roomData in cacheRoomList) {
            val deviceIdList: MutableList<String>? = roomData.deviceIdList
            val mRoomId = roomData.roomId
            if (mRoomId == roomId) {
                if (deviceIdList != null) {
                    val isContains = deviceIdList.contains(devId)
                    if (isChecked) {
                        if (!isContains) {
                            deviceIdList.add(devId)
                        }
                    } else {
                        if (isContains) {
                            deviceIdList.remove(devId)
                        }
                    }
                } else {
                    // A room with no list yet gets a new one only when a device is being checked
                    // into it.
                    if (isChecked) {
                        val deviceIdListNew: MutableList<String> = ArrayList()
                        deviceIdListNew.add(devId)
                        roomData.deviceIdList = deviceIdListNew
                    }
                }
            } else {
                if (deviceIdList != null && deviceIdList.contains(devId)) {
                    deviceIdList.remove(devId)
                }
            }
        }
        view.onUpdateRoomList(cacheRoomList)
    }

    private fun getCacheRoomList(): List<RoomBaseBean> {
        if (roomList == null) {
            roomList = getRoomList()
        }
        // getRoomList never returns null, so after the first call the cached value is always set.
        return roomList!!
    }

    /**
     * Converts the current home's rooms into RoomBaseBean. A null room list or any exception gives
     * an empty list, and getCacheRoomList then keeps that empty result.
     */
    private fun getRoomList(): List<RoomBaseBean> {
        var list: List<RoomBaseBean>
        try {
            val currentHomeId = TuyaDeviceActivatorImpl.getInstance().currentHomeId
            val roomList = TuyaHomeSdk.getDataInstance().getHomeRoomList(currentHomeId)
                    ?: return ArrayList()
            list = roomList
                    .map { bean ->
                        val roomBaseBean = RoomBaseBean()
                        roomBaseBean.roomId = bean.roomId
                        roomBaseBean.roomName = bean.name
                        roomBaseBean
                    }
                    .toList()
        } catch (e: Exception) {
            list = ArrayList()
        }
        return list
    }

    /**
     * Successes come first, then failures. Ids that are empty or already seen are skipped. A
     * failure sharing an id with a success is dropped, so that device shows only as succeeded.
     */
    private fun transformDeviceData(deviceList: List<DeviceBean>, failureList: List<TyDeviceActiveLimitBean>): ArrayList<DevConfigFacadeBean> {
        val devList = ArrayList<DevConfigFacadeBean>()
        //Devices already added, keyed by device id.
        val hashMap = ConcurrentHashMap<String, DevConfigFacadeBean>()
        for (deviceBean in deviceList) {
            if (!TextUtils.isEmpty(deviceBean.devId) && !hashMap.containsKey(deviceBean.devId)) {
                val devConfigFacadeBean = DevConfigFacadeBean()
                devConfigFacadeBean.devId = deviceBean.devId
                devConfigFacadeBean.iconUrl = deviceBean.iconUrl
                devConfigFacadeBean.name = deviceBean.name
                devConfigFacadeBean.devUUID = deviceBean.uuid
                devList.add(devConfigFacadeBean)
                hashMap[deviceBean.devId] = devConfigFacadeBean
            }
            // This runs even when the row was skipped above, so a repeated id still reaches
            // successDevIds once.
            if (!successDevIds.contains(deviceBean.devId)){
                successDevIds.add(deviceBean.devId)
            }
        }
        for (list in failureList) {
            if (!TextUtils.isEmpty(list.id) && !hashMap.containsKey(list.id)) {
                val devConfigFacadeBean = DevConfigFacadeBean()
                devConfigFacadeBean.name = list.name
                devConfigFacadeBean.failStatus = list.errorMsg
                devConfigFacadeBean.iconUrl = list.iconUrl
                devConfigFacadeBean.devId = list.id
                devConfigFacadeBean.errorCode = list.errorCode
                devConfigFacadeBean.devUUID = list.uuid
                devList.add(devConfigFacadeBean)
                hashMap[list.id] = devConfigFacadeBean
                if(TextUtils.equals(list.errorCode, "GUEST_NOT_SUPPORT_STRONG_BIND")){
                    notSupportStrongBind = true
                }
            }
        }
        return devList
    }

    /**
     * Determine whether Mesh devices exist.
     */
    private fun checkMeshDeviceExist(deviceList: List<DeviceBean>) {
        var exitSigMesh = false
        var exitBlueMesh = false
        for (deviceBean in deviceList) {
            // Each device's current bean is read from the home data cache. Devices that are not
            // found are ignored.
            val devBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.devId)
            if (devBean != null) {
                if (devBean.isBlueMesh) {
                    exitBlueMesh = true
                    // Skipping the sig mesh check means a device flagged as both mesh types counts
                    // only as blue mesh.
                    continue
                } else if (devBean.isSigMesh) {
                    exitSigMesh = true
                }
            }
        }
        //connect sigmesh if exist
        if (!hasSigMeshOnline && exitSigMesh) {
            val currentHomeId = TuyaDeviceActivatorImpl.getInstance().currentHomeId
            if (currentHomeId != 0L) {
                val tuyaHome = TuyaHomeSdk.newHomeInstance(currentHomeId)
                if (tuyaHome == null || tuyaHome.homeBean == null) {
                    // Returning here also skips the blue mesh step below.
                    return
                }
                val homeBean = tuyaHome.homeBean
                val sigMeshList = homeBean?.sigMeshList
                val sigMeshBean = if (sigMeshList != null && sigMeshList.size > 0) sigMeshList[0] else null
                if (sigMeshBean != null) {
                    TuyaHomeSdk.getTuyaSigMeshClient().startClient(sigMeshBean)
                    val newSigMeshDeviceInstance = TuyaHomeSdk.newSigMeshDeviceInstance(sigMeshBean.meshId)
                    // Any non-empty online list sets the flag. Offline reports do not clear it.
                    newSigMeshDeviceInstance.registerMeshDevListener(object : IMeshUpdateListener {
                        override fun onStatusChanged(onlines: List<String>?, offlines: List<String>?, fromGwId: String?) {
                            if (onlines != null && onlines.isNotEmpty()) {
                                hasSigMeshOnline = true
                            }
                        }
                    })
                }
            }
        }
        //connect BlueMesh if exist
        if (!hasBlueMeshOnline && exitBlueMesh) {
            val currentHomeId = TuyaDeviceActivatorImpl.getInstance().currentHomeId
            if (currentHomeId != 0L) {
                val tuyaHome = TuyaHomeSdk.newHomeInstance(currentHomeId)
                if (tuyaHome == null || tuyaHome.homeBean == null) {
                    return
                }
                val homeBean = tuyaHome.homeBean
                val meshList = homeBean?.meshList
                val blueMeshBean = if (meshList != null && meshList.size > 0) meshList[0] else null
                if (blueMeshBean != null) {
                    TuyaHomeSdk.getTuyaBlueMeshClient().startClient(blueMeshBean)
                    val newBlueMeshDeviceInstance = TuyaHomeSdk.newBlueMeshDeviceInstance(blueMeshBean.meshId)
                    newBlueMeshDeviceInstance.registerMeshDevListener(object : IMeshUpdateListener {
                        override fun onStatusChanged(onlines: List<String>?, offlines: List<String>?, fromGwId: String?) {
                            if (onlines != null && onlines.isNotEmpty()) {
                                hasBlueMeshOnline = true
                            }
                        }

                    })
                }
            }
        }
    }

}
