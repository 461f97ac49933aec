/*
 * Drives the screen that lists one device's data points as possible scene conditions. The
 * constructor reads the device and scene ids from the launching intent, registers on the event bus
 * and builds the model with this presenter's handler, so model messages arrive in handleMessage.
 * Message 2 rebuilds the menu through updateView, and getChooseValue fills the percent and seconds
 * flag maps as a side effect. chooseAct and getConditionData read those maps later, so the list
 * must be rendered before a tap or a save. chooseAct routes a tap to an operator screen, a device
 * chooser or geofence selection, or saves a manual condition. onDestroy undoes the bus
 * registration.
 */
package com.tuya.smart.scene.condition.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.scene.action.api.AbsSceneActionService;
import com.tuya.smart.scene.action.view.IFuncListView;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;
import com.tuya.smart.scene.base.event.SceneEventSender;
import com.tuya.smart.scene.base.event.ScenePageCloseEvent;
import com.tuya.smart.scene.base.event.model.ScenePageCloseModel;
import com.tuya.smart.scene.base.manager.SceneConditionManager;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.base.utils.MeshDeviceStatusUtil;
import com.tuya.smart.scene.base.utils.PercentUtils;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.condition.activity.ConditionOperateListActivity;
import com.tuya.smart.scene.condition.activity.ConditionValueOperatorActivity;
import com.tuya.smart.scene.condition.activity.GeofenceSelectActivity;
import com.tuya.smart.scene.condition.model.DevConditionListModel;
import com.tuya.smart.scene.condition.model.IConditionListModel;
import com.tuya.smart.scene.util.ConditionUtil;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.uispecs.component.toast.TYToast;
import com.tuya.smart.uispecs.component.toast.core.ToastIcon;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuyasmart.stencil.bean.SceneDeviceConditionBean;
import com.tuyasmart.stencil.bean.SchemaExt;
import com.tuyasmart.stencil.e.b.t;
import com.tuyasmart.stencil.h.a_2;
import com.tuyasmart.stencil.h.u;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Subclasses supply initList and onTaskClick. As a ScenePageCloseEvent, any page-close event
 * finishes the hosting activity.
 */
public abstract class DevConditionListPresenter extends BasePresenter implements ScenePageCloseEvent {
    private static final String TAG = "DevConditionListPresenter ggg";
    /**
     * Intent extra key for the device id, read once in the constructor; every device lookup here
     * uses that id.
     */
    public static final String EXTRA_DEV_ID = "devId";

    /**
     * Fixed menu tags. chooseAct parses a tapped item's tag as an int and compares it with these
     * only when the model has no condition wrapper for that id.
     */
    private static final int TIMER_TAG = 12345;
    private static final int DEV_TAG = 12346;
    private static final int GEOFENCE_TAG = 12347;
    public static final int MANUAL_TAG = 12348;

    protected final Activity mContext;
    private IFuncListView mView;
    private StatService statService;
    protected String mDevId;
    protected String mSceneId;

    /**
     * Schema entries of the device, built once in the constructor and queried by data point id in
     * getChooseValue to pick percent or seconds handling.
     */
    private final Map<String, SchemaExt> mSchemaMap;
    /**
     * Keyed by the wrapper id as a string, the same string used as the menu tag. Entries are put
     * only by getChooseValue, so a lookup for an id that was never rendered returns null.
     */
    protected Map<String, Boolean> mIsPercentMap;
    protected Map<String, Boolean> mIsPercent1Map;
    protected Map<String, Boolean> mSecondToHourMap;
    protected Map<String, Boolean> mSecondToHour1Map;
    protected IConditionListModel mModel;

    protected abstract void onTaskClick();

