/*
 * Presents the home page's device list. It connects a fragment's view to a HomepageModel, to the
 * family, device, panel and homepage services looked up through MicroServiceManager, and to the
 * SDK event bus, then turns their callbacks into view updates through HomeListViewManager. The
 * model posts its results back through mHandler, and handleMessage dispatches them by what code:
 * list refresh, request failure, toolbar and dashboard flags, config storage, delayed group jumps
 * and the load timeout. Clicks from the view are checked against the current family role or admin
 * flag before RouterPresenter routes them or a permission dialog is shown. Whatever the
 * constructor registers (event bus, family observers, activator listener) is undone in onDestroy,
 * so the two must stay paired.
 */
package com.tuya.smart.homepage.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tuya.smart.activator.config.api.ITuyaDeviceActiveListener;
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorManager;
import com.tuya.smart.android.base.database.StorageHelper;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;
import com.tuya.smart.commonbiz.api.AbsDeviceService;
import com.tuya.smart.commonbiz.api.OnDeviceServiceListener;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.family.api.AbsFamilyBusinessService;
import com.tuya.smart.family.api.listener.OnFamilyCompleteListener;
import com.tuya.smart.family.api.listener.OnLeaveFamilyListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.api.AbsHomepageService;
import com.tuya.smart.homepage.api.HomepageServiceListener;
import com.tuya.smart.homepage.api.IEnergyManagementApiPresenter;
import com.tuya.smart.homepage.api.ISecurityApiPresenter;
import com.tuya.smart.homepage.bean.ConfigBean;
import com.tuya.smart.homepage.device.list.api.IClientListPresenter;
import com.tuya.smart.homepage.device.list.api.IRoomIdHolder;
import com.tuya.smart.homepage.energy.management.api.EnergyManagementApi;
import com.tuya.smart.homepage.event.EventSender;
import com.tuya.smart.homepage.model.HomepageModel;
import com.tuya.smart.homepage.model.IHomepageModel;
import com.tuya.smart.homepage.security.api.SecurityApi;
import com.tuya.smart.homepage.service.HomepageServiceImpl;
import com.tuya.smart.homepage.utils.FamilyHomeUtils;
import com.tuya.smart.homepage.utils.LangChangeDetector;
import com.tuya.smart.homepage.utils.StatUtil;
import com.tuya.smart.homepage.utils.VibrateUtil;
import com.tuya.smart.homepage.view.api.IHomeListView;
import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.HomeProperty;
import com.tuya.smart.homepage.view.bean.Style;
import com.tuya.smart.panel.custom.service.api.AbsCustomPanelService;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.panelcaller.check.BaseClickDeal;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sociallogin_api.ITuyaAmazonLogin;
import com.tuya.smart.socialloginmanager.SocialLoginManager;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.FamilyToastUtil;
import com.tuyasmart.stencil.app.ActivityStackHelper;
import com.tuyasmart.stencil.app.ActivityStackManager;
import com.tuyasmart.stencil.event.model.GroupJumpEvent;
import com.tuyasmart.stencil.event.model.PanelGoEvent;
import com.tuyasmart.stencil.event.model.CacheUpdateEvent;
import com.tuyasmart.stencil.event.model.HeadPicUpdateEvent;
import com.tuyasmart.stencil.home.HomeHolder;
import com.tuyasmart.stencil.utils.PermissionChecker;
import com.tuyasmart.stencil.utils.MessageBuilder;
import com.tuyasmart.stencil.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the list presenter, network-status subscriber, homepage service listener and holder of
 * the optional security and energy-management entry APIs, all at once.
 */
public class HomePagePresenter extends BasePresenter implements IClientListPresenter, NetWorkStatusEvent, HomepageServiceListener, ISecurityApiPresenter, IEnergyManagementApiPresenter {
    private static final String TAG = "HomePagePresenter";

    /**
     * Handler what code for the delayed jump to a group panel, posted by onEvent(GroupJumpEvent).
     * It must not clash with the 9091 to 9098 codes that the model posts.
     */
    private static final int WHAT_JUMP_GROUP_PAGE = 10212;
    /**
     * Request code passed when location permission is requested in case 9092.
     * onRequestPermissionsResult matches on it.
     */
    private static final int REQUEST_CODE_FOR_PERMISSION = 222;
    /**
     * Handler what code for the load timeout. requestCountdown posts it, and both the success path
     * (9091) and the failure path (9093) remove it.
     */
    private static final int MSG_REQUEST_DATA_TIMEOUT = 10214;
    /**
     * Keys under which case 9097 stores fields of the fetched ConfigBean. The IPC switch and
     * threshold are read back by getIpcCount.
     */
    private static final String AUTH_GUIDE_CATEGORY = "auth_guide_category";
    private static final String AUTH_GUIDE_URL = "auth_guide_url";
    private static final String IPC_SWITCH = "ipc_switch";
    private static final String IPC_THRESHOLD = "ipc_threshold";
    private static final String GROUP_GUIDE_URL = "group_guide_url";
    private static final String PANEL_COMMON_CONFIG = "panel_common_config";

