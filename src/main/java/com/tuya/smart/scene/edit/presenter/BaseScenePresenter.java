/*
 * Base presenter for the scene create and edit screens. It reads the launch intent to set mode
 * flags, and it opens condition and action screens through the condition and action
 * micro-services. It also turns handler messages carrying a Result into view updates, statistics
 * calls and an activity result. The constructor gets the model from the subclass, looks up
 * services, registers on the SDK event bus and builds the creation interactor over a repository
 * that holds this presenter's handler. Event-bus callbacks set hasUpdate and redraw lists from the
 * model, which feeds hasSceneEdit. initView must run after construction, because it reads the
 * model's scene bean and the intent, and onDestroy must run last to unregister from the bus and
 * destroy the model.
 */
package com.tuya.smart.scene.edit.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.BoolRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.EnumRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.ValueRule;
import com.tuya.smart.home.sdk.bean.scene.dev.TaskListBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.scene.action.api.AbsSceneActionService;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.business.SceneAction;
import com.tuya.smart.scene.base.business.SceneActionBusiness;
import com.tuya.smart.scene.base.event.AddSceneListEvent;
import com.tuya.smart.scene.base.event.AddSceneNoticeTaskEvent;
import com.tuya.smart.scene.base.event.SceneConditionRefreshEvent;
import com.tuya.smart.scene.base.event.SceneEventSender;
import com.tuya.smart.scene.base.event.SceneFaceConditionsGetEvent;
import com.tuya.smart.scene.base.event.SceneTaskRefreshEvent;
import com.tuya.smart.scene.base.event.UpdateEffectivePeriodEvent;
import com.tuya.smart.scene.base.event.model.AddSceneListTaskEventModel;
import com.tuya.smart.scene.base.event.model.AddSceneNoticeTaskventModel;
import com.tuya.smart.scene.base.event.model.EventSceneZigbeeModel;
import com.tuya.smart.scene.base.event.model.SceneConditionRefreshModel;
import com.tuya.smart.scene.base.event.model.SceneFaceConditionsGetModel;
import com.tuya.smart.scene.base.event.model.SceneRecommendRefreshModel;
import com.tuya.smart.scene.base.event.model.SceneTaskRefreshModel;
import com.tuya.smart.scene.base.event.model.UpdateEffectivePeriodModel;
import com.tuya.smart.scene.base.manager.SceneActivityManager;
import com.tuya.smart.scene.base.manager.SceneConditionManager;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.base.utils.PercentUtils;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.condition.api.AbsSceneConditionService;
import com.tuya.smart.scene.edit.activity.ManualAddActivity;
import com.tuya.smart.scene.edit.model.IBaseSceneModel;
import com.tuya.smart.scene.edit.view.ISceneEditView;
import com.tuya.smart.scene.main.data.SmartResporityImpl;
import com.tuya.smart.scene.main.interactor.impl.SmartCreatInteractorImpl;
import com.tuya.smart.scene.main.presenter.SceneListPresenter;
import com.tuya.smart.scene.precondition.api.PreconditionService;
import com.tuya.smart.scene.util.ConditionUtil;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.uispecs.component.toast.TYToast;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.CommonUtil;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.bean.SchemaExt;
import com.tuyasmart.stencil.event.EventTracker;
import com.tuyasmart.stencil.event.model.UpdateDayMigrationEvent;
import com.tuyasmart.stencil.util.GeofenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementing these six listener interfaces is what lets the event-bus registration in the
 * constructor deliver task, notice-task, condition, effective-period and face-condition events to
 * the onEvent methods below.
 */
public abstract class BaseScenePresenter extends BasePresenter implements AddSceneListEvent, AddSceneNoticeTaskEvent, SceneConditionRefreshEvent, SceneTaskRefreshEvent, UpdateEffectivePeriodEvent, SceneFaceConditionsGetEvent {
    public static final String EXTRA_KEY_SCENE_DATA = "scene_data";
    public static final String EXTRA_KEY_SCENE_PRECONDITIONS = "scene_preconditions";
    public static final String EXTRA_KEY_SCENE_MAP_DATA = "scene_map_data";

    /**
     * Becomes true in initView when the screen is launched with isAutoType, with the
     * extra_isSmartCreate extra, or from a Zigbee sub-device. It shows the bottom save button,
     * picks the create statistics event and decides whether the enable dialog follows a successful
     * create.
     */
    protected boolean isSmartCreate;

    /**
     * Entity type codes compared in editCondition; the other codes it checks (9, 10, 11, 13, 16)
     * and the 99 code in addSceneCondition and handleMessage are written inline.
     */
    public static final int ENTITY_TYPE_WEATHER = 3;
    public static final int ENTITY_TYPE_TIMER = 6;
    public static final int ENTITY_TYPE_PIR = 7;
    public static final int ENTITY_TYPE_DEVICE = 1;

    /**
     * Read from the create_scene_is_all_devices extra in initView and passed on unchanged by
     * gotoZigbeeDeivce.
     */
    protected boolean isAllDevices;

    /**
     * Message codes handled in handleMessage; for every code except WHAT_ZIGBEE_EDIT_SHOW_EMPTY,
     * msg.obj is cast to a Result.
     */
    public static final int MSG_SCENE_CREATE_SUCC = 1102;
    public static final int MSG_SCENE_CREATE_FAIL = 1103;
    public static final int MSG_SCENE_DELETE_SUCC = 1104;
    public static final int MSG_SCENE_DELETE_FAIL = 1105;
    public static final int MSG_SCENE_MODIFY_SUCC = 1106;
    public static final int MSG_SCENE_MODIFY_FAIL = 1107;

    /**
     * Retry and validate share one branch in handleMessage that passes the Result's map to
     * hideZigbeeView.
     */
    public static final int WHAT_ZIGBEE_RETRY = 1109;
    public static final int WHAT_ZIGBEE_VALIDATE = 1108;

    protected Activity mContext;
    protected ISceneEditView mView;
    /**
     * Set to true by every edit method and event callback and never set back to false, so once
     * anything changes, hasSceneEdit reports an edit even if the name and model look unchanged.
     */
    private boolean hasUpdate = false;
    protected IBaseSceneModel mModel;
    private StatService statService;
    private AbsSceneConditionService mSceneConditionService;
    private AbsSceneActionService mSceneActionService;

