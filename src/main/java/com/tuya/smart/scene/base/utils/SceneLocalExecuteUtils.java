/*
 * Sends a dp command string to a device or group over the path the caller chooses: the plain
 * device or group instance, Bluetooth mesh or SIG mesh. Each send starts the publish and returns,
 * with results only logged or dropped in the callbacks. decodeRaw is a separate step that rewrites
 * raw-type values in a dp map in place, from Base64 to a hex string, using the device's schema.
 */
package com.tuya.smart.scene.base.utils;

import com.tuya.smart.android.common.utils.Base64;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;
import java.util.Map;

public class SceneLocalExecuteUtils {
    /**
     * Keys with no schema entry or a non-raw type keep their values; the caller's map is changed
     * in place, not copied.
     */
    public static void decodeRaw(String devId, Map<String, Object> dps) {
        Map<String, SchemaBean> schemaMap;
        schemaMap = TuyaHomeSdk.getDataInstance().getSchema(devId);
        for (Map.Entry<String, Object> dp : dps.entrySet()) {
            SchemaBean schemaBean = schemaMap.get(dp.getKey());
            if (null != schemaBean && schemaBean.getType().equals(DataTypeEnum.RAW.getType())) {
                String rawBase64 = (String) dp.getValue();
                try {
                    // If decoding fails the exception is printed and that dp keeps its Base64
                    // value.
                    byte[] rawData = Base64.decodeBase64(rawBase64.getBytes());
                    String rawHex = HexUtil.bytesToHexString(rawData);
                    dp.setValue(rawHex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The group publish and any per-device publishes are all issued in turn without waiting for
     * results, and the group's result is ignored.
     */
    public static void groupExecute(GroupBean groupBean, String dpCodes) {
        TuyaHomeSdk.newGroupInstance(groupBean.getId()).publishDps(dpCodes, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });

        // For group types other than 2 and 4, the same dp string is also sent to each member
        // device, so those members receive the command twice.
        if (groupBean.getType() != 2 && groupBean.getType() != 4) {
            List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
            if (deviceBeans != null) {
                for (DeviceBean deviceBean : deviceBeans) {
                    TuyaHomeSdk.newDeviceInstance(deviceBean.devId).publishDps(dpCodes, new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            L.i("HHHHHH", "error:" + code + ":" + error);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
                }
            }
        }
    }
    /**
     * A mesh device is addressed by its mesh id plus node id and category, not by device id;
     * success and error are only logged.
     */
    public static void meshDeviceExecute(DeviceBean deviceBean, String dpCodes) {
        TuyaHomeSdk.newBlueMeshDeviceInstance(deviceBean.getMeshId()).publishDps(deviceBean.getNodeId(), deviceBean.getCategory(), dpCodes, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.i("MESHID", error);
            }

            @Override
            public void onSuccess() {
                L.i("MESHID", "suc");
            }
        });
    }

    /**
     * Sent once as a multicast on the group's mesh using its local id, with no per-device sends
     * and the result ignored.
     */
    public static void meshGoupExecute(GroupBean groupBean, String dpCodes) {
        TuyaHomeSdk.newBlueMeshDeviceInstance(groupBean.getMeshId()).multicastDps(groupBean.getLocalId(), groupBean.getCategory(), dpCodes, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Same addressing as meshDeviceExecute but through the SIG mesh instance; the result is
     * ignored.
     */
    public static void sigMeshDeviceExecute(DeviceBean deviceBean, String dpCodes) {
        TuyaHomeSdk.newSigMeshDeviceInstance(deviceBean.getMeshId()).publishDps(deviceBean.getNodeId(),deviceBean.getCategory(), dpCodes, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Multicast over SIG mesh by the group's local id and category; the result is ignored.
     */
    public static void sigMeshGoupExecute(GroupBean groupBean, String dpCodes) {
        TuyaHomeSdk.newSigMeshDeviceInstance(groupBean.getMeshId()).multicastDps(groupBean.getLocalId(),groupBean.getCategory(), dpCodes, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Publishes to a single device by id; the result is ignored.
     */
    public static void wifiDeviceExecute(String devId, String dpCodes) {
        TuyaHomeSdk.newDeviceInstance(devId).publishDps(dpCodes, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }
}