    /**
     * Timeout in milliseconds, 15 seconds, allowed for the first data load before the retry button
     * is shown.
     */
    private static final int REQUEST_DATA_TIME_LIMIT = 15000;
    /**
     * Built in the constructor with mHandler, so every async result of the model comes back
     * through handleMessage.
     */
    protected IHomepageModel mModel;
    private Activity mActivity;
    private Fragment mFragment;
    /**
     * Does all navigation for this presenter, including the empty-family page, room management,
     * device config and client ordering.
     */
    private IRouterPresenter mRouterPresenter;
    private PermissionChecker mCheckPermission;
    /**
     * Reused on every list refresh. Style and admin flag are set on it just before updateData.
     */
    private HomeProperty mHomeProperty;
    /**
     * Fans updates out to the main view, registered under id 0, and to extra views registered by
     * home id.
     */
    private HomeListViewManager mHomeListViewManager;
    private AbsPanelCallerService mAbsPanelCallerService;
    private AbsCustomPanelService mCustomPanelCallerService;
    /**
     * Set later through setSecurityApi. Every use checks it for null together with a nonzero
     * current home id.
     */
    @Nullable
    private SecurityApi mSecurityApi;
    /**
     * Set later through setEnergyManagementApi. It is guarded the same way as mSecurityApi.
     */
    @Nullable
    private EnergyManagementApi mEnergyManagementApi;
    private AbsFamilyService mAbsFamilyService;
    /**
     * Supplied by the view side. When it is absent, client-order navigation passes a null room id.
     */
    @Nullable
    private IRoomIdHolder mRoomIdHolder;
    private AbsDeviceService mAbsDeviceService;
    /**
     * Cast from the AbsHomepageService lookup so this presenter can become its listener and
     * destroy it.
     */
    private HomepageServiceImpl mHomepageServiceImpl;
    private AbsFamilyBusinessService mAbsFamilyBusinessService;

    /**
     * With REQUEST_CREATE_FIRST_FAMILY, this is the result code that onActivityResult treats as
     * the user backing out of creating a first family.
     */
    private static final int RESULT_CANCEL = -2;
    private static final int REQUEST_CREATE_FIRST_FAMILY = 12340;

    /**
     * Shared by the "no permission" dialogs. Confirming "contact manager" runs this empty
     * callback, so the dialog just closes.
     */
    private FamilyDialogUtils.ConfirmListener mNoneDoneListener = new FamilyDialogUtils.ConfirmListener() {
        @Override
        public void onConfirmClick() {
        }
    };

    /**
     * Delay in milliseconds before a GroupJumpEvent is handled.
     */
    private static final int HANLDER_DELAY_MILLIS = 1000;
    /**
     * Registered with the family service in the constructor and unregistered in onDestroy. It
     * keeps the toolbar, dashboard, family name and list in step with family changes.
     */
    private OnFamilyChangeExObserver mOnFamilyChangeExObserver = new OnFamilyChangeExObserver2() {
        @Override
        public void onCurrentFamilyNameChanged(String s) {
            mHomeListViewManager.updateFamilyName(s);
        }

        @Override
        public void onCurrentFamilyRemoved(long familyId, String deviceName, boolean isChosen) {
            // Shows a dialog only when the removal was not the user's own choice. The dialog is
            // requested by routing a "home" URL whose extras describe it, and the title is the
            // removed-family resource string followed by the quoted name, for example the prefix
            // plus "Flat".
            String title = deviceName;
            if (!isChosen) {
                title = String.format(mActivity.getResources().getString(R.string.ty_remove_out_family_title) + "\"%s\"", title);
                UrlBuilder urlBuilder = new UrlBuilder(mActivity, "home");
                Bundle bundle = new Bundle();
                bundle.putString("event_type", "show_dialog");
                bundle.putString("dialog_txt", mActivity.getResources().getString(R.string.ty_remove_out_family_subtitle));
                bundle.putString("confirm_button", mActivity.getResources().getString(R.string.got_it));
                bundle.putString("dialog_title", title);
                bundle.putString("dialog_id", "current_family_removed");
                urlBuilder.putExtras(bundle);
                UrlRouter.execute(urlBuilder);
            }
        }

        @Override
        public void onFamilyShift(long familyId, String familyName) {
            L.i(TAG, "onFamilyShift, familyId: " + familyId + ", familyName: " + familyName);
            // Reloads only when the target family differs from the one cached in the model. It
            // clears the UI cache and shows loading first, so stale devices of the old family are
            // not shown while the shift loads.
            if (familyId != mModel.getCurrentCacheFamilyId()) {
                mHomeListViewManager.clearUICache();
                mHomeListViewManager.loadStart();
                mModel.shiftFamily(familyId);
                checkSkillTips(familyId);
            }
        }

        @Override
        public void onNotifyNoneFamily(boolean finish) {
            // No list data will arrive without a family, so the pending load timeout is cancelled
            // to stop its error toast.
            mHandler.removeMessages(MSG_REQUEST_DATA_TIMEOUT);
            AbsFamilyBusinessService absFamilyBusinessService = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyBusinessService.class.getName());
            // Routes to the empty-family page only when the business service exists and its
            // no-family activity is not already on top, which avoids stacking it twice. When stack
            // tracking is enabled, every other activity except this one is finished first.
            if (absFamilyBusinessService != null && !absFamilyBusinessService.noFamilyActivityInTop()) {
                if (ActivityStackHelper.isEnabled()) {
                    ActivityStackManager.finishAllWithout(mActivity.getLocalClassName());
                }

                mRouterPresenter.gotoEmptyFamily(finish);
            }
        }

        @Override
        public void onNotifyNoneFamily() {
        }

