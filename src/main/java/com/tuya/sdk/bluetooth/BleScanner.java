/*
 * Keeps DeviceScanCache's bind and unbind lists up to date from BLE advertisements. A scan started
 * by startScan parses each packet and adds bound devices to the bind list, calling bindListener
 * when a new one is added. parseDevice classifies one advertisement on demand and returns it only
 * when it should be offered as an unbound device. Both paths key devices by UUID and use the cloud
 * device list from ModuleBusiness to judge shared devices. stopScan and stopScanKeepCache differ
 * only in whether the cache lists are emptied.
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
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.interior.device.bean.DeviceRespBean;
import com.tuya.smart.sdk.TuyaBaseSdk;

import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class BleScanner {


    public static final String LOG_TAG = "tyble_Scanner";
    /**
     * 30 * 1000 = 30000 is the request's duration until startScan sets another; the deprecated
     * no-argument startScan passes it too.
     */
    public static final int DEFAULT_SCAN_TIMEOUT = 30 * 1000;
    public static BleScanner instance;
    /**
     * Optional; both scan-callback paths check it for null before notifying.
     */
    public BindDeviceListener bindListener;

    public static synchronized BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    // 通过广播分析设备
    public BLEScanDevBean parseDevice(final String tag, final String macAddress, final int rssi, final byte[] scanRecord) {

        final BLEScanDevBean curBean = BleDeviceParser.parse(tag, macAddress, rssi, scanRecord);

        return classifyDevice(curBean);
    }

    /**
     * A non-shared device replaces any same-UUID entry in the list for its bind state; only
     * unbound ones are returned, while bound ones also go to the reset check. A shared device
     * already in the cloud list is dropped.
     */
    private BLEScanDevBean classifyDevice(final BLEScanDevBean curBean) {

        if (curBean == null) {
            return null;
        }

        L.d(LOG_TAG, "onDeviceFounded() curBean  = " + curBean);

        if (!curBean.isShare) {

            // 非共享设备
            if (!curBean.isBind) {

                // 如果不是绑定设备，处理 未绑定 列表
                removeByUuid(curBean.devUuId, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                return curBean;

            } else {

                // 如果是绑定设备，处理 已绑定 列表
                removeByUuid(curBean.devUuId, DeviceScanCache.INSTANCE.mBindDeviceList);
                // 检查是否被重置了
                ResetDeviceManager.INSTANCE.checkDeviceForReset(curBean);
                DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mBindDeviceList);
                return null;

            }

        } else {

            // 是共享决策发现的设备

            if (curBean.isBind && isInDeviceRespList(curBean, ModuleBusiness.INSTANCE.getDeviceRespBeanList())) {
                // 如果是已绑定设备，并且已经在登录后拉取的绑定列表中，直接返回
                return null;
            }

            // A shared bound device missing from the cloud list is taken out of the unbind list
            // and offered again only if the synchronous reset check returns true; a null result
            // counts as not reset.
            if (curBean.isBind) {

                // 如果是绑定设备，不在默认列表里面，需要判断重置
                removeByUuid(curBean.devUuId, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                Boolean isReset = ResetDeviceManager.INSTANCE.syncCheckDeviceForReset(curBean);
                if (isReset != null && isReset) {
                    // 重置了，并且是有效设备
                    // 返回给开发者
                    DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                    return curBean;
                }

            } else {

                // 如果是未绑定设备，直接返回给开发者
                DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList);
                return curBean;

            }
        }

        return null;
    }

    /**
     * Linear search by UUID; returns the first match, or null when there is none.
     */
    private BLEScanDevBean findByUuid(String uuid, List<BLEScanDevBean> devBeans) {

        BLEScanDevBean dev = null;

        for (BLEScanDevBean bean : devBeans) {
            if (TextUtils.equals(bean.devUuId, uuid)) {
                dev = bean;
                break;
            }
        }

        return dev;

    }

    @Deprecated
    public void startScan() {
        startScan(DEFAULT_SCAN_TIMEOUT);
    }

    /**
     * Only the bind list is cleared, so unbound devices found earlier by a scan or by parseDevice
     * stay cached.
     */
    public void startScan(long scanTime) {

        L.d(LOG_TAG, "timeout:" + scanTime + " start:scan ");
        scanRequest.setDuration(scanTime);
        DeviceScanCache.INSTANCE.clearBindCache();
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).addScanRequest(scanRequest);

    }

    public void setBindListener(final BindDeviceListener bindListener) {
        this.bindListener = bindListener;
    }

    /**
     * Removes only the first entry with this UUID, unlike removeByUuid, which removes every match.
     */
    public void removeUnbindDevice(final String devId) {

        BLEScanDevBean removeBean = findByUuid(devId, DeviceScanCache.INSTANCE.mUnbindDeviceList);
        if (removeBean != null) {
            DeviceScanCache.INSTANCE.mUnbindDeviceList.remove(removeBean);
        }
    }

    /**
     * Empties both cache lists after removing the request; stopScanKeepCache below only removes
     * the request.
     */
    public void stopScan() {
        L.d(LOG_TAG, "stop.....");
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).removeScanRequest(scanRequest);
        DeviceScanCache.INSTANCE.clearBindCache();
        DeviceScanCache.INSTANCE.mUnbindDeviceList.clear();
    }

    public void stopScanKeepCache() {
        L.d(LOG_TAG, "stopWithNoneClearCache.....");
        TuyaBleScanner.newInstance(TuyaBaseSdk.getApplication()).removeScanRequest(scanRequest);
    }

    public ScanRequest scanRequest = new ScanRequest.Builder().setType(FilterTypeEnum.ADD).setDuration(DEFAULT_SCAN_TIMEOUT).setTag("BLEScanner").setResponse(new LeScanResponse() {
        @Override
        public void onDeviceFounded(ScanLeBean bean) {

            final BLEScanDevBean curBean = BleDeviceParser.parse(bean.name, bean.address, bean.rssi, bean.scanRecord);
            if (curBean == null) {
                return;
            }
            L.i(LOG_TAG, "address = " + bean.address + ", isBind = " +
                    curBean.isBind + ", name = " + bean.name+"\uff0ccategory = "+curBean.category+",deviceType = "+curBean.deviceType);
            // Unlike parseDevice, this path never adds an unbound device; it only refreshes ones
            // already cached and records bound ones.
            if (!curBean.isShare) {

                // 非共享设备
                addToBindList(curBean);

            } else {

                // 是共享决策发现的设备
                checkCloudDevice(curBean);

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

    /**
     * Returns true when an entry with the same UUID exists, overwriting it with the new bean only
     * when the address changed.
     */
    private boolean updateExisting(BLEScanDevBean curBean, List<BLEScanDevBean> devBeans) {

        boolean found = false;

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
        return found;
    }

    /**
     * Entries are looked up in the list for the bean's bind state. An unbound bean can only
     * refresh an existing entry, while a bound bean not yet listed is added and fires the listener
     * once per new UUID.
     */
    private void addToBindList(BLEScanDevBean curBean) {

        if (curBean.isBind) {

            if (updateExisting(curBean, DeviceScanCache.INSTANCE.mBindDeviceList)) {
                return;
            }

        } else {

            if (updateExisting(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList)) {
                return;
            }

        }

        if (curBean.isBind) {
            DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mBindDeviceList);
            L.d(LOG_TAG, "foundDevice to bind list." + curBean.toString());
            if (null != bindListener) {
                bindListener.onBindDeviceFound();
            }

        }

    }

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

    /**
     * A shared device counts as bound only when its UUID is in the cloud device list; such devices
     * go to the bind list and fire the listener. Other shared devices are ignored unless already
     * in the unbind list, where they are refreshed.
     */
    private void checkCloudDevice(final BLEScanDevBean curBean) {

        // 设备已在未绑定设备列表中，直接返回
        if (updateExisting(curBean, DeviceScanCache.INSTANCE.mUnbindDeviceList)) {
            return;
        }

        boolean isBound = false;
        // 检查绑定的时候使用此列表
        List<DeviceRespBean> resps = ModuleBusiness.INSTANCE.getDeviceRespBeanList();
        if (resps == null || resps.size() == 0) {
            isBound = false;
        } else {
            for (DeviceRespBean respBean : resps) {
                if (TextUtils.equals(respBean.getUuid(), curBean.devUuId)) {
                    isBound = true;
                    break;
                }
            }
        }

        if (isBound) {
            DeviceScanCache.INSTANCE.addNewScanDevBean(curBean, DeviceScanCache.INSTANCE.mBindDeviceList);
            L.d(LOG_TAG, "foundDevice to bind list." + curBean.toString());

            if (null != bindListener) {
                bindListener.onBindDeviceFound();
            }

        }

    }

    private void removeByUuid(String devUuId, List<BLEScanDevBean> devBeans) {
        // Removing through the iterator drops every matching entry without a concurrent
        // modification error from the loop.
        for (Iterator<BLEScanDevBean> iterator = devBeans.iterator(); iterator.hasNext(); ) {
            final BLEScanDevBean iterateBean = iterator.next();
            if (TextUtils.equals(iterateBean.devUuId, devUuId)) {
                iterator.remove();
            }
        }
    }

    /**
     * Carries no data; the callback says only that the bind list gained an entry.
     */
    public interface BindDeviceListener {
        void onBindDeviceFound();
    }
}
