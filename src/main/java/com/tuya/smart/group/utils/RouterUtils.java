/*
 * Decides whether a device or group can be grouped and opens the matching create or edit page
 * through UrlRouter. Both entry points look the device or group up in the SDK's cached data and
 * return NONE when it is absent. Otherwise they pick one of three routes, each with its own extra
 * keys, execute it and return SUPPORT. Creation must first pass isNotSupport, which rejects
 * devices by group capability, sharing, virtual type and, for ZigBee sub-devices, the gateway's
 * version.
 */
package com.tuya.smart.group.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.group_api.GroupState;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

public class RouterUtils {

    /**
     * Returns true to block grouping; checks run in order and the first match wins, so a shared
     * device is rejected before any mesh or ZigBee rule is looked at.
     */
    private static boolean isNotSupport(DeviceBean deviceBean) {
        // 不支持群组
        if (!deviceBean.isSupportGroup()) {
            return true;
        }

        // 分享设备
        if (deviceBean.isShare) {
            return true;
        }

        // mesh 仅仅支持wifi转蓝牙的网关设备、子设备不支持
        boolean isMeshOnly = deviceBean.isBleMesh() && !deviceBean.isBleMeshWifi();

        // 单地址蓝牙群组
        boolean isBeacon = deviceBean.isBeacon();

        // Because this virtual check comes first, a virtual ZigBee sub-device is rejected without
        // the gateway lookup below.
        if (deviceBean.isVirtual() && (deviceBean.isZigBeeSubDev() || isMeshOnly || isBeacon)) {
            // 虚拟设备不支持网关、mesh 单地址设备群组
            return true;
        } else if (deviceBean.isZigBeeSubDev()) {
            // zigbee 子设备 需要升级mesh 网关。V1.0 网关的子设备群组不支持
            if (deviceBean.getMeshId() == null) {
                return true;
            }
            DeviceBean meshDev = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getMeshId());
            // The gateway named by meshId must be in the local cache and its cadv must not compare
            // below 1.0.2; e.g. cadv "1.0.1" gives a negative result and the device is rejected,
            // while "1.0.2" passes.
            return meshDev == null || TuyaUtil.compareVersion(meshDev.getCadv(), "1.0.2") < 0;
        }

        return false;
    }

    public static GroupState jumpCreateGroup(Context context, String devId) {
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if (null == deviceBean) {
            return GroupState.NONE;
        }

        if (RouterUtils.isNotSupport(deviceBean)) {
            return GroupState.NOT_SUPPORT;
        }
        // Null when the device has no product bean; only the general route uses it, under
        // extra_product_id.
        String productId = deviceBean.getProductBean() != null ? deviceBean.getProductBean().getId() : null;
        UrlBuilder urlBuilder;
        ProductBean productBean = deviceBean.getProductBean();

        // Standard-group support is checked before BLE mesh, so a mesh device whose product
        // supports standard groups opens the standard page.
        if (productBean != null && productBean.isSupportSGroup()) {
            Bundle extras = new Bundle();
            extras.putString("extra_dev_id", devId);
            urlBuilder = UrlRouter.makeBuilder(context, "add_wifi_standard_group").putExtras(extras);
        } else if (deviceBean.isBleMesh()) {
            Bundle bundle = new Bundle();
            bundle.putString("devId", devId);
            // The mesh page takes productId from the device itself rather than its product bean,
            // and the category as vendorId.
            bundle.putString("productId", deviceBean.getProductId());
            bundle.putString("meshId", deviceBean.getMeshId());
            bundle.putString("vendorId", deviceBean.getCategory());
            urlBuilder = UrlRouter.makeBuilder(context, "meshGroupAdd").putExtras(bundle);
        } else {
            Bundle extras = new Bundle();
            extras.putString("extra_dev_id", devId);
            extras.putString("extra_product_id", productId);
            urlBuilder = UrlRouter.makeBuilder(context, "add_general_group").putExtras(extras);
        }

        UrlRouter.execute(urlBuilder);
        // SUPPORT only means a route was executed; whatever the opened page does is not reported
        // back.
        return GroupState.SUPPORT;
    }

    public static GroupState jumpEditGroup(Context context,long groupId) {
        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
        if (null == groupBean) {
           return GroupState.NONE;
        }
        UrlBuilder urlBuilder;
        // Type 0 plus the standard flag selects the standard page; type 1 also needs a non-empty
        // meshId for the mesh page, e.g. type 1 with an empty meshId falls through to the general
        // edit page.
        if (groupBean.getType() == 0 && groupBean.isStandard()) {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_group_id",groupId);
            urlBuilder = UrlRouter.makeBuilder(context, "edit_wifi_standard_group").putExtras(bundle);
        } else if (!TextUtils.isEmpty(groupBean.getMeshId()) && groupBean.getType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", groupBean.getProductId());
            bundle.putString("meshId", groupBean.getMeshId());
            bundle.putLong("groupId", groupId);
            bundle.putString("vendorId", groupBean.getCategory());
            urlBuilder = UrlRouter.makeBuilder(context, "meshGroupEdit").putExtras(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_group_id",groupId);
            urlBuilder = UrlRouter.makeBuilder(context, "edit_general_group").putExtras(bundle);
        }
        UrlRouter.execute(urlBuilder);
        return GroupState.SUPPORT;
    }

}
