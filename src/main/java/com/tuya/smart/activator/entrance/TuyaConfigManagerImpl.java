/*
 * Turns device-adding requests into server binding calls and activation screens. These requests
 * come from scanned codes, gateway sub-device entry, device re-activation and virtual devices. A
 * lazily created singleton looks up the guide-device service once and reuses it for gateway
 * caching and category lookups. Scan input enters through parseScanResult, which sends raw text to
 * the server, or parseScannedData, which takes an action name plus JSON and dispatches to a
 * category confirmation popup, QR binding, NB configuration or virtual device adding. Successful
 * binds query the device and then go through notifyRefreshHome, which closes configuration pages
 * and either posts a refresh event or opens the device panel.
 */
package com.tuya.smart.activator.entrance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.activator.bind.success.api.TyBindSuccessManager;
import com.tuya.smart.activator.bind.success.api.interfaces.IResultListener;
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorImpl;
import com.tuya.smart.activator.device.list.business.ConfigBusiness;
import com.tuya.smart.activator.device.list.constant.ConfigModeEnum;
import com.tuya.smart.activator.device.list.contract.presenter.DeviceTypePresenter;
import com.tuya.smart.activator.entrance.activity.ActivatorEntranceActivity;
import com.tuya.smart.activator.entrance.bean.ScanActionDataBean;
import com.tuya.smart.activator.guide.api.TyGuideDeviceService;
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean;
import com.tuya.smart.activator.guide.api.bean.LinkModeBean;
import com.tuya.smart.activator.guide.api.callback.IResultResponse;
import com.tuya.smart.activator.ui.body.api.ActivatorUiBody;
import com.tuya.smart.activator.ui.kit.eventbus.sender.TuyaConfigEventSender;
import com.tuya.smart.activator.ui.kit.utils.ViewUtilKt;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.CommonUtil;
import com.tuya.smart.utils.ProgressUtil;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.bean.CommonDeviceBean;
import com.tuyasmart.stencil.bean.DevVirtualAdd;
import com.tuyasmart.stencil.bean.scan.ScanBean;
import com.tuyasmart.stencil.event.model.DeviceRefreshEvent;

import java.util.ArrayList;
import java.util.List;

public class TuyaConfigManagerImpl {

    public static final String SOURCE_URL = "tuyaSmart--";
    /**
     * Public key constant; no code here reads it, so its meaning is set by callers.
     */
    public static final String EXTRA_SOURCE_FROM = "extra_source_from";

    /**
     * The three source values are compared in startNBConfig and startQRCodeDeviceBind: qrcode and
     * gprs make NB configuration do nothing, gprs and nb_iot make QR binding do nothing.
     */
    public static final String SOURCE_FROM_DEVICE_QRCODE = "qrcode";
    public static final String SOURCE_FROM_DEVICE_GPRS = "gprs";
    public static final String SOURCE_FROM_DEVICE_NB = "nb_iot";

    /**
     * Compared with the configInfo string by exact text match, so only the string "true" marks a
     * universal panel.
     */
    private static final String IS_UNIVERSAL_PANEL = "true";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TuyaConfigManagerImpl mTuyaConfigManagerImpl;

    /**
     * Looked up once in the constructor; both uses check for null, so gateway caching and guide
     * lookups are skipped when no implementation is registered.
     */
    private TyGuideDeviceService tyGuideDeviceServiceImpl;

    private TuyaConfigManagerImpl() {
        tyGuideDeviceServiceImpl = (TyGuideDeviceService) MicroServiceManager.getInstance().findServiceByInterface(TyGuideDeviceService.class.getName());
    }

    /**
     * 获取TuyaConfigManagerImpl单例对象
     *
     * @return TuyaConfigManagerImpl
     */
    public static TuyaConfigManagerImpl getInstance() {
        // The first call builds the instance (and so the service lookup); later calls return that
        // same object.
        if (mTuyaConfigManagerImpl == null) {
            mTuyaConfigManagerImpl = new TuyaConfigManagerImpl();
        }
        return mTuyaConfigManagerImpl;
    }

