/*
 * Runs a device management screen. It keeps an ordered list of checked device and group items, and
 * from it updates the fragment's title and remove button. Reorder and load requests go to
 * DeviceManagementModel, which gets the presenter's mHandler, so its result messages come back
 * through handleMessage and are drawn on the fragment. The shown list passes through the room
 * filter when a roomId is given. Removal asks for confirmation, then hands the checked items to
 * MultiDeviceAndGroupRemoveManager, whose callbacks hide the loading view and list the titles of
 * items that failed.
 */
package com.tuya.smart.homepage.device.management.presenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Message
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.device.ui.R
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homepage.device.management.manager.MultiDeviceAndGroupRemoveManager
import com.tuya.smart.homepage.device.management.model.DeviceManagementModel
import com.tuya.smart.homepage.device.management.view.IDeviceManagementFragment
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager
import com.tuya.smart.homepage.utils.ConfigUtil
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.homepage.view.bean.Style
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.uispecs.component.ProgressUtils
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils
import com.tuya.smart.utils.ToastUtil
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.LinkedList

class DeviceManagementPresenter(
    private val context: Context,
    private val deviceManagementFragment: IDeviceManagementFragment,
    private val roomId: Long?
) : BasePresenter(), IRoomDeviceFilter {
    /**
     * Passing mHandler here is what routes the model's sort and list-update messages into
     * handleMessage below.
     */
    private val model: DeviceManagementModel = DeviceManagementModel(context, mHandler)
    /**
     * ZigBee, 433 and infrared sub-devices are put at the front and everything else at the back.
     * The list is handed to multiRemove as it stands. onItemClicked caps its size at 9.
     */
    private val checkedItems: LinkedList<HomeItemUIBean> = LinkedList()
    private val multiRemoveManager = MultiDeviceAndGroupRemoveManager()

    private val roomDeviceUiFilter: IRoomDeviceFilter?
        private get() {
            if (roomId == null) {
                L.d(TAG, "roomId is null and IRoomDeviceFilter will null.")
            }
            // A new filter is built on every read. When roomId is null this is null, and
            // filterByRoomId then returns its input unchanged.
            return if (roomId != null) InnerRoomDeviceFilterAndSorter(roomId) else null
        }

    /**
     * Removing an item that isn't checked changes nothing, but the title is still refreshed.
     */
    private fun removeCheckedItem(delItem: HomeItemUIBean) {
        if (checkedItems.contains(delItem)) {
            checkedItems.remove(delItem)
        }
        setPageTitle()
    }

    private fun setPageTitle() {
        // With, say, 3 checked items the title is the formatted count text, and with 0 it is the
        // plain screen title.
        val title: String = if (checkedItems.size > 0) {
            context.resources.getString(
                R.string.homepage_device_selected_text,
                checkedItems.size
            )
        } else {
            context.resources.getString(R.string.homepage_device_management_title)
        }
        deviceManagementFragment.setTitleText(title)
    }

    fun addCheckedItem(item: HomeItemUIBean) {
        var devBean: DeviceBean? = null
        if (!item.isGroup) {
            devBean = TuyaHomeSdk.getDataInstance().getDeviceBean(
                ConfigUtil.parseDevIdFromUIBeanId(
                    item.id
                ))
            // A device the SDK doesn't know is never added, and neither the title nor the remove
            // button is updated. onItemClicked relies on this to reset the item's tag.
            if (null == devBean) {
                return
            }
            if (devBean.isZigBeeSubDev || devBean.is433SubDev || devBean.isInfraredSubDev) {
                checkedItems.addFirst(item)
            } else {
                checkedItems.add(item)
            }
        } else {
            checkedItems.add(item)
        }
        deviceManagementFragment.setRemoveDevicesEnable(checkedItems.size > 0)
        setPageTitle()
    }

    override fun filterByRoomId(deviceUiList: List<HomeItemUIBean>?): List<HomeItemUIBean>? {
        // Without a room filter the list is passed through unchanged
        return roomDeviceUiFilter?.filterByRoomId(deviceUiList) ?: deviceUiList
    }

    fun getCurrentStyle(): Style {
        // Throws if the model has no current style yet.
        return model.currentStyle!!
    }

    override fun handleMessage(msg: Message): Boolean {
        var result: Result
        // The message code is compared with the model's constants, and super.handleMessage always
        // runs afterwards whatever the code was.
        val msgWhat = msg.what
        if (msgWhat == model.getWHAT_MSG_DEVICES_SORT_FAIL()) {
            result = msg.obj as Result
            deviceManagementFragment.updateFamilyDevicesListFail(
                result.errorCode,
                result.error
            )
        } else if (msgWhat == model.getWHAT_MSG_DEVICES_SORT_SUCCESS()) {
            deviceManagementFragment.updateFamilyDevicesListSuccess()
        } else if (msgWhat == model.getWHAT_MSG_UPDATE_LIST()) {
            // The new list is read from FamilyHomeDataManager, not from msg.obj, and is then
            // room-filtered before display.
            val devUIBeanList = FamilyHomeDataManager.getInstance().uiBeanList
            deviceManagementFragment.updateData(filterByRoomId(devUIBeanList))
        }
        return super.handleMessage(msg)
    }

    fun onCompleteClicked(deviceList: ArrayList<HomeItemUIBean>) {
        // An empty list is reported as a success straight away, without calling the model.
        if (deviceList.size <= 0) {
            deviceManagementFragment.updateFamilyDevicesListSuccess()
            return
        }
        model.sortFamilyDevices(deviceList, roomId)
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onDestroy()
    }

    fun onItemClicked(clickedItem: HomeItemUIBean): Boolean {
        val count = checkedItems.size
        // With 9 items checked, clicking a tenth unchecked item shows the limit toast and returns
        // false. Clicking one of the 9 checked items still toggles it off.
        if (count >= 9 && !checkedItems.contains(clickedItem)) {
            ToastUtil.showToast(
                context,
                context.getString(R.string.ty_device_sort_delete_max)
            )
            return false
        }
        // A null tag counts as unchecked, so the first click sets it to true.
        clickedItem.tag =
            if (clickedItem.tag == null) true else !(clickedItem.tag as Boolean)
        if (clickedItem.tag as Boolean) {
            addCheckedItem(clickedItem)
            // If addCheckedItem refused the item, the tag goes back to false so the view doesn't
            // show it as checked.
            clickedItem.tag = checkedItems.contains(clickedItem)
        } else {
            removeCheckedItem(clickedItem)
        }
        deviceManagementFragment.setRemoveDevicesEnable(checkedItems.size > 0)
        return true
    }

    fun onRemoveDevicesClick() {
        FamilyDialogUtils.showConfirmAndCancelDialog(
            context,
            context.getString(R.string.device_group_confirm_remove),
            context.getString(R.string.device_group_confirm_removeDetail),
            context.getString(R.string.ty_confirm),
            context.getString(R.string.ty_cancel),
            true,
            object : BooleanConfirmAndCancelListener {
                override fun onCancel(o: Any?): Boolean {
                    return true
                }

                // Only the confirm button starts the removal. Both callbacks return true.
                override fun onConfirm(o: Any?): Boolean {
                    removeDevices()
                    return true
                }
            })
    }

    fun removeDevices() {
        // Does nothing when no item is checked. Otherwise the full-page loading view stays up
        // until one of the callbacks hides it.
        if (checkedItems.size <= 0) {
            return
        }
        ProgressUtils.showLoadingViewFullPage(context)
        multiRemoveManager.multiRemove(checkedItems,
            object : MultiDeviceAndGroupRemoveManager.DeviceRemoveResult {
                override fun onFailResult(failItems: ArrayList<HomeItemUIBean>) {
                    try {
                        // If the activity is finishing, the callback returns before touching any
                        // UI.
                        if ((context as Activity).isFinishing) {
                            return
                        }
                        ProgressUtils.hideLoadingViewFullPage()
                        L.i(TAG, "removeDevices--onFail:$failItems")
                        setPageTitle()
                        deviceManagementFragment.clearChecked()
                        deviceManagementFragment.notifyItemChanged()
                        // The enable state comes from checkedItems, which this callback doesn't
                        // change.
                        deviceManagementFragment.setRemoveDevicesEnable(checkedItems.size > 0)
                        if (failItems.size <= 0) {
                            return
                        }
                        // Builds the titles joined by a full-width comma and skips null titles.
                        // For titles "A" and "B" the loop gives "A，B，" and the suffix removal
                        // leaves "A，B".
                        val builder = StringBuilder()
                        for (bean in failItems) {
                            if (bean.title == null) {
                                continue
                            }
                            builder.append(bean.title).append("，")
                        }
                        var deviceNames: String = builder.toString()
                        // Drop the trailing separator
                        deviceNames = deviceNames.removeSuffix("，")
                        // The dialog only shows the names, and both buttons do nothing further.
                        FamilyDialogUtils.showConfirmAndCancelDialog(
                            context,
                            context.getString(R.string.device_blew_remove_fail),
                            deviceNames,
                            object : FamilyDialogUtils.ConfirmAndCancelListener {
                                override fun onConfirmClick() {
                                }

                                override fun onCancelClick() {
                                }
                            }
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // On completion the loading view is hidden and the title is refreshed. The counts
                // are not used.
                override fun removeCompleted(successCount: Int, failCount: Int) {
                    try {
                        if ((context as Activity).isFinishing) {
                            return
                        }
                        ProgressUtils.hideLoadingViewFullPage()
                        setPageTitle()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    fun requestListData() {
        model.getLocalDeviceList()
    }

    /**
     * Filters and sorts for one room. Items are returned only when the current family role is
     * above 0. Room -1 returns every item sorted by clientSortId, room -2 returns an empty list,
     * and any other id keeps items whose roomBelongList contains it, sorted by roomSortId.
     */
    inner class InnerRoomDeviceFilterAndSorter(roomId: Long) : IRoomDeviceFilter {
        private var mAbsFamilyService: AbsFamilyService?
        val roomId: Long
        /**
         * Sorts in descending order: it returns 1 when rhs is larger, so clientSortIds 2 and 5
         * come out as 5 then 2.
         */
        private val mAllClientSortComparator =
            Comparator<HomeItemUIBean> { lhs, rhs ->
                if (rhs.clientSortId > lhs.clientSortId) {
                    return@Comparator 1
                }
                if (rhs.clientSortId == lhs.clientSortId) {
                    return@Comparator 0
                }
                -1
            }
        /**
         * Sorts in ascending order: it returns -1 when rhs is larger, so roomSortIds 5 and 2 come
         * out as 2 then 5.
         */
        private val mRoomSortComparator =
            Comparator<HomeItemUIBean> { lhs, rhs ->
                if (rhs.roomSortId > lhs.roomSortId) {
                    return@Comparator -1
                }
                if (rhs.roomSortId == lhs.roomSortId) {
                    return@Comparator 0
                }
                1
            }

        /**
         * The result is -999 when there is no family service, the home id is 0, or the SDK has no
         * bean for the home. Each of these makes filterByRoomId return an empty list.
         */
        private val currentFamilyRole: Int
            private get() {
                val currentHomeId =
                    if (mAbsFamilyService == null) 0L else mAbsFamilyService!!.currentHomeId
                if (currentHomeId == 0L) {
                    return -999
                }
                val homeBean =
                    TuyaHomeSdk.getDataInstance().getHomeBean(currentHomeId)
                return homeBean?.role ?: -999
            }

        @SuppressLint("JavaChineseString")
        override fun filterByRoomId(deviceUiList: List<HomeItemUIBean>?): MutableList<HomeItemUIBean> {
            val uiBeanList: MutableList<HomeItemUIBean> = ArrayList()
            // A null input gives a new empty list, never null.
            if (deviceUiList == null) {
                return uiBeanList
            }
            if (currentFamilyRole > 0) {
                if (roomId == -1L) {
                    uiBeanList.addAll(deviceUiList)
                    // A list of 0 or 1 items is returned without sorting, both here and in the
                    // room branch below.
                    if (uiBeanList.size <= 1) {
                        return uiBeanList
                    }
                    Collections.sort(uiBeanList, mAllClientSortComparator)
                } else if (roomId == -2L) {
                    L.d(
                        TAG,
                        "roomid is ID_ALL_DEVICE_IN_ROOM_MOCK_ROOM, do not show list"
                    )
                } else {
                    // Items with a null roomBelongList are skipped.
                    for (uiBean in deviceUiList) {
                        val roomList = uiBean.roomBelongList
                        if (roomList != null && roomList.contains(
                                roomId
                            )
                        ) {
                            uiBeanList.add(uiBean)
                        }
                    }
                    if (uiBeanList.size <= 1) {
                        return uiBeanList
                    }
                    Collections.sort(uiBeanList, mRoomSortComparator)
                }
            }
            return uiBeanList
        }

        init {
            // The family service is looked up once, when the filter is built. It may be null, and
            // currentFamilyRole handles that case.
            mAbsFamilyService =
                MicroContext.getServiceManager().findServiceByInterface(AbsFamilyService::class.java.name)
            this.roomId = roomId
        }
    }

    companion object {
        const val TAG = "DeviceManagementPresenter"
    }
}
