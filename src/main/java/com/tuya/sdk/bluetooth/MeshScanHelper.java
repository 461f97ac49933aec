/*
 * Turns raw BLE advertisements into ScanDeviceBean results for the mesh provider. parseScanDevice
 * first tries the beacon parser and accepts only unprovisioned ("out_of_mesh") devices; failing
 * that, both it and parseServiceData look for the mesh service UUID and hand its service data to
 * MeshServiceDataParser. Every parsed SearchDeviceBean is then passed through toScanDeviceBean,
 * which picks a display name and config type from the vendor ID and the bean's class.
 */
package com.tuya.sdk.bluetooth;

import android.os.ParcelUuid;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.sigmesh.bean.ScanRecord;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.bean.SigMeshSearchDeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MeshScanHelper {

    public static final String OUT_OF_MESH_NAME = "out_of_mesh";

    public static final String MESH_SCAN_FILTER_TAG = "MeshScanFilter";
    public static final UUID MESH_SERVICE_UUID = UUID.fromString("00001827-0000-1000-8000-00805f9b34fb");
    /**
     * Filled once by the static block with just the mesh service UUID. The parsers use it both to
     * check the advertised UUIDs and, through get(0), as the service-data key.
     */
    public static List<ParcelUuid> SERVICE_UUIDS = new ArrayList<>();

    public static final String CONFIG_TYPE_KEY = "configType";
    public static final String CONFIG_TYPE_SINGLE = "config_type_single";
    public static final String CONFIG_TYPE_TOGETHER = "config_type_together";
    public static final String CONFIG_TYPE_TOGETHER_SIG = "config_type_together_sig";

    static {
        SERVICE_UUIDS.add(new ParcelUuid(MESH_SERVICE_UUID));
    }

    public static ScanDeviceBean toScanDeviceBean(SearchDeviceBean bean) {
        ScanDeviceBean searchBean = new ScanDeviceBean();
        // The id keeps the raw address, separators included, while mac below is normalised:
        // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
        searchBean.setId(bean.getMacAdress());
        searchBean.setData(JSON.toJSONString(bean));
        searchBean.setProviderName("MeshProvider");
        if (!TextUtils.isEmpty(bean.getMacAdress())) {
            searchBean.setMac(bean.getMacAdress().replace(":", "").toLowerCase());
        }
        String productName;
        // The vendor ID is matched as upper-case hex text, so 0x1008 gives "1008", which ends in
        // "08" and selects "New Gateway". This check comes first, so it wins even for
        // SigMeshSearchDeviceBean instances.
        String vendorId = Integer.toHexString(bean.getVendorId()).toUpperCase();
        if (vendorId.endsWith("08")) {
            productName = "New Gateway";
            searchBean.setConfigType(CONFIG_TYPE_SINGLE);
        } else {
            if (bean instanceof SigMeshSearchDeviceBean) {
                productName = "SIG Mesh";
                searchBean.setConfigType(CONFIG_TYPE_TOGETHER_SIG);
            } else {
                productName = "Bluetooth Device";
                searchBean.setConfigType(CONFIG_TYPE_TOGETHER);
            }
        }

        searchBean.setName(productName);
        // Without a product ID the bean's productId is simply left unset.
        if (bean.getProductId() != null) {
            searchBean.setProductId(HexUtils.toHexString(bean.getProductId()));
        }
        searchBean.setIsbind(false);
        return searchBean;
    }

    public static ScanDeviceBean parseScanDevice(String name, String address, int rssi, byte[] scanRecord) {
        SearchDeviceBean bean = MeshBeaconParser.parse(null, scanRecord,
                address, name, rssi);
        // A beacon bean whose mesh name isn't "out_of_mesh" is dropped here, and the service-data
        // path below is tried instead.
        if (bean != null && TextUtils.equals(OUT_OF_MESH_NAME, bean.getMeshName())) {
            return toScanDeviceBean(bean);
        }
        ScanRecord nativeRecord = ScanRecord.parseFromBytes(scanRecord);
        // The record must list every UUID in SERVICE_UUIDS and also carry service data under the
        // first one. A null service UUID list, or data under another UUID, returns null.
        if (nativeRecord != null && nativeRecord.getServiceUuids() != null
                && nativeRecord.getServiceUuids().containsAll(SERVICE_UUIDS)
                && nativeRecord.getServiceData().containsKey(SERVICE_UUIDS.get(0))) {

            bean = MeshServiceDataParser.parse(scanRecord,
                    nativeRecord.getServiceData(SERVICE_UUIDS.get(0)), address, name, rssi);
            if (bean == null) {
                return null;
            } else {
                return toScanDeviceBean(bean);
            }
        }
        return null;
    }

    /**
     * Same as the service-data half of parseScanDevice, without the beacon attempt first.
     */
    public static ScanDeviceBean parseServiceData(String name, String address, int rssi, byte[] scanRecord) {
        ScanRecord nativeRecord = ScanRecord.parseFromBytes(scanRecord);
        if (nativeRecord != null && nativeRecord.getServiceUuids() != null
                && nativeRecord.getServiceUuids().containsAll(SERVICE_UUIDS)
                && nativeRecord.getServiceData().containsKey(SERVICE_UUIDS.get(0))) {
            SearchDeviceBean bean = MeshServiceDataParser.parse(scanRecord,
                    nativeRecord.getServiceData(SERVICE_UUIDS.get(0)), address, name, rssi);
            if (bean == null) {
                return null;
            } else {
                return toScanDeviceBean(bean);
            }
        }
        return null;
    }
}