    /**
     * The order of steps matters here. mDevId is read before the device lookup. getModel runs
     * before mSchemaMap and the four flag maps are assigned, so an override of getModel must not
     * touch them.
     */
    public DevConditionListPresenter(Activity context, IFuncListView view) {
        super(context);
        mContext = context;
        mView = view;

        mDevId = mContext.getIntent().getStringExtra(EXTRA_DEV_ID);
        mSceneId = mContext.getIntent().getStringExtra("extra_scene_id");
        // Paired with the unregister in onDestroy; until then, events reach onEvent even while the
        // screen is in the background.
        TuyaSdk.getEventBus().register(this);
        mModel = getModel();

        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mSchemaMap = SceneUtil.getSchemaMap(deviceBean);
        mIsPercentMap = new HashMap<>();
        mIsPercent1Map = new HashMap<>();
        mSecondToHourMap = new HashMap<>();
        mSecondToHour1Map = new HashMap<>();
        // May be null when no stat service is registered; each statistics call below checks for
        // null first.
        statService = (StatService)MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
    }

    public abstract void initList();

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                Result result = (Result) msg.obj;
                mView.showAttentionToast(result.getError());
                break;
            }
            case 2:
                updateView();
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    /**
     * Turns each wrapper into a MenuBean whose tag is the wrapper id, which chooseAct later parses
     * back to fetch the wrapper. If the list is null or empty, the view is not updated and keeps
     * what it last showed.
     */
    private void updateView() {
        List<ConditionBeanWrapper> list = mModel.getConditionBeanList();
        if (list != null && !list.isEmpty()) {
            List<MenuBean> disableList = new ArrayList<>();
            List<MenuBean> dataList = new ArrayList<>();

            for (ConditionBeanWrapper conditionBean : list) {
                MenuBean itemBean = new MenuBean();

                itemBean.setIcon(conditionBean.getIconUrl());
                itemBean.setTitle(conditionBean.getName());
                itemBean.setUri("mock");
                itemBean.setTag(String.valueOf(conditionBean.getId()));
                itemBean.setData(new IMenuBean());

                String subTitle = getChooseValue(conditionBean);
                List<String> groupNameList = conditionBean.getMcGroupNames();

                // A wrapper that belongs to groups is always disabled, and its subtitle shows the
                // first group name instead of the chosen value.
                if (groupNameList != null && !groupNameList.isEmpty()) {
                    itemBean.setSubTitle(new SpannableString(groupNameList.get(0)));
                    itemBean.setDisable(true);
                    disableList.add(itemBean);

                } else {
                    // When the scene being edited has match type 2, ConditionUtil decides from the
                    // existing conditions whether this entity type and sub id may be added. Under
                    // any other match type, the item stays enabled.
                    List<SceneCondition> conditions = SceneDataModelManager.getInstance().getCurEditSmartSceneBean().getConditions();
                    boolean isAndModel = (SceneDataModelManager.getInstance().getCurEditSmartSceneBean().getMatchType() == 2);
                    boolean canAdd;
                    if (isAndModel) {
                        canAdd = ConditionUtil.canAddConditionToListWhenAndMode(conditions, conditionBean.getEntityType(), conditionBean.getEntitySubId());
                    } else {
                        canAdd = true;
                    }
                    itemBean.setSubTitle(new SpannableString(subTitle));
                    itemBean.setDisable(!canAdd);
                }
                dataList.add(itemBean);
            }

            // disabled items are moved to the end of the list
            dataList.removeAll(disableList);
            // Appending after removal keeps relative order inside each group. For example, A
            // disabled with B and C enabled becomes B, C, A.
            dataList.addAll(disableList);
            mView.updateList(dataList);

        }
    }

    /**
     * Integer.parseInt on the tag throws if a tag is not numeric. A null wrapper means the item is
     * one of the fixed tags rather than a data point.
     */
    public void chooseAct(Activity context, MenuBean bean) {
        ConditionBeanWrapper conditionBean = mModel.getConditionActionBean(Integer.parseInt(bean.getTag()));
        Intent intent = new Intent();
        intent.putExtra("extra_scene_id", mSceneId);

        boolean isNeedDeviceChooser;
        if (conditionBean == null) {
            if (Integer.parseInt(bean.getTag()) == DEV_TAG) {
                // The intent gets only a type and the scene id, with no target class, and is
                // handed to the launch call at the end.
                intent.putExtra("type", 2);
            } else if (Integer.parseInt(bean.getTag()) == GEOFENCE_TAG) {
                intent.setClass(context, GeofenceSelectActivity.class);
            } else if (Integer.parseInt(bean.getTag()) == MANUAL_TAG) {
                // A disabled manual item only explains itself. The message depends on whether the
                // scene actions already contain a manual or message action.
                if ((bean.isDisable())) {
                    TYToast.showIcon(mContext, SceneUtil.isContainManualOrMessage(SceneDataModelManager.getInstance().getCurEditSmartSceneBean().getActions()) ? mContext.getString(R.string.scene_action_not_support_this_condition) : mContext.getString(R.string.scene_maunal_execute_not_exsit_with_other), ToastIcon.ATTENTION);
                } else {
                    saveManualCondition();
                }
                // Always true inside this branch, so a manual tap never reaches the launch call,
                // whether it was saved or refused.
                if (Integer.parseInt(bean.getTag()) == MANUAL_TAG) {
                    return;
                }
            }
        } else {
            // Value-type data points open the operator screen with the whole wrapper serialised as
            // JSON. The statistics event fires only for the temp sub id.
            if (TextUtils.equals(conditionBean.getType(), "value")) {
                if (TextUtils.equals("temp", conditionBean.getEntitySubId())) {
                    if (statService!=null) {
                        statService.event("4iwhgfLMZoYnjqczbMoCZ");
                    }
                }
                intent.setClass(context, ConditionValueOperatorActivity.class);
                intent.putExtra("extra_scene_id", mSceneId);
                intent.putExtra("extra_operate_data", JSON.toJSONString(conditionBean));
            } else {
                // A disabled sunrise and sunset item stops here with a toast, before any
                // statistics event or launch.
                if (TextUtils.equals("sunsetrise", conditionBean.getEntitySubId()) && bean.isDisable()) {
                    mView.showAttentionToast(mContext.getString(R.string.ty_scene_not_support_add_the_condition));
                    return;
                }
                // Each known sub id sends its own statistics event. An empty or unknown sub id
                // sends none but still opens the operate list.
                if (!TextUtils.isEmpty(conditionBean.getEntitySubId()) && TextUtils.equals("temp", conditionBean.getEntitySubId())) {
                    if (statService!=null) {
                        statService.event("4iwhgfLMZoYnjqczbMoCZ");
                    }
                } else if (!TextUtils.isEmpty(conditionBean.getEntitySubId()) && TextUtils.equals("humidity", conditionBean.getEntitySubId())) {
                    if (statService!=null) {
                        statService.event("4wWsQvb9r9pUBE9E8JqIG");
                    }
                } else if (!TextUtils.isEmpty(conditionBean.getEntitySubId()) && TextUtils.equals("condition", conditionBean.getEntitySubId())) {
                    if (statService!=null) {
                        statService.event("4Kutb5ugXFIoXe4USYgZO");
                    }
                } else if (!TextUtils.isEmpty(conditionBean.getEntitySubId()) && TextUtils.equals("pm25", conditionBean.getEntitySubId())) {
                    if (statService!=null) {
                        statService.event("4eKNM64Ea9vOlT2D6GagL");
                    }
                } else if (!TextUtils.isEmpty(conditionBean.getEntitySubId()) && TextUtils.equals("aqi", conditionBean.getEntitySubId())) {
                    if (statService!=null) {
                        statService.event("4xwKXh00EpR2YJTBpPyRR");
                    }
                } else if (!TextUtils.isEmpty(conditionBean.getEntitySubId()) && TextUtils.equals("sunsetrise", conditionBean.getEntitySubId())) {
                    if (statService!=null) {
                        statService.event("4zfFVQu24K1CxKOJLTDBl");
                    }
                }
                intent.setClass(context, ConditionOperateListActivity.class);
                try {
                    // Entity types 11 and 9 go through a device chooser that needs only the type
                    // and sub id. Every other type carries the wrapper JSON plus the percent
                    // flags, which stay absent when getChooseValue never marked that id.
                    if (conditionBean.getEntityType() == 11 || conditionBean.getEntityType() == 9) {
                        isNeedDeviceChooser = true;

                        intent.putExtra("type", conditionBean.getEntityType());
                        intent.putExtra("entitySubId", conditionBean.getEntitySubId());
                    } else {
                        isNeedDeviceChooser = false;
                        intent.putExtra("extra_operate_data", JSON.toJSONString(conditionBean));
                        intent.putExtra("extra_operate_percent", mIsPercentMap.get(bean.getTag()));
                        intent.putExtra("extra_operate_percent_1", mIsPercent1Map.get(bean.getTag()));
                    }
                } catch (Exception e) {
                    isNeedDeviceChooser = false;
                    if (conditionBean.getEntityType() != 11 && conditionBean.getEntityType() != 9) {
                        intent.putExtra("extra_operate_data", "{}");
                    }
                    e.printStackTrace();
                }

                // The device chooser takes over the launch, so this path returns and skips the
                // shared launch below.
                if (isNeedDeviceChooser) {
                    AbsSceneActionService actionService = (AbsSceneActionService) MicroServiceManager.getInstance().findServiceByInterface(AbsSceneActionService.class.getName());
                    actionService.gotoDeviceChooseActivity(context, intent);
                    return;
                }
            }
        }

        // Paths that did not return end here and pass the built intent along with 0 and false.
        a_2.e(context, intent, 0, false);
    }

    /**
     * The checks run in a fixed order: percent, percent-from-one, seconds-to-hour and
     * seconds-to-hour-1; the first match wins and records its flag. The percent branches return
     * early without the unit. The seconds branches return the raw value unconverted. An empty
     * value falls through to the generic formatting below.
     */
    protected String getChooseValue(ConditionBeanWrapper conditionBean) {
        String condition;
        StringBuilder builder = new StringBuilder();
        if (conditionBean.getType().equals("value")) {
            String operator = conditionBean.getChoosedOperator();
            // The operator prefix applies only to value-type conditions, after SceneUtil maps the
            // stored operator to display text.
            if (!TextUtils.isEmpty(operator)) {
                operator = SceneUtil.getChoosedOperator(operator);
                builder.append(operator);
            }
        }

        String value = conditionBean.getChooseRangeValue();
        if (PercentUtils.isPercent(mSchemaMap, String.valueOf(conditionBean.getDpId()))) {
            mIsPercentMap.put(String.valueOf(conditionBean.getId()), true);
            if (!TextUtils.isEmpty(value)) {
                int max = conditionBean.getValueSceheamData().getMax();
                int min = conditionBean.getValueSceheamData().getMin();
                condition = PercentUtils.getPercent(Integer.parseInt(value), min, max);
                builder.append(condition);
                return builder.toString();
            }
        } else if (PercentUtils.isPercent1(mSchemaMap, String.valueOf(conditionBean.getDpId()))) {
            mIsPercent1Map.put(String.valueOf(conditionBean.getId()), true);
            if (!TextUtils.isEmpty(value)) {
                int max = conditionBean.getValueSceheamData().getMax();
                int min = conditionBean.getValueSceheamData().getMin();
                condition = PercentUtils.getPercentFromOne(Integer.parseInt(value), min, max);
                builder.append(condition);
                return builder.toString();
            }
        } else if (SceneUtil.isSecndsToHour(mSchemaMap, String.valueOf(conditionBean.getDpId()))) {
            mSecondToHourMap.put(String.valueOf(conditionBean.getId()), true);
            if (!TextUtils.isEmpty(value)) {
                builder.append(value);
                return builder.toString();
            }
        } else if (SceneUtil.isSecndsToHour1(mSchemaMap, String.valueOf(conditionBean.getDpId()))) {
            mSecondToHour1Map.put(String.valueOf(conditionBean.getId()), true);
            if (!TextUtils.isEmpty(value)) {
                builder.append(value);
                return builder.toString();
            }
        }
        // The generic value is scaled by 10^scale. For example, scale 2 with value "1234" gives
        // 1234 / 100.0 formatted as "%.2f", which is "12.34". Scale 0 gives v == 1, so the value
        // is kept as written.
        if (!TextUtils.isEmpty(value)) {
            if (conditionBean.getType().equals("value")) {
                int scale = conditionBean.getValueSceheamData().getScale();
                double v = Math.pow(10, scale);
                if (v != 1) {
                    value = String.format("%." + scale + "f", Integer.parseInt(value) / v);
                }
            }
            builder.append(value);
        }
        // The unit is added only if something was built, so an empty choice yields "". An operator
        // with no value still yields the operator plus the unit.
        if (!TextUtils.isEmpty(builder)) {
            builder.append(conditionBean.getValueUnit());
        }
        return builder.toString();
    }

    /**
     * The event carries an updated wrapper. The list is redrawn only if the model reports a
     * change, but onTaskClick runs either way.
     */
    public void onEvent(t event) {
        if (mModel.updateConditionActionWrapper((ConditionBeanWrapper) event.a())) {
            updateView();
        }
        onTaskClick();
    }

    @Override
    public void onEvent(ScenePageCloseModel model) {
        mContext.finish();
    }

    /**
     * Folds every wrapper with a chosen key into one condition. Entity type starts at 1 and takes
     * the last non-zero type. Sub ids are joined with commas, so data points 1 and 3 give "1,3".
     * Subtitle and icon come from the last chosen wrapper. An empty list yields no expressions and
     * a null sub-id string.
     */
    protected SceneConditionTemp getConditionData() {
        List<ConditionBeanWrapper> list = mModel.getConditionBeanList();
        int entityType = 1;
        String entitySubIds = null;
        String subTitle = "";
        String iconUrl = "";
        Integer condType = null;

        List<Object> exprList = new ArrayList<>();
        Boolean isPercent;
        ConditionExtraInfoBean extraBean = new ConditionExtraInfoBean();
        // Default temperature unit, replaced by any later wrapper that carries a non-empty temp
        // unit of its own.
        extraBean.setTempUnit(u.a());
        for (ConditionBeanWrapper bean : list) {
            Object chooseKeyObj = bean.getChooseKey();
            if (chooseKeyObj != null) {
                if (bean.getEntityType() != 0) {
                    entityType = bean.getEntityType();
                }

                String subId = String.valueOf(bean.getDpId());
                entitySubIds = addEntitySubIds(entitySubIds, subId);

                List<Object> retExpr = new ArrayList<>();
                String type = bean.getType();

                retExpr.add("$dp" + subId);
                // Raw and string data points carry only "$dp" plus the id in their expression and
                // set condType to 2. Other types also carry the operator, and their subtitle is
                // name, colon, then the formatted choice.
                if (TextUtils.equals(type, "raw") || TextUtils.equals(type, "string")) {
                    condType = 2;
                    subTitle = bean.getName();
                } else {
                    retExpr.add(bean.getChoosedOperator());
                    subTitle = bean.getName() + ":" + getChooseValue(bean);
                }

                ConditionExtraInfoBean extraInfoBean = bean.getExtraInfo();
                if (extraInfoBean != null) {
                    if (!TextUtils.isEmpty(extraInfoBean.getTempUnit())) {
                        extraBean.setTempUnit(extraInfoBean.getTempUnit());
                    }
                    if (!TextUtils.isEmpty(extraInfoBean.getCityName())) {
                        extraBean.setCityName(extraInfoBean.getCityName());
                    }
                }

                // These flags exist only if getChooseValue already ran for the wrapper, as
                // updateView does. The chosen key must be an Integer here, or the cast throws
                // ClassCastException.
                isPercent = mIsPercentMap.get(String.valueOf(bean.getId()));
                if (isPercent != null && isPercent) {
                    int min = bean.getValueSceheamData().getMin();
                    int max = bean.getValueSceheamData().getMax();
                    String percent = PercentUtils.getPercent((Integer) chooseKeyObj, min, max);
                    Map<String, String> percentMap = new HashMap<>();
                    percentMap.put(entitySubIds, percent);
                    extraBean.setPercent(percentMap);
                }
                isPercent = mIsPercent1Map.get(String.valueOf(bean.getId()));
                if (isPercent != null && isPercent) {
                    int min = bean.getValueSceheamData().getMin();
                    int max = bean.getValueSceheamData().getMax();
                    String percent = PercentUtils.getPercentFromOne((Integer) chooseKeyObj, min, max);
                    Map<String, String> percentMap = new HashMap<>();
                    percentMap.put(entitySubIds, percent);
                    extraBean.setPercent1(percentMap);
                }
                // For entity type 7, the chosen key is also stored as the delay time in the extra
                // info.
                if (bean.getEntityType() == 7) {
                    extraBean.setDelayTime(String.valueOf(chooseKeyObj));
                }
                // The last expression element is typed by data point type. For example, a bool
                // data point 1 chosen as "true" with operator op gives ["$dp1", op, true]. A value
                // type parses an int, and a non-numeric key throws. A missing type falls back to
                // the string form.
                if (!TextUtils.isEmpty(type)) {
                    switch (type) {
                        case "bool":
                            retExpr.add(Boolean.valueOf(String.valueOf(chooseKeyObj)));
                            break;
                        case "value":
                            retExpr.add(Integer.parseInt(String.valueOf(chooseKeyObj)));
                            break;
                        case "raw":
                        case "string":
                            break;
                        default:
                            retExpr.add(String.valueOf(chooseKeyObj));
                            break;
                    }
                } else {
                    retExpr.add(String.valueOf(chooseKeyObj));
                }
                exprList.add(retExpr);
                iconUrl = bean.getIconUrl();
            }
        }

        SceneConditionTemp conditionTemp = new SceneConditionTemp();
        conditionTemp.setExtraInfo(extraBean);
        conditionTemp.setEntityType(entityType);
        conditionTemp.setEntitySubIds(entitySubIds);
        conditionTemp.setSubTitleForTaskList(subTitle);
        conditionTemp.setExpr(exprList);
        // condType stays null unless a raw or string data point was chosen.
        if (condType != null)
            conditionTemp.setCondType(condType);
        conditionTemp.setIconUrl(iconUrl);
        return conditionTemp;
    }

    /**
     * If the device is not found, the bean comes back with no fields set. A status text is set
     * only when the device is offline; for a BLE mesh device, that means not online through its
     * gateway.
     */
    protected SceneDeviceConditionBean getSceneDeviceConditionBean(String conditionValue) {
        SceneDeviceConditionBean deviceConditionBean = new SceneDeviceConditionBean();
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        if (deviceBean != null) {
            deviceConditionBean.setDevId(mDevId);
            deviceConditionBean.setTitle(deviceBean.getName());
            deviceConditionBean.setSubTitle(conditionValue);
            deviceConditionBean.setIconUrl(deviceBean.getIconUrl());
            if (deviceBean.isBleMesh()) {
                if (!MeshDeviceStatusUtil.isMeshDevWifiOnline(deviceBean)) {
                    deviceConditionBean.setStatus(mContext.getString(R.string.ty_mesh_ble_not_cnnct_gw));
                }
            } else if (!deviceBean.getIsOnline()) {
                deviceConditionBean.setStatus(mContext.getString(R.string.ty_smart_scene_device_offline));
            }
        }
        return deviceConditionBean;
    }

    /**
     * Creates an entity type 99 condition with no expression for the scene, broadcasts a condition
     * update with -1 and closes the screen.
     */
    private void saveManualCondition() {
        SceneCondition condition = new SceneCondition();
        condition.setEntityType(99);
        SceneConditionManager.getInstance().sceneConditionCreate(mSceneId, condition);
        SceneEventSender.updateSceneCondition(-1);
        mContext.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after the base cleanup stops further bus events from reaching a finished
        // presenter.
        TuyaSdk.getEventBus().unregister(this);
    }

    /**
     * A null or empty accumulator returns subId alone. For example, "1" then "3" gives "1,3".
     */
    protected static String addEntitySubIds(String entitySubIds, String subId) {
        if (TextUtils.isEmpty(entitySubIds)) {
            return subId;
        }
        return entitySubIds + "," + subId;
    }

    /**
     * Called from the constructor. The default model receives mHandler, which is how its messages
     * reach handleMessage.
     */
    protected IConditionListModel getModel() {
        return new DevConditionListModel(mContext, mHandler);
    }

    /**
     * Returns false in this class.
     */
    public boolean isEdit() {
        return false;
    }

    public String getSceneId() {
        return mSceneId;
    }

    @Data
    public static class SceneConditionTemp {
        private String entityId;
        private String entityName;
        private int entityType;
        private List<Object> expr;
        private String id;
        private ConditionExtraInfoBean extraInfo;
        private String entitySubIds;
        private String subTitleForTaskList;
        private Integer condType;
        private String iconUrl;
    }
}
