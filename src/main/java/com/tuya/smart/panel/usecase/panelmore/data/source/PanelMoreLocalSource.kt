/*
 * Builds the panel's "more" menu from device or group data already known locally. getMenuList
 * stores the callback and runs loadLocalConfig. That method picks the group branch when a group is
 * found for mDevId, and the device branch otherwise. Each branch appends items to one list in a
 * fixed order, and the list then goes to handleDataList. Results reach the caller through
 * callbackData, which forwards to the stored callback. Shared devices and groups get a short share
 * menu, and several items are added only when isAdmin is true.
 */
package com.tuya.smart.panel.usecase.panelmore.data.source

import android.content.Context
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.panel.usecase.panelmore.bean.IMenuBean
import com.tuya.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.uispec.list.bean.IUIItemBean

open class PanelMoreLocalSource(ctx: Context) : BasePanelMoreSource(ctx) {
    private var TAG = "PanelMoreLocalSource"
    /**
     * Holds the callback from the most recent getMenuList call, so a second call replaces the
     * first caller. While it is null, callbackData delivers nothing.
     */
    protected var callback: ITuyaResultCallback<List<IUIItemBean>>? = null
    override fun getMenuList(
        callback: ITuyaResultCallback<List<IUIItemBean>>?
    ) {
        // Set before loading starts, so a callbackData call made while the menu is being built
        // already has a target.
        this.callback = callback
        loadLocalConfig()
    }

    override fun callbackData(data: List<IUIItemBean>) {
        callback?.onSuccess(data)
    }

    open fun loadLocalConfig() {
        val menuBeanList = ArrayList<IMenuBean>()
        // The group and the device are both looked up by the same mDevId, and a found group wins
        // over a found device.
        val groupInfo = getGroupInfo(mDevId)
        val deviceInfo = getDeviceInfo(mDevId)
        if (groupInfo == null) {
            // With neither a group nor a device, only an error is logged, and handleDataList still
            // receives an empty list.
            deviceInfo?.let { collectDeviceMenu(menuBeanList, it, mPanelName) }
                ?: L.e(TAG, "devicebean is null")
        } else {
            collectGroupMenu(menuBeanList, groupInfo, mPanelName)
        }
        handleDataList(menuBeanList)
    }

    /**
     * A shared group gets only the share entries, with no device passed in. An owned group gets
     * its icon and name plus the group items. Both cases end with the "other" subtitle, a 40 empty
     * area and the remove item, so remove is always last.
     */
    open fun collectGroupMenu(menuBeanList: ArrayList<IMenuBean>, mGroupBean: GroupBean, panelName: String?) {
        if (mGroupBean.isShare) {
            getShareMenu(menuBeanList, null, panelName)
        } else {
            getBaseInfo(menuBeanList, mGroupBean.iconUrl, mGroupBean.name)
            getGroupItem(menuBeanList, mGroupBean)
        }
        getSectionOther(menuBeanList, PanelMoreConfigTag.TYPE_SUBTITLE_OTHER)
        getEmptyArea(menuBeanList, 40, PanelMoreConfigTag.TYPE_EMPTY)
        getRemoveItem(menuBeanList, mGroupBean, PanelMoreConfigTag.TYPE_REMOVE)
    }

