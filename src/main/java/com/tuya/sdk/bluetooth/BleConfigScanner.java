/*
 * Runs a BLE scan for device provisioning and turns each advertisement into a ScanDeviceBean
 * delivered to a single TyBleScanResponse. startScan stores the setting and callback, clears the
 * per-scan lists and caches, and registers scanRequest with the shared scanner. The request's
 * callback then routes each packet by the requested scan types. With NORMAL, every packet is
 * reported raw. Otherwise a repeat filter runs first, then mesh, SIG mesh, beacon and
 * single-device parsing in that order, and handling stops at the first branch that claims the
 * packet. Single devices are sorted into bound and unbound lists so each UUID is reported once,
 * and stopScan clears the callback so late packets reach no listener.
 */
package com.tuya.sdk.bluetooth;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.bean.BLEScanDevBean;
import com.tuya.sdk.ble.core.business.ModuleBusiness;
import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.manager.ResetDeviceManager;
import com.tuya.sdk.blescan.FilterTypeEnum;
import com.tuya.sdk.blescan.LeScanResponse;
import com.tuya.sdk.blescan.ScanLeBean;
import com.tuya.sdk.blescan.ScanRequest;
import com.tuya.sdk.blescan.TuyaBleScanner;
import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class BleConfigScanner {


    public static final String LOG_TAG = "tyble_Scanner";
    /**
     * Default scan duration, 30 * 1000 = 30000, used by scanRequest until startScan replaces it
     * with the setting's timeout.
     */
    public static final int DEFAULT_SCAN_TIMEOUT = 30 * 1000;

    /**
     * Created lazily by getInstance; the static synchronized getter makes concurrent first calls
     * share one instance.
     */
    public static BleConfigScanner instance;
    /**
     * Set by startScan and read by every has...ScanType helper and by the repeat filter, so the
     * scan callback relies on startScan having run first.
     */
    public LeScanSetting scanSetting;
    /**
     * Cleared by stopScan; notifyDeviceFound and reportRawDevice check it for null under the
     * instance lock, so results arriving after stopScan are dropped.
     */
    public TyBleScanResponse scanResponse;
    /**
     * Unbound devices reported in this scan, matched by UUID through updateExisting; iterating it
     * requires holding the list's own lock, which updateExisting does.
     */
    public List<BLEScanDevBean> unbindDevices = Collections.synchronizedList(new ArrayList<BLEScanDevBean>());
    /**
     * Bound devices seen in this scan, kept so a repeat of the same UUID is refreshed rather than
     * sent to the reset check again.
     */
    public List<BLEScanDevBean> bindDevices = Collections.synchronizedList(new ArrayList<BLEScanDevBean>());
    /**
     * Hex of each accepted packet's manufacturer data, or of the whole record when there is none;
     * the repeat filter uses it.
     */
    public CopyOnWriteArrayList<String> seenScanRecords = new CopyOnWriteArrayList<>();
    /**
     * Partial beacon frames keyed by packet key, held until the accumulator reports complete;
     * startScan empties it.
     */
    public Map<String, BeaconAccumulator> beaconAccumulators = new ConcurrentHashMap<>();

    public static synchronized BleConfigScanner getInstance() {
        if (instance == null) {
            instance = new BleConfigScanner();
        }
        return instance;
    }

    /**
     * 返回 Manufacturer 数据（没有时为整个广播包）的十六进制字符串
     */
    public static String manufacturerDataToHex(byte[] scanRecord) {
        String mac = null;
        // AD type 255 is the manufacturer-specific data structure of a BLE advertisement; when
        // present, only its payload is hex-encoded, otherwise the whole record is, and a null
        // record yields null.
        final byte[] manufacturerData = BleDeviceParser.findAdStructure(255, scanRecord);
        if (manufacturerData != null) {
            scanRecord = manufacturerData;
        }
        if (scanRecord != null) {
            mac = HexUtils.bytesToHex(scanRecord);
        }
        return mac;
    }

    public void clearUnbindDevices() {
        unbindDevices.clear();
    }

    /**
     * 普通扫描（设备配网）
     *
     * @param timeout  扫描超时时间
     * @param scanType 扫描类型（普通、MESH、SIG MESH、BEACON等）
     * @param response 扫描结果回调
     */
    public void startScan(int timeout, ScanType scanType, final TyBleScanResponse response) {
        final LeScanSetting scanSetting = new LeScanSetting.Builder()
                .setTimeout(timeout)
                .addScanType(scanType)
                .build();
        startScan(scanSetting, response);
    }

    /**
     * The setting and callback are stored before the request is registered so the first callback
     * sees them, and all per-scan state is cleared so devices from a previous scan are reported
     * again.
     */
    public void startScan(final LeScanSetting scanSetting, final TyBleScanResponse response) {
        this.scanSetting = scanSetting;
        scanResponse = response;
        scanRequest.setDuration(scanSetting.getTimeout());
        unbindDevices.clear();
        bindDevices.clear();
        seenScanRecords.clear();
        beaconAccumulators.clear();
        DeviceScanCache.INSTANCE.clearCache();
        L.d(LOG_TAG, "startScanWith startScanWith: request = " + scanRequest);
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).addScanRequest(scanRequest);
    }

    /**
     * Clearing the callback first means packets still in flight reach no listener even before the
     * request is removed.
     */
    public void stopScan() {
        scanResponse = null;
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).removeScanRequest(scanRequest);
    }

    public ScanRequest scanRequest = new ScanRequest.Builder().setType(FilterTypeEnum.ADD).setDuration(DEFAULT_SCAN_TIMEOUT).setTag("BLEConfigScanner").setResponse(new LeScanResponse() {
        @Override
        public void onDeviceFounded(ScanLeBean bean) {
            // NORMAL overrides every other type: each packet is reported raw, with no repeat
            // filter and no parsing.
            if (hasNormalScanType()) {
                reportRawDevice(bean);
                return;
            }
            ScanDeviceBean meshBean;
            TyBleScanResponse response;
            // The class lock serialises the repeat filter and the list updates, so two packets
            // from one device cannot both pass the contains/add check.
            synchronized (BleConfigScanner.class) {
                if (!passesRepeatFilter(bean)) {
                    return;
                }
                // Assignments inside the condition parse only when MESH was requested, and copy
                // scanResponse into a local so the call uses the same reference that was checked.
                if ((hasMeshScanType()) && (meshBean = MeshScanHelper.parseScanDevice(bean.name, bean.address, bean.rssi, bean.scanRecord)) != null && (response = scanResponse) != null) {
                    L.d("tyble_Scanner", "tuyaMesh  , getMac = " + meshBean.getMac() + ",isBind = " + meshBean.getIsbind());
                    response.onResult(meshBean);
                    return;
                }
                // Reached only when the mesh branch produced nothing; SIG mesh parses service data
                // instead.
                if ((hasSigMeshScanType()) && (meshBean = MeshScanHelper.parseServiceData(bean.name, bean.address, bean.rssi, bean.scanRecord)) != null && (response = scanResponse) != null) {
                    L.d("tyble_Scanner", "SigMesh  , getMac = " + meshBean.getMac() + ",isBind = " + meshBean.getIsbind());
                    response.onResult(meshBean);
                    return;
                }
                if (hasBeaconScanType()) {
                    // 如果beacon类型包包完整的beacon包 则返回扫描结果
                    final BeaconPacket packet = BeaconParser.parse(bean.scanRecord);
                    // Only type 1 packets are accumulated. A matched beacon packet always ends
                    // handling here, even when incomplete, while any other packet falls through to
                    // single-device parsing.
                    if (null != packet && packet.getType() == 1) {
                        BeaconAccumulator accumulator = beaconAccumulators.get(packet.getKey());
                        if (accumulator == null) {
                            accumulator = new BeaconAccumulator();
                            beaconAccumulators.put(packet.getKey(), accumulator);
                        }
                        accumulator.accept(packet);
                        if (accumulator.isComplete()) {
                            // 结构完整则返回扫描结果
                            beaconAccumulators.remove(packet.getKey());
                            L.i(LOG_TAG, "onBeaconDeviceFound: bean = " + accumulator);
                            BLEScanDevBean beaconScanDevice = BeaconParser.buildDevice(
                                    bean.name, bean.address, bean.rssi, accumulator
                            );
                            DeviceScanCache.INSTANCE.addNewScanDevBean(beaconScanDevice, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                            notifyDeviceFound(beaconScanDevice);
                        }
                        return;
                    }
                }

                // A bean flagged isShare takes the shared path, which consults the cloud device
                // list and the reset check; other beans are sorted by bind state.
                if (hasSingleScanType()) {
                    BLEScanDevBean curBean = BleDeviceParser.parse(bean.name, bean.address, bean.rssi, bean.scanRecord);
                    if (curBean == null) {
                        return;
                    }
                    if (!curBean.isShare) {
                        addDevice(curBean);
                    } else {
                        handleSharedDevice(curBean);
                    }
                }
            }
        }

        @Override
        public void onScanStart() {
            L.d(LOG_TAG, "onScanStart() called");
        }

        @Override
        public void onScanStop() {
            L.d(LOG_TAG, "onScanStop() called");
        }

        @Override
        public void onScanCancel() {
            L.d(LOG_TAG, "onScanCancel() called");
        }
    }).build();

    private boolean passesRepeatFilter(final ScanLeBean bean) {
        // With repeat filtering off every packet passes; with it on, a packet passes only the
        // first time its data hex is seen, and a null hex never passes.
        if (!scanSetting.isRepeatFilter()) {
            return true;
        }
        final String mac = manufacturerDataToHex(bean.scanRecord);
        if (mac != null && !seenScanRecords.contains(mac)) {
            seenScanRecords.add(mac);
            return true;
        }
        return false;
    }

    /**
     * Each has...ScanType helper scans the setting's list for one enum constant; one setting can
     * request several types, and the callback checks them in a fixed order.
     */
    private boolean hasNormalScanType() {
        for (ScanType scanType : scanSetting.getScanTypeList()) {
            if (scanType == ScanType.NORMAL) {
                return true;
            }
        }
        return false;
    }

    private boolean hasMeshScanType() {
        for (ScanType scanType : scanSetting.getScanTypeList()) {
            if (scanType == ScanType.MESH) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSigMeshScanType() {
        for (ScanType scanType : scanSetting.getScanTypeList()) {
            if (scanType == ScanType.SIG_MESH) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSingleScanType() {
        for (ScanType scanType : scanSetting.getScanTypeList()) {
            if (scanType == ScanType.SINGLE) {
                return true;
            }
        }
        return false;
    }

    private boolean hasBeaconScanType() {
        for (ScanType scanType : scanSetting.getScanTypeList()) {
            if (scanType == ScanType.TY_BEACON) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for the UUID only in the list that matches the bean's bind state; a match is refreshed
     * and ends the call, so a device is reported once per scan. A new unbound device is cached and
     * reported, while a new bound one is only recorded and handed to the reset check.
     */
    private void addDevice(BLEScanDevBean curBean) {
        //make sure that one device is only in one device list.
        if (curBean.isBind) {
            if (updateExisting(curBean, bindDevices)) {
                return;
            }
        } else {
            if (updateExisting(curBean, unbindDevices)) {
                return;
            }
        }
        /**
         *
         * 筛选出一个未被配网的设备做为有效设备
         *
         **/
        if (!curBean.isBind) {
            unbindDevices.add(curBean);
            DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
            notifyDeviceFound(curBean);
        } else {
            bindDevices.add(curBean);
            // 检查设备是否被重置
            ResetDeviceManager.INSTANCE.checkDeviceForReset(curBean);
        }
    }

    /**
     * Category selects the config type: 100 single, 200 CAT1 when deviceType is 303 and WIFI
     * otherwise, 300 ZigBee, 400 beacon; any other category leaves it unset.
     */
    private void notifyDeviceFound(final BLEScanDevBean curBean) {

        synchronized (this) {
            if (scanResponse != null) {
                L.d(LOG_TAG, "onScanDeviceFound isShare = " + curBean.isShare + ", isBind = " + curBean.isBind);
                ScanDeviceBean scanDeviceBean = new ScanDeviceBean();
                scanDeviceBean.setId(curBean.devUuId);
                scanDeviceBean.setName("");
                scanDeviceBean.setProviderName(BleConfigType.PROVIDER_SINGLE_BLE.getType());
                if (curBean.category == 100) {
                    scanDeviceBean.setConfigType(BleConfigType.CONFIG_TYPE_SINGLE.getType());
                } else if (curBean.category == 200) {
                    scanDeviceBean.setConfigType(curBean.deviceType == 303 ? BleConfigType.CONFIG_TYPE_CAT1.getType() : BleConfigType.CONFIG_TYPE_WIFI.getType());
                } else if (curBean.category == 300) {
                    scanDeviceBean.setConfigType(BleConfigType.CONFIG_TYPE_ZIG_BEE.getType());
                } else if (curBean.category == 400) {
                    scanDeviceBean.setConfigType(BleConfigType.CONFIG_TYPE_BEACON.getType());
                }
                scanDeviceBean.setDeviceType(curBean.deviceType);
                scanDeviceBean.setAddress(curBean.address);
                scanDeviceBean.setUuid(curBean.devUuId);
                scanDeviceBean.setMac(curBean.mac);
                // The product ID is set unless the device is both shared and bound.
                if (!(curBean.isShare && curBean.isBind)) {
                    // 共享的已绑定设备，返回产品id为空
                    scanDeviceBean.setProductId(curBean.productId);
                }
                // The flag is built as a binary string, most significant bit first: plugPlayFlag,
                // isShare, isProductKey, support5G. For example, false, true, true, false gives
                // "0110", which parses in base 2 to 6.
                String flagString = curBean.support5G ? "1" : "0";
                flagString = (curBean.isProductKey ? "1" : "0") + flagString;
                flagString = (curBean.isShare ? "1" : "0") + flagString;
                flagString = (curBean.plugPlayFlag ? "1" : "0") + flagString;
                scanDeviceBean.setFlag(Integer.parseInt(flagString, 2));
                scanDeviceBean.setIsbind(curBean.isBind);
                scanResponse.onResult(scanDeviceBean);
            }
        }
    }

    /**
     * Raw report for NORMAL scans: the Bluetooth address serves as the MAC, isbind is always
     * false, and the data comes from AdvDataParser.
     */
    private void reportRawDevice(final ScanLeBean bean) {
        synchronized (this) {
            if (scanResponse != null) {
                final ScanDeviceBean scanDeviceBean = new ScanDeviceBean();
                scanDeviceBean.setMac(bean.address);
                scanDeviceBean.setIsbind(false);
                scanDeviceBean.setName(bean.name);
                scanDeviceBean.setData(AdvDataParser.parseAdvData(bean.scanRecord));
                scanResponse.onResult(scanDeviceBean);
            }
        }
    }

    /**
     * Returns true when a bean with the same UUID exists, overwriting that bean with the new one
     * only when the address differs; the list lock is held because a synchronized list does not
     * lock iteration by itself.
     */
    private boolean updateExisting(BLEScanDevBean curBean, List<BLEScanDevBean> devBeans) {

        boolean found = false;

        synchronized (devBeans) {
            for (BLEScanDevBean bean : devBeans) {
                if (!bean.isDevUUIDEquals(curBean)) {
                    continue;
                }
                if (!bean.isAddressEquals(curBean)) {
                    // 不同地址，更新搜索结果
                    bean.copyObj(curBean);
                }
                found = true;
                break;
            }
        }
        return found;
    }

    private void handleSharedDevice(final BLEScanDevBean bean) {

        L.d(LOG_TAG, "shareLogic called.");

        // A bound device already in the cloud device list is dropped, and a UUID already in the
        // unbound list is only refreshed.
        if (bean.isBind && isInDeviceRespList(bean, ModuleBusiness.INSTANCE.getDeviceRespBeanList())) {
            // 已存在家庭列表，并且设备已绑定，丢弃这个设备
            return;
        }

        // 设备已在未绑定列表中则不再处理
        if (updateExisting(bean, unbindDevices)) {
            return;
        }

        // A bound device missing from the cloud list is added and reported only if the reset
        // check's callback returns true; that work happens inside the callback, not in this
        // method.
        if (bean.isBind) {

            // 检查设备是否被重置
            ResetDeviceManager.INSTANCE.checkDeviceForReset(bean, new ResetDeviceManager.ResetCheckCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // 已绑定，但是被重置了，是有效的未绑定设备，返回给开发者
                        unbindDevices.add(bean);
                        DeviceScanCache.INSTANCE.addNewScanDevBean(bean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                        notifyDeviceFound(bean);
                    }
                }
            });

        } else {

            // 是一个未被配网的设备，返回给开发者
            unbindDevices.add(bean);
            DeviceScanCache.INSTANCE.addNewScanDevBean(bean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
            notifyDeviceFound(bean);

        }

    }

    /**
     * Matches by UUID with TextUtils.equals; a null or empty list counts as not found.
     */
    private boolean isInDeviceRespList(final BLEScanDevBean bean, final List<DeviceRespBean> resps) {

        if (resps == null || resps.size() == 0) {
            return false;
        }
        for (DeviceRespBean respBean : resps) {
            if (TextUtils.equals(respBean.getUuid(), bean.devUuId)) {
                return true;
            }
        }
        return false;

    }

}
