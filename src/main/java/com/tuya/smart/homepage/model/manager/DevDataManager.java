/*
 * Adapts home-SDK DeviceBean records to the shared home-list logic of AbsHomeDataManager. It
 * supplies the current home's device list, converts between UI ids and device ids, and answers
 * per-device questions about online state, BLE badge, sort order, OTA state, room and status text.
 * Every lookup rebuilds its data from getOriginalDataList, which reads the home chosen by
 * mAbsFamilyService at call time. Parsed data-point state comes from mDeviceService, and the parse
 * methods return null when that service is absent.
 */
package com.tuya.smart.homepage.model.manager;

import android.os.Build;
import android.text.TextUtils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.bean.IClientParseBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomePatch;
import com.tuya.smart.home.sdk.bean.DeviceBizPropBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaDeviceUpgradeStatusCallback;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.model.manager.chain.DeviceSieveFactory;
import com.tuya.smart.homepage.model.manager.chain.IDeviceSieve;
import com.tuya.smart.homepage.utils.ConfigUtil;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.interior.api.ITuyaHomePlugin;
import com.tuya.smart.interior.device.bean.CommunicationEnum;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DevDataManager extends AbsHomeDataManager<DeviceBean> {
    private static final String TAG = "DevDataManager";


    /**
     * Multiplied by HOUR_IN_DAY this gives the 24-hour window used by getMeshDeviceTip:
     * 1000*60*60*24 = 86,400,000 ms, which still fits in an int.
     */
    private static final int MILLIS_IN_HOUR = 1000 * 60 * 60;
    private static final int HOUR_IN_DAY = 24;
    private static final int MIN_BATTERY = 10;

    /**
     * Returns the text before the first comma, so "ab12,cd" gives "ab12". A category with no comma
     * comes back whole, and an empty or null category gives "".
     */
    private static String getDeviceMainVenderId(String category) {
        L.d("ParseMeshUtils", "getDeviceMainVenderId " + category);
        return TextUtils.isEmpty(category) ? "" : category.split(",")[0];
    }

    /**
     * The base tip follows a precedence: local online beats cloud online, which beats offline. If
     * the product attribute has bit 0x1000 set, the tip is replaced. When the newest data-point
     * time is within 24 hours, the tip becomes the low-power state, or a low-battery text when dp
     * "100" is an Integer no greater than MIN_BATTERY. Otherwise it becomes the abnormal state.
     * For example, a report 2 h ago (7,200,000 ms) with dp "100" = 5 gives low_power, and with dp
     * "100" = 0 gives the no-state text.
     */
    private String getMeshDeviceTip(final DeviceBean dev) {
        String tip;

        if (dev.getIsLocalOnline()) {
            tip = MicroContext.getApplication().getText(R.string.ty_mesh_ble_status_local_online).toString();
        } else if (dev.getIsOnline()){
            tip = MicroContext.getApplication().getText(R.string.ty_mesh_ble_status_cloud_online).toString();
        } else {
            tip = MicroContext.getApplication().getText(R.string.ty_mesh_ble_status_offline).toString();
        }

        if (isLowPowerDevice(dev)) {
            L.d(TAG, System.currentTimeMillis() + "  " + String.valueOf((System.currentTimeMillis() - dev.getDpMaxTime())));
            if ((System.currentTimeMillis() - dev.getDpMaxTime()) <= MILLIS_IN_HOUR * HOUR_IN_DAY) {
                tip = MicroContext.getApplication().getString(R.string.ty_mesh_ble_lowpower_state);
                try {
                    //low battery state
                    Integer i = (Integer) dev.getDps().get("100");
                    if (i != null && i <= MIN_BATTERY) {
                        tip = i == 0 ? MicroContext.getApplication().getString(R.string.bluemesh_lowpower_no_state)
                                : MicroContext.getApplication().getString(R.string.low_power);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tip = MicroContext.getApplication().getString(R.string.state_abnormal);
            }
        }

        return tip;
    }

    /**
     * Tests bit 0x1000 of the product attribute. A device without a product bean never passes.
     */
    private static boolean isLowPowerDevice(DeviceBean dev) {
        return dev.getProductBean() != null && (dev.getProductBean().getAttribute() & 0x1000L) != 0;
    }

    /**
     * Applies the same bit test as isLowPowerDevice and also requires the device to report as
     * Wi-Fi.
     */
    private static boolean isLowPowerWifiDevice(DeviceBean dev) {
        return dev.getProductBean() != null && (dev.getProductBean().getAttribute() & 0x1000L) != 0 && dev.isWifiDevice();
    }

    /**
     * Takes the first comma-separated part of the category. Only when that part is exactly four
     * characters does it join the last character with the first and compare the result to "04".
     * For example, "4ab0" gives "0"+"4" = "04", so true, while "04ab" gives "b0", so false.
     */
    private static boolean isMeshLowPowerDevice(DeviceBean dev) {
        String category = dev.getCategory();
        if (!TextUtils.isEmpty(category)) {
            String mainVenderInfo = getDeviceMainVenderId(category);
            if (!TextUtils.isEmpty(mainVenderInfo) && mainVenderInfo.length() == 4) {
                String subString = mainVenderInfo.substring(3, 4) + mainVenderInfo.substring(0, 1);
                if (TextUtils.equals(subString, "04")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the device has a parent id, the parent is found in the SDK cache and is
     * online, and the device itself is cloud online.
     */
    private static boolean isMeshLowPowerDeviceOnlie(DeviceBean dev) {
        if (!TextUtils.isEmpty(dev.getParentId())) {
            DeviceBean parentDev = TuyaHomeSdk.getDataInstance().getDeviceBean(dev.getParentId());
            if (parentDev != null && parentDev.getIsOnline() && dev.isCloudOnline()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is the merge function for Collectors.toMap in getOriginalDataById. When two entries
     * share a device id, the later one in the list replaces the earlier.
     */
    static DeviceBean keepLatestForId(DeviceBean o1, DeviceBean o2){
        return o2;
    }
    /**
     * Applies the same later-entry-wins merge for getClickOriginalData.
     */
    static DeviceBean keepLatestForClick(DeviceBean o1, DeviceBean o2){
        return o2;
    }

    @Override
    protected IClientParseBean getDeviceParseBean(DeviceBean devBean) {
        if (mDeviceService != null) {
            return mDeviceService.getDeviceParse(devBean.getDevId());
        }
        return null;
    }

    @Override
    protected IClientParseBean updateDeviceParseBean(DeviceBean devBean) {
        if (mDeviceService != null) {
            return mDeviceService.updateDeviceParseData(devBean);
        }
        return null;
    }

    @Override
    public boolean isThisID(String id) {
        return ConfigUtil.isDevice(id);
    }

    @Override
    public String generateUIBeanID(DeviceBean device) {
        return ConfigUtil.generateUIBeanID(device);
    }

    @Override
    public String getClientId(DeviceBean item) {
        return ConfigUtil.getClientId(item);
    }

    /**
     * Only ids that isThisID accepts are turned back into device ids and searched in a fresh
     * device list. On API 24+ a map keyed by device id resolves a duplicate to the later entry,
     * while older APIs return the first match. A null or foreign id gives null.
     */
    @Override
    public DeviceBean getClickOriginalData(String id) {
        if (id != null && isThisID(id)) {
            String originalId = ConfigUtil.parseDevIdFromUIBeanId(id);
            List<DeviceBean> arrays = getOriginalDataList();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Map<String, DeviceBean> map = arrays.stream().collect(Collectors.toMap(DeviceBean::getDevId, Function.identity(), DevDataManager::keepLatestForClick));
                return map.get(originalId);
            } else {
                for (DeviceBean deviceBean : arrays) {
                    if (TextUtils.equals(originalId, deviceBean.getDevId())) {
                        return deviceBean;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public DeviceBean getOriginalDataById(Object id) {
        String devId = String.valueOf(id);
        List<DeviceBean> list = getOriginalDataList();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            for (DeviceBean item : list) {
                if (item.getDevId().equals(devId)) {
                    return item;
                }
            }
        } else {
            Map<String, DeviceBean> map = list.stream().collect(Collectors.toMap(DeviceBean::getDevId, Function.identity(), DevDataManager::keepLatestForId));
            return map.get(devId);
        }
        return null;
    }

    /**
     * Builds a new list on each call. It holds the home's own devices, passed through the home's
     * sieve when the factory returns one, followed by the shared devices unfiltered. It is empty
     * when the current home is not cached.
     */
    @Override
    public List<DeviceBean> getOriginalDataList() {
        List<DeviceBean> list = new CopyOnWriteArrayList<>();
        HomeBean homeBean = TuyaHomeSdk.getDataInstance().getHomeBean(mAbsFamilyService.getCurrentHomeId());
        if (homeBean != null) {
            IDeviceSieve iDeviceSieve = DeviceSieveFactory.getInstance().make(homeBean.getHomeId());
            list.addAll(iDeviceSieve != null ? iDeviceSieve.sieve(homeBean.getDeviceList()) : homeBean.getDeviceList());
            list.addAll(homeBean.getSharedDeviceList());
        }
        return list;
    }

    @Override
    public List<String> generateIdList() {
        List<DeviceBean> allBeans = getOriginalDataList();
        List<String> arrays = new ArrayList<>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            arrays = allBeans.stream()
                    .map(this::generateUIBeanID)
                    .collect(Collectors.toList());
        } else {
            for(DeviceBean devBean : allBeans) {
                arrays.add(generateUIBeanID(devBean));
            }
        }
        return arrays;
    }

    @Override
    protected boolean isDataLegal(DeviceBean data) {
        boolean isDataLegal = data != null &&
                (!TextUtils.isEmpty(data.getName()) || !TextUtils.isEmpty(data.getIconUrl()));
        if (!isDataLegal) {
            if (null != data) {
                L.e(TAG, "isDataLegal getDevId " + data.getDevId() + "getName " + data.getName() + " getIconUrl " + data.getIconUrl());
            } else {
                L.e(TAG, "isDataLegal data is null!!");
            }
        }

        return isDataLegal;
    }

    @Override
    protected boolean isOnline(DeviceBean devBean) {
        boolean isOnline = false;
        if (devBean.isBluetooth() || devBean.isBleMesh() || devBean.isBeacon()) {
            if (!devBean.getProductBean().hasWifi()) {
                return true;
            }else if(devBean.isBlueMeshWifi()){
                isOnline = devBean.isCloudOnline();
            } else {
                isOnline = devBean.getIsOnline();
            }
        } else {
            isOnline = devBean.getIsOnline();
        }
        return isOnline;
    }

    @Override
    protected boolean isMeshDevice(DeviceBean devBean) {
        return devBean != null && devBean.isBleMesh();
    }

    @Override
    protected boolean isClientBLEAndOffline(DeviceBean devBean) {
        return devBean == null || (devBean.isBluetooth() && !devBean.isVirtual()
                && !devBean.getCommunicationOnline(CommunicationEnum.BLE));
    }

    @Override
    protected boolean isShare(DeviceBean deviceBean) {
        return deviceBean.getIsShare();
    }

    @Override
    protected long getErrorCode(DeviceBean devBean) {
        return devBean.getErrorCode();
    }

    @Override
    protected BleOnlineStatus bleOnlineStatus(DeviceBean devBean) {
        boolean isOnline = false;
        if (devBean.isBluetooth()) {
            isOnline = devBean.getIsOnline();
        } else if (devBean.isBleMesh()) {
            if (isLowPowerDevice(devBean)) {
                isOnline = true;
            } else if (isMeshLowPowerDevice(devBean)) {
                isOnline = isMeshLowPowerDeviceOnlie(devBean);
            } else {
                if (devBean.isBlueMeshWifi()) {
                    isOnline = devBean.isCloudOnline();
                } else {
                    isOnline = devBean.getIsOnline();
                }
            }
        } else if (devBean.isBeacon()) {
            isOnline = devBean.getIsOnline();
        }
        // Beacons show online or offline, and other non-BLE devices hide the badge. Bluetooth and
        // mesh devices with a Wi-Fi product also hide it, so the value computed above only matters
        // for products without Wi-Fi or without a product bean.
        if (!devBean.isBluetooth() && !devBean.isBleMesh()) {
            if (devBean.isBeacon()) {
                return isOnline ? BleOnlineStatus.BLE_ONLINE:BleOnlineStatus.BLE_OFFLINE;
            } else {
                return BleOnlineStatus.INVISIBLE;
            }
        } else {
            return devBean.getProductBean() != null && devBean.getProductBean().hasWifi() ?
                    BleOnlineStatus.INVISIBLE : (isOnline ? BleOnlineStatus.BLE_ONLINE : BleOnlineStatus.BLE_OFFLINE);
        }
    }

    @Override
    protected int getAllClientSortId(DeviceBean devBean) {
        return devBean != null ? devBean.getHomeDisplayOrder() : 0;
    }

    @Override
    protected int getRoomSortId(DeviceBean devBean){
        return devBean != null ? devBean.getDisplayOrder() : 0;
    }

    @Override
    protected boolean isUpdating(final DeviceBean devBean) {
        boolean updating = false;
        if (devBean != null) {
            ITuyaHomePlugin iTuyaHomePlugin = PluginManager.service(ITuyaHomePlugin.class);
            if (iTuyaHomePlugin != null) {
                ITuyaHomePatch iTuyaHomePatch = iTuyaHomePlugin.newHomePatchInstance(mAbsFamilyService.getCurrentHomeId());
                if (iTuyaHomePatch != null) {
                    DeviceBizPropBean deviceBizPropBean = iTuyaHomePatch.getDeviceBizProp(devBean.getDevId());
                    updating = deviceBizPropBean != null && deviceBizPropBean.getOtaUpgradeStatus() == ITuyaDeviceUpgradeStatusCallback.UpgradeStatusEnum.UPDATING.getType();
                }
            }
        }
        return updating;
    }

    @Override
    protected String getCategory(DeviceBean device) {
        if (device != null && device.getProductBean() != null) {
            return device.getProductBean().getCategory();
        }
        return null;
    }

    @Override
    protected String getTitle(DeviceBean beanInfo) {
        return beanInfo != null ? beanInfo.getName() : "";
    }

    @Override
    protected String getIconUrl(DeviceBean beanInfo) {
        return beanInfo.getIconUrl();
    }

    @Override
    protected void updateDataRoomBelongs(HomeItemUIBean itemInfo, DeviceBean devInfo) {
        itemInfo.getRoomBelongList().clear();
        RoomBean roomBean = TuyaHomeSdk.getDataInstance().getDeviceRoomBean(devInfo.getDevId());
        String roomName = "";
        if (roomBean != null) {
            itemInfo.getRoomBelongList().add(roomBean.getRoomId());
            roomName = roomBean.getName();
        }
        itemInfo.setRoomBelong(roomName);
    }

    @Override
    protected void updateHomeBeanByDpsChange(DeviceBean item, IClientParseBean clientParseBean, HomeItemUIBean homeItemUIBean) {
        long dpParseStartTime = System.currentTimeMillis();
        updateHomeItemDpsInfo(clientParseBean, homeItemUIBean);
        updateHomeItemDisplayDps(clientParseBean, homeItemUIBean);
        long dpParseConsumingTime = System.currentTimeMillis() - dpParseStartTime;
        L.e("HlmHomeData", "updateHomeBeanByDpsChange time consuming: " + dpParseConsumingTime + "ms");
    }

    @Override
    protected void updateUIBeanStatusTip(DeviceBean devInfo, HomeItemUIBean homeBean) {
        String statusTip = "";
        // 蓝牙设备，是否离线的原因有三种
        // 1.蓝牙未打开（单独显示蓝牙未打开）
        // 2.蓝牙无权限（显示蓝牙无权限）
        // 3.设备与手机直连不在范围（获取最有可能的原因显示蓝牙离线）
        if (devInfo.isBluetooth() && !homeBean.isOnline()) {
            if (!mDataListener.isBLEOpen()) {
                statusTip = MicroContext.getApplication().getResources().getString(R.string.bluetooth_off);
            } else if (!mDataListener.isBLEPermissionAllowed()) {
                statusTip = MicroContext.getApplication().getResources().getString(R.string.ty_gprs_locate);
            } else {
                statusTip = MicroContext.getApplication().getResources().getString(R.string.device_bluetooth_offline);
            }
        } else if(devInfo.isBleMesh() && !devInfo.isBleMeshWifi()){
            statusTip = getMeshDeviceTip(devInfo);
        } else if(isLowPowerWifiDevice(devInfo)){
            // low power Wi-Fi devices show an empty status tip
        } else{
            super.updateUIBeanStatusTip(devInfo, homeBean);
            return;
        }
        homeBean.setStatusTip(statusTip);
    }
}