    /**
     * Delete validation and delete retry share one branch that passes the Result's map to
     * hideZigbeeViewDelete.
     */
    public static final int WHAT_ZIGBEE_VALIDATE_DELETE = 1110;
    public static final int WHAT_ZIGBEE_DELETE_RETRY = 1111;
    public static final int WHAT_ZIGBEE_EDIT_SHOW_EMPTY = 1112;
    public static final int WHAT_CONDITION_ALL_SUC = 1120;
    /**
     * Both flags start from intent extras in initView and are overwritten when a
     * WHAT_CONDITION_ALL_SUC message arrives.
     */
    private boolean isExistFaceDetect;
    private boolean isExistDoorreconition;
    private SmartCreatInteractorImpl mSmartCreatInteractor;
    /**
     * Stays -1 when the isAutoType extra is missing. 2 pre-fills a device task, 4 pre-fills a
     * device condition, and both values also trigger createAutoSuc reporting after enabling.
     */
    private int mAutoType;
    /**
     * True when the launching device is a Zigbee sub-device, or when an edited panel-bound scene
     * has a local task on one. It hides the Zigbee condition entry, reports createZigbee on create
     * results and sends isRNZigbee with gwId to the device chooser.
     */
    protected boolean isRnZigbee;
    /**
     * Mesh id of the Zigbee sub-device that set isRnZigbee; sent as gwId.
     */
    private String mGatewayId;
    /**
     * Background list from the data manager, replaced by the scene list's default list only for a
     * Zigbee create screen when that list is null or empty.
     */
    private List<String> mDefaultBg;
    /**
     * When true, addSceneTask opens the ruleTrigger chooser in place of ruleEnable.
     */
    protected boolean isMaunalCondition = false;
    public static final int WHAT_ENABLE_AUTO_SUC = 1121;
    public static final int WHAT_ENABLE_AUTO_FAIL = 1122;

    public static final int WHAT_PRELOAD_SCENE_SUC = 1131;
    public static final int WHAT_PRELOAD_SCENE_FAIL = 1132;

    /**
     * getDataModel is called from this constructor, before any subclass field initializers run, so
     * subclass implementations must not depend on their own instance fields.
     */
    public BaseScenePresenter(Activity context, final ISceneEditView view) {
        super(context);
        mContext = context;
        mView = view;
        mModel = getDataModel();
        // Only statService is null-checked before each use below; the two scene services are
        // called directly.
        statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        mSceneConditionService = (AbsSceneConditionService) MicroContext.getServiceManager().findServiceByInterface(AbsSceneConditionService.class.getName());
        mSceneActionService = (AbsSceneActionService) MicroContext.getServiceManager().findServiceByInterface(AbsSceneActionService.class.getName());
        // Registering here is paired with the unregister in onDestroy; without it the listener
        // methods below never receive events.
        TuyaSdk.getEventBus().register(this);
        // The repository gets the presenter's handler, and the interactor built on it answers the
        // limit checks in checkLimit.
        SmartResporityImpl smartRespority = new SmartResporityImpl(mContext, mHandler);
        mSmartCreatInteractor = new SmartCreatInteractorImpl(smartRespority);
    }

    protected abstract IBaseSceneModel getDataModel();

    public abstract void saveScene();

    /**
     * 0: manual, otherwise automation
     */
    public boolean checkLimit(int type) {
        // Delegates to the interactor; type 0 checks the manual count limit and every other value
        // checks the automation limit.
        if (type == 0) {
            return mSmartCreatInteractor.checkMaunalIsInLimit();
        } else {
            return mSmartCreatInteractor.checkSceneIsInLimit();
        }
    }

    public boolean isSmartCreate() {
        return isSmartCreate;
    }

    public void chooseEffectivePeriod() {
        // The precondition service opens the effective-period screen with this scene's id and
        // request code 0, and the result comes back as an UpdateEffectivePeriodModel event.
        PreconditionService s = (PreconditionService) MicroServiceManager.getInstance().findServiceByInterface(
                PreconditionService.class.getName());
        Intent intent = new Intent();
        intent.putExtra("extra_scene_id", mModel.getSceneBean().getId());
        s.gotoEffectivePeriod(mContext, intent, 0);
    }

