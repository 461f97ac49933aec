/*
 * Backs the scene list screen. The constructor builds a SceneListModel on this presenter's
 * handler, looks up the stat, family and scene-edit services, and registers the family observers
 * and the presenter itself on the SDK event bus. It then asks the model for families and for the
 * scene count limit of the current home. Model results come back as handler messages that update
 * the family count, guide banner, recommendations or error tips, while event-bus events switch
 * tabs, open the enable dialog or reload recommendations. Adding and sorting scenes check the
 * current home's admin flag first. onDestroy undoes the registrations and releases the model, the
 * timer and the scene manager.
 */
package com.tuya.smart.scene.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.tuya.smart.commonbiz.api.family.OnFamilyUpdateToolBarObserver;
import com.tuya.smart.custom.toolbar.TuyaHomeToolbar;
import com.tuya.smart.custom.toolbar.TuyaHomeToolbarConfig;
import com.tuya.smart.family.api.AbsFamilyBusinessService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.scene.base.event.SceneEnableOrDisableEvent;
import com.tuya.smart.scene.base.event.SceneRecommendRefreshEvent;
import com.tuya.smart.scene.base.event.SceneTabSwitchEvent;
import com.tuya.smart.scene.base.event.model.EnabelDisableSamrtModel;
import com.tuya.smart.scene.base.event.model.SceneRecommendRefreshModel;
import com.tuya.smart.scene.base.event.model.SceneTabSwitchModel;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.main.activity.SceneSortActivity;
import com.tuya.smart.scene.main.activity.SmartCreateActivity;
import com.tuya.smart.scene.main.data.SmartResporityImpl;
import com.tuya.smart.scene.main.interactor.SmartCreatInteractor;
import com.tuya.smart.scene.main.interactor.impl.SmartCreatInteractorImpl;
import com.tuya.smart.scene.main.model.ISceneListModel;
import com.tuya.smart.scene.main.model.SceneListModel;
import com.tuya.smart.scene.main.view.ISceneListView;
import com.tuya.smart.statapi.StatService;
import com.tuyasmart.stencil.event.type.IconUpdateEvent;
import com.tuyasmart.stencil.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SceneListPresenter extends BasePresenter implements
        SceneTabSwitchEvent,
        SceneEnableOrDisableEvent,
        SceneRecommendRefreshEvent {
    /**
     * Handler message codes; handleMessage here acts on only some of them and passes every code to
     * BasePresenter unless it returned true first.
     */
    public static final int MSG_GET_SCENE_LIST_FAIL         = 1234;
    public static final int MSG_GET_SCENE_LIST_SUCC         = 1235;
    public static final int MSG_GET_RECOMMEND_SCENE_LIST_FAIL         = 12341;
    public static final int MSG_GET_RECOMMEND_SCENE_LIST_SUCC         = 12351;
    public static final int MSG_SCENE_EXECUTE_FAIL          = 1236;
    public static final int MSG_SCENE_EXECUTE_SUCC          = 1237;
    public static final int MSG_SCENE_DELETE_FAIL           = 1238;
    public static final int MSG_SCENE_DELETE_SUCC           = 1239;
    public static final int WHAT_UPDATE_SCENE_SUC           = 20002;
    public static final int WHAT_UPDATE_SCENE_FAIL          = 20003;
    public static final int WHAT_GET_FAMILIES_SUC           = 2008;
    public static final int WHAT_GET_SCENE_COLLECTIONS_SUC = 2010;

    /**
     * Preferences key read by getHomeRecommendData with a default of true.
     */
    public static final String SCENE_NEVER_SHOW = "scene_never_show";
    public static final int WHAT_GET_GUIDE_BANNER_SUC       = 3001;
    public static final int WHAT_GET_GUIDE_BANNER_FAIL      = 3002;
    public static final int WHAT_GET_RECOMMEND_SUC          = 3003;
    public static final int WHAT_UNLIKE_RECOMMEND_SUC      = 3004;
    private StatService statService;

    public static final int EVENT_SCENE_DATA_MANUAL = 2002;
    public static final int EVENT_SCENE_DATA_SMART  = 2003;
    /**
     * These values also serve as tab positions in switchTabByPos and as the "type" extra for the
     * sort screen.
     */
    public static final int TYPE_SCENE_MANUAL       = 0;
    public static final int TYPE_SCENE_SMART        = 1;
    public static final int TYPE_SCENE_SMART_CONDITION = 2;

    public static final String EXTRA_DEV_ID     = "devId";
    public static final String EXTRA_GATEWAY_ID = "gwId";

    public static final String EXTRA_EXECUTE_SCENE = "extra_execute_scene";

    public static final String EXTRA_IS_RN_ZIGBEE = "isRNZigbee";
    public static final String EXTRA_DEFAULT_BG = "defaultBg";
    public static final int WHAT_GET_DEFAULT_BG_SUC = 20005;

    /**
     * Static, so it is shared by every instance; onDestroy of any instance clears it.
     */
    public static ArrayList<String> defualtBgs = new ArrayList<>();

    protected static final int REQUEST_SCENE_EDIT   = 909;
    protected static final int REQUEST_SCENE_CREATE = 910;
    public static final String EXTRA_SCENE_CONTAIN = "extra_scene_contain";

    protected ISceneListView  mView;
    protected ISceneListModel mModel;
    private final SmartCreatInteractor mSmartCreatInteractor;
    private final SceneEditService mSceneEditService;
    private final Activity mActivity;

    private AbsFamilyService mAbsFamilyService;
    private Timer mCommandTimer;
    private static final String TAG = SceneListPresenter.class.getSimpleName();

    /**
     * 首页默认这个值为0
     */
    private int mCurrentFamilies = 0;

    /**
     * Keeps mCurrentFamilies and the toolbar family name in step with the family service's
     * notifications.
     */
    private OnFamilyChangeExObserver2 observer = new OnFamilyChangeExObserver2() {
        @Override
        public void onNotifyAvailableFamiliesChanged(List<HomeBean> homeBeans, HomeBean mCurrentHome) {
            // A null list keeps the previous count rather than resetting it to zero.
            if(null != homeBeans){
                mCurrentFamilies = homeBeans.size();
            }

            if (mCurrentHome != null) {
                // Uses the fresh list size when there is one, else the cached count, so a single
                // incomplete home can hide the title.
                updateFamilyName(mCurrentHome, mCurrentHome.getName(), homeBeans != null ? homeBeans.size() : mCurrentFamilies);
            } else {
                // With no current home, a name is shown only in family-manage-only mode when there
                // is exactly one family.
                if (showFamilyManageOnly() && homeBeans!=null && homeBeans.size() == 1) {
                    HomeBean defaultFamilyBean = homeBeans.get(0);
                    mView.updateFamilyName(defaultFamilyBean.getName());
                }
            }
        }

        @Override
        public void onNotifyNoneFamily(boolean needHandle) {

        }

        @Override
        public void onNotifyNoneFamily() {

        }

        @Override
        public void onCurrentFamilyRemoved(long oldHomeId, String removedHomeName, boolean isCurrent) {

        }

        @Override
        public void onFamilyShift(long newId, String newName) {
            mView.updateFamilyName(newName);
            // A family switch also jumps back to the first tab.
            mView.switchTabByPos(0, true);
        }

        @Override
        public void onCurrentFamilyNameChanged(String newName) {
            mView.updateFamilyName(newName);
        }
    };

    private OnFamilyUpdateToolBarObserver updateToolBarObserver = new OnFamilyUpdateToolBarObserver() {
        @Override
        public void onToolbarUpdate(boolean hide) {
            mView.isShowFaimlyTitle(hide);
        }
    };

    public SceneListPresenter(Activity activity, ISceneListView view) {
        super(activity);
        mActivity = activity;
        mModel = new SceneListModel(activity, mHandler);
        mView = view;
        // Service lookups can yield null; statService and mAbsFamilyService are null-checked
        // wherever they are used.
        statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        mAbsFamilyService = (AbsFamilyService) MicroContext.getServiceManager().findServiceByInterface(AbsFamilyService.class.getName());
        mSceneEditService = (SceneEditService) MicroServiceManager.getInstance().findServiceByInterface(SceneEditService.class.getName());
        if(null != mAbsFamilyService){
            mAbsFamilyService.registerFamilyShiftObserver(observer);
            mAbsFamilyService.registerFamilyUpdateToolBarObserver(updateToolBarObserver);
        }
        // Paired with the unregister call in onDestroy; without it this presenter would stay
        // reachable from the event bus.
        TuyaSmartSdk.getEventBus().register(this);
        mCommandTimer = new Timer();
        mAbsFamilyService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        mModel.requestFamilys();
        SmartResporityImpl repority = new SmartResporityImpl(activity, mHandler);
        mSmartCreatInteractor = new SmartCreatInteractorImpl(repority);

        // Loads the limit for whichever home SceneUtil reports as current when the screen is
        // built.
        loadSceneNumLimit(SceneUtil.getHomeId());
    }

    /**
     * Delegates to the family business service's default-family logic when it exists. Otherwise a
     * home counts as complete if the bean is null, its name differs from the default home name
     * resource, or it has rooms. For example, a home with the default name and no rooms is
     * incomplete.
     */
    private boolean isHomeInfoCompleted(HomeBean homeBean) {
        AbsFamilyBusinessService mAbsFamilyBusinessService = (AbsFamilyBusinessService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyBusinessService.class.getName());
        if (mAbsFamilyBusinessService != null && mAbsFamilyBusinessService.obtainDefaultFamilyLogic(mActivity) != null) {
            return mAbsFamilyBusinessService.obtainDefaultFamilyLogic(mActivity).isHomeInfoCompleted(homeBean);
        } else  {
            return homeBean == null || !mActivity.getResources().getString(R.string.ty_home_default_home_name).equals(homeBean.getName()) || !homeBean.getRooms().isEmpty();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCENE_EXECUTE_FAIL:
                // Shows the network error tip from the Result's code and message, and returns true
                // so BasePresenter never sees this code.
                Result executeResult = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mActivity, executeResult.getErrorCode(), executeResult.getError());
                return true;
            case WHAT_GET_FAMILIES_SUC:
                // The Result's obj is unboxed as the family count.
                mCurrentFamilies = (int) ((Result) msg.obj).obj;
                return true;
            case WHAT_GET_GUIDE_BANNER_SUC:
                Result guideResult = (Result) msg.obj;
                List guideBanners = (List) guideResult.getObj();
                // A null or empty banner list falls back to the new-scene mask, the same as a
                // failed request.
                if(guideBanners == null || guideBanners.isEmpty()) {
                    mView.showNewSceneMask();
                    return true;
                }
                mView.showGuideBannerLayer(guideBanners);
                return true;

            case WHAT_GET_GUIDE_BANNER_FAIL:
                mView.showNewSceneMask();
                return true;


            case WHAT_GET_RECOMMEND_SUC:
                Result dataResult = (Result) msg.obj;
                List datas = (List) dataResult.getObj();
                // Only a null list is ignored; an empty list is still passed to the view.
                if(datas == null) {
                    return true;
                }
                mView.updateRecommendData(datas);
                return true;
            case WHAT_UNLIKE_RECOMMEND_SUC:
                Result unlikeResult = (Result) msg.obj;
                boolean result = (boolean) unlikeResult.getObj();
                // The view refreshes recommendations only when the unlike call reports true.
                if(result) {
                    mView.updateRecommend();
                }
                return true;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onEventMainThread(EnabelDisableSamrtModel event) {
        mView.showEnableDialog(event.getSceneId(), event.isAutoType());
    }

    /**
     * Records a stat event, then asks the model; unlike addScene, there is no home or admin check
     * here.
     */
    public void disableSmart(String sceneId) {
        if (statService != null) {
            statService.event("234cd330202851f8115d740f5df0423b");
        }
        mModel.disableSmart(sceneId);
    }
    public void enableSmart(String sceneId) {
        if (statService != null) {
            statService.event("7459a8c7154929a2c2b94352b0720fc6");
        }
        mModel.enableSmart(sceneId);
    }

    /**
     * False when the home toolbar has no config.
     */
    public boolean showFamilyManageOnly() {
        TuyaHomeToolbarConfig config = TuyaHomeToolbar.getDefault().getConfig();
        return config != null ? config.showFamilyManageOnly() : false;
    }

    /**
     * The two types log different stat events, and any type other than manual logs the second one.
     * The sort screen is started for result with request code 3 and receives the type under the
     * "type" extra.
     */
    public void gotoSortActivity(int type) {
        if (type == TYPE_SCENE_MANUAL) {
            if (statService != null) {
                statService.event("4CaLmZEldK93aOKPRq9YV");
            }
        } else {
            if (statService != null) {
                statService.event("4rq8QbbcR31aS27nxmkc3");
            }
        }
        Intent intent = new Intent(mActivity, SceneSortActivity.class);
        intent.putExtra("type", type);
        ActivityUtils.startActivityForResult(mActivity, intent, 3, false);
    }

    /**
     * Home id 0, or a home whose user is not admin, leads to the no-permission dialog. A null home
     * bean returns silently. For an admin, manual and smart both open the same create screen after
     * their own stat event, and any other type does nothing.
     */
    public void addScene(int type) {
        if(SceneUtil.getHomeId() != 0) {
            HomeBean homeBean = TuyaHomeSdk.newHomeInstance(SceneUtil.getHomeId()).getHomeBean();
            if (homeBean == null) {
                return;
            }
            if (homeBean.isAdmin()) {
                if (type == TYPE_SCENE_MANUAL) {
                    if (statService != null) {
                        statService.event("4r9R9pVxNM9AkwTIIPvxV");
                    }
                    createSmart();
                } else if (type == TYPE_SCENE_SMART) {
                    if (statService != null) {
                        statService.event("4sMshuPBw0LCqggndRDTo");
                    }
                    createSmart();
                }
                return;
            }
        }
        // no home selected or non-admin user
        mView.showNoPermissionDialog();
    }

    /**
     * The stat event is logged before any checks. Home id 0 or a null home bean returns without a
     * dialog, unlike addScene. For an admin, TYPE_SCENE_SMART opens the sort screen with
     * TYPE_SCENE_MANUAL, and the reverse.
     */
    public void showSortScene(int type) {

        if (statService != null) {
            statService.event("4JCV9KIyRh5GDTnfazwPP");
        }

        if(SceneUtil.getHomeId() == 0) {
            return;
        }

        HomeBean homeBean = TuyaHomeSdk.newHomeInstance(SceneUtil.getHomeId()).getHomeBean();
        if(homeBean != null) {
            if(homeBean.isAdmin()) {
                if(type == TYPE_SCENE_SMART) {
                    gotoSortActivity(TYPE_SCENE_MANUAL);
                } else if(type == TYPE_SCENE_MANUAL) {
                    gotoSortActivity(TYPE_SCENE_SMART);
                }
            } else {
                //non-admin
                mView.showNoPermissionDialog();
            }
        }
    }

    public void onSpeechClick() {
        UrlRouter.execute(UrlRouter.makeBuilder(mActivity,"speech"));
        // Looks up StatService again into a local that shadows the field.
        StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if(statService != null) {
            statService.event("44roGFQqs6YEKgldNr01u");
        }
    }

    public void gotoSceneLogActivity() {
        long homeId = SceneUtil.getHomeId();
        Bundle bundle = new Bundle();
        // The current home id is passed to the "scene_log_list" route under "homeId".
        bundle.putLong("homeId", homeId);
        UrlRouter.execute(new UrlBuilder(mActivity,"scene_log_list").putExtras(bundle));
    }

    public void onEvent(IconUpdateEvent disconnectEvent) {
        mView.updateIcon();
    }

    /**
     * Runs super first, then clears the shared static backgrounds and unregisters from the event
     * bus. It then destroys the model, unregisters both family observers, cancels the timer, and
     * destroys the SDK's scene manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(defualtBgs != null) {
            defualtBgs.clear();
        }
        TuyaSmartSdk.getEventBus().unregister(this);
        if (mModel != null) {
            mModel.onDestroy();
        }
        if(null != mAbsFamilyService){
            mAbsFamilyService.unRegisterFamilyShiftObserver(observer);
            mAbsFamilyService.unRegisterFamilyUpdateToolBarObserver(updateToolBarObserver);
        }

        if (null != mCommandTimer ){
            mCommandTimer.cancel();
        }

        TuyaHomeSdk.getSceneManagerInstance().onDestroy();
    }

    public void createSmart() {
        {
            Intent intent = new Intent(mActivity, SmartCreateActivity.class);
            // Started for result with request code 0.
            ActivityUtils.startActivityForResult(mActivity, intent, 0, false);

        }

    }

    /**
     * 点击头像
     */
    public void onHeaderClicked() {
        UrlRouter.execute(UrlRouter.makeBuilder(mActivity, "personal_info"));
    }
    /**
     * With exactly one family and an incomplete home, the family title is hidden. Otherwise the
     * name is shown, with a null or empty name shown as "".
     */
    public void updateFamilyName(HomeBean bean, String name, int size) {

        if(size == 1 && !isHomeInfoCompleted(bean)) {
            mView.isShowFaimlyTitle(false);
        } else {
            mView.updateFamilyName(TextUtils.isEmpty(name) ? "" : name);
        }
    }

    public void updateFamilyNameOnEnter() {
        // Does nothing unless the family service exists and reports a non-zero current home.
        if (mAbsFamilyService != null && 0 != mAbsFamilyService.getCurrentHomeId()) {
            HomeBean homeBean = TuyaHomeSdk.newHomeInstance(mAbsFamilyService.getCurrentHomeId()).getHomeBean();
            // In family-manage-only mode the name is shown without the single-family completeness
            // check.
            if (showFamilyManageOnly()){
                mView.updateFamilyName(mAbsFamilyService.getCurrentHomeName());
            }else {
                updateFamilyName(homeBean, mAbsFamilyService.getCurrentHomeName(), mCurrentFamilies);
            }

        }
    }

    public void getSceneGuideBanner() {
        mModel.getSceneGuideBanner();
    }

    public void loadSceneNumLimit(long homeId) {
        mModel.loadSceneNumLimit(homeId);
    }

    public void getHomeRecommendData(long homeId) {
        // Because the default is true, recommendations load until this key is stored as false.
        if(PreferencesUtil.getBoolean(SCENE_NEVER_SHOW,true))
            mModel.getHomeRecommendData(homeId);
    }

    public void unlikeRecommendScene(long homeId, String nameTag) {
        mModel.deleteRecommendScene(homeId, nameTag);
    }

    @Override
    public void onEvent(SceneTabSwitchModel model) {
        // A manual flag switches to position 1 (TYPE_SCENE_SMART), and anything else switches to
        // position 0.
        if(model.isManaul) {
            mView.switchTabByPos(TYPE_SCENE_SMART,false);
        } else {
            mView.switchTabByPos(TYPE_SCENE_MANUAL,false);
        }
    }

    @Override
    public void onEvent(SceneRecommendRefreshModel model) {
        // Every refresh event reloads recommendations for the current home. Only CREATE also
        // routes to "home" with the "ty_scene" tab.
        getHomeRecommendData(SceneUtil.getHomeId());
        if(model == SceneRecommendRefreshModel.CREATE) {
            Bundle bundle = new Bundle();
            bundle.putString("tab", "ty_scene");
            UrlRouter.execute(UrlRouter.makeBuilder(mActivity, "home", bundle));
        }
    }
}
