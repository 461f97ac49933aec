/*
 * Keeps a home's device and group list in step with the shared home data cache and persists the
 * user's reordering of that list. At construction it finds the family and device services, fixes
 * the home id, and registers a listener so that device and group changes refresh the cache. Each
 * refresh clears the cache through FamilyHomeDataManager and then reports WHAT_MSG_UPDATE_LIST on
 * the UI thread. Sorting turns UI items into SDK beans and sends the order for the whole home or
 * for one room, and the result comes back through a single callback.
 */
package com.tuya.smart.homepage.device.management.model

import android.content.Context
import android.text.TextUtils

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.api.MicroContext
import com.tuya.smart.asynclib.schedulers.ThreadEnv
import com.tuya.smart.commonbiz.api.AbsDeviceService
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaHome
import com.tuya.smart.home.sdk.bean.DeviceAndGroupInHomeBean
import com.tuya.smart.home.sdk.bean.DeviceAndGroupInRoomBean
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager
import com.tuya.smart.homepage.utils.ConfigUtil
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.homepage.view.bean.Style
import com.tuya.smart.interior.enums.BizParentTypeEnum
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.utils.ProgressUtil
import com.tuyasmart.stencil.h.o

import java.util.ArrayList

class DeviceManagementModel(ctx: Context, handler: SafeHandler) : BaseModel(ctx, handler), IDeviceManagementModel {

    /**
     * homeId is read once here and never updated. It is 0 when the family service lookup returns
     * null.
     */
    private val mAbsFamilyService: AbsFamilyService? =
        MicroContext.getServiceManager().findServiceByInterface(AbsFamilyService::class.java.name) as AbsFamilyService?
    private val homeId: Long = mAbsFamilyService?.currentHomeId ?: 0
    private var mAbsDeviceService : AbsDeviceService? = null

    /**
     * Cached list style, filled lazily by getCurrentStyle and reused after that.
     */
    private var mCurrentStyle: Style? = null


    /**
     * Device and group name, add, remove and dissolve events all trigger updateCacheData.
     * Share-related events are ignored.
     */
    private val onDeviceServiceListener = object : OnDeviceServiceListener {

        override fun onDeviceNameChanged(devId: String, name: String) {
            updateCacheData()
        }

        override fun onDeviceRemoved(devId: String) {
            updateCacheData()
        }

        override fun onDevicesAdd(devicesIds: MutableList<String>?, roomAssociationChanged: Boolean) {
            updateCacheData()
        }

        override fun onShareDeviceChanged(shareDevlist: MutableList<DeviceBean>?) {
        }

        override fun onShareGroupChanged(deviceGroups: MutableList<GroupBean>?) {
        }

        override fun onShareFamilyRemoved() {
        }

        override fun onGroupNameChanged(groupId: Long, name: String) {
            updateCacheData()
        }

        override fun onGroupAdd(groupId: Long) {
            updateCacheData()
        }

        override fun onGroupDissolved(groupId: Long) {
            updateCacheData()
        }
    }


    /**
     * The listener registered here is removed in onDestroy, so every model instance must be
     * destroyed to stop receiving callbacks.
     */
    init {
        mAbsDeviceService = MicroContext.getServiceManager().findServiceByInterface(AbsDeviceService::class.java.name) as AbsDeviceService?
        mAbsDeviceService?.registerDeviceServiceListener(onDeviceServiceListener)

        L.i(TAG, "DeviceManagementModel.init  homeId:$homeId")
    }


    /**
     * The bean is only logged. The refreshed data comes from FamilyHomeDataManager re-analysing
     * and clearing its own cache.
     */
    private fun dataDeal(bean: HomeBean) {
        L.d(TAG, "dataDeal : $bean")
        FamilyHomeDataManager.getInstance().analysisData(null)

        FamilyHomeDataManager.getInstance().clearCacheData {
            // The result is posted through ThreadEnv.ui() so the presenter gets
            // WHAT_MSG_UPDATE_LIST on the UI thread, whichever thread runs the clear callback.
            ThreadEnv.ui().execute {
                resultSuccess(WHAT_MSG_UPDATE_LIST, null)
            }
        }
    }


    // 获取家庭内设备列表UIBeanList
    private val homeUIBeanList: List<HomeItemUIBean>
        private get() = FamilyHomeDataManager.getInstance().uiBeanList

    /**
     * Returns the stored style name under the key home_list_type, or an empty value if none was
     * saved.
     */
    private fun getShowTypeNameInSP(): String? {
        return o.d(SP_HOME_STYLE_TYPE)
    }

    // 将列表显示样式存到SharedPreferences
    private fun saveShowType(style: Style) {
        o.g(SP_HOME_STYLE_TYPE, style.name)
    }


    override fun onDestroy() {
        mAbsDeviceService?.unregisterDeviceServiceListener(onDeviceServiceListener)
    }