        @Override
        public void onNotifyAvailableFamiliesChanged(List<HomeBean> list, final HomeBean currentHome) {
            L.e(TAG, "onNotifyAvailableFamiliesChanged, families size: " + (list != null ? list.size() : 0) + ", currentFamily: " + ((currentHome != null) ? currentHome.getName() : "null"));

            FamilyExtraInfoBean extraInfoBean = null;
            if (mAbsFamilyService != null) {
                // Extra info is looked up only for a real home (nonzero id) with a filled cache.
                // Otherwise null goes to FamilyHomeUtils, which then decides toolbar and dashboard
                // without it.
                if (currentHome != null && currentHome.getHomeId() != 0 ) {
                    Map<Long, FamilyExtraInfoBean> homeExtraCache = mAbsFamilyService.getHomeExtraCache();
                    if (homeExtraCache != null && !homeExtraCache.isEmpty()) {
                        extraInfoBean = homeExtraCache.get(currentHome.getHomeId());
                    } else {
                        L.w(TAG, "HomeExtraCache is not ready!!!");
                    }
                }
            }

            L.d(TAG, "extraInfoBean: "+ (extraInfoBean != null ? extraInfoBean.getDefaultHome() : "null"));

            boolean showHomeFuncManager = FamilyHomeUtils.showHomeFuncManager(mActivity, list, currentHome, extraInfoBean);
            mHomeListViewManager.updateToolbar(showHomeFuncManager);
            boolean familyInfoCompleted = FamilyHomeUtils.isFamilyInfoCompleted(mActivity, currentHome, extraInfoBean);
            mHomeListViewManager.updateDashboard(familyInfoCompleted);
        }
    };

    //onDeviceRemoved/onDevicesAdd 刷新house安防Entrance
    private final OnDeviceServiceListener onDeviceServiceListener = new DefaultDeviceAddOrRemoveListener() {
        @Override
        public void onDeviceRemoved(String devId) {
            L.d(TAG, "onDeviceRemoved, devId: " + devId);
            if (mSecurityApi != null && mAbsFamilyService != null && mAbsFamilyService.getCurrentHomeId() != 0) {
                mSecurityApi.checkHomeSecurityEntrance(mAbsFamilyService.getCurrentHomeId(), null);
            }
            if (mEnergyManagementApi != null && mAbsFamilyService != null && mAbsFamilyService.getCurrentHomeId() != 0) {
                mEnergyManagementApi.checkHomeEnergyManagementEntrance(mAbsFamilyService.getCurrentHomeId(), null);
            }
        }

        @Override
        public void onDevicesAdd(List<String> devicesIds, boolean delayDeal) {
            L.d(TAG, "onDevicesAdd, devicesIds: " + devicesIds);
            if (mSecurityApi != null && mAbsFamilyService != null && mAbsFamilyService.getCurrentHomeId() != 0) {
                mSecurityApi.checkHomeSecurityEntrance(mAbsFamilyService.getCurrentHomeId(), null);
            }
            if (mEnergyManagementApi != null && mAbsFamilyService != null && mAbsFamilyService.getCurrentHomeId() != 0) {
                mEnergyManagementApi.checkHomeEnergyManagementEntrance(mAbsFamilyService.getCurrentHomeId(), null);
            }
        }
    };

    /**
     * Installed globally on TuyaDeviceActivatorManager in the constructor and cleared in
     * onDestroy, so a single presenter receives activation callbacks at a time.
     */
    private final ITuyaDeviceActiveListener tuyaDeviceActiveListener = new ITuyaDeviceActiveListener() {

        @Override
        public void onDevicesAdd(List<String> devicesIds) {
            // 新设备添加，发送通知
            AbsDeviceService absDeviceService = MicroServiceManager.getInstance().findServiceByInterface(AbsDeviceService.class.getName());
            // Notifies other listeners at once (delayDeal false) and then reloads the list so the
            // new devices appear.
            absDeviceService.onDevicesAdd(devicesIds, false);
            // 新设备添加，更新 UI
            requestListData();
        }

        @Override
        public void onOpenDevicePanel(final String deviceId) {
            // Waits 400 ms on the UI thread before sending the panel-open event, giving the
            // refreshed list time to settle.
            ThreadEnv.ui().executeDelay(new Runnable() {
                @Override
                public void run() {
                    // 跳转到设备面板
                    EventSender.sendDevControlPanelOpenEvent(deviceId);
                }
            }, 400);
        }

        @Override
        public void onRoomDataUpdate() {
            // 发现新设备，发送通知
            AbsDeviceService absDeviceService = MicroServiceManager.getInstance().findServiceByInterface(AbsDeviceService.class.getName());
            // Room data changed without known ids, so an empty id list is sent with delayDeal set
            // to true.
            absDeviceService.onDevicesAdd(new ArrayList<String>(), true);
            requestListData();
        }

    };

    public HomePagePresenter(final Fragment fragment, IHomeListView iHomeListView) {
        // The order matters. The event bus is registered first, and the view manager and router
        // exist before the model. The model receives mHandler, and the family observer is
        // registered before checkSkillTips runs for the current home.
        super(fragment.getContext());
        TuyaSdk.getEventBus().register(this);
        this.mActivity = fragment.getActivity();
        this.mFragment = fragment;
        this.mHomeProperty = new HomeProperty();
        this.mHomeListViewManager = new HomeListViewManager();
        // The main view uses key 0. registerExHomeView adds other views keyed by home id, with a
        // room filter.
        this.mHomeListViewManager.registerListener(0, iHomeListView, null);
        this.mRouterPresenter = new RouterPresenter(mActivity);
        this.mCheckPermission = new PermissionChecker(mActivity);
        this.mModel = new HomepageModel(fragment.getContext(), mActivity, mHandler, mCheckPermission);
        mAbsPanelCallerService = MicroServiceManager.getInstance().findServiceByInterface(AbsPanelCallerService.class.getName());
        mCustomPanelCallerService = MicroServiceManager.getInstance().findServiceByInterface(AbsCustomPanelService.class.getName());
        mAbsFamilyService = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        if (mAbsFamilyService != null) {
            mAbsFamilyService.registerFamilyShiftObserver(mOnFamilyChangeExObserver);
            checkSkillTips(mAbsFamilyService.getCurrentHomeId());
        }
        mAbsDeviceService = MicroServiceManager.getInstance().findServiceByInterface(AbsDeviceService.class.getName());
        // Only when this service is present does the presenter receive its device and room change
        // callbacks (onFamilyDevsChanged, onRoomRelationChanged, onNetChangedUpdateCache).
        mHomepageServiceImpl = (HomepageServiceImpl) MicroServiceManager.getInstance().findServiceByInterface(AbsHomepageService.class.getName());
        if (mHomepageServiceImpl != null) {
            mHomepageServiceImpl.setHomepageServiceListener(this);
        }

        mAbsFamilyBusinessService = (AbsFamilyBusinessService) MicroServiceManager.getInstance()
                .findServiceByInterface(AbsFamilyBusinessService.class.getName());
        if (mAbsFamilyBusinessService != null) {
            // Both listeners are removed again in onDestroy. Family edits refresh the view, and
            // leaving a family reloads the family list.
            mAbsFamilyBusinessService.registerFamilyCompleteListener(mOnFamilyCompleteListener);
            mAbsFamilyBusinessService.registerLeaveFamilyListener(mOnLeaveFamilyListener);
        }

        boolean languageChanged = LangChangeDetector.isLanguageChanged(mActivity);
        L.d(TAG, "app language changed : " + languageChanged);
        if (languageChanged) { // 在 home 页发送语言切换的数埋点
            StatUtil.setStatEvent("4f472f9159e7fb624bc1dc388fe0951f");
        }

        // When the custom panel service supplies a first-click handler, it is put first on the
        // panel caller service, so device clicks pass through it before the normal panel opening.
        if (mCustomPanelCallerService != null) {
            BaseClickDeal customPanelDeal = mCustomPanelCallerService.generateFirstDeviceClickDeal();
            if (customPanelDeal != null) {
                mAbsPanelCallerService.insertFirstClickDeal(true, customPanelDeal);
            }

        }
        TuyaDeviceActivatorManager.setListener(tuyaDeviceActiveListener);
    }

    /**
     * Asks the optional social-login module to check its tips for the given home. Any Throwable is
     * only logged, so a missing or failing module cannot break presenter construction or family
     * shifts.
     */
    private void checkSkillTips(long id) {
        ITuyaAmazonLogin amazonLoginInstance = null;
        try {
            amazonLoginInstance = SocialLoginManager.getAmazonLoginInstance();
            if (amazonLoginInstance != null) {
                amazonLoginInstance.checkSkillTips(mActivity, id);
            }
        } catch (Throwable e) {
            L.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onEvent(NetWorkStatusEventModel event) {
        netStatusCheck(event.isAvailable());
        if (event.isAvailable()) {
            mModel.requestWarnData();
        } else {
            mModel.updateCacheData();
        }
    }

    public void onEvent(HeadPicUpdateEvent event) {
        mHomeListViewManager.updateHeadPic();
    }

    public void onEventMainThread(CacheUpdateEvent event) {
        mModel.updateCacheData();
    }

    /**
     * Looks up the group in the SDK data cache. An unknown id is ignored, so no panel opens.
     */
    private void jumpToGroupPage(long groupId) {
        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
        if (null != groupBean) {
            openItemPanel(groupBean);
        }
    }

    /**
     * Handles 9091. It stops loading, hides the retry button and cancels the timeout before
     * pushing the style, admin flag, rooms and items to the views, then refreshes the family name.
     */
    private void updateDeviceList(Message msg) {
        mHomeListViewManager.loadFinish();
        mHomeListViewManager.showUpdateBt(false);
        mHandler.removeMessages(MSG_REQUEST_DATA_TIMEOUT);

        L.e(TAG, "updateDeviceList " + mModel.getHomeUIBeanList().size());

        mHomeProperty.setStyle(mModel.getCurrentStyle());
        mHomeProperty.setAdmin(mModel.isInCurrentFamilyAdmin());
        mHomeListViewManager.updateData(mHomeProperty, mModel.getRoomUIBeanList(), mModel.getHomeUIBeanList());
        Long oldFamilyId;

        if (null != mAbsFamilyService) {
            mHomeListViewManager.updateFamilyName(mAbsFamilyService.getCurrentHomeName());
        }

        // The payload is the family id that was current when the request started. The model uses
        // it to decide whether another update is owed.
        oldFamilyId = (Long) msg.obj;

        // The model returns -1 when nothing more is needed. Otherwise a new 9091 message built
        // from the returned value is posted after 1500 ms, which runs this method again.
        long time = mModel.costAUpdateRequest(oldFamilyId);
        if (time != -1) {
            mHandler.sendMessageDelayed(MessageBuilder.create(9091, time), 1500);
        }

        // Recomputes the IPC preview visibility from the item list that was just loaded.
        getIpcCount(mModel.getHomeUIBeanList());
    }

    /**
     * Removes any pending timeout before posting a new one, so only one is ever queued and the 15
     * second window restarts.
     */
    private void requestCountdown() {
        mHandler.removeMessages(MSG_REQUEST_DATA_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_DATA_TIMEOUT, REQUEST_DATA_TIME_LIMIT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 9091:
                updateDeviceList(msg);
                break;
            case 9092:
                // Asks for fine location only while the user has not refused it before. The
                // refusal flag is written in onRequestPermissionsResult.
                if (!PreferenceUtil.getBoolean("HAS_CHOOSE_PROHIBIT_BLE_LOCATE")) {
                    mCheckPermission.checkPermission(mFragment, "android.permission.ACCESS_FINE_LOCATION", REQUEST_CODE_FOR_PERMISSION);
                }
                break;
            case 9093:
                mHomeListViewManager.loadFinish();
                mHandler.removeMessages(MSG_REQUEST_DATA_TIMEOUT);
                Result result = (Result) msg.obj;
                // A result whose error code equals this literal is not reported to the views. The
                // other cleanup in this case still runs.
                if (result != null && !"11100123".equals(result.getErrorCode())) {
                    mHomeListViewManager.onRequestFailure(result.getErrorCode(), result.getError());
                }
                // The error empty state is shown only when nothing is loaded, so a failed refresh
                // keeps the list that is already shown.
                if (mModel.getHomeUIBeanList() == null || mModel.getHomeUIBeanList().isEmpty()) {
                    mHomeListViewManager.updateNoneDataByError();
                }
                break;
            case 9094:
                mHomeListViewManager.updateToolbar((Boolean) msg.obj);
                break;
            case 9095:
                mHomeListViewManager.updateDashboard((Boolean) msg.obj);
                break;
            case 9098:
                mHomeListViewManager.startDeviceDiscovery();
                break;
            case 9097:
                // Persists the config fields before the custom panel service reloads, because that
                // reload reads the stored panel config. Payloads that are not a ConfigBean are
                // ignored.
                if (msg.obj instanceof ConfigBean) {
                    ConfigBean bean = (ConfigBean) msg.obj;
                    StorageHelper.setBooleanValue(IPC_SWITCH, bean.isIpcSwitch());
                    StorageHelper.setIntValue(IPC_THRESHOLD, bean.getIpcThreshold());
                    StorageHelper.setStringValue(AUTH_GUIDE_CATEGORY, bean.getAuthGuideCategory());
                    StorageHelper.setStringValue(AUTH_GUIDE_URL, bean.getAuthGuideUrl());
                    PreferenceUtil.putString(GROUP_GUIDE_URL, bean.getDeviceGroupGuideUrl());
                    PreferenceUtil.putString(PANEL_COMMON_CONFIG, bean.getPanelCommonConfig());
                    if (null != mCustomPanelCallerService) {
                        mCustomPanelCallerService.reloadConfig();
                    }
                }

                break;
            case WHAT_JUMP_GROUP_PAGE:
                jumpToGroupPage((Long) msg.obj);
                break;
            // Load took longer than REQUEST_DATA_TIME_LIMIT: shows a toast, stops loading and
            // reveals the retry button, which updateDeviceList hides again.
            case MSG_REQUEST_DATA_TIMEOUT:
                mHomeListViewManager.showToast(R.string.load_error);
                mHomeListViewManager.loadFinish();
                mHomeListViewManager.showUpdateBt(true);
                break;
            // Codes not listed here go to BasePresenter. Listed codes return true.
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    /**
     * Kept apart from onDestroy, which only unregisters the family observer and never destroys the
     * family service itself.
     */
    public void destroyFamilyService() {
        if (mAbsFamilyService != null) {
            mAbsFamilyService.onDestroy();
        }
    }

    @Override
    public void setEnergyManagementApi(EnergyManagementApi energyManagementApi) {
        this.mEnergyManagementApi = energyManagementApi;
        if (mEnergyManagementApi != null && mAbsDeviceService != null) {
            mAbsDeviceService.registerDeviceServiceListener(onDeviceServiceListener);
        }
    }

    @Override
    public EnergyManagementApi getEnergyManagementApi() {
        return mEnergyManagementApi;
    }

    /**
     * Package-private hooks for extra home views. Unregistering by home id removes that view from
     * list updates.
     */
    void registerExHomeView(long homeId, IHomeListView iHomeListView, IRoomFilter filter) {
        this.mHomeListViewManager.registerListener(homeId, iHomeListView, filter);
    }

    void unregisterExHomeView(long homeId) {
        this.mHomeListViewManager.unregisterListener(homeId);
    }

    /**
     * Shows the IPC preview only when the stored switch is on, the threshold is nonzero and enough
     * unshared "sp" items exist. Example: with threshold 3 and items sp, sp, (null category), sp,
     * the count reaches 3 on the last item, the loop breaks and the preview is shown. With only
     * two such items it stays hidden.
     */
    private void getIpcCount(List<HomeItemUIBean> itemUIBeanList) {
        boolean booleanValue = StorageHelper.getBooleanValue(IPC_SWITCH);
        int intValue = StorageHelper.getIntValue(IPC_THRESHOLD, 0);
        if (!booleanValue || intValue == 0) {
            mHomeListViewManager.setIpcPreviewVisible(false);
            return;
        }

        int count = 0;
        if (itemUIBeanList != null) {
            for (HomeItemUIBean bean : itemUIBeanList) {
                // Shared items and items without a category never count toward the threshold.
                if (bean.getCategory() == null || bean.isShared()) {
                    continue;
                }
                if (TextUtils.equals(bean.getCategory(), "sp")) {
                    count++;
                    if (count >= intValue) {
                        break;
                    }
                }
            }
        }

        if (count >= intValue) {
            mHomeListViewManager.setIpcPreviewVisible(true);
        } else {
            mHomeListViewManager.setIpcPreviewVisible(false);
        }
    }

    @Override
    public void setRoomIdHolder(IRoomIdHolder roomIdHolder) {
        mRoomIdHolder = roomIdHolder;
    }

    @Override
    @Nullable
    public IRoomIdHolder getRoomIdHolder() {
        return mRoomIdHolder;
    }

    @Override
    public void onRoomManagerClick() {
        StatUtil.setStatEvent("2ec6bf7d398f63b1bab56d5746bf1549");
        if (mModel.isInCurrentFamilyAdmin()) {
            mRouterPresenter.gotoRoomManager();
        } else {
            FamilyDialogUtils.showConfirmAndCancelDialog(mActivity,
                    mActivity.getString(R.string.ty_room_none_permission_title),
                    mActivity.getString(R.string.ty_contact_manager),
                    mActivity.getString(R.string.cancel_tip),
                    "",
                    true,
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            if (mNoneDoneListener != null) {
                                mNoneDoneListener.onConfirmClick();
                            }
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            return true;
                        }
                    }
            );
        }
    }

    @Override
    public void onClientOrderClick() {
        StatUtil.setStatEvent("3e9c21353d80a01330171d2c63fc1492");
        // Any positive role may reorder clients. An empty item id is passed, and the room id comes
        // from the holder when one is set.
        if (getCurrentHomeRole() > 0) {
            mRouterPresenter.gotoClientOrderActivity(mModel.getCurrentCacheFamilyId(), "", (getRoomIdHolder() != null) ? getRoomIdHolder().getRoomId() : null);
        } else {
            FamilyDialogUtils.showConfirmAndCancelDialog(mActivity,
                    mActivity.getString(R.string.ty_member_not_operate),
                    mActivity.getString(R.string.ty_contact_manager),
                    mActivity.getString(R.string.cancel_tip),
                    "",
                    true,
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            if (mNoneDoneListener != null) {
                                mNoneDoneListener.onConfirmClick();
                            }
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * Refreshes the offline tip, because the network may have changed while paused, and re-checks
     * both optional entrances for a nonzero home.
     */
    public void onResume() {
        netStatusCheck(NetworkUtil.isNetworkAvailable(mActivity));
        if (mSecurityApi != null && mAbsFamilyService != null && mAbsFamilyService.getCurrentHomeId() != 0) {
            mSecurityApi.checkHomeSecurityEntrance(mAbsFamilyService.getCurrentHomeId(), null);
        }

        if (mEnergyManagementApi != null && mAbsFamilyService != null && mAbsFamilyService.getCurrentHomeId() != 0) {
            mEnergyManagementApi.checkHomeEnergyManagementEntrance(mAbsFamilyService.getCurrentHomeId(), null);
        }
    }

    public void onPause() {
        // Cancels any panel opening still running when the page leaves the foreground.
        if (mAbsPanelCallerService != null) {
            mAbsPanelCallerService.cancel();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of first-family creation leaves no usable home page, so the whole activity
        // stack is cleared.
        if (requestCode == REQUEST_CREATE_FIRST_FAMILY && resultCode == RESULT_CANCEL) {
            ActivityStackManager.clearStack();
        }
    }

    public void onNotifyPullRefresh() {
        mRouterPresenter.onNotifyPullRefresh();
    }

    /**
     * Here true means the network is available, so the tip is hidden. The id given then is not
     * used by networkTip. Only the offline branch supplies a real string resource.
     */
    private void netStatusCheck(boolean show) {
        boolean hide;
        int strId;
        if (show) {
            hide = true;
            strId = 0xFFFFFFFF;
        } else {
            hide = false;
            strId = com.tuyasmart.stencil.R.string.ty_no_net_info;
        }

        networkTip(hide, strId);
    }

    //状态改变，关闭提示
    private void networkTip(boolean hide, int id) {
        if (hide) {
            mHomeListViewManager.hideNetWorkTipView();
        } else {
            mHomeListViewManager.showNetWorkTipView(id);
        }
    }

    @Override
    public void setSecurityApi(SecurityApi securityApi) {
        this.mSecurityApi = securityApi;
        if (mSecurityApi != null && mAbsDeviceService != null) {
            mAbsDeviceService.registerDeviceServiceListener(onDeviceServiceListener);
        }
    }

    @Override
    public void onSecurityClick() {
        // Opens home security only when the API is set and a current home exists (id not 0).
        // Otherwise the click is ignored.
        if (mSecurityApi != null && mAbsFamilyService != null && 0 != mAbsFamilyService.getCurrentHomeId()) {
            mSecurityApi.gotoHomeSecurity(mFragment.getContext());
        }
    }

    @Override
    public SecurityApi getSecurityApi() {
        return mSecurityApi;
    }

    @Override
    public void onEnergyManagementClick() {
        // Same guard as onSecurityClick, but the energy page is opened with the fragment's
        // activity.
        if (mEnergyManagementApi != null && mAbsFamilyService != null && 0 != mAbsFamilyService.getCurrentHomeId()) {
            mEnergyManagementApi.gotoHomeEnergyManagement(mFragment.getActivity());
        }
    }

    public void onSpeechClick() {
        StatUtil.setStatEvent("d077b17f40473eecb363881a6404faec");
        mRouterPresenter.gotoSpeech();
    }

    public void onNetWorkErrorClick() {
        mRouterPresenter.gotoNetCheck();
    }

    @Override
    public void onFamilyDevsChanged() {
        L.v(TAG, "onFamilyDevsChanged.");
        mHomeListViewManager.loadStart();
        mModel.requestData();
    }

    @Override
    public void onRoomRelationChanged() {
        L.v(TAG, "onRoomRelationChanged");
        mHomeListViewManager.loadStart();
        mModel.requestData();
    }

    @Override
    public void onNetChangedUpdateCache() {
        L.v(TAG, "onNetChangedUpdateCache.");
        mModel.updateCacheData();
    }

    public void onHeaderClicked() {
        mRouterPresenter.gotoPersonalInfo();
    }

    /**
     * Reports false until a model exists.
     */
    public boolean isInCurrentFamilyAdmin() {
        if (null != mModel) {
            return mModel.isInCurrentFamilyAdmin();
        }
        return false;
    }

    @Override
    public void requestListDataAtInit() {
        mHomeListViewManager.loadStart();
        mModel.requestConfig();
        mModel.requestDataFirstLoad();
        requestCountdown();
    }


    public void getLocalDeviceList() {
        mModel.getLocalDeviceList();
    }

    @Override
    public void requestListData() {
        mModel.requestData();
        if (mEnergyManagementApi != null && mAbsFamilyService != null && mAbsFamilyService.getCurrentHomeId() != 0) {
            mEnergyManagementApi.checkHomeEnergyManagementEntrance(mAbsFamilyService.getCurrentHomeId(), null);
        }
    }

    public void requestAvailableFamilies() {
        mModel.requestAvailableFamilies();
    }

    @Override
    public Style getCurStyle() {
        return mModel.getCurrentStyle();
    }

    @Override
    public void onAddDeviceClick() {
        // Stays 0 when the family service is missing, and that value is still passed to device
        // config.
        long currentHomeId = 0;
        if (mAbsFamilyService != null) {
            currentHomeId = mAbsFamilyService.getCurrentHomeId();
        }
        if (mModel.isInCurrentFamilyAdmin()) {
            List<DeviceBean> deviceBeanList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(HomeHolder.getInstance().getHomeId());
            if (null != deviceBeanList && deviceBeanList.size() >= getDeviceAllowMaxNum()) {
                FamilyDialogUtils.showConfirmDialog(mActivity, "", mActivity.getString(R.string.ty_home_device_over_limit), mActivity.getString(R.string.got_it), new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            } else {
                mRouterPresenter.gotoDeviceConfig(mActivity, currentHomeId);
            }
        } else {
            FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, mActivity.getString(R.string.ty_room_none_permission_title),
                    mActivity.getString(R.string.ty_contact_manager), mActivity.getString(R.string.cancel_tip),
                    "",
                    true,
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object o) {
                            if (mNoneDoneListener != null) {
                                mNoneDoneListener.onConfirmClick();
                            }
                            return true;
                        }

                        @Override
                        public boolean onCancel(Object o) {
                            return true;
                        }
                    });
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_FOR_PERMISSION) {
            if (grantResults.length > 0) {
                if (mCheckPermission.isAllGranted(permissions, grantResults)) {
                    mModel.updateBLEStatus(mModel.isBLEEnable(), true);
                } else {
                    FamilyToastUtil.showFaimlyToast(mActivity, R.string.ty_ble_permission_tip);
                    PreferenceUtil.putBoolean("HAS_CHOOSE_PROHIBIT_BLE_LOCATE", true);
                }
            }
        }
    }

    @Override
    @Deprecated
    public void onCreateFamilySuccess(){

    }

    @Override
    public void onDeviceShortcutsClick(ClientDpUiBean dpUiBean) {
        EventSender.sendDpControlUsefulFun(dpUiBean, mModel.isInCurrentFamilyAdmin());
    }

    @Override
    public void onDeviceShortcutsBottomDialog(List<ClientDpUiBean> deviceSchemes) {
        EventSender.sendDpControlUsefulFun(deviceSchemes, mModel.isInCurrentFamilyAdmin());
    }

    @Override
    public void onItemLongPressed(HomeItemUIBean bean) {
        if (getCurrentHomeRole() <= 0) {
            FamilyDialogUtils.showConfirmAndCancelDialog(mActivity, mActivity.getResources().getString(R.string.ty_member_not_operate),
                    mActivity.getResources().getString(R.string.ty_contact_manager),
                    new FamilyDialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                        }
                    });
            return;
        }
        VibrateUtil.shake();
        if (null == bean) {
            return;
        }
        mRouterPresenter.gotoClientOrderActivity(mModel.getCurrentCacheFamilyId(), bean.getId(), (getRoomIdHolder() != null) ? getRoomIdHolder().getRoomId() : null);
    }

    @Override
    public void onSwitchClick(HomeItemUIBean bean) {
        EventSender.sendDpControlSwitch(bean, mModel.isInCurrentFamilyAdmin());
        StatUtil.setStatEvent("edffd7f343789da1ff93a0e4277aacd8");
    }

    @Override
    public void onItemClick(HomeItemUIBean bean) {
        Object deviceOrGroup = mModel.getClickData(bean);
        if (null == deviceOrGroup) {
            if (mCountsFix % 3 == 0) {
                mModel.updateCacheData();
            }
            mCountsFix++;
        } else {
            openItemPanel(deviceOrGroup);
            StatUtil.setStatEvent("4f3nbUVR1c9H3ofCcpRen");

        }
    }

    @Override
    public void onShowUsefulTools(HomeItemUIBean bean) {
        // Toggles between all sub-items and the shortened list by sending the inverse of the
        // item's current flag.
        mModel.updateShownData(null, bean, !bean.isShowAllSubItems());
        StatUtil.setStatEvent("6dfa046915ea3795c8b7c349e0ed380d");
    }

    @Override
    public void onShowUsefulTools(List<HomeItemUIBean> dis, HomeItemUIBean bean) {
        mModel.updateShownData(dis, bean, !bean.isShowAllSubItems());
        StatUtil.setStatEvent("6dfa046915ea3795c8b7c349e0ed380d");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAbsPanelCallerService != null) {
            mAbsPanelCallerService.onDestroy();
        }
        if (mAbsDeviceService != null) {
            mAbsDeviceService.unregisterDeviceServiceListener(onDeviceServiceListener);
        }
        // The model is destroyed through BaseModel, so this cast assumes the model also extends
        // BaseModel, as HomepageModel is used in the constructor.
        if (mModel != null) {
            ((BaseModel) mModel).onDestroy();
        }

        if(mAbsFamilyService != null){
            mAbsFamilyService.unRegisterFamilyShiftObserver(mOnFamilyChangeExObserver);
        }
        if (null != mHomepageServiceImpl) {
            mHomepageServiceImpl.onDestroy();
        }

        if (mAbsFamilyBusinessService != null) {
            mAbsFamilyBusinessService.unregisterFamilyCompleteListener(mOnFamilyCompleteListener);
            mAbsFamilyBusinessService.unregisterLeaveFamilyListener(mOnLeaveFamilyListener);
        }
        TuyaDeviceActivatorManager.setListener(null);
        TuyaSdk.getEventBus().unregister(this);
    }


    @Override
    public void onShiftStyle() {
        StatUtil.setStatEvent("3e001bec6c2c38a5f65d04a164af63d9");
        mModel.shiftStyle();
    }

    /**
     * 跳转Panel方法
     */
    private void openItemPanel(Object devOrGroup) {
        if (devOrGroup != null) {
            if (null != mAbsPanelCallerService) {
                if (devOrGroup instanceof GroupBean) {
                    mAbsPanelCallerService.goPanel(mActivity, (GroupBean) devOrGroup, mModel.isInCurrentFamilyAdmin());
                } else if (devOrGroup instanceof DeviceBean) {
                    mAbsPanelCallerService.goPanel(mActivity, (DeviceBean) devOrGroup);
                }
            }
        }
    }

    /**
     * The limit comes from the model's cached value. queryDeviceAllowMaxNum asks the model to
     * fetch it.
     */
    public long getDeviceAllowMaxNum() {
        return mModel.getReachedTheLimitNum();
    }

    public void queryDeviceAllowMaxNum() {
        mModel.queryDeviceAllowMaxNum();
    }

    @Override
    public int getCurrentHomeRole() {
        if (mModel != null) {
            return mModel.getCurrentFamilyRole();
        }
        return -999;
    }

    /**
     * Counts clicks on items that could not be resolved. onItemClick uses it to throttle cache
     * refreshes.
     */
    private int mCountsFix = 0;
    /**
     * Any update to a family's name, location or rooms makes the view manager refresh its family
     * display.
     */
    private OnFamilyCompleteListener mOnFamilyCompleteListener = new OnFamilyCompleteListener() {
        @Override
        public void onFamilyUpdated(long id, String name, double longitude, double latitude, String
                address, List<String> roomNameList) {
            mHomeListViewManager.onFamilyUpdated();
        }
    };

    @Override
    public void onShareDevManagerClick() {
        long currentHomeId = 0;
        if (mAbsFamilyService != null) {
            currentHomeId = mAbsFamilyService.getCurrentHomeId();
        }
        mRouterPresenter.goShareReceiveActivity(currentHomeId);
    }

    /**
     * After leaving a family, the available families are fetched again. The reply drives
     * onNotifyAvailableFamiliesChanged, or the no-family path.
     */
    private OnLeaveFamilyListener mOnLeaveFamilyListener = new OnLeaveFamilyListener() {
        @Override
        public void onLeaveFamily(long familyId) {
            requestAvailableFamilies();
        }
    };

    /**
     * Defers the group jump by HANLDER_DELAY_MILLIS through mHandler. The group id travels as a
     * Long in obj, and handleMessage passes it to jumpToGroupPage.
     */
    public void onEvent(GroupJumpEvent event) {
        Message message = Message.obtain();
        message.obj = event.getGroupId();
        message.what = WHAT_JUMP_GROUP_PAGE;
        mHandler.sendMessageDelayed(message, HANLDER_DELAY_MILLIS);
    }

    /**
     * Opens the panel for the event's device through the checking variant, which may show a tip
     * instead of opening. Nothing happens without a panel caller service.
     */
    public void onEventMainThread(PanelGoEvent event) {
        if (null != mAbsPanelCallerService) {
            mAbsPanelCallerService.goPanelWithCheckAndTip(mActivity, event.getDevId(), event.getPanelType());
        }
    }
}
