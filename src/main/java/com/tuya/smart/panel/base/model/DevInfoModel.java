/*
 * Builds the label/value rows shown on a device detail screen. getData picks the mesh sub-device
 * query or the plain device query from the cached DeviceBean. On success it appends rows (ID,
 * ICCID, Wi-Fi strength, IP, MAC, time zone, NB signal, mesh online state, channel) to the shared
 * menuBeen list and posts the list through the handler. It then asks the device for its Wi-Fi
 * signal, which may add one more row and post the whole list again. onDestroy releases the
 * business object and the device instance created by getData.
 */
package com.tuya.smart.panel.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.R;
import com.tuya.smart.panel.base.utils.MenuUtils;
import com.tuya.smart.panel.usecase.panelmore.bean.DevInfoBean;
import com.tuya.smart.panel.usecase.panelmore.bean.IMenuBean;
import com.tuya.smart.panel.usecase.panelmore.business.PanelMoreBusiness;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * Function：设备详情
 */
public class DevInfoModel extends BaseModel implements IDevInfoModel {

    /**
     * Message codes handed to resultSuccess/resultError so the handler can tell which result
     * arrived; a failed Wi-Fi signal request reports FAILURE_QUERY_WIFI_SIGNAL (3).
     */
    public static final int SUCCESS_GET_DATA = 2;

    public static final int FAILURE_GET_DATA = 1;

    public static final String REQ_TYPE_WIFI_SIGNAL = "sigQry";

    public static final String QUERY_REQ_TYPE = "reqType";

    public static final String QUERY_REQ_DATA = "data";

    public static final int SUCCESS_GET_WIFI_SIGNAL = 4;

    public static final int FAILURE_GET_WIFI_SIGNAL = 5;

    public static final int FAILURE_QUERY_WIFI_SIGNAL = 3;
    /**
     * Used as the literal, unlocalized title of the SIM card row.
     */
    public static final String ICCID = "ICCID";

    public DevInfoModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    /**
     * Shared by getData's success callback and the Wi-Fi signal listener; each post converts the
     * whole list, so rows appear in the order they were added.
     */
    private ArrayList<IMenuBean> menuBeen = new ArrayList<>();

    private PanelMoreBusiness panelMoreBusiness = new PanelMoreBusiness();

