/*
 * Builds the "more" menu for a device or group panel as a list of IMenuBean entries, each helper
 * adding at most a small fixed number of rows when its device, group, role and config checks pass.
 * Concrete subclasses call the helpers with an order value, then hand the list to handleDataList,
 * which sorts by order, keeps it as mMenuList and pushes the converted items to the abstract
 * callbackData. Admin state comes first from the current home during construction and can then be
 * replaced per device by setBaseData, which also stores the device id and position the helpers
 * read, so it must run before them. The offline-reminder and third-party-control lookups are
 * asynchronous: their callbacks add rows to the list they were given or patch mMenuList, then
 * deliver again.
 */
package com.tuya.smart.panel.usecase.panelmore.data.source

import android.content.Context
import android.text.TextUtils
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.common.utils.TuyaUtil
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.commonbiz.api.AbsDeviceService
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.panel.base.bean.ThirdControlBean
import com.tuya.smart.panel.usecase.R
import com.tuya.smart.panel.usecase.panelmore.bean.IMenuBean
import com.tuya.smart.panel.usecase.panelmore.bean.PanelMoreConfigBean
import com.tuya.smart.panel.usecase.panelmore.bean.RemoveEnum
import com.tuya.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag
import com.tuya.smart.panel.usecase.panelmore.interactor.OffLineInteractor
import com.tuya.smart.panel.usecase.panelmore.model.PanelMoreApiModel
import com.tuya.smart.panel.usecase.panelmore.service.PanelMoreUseCaseService
import com.tuya.smart.panel.usecase.panelmore.utils.DataTransferUtil
import com.tuya.smart.sdk.TuyaSdk
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.tuyapackconfig.PackConfig
import com.tuya.smart.uispec.list.bean.IUIItemBean

/**
 * @Description 数据的具体获取来源
 */
abstract class BasePanelMoreSource(ctx: Context) : IPanelMoreSource {

    /**
     * Log tag, used when a device id cannot be read as a group id.
     */
    private var TAG = BasePanelMoreSource::class.java.simpleName

    /**
     * Set by setBaseData; getControlShow returns early while it is empty, and getOfflineItemStatus
     * queries by it.
     */
    protected var mDevId: String = ""

    /**
     * Set by setBaseData and shown in the header row as devPosition.
     */
    protected var position: String? = ""

    protected var mPanelName: String? = ""

    /**
     * Starts as the current home's admin flag (from getBaseInfo) and may be replaced per device by
     * setBaseData; most builders add nothing when it is false.
     */
    protected var isAdmin: Boolean = false

    protected var isThirdControlSupport: Boolean = true

    /**
     * The same list object last passed to handleDataList, not a copy, so the status and removal
     * helpers below change what was delivered.
     */
    protected var mMenuList = ArrayList<IMenuBean>()

    protected var mContext: Context = ctx

    /**
     * Minimum cadv a Zigbee gateway needs before its sub-devices get the create-group row; read
     * through getVERSION_1_0_2 so subclasses can override it.
     */
    private val VERSION_1_0_2 = "1.0.2"

    /**
     * Runs the offline and third-party-control requests; onDestroy releases it.
     */
    protected var mPanelMoreApiModel: PanelMoreApiModel? = PanelMoreApiModel()

    /**
     * Reads home admin state while the object is being built, so isAdmin is valid even if
     * setBaseData is never called.
     */
    init {
        getBaseInfo()
    }

    /**
     * Subclasses that override this should still call it so the model releases its requests.
     */
    open fun onDestroy() {
        mPanelMoreApiModel?.onDestroy()
    }

    /**
     * Adds a web-page row whose title, order and URL come straight from the config bean, tagged
     * TAG_H5.
     */
    open fun gotoWeb(menuBeanList: MutableList<IMenuBean>, panelMoreConfigBean: PanelMoreConfigBean) {
        menuBeanList.add(
            IMenuBean(
                panelMoreConfigBean.title,
                "1",
                R.id.action_goto_web.toString(),
                panelMoreConfigBean.order,
                PanelMoreConfigTag.TAG_H5, panelMoreConfigBean.url
            )
        )
    }

