/*
 * Drives Bluetooth discovery and pairing for a scan-result list view. Devices arrive through
 * deviceFound and are appended to the view with an initial state. A tap (startActivate) or "add
 * all" (startAllDeviceActivate) picks a group: every eligible SIGMESH_SUB or MESH_SUB device
 * together, otherwise the single device. The group passes a Wi-Fi credential check, which may open
 * the Wi-Fi input page and pause, and then realStartActivate starts a new activation manager with
 * this presenter as listener. The success, error, limit and finish callbacks update rows by their
 * list position and usually call goNextDeviceActivate, so groups are paired one after another. The
 * state shared across these steps is the current group, the remembered Wi-Fi device and the
 * add-all and prompt-shown flags.
 */
package com.tuya.smart.activator.bluescan.ui.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.activator.bind.success.api.TyBindSuccessManager;
import com.tuya.smart.activator.bind.success.api.interfaces.IResultListener;
import com.tuya.smart.activator.bluescan.api.OnScanCallback;
import com.tuya.smart.activator.bluescan.api.TyBlueScanDeviceManager;
import com.tuya.smart.activator.bluescan.api.TyDeviceBlueActiveTypeEnum;
import com.tuya.smart.activator.bluescan.api.bean.TyDeviceStateEnum;
import com.tuya.smart.activator.bluescan.api.bean.TyDiscoverDeviceData;
import com.tuya.smart.activator.bluescan.ui.R;
import com.tuya.smart.activator.bluescan.ui.viewcallback.IBlueScanDeviceView;
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorImpl;
import com.tuya.smart.activator.core.api.ITyActiveManager;
import com.tuya.smart.activator.core.api.TyDeviceActivator;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveErrorBean;
import com.tuya.smart.activator.core.api.bean.TyDeviceActiveLimitBean;
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveErrorCode;
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum;
import com.tuya.smart.activator.core.api.listener.ITyMeshDeviceActiveListener;
import com.tuya.smart.activator.ui.kit.activity.InputWifiActivity;
import com.tuya.smart.activator.ui.kit.analysis.ConfigBusinessLogUpdate;
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext;
import com.tuya.smart.activator.ui.kit.utils.BindDeviceManager;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.bean.SigMeshSearchDeviceBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.StringUtils;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.h.d_2;
import com.tuyasmart.stencil.h.o;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the activation listener for the group passed to realStartActivate and as the scan
 * callback that feeds deviceFound; each callback uses mCurrentActivatingDataList to map results
 * back to list positions.
 */
public class BlueScanDevicePresenter implements ITyMeshDeviceActiveListener, OnScanCallback {

    /**
     * 2 * 60 * 1000 = 120000, passed to setTimeOut on every builder that realStartActivate
     * creates.
     */
    private static final int ACTIVATE_DEVICE_TIME_OUT = 2 * 60 * 1000;

    private static final String TAG = "BlueScanDevicePresenter";

    /**
     * Request code 0x184 (388) used every time this presenter opens InputWifiActivity.
     */
    public static final int REQUESTCODE_WIFI_PWD = 0x184;

    private IBlueScanDeviceView mView;

    /**
     * The group handed to the latest realStartActivate call; it is replaced, not appended to, and
     * the error, limit and finish callbacks search only this list.
     */
    private List<TyDiscoverDeviceData> mCurrentActivatingDataList;

    /**
     * Set when a SIGMESH_SUB group starts and cleared only in onFinish; while it is set,
     * deviceFound drops new SIGMESH_SUB discoveries so the list does not change under the running
     * mesh group.
     */
    private boolean isSigmeshSubDevicesActivatingNow = false;
    private Context mContext;
    /**
     * Written and read only inside getActiveMode.
     */
    private TyDeviceActiveModeEnum currentActivateMode;

    /**
     * True from startAllDeviceActivate until findFirstActivatableDevice finds nothing left. It
     * changes the initial state chosen in deviceFound, the credential rules in hasWifiInfo and how
     * retryable BLE_WIFI errors are spread in onActiveError.
     */
    private boolean isAllActivate;
    /**
     * Set once startBlueScan really starts a scan, and never cleared here; after that deviceFound
     * ignores ZIGBEE_SUB discoveries.
     */
    private boolean isSearch;

    /**
     * A fresh manager per realStartActivate call, so stopActivate always stops only the most
     * recent run.
     */
    private ITyActiveManager mITyActiveManager;

    /**
     * The device that caused the Wi-Fi page to open. When it is null, startActivateContinue falls
     * back to add-all; startActivate and startAllDeviceActivate clear it before starting.
     */
    private TyDiscoverDeviceData needWifiDevice;
    /**
     * When empty or null, ZIGBEE_SUB devices are skipped by findFirstActivatableDevice and are not
     * counted as busy by isHasActiviatingDevice.
     */
    private String mGatewayId;
    private String wifiError;
    /**
     * Sent with every pairing start, success and failure analytics event.
     */
    private Map<String, String> fillingPointsMap = new HashMap<>();
    /**
     * Stays null until setGatewayId runs; onActiveError shows it for one ZIGBEE_SUB error code.
     */
    private String moreZigbeeGwError;
    private String connectError;
    /**
     * Makes the Wi-Fi prompt appear at most once per batch, in both hasWifiInfo and deviceFound;
     * only resetInputWifi turns it off again.
     */
    private boolean isShowedWifiInput = false;