    /**
     * Adds a row only for capability 8 devices that are online and not virtual, and only when meta
     * holds "rsrp", whose value must be an Integer for the cast. The title is the same
     * wifi_signal_strength string that requestWifiSignal looks for, so once this row exists the
     * later Wi-Fi row is skipped.
     */
    private void addNBSignal(DeviceBean deviceBean, Map<String, Object> meta) {
        if (deviceBean.getProductBean().getCapability() == 8 && deviceBean.getIsOnline() && !deviceBean.isVirtual()) {
            if (meta != null && meta.containsKey("rsrp")) {
                int rsrp = (int) meta.get("rsrp");
                String flag = "";
                // Example: rsrp -110 gives "-110dBm(strong)", -120 gives "-120dBm(medium)", and
                // -130 falls to the last branch and gives "-130dBm(weak)".
                if (rsrp >= -115) {
                    flag = "(" + mContext.getString(R.string.ty_signal_strong) + ")";
                } else if (rsrp < -115 && rsrp >= -125) {
                    flag = "(" + mContext.getString(R.string.ty_signal_medium) + ")";
                } else if (rsrp >= -125) {
                    flag = "";
                } else {
                    flag = "(" + mContext.getString(R.string.ty_signal_weak) + ")";
                }
                String rsrp_value = rsrp + "dBm" + flag;
                menuBeen.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.wifi_signal_strength), rsrp_value));
            }
        }
    }

    /**
     * 子设备在线状态：BLE在线/cloud在线/pro模式为(BLE、cloud双在线)
     */
    private IMenuBean createOnlineStatusMenuBean(DeviceBean deviceBean) {
        // Only BLE mesh devices that are not mesh-over-Wi-Fi get a row; every other device yields
        // null.
        if (deviceBean != null && deviceBean.isBleMesh() && !deviceBean.isBleMeshWifi()) {
            String onlineText = "";
            if (deviceBean.getIsOnline()) {
                boolean isBleOnline = deviceBean.getIsLocalOnline();
                boolean isCloudOnline = false;
                boolean isProMode = deviceBean.isBlueMesh();
                // In pro mode the device reports its own cloud state; otherwise it counts as cloud
                // online only when its parent gateway is cached and online and the device itself
                // is cloud online.
                if (isProMode) {
                    isCloudOnline = deviceBean.isCloudOnline();
                } else {
                    DeviceBean parentDevice = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getParentId());
                    if (parentDevice != null && parentDevice.getIsOnline() && deviceBean.isCloudOnline()) {
                        isCloudOnline = true;
                    }
                }
                if (isBleOnline && isCloudOnline) {
                    onlineText = TuyaSdk.getApplication().getString(R.string.panel_mesh_ble_status_local_cloud_online);
                } else if (isBleOnline) {
                    onlineText = TuyaSdk.getApplication().getString(R.string.ty_mesh_ble_status_local_online);
                } else if (isCloudOnline) {
                    onlineText = TuyaSdk.getApplication().getString(R.string.ty_mesh_ble_status_cloud_online);
                }
            } else {
                onlineText = TuyaSdk.getApplication().getString(R.string.devicelist_offline_remind);
            }

            // Online but reachable over neither BLE nor cloud leaves the text empty, so null is
            // returned and the caller adds no row.
            if (!TextUtils.isEmpty(onlineText)) {
                return new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_device_detail_mesh_online), onlineText);
            }
        }

        return null;
    }

    @Override
    public void getData(String mDevId) {
        // Stored in a field so that requestWifiSignal and onDestroy can reach it; it is created
        // even when the cache has no bean and nothing is queried.
        this.iTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        Business.ResultListener<DevInfoBean> listener = new Business.ResultListener<DevInfoBean>() {

            @Override
            public void onFailure(BusinessResponse businessResponse, DevInfoBean devInfoBean, String s) {
                resultError(FAILURE_GET_DATA, businessResponse.getErrorCode(), businessResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, DevInfoBean devInfo, String s) {
                // The device ID is always the first row of a fresh list.
                menuBeen.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.virtual_dev_id), mDevId));
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
                Map meta = devInfo.getMeta();
                // The bean from the cache is dereferenced here without a null check.
                if (deviceBean.getProductBean().getCapability() == 8 && !deviceBean.isVirtual()) {
                    if (meta != null) {
                        if (meta.containsKey("iccid")) {
                            menuBeen.add(new IMenuBean(ICCID, (String) meta.get("iccid")));
                        }
                    }
                }
                // Each optional row is added only when the server returned that value.
                if (devInfo.getDevStrength() != null) {
                    menuBeen.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_wifi_strength), devInfo.getDevStrength().toString()));
                }
                if (!TextUtils.isEmpty(devInfo.getIp())) {
                    menuBeen.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_ip_addr), devInfo.getIp()));
                }
                if (devInfo.getMac() != null) {
                    menuBeen.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_mac_addr), devInfo.getMac().toString()));
                }
                DeviceBean deviceBeanTimezone = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
                if (deviceBeanTimezone != null && !TextUtils.isEmpty(deviceBeanTimezone.getTimezoneId())) {
                    menuBeen.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_panel_device_tz), deviceBeanTimezone.getTimezoneId()));
                }
                // Runs before requestWifiSignal, so an NB signal row added here makes the Wi-Fi
                // listener skip its own signal row.
                addNBSignal(deviceBean, meta);
                IMenuBean onlineStatusMenuBean = createOnlineStatusMenuBean(deviceBeanTimezone);
                if (onlineStatusMenuBean != null) {
                    menuBeen.add(onlineStatusMenuBean);
                }

                if (meta != null && meta.containsKey("zigChannel")) {
                    menuBeen.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_device_channels_of_communicationl), meta.get("zigChannel") + ""));
                }

                // The first post happens before the device is asked for its signal, so the screen
                // gets the server rows without waiting for the device.
                resultSuccess(SUCCESS_GET_DATA,
                        MenuUtils.IMenuBeansChangeToMenuBeen(menuBeen));
                requestWifiSignal(iTuyaDevice);
            }
        };

        // When the device is not in the cache nothing is queried and no result or error is posted.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        if (deviceBean != null) {
            // Mesh sub-devices are queried through their parent's ID together with their own.
            if (deviceBean.isBleMesh() && !deviceBean.isVirtual()) {
                panelMoreBusiness.queryMeshSubDevInfo(deviceBean.getParentId(), mDevId, listener);
            } else {
                panelMoreBusiness.queryDevInfo(mDevId, listener);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the query helper and the device instance so their callbacks stop after the
        // screen goes away.
        if (panelMoreBusiness != null) {
            panelMoreBusiness.onDestroy();
        }
        if (iTuyaDevice != null) {
            iTuyaDevice.onDestroy();
        }
    }

    public void requestWifiSignal(ITuyaDevice mITuyaDevice) {
        mITuyaDevice.requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String s) {
                // An empty signal value adds nothing and posts nothing.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Finds an existing signal row by its localized title so that a second one is
                // never added.
                boolean isExist = false;
                for (int i = 0; i < menuBeen.size(); i++) {
                    if (menuBeen.get(i).getTitle().equals(TuyaSdk.getApplication().getString(R.string.wifi_signal_strength))) {
                        isExist = true;
                        break;
                    }
                }
                // An empty list means getData's success has not filled it yet, so the value is
                // dropped and nothing is posted.
                if (!isExist && menuBeen.size() > 0) {
                    int rssi = Integer.parseInt(s);
                    // Values from 1 to 98 are shown as a percentage and values of 0 or less as
                    // dBm; for example "60" becomes "60%" and "-55" becomes "-55dBm". A value of
                    // 99 or more adds no row, but the list is still posted again.
                    if (rssi < 99 && rssi > 0) {
                        menuBeen.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.wifi_signal_strength), s + "%"));
                    } else if (rssi <= 0) {
                        menuBeen.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.wifi_signal_strength), s + "dBm"));
                    }
                resultSuccess(SUCCESS_GET_DATA,
                        MenuUtils.IMenuBeansChangeToMenuBeen(menuBeen));
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                L.i("requestWifiSignal", "error" + errorCode + "," + errorMsg);
                // Reported under code 3, which is separate from the code used when the device info
                // query fails.
                resultError(FAILURE_QUERY_WIFI_SIGNAL, errorCode, errorMsg);
            }
        });
    }

    private ITuyaDevice iTuyaDevice;
}