    /**
     * Binds the device identified by uuid to the current home. On success it queries the device
     * and calls notifyRefreshHome with null args, which makes that path open the device panel.
     */
    @SuppressLint("JavaChineseString")
    public void addDevice(final Context context, String uuid, String pid) {
        // An empty or null pid falls back to the uuid, e.g. pid "" with uuid "abc" sends "abc" as
        // both values.
        if (TextUtils.isEmpty(pid)) {
            pid = uuid;
        }

        long homeId = TuyaDeviceActivatorImpl.getInstance().getCurrentHomeId();
        new ConfigBusiness().deviceBind(homeId, uuid, pid, CommonUtil.getTimeZone(), new Business.ResultListener<CommonDeviceBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, CommonDeviceBean bizData, String errorMessage) {
                // The toast uses the application context because the calling activity is finished
                // right after the request is issued, before this callback can run.
                ToastUtil.shortToast(TuyaSdk.getApplication(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, CommonDeviceBean bizData, String errorMessage) {
                String devId = bizData.getDevId();
                // Only a successful device query leads to the refresh; a query error just shows
                // its message, and the bind itself is not undone.
                TuyaHomeSdk.getDataInstance().queryDev(devId, new ITuyaDataCallback<DeviceBean>() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        notifyRefreshHome(deviceBean.getDevId(), null);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        ToastUtil.shortToast(TuyaSdk.getApplication(), errorMessage);
                    }
                });
            }
        });
        // Runs synchronously after the request is queued, so the screen closes whatever the bind
        // result; a non-Activity context is left alone.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Reads productId, token and optional configInfo from the bundle; a missing key yields null
     * and the value is passed on as such.
     */
    @SuppressLint("JavaChineseString")
    public void addVirtualDev(final Context context, Bundle args) {
        long homeId = TuyaDeviceActivatorImpl.getInstance().getCurrentHomeId();
        String productId = args.getString("productId");
        String token = args.getString("token");
        final String configInfo = args.getString("configInfo");

        new ConfigBusiness().addVirtualDev(homeId, productId, token, new Business.ResultListener<DevVirtualAdd>() {
            @Override
            public void onFailure(BusinessResponse response, DevVirtualAdd bizData, String errorMsg) {
                ToastUtil.shortToast(TuyaSdk.getApplication(), response.getErrorMsg());
            }

            // Before querying, stores a per-device flag under "tyrct_universal_panel" plus the new
            // devId: true only when configInfo is exactly "true", false for any other value
            // including null.
            @Override
            public void onSuccess(BusinessResponse response, DevVirtualAdd bizData, String errorMsg) {
                //缓存是否是通用面板的数据
                PreferencesUtil.set("tyrct_universal_panel" + bizData.getDevId(), TextUtils.equals(configInfo, IS_UNIVERSAL_PANEL));
                TuyaHomeSdk.getDataInstance().queryDev(bizData.getDevId(), new ITuyaDataCallback<DeviceBean>() {
                    @Override
                    public void onSuccess(DeviceBean deviceBean) {
                        // Passing the bundle makes notifyRefreshHome post a DeviceRefreshEvent
                        // carrying it, instead of opening the panel.
                        notifyRefreshHome(deviceBean.getDevId(), args);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        ToastUtil.shortToast(TuyaSdk.getApplication(), errorMessage);
                    }
                });
            }
        });
        // Same early finish as in addDevice: the screen closes before the server answers.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Wraps the single id in a list, first sends the close_all event to shut configuration pages,
     * then reports activation success for that list.
     */
    private void notifyRefreshHome(String devId, Bundle args) {
        List<String> devList = new ArrayList<>();
        devList.add(devId);
        TuyaConfigEventSender.sentCloseAllPageEvent("close_all");
        TuyaDeviceActivatorImpl.getInstance().activeDeviceSuccess(devList);

        // Non-null args (virtual device path) are handed to event bus subscribers with the device
        // id; null args (addDevice path) open the panel directly.
        if (args != null) {
            DeviceRefreshEvent deviceRefreshEvent = new DeviceRefreshEvent(devId);
            deviceRefreshEvent.setBundle(args);
            TuyaSmartSdk.getEventBus().post(deviceRefreshEvent);
        } else {
            TuyaDeviceActivatorImpl.getInstance().openDevicePanel(devId);
        }
    }

    /**
     * Parses actionData into a ScanActionDataBean; a null parse result or an unknown action name
     * does nothing. The multi-version and NB branches cast the context to Activity and finish it,
     * the category branch keeps it open for the popup, and the virtual branch relies on
     * addVirtualDev to finish it.
     */
    public void parseScannedData(final Context context, String actionName, String actionData, String sourceFrom) {
        final ScanActionDataBean scanActionDataBean = JSON.parseObject(actionData, ScanActionDataBean.class);
        if (scanActionDataBean == null) {
            return;
        }
        if (TextUtils.equals(actionName, "device_net_conn")) {
            parseDeviceCategoryData(context, scanActionDataBean);
        } else if (TextUtils.equals(actionName, "device_net_conn_multi_ver")) {
            // Multi-version codes carry the device key in the uuid field, while NB codes use the
            // id field.
            String uuid = scanActionDataBean.getUuid();
            // The activity is finished even when the source makes startQRCodeDeviceBind return
            // without acting.
            startQRCodeDeviceBind((Activity) context, uuid, sourceFrom);
            ((Activity) context).finish();
        } else if (TextUtils.equals(actionName, "device_net_conn_bind_nb")) {
            String uuid = scanActionDataBean.getId();
            startNBConfig((Activity) context, uuid, sourceFrom);
            ((Activity) context).finish();
        } else if (TextUtils.equals(actionName, "device_net_conn_virtual")) {
            String token = scanActionDataBean.getToken();
            String productId = scanActionDataBean.getProductId();
            // The bundle has no configInfo, so addVirtualDev stores the universal panel flag as
            // false for scanned virtual devices.
            Bundle bundle = new Bundle();
            bundle.putString("productId", productId);
            bundle.putString("token", token);
            addVirtualDev(context, bundle);
        }
    }

    /**
     * Requires product scheme data; without it no popup is shown and nothing else happens.
     */
    private void parseDeviceCategoryData(Context context, ScanActionDataBean scanActionDataBean) {
        if (scanActionDataBean == null) {
            return;
        }
        CategoryLevelThirdBean third = scanActionDataBean.getProductSchemeData();
        if (third == null) {
            return;
        }

        CategoryLevelThirdBean cableGatewayBean = null;
        CategoryLevelThirdBean wifiGatewayBean = null;

        // 获取网关信息
        List<CategoryLevelThirdBean> wgList = null;
        // Each gateway's first link mode decides its kind: the WN type marks the cable gateway and
        // any other type the Wi-Fi one. If several share a kind the last wins, e.g. [WN A, other
        // B, WN C] gives cable C and Wi-Fi B.
        wgList = scanActionDataBean.getWgList();
        if (wgList != null) {
            for (CategoryLevelThirdBean gwBean : scanActionDataBean.getWgList()) {
                LinkModeBean linkModeBean = gwBean.getLinkModes().get(0);
                int type = linkModeBean.getLinkMode();

                if (type == ConfigModeEnum.WN.getType()) {
                    cableGatewayBean = gwBean;
                } else {
                    wifiGatewayBean = gwBean;
                }
            }
            // Both values are cached even when null, replacing earlier entries; when wgList itself
            // is null this block is skipped and the cache is left as it was.
            if (tyGuideDeviceServiceImpl != null) {
                tyGuideDeviceServiceImpl.setCacheCableGatewayData(cableGatewayBean);
                tyGuideDeviceServiceImpl.setCacheWifiGatewayData(wifiGatewayBean);
            }
        }

        // The popup is shown whether or not any gateway was found.
        showConfirmPopWindow(context, third, cableGatewayBean, wifiGatewayBean);
    }

    /**
     * The context must be an Activity, since it is cast for its window and for finishing.
     */
    private void showConfirmPopWindow(final Context context, CategoryLevelThirdBean third, CategoryLevelThirdBean cableGatewayBean, CategoryLevelThirdBean wifiGatewayBean) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The popup width is the display width minus 60 pixels, e.g. 1080 gives 1020.
        int width = display.getWidth();

        LayoutInflater inflater = LayoutInflater.from(context);
        View confirmPopLayout = inflater.inflate(R.layout.config_prepare_confirm_layout, null);

        final PopupWindow window = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(confirmPopLayout);
        window.setWidth(width - 60);
        //设置弹窗可触摸
        window.setTouchable(true);
        // The colour value has zero alpha, so the background is fully transparent.
        window.setBackgroundDrawable(new ColorDrawable(0x000000));
        window.setAnimationStyle(R.style.style_pop_animation);

        final Window windowInstance = ((Activity) context).getWindow();
        // With no window there is nothing to anchor the popup to, so the activity is finished and
        // nothing is shown.
        if (windowInstance == null) {
            ((Activity) context).finish();
            return;
        }
        window.showAtLocation(windowInstance.getDecorView(), Gravity.CENTER, 0, 0);
        // Dims the decor view to half; the dismiss listener clears it, so every way of dismissing
        // removes the dim.
        ViewUtilKt.applyDim((ViewGroup) windowInstance.getDecorView(), 0.5f);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewUtilKt.clearDim((ViewGroup) windowInstance.getDecorView());
            }
        });
        // While the popup is showing, touches on its content are consumed here.
        confirmPopLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //popupwindow显示时消费触摸事件
                return window.isShowing();
            }
        });

        TextView deviceNameView = confirmPopLayout.findViewById(R.id.tv_device_name_view);
        deviceNameView.setText(third.getName());

        SimpleDraweeView deviceIconView = confirmPopLayout.findViewById(R.id.device_icon_view);
        deviceIconView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.e);
        // The icon URI is set only for a non-empty icon string; otherwise no image is requested.
        if (!TextUtils.isEmpty(third.getIcon())) {
            deviceIconView.setImageURI(Uri.parse(third.getIcon()));
        }

        View closeView = confirmPopLayout.findViewById(R.id.iv_prepare_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses the popup and also finishes the activity, ending the scan
                // flow.
                window.dismiss();
                ((Activity) context).finish();
            }
        });

        View confrimView = confirmPopLayout.findViewById(R.id.confirm_next);
        confrimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming dismisses the popup but keeps the activity, and hands the product and
                // both gateway beans to the tip screen with no gateway device id.
                window.dismiss();

                DeviceTypePresenter.gotoTipActivity(context, third, cableGatewayBean, wifiGatewayBean, null, true);
            }
        });
    }

    private void startNBConfig(final Activity context, String nbId, String sourceFrom) {
        // gprs and qrcode sources take no action here.
        if (TextUtils.equals(sourceFrom, SOURCE_FROM_DEVICE_GPRS) ||
                TextUtils.equals(sourceFrom, SOURCE_FROM_DEVICE_QRCODE)) {
            //不做处理
            return;
        } else if (TextUtils.equals(sourceFrom, SOURCE_FROM_DEVICE_NB)) {
            // For the nb_iot source an event with the id is sent to listeners instead of binding
            // here; an empty id sends nothing.
            if (!TextUtils.isEmpty(nbId)) {
                TuyaConfigEventSender.sendQRCodeScanConfigEvent(nbId);
            }
        } else {
            // Any other source, including null from parseScanResult, binds the NB device to the
            // current home through the server.
            long homeId = TuyaDeviceActivatorImpl.getInstance().getCurrentHomeId();
            new ConfigBusiness().startNBConfig(nbId, homeId, CommonUtil.getTimeZone(), new Business.ResultListener<DeviceBean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, DeviceBean deviceBean, String s) {
                    ToastUtil.shortToast(context, bizResponse.getErrorMsg());
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, final DeviceBean deviceBean, String s) {
                    TuyaHomeSdk.getDataInstance().queryDev(deviceBean.getDevId(), new ITuyaDataCallback<DeviceBean>() {
                        @Override
                        public void onSuccess(DeviceBean deviceBean) {
                            // The success page is given a one-device list and an empty second
                            // list, then started with 0 and false.
                            List<DeviceBean> list = new ArrayList<>(1);
                            list.add(deviceBean);

                            // 跳转到成功页
                            TyBindSuccessManager.INSTANCE.setDeviceList(list, new ArrayList<>());
                            TyBindSuccessManager.INSTANCE.actionStartPage(context, 0, false);
                            // The listener is registered after the page is started. It opens the
                            // panel only when isSuccess is true and the returned ids lack the
                            // queried device, e.g. true with [] opens it, while true with that id
                            // in the list does not.
                            TyBindSuccessManager.INSTANCE.registerResultListener(new IResultListener() {
                                @Override
                                public void finishAndBackActivity(boolean isSuccess, List<String> successDevIds) {
                                    if (!successDevIds.contains(deviceBean.getDevId()) && isSuccess) {
                                        TuyaDeviceActivatorImpl.getInstance().openDevicePanel(deviceBean.getDevId());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            ToastUtil.shortToast(TuyaSdk.getApplication(), errorMessage);
                        }
                    });
                }
            });
        }
    }

    private void startQRCodeDeviceBind(Activity activity, String caller, String sourceFrom) {
        // An empty caller does nothing; gprs and nb_iot sources also stop here.
        if (!TextUtils.isEmpty(caller)) {
            if (TextUtils.equals(sourceFrom, SOURCE_FROM_DEVICE_GPRS) ||
                    TextUtils.equals(sourceFrom, SOURCE_FROM_DEVICE_NB)) {
                //不做处理
                return;
            }

            // The qrcode source hands the value to listeners as an event; any other source,
            // including null, opens the QR activator page directly.
            if (TextUtils.equals(sourceFrom, SOURCE_FROM_DEVICE_QRCODE)) {
                TuyaConfigEventSender.sendQRCodeScanConfigEvent(caller);
            } else {
                ActivatorUiBody.INSTANCE.skipQRCodeActivatorPage(activity, caller);
            }
        }
    }

    /**
     * Sends the raw text to the server for parsing; empty text returns at once. Only the
     * device_net_conn_bind_nb action is acted on, and other action names are ignored.
     */
    public void parseScanResult(final Context context, String scanResult) {
        if (TextUtils.isEmpty(scanResult)) {
            return;
        }
        new ConfigBusiness().parseScanResult(scanResult, new Business.ResultListener<ScanBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ScanBean scanBean, String s) {
                ToastUtil.shortToast(context, bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ScanBean scanBean, String s) {
                if (scanBean != null && !TextUtils.isEmpty(scanBean.getActionName())) {
                    if (scanBean.getActionName().equals("device_net_conn_bind_nb")) {
                        try {
                            // Re-serializing actionData and parsing it again converts whatever
                            // object the server returned into a ScanActionDataBean. Any exception
                            // from this or from startNBConfig is caught and ends the flow without
                            // a message.
                            String dataStr = JSON.toJSONString(scanBean.getActionData());
                            ScanActionDataBean scanActionDataBean = JSON.parseObject(dataStr, ScanActionDataBean.class);
                            if (scanActionDataBean != null && context instanceof Activity) {
                                String nbId = scanActionDataBean.getId();
                                // A null source selects the server binding branch of
                                // startNBConfig.
                                startNBConfig((Activity) context, nbId, null);
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
    }

    /**
     * An empty pid returns before the loading indicator is shown. Both callbacks hide the
     * indicator first, so it never stays on screen after a reply.
     */
    public void gotoGatewaySubConfigActivity(final Context context, String pid, final String gwId) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        ProgressUtil.showLoading(context, R.string.loading);
        ConfigBusiness mConfigBusiness = new ConfigBusiness();
        mConfigBusiness.requestCategoryLevel1ByPid(pid, new Business.ResultListener<ArrayList<CategoryLevelThirdBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<CategoryLevelThirdBean> arrayList, String s) {
                if (ProgressUtil.isShowLoading()) {
                    ProgressUtil.hideLoading();
                }
                ToastUtil.shortToast(context, bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<CategoryLevelThirdBean> arrayList, String s) {
                if (ProgressUtil.isShowLoading()) {
                    ProgressUtil.hideLoading();
                }
                // Only the first category in the reply is launched, with the gateway id, false and
                // -1; an empty or null list ends after hiding the indicator.
                if (arrayList != null && !arrayList.isEmpty()) {
                    CategoryLevelThirdBean bean = arrayList.get(0);
                    if (bean != null) {
                        ActivatorUiBody.INSTANCE.launch(context, bean, gwId, false, -1);
                    }
                }
            }
        });
    }

    /**
     * Sends the same event as the qrcode and nb_iot paths; an empty uuid is ignored.
     */
    public void notifyGprsConfigUuid(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            TuyaConfigEventSender.sendQRCodeScanConfigEvent(uuid);
        }
    }

    /**
     * Looks the node up in local home data; an unknown id does nothing.
     */
    public void startDeviceReActiveGuide(Context context, String nodeId) {
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(nodeId);
        if (deviceBean == null) {
            return;
        }

        String productId = deviceBean.getProductId();

        // ZigBee and 433 sub-devices are checked first and use their meshId, so a parentId is not
        // consulted for them. An online mesh or parent device leads to the guide with that device
        // id; an offline or missing one opens the general entrance screen.
        if (deviceBean.isZigBeeSubDev() || deviceBean.is433SubDev()) {
            DeviceBean meshBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getMeshId());
            if (meshBean != null && meshBean.getIsOnline()) {
                checkPidActiveGuideInfo(context, productId, meshBean.getDevId());
            } else {
                ActivatorEntranceActivity.Companion.startAction(context);
            }
        } else if (!TextUtils.isEmpty(deviceBean.getParentId())) {
            DeviceBean gwDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.getParentId());
            if (gwDevBean != null && gwDevBean.getIsOnline()) {
                checkPidActiveGuideInfo(context, productId, gwDevBean.getDevId());
            } else {
                ActivatorEntranceActivity.Companion.startAction(context);
            }
        } else {
            // Devices with neither kind of parent get the guide with no gateway id.
            checkPidActiveGuideInfo(context, productId, null);
        }

    }

    /**
     * With no guide service nothing happens, not even the entrance fallback. Fetches level-1
     * detail data for the pid: an error opens the general entrance, a non-null result opens the
     * tip screen with only the gateway id, and a null result does nothing.
     */
    private void checkPidActiveGuideInfo(Context context, String pid, String gwDevId) {
        if (tyGuideDeviceServiceImpl != null) {
            tyGuideDeviceServiceImpl.getDeviceLevelThirdDetailData(1, pid, new IResultResponse<CategoryLevelThirdBean>() {
                @Override
                public void onError(String s, String s1) {
                    ActivatorEntranceActivity.Companion.startAction(context);
                }

                @Override
                public void onSuccess(CategoryLevelThirdBean categoryLevelThirdBean) {
                    if (categoryLevelThirdBean != null) {
                        DeviceTypePresenter.gotoTipActivity(context, categoryLevelThirdBean, null, null, gwDevId, true);
                    }
                }
            });
        }
    }
}