    /**
     * Error strings are resolved once here, so later locale changes do not reach them.
     */
    public BlueScanDevicePresenter(Context context, IBlueScanDeviceView view) {
        mContext = context;
        mView = view;
        mCurrentActivatingDataList = new ArrayList<>();
        // The category entry is added only when a target category exists, so events may carry only
        // LinkMode.
        fillingPointsMap.put("LinkMode", "7");
        if (ActivatorContext.INSTANCE.getTargetActivatorCategory() != null) {
            fillingPointsMap.put("category", ActivatorContext.INSTANCE.getTargetActivatorCategory().getCategory());
        }
        wifiError = context.getString(R.string.ty_activator_add_device_failure_code_3);
        connectError = context.getString(R.string.ty_activator_add_device_failure);
    }


    /**
     * Builds the group to pair, then starts it unless the Wi-Fi check pauses or another device is
     * still busy. Tapping one SIGMESH_SUB row in a list with three SIGMESH_SUB rows in ADD or
     * RETRY state starts all three at once. A null device, which goNextDeviceActivate passes when
     * nothing is left, does nothing.
     */
    public void startActivate(final TyDiscoverDeviceData deviceBean) {
        if (deviceBean == null) {
            return;
        }
        List<TyDiscoverDeviceData> currentActiveData = new ArrayList<>();
        if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB == deviceBean.getLocalDeviceType() ||
                TyDeviceBlueActiveTypeEnum.MESH_SUB == deviceBean.getLocalDeviceType()) {
            //mesh 特殊处理
            if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB == deviceBean.getLocalDeviceType()) {
                // For SIGMESH_SUB the tapped device is not added on its own; it joins only if its
                // own state or isActivatable qualifies it like the others.
                for (TyDiscoverDeviceData datum : mView.getAllData()) {
                    if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB == datum.getLocalDeviceType()) {
                        if (datum.getDeviceState() == TyDeviceStateEnum.DEVICE_RETRY_STATE ||
                                datum.getDeviceState() == TyDeviceStateEnum.DEVICE_ADD_STATE ||
                                datum.isActivatable() ) {
                            currentActiveData.add(datum);
                        }
                    }
                }
            }

            if (TyDeviceBlueActiveTypeEnum.MESH_SUB == deviceBean.getLocalDeviceType()) {
                for (TyDiscoverDeviceData datum : mView.getAllData()) {
                    if (datum.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.MESH_SUB && datum.isActivatable()) {
                        currentActiveData.add(datum);
                    }
                }
                // Adds the tapped MESH_SUB device when the activatable filter did not already
                // include it, so it is always part of its group.
                if (!currentActiveData.contains(deviceBean)) {
                    currentActiveData.add(deviceBean);
                }
            }

        } else { //除sigmesh/mesh 其他走此流程
            currentActiveData.add(deviceBean);
        }
        // The Wi-Fi check looks only at the tapped device, wrapped as a one-item list, so the
        // single-device rules apply even when a whole mesh group is about to start.
        if (hasWifiInfo(Arrays.asList(deviceBean))) {
            // When another device is still pairing with real progress, the view only gets the
            // group's status and nothing is started here.
            if (isHasActiviatingDevice() != null) {
                mView.processDeviceStatus(currentActiveData);
                L.d(TAG, "isHasActiviatingDevice");
            } else {
                // Cleared before starting so that a later hasWifiInfo call no longer treats this
                // as a resumed Wi-Fi device.
                needWifiDevice = null;
                realStartActivate(currentActiveData);
            }
        }
    }

    /**
     * Returns the first row in PROCESS state with non-zero progress. It ignores rows that support
     * lightning and, when no gateway is set, ZIGBEE_SUB rows. A PROCESS row at progress 0 counts
     * as queued, not busy.
     */
    private TyDiscoverDeviceData isHasActiviatingDevice() {
        for (TyDiscoverDeviceData bean : mView.getAllData()) {
            if ((!TextUtils.isEmpty(mGatewayId) || bean.getLocalDeviceType() != TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB)
                    && !bean.supportLightning()) {
                if (TyDeviceStateEnum.DEVICE_PROCESS_STATE.equals(bean.getDeviceState()) && bean.getProcess() != 0f) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Resumes the flow paused by the Wi-Fi page or the add-all dialog. With no remembered device
     * it reruns add-all. Otherwise it retries that device only if credentials are now filled or
     * the device supports plug-and-play.
     */
    public void startActivateContinue() {
        if (needWifiDevice == null) {
            startAllDeviceActivate();
        } else {
            if (!isSsidAndPasswordEmptry() || needWifiDevice.supportPlugPlay()) {
                startActivate(needWifiDevice);
            }
        }
    }

    /**
     * The device name is formatted into the ZIGBEE_SUB limit message that onActiveError can show
     * later.
     */
    public void setGatewayId(String gatewayId, String deviceName) {
        mGatewayId = gatewayId;
        moreZigbeeGwError = StringUtils.format(mContext, R.string.ty_activator_zigbeesub_limit_tip, deviceName);
    }

    /**
     * Returns true when pairing may start now; false means the Wi-Fi page was opened and the
     * caller must stop. An empty list takes the multi-device branch and passes, which lets
     * startAllDeviceActivate reach its nothing-to-add toasts.
     */
    private boolean hasWifiInfo(List<TyDiscoverDeviceData> currentActiveData) {
        // Single device: if no credentials are entered, only lightning, ZIGBEE_SUB, or
        // plug-and-play during add-all or a resume may go ahead. If credentials are entered, it
        // may go ahead only during add-all or a resume. So a first plain tap on a Wi-Fi device
        // always opens the Wi-Fi page once, even when a network is already filled in.
        if (currentActiveData.size() == 1) {
            TyDiscoverDeviceData bean = currentActiveData.get(0);
            if (!bean.isNeedWifiDevice()) {
                return true;
            }
            if (isSsidAndPasswordEmptry()) {
                if (bean.supportLightning()
                        || TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB == bean.getLocalDeviceType()
                        || (bean.supportPlugPlay() && (isAllActivate || needWifiDevice != null))) {
                    return true;
                }
            } else {
                if (isAllActivate) {
                    return true;
                }
                if (needWifiDevice != null) {
                    return true;
                }
            }
            //第一次添加该设备，流转到输入wifi页面
            needWifiDevice = bean;
            InputWifiActivity.actionStart(mContext, checkSupport5G(bean), REQUESTCODE_WIFI_PWD);
            return false;
        } else {
            //如果多设备中已经判断出来 没有wifi并且已经弹框了，那么就不用继续弹了
            if (isShowedWifiInput) {
                return true;
            }
            for (TyDiscoverDeviceData bean : currentActiveData) {
                if (bean.isNeedWifiDevice()) {//需要wifi且未输入wifi则弹框
                    if (isSsidAndPasswordEmptry() &&
                            (bean.getDeviceState() == TyDeviceStateEnum.DEVICE_ADD_STATE
                                    || bean.getDeviceState() == TyDeviceStateEnum.DEVICE_RETRY_STATE)) {
                        isShowedWifiInput = true;
                        InputWifiActivity.actionStart(mContext, checkSupport5G(bean), REQUESTCODE_WIFI_PWD);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Starts "add all". It first sets the add-all flag and clears the remembered device, then runs
     * the Wi-Fi check on every ADD or RETRY row. Only then does it decide between a toast and real
     * work. The toast says the batch is running when rows are still in PROCESS, and finished
     * otherwise. Real work is kicked off by goNextDeviceActivate.
     */
    public void startAllDeviceActivate() {
        needWifiDevice = null;
        isAllActivate = true;
        List<TyDiscoverDeviceData> selectDatas = new ArrayList<>();
        for (TyDiscoverDeviceData deviceBean : mView.getAllData()) {
            if (deviceBean.getDeviceState() == TyDeviceStateEnum.DEVICE_ADD_STATE
                    || deviceBean.getDeviceState() == TyDeviceStateEnum.DEVICE_RETRY_STATE) {
                selectDatas.add(deviceBean);
            }
        }
        if (!hasWifiInfo(selectDatas)) {
            return;
        }
        //没有待添加的项了
        if (!hasDeviceInStatus(TyDeviceStateEnum.DEVICE_ADD_STATE)
                && !hasDeviceInStatus(TyDeviceStateEnum.DEVICE_RETRY_STATE)) {
            if (hasDeviceInStatus(TyDeviceStateEnum.DEVICE_PROCESS_STATE)) {
                ToastUtil.showToast(mContext, R.string.ty_activator_has_clicked_add_all);
            } else {
                ToastUtil.showToast(mContext, mContext.getString(R.string.ty_activator_add_all_finish));
            }
            return;
        }
        mView.startAllDeviceActivate();
        goNextDeviceActivate();
    }

    private boolean checkSupport5G(TyDiscoverDeviceData deviceData) {
        // Tests bit 0 of the advertised flag: a flag of 3 gives true and a flag of 2 gives false.
        // The result is passed to the Wi-Fi page as its 5G argument.
        return deviceData != null && (deviceData.getFlag() & 1) > 0;
    }

    /***
     * returns true if both ssid and pwd are empty
     */
    private boolean isSsidAndPasswordEmptry() {
        return TextUtils.isEmpty(mView.getWifiName()) && TextUtils.isEmpty(mView.getWifiPwd());
    }

    /**
     * Like isHasActiviatingDevice, but with no type filters: any row in PROCESS with non-zero
     * progress counts.
     */
    private boolean hasAllActivateDeviceAll() {
        List<TyDiscoverDeviceData> list = mView.getAllData();
        for (TyDiscoverDeviceData data : list) {
            if (TyDeviceStateEnum.DEVICE_PROCESS_STATE.equals(data.getDeviceState()) && data.getProcess() != 0f) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same filter as isHasActiviatingDevice, but it returns a boolean instead of the row.
     */
    private boolean hasBleDeviceInStatus() {
        List<TyDiscoverDeviceData> list = mView.getAllData();
        for (TyDiscoverDeviceData data : list) {
            if ((!TextUtils.isEmpty(mGatewayId) || data.getLocalDeviceType() != TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB)
                    && !data.supportLightning()
                    && data.getDeviceState() == TyDeviceStateEnum.DEVICE_PROCESS_STATE && data.getProcess() != 0f) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares enum identity across the whole view list.
     */
    private boolean hasDeviceInStatus(TyDeviceStateEnum tyDeviceStateEnum) {
        List<TyDiscoverDeviceData> list = mView.getAllData();
        for (TyDiscoverDeviceData data : list) {
            if (data.getDeviceState() == tyDeviceStateEnum) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans only when the list is empty, so existing results are not scanned again. Starting a
     * scan also turns on the ZIGBEE_SUB filter in deviceFound.
     */
    public void startBlueScan() {
        if (mView.getAllData().isEmpty()) {
            isSearch = true;
            TyBlueScanDeviceManager.getInstance().startAllTypeScan(this);
        }
    }

    public void stopBlueScan() {
        // Guards against the scan manager singleton being null before it is stopped.
        if (TyBlueScanDeviceManager.getInstance() != null) {
            TyBlueScanDeviceManager.getInstance().stopBlueScan(this);
        }
    }

    /**
     * Does nothing before the first realStartActivate, because no manager exists yet.
     */
    public void stopActivate() {
        if (mITyActiveManager == null) {
            return;
        }
        mITyActiveManager.stopActive();
    }

    /***
     * change TyDiscoverDeviceData to ScanDeviceBean
     */
    private ScanDeviceBean createScanDeviceBean(TyDiscoverDeviceData deviceBean) {
        ScanDeviceBean tmpBean = new ScanDeviceBean();
        if (deviceBean != null) {
            tmpBean.setUuid(deviceBean.getUuid());
            tmpBean.setConfigType(deviceBean.getConfigType());
            tmpBean.setData(deviceBean.getData());
            tmpBean.setFlag(deviceBean.getFlag());
            tmpBean.setId(deviceBean.getId());
            tmpBean.setIsbind(deviceBean.getIsbind());
            tmpBean.setMac(deviceBean.getMac());
            tmpBean.setName(deviceBean.getName());
            tmpBean.setAddress(deviceBean.getAddress());
            tmpBean.setProductId(deviceBean.getProductId());
            tmpBean.setDeviceType(deviceBean.getDeviceType());
            tmpBean.setProviderName(deviceBean.getProviderName());
        }
        return tmpBean;
    }

    /**
     * Sets up each discovered device and hands it to the view. Missing names get a default, and
     * rows are dropped while a SIGMESH_SUB group runs (SIGMESH_SUB only) or after a scan started
     * (ZIGBEE_SUB only). Outside add-all the state is ADD. During add-all it is PROCESS, unless
     * the device needs Wi-Fi and no credentials exist. In that case the first such device opens a
     * dialog and is added only once the user answers, and later ones are added as ADD.
     */
    @Override
    public void deviceFound(TyDiscoverDeviceData deviceBean) {
        if (TextUtils.isEmpty(deviceBean.getDeviceName())) {
            deviceBean.setDeviceName(mContext.getString(R.string.config_new_device));
        }
        L.d(TAG, "deviceFound: " + deviceBean.getDeviceName() + " deviceType = " + deviceBean.getLocalDeviceType());
        if (isSigmeshSubDevicesActivatingNow && (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(deviceBean.getLocalDeviceType()))) {
            return;
        }
        if (isSearch && (deviceBean.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB)) {
            return;
        }
        TyDeviceStateEnum status = TyDeviceStateEnum.DEVICE_ADD_STATE;

        if (isAllActivate) { //再点一键连接的场景
            // 需要wifi但没有输入过wifi的情况
            if (deviceBean.isNeedWifiDevice() && isSsidAndPasswordEmptry()) {
                if (isShowedWifiInput) {
                    status = TyDeviceStateEnum.DEVICE_ADD_STATE;
                } else {//第一次遇到这种设备，弹框确认是否输入wifi
                    isShowedWifiInput = true;
                    showAllAddDialog(deviceBean);
                    return;
                }
            } else {
                status = TyDeviceStateEnum.DEVICE_PROCESS_STATE;
            }
        }
        deviceBean.setDeviceState(status);
        // The position is the list size before the view adds the row, so it equals the row's index
        // if isFindDevice appends. Later code uses it directly as an index into getAllData.
        deviceBean.setPositionInList(mView.getAllData().size());
        mView.isFindDevice(deviceBean);
    }

    /**
     * Both answers add the device in ADD state at the end of the list. Confirm also remembers it
     * and opens the Wi-Fi page, so startActivateContinue can pair it afterwards.
     */
    private void showAllAddDialog(final TyDiscoverDeviceData deviceBean) {
        FamilyDialogUtils.showConfirmAndCancelDialog(mContext, deviceBean.getDeviceName() +
                mContext.getString(R.string.ty_activator_comfirm_wifi), "", new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onConfirmClick() {
                deviceBean.setDeviceState(TyDeviceStateEnum.DEVICE_ADD_STATE);
                deviceBean.setPositionInList(mView.getAllData().size());
                mView.isFindDevice(deviceBean);
                needWifiDevice = deviceBean;

                InputWifiActivity.actionStart(mContext, checkSupport5G(deviceBean), REQUESTCODE_WIFI_PWD);
            }

            @Override
            public void onCancelClick() {
                deviceBean.setDeviceState(TyDeviceStateEnum.DEVICE_ADD_STATE);
                deviceBean.setPositionInList(mView.getAllData().size());
                mView.isFindDevice(deviceBean);
            }
        });
    }

    /**
     * When nothing is left, a null device reaches startActivate, which returns at once and ends
     * the chain.
     */
    public void goNextDeviceActivate() {
        TyDiscoverDeviceData deviceBean = findFirstActivatableDevice();
        startActivate(deviceBean);
    }

    /**
     * Picks the first row that is neither lightning-capable nor a gateway-less ZIGBEE_SUB and
     * reports itself activatable. It returns null while the head of the current group is in
     * PROCESS at progress 0, so a second start cannot overlap one that has not progressed yet.
     */
    private synchronized TyDiscoverDeviceData findFirstActivatableDevice() {
        L.d(TAG, "findFirstActivatableDevice");

        if (mCurrentActivatingDataList != null && !mCurrentActivatingDataList.isEmpty() &&
                mCurrentActivatingDataList.get(0).getProcess() == 0 && mCurrentActivatingDataList.get(0).getDeviceState() == TyDeviceStateEnum.DEVICE_PROCESS_STATE) {
            return null;
        }
        TyDiscoverDeviceData activeDevice = null;
        List<TyDiscoverDeviceData> list = mView.getAllData();
        for (TyDiscoverDeviceData deviceBean : list) {
            if (deviceBean.supportLightning()) {
                continue;
            }
            if (TextUtils.isEmpty(mGatewayId) && deviceBean.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB) {
                continue;
            }
            if (deviceBean.isActivatable()) {
                activeDevice = deviceBean;
                break;
            }
        }
        // No candidate left means the batch is over, so add-all mode ends here and deviceFound
        // stops marking new rows as PROCESS.
        if (activeDevice == null) {
            isAllActivate = false;
        }
        return activeDevice;
    }

    /**
     * Cancels one row. Invalid positions are ignored. A row outside the running group is just
     * marked cancelled in the view. A running group with more than one member still in PROCESS
     * asks for confirmation, because a single manager pairs the whole group. Otherwise the run is
     * stopped, the row is cancelled and the next device starts.
     */
    public void cancelCurrentDeviceActivate(TyDiscoverDeviceData bean) {
        L.d(TAG, "cancelCurrentDeviceActivate");
        if (bean == null) {
            return;
        }
        int pos = bean.getPositionInList();
        if (pos >= mView.getAllData().size() || pos < 0) {
            return;
        }
        boolean isCuringActivateHasCancel = false;
        for (TyDiscoverDeviceData iterator : mCurrentActivatingDataList) {
            if (iterator.getPositionInList() == bean.getPositionInList()) {
                isCuringActivateHasCancel = true;
                break;
            }
        }
        if (!isCuringActivateHasCancel) {
            mView.activateCancel(pos);
            return;
        }
        int activeDataCount = 0;
        for (TyDiscoverDeviceData bean1 : mCurrentActivatingDataList) {
            if (bean1.getDeviceState() == TyDeviceStateEnum.DEVICE_PROCESS_STATE) {
                activeDataCount++;
            }
        }
        if (activeDataCount > 1) {
            // Names another member for the dialog: it takes index 0, or index 1 when index 0 has
            // the same name. With [A, B, C] all in PROCESS, cancelling A shows B and the count 2.
            TyDiscoverDeviceData otherDevice = mCurrentActivatingDataList.get(0);
            if (otherDevice.getDeviceName().equals(bean.getDeviceName())) {
                otherDevice = mCurrentActivatingDataList.get(1);
            }
            showMeshGrounpCancelDialog(bean.getDeviceName(), otherDevice.getDeviceName(), activeDataCount - 1);
            return;
        }
        stopActivate();
        mView.activateCancel(pos);
        this.goNextDeviceActivate();
    }

    /**
     * Bind and find progress are only logged; no view state changes here.
     */
    @Override
    public void onBind(String bindInfo) {
        L.d(TAG, "onBind: " + bindInfo);
    }

    @Override
    public void onFind(String findInfo) {
        L.d(TAG, "onFind: " + findInfo);
    }

    @Override
    public void onFinish() {
        L.d(TAG, "onFinish: ");
        for (TyDiscoverDeviceData bean : mCurrentActivatingDataList) {
            mView.activateFailure(bean.getPositionInList(), connectError);
        }

        if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(mCurrentActivatingDataList.get(0).getLocalDeviceType())) {
            isSigmeshSubDevicesActivatingNow = false;
        }
        goNextDeviceActivate();
    }

    /**
     * Maps an error back to rows by mode. Mesh modes match the error id against the row id when
     * the error is retryable, and against the MAC when it is not. A network error fails the whole
     * group. BLE_WIFI matches by UUID, and ZIGBEE_SUB and any other mode fail the whole group.
     */
    @Override
    public void onActiveError(TyDeviceActiveErrorBean tyDeviceActiveErrorBean) {
        L.d(TAG, "onActiveError: " + tyDeviceActiveErrorBean.getErrCode());
        String id;
        if (tyDeviceActiveErrorBean.getMode().equals(TyDeviceActiveModeEnum.SIGMESH_SUB)
                || tyDeviceActiveErrorBean.getMode().equals(TyDeviceActiveModeEnum.MESH_SUB)) {
            id = tyDeviceActiveErrorBean.getId();
            if (tyDeviceActiveErrorBean.isCanRetry()) {
                for (TyDiscoverDeviceData data : mCurrentActivatingDataList) {
                    if (data.getId().equals(id)) {
                        mView.activateCanRetry(data.getPositionInList(), connectError);
                        break;
                    }
                }
            } else {
                if (TyDeviceActiveErrorCode.BUSINESS_NETWORK_ERROR.getErrorCode().equals(tyDeviceActiveErrorBean.getErrCode())) {
                    for (TyDiscoverDeviceData data : mCurrentActivatingDataList) {
                        mView.activateFailure(data.getPositionInList(), connectError);
                    }
                } else {
                    for (TyDiscoverDeviceData data : mCurrentActivatingDataList) {
                        if (data.getMac().equals(id)) {
                            mView.activateFailure(data.getPositionInList(), connectError);
                            break;
                        }
                    }
                }
            }
        } else if (tyDeviceActiveErrorBean.getMode() == TyDeviceActiveModeEnum.BLE_WIFI) {
            id = tyDeviceActiveErrorBean.getId();
            if (tyDeviceActiveErrorBean.isCanRetry()) {
                // In single mode only the matching row becomes retryable. During add-all every
                // PROCESS row that needs Wi-Fi is affected: BLE_WIFI rows become retryable with
                // the Wi-Fi message and all other rows fail.
                if (!isAllActivate) {
                    for (TyDiscoverDeviceData data : mCurrentActivatingDataList) {
                        if (data.getUuid().equals(id)) {
                            mView.activateCanRetry(data.getPositionInList(), wifiError);
                            break;
                        }
                    }
                } else {
                    for (TyDiscoverDeviceData data : mView.getAllData()) {
                        if (data.getDeviceState() == TyDeviceStateEnum.DEVICE_PROCESS_STATE
                                && data.isNeedWifiDevice()) {
                            if (data.getLocalDeviceType() == TyDeviceBlueActiveTypeEnum.BLE_WIFI) {
                                mView.activateCanRetry(data.getPositionInList(), wifiError);
                            } else {
                                mView.activateFailure(data.getPositionInList(), connectError);
                            }
                        }
                    }
                }

                // Any retryable BLE_WIFI error clears the credentials and token held by the view.
                mView.resetWifiNamePwdAndToken();
            } else {
                for (TyDiscoverDeviceData data : mCurrentActivatingDataList) {
                    if (data.getUuid().equals(id)) {
                        mView.activateFailure(data.getPositionInList(), connectError);
                        break;
                    }
                }
            }
        } else if (tyDeviceActiveErrorBean.getMode() == TyDeviceActiveModeEnum.ZIGBEE_SUB) {
            String errorText = connectError;
            // This one error code swaps in the gateway-limit text built in setGatewayId; every
            // other ZIGBEE_SUB error shows the generic failure.
            if (tyDeviceActiveErrorBean.getErrCode().equals("207026")) {
                errorText = moreZigbeeGwError;
            }
            for (TyDiscoverDeviceData data : mCurrentActivatingDataList) {
                mView.activateFailure(data.getPositionInList(), errorText);
            }
        } else {
            for (TyDiscoverDeviceData data : mCurrentActivatingDataList) {
                mView.activateFailure(data.getPositionInList(), connectError);
            }
        }

        // For SIGMESH_SUB, MESH_SUB and MESH_GW errors there is no advance and no failure event
        // here. Every other mode does both, advancing first.
        if (!tyDeviceActiveErrorBean.getMode().equals(TyDeviceActiveModeEnum.SIGMESH_SUB)
                && !tyDeviceActiveErrorBean.getMode().equals(TyDeviceActiveModeEnum.MESH_SUB)
                && !tyDeviceActiveErrorBean.getMode().equals(TyDeviceActiveModeEnum.MESH_GW)) {
            this.goNextDeviceActivate();
            ConfigBusinessLogUpdate.getInstance().eventMapUpdateBusinessLog("ble_manual_pairing_failed", fillingPointsMap);
        }
    }

    @Override
    public void onActiveLimited(TyDeviceActiveLimitBean tyDeviceActiveLimitBean) {
        L.d(TAG, "onActiveLimited: " + tyDeviceActiveLimitBean.getErrorCode());
        ConfigBusinessLogUpdate.getInstance().eventMapUpdateBusinessLog("ble_manual_pairing_failed", fillingPointsMap);
        BindDeviceManager.getInstance().configDevFailure(tyDeviceActiveLimitBean);
        String uuid = tyDeviceActiveLimitBean.getUuid();
        for (TyDiscoverDeviceData bean : mCurrentActivatingDataList) {
            if (!TextUtils.isEmpty(bean.getUuid()) && bean.getUuid().equals(uuid)) {
                mView.activateFailure(bean.getPositionInList(), connectError);
                mView.showNextBtn();
                break;
            }
        }
        this.goNextDeviceActivate();
    }

    @Override
    public void onActiveSuccess(DeviceBean deviceBean) {
        L.d(TAG, "onActiveSuccess: " + deviceBean.name);
        ConfigBusinessLogUpdate.getInstance().eventMapUpdateBusinessLog("ble_manual_pairing_success", fillingPointsMap);
        int realPos;
        if (deviceBean.isBlueMeshWifi() && !mCurrentActivatingDataList.isEmpty()
                && mCurrentActivatingDataList.get(0).getLocalDeviceType().equals(TyDeviceBlueActiveTypeEnum.MESH_GW)) {
            realPos = mCurrentActivatingDataList.get(0).getPositionInList();
        } else {
            realPos = getCurrentPosition(deviceBean);
        }
        if (realPos == -1) {
            return;
        }
        BindDeviceManager.getInstance().configDevSuccess(deviceBean);
        mView.activateSuccess(realPos);
        savePwd(realPos, deviceBean);

        boolean isSubDev = false;
        // The bounds check keeps a stale position from indexing past the list. Mesh sub-devices
        // and mesh gateways do not advance here, so the rest of their group can report in first.
        if (realPos < mView.getAllData().size()) {
            isSubDev = mView.getAllData().get(realPos).isSigMeshSubOrMeshSubOrMeshGW();
        }
        if (!isSubDev) {//mesh子设备不在此触发下一个设备配网
            this.goNextDeviceActivate();
        }
    }

    /**
     * Matches the device to a row: by MAC for BLE mesh without Wi-Fi, by node id against the row
     * UUID for ZIGBEE_SUB, and by UUID otherwise. It returns the row's stored position, or -1 for
     * null or no match.
     */
    private int getCurrentPosition(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return -1;
        }
        int position = -1;
        if (deviceBean.isBleMesh() && !deviceBean.isBleMeshWifi()) {
            String mac = deviceBean.getMac();
            List<TyDiscoverDeviceData> list = mView.getAllData();
            for (TyDiscoverDeviceData bean : list) {
                if (bean.getMac().equals(mac)) {
                    //根据mac匹配
                    position = bean.getPositionInList();
                    break;
                }
            }
        } else if (deviceBean.isZigBeeSubDev()) {
            List<TyDiscoverDeviceData> list = mView.getAllData();
            for (TyDiscoverDeviceData data : list) {
                if (deviceBean.getNodeId().equals(data.getUuid())) {
                    position = data.getPositionInList();
                    break;
                }
            }
        } else {
            String uuid = deviceBean.getUuid();
            List<TyDiscoverDeviceData> list = mView.getAllData();
            for (TyDiscoverDeviceData bean : list) {
                if (uuid.equals(bean.getUuid())) {
                    position = bean.getPositionInList();
                    break;
                }
            }
        }

        return position;
    }

    /**
     * Only BLE_WIFI rows go on. Plug-and-play rows whose Wi-Fi enable state is 1 and rows that
     * support lightning stop here. The position must be a valid index, which onActiveSuccess has
     * already filtered for -1.
     */
    private void savePwd(int position, DeviceBean deviceBean) {
        TyDiscoverDeviceData data = mView.getAllData().get(position);
        if (data == null || deviceBean == null) {
            return;
        }
        if (data.getLocalDeviceType() != TyDeviceBlueActiveTypeEnum.BLE_WIFI) {
            return;
        }
        L.d(TAG, "savePwd" + data.getName() + " wifi isEnable : " + deviceBean.getWifiEnableState());
        //即插即用且wifi可直连的不存ssid和password
        if (data.supportPlugPlay() && deviceBean.getWifiEnableState() == 1) {
            return;
        }
        //支持闪连的直接返回，不存储密码
        if (data.supportLightning()) {
            return;
        }

        // The key is the fixed prefix followed by the current SSID; an SSID of Home gives
        // TY_WIFI_PASSWDHome.
        o.g("TY_WIFI_PASSWD" + mView.getWifiName(), mView.getWifiPwd());
    }

    @SuppressLint("StringFormatMatches")
    private void showMeshGrounpCancelDialog(String cancelDeviceName, String otherDeviceName, int otherdevs) {
        FamilyDialogUtils.showConfirmAndCancelDialog(mContext,
                String.format(mContext.getString(R.string.ty_activator_activate_stop_dialog_title), cancelDeviceName),
                otherdevs >= 2 ? String.format(mContext.getString(R.string.ty_activator_activate_stop_dialog_content_muti_device), otherDeviceName, otherdevs) : String.format(mContext.getString(R.string.ty_activator_activate_stop_dialog_content_one_device), otherDeviceName),
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {

                        // Stops the shared run first, then cancels every member not yet COMPLETE
                        // or FAIL, then advances; members that already finished keep their result.
                        stopActivate();

                        for (TyDiscoverDeviceData data : mCurrentActivatingDataList) {
                            if (data.getDeviceState() != TyDeviceStateEnum.DEVICE_COMPLETE_STATE
                                    && data.getDeviceState() != TyDeviceStateEnum.DEVICE_FAIL_STATE) {
                                int pos = data.getPositionInList();
                                mView.activateCancel(pos);
                            }
                        }
                        goNextDeviceActivate();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });

    }


    /**
     * Starts pairing for a group. It records the group and shows it as starting, then builds one
     * request from the first member. ZIGBEE_SUB adds the gateway id. Mesh groups add every
     * member's parsed search bean, using the SigMesh bean type for SIGMESH_SUB. Finally it starts
     * a fresh manager. An empty or null group does nothing and keeps the previous group.
     */
    private void realStartActivate(List<TyDiscoverDeviceData> tyDiscoverDeviceDataList) {

        L.d(TAG, "realStartActivate");

        if (tyDiscoverDeviceDataList == null || tyDiscoverDeviceDataList.isEmpty()) {
            return;
        }
        mCurrentActivatingDataList = tyDiscoverDeviceDataList;
        mView.startDeviceActivate(tyDiscoverDeviceDataList);
        String uuid = tyDiscoverDeviceDataList.get(0).getUuid();
        TyDeviceBlueActiveTypeEnum devTyep = tyDiscoverDeviceDataList.get(0).getLocalDeviceType();

        TyDeviceActiveBuilder builder = new TyDeviceActiveBuilder()
                .setContext(mContext)
                .setHomeId(ActivatorContext.INSTANCE.getHomeId())
                .setSsid(mView.getWifiName())
                .setPassword(mView.getWifiPwd())
                .setToken(mView.getToken())
                .setScanDeviceBean(createScanDeviceBean(tyDiscoverDeviceDataList.get(0)))
                .setUuid(uuid)
                .setTimeOut(ACTIVATE_DEVICE_TIME_OUT)
                .setActiveModel(getActiveMode(devTyep));
        if (TyDeviceBlueActiveTypeEnum.ZIGBEE_SUB.equals(devTyep)) {
            builder.setGwId(mGatewayId);
        }
        if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(devTyep) || TyDeviceBlueActiveTypeEnum.MESH_SUB.equals(devTyep)
                || TyDeviceBlueActiveTypeEnum.MESH_GW.equals(devTyep)) {
            List<SearchDeviceBean> meshdata = new ArrayList<>();
            for (TyDiscoverDeviceData data : tyDiscoverDeviceDataList) {
                if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(devTyep)) {
                    // Each member's raw data string is parsed with fastjson into the bean type the
                    // mesh activation expects.
                    meshdata.add(com.alibaba.fastjson.JSON.parseObject(data.getData(), SigMeshSearchDeviceBean.class));
                } else {
                    meshdata.add(com.alibaba.fastjson.JSON.parseObject(data.getData(), SearchDeviceBean.class));
                }
            }
            builder.setMeshSearchBeans(meshdata);
        }

        if (TyDeviceBlueActiveTypeEnum.SIGMESH_SUB.equals(devTyep)) {
            isSigmeshSubDevicesActivatingNow = true;
        }
        // The listener is set before startActive, so callbacks from this run reach this presenter.
        builder.setListener(this);

        mITyActiveManager = TyDeviceActivator.INSTANCE.newTyActiveManager();
        mITyActiveManager.startActive(builder);
        // Sends one start event per mesh search bean, or a single one when there are none.
        if (builder.getMeshSearchBeans() != null && !builder.getMeshSearchBeans().isEmpty()) {
            for (SearchDeviceBean bean : builder.getMeshSearchBeans()) {
                ConfigBusinessLogUpdate.getInstance().eventMapUpdateBusinessLog("ble_manual_pairing_start", fillingPointsMap);
            }
        } else {
            ConfigBusinessLogUpdate.getInstance().eventMapUpdateBusinessLog("ble_manual_pairing_start", fillingPointsMap);
        }

    }

    /**
     * Maps the discovered type to an activation mode. BLE_WIFI with no credentials becomes
     * MULT_BLE, so the device pairs over Bluetooth only. Unlisted types become SINGLE_BLE.
     */
    private TyDeviceActiveModeEnum getActiveMode(TyDeviceBlueActiveTypeEnum type) {
        switch (type) {
            case BLE_WIFI:
                currentActivateMode = isSsidAndPasswordEmptry() ? TyDeviceActiveModeEnum.MULT_BLE : TyDeviceActiveModeEnum.BLE_WIFI;
                break;
            case LIGHTNING:
                currentActivateMode = TyDeviceActiveModeEnum.LIGHTNING;
                break;
            case BLE_CAT1:
                currentActivateMode = TyDeviceActiveModeEnum.BLE_CAT1;
                break;
            case MULT_BLE:
                currentActivateMode = TyDeviceActiveModeEnum.MULT_BLE;
                break;
            case MESH_GW:
                currentActivateMode = TyDeviceActiveModeEnum.MESH_GW;
                break;
            case SIGMESH_SUB:
                currentActivateMode = TyDeviceActiveModeEnum.SIGMESH_SUB;
                break;
            case MESH_SUB:
                currentActivateMode = TyDeviceActiveModeEnum.MESH_SUB;
                break;
            case ZIGBEE_SUB:
                currentActivateMode = TyDeviceActiveModeEnum.ZIGBEE_SUB;
                break;
            default:
                currentActivateMode = TyDeviceActiveModeEnum.SINGLE_BLE;
                break;
        }
        L.d(TAG, "getActiveMode = " + currentActivateMode);
        return currentActivateMode;
    }

    /**
     * Checks in priority order: any row in PROCESS with progress asks to confirm leaving
     * mid-pairing; otherwise any ADD or RETRY row asks to confirm leaving devices unadded;
     * otherwise it closes at once.
     */
    public void finishActivityLogic() {
        for (TyDiscoverDeviceData data : mView.getAllData()) {
            if (TyDeviceStateEnum.DEVICE_PROCESS_STATE.equals(data.getDeviceState()) && data.getProcess() != 0f) {
                showFinishTipDialog(mContext.getString(R.string.ty_activator_pairing_comfirm_adding));
                return;
            }
        }
        for (TyDiscoverDeviceData data : mView.getAllData()) {
            if (data.getDeviceState().equals(TyDeviceStateEnum.DEVICE_ADD_STATE)
                    || data.getDeviceState().equals(TyDeviceStateEnum.DEVICE_RETRY_STATE)) {
                showFinishTipDialog(mContext.getString(R.string.ty_activator_pairing_comfirm_not_add));
                return;
            }
        }

        realFinishActivity();
    }

    /**
     * Asks for confirmation only when a row is in PROCESS with progress; otherwise it goes
     * straight to the success page.
     */
    public void finishActivityLogicNextStep() {
        if (hasAllActivateDeviceAll()) {
            Context context = mContext;
            FamilyDialogUtils.showConfirmAndCancelDialog(context, context.getString(R.string.ty_activator_pairing_comfirm_adding), "", new FamilyDialogUtils.ConfirmAndCancelListener() {
                @Override
                public void onConfirmClick() {
                    finishGoNext();
                }

                @Override
                public void onCancelClick() {
                }
            });
        } else {
            finishGoNext();
        }
    }

    /**
     * Stops all pairing in the view and hands the results to BindDeviceManager. It then opens the
     * bind-success page, which requires mContext to be an Activity for the cast to work.
     */
    private void finishGoNext() {
        mView.stopAllActivate();

        BindDeviceManager.getInstance().setDataToBindDeviceSuccessPage();

        TyBindSuccessManager manager = TyBindSuccessManager.INSTANCE;
        manager.actionStartPage((Activity) mContext, 3, false);
        manager.registerResultListener(new IResultListener() {
            @Override
            public void finishAndBackActivity(boolean isShare, List<String> devids) {
                if (!BindDeviceManager.getInstance().getDevList().isEmpty() && BindDeviceManager.getInstance().getDevList().size() == 1 && isShare && devids != null
                        && !devids.contains(BindDeviceManager.getInstance().getDevList().get(0).getDevId())) {
                    TuyaDeviceActivatorImpl.getInstance().openDevicePanel(BindDeviceManager.getInstance().getDevList().get(0).getDevId());
                }
                BindDeviceManager.getInstance().onDestroy();
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * Confirming closes the screen; cancelling keeps it open with pairing untouched.
     */
    private void showFinishTipDialog(String tip) {
        FamilyDialogUtils.showConfirmAndCancelDialog(mContext, tip, "", new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onConfirmClick() {
                realFinishActivity();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * Stops pairing in the view before the Activity cast and the call that follows; a non-Activity
     * context fails the cast.
     */
    private void realFinishActivity() {
        mView.stopAllActivate();
        d_2.b((Activity) mContext, 1);
    }

    /**
     * Lets the next batch show the Wi-Fi prompt again in hasWifiInfo and deviceFound.
     */
    public void resetInputWifi() {
        isShowedWifiInput = false;
    }
}