    /**
     * A saved style name wins. Otherwise a default is chosen from the current item count and
     * saved.
     */
    fun getCurrentStyle() : Style? {
        if (mCurrentStyle == null) {
            val styleTypeNameInSP = getShowTypeNameInSP()
            if (!TextUtils.isEmpty(styleTypeNameInSP)) {
                mCurrentStyle = Style.valueOf(styleTypeNameInSP!!)
            } else {
                // With 11 items the style is TYPE_MULTI. With exactly 10 it is TYPE_FEW, because
                // the test is strictly greater than 10.
                mCurrentStyle = if (homeUIBeanList.size > 10) {
                    Style.TYPE_MULTI
                } else {
                    Style.TYPE_FEW
                }
                // Saving the default keeps the style stable on later runs even if the number of
                // devices crosses 10.
                saveShowType(mCurrentStyle!!)
            }
        }
        return mCurrentStyle
    }

    override fun sortFamilyDevices(devList: List<HomeItemUIBean>, roomId: Long?) {
        // A null, -1 or -2 room id means the whole-home list. Any other value is treated as a real
        // room id.
        if (roomId == null || roomId == -1L || roomId == -2L) {
            sortDevicesInHome(devList)
        } else {
            sortDevicesInRoom(devList, roomId)
        }
    }

    /**
     * Re-reads the home bean for the homeId fixed at construction and runs the same refresh path
     * as getLocalDeviceList.
     */
    fun updateCacheData() {
        dataDeal(TuyaHomeSdk.getDataInstance().getHomeBean(homeId))
    }
    /**
     * get local device list
     */
    fun getLocalDeviceList() {
        // Returns silently when there is no family service or no current home, and skips the
        // refresh when the SDK has no home bean.
        mAbsFamilyService ?: return
        if (homeId == 0L) return

        val mTuyaHomeSdkInstance: ITuyaHome = TuyaHomeSdk.newHomeInstance(homeId)
        val bean = mTuyaHomeSdkInstance.getHomeBean()

        if (bean != null) {
            dataDeal(bean)
        }
    }

    companion object {
        const val TAG = "DeviceManagementModel"
        private const val SP_HOME_STYLE_TYPE = "home_list_type"

    }

    /**
     * Message codes 1, 2 and 3 tell the receiver which result resultSuccess or resultError is
     * reporting.
     */
    override val WHAT_MSG_DEVICES_SORT_SUCCESS: Int
        get() = 1

    override val WHAT_MSG_DEVICES_SORT_FAIL: Int
        get() = 2

    override val WHAT_MSG_UPDATE_LIST: Int
        get() = 3


    // 存放HomeItemUIBean的sortOrder
    private fun sortDevicesInHome(devList: List<HomeItemUIBean?>?) {
        // The order of devList is the order sent. Group ids are parsed to a number and then turned
        // back into a string, while device ids are used as parsed strings.
        val beanList: MutableList<DeviceAndGroupInHomeBean> = ArrayList()

        for (uiBean in devList!!) {
            val bean: DeviceAndGroupInHomeBean = DeviceAndGroupInHomeBean()
            val bizParentTypeEnum : BizParentTypeEnum
            if (uiBean!!.isGroup) {
                bean.bizId = ConfigUtil.parseGroupIdFromUIBeanId(uiBean.id).toString()
                bizParentTypeEnum = BizParentTypeEnum.GROUP
            } else {
                bean.bizId = ConfigUtil.parseDevIdFromUIBeanId(uiBean.id)
                bizParentTypeEnum = BizParentTypeEnum.DEVICE
            }
            bean.bizType = bizParentTypeEnum.type
            beanList.add(bean)
        }

        // The full ordered list is sent with homeId as a string, and the outcome is reported
        // through sortResultCallback.
        TuyaHomeSdk.newHomeInstance(homeId).sortDevInHome(homeId.toString(), beanList, sortResultCallback)
    }

    // 在房间中存放HomeItemUIBean的sortOrder
    private fun sortDevicesInRoom(devList: List<HomeItemUIBean?>?, roomId: Long) {
        val beanList: MutableList<DeviceAndGroupInRoomBean> = ArrayList()

        for (uiBean in devList!!) {
            val bean: DeviceAndGroupInRoomBean = DeviceAndGroupInRoomBean()
            val bizParentTypeEnum : BizParentTypeEnum
            if (uiBean!!.isGroup) {
                bean.id = ConfigUtil.parseGroupIdFromUIBeanId(uiBean.id).toString()
                bizParentTypeEnum = BizParentTypeEnum.GROUP
            } else {
                bean.id = ConfigUtil.parseDevIdFromUIBeanId(uiBean.id)
                bizParentTypeEnum = BizParentTypeEnum.DEVICE
            }
            bean.type = bizParentTypeEnum.type
            beanList.add(bean)
        }

        // The room path fills id and type instead of bizId and bizType, and sends the list with
        // moveDevGroupListFromRoom for the given room.
        TuyaHomeSdk.newRoomInstance(roomId).moveDevGroupListFromRoom(beanList, sortResultCallback)
    }

    /**
     * Both branches hide the loading indicator before reporting, so it is cleared whether the sort
     * succeeds or fails.
     */
    private val sortResultCallback : IResultCallback = object : IResultCallback{
        override fun onSuccess() {
            ProgressUtil.hideLoading()
            resultSuccess(WHAT_MSG_DEVICES_SORT_SUCCESS, null)
        }

        override fun onError(code: String, error: String) {
            ProgressUtil.hideLoading()
            resultError(WHAT_MSG_DEVICES_SORT_FAIL, code, error)
        }
    }

}
