/*
 * Builds the rows of a device's or group's "more" page from the home data cached in TuyaHomeSdk.
 * getMenuBeanList stores the room label and then uses one of nine TYPE_MENU_* codes to pick a
 * builder. Each builder reads the DeviceBean or GroupBean and adds IMenuBean rows, gated by the
 * admin flag, attribute bit masks and the kind of device. Every builder except getDevBaseInfo puts
 * its rows into sectioned lists and hands them to l.a; getDevBaseInfo fills the shared menuBeen
 * list and hands it to l.b. The admin flag and the room label are static, so all instances share
 * them: the constructor loads the admin flag, and each getMenuBeanList call overwrites the label
 * before any builder reads it.
 */
package com.tuya.smart.panel.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.panel.R;
import com.tuya.smart.panel.base.bean.ThirdControlBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuyasmart.stencil.h.l;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both the menu builders and IThirdControlPanelMore's getThirdControlList, which filters a
 * caller-supplied list against the device's attribute bits.
 */
public class PanelMoreModel extends BaseModel implements IThirdControlPanelMore {
    /**
     * The codes 1 to 9 are the only values getMenuBeanList routes to a builder; any other type
     * gives an empty list.
     */
    public final static int TYPE_MENU_DEV_UNSUPPORT_GROUP = 1;
    public final static int TYPE_MENU_DEV_SUPPORT_GROUP = 2;
    public final static int TYPE_MENU_GROUP = 3;
    public final static int TYPE_MENU_SHARE = 4;
    public final static int TYPE_MENU_GROUP_SHARE = 5;
    public final static int TYPE_MENU_MESH_SUPPORT_GROUP = 6;
    public final static int TYPE_MENU_MESH_GROUP = 7;
    public final static int TYPE_MENU_MESH_UNSUPPORT_GROUP = 8;
    public final static int TYPE_MENU_SMART_GATEWAY = 9;
    private final static String TAG = "PanelMoreModel";
    /**
     * The minimum cadv a mesh gateway must report before one of its ZigBee sub-devices is offered
     * group creation.
     */
    public static final String VERSION_1_0_2 = "1.0.2";
    /**
     * Static, so every instance shares it. It starts false and is written only by getHomeBaseInfo.
     * If no home bean is found it keeps whatever value an earlier instance left.
     */
    private static boolean isAdmin;
    /**
     * Room label shown in every position row. It is written only by updatePosition, which never
     * stores null.
     */
    private static String position = "";
    /**
     * Reused by getDevBaseInfo on each call. It is an instance field, so rows from one call are
     * still held here until the next call clears them.
     */
    private ArrayList<IMenuBean> menuBeen = new ArrayList<>();

    /**
     * The admin flag is loaded here, once per construction. Builders and getIsAdmin can then read
     * it without a further call, but a change in the home's admin state is not seen until a new
     * instance is built.
     */
    public PanelMoreModel(Context context) {
        super(context);
        getHomeBaseInfo();
    }