    /**
     * The order of these calls is the order of the menu items. Each helper appends to
     * menuBeanList, so reordering the calls reorders the menu. A shared device skips the
     * owner-only block and still gets the same closing subtitle, spacer and remove item as a
     * group.
     */
    open fun collectDeviceMenu(menuBeanList: ArrayList<IMenuBean>, mDeviceBean: DeviceBean, panelName: String?) {
        if (mDeviceBean.isShare) {
            getShareMenu(menuBeanList, mDeviceBean, panelName)
        } else {
            getBaseInfo(menuBeanList, mDeviceBean.iconUrl, mDeviceBean.name)
            getMultiControlInfo(menuBeanList, mDeviceBean)
            getAdminDeviceInfo(menuBeanList, mDeviceBean)
            getOtherDeviceInfo(menuBeanList, mDeviceBean)
            getSupportThirdControlList(menuBeanList, mDevId, PanelMoreConfigTag.TYPE_DEVICE_THIRD_CONTROL)
            getOfflineSupport(menuBeanList, mDevId, PanelMoreConfigTag.TYPE_DEVICE_OFFLINE_REMIND)
            isSupportMigration(menuBeanList, PanelMoreConfigTag.TYPE_GATEWAY_MIGRATION)
            isSupportDeviceInfo(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_NET_INFO)
            getSupportConnectCloudActivation(menuBeanList, mDeviceBean
                , PanelMoreConfigTag.TYPE_CONNECT_CLOUD_ACTIVATION)
            isShowControl(menuBeanList, mDeviceBean)
        }
        getSectionOther(menuBeanList, PanelMoreConfigTag.TYPE_SUBTITLE_OTHER)
        getEmptyArea(menuBeanList, 40, PanelMoreConfigTag.TYPE_EMPTY)
        getRemoveItem(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_REMOVE)
    }

    /**
     * The show-control item is added only when isSharedDevice does not report the device as
     * shared.
     */
    open fun isShowControl(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean) {
        if (isSharedDevice(mDeviceBean)) return
        getControlShow(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_SHOW_CONTROL)
    }

    open fun getGroupItem(menuBeanList: MutableList<IMenuBean>, groupBean: GroupBean) {
        getGroupDeviceManage(menuBeanList, groupBean, PanelMoreConfigTag.TYPE_GROUP_MANAGE_DEVICE)
        getGroupShare(menuBeanList, groupBean, PanelMoreConfigTag.TYPE_GROUP_SHARE)
        getGroupSceneAuto(menuBeanList, PanelMoreConfigTag.TYPE_GROUP_SCENE_AUTO)
    }

    /**
     * The same list is used for shared devices and shared groups; for groups, mDeviceBean is null.
     * devFrom receives the panel name from both callers.
     */
    open fun getShareMenu(menuBeanList: ArrayList<IMenuBean>, mDeviceBean: DeviceBean?, devFrom: String?) {
        getDevFrom(menuBeanList, devFrom, true, PanelMoreConfigTag.TYPE_SHARE_DEVICE_FROM)
        getDevSync(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_SYNC_CONTROL)
        getSupportThirdControlList(menuBeanList, mDevId, PanelMoreConfigTag.TYPE_DEVICE_THIRD_CONTROL)
        getOfflineSupport(menuBeanList, mDevId, PanelMoreConfigTag.TYPE_DEVICE_OFFLINE_REMIND)
    }

    open fun getOtherDeviceInfo(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean) {
        getDevInfo(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_INFO)
        getSceneSupport(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_SCENE_AUTO)
        getFeedBack(menuBeanList, PanelMoreConfigTag.TYPE_FEEDBACK)
        addToDeskTop(menuBeanList, mDevId, PanelMoreConfigTag.TYPE_ADD_TO_DESKTOP)
        getNetworkCheck(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_NETWORK_CHECK)
    }

    /**
     * The sync-control item is added for every owned device, before the admin check. Multi-control
     * and device link need isAdmin.
     */
    open fun getMultiControlInfo(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean) {
        getDevSync(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_SYNC_CONTROL)
        if (!isAdmin) {
            return
        }
        getMultiControl(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_MULTI_CONTROL)
        getDevLink(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_LINK)
    }

    /**
     * Share, OTA and create-group entries appear only for admins, and always in that order.
     */
    open fun getAdminDeviceInfo(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean) {
        if (!isAdmin) {
            return
        }
        getDevShare(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_SHARE)
        getOTA(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_OTA)
        getCreateGroup(menuBeanList, mDeviceBean, PanelMoreConfigTag.TYPE_DEVICE_CREATE_GROUP)
    }
}