    /**
     * Adds the device-network row only for admins, when the masked devAttribute bit is set and the
     * "open_device_network" pack config is not false (default true).
     */
    open fun isSupportDeviceInfo(menuBeanList: ArrayList<IMenuBean>, deviceBean: DeviceBean, order: Float) {
        if (!isAdmin) {
            return;
        }
        // With devAttribute 0x1000 the masked result is nonzero and the method continues; with 0
        // it returns before adding anything.
        if ((deviceBean.devAttribute and 0x1000L) == 0L) {
            return;
        }

        if (!PackConfig.getBoolean("open_device_network", true)) return

        menuBeanList.add(
            IMenuBean(
                mContext.getString(
                    R.string.ty_net_pool_set_device_net
                ),
                "1",
                R.id.action_device_net_info.toString(),
                order,
                PanelMoreConfigTag.TAG_DEVICE_NET_INFO
            )
        )
        // Delivers at once, so the caller's list becomes mMenuList and is sorted in place.
        handleDataList(menuBeanList)
    }

    open fun getIsAdmin(): Boolean {
        return isAdmin
    }

    open fun addToDeskTop(menuBeanList: MutableList<IMenuBean>, devId: String, order: Float) {}

    /**
     * Asynchronous: the callback adds rows to the caller's list through updateOfflineItem but does
     * not deliver it itself; delivery happens later through getOfflineItemStatus.
     */
    open fun getOfflineSupport(menuBeanList: MutableList<IMenuBean>, devId: String, order: Float) {
        mPanelMoreApiModel?.getIsSupportOffLine(devId, object : OffLineInteractor.IsSupportOffLineCallback {
            override fun isSupportOffLine(isSupport: Boolean) {
                updateOfflineItem(menuBeanList, isSupport, order)
            }
        })
    }

    /**
     * Sets switchMode to 1 (offline reminder on) or 0 on every TAG_OFFLINE_REMIND bean in
     * mMenuList, which includes the subheading that shares the tag, then delivers mMenuList again.
     */
    open fun getOfflineItemStatus() {
        mPanelMoreApiModel?.getOffLineStatus(mDevId, object : OffLineInteractor.OffLineStatusCallback {
            override fun offLineStatus(offline: Boolean) {

                // Acts on mMenuList, so only rows already delivered by handleDataList are updated.
                for (bean in mMenuList) {
                    if (bean.tag == PanelMoreConfigTag.TAG_OFFLINE_REMIND) {
                        bean.switchMode = if (offline) 1 else 0
                    }
                }
                handleDataList(mMenuList);

            }
        })
    }

    /**
     * Asynchronous third-party-control lookup; the list is touched and delivered only when a
     * non-empty result arrives.
     */
    open fun getSupportThirdControlList(menuBeanList: ArrayList<IMenuBean>, devId: String, order: Float) {
        mPanelMoreApiModel?.updateThirdControl(devId, object : ITuyaResultCallback<List<ThirdControlBean>> {
            override fun onSuccess(result: List<ThirdControlBean>?) {
                // A null or empty result leaves the menu as it is, and errors are ignored, so no
                // control section appears.
                if (result != null && result.isNotEmpty()) {
                    addThirdControlData(menuBeanList, result, order)
                    handleDataList(menuBeanList)
                }
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
            }

        })

    }