    /**
     * Sets the mode flags from the intent and prepares the view. Auto-type launches take a short
     * path, and every other launch inspects the device, panel binding and source type. Both paths
     * then show the save button if needed, ask the model for its conditions, read the face and
     * door flags and log statistics.
     */
    public void initView() {
        // -1 is the default when the extra is missing and marks a normal launch.
        mAutoType = mContext.getIntent().getIntExtra("isAutoType", -1);
        isSmartCreate = mContext.getIntent().getBooleanExtra("extra_isSmartCreate", false);
        if (mAutoType != -1) {
            isSmartCreate = true;
            // Posted to the handler, so the pre-fill runs after initView returns, once the save
            // button and condition list setup below have finished.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only types 2 and 4 do anything; any other value just forces smart-create
                    // mode.
                    switch (mAutoType) {
                        case 2:
                            initTaskData();
                            break;
                        case 4:
                            initConditionData();
                            break;
                    }
                }
            });
        } else {
            String devId = mContext.getIntent().getStringExtra("devId");
            isAllDevices = mContext.getIntent().getBooleanExtra("create_scene_is_all_devices", false);
            // A missing or null devId is tolerated here as long as the lookup returns null; only a
            // Zigbee sub-device changes the flags.
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
            if (deviceBean != null && deviceBean.isZigBeeSubDev()) {
                mGatewayId = deviceBean.getMeshId();
                isRnZigbee = true;
                isSmartCreate = true;
            }
            boolean isLocalSmart = false;
            // Only the edit presenter with an existing scene bean inspects binding. For a
            // panel-bound scene, the first task on a Zigbee sub-device that is a local scene task
            // supplies the gateway id and stops the scan.
            if (this instanceof SceneEditPresenter && mModel.getSceneBean() != null) {
                boolean isBoundForPanel = mModel.getSceneBean().isBoundForPanel();
                isLocalSmart = mModel.getSceneBean().isLocalLinkage();
                if (isBoundForPanel) {
                    for (SceneTask task : mModel.getAllSceneTaskList()) {
                        String ei = task.getEntityId();
                        DeviceBean dev = TuyaHomeSdk.getDataInstance().getDeviceBean(ei);
                        if (dev != null && dev.isZigBeeSubDev() && SceneUtil.isLocalSceneTask(task)) {
                            isRnZigbee = true;
                            mGatewayId = dev.getMeshId();
                            break;
                        }
                    }
                }
            }
            mDefaultBg = SceneDataModelManager.getInstance().getSceneBgs();
            // The fallback list applies only to the create presenter in Zigbee mode with no
            // backgrounds loaded.
            if (isRnZigbee) {
                if (null == mDefaultBg || mDefaultBg.isEmpty()) {
                    if (this instanceof SceneCreatePresenter) {
                        mDefaultBg = SceneListPresenter.defualtBgs;
                    }
                }
            }
            // On this path the current cover is shown; the auto-type path instead shows an empty
            // image from initTaskData or initConditionData.
            if (mModel.getSceneBean() != null) {
                mView.displaySceneImage(mModel.getSceneBean().getCoverColor(), mModel.getSceneBean().getCoverIcon(), mModel.getSceneBean().getBackground());
            }

            String sceneType = mContext.getIntent().getStringExtra("createSceneSourceType");
            // Any non-empty createSceneSourceType counts here, whereas the manual-tips check below
            // needs exactly createScene.
            if (isRnZigbee || isBoundedPanel() || !TextUtils.isEmpty(sceneType) ) {
                mView.hideZigeeCondition();
            }
            boolean auto = TextUtils.equals(sceneType, "createScene");

            // A bound panel whose panelType is anything other than 1, for example 2, shows the
            // manual tips.
            boolean specialPanel =
                    isBoundedPanel()
                            && mModel.getSceneBean().getPanelType() != 1;

            if (auto || specialPanel) {
                mView.showManualTips();
            }

            if (isLocalSmart) {
                mView.showSmartTips();
            }
        }
        // Applies to both launch paths, so auto-type launches always get the bottom save button.
        if (isSmartCreate) {
            mView.showBottomSave();
        }
        // Asks the model for its condition list.
        mModel.getConditionList();
        // Read after the branch so both launch paths take the flags from the intent; a later
        // WHAT_CONDITION_ALL_SUC message may replace them.
        isExistFaceDetect = mContext.getIntent().getBooleanExtra("extra_exist_faceDetect", false);
        isExistDoorreconition = mContext.getIntent().getBooleanExtra("extra_exist_doorreconition", false);
        // Runs last because it reads isSmartCreate, which both branches above may change.
        buryPoint();
    }

    /**
     * True when the scene is bound to either kind of panel; dereferences the model's scene bean,
     * so that bean must exist.
     */
    public boolean isBoundedPanel() {
        return mModel.getSceneBean().isBoundForPanel()
                || mModel.getSceneBean().isBoundForWiFiPanel();
    }

    public boolean isBoundForWiFiPanel() {
        return mModel.getSceneBean().isBoundForWiFiPanel();
    }

    /**
     * Sends one event with a source of panel when the scene is panel-bound or any source type was
     * given, else smart. It uses the first event id for a create (smart create or a non-edit page)
     * and the second for an edit.
     */
    private void buryPoint() {
        if (statService != null) {
            Map<String, String> map = new HashMap<>();
            String sceneCreateSourceType = mContext.getIntent().getStringExtra("createSceneSourceType");
            map.put("source", isBoundedPanel() || !TextUtils.isEmpty(sceneCreateSourceType) ? "panel" : "smart");
            if (isSmartCreate || !mView.isEditPage()) {
                statService.event("8b4633269119ecbb7b1f4c873d97f08f", map);
            } else {
                statService.event("3929ec701cad0860fa9bba25a08ac341", map);
            }
        }
    }

    /**
     * Builds one device task from intent extras and stores it as a new task in the shared data
     * manager. The dp value is typed by content: "true" becomes Boolean true, "25" becomes Integer
     * 25 (it must fit an int for parseInt), and "auto" stays a String.
     */
    private void initTaskData() {
        mView.displaySceneImage(null, null, null);
        String devId = mContext.getIntent().getStringExtra("devId");
        String dpId = mContext.getIntent().getStringExtra("dpId");
        String dpValue = mContext.getIntent().getStringExtra("dpValue");
        Object dpValueObj = dpValue;
        String exprName = mContext.getIntent().getStringExtra("actionDisplay");
        mContext.getIntent().getStringExtra("actionExcutor");
        Map<String, Object> dpMap = new HashMap<>();
        // With an empty dpValue the map stays empty and the task is created with no dp values.
        if (!TextUtils.isEmpty(dpValue)) {
            if (dpValue.equals("true")) {
                dpValueObj = true;
            } else if (dpValue.equals("false")) {
                dpValueObj = false;
            } else if (isNumeric(dpValue)) {
                dpValueObj = Integer.parseInt(dpValue);
            }
            dpMap.put(dpId, dpValueObj);

        }
        SceneTask task = TuyaHomeSdk.getSceneManagerInstance().createDpTask(devId, dpMap);
        Map<String, List<String>> actionMap = new HashMap<>();
        List<String> actionMaps = new ArrayList<>();
        if (!TextUtils.isEmpty(exprName)) {
            // Splits on an ASCII colon if present, else on a full-width colon. For example
            // "Switch:On" becomes ["Switch","On"], and a string with neither becomes one element
            // holding the whole text.
            String separater = exprName.contains(":") ? ":" : "：";
            String[] maps = exprName.split(separater);
            if (maps.length > 0) {
                for (String s : maps) {
                    actionMaps.add(s);
                }
            }
            // The display parts are stored under the dp id only when exprName was given; otherwise
            // the task gets an empty display map.
            actionMap.put(dpId, actionMaps);
        }
        task.setActionDisplayNew(actionMap);
        // The task is stored with a null scene id, and the position -1 is sent in the update
        // event.
        SceneDataModelManager.getInstance().sceneTaskCreate(null, task);
        SceneEventSender.updateSceneTask(-1);
    }

    /**
     * Builds one device condition from intent extras. "true" or "false" gives a BoolRule, digits
     * give a ValueRule and other text gives an EnumRule, each keyed "dp" plus the dp id. For
     * example dpId "5", dpValue "30" and operator "less" give ValueRule("dp5", "<", 30). An empty
     * dpValue leaves the rule null.
     */
    public void initConditionData() {
        mView.displaySceneImage(null, null, null);
        String devId = mContext.getIntent().getStringExtra("devId");
        String dpId = mContext.getIntent().getStringExtra("dpId");
        String dpValue = mContext.getIntent().getStringExtra("dpValue");
        String operation = mContext.getIntent().getStringExtra("operator");
        String exprName = mContext.getIntent().getStringExtra("exprDisplay");
        String entityType = mContext.getIntent().getStringExtra("entityType");
        mContext.getIntent().getStringExtra("extraInfo");
        Rule rule = null;
        if (!TextUtils.isEmpty(dpValue)) {
            if (dpValue.equals("true")) {
                rule = BoolRule.newInstance("dp" + dpId, true);
            } else if (dpValue.equals("false")) {
                rule = BoolRule.newInstance("dp" + dpId, false);
            } else {
                if (isNumeric(dpValue)) {
                    // Only "less" and "equal" are mapped; any other operator, including a missing
                    // one, falls back to ">".
                    String operater = ">";
                    if ("less".equals(operation)) {
                        operater = "<";
                    } else if ("equal".equals(operation)) {
                        operater = "=";
                    } else {
                        operater = ">";
                    }
                    rule = ValueRule.newInstance("dp" + dpId, operater, Integer.parseInt(dpValue));
                } else {
                    rule = EnumRule.newInstance("dp" + dpId, dpValue);
                }
            }

        }
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        // Returns before anything is stored when the device is not in the local cache, so nothing
        // is pre-filled.
        if (deviceBean == null) {
            return;
        }
        final SceneCondition condition = SceneCondition.createDevCondition(deviceBean, dpId, rule);
        condition.setExprDisplay(exprName);
        // entityType must be a numeric string; parseInt throws on null or non-digit input.
        condition.setEntityType(Integer.parseInt(entityType));
        // Stored with a null scene id at position -1, and the update event carries the same -1.
        SceneDataModelManager.getInstance().sceneConditionUpdate(null, condition, -1);
        SceneEventSender.updateSceneCondition(-1);
    }

    public SmartSceneBean getSceneBean() {
        return mModel.getSceneBean();
    }

    /**
     * Code 99 replaces the whole condition list of the current edit bean with a single type-99
     * condition, the shape that handleMessage and sendSceneTabSwitch(true) treat as having no real
     * conditions. Every other code opens the condition picker for this scene.
     */
    public void addSceneCondition(int condtionType) {
        if (condtionType == 99) {
            SceneCondition condition = new SceneCondition();
            condition.setEntityType(99);
            List<SceneCondition> conditions = new ArrayList<>();
            conditions.add(condition);
            SceneDataModelManager.getInstance().getCurEditSmartSceneBean().setConditions(conditions);
            SceneEventSender.updateSceneCondition(-1);
        } else {
            SceneActivityManager.getInstance().gotoConditionActivity(mContext, condtionType, mModel.getSceneBean().getId());
        }
    }

    /**
     * The view's scene name must be non-null; a rename, any change the model tracks or any
     * event-driven update counts as an edit.
     */
    public boolean hasSceneEdit() {
        return !mView.getSceneName().equals(mModel.getSceneName()) || mModel.hasEdit() || hasUpdate;
    }

    /**
     * In manual-condition mode a ruleEnable request becomes ruleTrigger before the action screen
     * opens with the current tasks, source type, panel type and binding.
     */
    public void addSceneTask(String actionExecutor) {
        if (isMaunalCondition && TextUtils.equals(actionExecutor, "ruleEnable")) {
            actionExecutor = "ruleTrigger";
        }
        SceneActivityManager.getInstance().gotoActionActivity(
                mContext, actionExecutor, mModel.getSceneBean().getId()
                , false, mModel.getAllSceneTaskList()
                , mContext.getIntent().getStringExtra("createSceneSourceType")
                , mModel.getSceneBean().getPanelType(), isBoundedPanel());
    }

    /**
     * Forwards the smart-create flag; the outcome returns as WHAT_PRELOAD_SCENE_SUC or
     * WHAT_PRELOAD_SCENE_FAIL.
     */
    public void preloadSceneData() {
        mModel.preloadSceneData(isSmartCreate);
    }

    /**
     * Deletes directly through the model, with no recommended or Zigbee checks; delete() below
     * adds those checks.
     */
    public void modelDelete() {
        mModel.deleteScene();
    }

    public Map<String, SmartSceneBean> getSceneMap() {
        return mModel.getSceneMap();
    }

    /**
     * Opens the device chooser with this scene's id, the Zigbee gateway when in Zigbee mode, and
     * the dp ids each device already uses. For example, two tasks on device A with dps 1 and 2
     * give A to [1, 2], and a repeated dp id is listed twice.
     */
    public void gotoZigbeeDeivce() {
        // device id -> dp ids already used by tasks of that device
        HashMap<String, List<String>> taskDevDp = new HashMap<>();
        List<SceneTask> sceneTasks = mModel.getAllSceneTaskList();
        if (sceneTasks != null) {
            for (SceneTask task : sceneTasks) {
                // Lists accumulate per entity id, so several tasks on one device merge into one
                // list; tasks without executor properties still add an empty list.
                List<String> dpIds = taskDevDp.get(task.getEntityId());
                Map<String, Object> executorProperty = task.getExecutorProperty();
                if (dpIds == null) {
                    dpIds = new ArrayList<>();
                }
                if (executorProperty != null) {
                    dpIds.addAll(executorProperty.keySet());
                }
                taskDevDp.put(task.getEntityId(), dpIds);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("extra_scene_id", mModel.getSceneBean().getId());
        if (isRnZigbee) {
            intent.putExtra("isRNZigbee", true);
            intent.putExtra("gwId", mGatewayId);
        }
        // The map is attached only when at least one task exists.
        if (!taskDevDp.isEmpty()) {
            intent.putExtra("taskDevDp", taskDevDp);
        }
        if (isAllDevices) {
            intent.putExtra("create_scene_is_all_devices", true);
        }
        intent.putExtra("createSceneSourceType", mContext.getIntent().getStringExtra("createSceneSourceType"));
        intent.putExtra("boundedPanel", isBoundedPanel());
        intent.putExtra("panelType", mModel.getSceneBean().getPanelType());
        mSceneActionService.gotoDeviceChooseActivity(mContext, intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Read once up front; the failure branches use this current bean because their Result
        // carries only an error.
        SmartSceneBean sceneBean = mModel.getSceneBean();
        switch (msg.what) {
            case MSG_SCENE_CREATE_SUCC:
                // On success the Result object is the created SceneBean, which is wrapped as a
                // SmartSceneBean under its id.
                SceneBean sceneBean1 = (SceneBean) ((Result) msg.obj).getObj();
                //保存本地智能列表
                SceneDataModelManager.getInstance().getSceneBeanMap().put(sceneBean1.getId(), new SmartSceneBean(sceneBean1));
                List<SceneCondition> sceneConditionList = sceneBean1.getConditions();
                // Sends false when the scene has real conditions, meaning more than one condition
                // or a single one whose type is not 99. An empty list or a lone type-99 condition
                // sends true.
                if (sceneConditionList != null && !sceneConditionList.isEmpty() && (sceneConditionList.size() != 1 || sceneConditionList.get(0).getEntityType() != 99)) {
                    SceneEventSender.sendSceneTabSwitch(false);
                } else {
                    SceneEventSender.sendSceneTabSwitch(true);
                }
                if (mModel.isRecommended()) {
                    SceneEventSender.sendRefreshRecommend(SceneRecommendRefreshModel.CREATE);
                }
                SceneEventSender.closeBeforeActivity();
                SceneEventSender.closeCreateActivity();
                // Zigbee create outcome is reported before the general add report.
                if (isRnZigbee) {
                    new SceneActionBusiness().createZigbee(mContext, true);
                }
                new SceneActionBusiness().sceneAction(mContext, SceneAction.ADD.getAction(), true, sceneBean1.getId(), isSmartScene(sceneBean1) ? "automation" : "manual");
                // Only a smart-created automation that is not recommended shows the enable dialog
                // and stays open; all other creates toast and finish with result type 1.
                if (isSmartCreate && isSmartScene(sceneBean1) && !mModel.isRecommended()) {
                    mView.showEnableDialog(sceneBean1.getId());
                } else {
                    TYToast.showIcon(mContext, mContext.getString(R.string.save_success), ToastIcon.RIGHT);
                    backAndUpdateSceneList(null, 1);
                }
                break;
            case MSG_SCENE_CREATE_FAIL:
                if (isRnZigbee) {
                    new SceneActionBusiness().createZigbee(mContext, false);
                }
                if (sceneBean != null) {
                    new SceneActionBusiness().sceneAction(mContext, SceneAction.ADD.getAction(), false, sceneBean.getId(), sceneBean.isSmartScene() ? "automation" : "manual");
                }
                Result error = (Result) msg.obj;
                // Clears the click-once guard so the user can press save again after the error.
                mView.setHasClickOnce(false);
                NetworkErrorHandler.showErrorTip(mContext, error.getErrorCode(), error.getError());
                break;
            case MSG_SCENE_DELETE_SUCC:
                TYToast.showIcon(mContext, mContext.getString(R.string.ty_del_scene_succ), ToastIcon.RIGHT);
                // The delete Result carries a SmartSceneBean, which is returned to the caller with
                // result type 2.
                SmartSceneBean deleteSceneBean = (SmartSceneBean) ((Result) msg.obj).getObj();
                new SceneActionBusiness().sceneAction(mContext, SceneAction.DELETE.getAction(), true, deleteSceneBean.getId(), deleteSceneBean.isSmartScene() ? "automation" : "manual");
                new SceneActionBusiness().sceneDelete(mContext, deleteSceneBean.getId());
                backAndUpdateSceneList(deleteSceneBean, 2);
                break;
            case MSG_SCENE_DELETE_FAIL:
                if (sceneBean != null) {
                    new SceneActionBusiness().sceneAction(mContext, SceneAction.DELETE.getAction(), false, sceneBean.getId(), sceneBean.isSmartScene() ? "automation" : "manual");
                }
                break;
            case MSG_SCENE_MODIFY_SUCC:
                TYToast.showIcon(mContext, mContext.getString(R.string.save_success), ToastIcon.RIGHT);
                SmartSceneBean smartSceneBean = (SmartSceneBean) ((Result) msg.obj).getObj();
                // The same real-condition rule as on create decides the tab flag, and the screen
                // finishes with result type 3.
                List<SceneCondition> sceneCondition = smartSceneBean.conditions;
                if (sceneCondition != null && !sceneCondition.isEmpty() && (sceneCondition.size() != 1 || sceneCondition.get(0).getEntityType() != 99)) {
                    SceneEventSender.sendSceneTabSwitch(false);
                } else {
                    SceneEventSender.sendSceneTabSwitch(true);
                }
                new SceneActionBusiness().sceneAction(mContext, SceneAction.UPDATE.getAction(), true, smartSceneBean.getId(), smartSceneBean.isSmartScene() ? "automation" : "manual");
                new SceneActionBusiness().editAuto(mContext, smartSceneBean.getId());
                backAndUpdateSceneList(smartSceneBean, 3);
                break;
            case MSG_SCENE_MODIFY_FAIL:
                Result result = (Result) msg.obj;
                if (sceneBean != null) {
                    new SceneActionBusiness().sceneAction(mContext, SceneAction.UPDATE.getAction(), false, sceneBean.getId(), sceneBean.isSmartScene() ? "automation" : "manual");
                }
                // The save guard is cleared and the raw error text is toasted, unlike create,
                // which goes through the network error handler.
                mView.setHasClickOnce(false);
                mView.showAttentionToast(result.getError());
                //save error
                break;
            case WHAT_ZIGBEE_RETRY:
            case WHAT_ZIGBEE_VALIDATE:
                Map result1 = (Map) ((Result) msg.obj).getObj();
                mView.hideZigbeeView(result1);
                break;
            case WHAT_ZIGBEE_VALIDATE_DELETE:
            case WHAT_ZIGBEE_DELETE_RETRY:
                Map result2 = (Map) ((Result) msg.obj).getObj();
                mView.hideZigbeeViewDelete(result2);
                break;
            case WHAT_ZIGBEE_EDIT_SHOW_EMPTY:
                // Hides loading and posts an EventSceneZigbeeModel with code 30 and an empty list.
                mView.hideLoadingDialog();
                TuyaSdk.getEventBus().post(new EventSceneZigbeeModel(30, new ArrayList<>()));
                break;
            case WHAT_CONDITION_ALL_SUC:
                Result result3 = (Result) msg.obj;
                // Both keys must be present, because assigning a missing key unboxes null into the
                // boolean fields.
                Map<String, Boolean> conditionMap = (Map<String, Boolean>) result3.getObj();
                isExistFaceDetect = conditionMap.get("extra_exist_faceDetect");
                isExistDoorreconition = conditionMap.get("extra_exist_doorreconition");
                break;
            case WHAT_ENABLE_AUTO_SUC:
                String sceneId = (String) ((Result) msg.obj).getObj();
                EventTracker.sendUIUpdateRequest();
                // After enabling, auto-type launches 2 and 4 report createAutoSuc with the enabled
                // scene id.
                if (mAutoType == 2 || mAutoType == 4) {
                    new SceneActionBusiness().createAutoSuc(mContext, sceneId);
                }
                break;
            case WHAT_ENABLE_AUTO_FAIL:
                Result enableResult = (Result) msg.obj;
                EventTracker.sendUIUpdateRequest();
                NetworkErrorHandler.showErrorTip(mContext, enableResult.getErrorCode(), enableResult.getError());
                // Even on failure, auto-type launches report createAutoSuc, using the model's
                // scene id when it is non-empty.
                if (mAutoType == 2 || mAutoType == 4) {
                    SmartSceneBean sceneModel = mModel.getSceneBean();
                    if (sceneModel != null && !TextUtils.isEmpty(sceneModel.getId())) {
                        new SceneActionBusiness().createAutoSuc(mContext, sceneModel.getId());
                    }
                }
                break;
            case WHAT_PRELOAD_SCENE_SUC:
                mView.preloadSceneDataSuccess();
                break;
            case WHAT_PRELOAD_SCENE_FAIL:
                Result preloadResult = (Result) msg.obj;
                mView.preloadSceneDataFailed(preloadResult.getError());
                break;
            default:
                // Unknown codes go to the base class; every handled code returns true.
                return super.handleMessage(msg);
        }
        return true;
    }

    /**
     * Any non-empty condition list counts as automation, so a scene whose only condition has type
     * 99 is reported as automation here even though the tab switch above treats it as having none.
     */
    private boolean isSmartScene(SceneBean sceneBean) {
        return sceneBean.getConditions() != null && !sceneBean.getConditions().isEmpty();
    }

    /**
     * Sends a UI update request, returns the scene and the type code (1 create, 2 delete, 3
     * modify) as RESULT_OK, then asks the view to finish.
     */
    private void backAndUpdateSceneList(SmartSceneBean sceneBean, int type) {
        EventTracker.sendUIUpdateRequest();
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("SmartSceneBean", sceneBean);
        mContext.setResult(Activity.RESULT_OK, intent);
        mView.finishActivity();
    }

    /**
     * Same result and finish as backAndUpdateSceneList, but without the UI update request.
     */
    public void onlyBack(SmartSceneBean deleteSceneBean, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("SmartSceneBean", deleteSceneBean);
        mContext.setResult(Activity.RESULT_OK, intent);
        mView.finishActivity();
    }

    /**
     * The pattern allows zero or more ASCII digits, so "" matches while "-5" and "1.5" do not;
     * callers check for an empty string first.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Checks in order: a non-blank name, at least one task, and, in matchType 2 mode, no
     * conflicting conditions per ConditionUtil. A blank name opens the name dialog without
     * clearing the click-once guard, while the later failures clear it and toast.
     */
    protected boolean checkSceneIsOk() {
        String name = mView.getSceneName();
        if (TextUtils.isEmpty(name) || CommonUtil.isStringAllSpace(name)) {
            mView.showEditNameDialog(mContext instanceof ManualAddActivity);
            return false;
        }
        List<SceneTask> sceneTasks = mModel.getAllSceneTaskList();
        if (sceneTasks == null || sceneTasks.isEmpty()) {
            mView.setHasClickOnce(false);
            mView.showAttentionToast(mContext.getString(R.string.actions_not_empty));
            return false;
        }
        List<SceneCondition> sceneConditions = mModel.getAllSceneConditionList();
        // The conflict check runs only when matchType is 2; any other match type passes once name
        // and tasks are present.
        boolean conditionWhenAndOpera = mModel.getSceneBean().getMatchType() == 2;
        if (conditionWhenAndOpera) {
            boolean isAndOpera = ConditionUtil.existConflictConditionWhenAndMode(sceneConditions);
            if (isAndOpera) {
                mView.setHasClickOnce(false);
                mView.showAttentionToast(mContext.getString(R.string.ty_scene_not_support_and_multi_condition));
            }
            return !isAndOpera;
        }
        return true;
    }

    /**
     * Deletes through the model, then redraws from the model's menu list so the view matches the
     * model after positions shift.
     */
    public void deleteCondition(SceneCondition condition, int position) {
        mModel.deleteCondition(condition, position);
        mView.updateConditionList(mModel.getConditionMenuList());
        hasUpdate = true;
    }

    /**
     * Same pattern as deleteCondition for tasks.
     */
    public void deleteTask(SceneTask task, int position) {
        mModel.deleteTask(task, position);
        mView.updateTaskList(mModel.getTaskMenuList());
        hasUpdate = true;
    }

    /**
     * Opens the editor that matches the task's executor: rule tasks open scene choosers, notices
     * open the push screen, delay opens the delay screen, IR tasks open a device panel, and group
     * or device dp tasks open the action list. Any other executor does nothing.
     */
    public void editTask(SceneTask task, int position, int taskPosition) {
        String type = task.getActionExecutor();

        if (!TextUtils.isEmpty(type) && type.startsWith("rule")) {
            List<SceneTask> sceneTasks = mModel.getAllSceneTaskList();
            // ruleTrigger edits pass every ruleTrigger task to the manual-scene chooser. Other
            // rule executors pass every ruleEnable and ruleDisable task to the smart-scene
            // chooser.
            if (TextUtils.equals(type, "ruleTrigger")) {
                ArrayList<SceneTask> scenes = new ArrayList<>();
                for (SceneTask sceneTask : sceneTasks) {
                    if (!TextUtils.isEmpty(sceneTask.getActionExecutor()) && sceneTask.getActionExecutor().equals("ruleTrigger")) {
                        scenes.add(sceneTask);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("entityId", task.getEntityId());
                intent.putExtra("scenes", scenes);
                intent.putExtra("extra_scene_id", mModel.getSceneBean().getId());
                mSceneActionService.gotoChooseManualActivity(mContext, intent);
            } else {
                ArrayList<SceneTask> scenes = new ArrayList<>();
                for (SceneTask sceneTask : sceneTasks) {
                    if (!TextUtils.isEmpty(sceneTask.getActionExecutor()) && (sceneTask.getActionExecutor().equals("ruleEnable") || sceneTask.getActionExecutor().equals("ruleDisable"))) {
                        scenes.add(sceneTask);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("entityId", task.getEntityId());
                intent.putExtra("scenes", scenes);
                intent.putExtra("extra_scene_id", mModel.getSceneBean().getId());
                mSceneActionService.gotoChooseSmartActivity(mContext, intent);
            }
        } else if (TextUtils.equals(type, "appPushTrigger") || TextUtils.equals(type, "mobileVoiceSend") || TextUtils.equals(type, "smsSend")) {
            // Push, voice and SMS share one screen; each kind already present in the scene sets
            // its choose flag, so that screen sees all current notice kinds.
            List<SceneTask> sceneTasks = mModel.getAllSceneTaskList();
            Intent intent = new Intent();
            for (SceneTask sceneTask : sceneTasks) {
                if (TextUtils.equals(sceneTask.getActionExecutor(), "appPushTrigger")) {
                    intent.putExtra("isChoosePush", true);
                }
                if (TextUtils.equals(sceneTask.getActionExecutor(), "mobileVoiceSend")) {
                    intent.putExtra("isChoosePhone", true);
                }
                if (TextUtils.equals(sceneTask.getActionExecutor(), "smsSend")) {
                    intent.putExtra("isChooseSms", true);
                }
            }
            intent.putExtra("extra_scene_id", mModel.getSceneBean().getId());
            mSceneActionService.gotoPushOperatorActivity(mContext, intent);
        } else {
            if (TextUtils.equals(type, "delay")) {
                Intent intent = new Intent();
                intent.putExtra("extra_scene_id", mModel.getSceneBean().getId());
                // The task position travels as extra_task_temp_id so the edited delay replaces
                // this task.
                intent.putExtra("extra_task_temp_id", taskPosition);
                mSceneActionService.gotoDelayActivity(mContext, intent);
            } else if (TextUtils.equals(type, "irIssueVii")) {
                AbsPanelCallerService callerService = (AbsPanelCallerService) MicroServiceManager.getInstance().findServiceByInterface(
                        AbsPanelCallerService.class.getName());
                String devId = task.getEntityId();
                DeviceBean deviceBeanV = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
                if (deviceBeanV != null) {
                    // A JSON round-trip gives a separate DeviceBean, so setting the UI info below
                    // leaves the cached device unchanged.
                    DeviceBean deviceBean = JSON.parseObject(JSON.toJSONString(deviceBeanV), DeviceBean.class);
                    String jsonStr = task.getUiid();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            // The task uiid is JSON with id and android_online, joined as
                            // id_android_online. A parse or cast failure is printed and the UI
                            // info is left as it was.
                            JSONObject jsonObject = JSON.parseObject(jsonStr);
                            String id = (String) jsonObject.get("id");
                            String android_online = (String) jsonObject.get("android_online");
                            deviceBean.getProductBean().getUiInfo().setUi(id + "_" + android_online);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (callerService != null) {
                        Bundle bundle = new Bundle();
                        // The extra-property map must be non-null and hold only String values,
                        // since each value is cast to String for the Bundle.
                        Map<String, Object> taskMap = task.getExtraProperty();
                        for (Map.Entry<String, Object> objectEntry : taskMap.entrySet()) {
                            bundle.putString(objectEntry.getKey(), (String) objectEntry.getValue());
                        }
                        bundle.putString("executorProperty", JSON.toJSONString(task.getExecutorProperty()));
                        bundle.putInt("taskPosition", taskPosition);
                        callerService.goPanel(mContext, deviceBean, null, bundle);
                    }

                }
            } else {
                Intent intent;
                if (TextUtils.equals(task.getActionExecutor(), "deviceGroupDpIssue")) {
                    intent = new Intent();
                    // For group tasks the entity id is a numeric group id and must parse as a
                    // long; an unknown group ends the edit.
                    GroupBean group = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(task.getEntityId()));
                    if (group == null) {
                        return;
                    }
                    List<DeviceBean> deviceBeanList = group.getDeviceBeans();
                    // Uses the first device, then replaces it with each later one whose product id
                    // equals the group's, so the last match wins; an empty group sends no devId.
                    if (deviceBeanList != null && !deviceBeanList.isEmpty()) {
                        DeviceBean bean = deviceBeanList.get(0);
                        for (DeviceBean dev : deviceBeanList) {
                            if (TextUtils.equals(group.getProductId(), dev.getProductId())) {
                                bean = dev;
                            }
                        }
                        intent.putExtra("devId", bean.getDevId());
                    }
                    intent.putExtra("extra_task_data", JSON.toJSONString(task));
                    intent.putExtra("extra_scene_id", mModel.getSceneBean().getId());
                    intent.putExtra("extra_task_temp_id", taskPosition);
                    intent.putExtra("extra_group_id", Long.valueOf(task.getEntityId()));
                    intent.putExtra("extra_is_group", true);

                    intent.putExtra("createSceneSourceType",
                            mContext.getIntent().getStringExtra("createSceneSourceType"));
                    intent.putExtra("boundedPanel",
                            mModel.getSceneBean().isBoundForPanel() || mModel.getSceneBean().isBoundForWiFiPanel());
                } else if (TextUtils.equals(task.getActionExecutor(), "dpIssue")
                        || TextUtils.equals(task.getActionExecutor(), "toggle")
                        || TextUtils.equals(task.getActionExecutor(), "dpStep")) {

                    intent = new Intent();
                    DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                    // Device dp tasks stop if the device is no longer in the local cache.
                    if (deviceBean == null) {
                        return;
                    }
                    intent.putExtra("devId", task.getEntityId());
                    intent.putExtra("extra_task_data", JSON.toJSONString(task));
                    intent.putExtra("extra_scene_id", mModel.getSceneBean().getId());
                    intent.putExtra("extra_task_temp_id", taskPosition);

                    if (TextUtils.equals("deviceGroupDpIssue", task.getActionExecutor())) {
                        intent.putExtra("extra_group_id", Long.valueOf(task.getEntityId()));
                        intent.putExtra("extra_is_group", true);
                    }
                    intent.putExtra("boundedPanel",
                            mModel.getSceneBean().isBoundForPanel() || mModel.getSceneBean().isBoundForWiFiPanel());
                    intent.putExtra("boundForPanel",mModel.getSceneBean().isBoundForPanel());
                    intent.putExtra("createSceneSourceType",
                            mContext.getIntent().getStringExtra("createSceneSourceType"));
                } else {
                    // Executors outside the handled group and dp kinds open nothing.
                    return;
                }
                // Both the group and device branches reach this point and get the panel type
                // before the action list opens.
                intent.putExtra("panelType", mModel.getSceneBean().getPanelType());
                mSceneActionService.gotoActionCreateListActivity(mContext, intent);
            }
        }

    }

    /**
     * Logs a statistics event when the service exists, then the model disables the scene.
     */
    public void disableSmart(String sceneId) {
        if (statService != null) {
            statService.event("234cd330202851f8115d740f5df0423b");
        }
        mModel.disableSmart(sceneId);
    }

    /**
     * Logs a statistics event when the service exists, then the model enables the scene.
     */
    public void enableSmart(String sceneId) {
        if (statService != null) {
            statService.event("7459a8c7154929a2c2b94352b0720fc6");
        }
        mModel.enableSmart(sceneId);
    }

    /**
     * Chooses the condition editor by entity type. Every branch returns, except weather conditions
     * that are not new-style, which fall through to the generic operate-list call at the end.
     */
    public void editCondition(SceneCondition condition, int position) {
        if (condition.getEntityType() == ENTITY_TYPE_WEATHER) {
            List<Object> expressions = condition.getExpr();
            boolean isNewWeather = false;
            try {
                if (expressions != null && expressions.size() > 0) {
                    List<Object> objectList = (List<Object>) expressions.get(0);
                    // A weather condition is new-style when the third element of its first
                    // expression is an Integer. For example [["temp","<",20]] opens the value
                    // editor, while a String third element falls through.
                    if (objectList.size() > 2 && (objectList.get(2) instanceof Integer)) {
                        isNewWeather = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isNewWeather) {
                mSceneConditionService.openConditionValueOperatorActivity(mContext, position, mModel.getSceneBean().getId(), JSON.toJSONString(condition), true);
                return;
            }
        } else if (condition.getEntityType() == 16) {
            mSceneConditionService.openConditionOperateListActivity(mContext, position, mModel.getSceneBean().getId(), JSON.toJSONString(condition), true);
            return;
        } else if (condition.getEntityType() == ENTITY_TYPE_TIMER) {
            mSceneConditionService.openConditionTimerActivity(mContext, position, mModel.getSceneBean().getId(), condition);
            return;
        } else if (condition.getEntityType() == 9) {
            // Face detection edits pass all face conditions of that device, not just this one.
            List<SceneCondition> sceneConditions = mModel.getAllFaceConditions(condition.getEntityId());
            mSceneConditionService.openFaceDetectActivity(mContext, condition.getEntityId(), mModel.getSceneBean().getId(), JSON.toJSONString(sceneConditions));
            return;
        } else if (condition.getEntityType() == 11) {
            mSceneConditionService.openDoorRecoginitionActivity(mContext, condition.getEntityId(), mModel.getSceneBean().getId(), position, JSON.toJSONString(condition));
            return;
        } else if (condition.getEntityType() == ENTITY_TYPE_PIR || condition.getEntityType() == ENTITY_TYPE_DEVICE || condition.getEntityType() == 13) {
            // Device-like types 7, 1 and 13 need the device in the cache and then fetch its
            // condition operations asynchronously behind a full-page loader.
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(condition.getEntityId());
            if (deviceBean == null) {
                return;
            }
            ProgressUtils.showLoadingViewFullPage(mContext);
            TuyaHomeSdk.getSceneManagerInstance().getDeviceConditionOperationList(condition.getEntityId(), new ITuyaResultCallback<List<TaskListBean>>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    ProgressUtils.hideLoadingViewFullPage();
                    mView.setHasClickOnce(false);
                    NetworkErrorHandler.showErrorTip(mContext, errorCode, errorMessage);
                }

                @Override
                public void onSuccess(List<TaskListBean> result) {
                    ProgressUtils.hideLoadingViewFullPage();
                    // Runs on callback. A wrapper of type value opens the value editor; any other
                    // type opens the list editor with the percent and seconds-to-hour flags. A
                    // null wrapper opens nothing, with loading already hidden.
                    Map<String, SchemaExt> schemaExts = SceneUtil.getSchemaMap(TuyaHomeSdk.getDataInstance().getDeviceBean(condition.getEntityId()));
                    boolean isPercentOne = PercentUtils.isPercent(schemaExts, condition.getEntitySubIds());
                    boolean isPercent = PercentUtils.isPercent1(schemaExts, condition.getEntitySubIds());
                    boolean isLengthUnit = SceneUtil.isSecndsToHour(schemaExts, condition.getEntitySubIds());
                    ConditionBeanWrapper wrapper = ConditionUtil.taskTransConditionBeanWrapper(result, condition, condition.getEntityId());
                    if (wrapper == null)
                        return;
                    String type = wrapper.getType();
                    if (TextUtils.equals(type, "value")) {
                        mSceneConditionService.openConditionValueOperatorActivity(mContext, position, mModel.getSceneBean().getId(), JSON.toJSONString(condition), true, condition.getEntityId());
                    } else {
                        mSceneConditionService.openConditionOperateListActivity(mContext, position, mModel.getSceneBean().getId(), JSON.toJSONString(condition), condition.getEntityId(), isPercentOne, isPercent, isLengthUnit);
                    }
                }
            });
            return;
        } else {
            // geofence condition; other types are not editable here
            if (condition.getEntityType() == 10) {
                // Geofence conditions (type 10) open only on supported devices, otherwise a toast;
                // all remaining types return without opening anything.
                if (GeofenceUtils.isGeofenceSupported()) {
                    mSceneConditionService.openGeofenceSelectActivity(mContext, position, mModel.getSceneBean().getId(), JSON.toJSONString(condition));
                } else {
                    ToastUtil.shortToast(mContext, R.string.scene_android_not_support);
                }
            }
            return;
        }
        // Reached only by weather conditions that are not new-style.
        mSceneConditionService.openConditionOperateListActivity(mContext, position, mModel.getSceneBean().getId(), JSON.toJSONString(condition), true);
    }

    /**
     * Recommended scenes use their own delete. For other scenes that are not local linkage and are
     * manual, original tasks on Zigbee sub-devices with a mesh id are checked. One offline device
     * shows a dialog and stops; otherwise any such task sends the delete through Zigbee
     * validation, and everything else is a plain model delete.
     */
    public void delete() {
        if (mModel.getSceneBean().isRecommended()) {
            mModel.deleteRecommendScene();
            return;
        }
        List<SceneTask> originTasks = mModel.getOldSceneTaskList();
        boolean isZigbeeOffline = false;
        boolean isZigbeeExist = false;
        SmartSceneBean sceneBean = mModel.getSceneBean();
        if (!sceneBean.isLocalLinkage() && SceneConditionManager.getInstance().isManual(sceneBean.getConditions())) {
            // The scan breaks at the first offline device; online ones only set isZigbeeExist and
            // the scan continues.
            for (SceneTask task : originTasks) {
                String ei = task.getEntityId();
                DeviceBean dev = TuyaHomeSdk.getDataInstance().getDeviceBean(ei);
                if (dev != null && dev.isZigBeeSubDev() && SceneUtil.isLocalSceneTask(task) && !TextUtils.isEmpty(dev.getMeshId())) {
                    isZigbeeExist = true;
                    if (!dev.getIsOnline()) {
                        isZigbeeOffline = true;
                        break;
                    }
                }
            }
            if (isZigbeeOffline) {
                FamilyDialogUtils.showConfirmAndCancelDialog(mContext, "", mContext.getString(com.tuya.smart.scene.biz.api.R.string.scene_zigbee_offline));
                return;
            }
        }

        // isZigbeeExist can only become true inside the manual branch, so automations and
        // local-linkage scenes always take the plain delete.
        if (isZigbeeExist) {
            mView.showDeleteZigbeeValidateView();
            mModel.zigbeeAllDelete(originTasks);
        } else {
            mModel.deleteScene();
        }
    }

    /**
     * Task changes mark the model as edited and rebuild its actions before the list redraws; an
     * empty name is then generated from the first condition and task.
     */
    @Override
    public void onEventMainThread(final SceneTaskRefreshModel eventModel) {
        hasUpdate = true;
        mModel.sceneHasEdit();
        mModel.updateAction();
        mView.updateTaskList(mModel.getTaskMenuList());
        if (TextUtils.isEmpty(mView.getSceneName())) {
            fillSceneName();
        }
    }

    /**
     * Only redraws the task list and sets the dirty flag, without calling sceneHasEdit or
     * updateAction.
     */
    @Override
    public void onEvent(final AddSceneListTaskEventModel addSceneListTaskEventModel) {
        hasUpdate = true;
        mView.updateTaskList(mModel.getTaskMenuList());
    }

    @Override
    public void onEvent(final AddSceneNoticeTaskventModel addSceneNoticeTaskventModel) {
        hasUpdate = true;
        mView.updateTaskList(mModel.getTaskMenuList());
    }

    /**
     * Condition changes mark the model as edited, redraw the list and may auto-fill an empty name.
     */
    @Override
    public void onEvent(final SceneConditionRefreshModel sceneConditionRefreshModel) {
        hasUpdate = true;
        mModel.sceneHasEdit();
        mView.updateConditionList(mModel.getConditionMenuList());
        if (TextUtils.isEmpty(mView.getSceneName())) {
            fillSceneName();
        }
    }

    /**
     * Effective period changes made through chooseEffectivePeriod come back here.
     */
    @Override
    public void onEvent(UpdateEffectivePeriodModel updateEffectivePeriodModel) {
        hasUpdate = true;
        mView.updateEffectivePeriod();
    }

    /**
     * Reports the Zigbee mode flag set in initView.
     */
    public boolean isOnlyZigbee() {
        return isRnZigbee;
    }

    /**
     * Stores the condition match type in the model and mirrors it in the view.
     */
    public void setConditionType(int tag) {
        hasUpdate = true;
        mModel.setConditionType(tag);
        mView.updateConditionType(tag);
    }

    /**
     * Records the pin-to-top choice in the model and marks the scene changed.
     */
    public void setStickTop(boolean checked) {
        hasUpdate = true;
        mModel.setStickTop(checked);
    }

    /**
     * Receives day-migration events and takes no action.
     */
    public void onEvent(UpdateDayMigrationEvent event) {
    }

    public boolean isExistFaceDetect() {
        return isExistFaceDetect;
    }

    public boolean isExistDoorreconition() {
        return isExistDoorreconition;
    }

    /**
     * Lets other code mark the scene changed without a model edit.
     */
    public void sceneUpdate() {
        hasUpdate = true;
    }

    /**
     * Unregisters from the event bus so no callbacks reach this presenter after destroy. The model
     * must extend BaseModel, since it is cast for its own destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
        ((BaseModel)mModel).onDestroy();
    }

    /**
     * Sets the flag that makes addSceneTask swap ruleEnable for ruleTrigger.
     */
    public void setMaunalCondition(boolean maunalCondition) {
        isMaunalCondition = maunalCondition;
    }

    public abstract boolean isMaunalCondition();

    /**
     * Generates a name only when both menu lists are non-empty, from their first entries.
     */
    private void fillSceneName() {
        if (mModel.getConditionMenuList() != null && !mModel.getConditionMenuList().isEmpty() && mModel.getTaskMenuList() != null && !mModel.getTaskMenuList().isEmpty()) {
            mView.showSceneName(SceneUtil.titleGeneral(mContext, mModel.getConditionMenuList().get(0), mModel.getTaskMenuList().get(0)));
        }
    }

    /**
     * Answers a face-conditions request with all face conditions the model holds for the requested
     * device id.
     */
    @Override
    public void onEvent(SceneFaceConditionsGetModel sceneFaceConditionsGetModel) {
        String entityId = sceneFaceConditionsGetModel.getDevId();
        List<SceneCondition> conditions = mModel.getAllFaceConditions(entityId);
        SceneEventSender.sendFaceCondtionsData(conditions);
    }

}