    /**
     * Does nothing: the model registers no listeners and holds nothing that needs releasing.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * 获取设备图标，名称，房间
     * @param devId
     * @return
     */
    public ArrayList<MenuBean> getDevBaseInfo(String devId){
        // Gives up to three rows. The image and name rows appear only when those values are
        // non-empty. A position row is added when there is no room, or when the room has a
        // non-empty name. For example, a device with an icon and a name but no room gives image,
        // name and a position row with an empty value. A missing device gives only the position
        // row.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        RoomBean roomBean = TuyaHomeSdk.getDataInstance().getDeviceRoomBean(devId);
        String isAdminStr = "1";
        // Without this clear, repeated calls would keep appending to the same field list, and rows
        // would pile up.
        menuBeen.clear();
        if (deviceBean != null) {
            if (!TextUtils.isEmpty(deviceBean.getIconUrl())) {
                isAdminStr = isAdmin ? "1" : "0";
                menuBeen.add(new IMenuBean(TuyaSdk
                        .getApplication()
                        .getString(R.string.ty_activator_dev_img), deviceBean.getIconUrl(),
                        isAdminStr, String.valueOf(R.id.action_show_dev_img)));
            }

            if (!TextUtils.isEmpty(deviceBean.getName())) {
                isAdminStr = isAdmin ? "1" : "0";
                menuBeen.add(new IMenuBean(TuyaSdk
                        .getApplication()
                        .getString(R.string.ty_activator_dev_name), deviceBean.getName(),
                        isAdminStr, String.valueOf(R.id.action_rename)));
            }
        }
        // Set again here because the image and name branches above are skipped when the device is
        // missing, yet the position row still needs the current admin flag.
        isAdminStr = isAdmin ? "1" : "0";
        // A room whose name is empty adds no position row at all. A missing room, by contrast,
        // adds one with an empty value.
        if (roomBean != null) {
            if (!TextUtils.isEmpty(roomBean.getName())) {
                menuBeen.add(new IMenuBean(TuyaSdk
                        .getApplication()
                        .getString(R.string.ty_activator_dev_position), roomBean.getName(),
                        isAdminStr, String.valueOf(R.id.action_dev_position)));
            }
        } else {
            menuBeen.add(new IMenuBean(TuyaSdk
                    .getApplication()
                    .getString(R.string.ty_activator_dev_position), "",
                    isAdminStr, String.valueOf(R.id.action_dev_position)));
        }

        // The field itself is passed on, not a copy of it.
        return l.b(menuBeen);
    }