    /**
     * Admin, non-shared devices only, and only when wifiEnableState is exactly 1; the row carries
     * a subtitle and a trailing false flag.
     */
    open fun getSupportConnectCloudActivation(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isAdmin) {
            return
        }
        if (isSharedDevice(mDeviceBean)) {
            return
        }
        if (mDeviceBean.wifiEnableState == 1) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.ty_device_connect_cloud_activation),
                    mContext.getString(R.string.ty_device_connect_cloud_activation_tip),
                    "1",
                    R.id.action_connect_cloud_activation.toString(),
                    order,
                    PanelMoreConfigTag.TAG_CONNECT_CLOUD_ACTIVATION,
                    false
                )
            )
        }
    }

    /**
     * Adds a non-clickable spacer row tagged TAG_EMPTY that carries the given value (possibly
     * null) as its data.
     */
    open fun getEmptyArea(menuBeanList: MutableList<IMenuBean>, value: Int?, order: Float) {
        menuBeanList.add(
            IMenuBean("", "0", "", order, PanelMoreConfigTag.TAG_EMPTY, value)
        )
    }

    /**
     * True only when productBean exists and its attribute has the 0x1000 bit set; a missing
     * productBean gives false instead of a null access.
     */
    private fun isLowPowerDevice(data: DeviceBean): Boolean {
        return (data.productBean != null
                && (data.productBean.attribute and 0x1000L) != 0L)
    }

    /**
     * Admin, non-shared devices only; the link row depends on a single attribute bit.
     */
    open fun getDevLink(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isAdmin) {
            return
        }
        if (isSharedDevice(mDeviceBean)) {
            return
        }
        val attribute = mDeviceBean.attribute
        // The mask is 1 shifted left by 29 as an Int and then widened to Long, so the value stays
        // positive before the test.
        if (attribute and (1.shl(29)).toLong() != 0L) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.menu_title_link),
                    "1",
                    R.id.action_link.toString(),
                    order,
                    PanelMoreConfigTag.TAG_DEV_LINK
                )
            )
        }
    }

    open fun isSharedDevice(mDeviceBean: DeviceBean): Boolean {
        return mDeviceBean.isShare
    }

    open fun isSharedDevice(mGroupBean: GroupBean): Boolean {
        return mGroupBean.isShare
    }

    /**
     * Same gating as getDevLink, testing a higher attribute bit.
     */
    open fun getMultiControl(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isAdmin) {
            return
        }
        if (isSharedDevice(mDeviceBean)) {
            return
        }
        val attribute = mDeviceBean.attribute
        // Uses a Long shift because bit 32 does not fit in an Int.
        if (attribute and (1L.shl(32)) != 0L) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.ty_device_bind_multi_control_link),
                    "1",
                    R.id.action_mutil_switch_link.toString(),
                    order,
                    PanelMoreConfigTag.TAG_MULTI_CONTROL
                )
            )
        }
    }

    /**
     * A null device yields no row; otherwise the row depends on a single masked attribute bit,
     * with no admin or share check.
     */
    open fun getDevSync(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean?, order: Float) {
        if (mDeviceBean == null) return
        if (mDeviceBean.attribute and 0x1000000000L != 0L) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.ty_sync_control_item),
                    "1",
                    R.id.action_sync_control.toString(),
                    order,
                    PanelMoreConfigTag.TAG_SYNC_CONTROL
                )
            )
        }
    }

    /**
     * Builds the header row: its data is a map of iconUrl, devName and devPosition (position from
     * setBaseData), its order is TYPE_DEVICE_IMG, and it is clickable only for admins.
     */
    open fun getBaseInfo(menuBeanList: MutableList<IMenuBean>, mIconUrl: String?, mName: String?) {
        // Non-admins get "0", so the header image cannot be opened for editing.
        val click = if (isAdmin) "1" else "0"
        val imgBean = IMenuBean()
        val parmaMap = HashMap<String, String?>()
        parmaMap["iconUrl"] = mIconUrl
        parmaMap["devName"] = mName;
        parmaMap["devPosition"] = position
        imgBean.data = parmaMap
        imgBean.click = click
        imgBean.order = PanelMoreConfigTag.TYPE_DEVICE_IMG
        imgBean.target = R.id.action_show_dev_img.toString()
        imgBean.tag = PanelMoreConfigTag.TAG_HEADER
        menuBeanList.add(imgBean)
    }

    /**
     * Subheadings have no target and use the caller's tag, so tag-based updates and removals also
     * reach the heading.
     */
    protected fun addSubHeadingItem(menuBeanList: MutableList<IMenuBean>, title: String, order: Float, tag: String) {
        val subHeadingBean = IMenuBean(
            title,
            "0",
            "",
            order,
            tag
        )
        // Marks the row as a subheading, which separates it from ordinary rows that share the same
        // tag.
        subHeadingBean.menuTypeEnum = IMenuBean.MenuTypeEnum.SUBHEADING
        menuBeanList.add(subHeadingBean)
    }

    /**
     * Replaces the data of every TAG_THIRD_CONTROL bean in mMenuList, including its subheading,
     * without re-delivering.
     */
    protected fun addThirdControlData(result: List<ThirdControlBean>) {
        for (bean in mMenuList) {
            if (bean.tag == PanelMoreConfigTag.TAG_THIRD_CONTROL) {
                bean.data = result
            }
        }

    }

    /**
     * Adds a subheading and a data row that holds the whole result list, both tagged
     * TAG_THIRD_CONTROL.
     */
    protected fun addThirdControlData(menuBeanList: MutableList<IMenuBean>, result: List<ThirdControlBean>, order: Float) {
        // The heading sits 0.1 below the row's order so that sorting places it first: order 6.0
        // puts the heading at 5.9.
        addSubHeadingItem(menuBeanList, mContext.getString(R.string.ty_device_detail_section_control), order - 0.1f,
            PanelMoreConfigTag.TAG_THIRD_CONTROL)
        menuBeanList.add(
            IMenuBean(
                "",
                "0",
                "",
                order,
                PanelMoreConfigTag.TAG_THIRD_CONTROL,
                result
            )
        )
    }

    /**
     * Removes through the iterator so the list can be changed while it is walked; the caller has
     * to deliver again.
     */
    protected fun removeThirdControlData() {
        val iterator = mMenuList.iterator()
        while (iterator.hasNext()) {
            val iMenuBean = iterator.next()
            // Headings from addThirdControlData carry TAG_THIRD_CONTROL, so this first test
            // already catches them.
            if (iMenuBean.tag == PanelMoreConfigTag.TAG_THIRD_CONTROL
                || iMenuBean.tag == PanelMoreConfigTag.TAG_THIRD_CONTROL_SECTION) {
                iterator.remove()
            }
        }
    }

    /**
     * Needs an admin, a device that supports groups and is not shared; virtual Zigbee, BLE-mesh or
     * beacon devices are skipped.
     */
    protected fun getCreateGroup(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (isAdmin && mDeviceBean.isSupportGroup) {
            if (isSharedDevice(mDeviceBean)) {
                return
            }
            // True for a BLE mesh device whose isBleMeshWifi property is false; the name is kept
            // as written.
            val isBleMeshWifi =
                (mDeviceBean.isBleMesh && !mDeviceBean.isBleMeshWifi)
            val isBeacon = mDeviceBean.isBeacon
            // Only virtual devices are filtered here; a real Zigbee sub-device goes on to the
            // gateway version check.
            if (mDeviceBean.isVirtual && (mDeviceBean.isZigBeeSubDev || isBleMeshWifi || isBeacon)) {
                return
            }
            // Devices that are not Zigbee sub-devices get the row with no further checks.
            if (!mDeviceBean.isZigBeeSubDev) {
                menuBeanList.add(
                    IMenuBean(
                        mContext.getString(R.string.group_create),
                        "1",
                        R.id.action_add_group.toString(),
                        order,
                        PanelMoreConfigTag.TAG_GROUP_CREATE
                    )
                )
            } else {
                // A Zigbee sub-device without a meshId gets no row; the meshId is used as the
                // gateway's device id.
                val zigMeshId = mDeviceBean.meshId ?: return
                val zigMeshDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(zigMeshId)
                // The gateway must exist locally and its cadv must not compare lower than the
                // minimum: "1.0.1" returns here, while "1.0.2" or higher adds the row.
                if (zigMeshDevBean == null || TuyaUtil.compareVersion(zigMeshDevBean.cadv, getVERSION_1_0_2()) < 0) {
                    return
                }
                menuBeanList.add(
                    IMenuBean(
                        mContext.getString(R.string.group_create),
                        "1",
                        R.id.action_add_group.toString(),
                        order,
                        PanelMoreConfigTag.TAG_GROUP_CREATE
                    )
                )
            }
        }
    }

    /**
     * Overridable so subclasses can set a different minimum gateway version.
     */
    open fun getVERSION_1_0_2(): String {
        return VERSION_1_0_2
    }

    /**
     * Requires the is_scene_support resource flag and excludes BLE-mesh, 433, Zigbee and infrared
     * Wi-Fi devices; there is no admin or share check.
     */
    open fun getSceneSupport(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (mContext.resources.getBoolean(R.bool.is_scene_support) &&
                !mDeviceBean.isBleMeshWifi && !mDeviceBean.is433Wifi && !mDeviceBean.isZigBeeWifi && !mDeviceBean.isInfraredWifi
        ) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.ty_scene_and_automation),
                    "1",
                    R.id.action_smart_and_auto.toString(),
                    order,
                    PanelMoreConfigTag.TAG_SCENE_AUTO
                )
            )
        }
    }

    open fun getSectionOther(menuBeanList: MutableList<IMenuBean>, order: Float) {
        addSubHeadingItem(menuBeanList, mContext.getString(R.string.ty_device_detail_section_other), order,
            PanelMoreConfigTag.TAG_OTHER_SECTION)
    }

    /**
     * Skips shared devices; the network-check row is added when the 0x400 bit of baseAttribute is
     * set.
     */
    open fun getNetworkCheck(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (isSharedDevice(mDeviceBean)) {
            return
        }
        // For example, baseAttribute 0x400 gives a nonzero mask and adds the row; 0x200 does not.
        if (mDeviceBean.baseAttribute and 0x400L != 0L) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.ty_device_network_status_init),
                    mContext.getString(R.string.ty_device_network_check_immediately),
                    "1",
                    R.id.action_dev_network_check.toString(),
                    order,
                    PanelMoreConfigTag.TAG_NETWORK_CHECK
                )
            )
        }
    }

    /**
     * Only for non-shared infrared Wi-Fi devices; the subtitle shows whether their sub-device
     * controls are currently displayed.
     */
    open fun getControlShow(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (isSharedDevice(mDeviceBean)) {
            return
        }
        if (!mDeviceBean.isInfraredWifi) {
            return
        }
        // A missing family service makes the home id 0, which is treated the same as having no
        // current home.
        val homeId = (MicroServiceManager.getInstance().findServiceByInterface(
            AbsFamilyService::class.java.name
        ) as AbsFamilyService?)?.currentHomeId ?: 0L
        if (homeId == 0L || TextUtils.isEmpty(mDevId)) {
            return
        }
        // Returns without a row when no device service is registered.
        val deviceService = MicroContext.findServiceByInterface(
            AbsDeviceService::class.java.name
        ) as AbsDeviceService?
                ?: return
        // The stored setting for this home and device selects the open or close label used as the
        // subtitle.
        val open = deviceService.infraredSubDevShownManager.getInfraredSubDevDisplaySettings(homeId, mDevId)
        val controlState = if (open) mContext.getString(R.string.ty_device_detail_open) else mContext.getString(R.string.ty_device_detail_close)
        menuBeanList.add(
            IMenuBean(
                mContext.getString(R.string.ty_device_detail_display_remote_control),
                controlState,
                "1",
                R.id.action_show_control.toString(),
                order,
                PanelMoreConfigTag.TAG_SHOW_CONTROL,
                false
            )
        )
    }

    /**
     * Admin, non-shared devices with at least one OTA upgrade mode; a null or empty mode list adds
     * nothing.
     */
    open fun getOTA(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isAdmin) {
            return
        }
        if (isSharedDevice(mDeviceBean)) {
            return
        }
        // Checked before size is read, so a null mode list never causes an access on null.
        if (mDeviceBean.otaUpgradeModes == null) {
            return
        }
        val upgrade = mDeviceBean.otaUpgradeModes.size > 0
        if (upgrade) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.check_firmware_update),
                    mContext.getString(R.string.firmware_no_update_title),
                    "1",
                    R.id.action_check_update.toString(),
                    order,
                    PanelMoreConfigTag.TAG_OTA,
                    false
                )
            )
        }
    }

    /**
     * Adds the share row for admins, on devices that are not themselves shared.
     */
    open fun getDevShare(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (!isAdmin) {
            return
        }
        if (isSharedDevice(mDeviceBean)) {
            return
        }
        menuBeanList.add(
            IMenuBean(
                mContext.getString(R.string.menu_title_share),
                "1",
                R.id.action_share.toString(),
                order,
                PanelMoreConfigTag.TAG_SHARE
            )
        )
    }

    /**
     * Adds the edit-members row for admins on non-shared groups, with the member count as
     * subtitle.
     */
    open fun getGroupDeviceManage(menuBeanList: MutableList<IMenuBean>, groupBean: GroupBean, order: Float) {
        if (!isAdmin) {
            return
        }
        if (isSharedDevice(groupBean)) {
            return
        }
        // A null member list counts as 0, so the subtitle reads "0" instead of failing.
        var size = 0
        val deviceBeanList = groupBean.deviceBeans
        if (deviceBeanList != null) {
            size = deviceBeanList.size
        }
        menuBeanList.add(
            IMenuBean(
                mContext.getString(R.string.group_edit_devices),
                "" + size.toString(),
                "1",
                R.id.action_edit_group.toString(),
                order,
                PanelMoreConfigTag.TAG_MODIFY_GROUP_DEV
            )
        )
    }

    /**
     * Only groups whose type is 0 can be shared; the title string comes from the application
     * context, not mContext.
     */
    open fun getGroupShare(menuBeanList: MutableList<IMenuBean>, groupBean: GroupBean, order: Float) {
        if (!isAdmin) {
            return
        }
        if (isSharedDevice(groupBean)) {
            return
        }
        if (groupBean.type == 0) {
            val title = TuyaSdk.getApplication().getString(R.string.ty_panel_share_group)
            menuBeanList.add(
                IMenuBean(
                    title,
                    "1",
                    R.id.action_share.toString(),
                    order,
                    PanelMoreConfigTag.TAG_SHARE
                )
            )
        }
    }

    /**
     * Like getSceneSupport, but for groups it only checks the is_scene_support flag.
     */
    open fun getGroupSceneAuto(menuBeanList: MutableList<IMenuBean>, order: Float) {

        if (mContext.resources.getBoolean(R.bool.is_scene_support)) {
            menuBeanList.add(
                IMenuBean(
                    mContext.getString(R.string.ty_scene_and_automation),
                    "1",
                    R.id.action_smart_and_auto.toString(),
                    order,
                    PanelMoreConfigTag.TAG_SCENE_AUTO
                )
            )
        }
    }

    /**
     * Adds the help-and-feedback row for every caller, with no conditions.
     */
    open fun getFeedBack(menuBeanList: MutableList<IMenuBean>, order: Float) {
        menuBeanList.add(
            IMenuBean(
                mContext.getString(R.string.help_and_feedback),
                "1",
                R.id.action_feedback.toString(),
                order,
                PanelMoreConfigTag.TAG_FEEDBACK
            )
        )
    }

    /**
     * Every non-shared device gets the device-information row, whatever its admin state.
     */
    open fun getDevInfo(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        if (isSharedDevice(mDeviceBean)) {
            return
        }
        menuBeanList.add(
            IMenuBean(
                mContext.getString(R.string.ty_equipment_information),
                "1",
                R.id.action_dev_info.toString(),
                order,
                PanelMoreConfigTag.TAG_DEV_INFO
            )
        )
    }

    /**
     * Shows who shared the device; callers pass isShare, and for an owned device nothing is added.
     */
    open fun getDevFrom(menuBeanList: MutableList<IMenuBean>, devFrom: String?, isShare: Boolean, order: Float) {
        if (!isShare) {
            return
        }
        menuBeanList.add(
            IMenuBean(
                mContext.getString(R.string.ty_share_beshared),
                devFrom,
                "0",
                R.id.action_dev_from.toString(),
                order,
                PanelMoreConfigTag.TAG_DEV_FROM
            )
        )
    }

    /**
     * Shared devices get a remove-share row even for non-admins; owned devices get an unbind row
     * only for admins.
     */
    open fun getRemoveItem(menuBeanList: MutableList<IMenuBean>, mDeviceBean: DeviceBean, order: Float) {
        val menuBean: IMenuBean
        menuBean = if (isSharedDevice(mDeviceBean)) {
            IMenuBean(
                mContext.getString(R.string.ty_share_delete),
                "1",
                R.id.action_unconnect.toString(),
                order,
                PanelMoreConfigTag.TAG_REMOVE,
                RemoveEnum.REMOVE_SHARE
            )
        } else {
            // Returning here skips the add below, so a non-admin owner gets no remove row.
            if (!isAdmin) {
                return
            }
            IMenuBean(
                mContext.getString(R.string.cancel_connect),
                "1",
                R.id.action_unconnect.toString(),
                order,
                PanelMoreConfigTag.TAG_REMOVE,
                RemoveEnum.REMOVE_DEVICE
            )
        }
        menuBeanList.add(menuBean)
    }

    /**
     * Group version: shared groups get remove-share, and admins of owned groups get a
     * dismiss-group row.
     */
    open fun getRemoveItem(menuBeanList: ArrayList<IMenuBean>, mGroupBean: GroupBean, order: Float) {
        val menuBean: IMenuBean
        menuBean = if (isSharedDevice(mGroupBean)) {
            IMenuBean(
                mContext.getString(R.string.ty_share_delete),
                "1",
                R.id.action_unconnect.toString(),
                order,
                PanelMoreConfigTag.TAG_REMOVE,
                RemoveEnum.REMOVE_SHARE
            )
        } else {
            if (!isAdmin) {
                return
            }
            IMenuBean(
                mContext.getString(R.string.group_dismiss),
                "1",
                R.id.action_unconnect.toString(),
                order,
                PanelMoreConfigTag.TAG_REMOVE,
                RemoveEnum.REMOVE_GROUP
            )
        }
        menuBeanList.add(menuBean)
    }

    /**
     * Looks up the current home (id 0 when no family service is registered); isAdmin changes only
     * when the home bean exists, so otherwise it keeps its false default.
     */
    open fun getBaseInfo() {
        val mGroupBean: HomeBean?

        val groupId =
            (MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService::class.java.name) as AbsFamilyService?)?.currentHomeId ?: 0L
        mGroupBean = TuyaHomeSdk.getDataInstance().getHomeBean(groupId)
        mGroupBean?.let {
            isAdmin = mGroupBean.isAdmin
        }
    }

    /**
     * Call before building rows: stores id, name and position, then replaces the home-level
     * isAdmin with the per-device answer when the panel service is registered.
     */
    override fun setBaseData(devId: String, panelName: String?, panelPosition: String?) {
        position = panelPosition
        mPanelName = panelName
        mDevId = devId
        // Without this service the home-level value from getBaseInfo is kept.
        val absPanelMoreService = MicroContext.findServiceByInterface(
            PanelMoreUseCaseService::class.java.name) as PanelMoreUseCaseService?
        absPanelMoreService?.let {
            isAdmin = absPanelMoreService.isAdmin(devId)
        }
    }

    /**
     * Receives every delivery; subclasses forward it to their UI.
     */
    protected abstract fun callbackData(data: List<IUIItemBean>)

    /**
     * Sorts in place, adopts the list as mMenuList and delivers the converted items, so later
     * status updates change this same list.
     */
    open fun handleDataList(menuBeanList: ArrayList<IMenuBean>) {
        sortMenu(menuBeanList)
        mMenuList = menuBeanList
        callbackData(DataTransferUtil.menu2IUIItemBean(menuBeanList))
    }

    /**
     * Lists of zero or one item are left as they are; larger lists are ordered by ascending order.
     */
    open fun sortMenu(mMenuBeanList: ArrayList<IMenuBean>) {
        if (mMenuBeanList.size > 1) {
            // sortBy is stable, so rows with equal order keep the order in which they were added.
            mMenuBeanList.sortBy { iMenuBean: IMenuBean -> iMenuBean.order }
        }
    }

    /**
     * Reads from the SDK's local data cache; returns null for unknown ids.
     */
    open fun getDeviceInfo(devId: String): DeviceBean? {
        return TuyaHomeSdk.getDataInstance().getDeviceBean(devId)
    }

    /**
     * Device ids that are not numbers make toLong throw; the exception is caught and the method
     * returns null.
     */
    open fun getGroupInfo(devId: String): GroupBean? {
        var mGroupBean: GroupBean? = null
        try {
            mGroupBean = TuyaHomeSdk.getDataInstance().getGroupBean(devId.toLong())
        } catch (ex: Exception) {
            // A non-numeric id only logs at debug level; other throwables are swallowed and also
            // give null.
            L.d(TAG, "not a group")
        } catch (e: Throwable) {
        }
        return mGroupBean
    }

    /**
     * Adds the offline-reminder heading and row when supported, then requests the current status
     * to set the row's switch state.
     */
    protected fun updateOfflineItem(menuBeanList: MutableList<IMenuBean>, isSupport: Boolean, order: Float) {

        if (!isSupport) {
            return
        }
        // As with third-party control, the heading sits 0.1 before the row so it sorts just above
        // it.
        addSubHeadingItem(menuBeanList, mContext.getString(R.string.ty_activator_dev_off_line_warn), order - 0.1f,
            PanelMoreConfigTag.TAG_OFFLINE_REMIND)
        menuBeanList.add(
            IMenuBean(
                mContext.getString(R.string.ty_activator_off_line_warn),
                "1",
                "",
                order,
                PanelMoreConfigTag.TAG_OFFLINE_REMIND,
                true
            )
        )
        // The status callback updates mMenuList, not menuBeanList, so the new rows are patched
        // only once this list has been delivered.
        getOfflineItemStatus()
    }

    /**
     * Updates already-delivered offline rows: when supported it sets their data to true and
     * refreshes status, otherwise it removes them.
     */
    protected fun updateOfflineItem(isSupport: Boolean) {

        val iterator = mMenuList.iterator()
        while (iterator.hasNext()) {
            val iMenuBean = iterator.next()
            val tag = iMenuBean.tag
            if (tag == PanelMoreConfigTag.TAG_OFFLINE_REMIND) {
                // Status is requested once for each matching row whose order is not the section
                // order, so the section heading does not trigger it.
                if (isSupport) {
                    iMenuBean.data = true
                    // Compares against TYPE_DEVICE_OFFLINE_REMIND_SECTION; rows with any other
                    // order trigger a status request.
                    if (iMenuBean.order != PanelMoreConfigTag.TYPE_DEVICE_OFFLINE_REMIND_SECTION) {
                        getOfflineItemStatus()
                    }
                } else {
                    // Removal goes through the iterator, and the shortened mMenuList is delivered
                    // again after each removed row.
                    iterator.remove()
                    callbackData(DataTransferUtil.menu2IUIItemBean(mMenuList))
                }
            }
        }
    }


}