    /**
     * 获取群组名称，图标，房间
     * @param groupId
     * @return
     */
    public List<MenuBean> getGroupBaseInfo(long groupId) {
        // A group missing from the cache gives an empty list. Otherwise the image, rename and
        // position rows are always present, even when their values are empty.
        GroupBean groupBean=TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
        if (groupBean == null) {
            return new ArrayList<>();
        }
        // The room is looked up with the id held by the bean, not with the argument.
        RoomBean roomBean=TuyaHomeSdk.getDataInstance().getGroupRoomBean(groupBean.getId());
        // Stays empty when the group has no room, so the position row still appears with a blank
        // value.
        String roomName="";
        if ( roomBean !=null){
            roomName=roomBean.getName();
        }
        String icon= groupBean.getIconUrl();
        ArrayList<IMenuBean> baseList=new ArrayList<>();
        String isAdminStr = isAdmin ? "1" : "0";
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img),icon, isAdminStr, String.valueOf(R.id.action_show_group_img)));
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_rename), groupBean.getName(),  isAdminStr,String.valueOf(R.id.action_group_rename)));
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_position), roomName ,isAdminStr ,String.valueOf(R.id.action_group_position)));
        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        return l.a(menuBeenLists);
    }

    /**
     * 设备支持群组，底部所有操作
     * @param devId
     * @param context
     * @return
     */
    private static List<MenuBean> getDeviceMenuWithSupportGroup(String devId, Context context) {
        // Without a cached device there are no rows at all, not even help rows.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean == null) {
            return new ArrayList<>();
        }
        String name = deviceBean.getName();
        String iconUrl = deviceBean.getIconUrl();

        // The first three rows are the same for admins and others; only the flag differs, "1" for
        // admins and "0" otherwise. The position value comes from the static label set in
        // getMenuBeanList.
        ArrayList<IMenuBean> baseList = new ArrayList<>();
        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "1", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "1", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "1", String.valueOf(R.id.action_dev_position)));
        } else {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "0", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "0", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "0", String.valueOf(R.id.action_dev_position)));
        }
        // The sync-control row does not depend on the admin flag; only this mask matters. An
        // attribute of 0x1000000000 adds it; an attribute of 0x20000000 alone does not.
        if ((deviceBean.getAttribute() & 0x1000000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_sync_control_item), "1", String.valueOf(R.id.action_sync_control)));
        }

        // The multi-control row needs both the admin flag and the 0x100000000 bit.
        if (isAdmin && (deviceBean.getAttribute() & 0x100000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_device_bind_multi_control_link), "1", String.valueOf(R.id.action_mutil_switch_link)));
        }

        // Admins always get share. Devices that are not ZigBee sub-devices always get group
        // creation. A ZigBee sub-device gets it only when it has a mesh id, the device cached
        // under that id exists, and that device's cadv compares at least equal to 1.0.2. For
        // example, a cadv of 1.0.3 shows the row, while 1.0.1 or a missing bean does not.
        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.menu_title_share), "1", String.valueOf(R.id.action_share)));
            if (!deviceBean.isZigBeeSubDev()) {
                baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_create), "1", String.valueOf(R.id.action_add_group)));
            } else if (!TextUtils.isEmpty(deviceBean.getMeshId())) {
                DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getMeshId());
                if (bean != null && TuyaUtil.compareVersion(bean.getCadv(), VERSION_1_0_2) >= 0) {
                    baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_create), "1", String.valueOf(R.id.action_add_group)));
                }
            }
        }
        // The link row needs both the admin flag and the 0x20000000 bit.
        if (isAdmin && (deviceBean.getAttribute() & 0x20000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.menu_title_link), "1", String.valueOf(R.id.action_link)));
        }
        // Device information is always the last row of the first section.
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_equipment_information), "1", String.valueOf(R.id.action_dev_info)));

        ArrayList<IMenuBean> helpList = new ArrayList<>();
        // True only when all four checks are false. The scene row needs this and the
        // is_scene_support resource to be true.
        boolean isInfraredOrble = !deviceBean.isBleMeshWifi() && !deviceBean.is433Wifi() && !deviceBean.isZigBeeWifi() && !deviceBean.isInfraredWifi();
        if (TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_scene_support) && isInfraredOrble) {
            helpList.add(new IMenuBean(TuyaSdk
                    .getApplication().getString(R.string.ty_scene_and_automation), "1", String.valueOf(R.id.action_smart_and_auto)));
        }
        // Feedback is present in every case, so the second section is never empty.
        helpList.add(new IMenuBean(TuyaSdk
                .getApplication().getString(R.string.help_and_feedback), "1", String.valueOf(R.id.action_feedback)));

        // No network check for ZigBee sub-devices, low-power devices (see isLowPowerDevice) or
        // virtual devices.
        if (!deviceBean.isZigBeeSubDev() && !isLowPowerDevice(deviceBean) && !deviceBean.isVirtual()) {
            helpList.add(new IMenuBean("", TuyaSdk.getApplication().getString(R.string.ty_device_network_check_immediately), "1", String.valueOf(R.id.action_dev_network_check)));
        }

        // Update check is offered to admins, except on 433 sub-devices.
        if (isAdmin && !deviceBean.is433SubDev()) {
            helpList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.check_update), "1", String.valueOf(R.id.action_check_update)));
        }

        // The sections are always two, in this order: base rows first, then help rows.
        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        menuBeenLists.add(helpList);

        return l.a(menuBeenLists);
    }

    /**
     * 设备不支持群组，底部所有操作
     * @param devId
     * @param name
     * @param context
     * @return
     */
    private static List<MenuBean> getDeviceMenuWithoutSupportGroup(String devId, String name, Context context) {
        // Unlike the group-capable version, the name comes from the caller, share is withheld from
        // 433 sub-devices, there is no group-creation row, and the network check does not test
        // isVirtual.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean == null) {
            return new ArrayList<>();
        }

        String iconUrl = deviceBean.getIconUrl();

        ArrayList<IMenuBean> baseList = new ArrayList<>();
        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "1", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "1", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "1", String.valueOf(R.id.action_dev_position)));
        } else {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "0", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "0", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "0", String.valueOf(R.id.action_dev_position)));
        }
        if ((deviceBean.getAttribute() & 0x1000000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_sync_control_item), "1", String.valueOf(R.id.action_sync_control)));
        }

        if (isAdmin && (deviceBean.getAttribute() & 0x100000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_device_bind_multi_control_link), "1", String.valueOf(R.id.action_mutil_switch_link)));
        }
        // Share requires an admin and a device that is not a 433 sub-device.
        if (isAdmin && !deviceBean.is433SubDev()) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.menu_title_share), "1", String.valueOf(R.id.action_share)));
        }
        if (isAdmin && (deviceBean.getAttribute() & 0x20000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.menu_title_link), "1", String.valueOf(R.id.action_link)));
        }
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_equipment_information), "1", String.valueOf(R.id.action_dev_info)));

        ArrayList<IMenuBean> helpList = new ArrayList<>();
        boolean isInfraredOrble = !deviceBean.isBleMeshWifi() && !deviceBean.is433Wifi() && !deviceBean.isZigBeeWifi() && !deviceBean.isInfraredWifi();
        if (TuyaSdk.getApplication().getResources()
                .getBoolean(R.bool.is_scene_support) && isInfraredOrble) {
            helpList.add(new IMenuBean(TuyaSdk
                    .getApplication().getString(R.string.ty_scene_and_automation), "1", String.valueOf(R.id.action_smart_and_auto)));
        }
        helpList.add(new IMenuBean(TuyaSdk
                .getApplication().getString(R.string.help_and_feedback), "1", String.valueOf(R.id.action_feedback)));
        // Here virtual devices can still get the network check, as long as they are neither ZigBee
        // sub-devices nor low-power.
        if (!deviceBean.isZigBeeSubDev() && !isLowPowerDevice(deviceBean)) {
            helpList.add(new IMenuBean("", TuyaSdk.getApplication().getString(R.string.ty_device_network_check_immediately), "1", String.valueOf(R.id.action_dev_network_check)));
        }

        if (isAdmin && !deviceBean.is433SubDev()) {
            helpList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.check_update), "1", String.valueOf(R.id.action_check_update)));
        }

        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        menuBeenLists.add(helpList);

        return l.a(menuBeenLists);
    }

    /**
     * 群组底部所有操作
     * @param groupId
     * @param name
     * @param context
     * @return
     */
    private static List<MenuBean> getGroupMenu(String groupId, String name, Context context) {
        // The id must be a decimal long. Long.parseLong throws NumberFormatException on null or
        // non-numeric text before any lookup happens.
        GroupBean groupBean=TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(groupId));
        if ( groupBean == null) {
            return new ArrayList<>();
        }
        String iconUrl=groupBean.getIconUrl();

        ArrayList<IMenuBean> baseList = new ArrayList<>();
        // Admins get image, rename and position in that order. Non-admins get rename and position
        // only when their values are non-empty, with the image row last.
        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "1", String.valueOf(R.id.action_show_group_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_rename), name, "1", String.valueOf(R.id.action_group_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_position), position, "1", String.valueOf(R.id.action_group_position)));
        } else {
            if (!TextUtils.isEmpty(name)) {
                baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_rename), name, "0", String.valueOf(R.id.action_group_rename)));
            }
            if (!TextUtils.isEmpty(position)) {
                baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_position), position, "0", String.valueOf(R.id.action_group_position)));
            }
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "0", String.valueOf(R.id.action_show_group_img)));
        }
        // A null or empty device list counts as 0. A group of three devices shows "3" on the edit
        // row.
        int devTotalSize = 0;
        List<DeviceBean> deviceBeanList = groupBean.getDeviceBeans();
        if (deviceBeanList != null && deviceBeanList.size() > 0) {
            devTotalSize = deviceBeanList.size();
        }

        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_edit_devices), devTotalSize + "", "1", String.valueOf(R.id.action_edit_group)));
        }

        // Group share needs an admin and a group type other than 2 and 4.
        if (isAdmin && (groupBean.getType() != 2) && (groupBean.getType() != 4)) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_panel_share_group), "1", String.valueOf(R.id.action_share)));
        }
        // The scene row for groups depends only on the resource flag; no device-kind test applies.
        if (TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_scene_support)) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_scene_and_automation), "1", String.valueOf(R.id.action_smart_and_auto)));
        }
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.help_and_feedback), "1", String.valueOf(R.id.action_feedback)));

        // Group menus have a single section, with help rows mixed into the base list.
        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        return l.a(menuBeenLists);
    }


    /**
     * If the family service is not found, home id 0 is passed to getHomeBean. If no bean comes
     * back, isAdmin is left as it was.
     */
    private void getHomeBaseInfo() {
        AbsFamilyService service = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        long homeId = service != null ? service.getCurrentHomeId() : 0;
        HomeBean bean = TuyaHomeSdk.getDataInstance().getHomeBean(homeId);
        if (bean != null) {
            isAdmin = bean.isAdmin();
        }
    }

    /**
     * mesh设备支持群组，底部所有操作
     * @param devId
     * @param name
     * @return
     */
    private List<MenuBean> getMeshDeviceMenu(String devId, String name) {
        // Mesh devices give admins group creation with no version or sub-device check. Admins also
        // get update check unconditionally.
        ArrayList<IMenuBean> baseList = new ArrayList<>();

        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean == null) {
            return new ArrayList<>();
        }

        String iconUrl = deviceBean.getIconUrl();

        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "1", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "1", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "1", String.valueOf(R.id.action_dev_position)));
        } else {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "0", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "0", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "0", String.valueOf(R.id.action_dev_position)));
        }
        if ((deviceBean.getAttribute() & 0x1000000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_sync_control_item), "1", String.valueOf(R.id.action_sync_control)));
        }

        if (isAdmin && (deviceBean.getAttribute() & 0x100000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_device_bind_multi_control_link), "1", String.valueOf(R.id.action_mutil_switch_link)));
        }

        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.menu_title_share), "1", String.valueOf(R.id.action_share)));
        }
        if (isAdmin && (deviceBean.getAttribute() & 0x20000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.menu_title_link), "1", String.valueOf(R.id.action_link)));
        }
        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_create), "1", String.valueOf(R.id.action_add_group)));
        }
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_equipment_information), "1", String.valueOf(R.id.action_dev_info)));
        ArrayList<IMenuBean> helpList = new ArrayList<>();
        boolean isInfraredOrble = !deviceBean.isBleMeshWifi() && !deviceBean.is433Wifi() && !deviceBean.isZigBeeWifi() && !deviceBean.isInfraredWifi();
        if (TuyaSdk.getApplication().getResources()
                .getBoolean(R.bool.is_scene_support) && isInfraredOrble) {
            helpList.add(new IMenuBean(TuyaSdk
                    .getApplication().getString(R.string.ty_scene_and_automation), "1", String.valueOf(R.id.action_smart_and_auto)));
        }
        helpList.add(new IMenuBean(TuyaSdk
                .getApplication().getString(R.string.help_and_feedback), "1", String.valueOf(R.id.action_feedback)));
        // The network check appears only when the device is both SIG mesh and BLE-mesh-Wi-Fi;
        // every other mesh device lacks it.
        if (deviceBean.isSigMesh() && deviceBean.isBleMeshWifi()) {
            helpList.add(new IMenuBean("", TuyaSdk.getApplication().getString(R.string.ty_device_network_check_immediately), "1", String.valueOf(R.id.action_dev_network_check)));
        }
        if (isAdmin) {
            helpList.add(new IMenuBean(TuyaSdk
                    .getApplication().getString(R.string.check_update), "1", String.valueOf(R.id.action_check_update)));
        }

        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        menuBeenLists.add(helpList);

        return l.a(menuBeenLists);
    }


    /**
     * mesh设备不支持群组，底部所有操作
     * @param devId
     * @param name
     * @return
     */
    private List<MenuBean> getMeshWithoutSupportGroupMenu(String devId, String name) {
        // Same rows and gates as getMeshDeviceMenu, except that no group-creation row is added.
        ArrayList<IMenuBean> baseList = new ArrayList<>();

        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean == null) {
            return new ArrayList<>();
        }

        String iconUrl = deviceBean.getIconUrl();

        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "1", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "1", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "1", String.valueOf(R.id.action_dev_position)));
        } else {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "0", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "0", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "0", String.valueOf(R.id.action_dev_position)));
        }
        if ((deviceBean.getAttribute() & 0x1000000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_sync_control_item), "1", String.valueOf(R.id.action_sync_control)));
        }

        if (isAdmin && (deviceBean.getAttribute() & 0x100000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_device_bind_multi_control_link), "1", String.valueOf(R.id.action_mutil_switch_link)));
        }


        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.menu_title_share), "1", String.valueOf(R.id.action_share)));
        }
        if (isAdmin && (deviceBean.getAttribute() & 0x20000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.menu_title_link), "1", String.valueOf(R.id.action_link)));
        }
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_equipment_information), "1", String.valueOf(R.id.action_dev_info)));
        ArrayList<IMenuBean> helpList = new ArrayList<>();
        boolean isInfraredOrble = !deviceBean.isBleMeshWifi() && !deviceBean.is433Wifi() && !deviceBean.isZigBeeWifi() && !deviceBean.isInfraredWifi();
        if (TuyaSdk.getApplication().getResources()
                .getBoolean(R.bool.is_scene_support) && isInfraredOrble) {
            helpList.add(new IMenuBean(TuyaSdk
                    .getApplication().getString(R.string.ty_scene_and_automation), "1", String.valueOf(R.id.action_smart_and_auto)));
        }
        helpList.add(new IMenuBean(TuyaSdk
                .getApplication().getString(R.string.help_and_feedback), "1", String.valueOf(R.id.action_feedback)));
        if (deviceBean.isSigMesh() && deviceBean.isBleMeshWifi()) {
            helpList.add(new IMenuBean("", TuyaSdk.getApplication().getString(R.string.ty_device_network_check_immediately), "1", String.valueOf(R.id.action_dev_network_check)));
        }
        if (isAdmin) {
            helpList.add(new IMenuBean(TuyaSdk
                    .getApplication().getString(R.string.check_update), "1", String.valueOf(R.id.action_check_update)));
        }
        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        menuBeenLists.add(helpList);
        return l.a(menuBeenLists);
    }

    /**
     * zigebe网关子设备底部所有操作
     * @param devId
     * @param name
     * @return
     */
    private List<MenuBean> getZigbeeGWDeviceMenuWithoutGroup(String devId, String name) {
        // For these gateway sub-devices there are no sync-control, multi-control or link rows.
        // Share and update check go to admins only.
        ArrayList<IMenuBean> baseList = new ArrayList<>();

        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean == null) {
            return new ArrayList<>();
        }

        String iconUrl = deviceBean.getIconUrl();

        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "1", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "1", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "1", String.valueOf(R.id.action_dev_position)));
        } else {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.rename_device), name, "0", String.valueOf(R.id.action_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "0", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.device_position), position, "0", String.valueOf(R.id.action_dev_position)));
        }

        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.menu_title_share), "1", String.valueOf(R.id.action_share)));
        }

        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_equipment_information), "1", String.valueOf(R.id.action_dev_info)));
        ArrayList<IMenuBean> helpList = new ArrayList<>();
        boolean isInfraredOrble = !deviceBean.isBleMeshWifi() && !deviceBean.is433Wifi() && !deviceBean.isZigBeeWifi() && !deviceBean.isInfraredWifi();
        if (TuyaSdk.getApplication().getResources()
                .getBoolean(R.bool.is_scene_support) && isInfraredOrble) {
            helpList.add(new IMenuBean(TuyaSdk
                    .getApplication().getString(R.string.ty_scene_and_automation), "1", String.valueOf(R.id.action_smart_and_auto)));
        }
        helpList.add(new IMenuBean(TuyaSdk
                .getApplication().getString(R.string.help_and_feedback), "1", String.valueOf(R.id.action_feedback)));
        // The network check is added with no condition on the device.
        helpList.add(new IMenuBean("", TuyaSdk.getApplication().getString(R.string.ty_device_network_check_immediately), "1", String.valueOf(R.id.action_dev_network_check)));
        if (isAdmin) {
            helpList.add(new IMenuBean(TuyaSdk
                    .getApplication().getString(R.string.check_update), "1", String.valueOf(R.id.action_check_update)));
        }
        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        menuBeenLists.add(helpList);
        return l.a(menuBeenLists);
    }

    /**
     * mesh设备群组，底部所有操作
     * @param groupId
     * @param name
     * @param context
     * @return
     */
    private static List<MenuBean> getMeshGroupMenu(String groupId, String name, Context context) {
        // Same numeric-id precondition as getGroupMenu: a non-numeric id throws before lookup.
        GroupBean groupBean=TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(groupId));
        if ( groupBean == null) {
            return new ArrayList<>();
        }
        String iconUrl=groupBean.getIconUrl();

        ArrayList<IMenuBean> baseList = new ArrayList<>();
        // Counted before the rows so the admin branch can show it. A null or empty list gives 0.
        int devTotalSize = 0;
        List<DeviceBean> deviceBeanList = groupBean.getDeviceBeans();
        if (deviceBeanList != null && deviceBeanList.size() > 0) {
            devTotalSize = deviceBeanList.size();
        }
        // Only admins get the edit-devices row, placed after position in the first section.
        // Non-admins see the same first three rows with flag "0".
        if (isAdmin) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "1", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_rename), name, "1", String.valueOf(R.id.action_group_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_position), position, "1", String.valueOf(R.id.action_group_position)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_edit_devices), devTotalSize + "", "1", String.valueOf(R.id.action_edit_group)));
        } else {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_activator_dev_img), iconUrl, "0", String.valueOf(R.id.action_show_dev_img)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_rename), name, "0", String.valueOf(R.id.action_group_rename)));
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.group_position), position, "0", String.valueOf(R.id.action_group_position)));
        }

        // Unlike getGroupMenu, help rows form a second section here.
        ArrayList<IMenuBean> helpList = new ArrayList<>();
        if (TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_scene_support)) {
            helpList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_scene_and_automation), "1", String.valueOf(R.id.action_smart_and_auto)));
        }
        helpList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.help_and_feedback), "1", String.valueOf(R.id.action_feedback)));

        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        menuBeenLists.add(helpList);

        return l.a(menuBeenLists);
    }

    /**
     * 共享设备底部所有操作
     * @param devId
     * @param name
     * @param context
     * @return
     */
    private static List<MenuBean> getShareDeviceMenuWithoutSupportGroup(String devId, String name, Context context) {
        // There is no early return: a missing device only skips the sync row. The shared-from row
        // and the feedback row are always present, so the result has at least two rows.
        ArrayList<IMenuBean> baseList = new ArrayList<>();
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean != null && (deviceBean.getAttribute() & 0x1000000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_sync_control_item), "1", String.valueOf(R.id.action_sync_control)));
        }
        // The caller's title is shown as the value of the shared-from row, with flag "0".
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_share_beshared), name, "0", String.valueOf(R.id.action_dev_from)));
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.help_and_feedback), null, "1", String.valueOf(R.id.action_feedback)));
        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        return l.a(menuBeenLists);
    }

    /**
     * 共享群组，底部所有操作
     * @param groupId
     * @param name
     * @return
     */
    private List<MenuBean> getShareGroupMenu(String groupId, String name) {
        ArrayList<IMenuBean> baseList = new ArrayList<>();
        // Looks up a device bean with the group id string. The sync row appears only if such a
        // bean exists and has the 0x1000000000 bit set.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(groupId);
        if (deviceBean != null && (deviceBean.getAttribute() & 0x1000000000L) != 0) {
            baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_sync_control_item), "1", String.valueOf(R.id.action_sync_control)));
        }
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_share_beshared), name, "0", String.valueOf(R.id.action_dev_from)));
        baseList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.help_and_feedback), null, "1", String.valueOf(R.id.action_feedback)));
        ArrayList<ArrayList<IMenuBean>> menuBeenLists = new ArrayList<>();
        menuBeenLists.add(baseList);
        return l.a(menuBeenLists);
    }


    /**
     * 按类型获取底部菜单
     * @param context
     * @param id
     * @param type
     * @param buttonTitle
     * @param devPosition
     * @return
     */
    public List<MenuBean> getMenuBeanList(Context context,String id, int type,String buttonTitle,String devPosition) {
        // Must run before the dispatch because every builder reads the static position. A null or
        // empty argument is stored as "", which the non-admin group menu then treats as absent.
        updatePosition(devPosition);
        // buttonTitle is passed as the name to every builder except TYPE_MENU_DEV_SUPPORT_GROUP,
        // which reads the name from the cached device bean.
        switch (type){
            case TYPE_MENU_DEV_UNSUPPORT_GROUP:
                return getDeviceMenuWithoutSupportGroup(id,buttonTitle,context);
            case TYPE_MENU_DEV_SUPPORT_GROUP:
                return getDeviceMenuWithSupportGroup(id,context);
            case TYPE_MENU_GROUP:
                return getGroupMenu(id,buttonTitle,context);
            case TYPE_MENU_SHARE:
                return getShareDeviceMenuWithoutSupportGroup(id,buttonTitle,context);
            case TYPE_MENU_GROUP_SHARE:
                return getShareGroupMenu(id,buttonTitle);
            case TYPE_MENU_MESH_SUPPORT_GROUP:
                return getMeshDeviceMenu(id,buttonTitle);
            case TYPE_MENU_MESH_GROUP:
                return getMeshGroupMenu(id,buttonTitle,context);
            case TYPE_MENU_MESH_UNSUPPORT_GROUP:
                return getMeshWithoutSupportGroupMenu(id,buttonTitle);
            case TYPE_MENU_SMART_GATEWAY:
                return getZigbeeGWDeviceMenuWithoutGroup(id,buttonTitle);
            // An unknown type gives an empty list rather than throwing, after the position has
            // still been updated.
            default:
                return new ArrayList<>();
        }
    }

    private void updatePosition(String pos){
        position = TextUtils.isEmpty(pos)?"":pos;
    }
    /**
     * Returns the static flag as last set by any instance's constructor, not necessarily by this
     * one.
     */
    public boolean getIsAdmin(){
        return isAdmin;
    }

    @Override
    public List<ThirdControlBean> getThirdControlList( String devId,  ArrayList<ThirdControlBean> sourceList) {
        return getSuppotList( devId,  sourceList);
    }

    //获取第三方控制命令
    private List<ThirdControlBean> getSuppotList(String devId, ArrayList<ThirdControlBean> sourceList) {
        // A new list is returned, and the source list is not modified. A device missing from the
        // cache gives an empty result without reading sourceList.
        List<ThirdControlBean> list = new ArrayList<>();
        DeviceBean deviceBean= TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (deviceBean != null) {
            // sourceList must be non-null whenever the device exists. Its order is kept in the
            // result.
            for (int i = 0; i < sourceList.size(); i++) {
                ThirdControlBean bean = sourceList.get(i);
                // Shift binds tighter than &, so this tests attribute & (1L << sign). For example,
                // sign 5 gives mask 32; attribute 36 (binary 100100) passes, while attribute 4
                // fails. Java uses only the low six bits of a long shift count, so a sign of 64
                // tests bit 0.
                if ((deviceBean.getAttribute() & 1L << bean.getAttributeSign()) != 0) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    private static boolean isLowPowerDevice(DeviceBean deviceBean) {
        // A device without a product bean is never low-power. Otherwise the product attribute's
        // 0x1000 bit decides: 0x1001 gives true, 0x0FFF gives false.
        return deviceBean.getProductBean() != null && (deviceBean.getProductBean().getAttribute() & 0x1000L) != 0;
    }
}
