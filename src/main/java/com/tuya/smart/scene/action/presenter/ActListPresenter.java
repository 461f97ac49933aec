/*
 * Backs the scene-action screen that lists the functions of one device or group and lets the user
 * pick a value for each, which becomes a scene task. The constructor reads the launching Intent to
 * choose between editing one saved task and creating new ones, then starts an ActionListModel
 * whose handler messages drive handleMessage. A success message runs updateView, which builds the
 * menu rows and opens editing dialogs. Each dialog's confirm path writes into three maps keyed by
 * wrapper id, and getActionData later turns those maps into SceneTask objects. In edit mode a
 * confirm calls the abstract onTaskClick, while a cancel or dismissal calls backActivity.
 */
package com.tuya.smart.scene.action.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.FunctionDataPoint;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.scene.action.model.ActionListModel;
import com.tuya.smart.scene.action.model.IActionListModel;
import com.tuya.smart.scene.action.view.IFuncListView;
import com.tuya.smart.scene.base.bean.ExtraPropertyBean;
import com.tuya.smart.scene.base.bean.FunctionListBeanWrapper;
import com.tuya.smart.scene.base.bean.OperateBean;
import com.tuya.smart.scene.base.event.SceneEventSender;
import com.tuya.smart.scene.base.event.SceneModifyFunctionEvent;
import com.tuya.smart.scene.base.event.ScenePageCloseEvent;
import com.tuya.smart.scene.base.event.model.SceneModifyFunctionEventModel;
import com.tuya.smart.scene.base.event.model.ScenePageCloseModel;
import com.tuya.smart.scene.base.manager.OperatorGenerateDataManager;
import com.tuya.smart.scene.base.utils.ColorTemperatureUtils;
import com.tuya.smart.scene.base.utils.PercentUtils;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.base.utils.TempUnitTransferUtils;
import com.tuya.smart.scene.base.utils.TimeTransferUtils;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.dialog.bean.AbsContentTypeViewBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeCountDownBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeEnum;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBackBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeLightBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypeSingleChooseBean;
import com.tuya.smart.uispecs.component.dialog.bean.ContentViewPagerBean;
import com.tuya.smart.uispecs.component.shortcutview.api.ShortcutDialogUtil;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.NumberUtils;
import com.tuyasmart.stencil.bean.ActionBeanWrapper;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.bean.MenuBean;
import com.tuyasmart.stencil.bean.SchemaExt;
import com.tuyasmart.stencil.h.u;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply initList and onTaskClick. Between construction and onDestroy the presenter
 * also receives scene events from the SDK event bus.
 */
public abstract class ActListPresenter extends BasePresenter implements SceneModifyFunctionEvent, ScenePageCloseEvent {
    /**
     * Message codes handled in handleMessage; the model is given mHandler in the constructor, so
     * its results arrive through that handler.
     */
    public static final int MSG_GET_FUNCTION_LIST_SUCC = 1201;
    public static final int MSG_GET_FUNCTION_LIST_FAIL = 1202;

    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    public static final String EXTRA_HAS_SELECT_DPS = "extra_has_select_dps";
    public static final String EXTRA_IS_GROUP = "extra_is_group";
    public static final String EXTRA_ROOM_NAME = "extra_room_name";
    protected IActionListModel mModel;
    protected final Activity mContext;
    private IFuncListView mView;
    /**
     * Parsed from the extra_task_data JSON and set only in edit mode, where getActionData reuses
     * this object instead of creating tasks.
     */
    protected SceneTask mSceneTask = null;
    protected String mSceneId;
    protected int mTempId;
    /**
     * Dp ids that are already chosen, read only when creating. updateView moves the rows for these
     * dps to the end of the list and records their ids in mMenuTag.
     */
    protected List<String> mDps;
    /**
     * 0 when the extra is missing; used as the task entity id and for the group lookup when
     * isGroup is set.
     */
    protected long groupId;
    protected String groupName;
    protected boolean isGroup;
    protected String mDevId;
    protected boolean isRnZigbee;
    private boolean isAllDevices;
    private boolean boundForPanel;
    private boolean boundedPanel;
    private int panelType;
    private String createSceneSourceType;
    protected List<String> mMenuTag;
    /**
     * True only when task JSON was supplied. It makes confirms call onTaskClick, makes cancels and
     * dismissals call backActivity, and makes getActionData reuse mSceneTask.
     */
    private boolean isEdit = false;
    // 查询是否含有值类型 是否为百分比
    private Map<String, SchemaExt> mSchemaExtMap;
    /**
     * Flags keyed by the wrapper id as a string, set to true by spliceMenuBeanSubTitle from
     * mSchemaExtMap. showFunctionDialog reads them by menu tag, which holds the same id string,
     * and treats a missing entry as false.
     */
    private Map<String, Boolean> mIsPercentMap;
    private Map<String, Boolean> mIsPercent1Map;
    private Map<String, Boolean> mIsSecondToHourMap;
    private Map<String, Boolean> mIsSecondToHour1Map;

    /**
     * Rows currently shown. updateView rebuilds the list, dialog confirms change it in place, and
     * both then pass the same list to mView.updateList.
     */
    private ArrayList<MenuBean> menuBeanArrayList = new ArrayList<>();
    /**
     * Set as soon as the user picks an entry in the step chooser, so that the chooser's dismissal
     * does not leave the page; nothing in this class resets it to false.
     */
    private boolean mIsContinueChooseStepValue = false;

    /**
     * Enum options left after enumSchema filtering. The common dialog's confirm maps a chosen
     * index through this field, so it must still hold the list built for the dialog that is open.
     */
    List<OperateBean> titleList = new ArrayList<>();

    public static final String RGBA = "rgba";

    /**
     * All three maps are keyed by wrapper id. getActionData walks only executorPropertyMap, so an
     * id becomes a task only after a confirm wrote its executor entry; the other two maps only add
     * to that task.
     */
    private Map<Long, Map<String, Object>> extraPropertyMap = new HashMap<>(); // custom property
    private Map<Long, Map<String, Object>> executorPropertyMap = new HashMap<>(); // executor property
    private Map<Long, Map<String, List<String>>> actionMapMap = new HashMap<>(); // action display

    public static final String RGB_COLON = "RGB:";

    /**
     * Everything is read from the launching Intent, so the presenter must be built with the
     * Activity whose Intent carries the scene extras. A non-empty extra_task_data means edit mode,
     * where the scene id and temp id are read. Otherwise the group name, scene id and
     * already-selected dp list are read. The remaining extras are read in both modes and fall back
     * to false, 0 or null when absent.
     */
    public ActListPresenter(Activity activity, IFuncListView baseView) {
        super(activity);
        this.mContext = activity;
        this.mView = baseView;
        String taskJson = activity.getIntent().getStringExtra("extra_task_data");
        if (!TextUtils.isEmpty(taskJson)) {
            mSceneTask = JSON.parseObject(taskJson, SceneTask.class);
            mSceneId = activity.getIntent().getStringExtra("extra_scene_id");
            mTempId = activity.getIntent().getIntExtra("extra_task_temp_id", -1);
            isEdit = true;
        } else {
            groupName = activity.getIntent().getStringExtra(EXTRA_GROUP_NAME);
            mSceneId = activity.getIntent().getStringExtra("extra_scene_id");
            mDps = (List<String>) activity.getIntent().getSerializableExtra(EXTRA_HAS_SELECT_DPS);
        }
        groupId = activity.getIntent().getLongExtra(EXTRA_GROUP_ID, 0);
        isGroup = activity.getIntent().getBooleanExtra(EXTRA_IS_GROUP, false);
        mDevId = activity.getIntent().getStringExtra("devId");
        isRnZigbee = activity.getIntent().getBooleanExtra("isRNZigbee", false);
        isAllDevices = activity.getIntent().getBooleanExtra("create_scene_is_all_devices", false);
        boundForPanel = activity.getIntent().getBooleanExtra("boundForPanel", false);
        boundedPanel = activity.getIntent().getBooleanExtra("boundedPanel", false);
        panelType = activity.getIntent().getIntExtra("panelType", 0);
        createSceneSourceType = activity.getIntent().getStringExtra("createSceneSourceType");
        // The model receives mHandler, so its load results come back through handleMessage.
        mModel = new ActionListModel(activity, mHandler, isGroup);
        // Paired with the unregister in onDestroy; without this registration the onEvent methods
        // never fire.
        TuyaSdk.getEventBus().register(this);
        mMenuTag = new ArrayList<>();
        // Built once from the device bean of mDevId, so the percent and time checks in
        // spliceMenuBeanSubTitle follow that device's schema.
        mSchemaExtMap = SceneUtil.getSchemaMap(TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId));
        mIsPercentMap = new HashMap<>();
        mIsPercent1Map = new HashMap<>();
        mIsSecondToHourMap = new HashMap<>();
        mIsSecondToHour1Map = new HashMap<>();
    }

    public abstract void initList();

    /**
     * Pairs each range title with the key at the same index. It marks as chosen the option whose
     * key equals the wrapper's chosen key when both are compared as text, so key 1 matches a
     * chosen "1". Keys that SceneUtil flags as server-only are dropped when the source type is
     * createScene, or when a bound panel has a panelType other than 1. Because of that drop,
     * positions in the returned list can differ from positions in the wrapper's range lists.
     */
    private List<OperateBean> enumSchema(FunctionListBeanWrapper wrapper) {
        List<OperateBean> titleSelectList = new ArrayList<>();
        List<String> titleList = wrapper.getRangeValues();
        int size = titleList.size();
        List<Object> keyList = wrapper.getRangeKeys();
        for (int i = 0; i < size; i++) {
            OperateBean operateBean = new OperateBean();

            Object key = keyList.get(i);

            boolean isCreateScene = TextUtils.equals(createSceneSourceType, "createScene");
            boolean isBoundedPanelOrigin = boundedPanel && panelType != 1;

            if (SceneUtil.isOnlyServerExecute(String.valueOf(key)) && (isCreateScene || isBoundedPanelOrigin)) {
                continue;
            }

            operateBean.setTitle(titleList.get(i));
            operateBean.setKey(key);
            if (String.valueOf(wrapper.getChooseKey()).equals(String.valueOf(key))) {
                operateBean.setChoose(true);
            } else {
                operateBean.setChoose(false);
            }
            titleSelectList.add(operateBean);
        }
        return titleSelectList;
    }

    /**
     * Rebuilds the subtitle of a saved step task. It returns an empty string unless the executor
     * property holds dpId, type and step and the dpId equals this wrapper's dp. Example: {dpId: 3,
     * type: "high", step: 20} for a wrapper on dp 3 gives the turn-up string followed by "20%".
     * Any type other than "high" uses the turn-down string.
     */
    private String getDpStepChooseValue(SceneTask sceneTask, FunctionListBeanWrapper wrapper) {
        if (sceneTask == null || wrapper == null) {
            return "";
        }
        Map<String, Object> executor = sceneTask.getExecutorProperty();
        Object dpId = executor.get("dpId");
        Object type = executor.get("type");
        Object step = executor.get("step");
        if (dpId == null || type == null || step == null) {
            return "";
        }
        long chooseDpId = Long.parseLong(String.valueOf(dpId));
        if (chooseDpId != wrapper.getDpId()) {
            return "";
        }
        String stepType = String.valueOf(type);
        int stepValue = Integer.parseInt(String.valueOf(step));
        String prefix = mContext.getString(TextUtils.equals(stepType, "high") ? R.string.ty_scene_turn_up : R.string.ty_scene_turn_down);
        return prefix + stepValue + "%";
    }

    /**
     * Produces the same text as getDpStepChooseValue, so getStepValueCheckedIndex can later
     * recognise it; stepType must be non-null.
     */
    private String getStepDisplayValue(String stepType, int stepValue) {
        String prefix = mContext.getString(stepType.equals("high") ? R.string.ty_scene_turn_up : R.string.ty_scene_turn_down);
        return prefix + stepValue + "%";
    }

    /**
     * Finds which step value the current subtitle shows, so it can be preselected in the value
     * list. The subtitle must contain the prefix that matches type. All non-digit characters are
     * then stripped and the digits are compared with each value. Example: the turn-down text plus
     * "30%" with type "low" and values [10, 20, 30] reduces to "30" and returns index 2. Every
     * mismatch returns -1.
     */
    private Integer getStepValueCheckedIndex(MenuBean menuBean, List<Integer> values, String type) {
        if (TextUtils.isEmpty(menuBean.getSubTitle()) || values == null || values.isEmpty() || TextUtils.isEmpty(type)) {
            return -1;
        }
        String prefix = mContext.getString(TextUtils.equals(type, "high") ? R.string.ty_scene_turn_up : R.string.ty_scene_turn_down);
        if (!menuBean.getSubTitle().toString().contains(prefix)) {
            return -1;
        }
        String numValue = menuBean.getSubTitle().toString().replaceAll("[^0-9]", "");
        for (int i = 0; i < values.size(); i++) {
            if (TextUtils.equals(numValue, String.valueOf(values.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the bottom dialog for a non-light function and records the result. Non-value types get
     * a single-choice list from enumSchema. Value types get a count-down picker when the dp is
     * flagged seconds-to-time, or its hours-minutes variant; otherwise they get a seek bar built
     * from the value schema. The confirm handler turns the dialog result into a key, refreshes the
     * matching row, and stores executor, extra and display properties under the wrapper id.
     */
    private void handleCommonFunction(FunctionListBeanWrapper wrapper, boolean isPercent, boolean isPercent1, boolean isSecondToHour, boolean isSecondToHour1) {
        //构造contentBean
        ContentViewPagerBean contentViewPagerBean = new ContentViewPagerBean();
        contentViewPagerBean.setTitle(wrapper.getName());
        contentViewPagerBean.setShowFooter(true);

        AbsContentTypeViewBean contentTypeViewBean;

        // A null type is treated as an enum, so only the exact string "value" reaches the numeric
        // branches.
        if (wrapper.getType() == null || !wrapper.getType().equals("value")) {
            //枚举类型
            contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_SINGLECHOOSE);
            contentTypeViewBean = new ContentTypeSingleChooseBean();

            ContentTypeSingleChooseBean contentTypeSingleChooseBean = (ContentTypeSingleChooseBean) contentTypeViewBean;
            titleList = enumSchema(wrapper);
            String[] strings = new String[titleList.size()];

            // chooseIdx stays -1 when no option matches the chosen key, including when the chosen
            // option was filtered out.
            int chooseIdx = -1;
            for (int i = 0; i < titleList.size(); i++) {
                OperateBean operateBean = titleList.get(i);
                strings[i] = operateBean.getTitle();
                if (operateBean.isChoose()) {
                    chooseIdx = i;
                }
            }

            contentTypeSingleChooseBean.setChooseItem(chooseIdx);
            contentTypeSingleChooseBean.setItems(strings);

        } else {
            //数值类型
            ValueSchemaBean valueSchemaBean;
            // Both count-down variants start from the schema minimum unless a key was chosen
            // before. The chosen key is parsed as an int, so a non-numeric key throws here.
            if (isSecondToHour) {
                //秒转化为时分秒
                contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_COUNT_DOWN);
                //对valueschema转化
                contentTypeViewBean = new ContentTypeCountDownBean();
                ContentTypeCountDownBean contentTypeCountDownBean = (ContentTypeCountDownBean) contentTypeViewBean;
                valueSchemaBean = wrapper.getValueSceheamData();
                contentTypeCountDownBean.setMaxTime(valueSchemaBean.getMax());
                contentTypeCountDownBean.setMinTime(valueSchemaBean.getMin());
                int time = valueSchemaBean.getMin();
                if (wrapper.getChooseKey() != null) {
                    time = Integer.parseInt(wrapper.getChooseKey() + "");
                }
                contentTypeCountDownBean.setTime(time);
                contentTypeCountDownBean.setNeedStartCounting(false);
            } else if (isSecondToHour1) {
                //秒转化为时分
                contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_COUNT_DOWN_HM);
                //对valueschema转化
                contentTypeViewBean = new ContentTypeCountDownBean();
                ContentTypeCountDownBean contentTypeCountDownBean = (ContentTypeCountDownBean) contentTypeViewBean;
                valueSchemaBean = wrapper.getValueSceheamData();
                contentTypeCountDownBean.setMaxTime(valueSchemaBean.getMax());
                contentTypeCountDownBean.setMinTime(valueSchemaBean.getMin());
                int time = valueSchemaBean.getMin();
                if (wrapper.getChooseKey() != null) {
                    time = Integer.parseInt(wrapper.getChooseKey() + "");
                }
                contentTypeCountDownBean.setTime(time);
                contentTypeCountDownBean.setNeedStartCounting(false);

            } else {
                contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_SEEKBAR);
                //对valueschema转化
                contentTypeViewBean = new ContentTypeSeekBarBean();
                ContentTypeSeekBarBean contentTypeSeekBarBean = (ContentTypeSeekBarBean) contentTypeViewBean;
                valueSchemaBean = wrapper.getValueSceheamData();
                contentTypeSeekBarBean.setStep(valueSchemaBean.getStep());
                contentTypeSeekBarBean.setScale(valueSchemaBean.getScale());
                // A chosen key that is not a number, including null (which becomes "null"), falls
                // back to the schema minimum.
                contentTypeSeekBarBean.setCurrent(NumberUtils.isNumber(String.valueOf(wrapper.getChooseKey()))
                        ? Integer.parseInt(wrapper.getChooseKey() + "") : valueSchemaBean.getMin());
                // 是否支持单位转换，目前仅支持温度单位
                if ((TextUtils.equals(valueSchemaBean.getUnit(), u.d) ||
                        TextUtils.equals(valueSchemaBean.getUnit(), u.e))
                        && !TextUtils.equals(valueSchemaBean.getUnit(), u.b())) {
                    // This branch runs when the unit equals u.d or u.e but differs from u.b(). It
                    // passes the schema unit together with u.b() as the target unit and ignores
                    // the percent flags.
                    contentTypeSeekBarBean.setMax(valueSchemaBean.getMax());
                    contentTypeSeekBarBean.setMin(valueSchemaBean.getMin());
                    contentTypeSeekBarBean.setType(0);
                    contentTypeSeekBarBean.setUnit(valueSchemaBean.getUnit());
                    contentTypeSeekBarBean.setTargetUnit(u.b());
                } else {
                    contentTypeSeekBarBean.setMax(valueSchemaBean.getMax());
                    contentTypeSeekBarBean.setMin(valueSchemaBean.getMin());
                    // The percent flags pick the seek bar type code; only the plain case passes
                    // the schema unit for display.
                    if (isPercent) {
                        contentTypeSeekBarBean.setType(2);
                    } else if (isPercent1) {
                        contentTypeSeekBarBean.setType(3);
                    } else {
                        contentTypeSeekBarBean.setType(0);
                        contentTypeSeekBarBean.setUnit(valueSchemaBean.getUnit());
                    }
                }

            }

        }

        contentViewPagerBean.setContentTypeViewBean(contentTypeViewBean);


        List<ContentViewPagerBean> contentViewPagerBeanList = new ArrayList<>();
        contentViewPagerBeanList.add(contentViewPagerBean);
        // The anonymous listener captures this wrapper and these flags, so the values computed
        // when the dialog opened are the ones used on confirm.
        Dialog dialog = ShortcutDialogUtil.showBottomTabDialog(mContext, contentViewPagerBeanList, new FamilyDialogUtils.SingleChooseConfirmAndCancelListener() {
            @Override
            public void onChoose(Object choose) {
            }

            @Override
            public boolean onConfirm(Object choose) {
                try {
                    // For value types the dialog result is the value itself; for enums it is an
                    // index into titleList, which is mapped back to that option's key.
                    Object chosenKey = (wrapper.getType() != null && wrapper.getType().equals("value")) ? choose : titleList.get((int) choose).getKey();
                    boolean needTransfer = false;
                    String tempTransfer = "";
                    // Units u.d and u.e switch to a second subtitle form. The chosen value is
                    // passed through TempUnitTransferUtils with u.b() and the schema scale, and
                    // the row then shows that result followed by u.b().
                    if (wrapper.getValueSceheamData() != null && (TextUtils.equals(wrapper.getValueSceheamData().getUnit(), u.d) ||
                            TextUtils.equals(wrapper.getValueSceheamData().getUnit(), u.e))) {
                        needTransfer = true;
                        tempTransfer = TempUnitTransferUtils.showOriginToTransfer(
                                wrapper.getValueSceheamData().getUnit(),
                                u.b(),
                                String.valueOf(chosenKey),
                                wrapper.getValueSceheamData().getScale());
                    }

                    // The wrapper is updated first, and the row subtitle is then rebuilt from the
                    // wrapper.
                    wrapper.setChooseKey(chosenKey);
                    for (MenuBean menuBean : menuBeanArrayList) {
                        // Rows are matched by tag, which updateView set to the wrapper id; a
                        // non-numeric tag throws into the catch below.
                        if (Long.parseLong(menuBean.getTag()) == wrapper.getId()) {
                            menuBean.setSubTitle(needTransfer ? new SpannableString(spliceMenuBeanSubTitle(wrapper, tempTransfer)) : new SpannableString(spliceMenuBeanSubTitle(wrapper)));
                        }
                    }
                    mView.updateList(menuBeanArrayList);

                    Map<String, Object> customProperty = new HashMap<>();
                    Map<String, List<String>> actionDisplayNew = new HashMap<>();

                    // The extra properties are filled by the manager from the same flags that
                    // shaped the dialog. When a unit conversion applied, originTempUnit and
                    // dpScale are added as well.
                    customProperty = OperatorGenerateDataManager.generateDeviceInputTypeExtraProperty(wrapper, isPercent, isPercent1, isSecondToHour, isSecondToHour1, customProperty);
                    if (needTransfer) {
                        customProperty.put("originTempUnit", TextUtils.equals(wrapper.getValueSceheamData().getUnit(), u.d) ? u.b : u.c);
                        customProperty.put("dpScale", wrapper.getValueSceheamData().getScale());
                    }

                    Map<String, Object> executorProperty = OperatorGenerateDataManager.deviceMap(wrapper, chosenKey);
                    actionDisplayNew = OperatorGenerateDataManager.deviceActionMap(mContext, wrapper, isPercent, isPercent1, isSecondToHour, isSecondToHour1, needTransfer, tempTransfer);

                    // Each confirm replaces all three entries for this id, so the last confirmed
                    // value wins.
                    extraPropertyMap.put(wrapper.getId(), customProperty);
                    executorPropertyMap.put(wrapper.getId(), executorProperty);
                    actionMapMap.put(wrapper.getId(), actionDisplayNew);
                    // In edit mode the change is handed on at once; in create mode the maps wait
                    // for getActionData.
                    if (isEdit) {
                        onTaskClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return true;
            }

            @Override
            public boolean onCancel(Object choose) {
                if (isEdit) {
                    backActivity();
                }
                return true;
            }
        });
        // Besides the cancel path, this listener calls backActivity in edit mode whenever the
        // dialog is dismissed.
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isEdit) {
                        backActivity();
                    }
                }
            });
        }

    }

    /**
     * Combines every wrapper of one light menu item into a single light dialog. It walks the
     * editable wrappers in order, setting the dialog type and filling valueHSV, colorMax and
     * colorMin. Index 0 is shared by the colour settings and brightness, and index 1 by the colour
     * settings and colour temperature. On confirm the single result is spread back over every
     * wrapper and stored under the first wrapper's id.
     */
    private void handleLightFunction(final List<FunctionListBeanWrapper> wrapperList) {

        //构造contentBean
        final ContentViewPagerBean contentViewPagerBean = new ContentViewPagerBean();
        // The first wrapper supplies the title and the id under which results are stored, so
        // wrapperList must not be empty.
        contentViewPagerBean.setTitle(wrapperList.get(0).getName());
        contentViewPagerBean.setShowFooter(true);


        float[] valueHSV = new float[3];
        //hsv数组定义
        int[] colorMax = new int[2];
        int[] colorMin = new int[2];
        // minValue and maxValue start at 27 and 255 and are rewritten by a bright wrapper. A
        // color1 wrapper reads them, so the values it gets depend on whether a bright wrapper came
        // earlier.
        int minValue = 27;
        int maxValue = 255;
        for (FunctionListBeanWrapper wrapper : wrapperList) {
            if (!wrapper.getEditable()) {
                continue;
            }

            Object chosenKey = wrapper.getChooseKey();
            String type = wrapper.getValueType();

            // getValueType must be non-null for every editable wrapper.
            if (type.equals("color2")) {
                contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_LIGHT_COLOR_NEW);

                // A colour wrapper replaces the whole valueHSV array, so a brightness or
                // temperature stored into it by an earlier wrapper is not kept.
                if (chosenKey == null) {
                    valueHSV = ColorTemperatureUtils.stringToHSV("000003e803e8");
                } else {
                    String defaultColor = (String) chosenKey;
                    valueHSV = ColorTemperatureUtils.stringToHSV(defaultColor);
                }
                //新协议型号把0~255变成0~1000
                colorMax[0] = 1000;
                // color2 ranges run from 0 to 1000 at index 0 and from 10 to 1000 at index 1.
                colorMax[1] = 1000;
                colorMin[0] = 0;
                colorMin[1] = 10;
            } else if (type.equals("color1")) {
                contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_LIGHT_COLOR_OLD);
                if (chosenKey == null) {
                    valueHSV = ColorTemperatureUtils.rgbHSVToHSV("ff00000000ffff");
                } else {
                    String defaultColor = (String) chosenKey;
                    valueHSV = ColorTemperatureUtils.rgbHSVToHSV(defaultColor);
                }

                //旧协议标准是0~255
                colorMax[0] = 255;
                // For color1 the index 1 bounds come from minValue and maxValue, which are 27 and
                // 255 unless a bright wrapper came first.
                colorMax[1] = maxValue;
                colorMin[0] = 0;
                colorMin[1] = minValue;
            } else {
                // over and under stay 0 when the wrapper has no value schema.
                int over = 0, under = 0;
                if (wrapper.getValueSceheamData() != null) {
                    over = wrapper.getValueSceheamData().getMax();
                    under = wrapper.getValueSceheamData().getMin();
                }


                if (type.equals("bright")) {
                    //亮度type定位bright
                    int percent = 1;
                    // A schema max of 0 leaves maxValue unchanged. minValue becomes whatever
                    // PercentUtils.percentToValueFromOne returns for 1 within under..over.
                    if (over != 0) {
                        maxValue = over;
                    }
                    //亮度增加了1%到100%
                    minValue = PercentUtils.percentToValueFromOne(percent, under, over);

                    // TYPE_LIGHT_WHITE_B is set only when no type was chosen yet, so an earlier
                    // colour wrapper keeps its colour type.
                    if (contentViewPagerBean.getContentType() == null) {
                        contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_LIGHT_WHITE_B);
                    }
                    //从dp中取值
                    if (chosenKey == null) {
                        // Without a chosen key, brightness starts at maxValue; a chosen key is
                        // parsed as a float from its string form.
                        valueHSV[0] = maxValue;
                    } else {
                        valueHSV[0] = Float.valueOf(chosenKey + "");
                    }
                    colorMax[0] = maxValue;
                    colorMin[0] = minValue;
                } else if (type.equals("light_temp")) {
                    //色温type定位light_temp
                    contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_LIGHT_WHITE_BAT);

                    // light_temp overrides any type set before it, and it starts from the schema
                    // minimum when no key was chosen.
                    if (chosenKey == null) {
                        valueHSV[1] = under;
                    } else {
                        valueHSV[1] = Float.valueOf(chosenKey + "");
                    }
                    colorMax[1] = over;
                    colorMin[1] = under;
                }

            }
        }

        ContentTypeLightBean contentTypeLightBean = new ContentTypeLightBean();


        contentTypeLightBean.setColorCurrent(valueHSV);
        contentTypeLightBean.setColorMax(colorMax);
        contentTypeLightBean.setColorMin(colorMin);
        contentViewPagerBean.setContentTypeViewBean(contentTypeLightBean);


        //如果没有乱七八糟杂七杂八的，说明模式是白灯新模式
        if (contentViewPagerBean.getContentType() == null) {
            // Reached only when no editable wrapper set a type, for example when every wrapper is
            // non-editable.
            contentViewPagerBean.setContentType(ContentTypeEnum.TYPE_LIGHT_WHITE_B);
        }

        List<ContentViewPagerBean> contentViewPagerBeanList = new ArrayList<>();
        contentViewPagerBeanList.add(contentViewPagerBean);
        // The confirm result is cast to ContentTypeLightBackBean. Its point HSV drives the
        // displayed colour, while its value HSV, brightness and temperature are the values stored.
        Dialog dialog = ShortcutDialogUtil.showBottomTabDialog(mContext, contentViewPagerBeanList, new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onConfirm(Object choose) {
                ContentTypeLightBackBean ctlbb = (ContentTypeLightBackBean) choose;
                MenuBean targetMenuBean = null;
                // If several rows share the first wrapper's id, the last match is updated. Its
                // subtitle becomes "RGB:" followed by hsvToHexArgb of the point colour.
                for (MenuBean menuBean : menuBeanArrayList) {
                    if (TextUtils.equals(menuBean.getTag() + "", wrapperList.get(0).getId() + "")) {
                        targetMenuBean = menuBean;
                    }
                }
                if (null != targetMenuBean) {
                    targetMenuBean.setSubTitle(new SpannableString(RGB_COLON + ColorTemperatureUtils.hsvToHexArgb(ctlbb.getPointHSV())));
                }
                mView.updateList(menuBeanArrayList);


                Map<String, Object> customProperty = new HashMap<>();
                Map<String, Object> executorProperty = new HashMap<>();
                customProperty.put(RGBA, ColorTemperatureUtils.hsvToHexArgb(ctlbb.getPointHSV()));
                // Every wrapper receives an ExtraPropertyBean with that ARGB string, which makes
                // updateView show the RGB subtitle again later. A non-editable wrapper reaches the
                // default-value branch only when its value type matches none of the four listed.
                // Each wrapper's chosen key becomes whatever was stored for its dp, or null.
                for (FunctionListBeanWrapper wrapper : wrapperList) {
                    ExtraPropertyBean extraPropertyBean = new ExtraPropertyBean();
                    extraPropertyBean.setRgba(ColorTemperatureUtils.hsvToHexArgb(ctlbb.getPointHSV()));
                    if (wrapper.getValueType().equals("color1")) {
                        executorProperty.put(String.valueOf(wrapper.getDpId()), ColorTemperatureUtils.hsvToRGBHSV(ctlbb.getPointHSV(), ctlbb.getValueHSV()));
                        // functionCode is overwritten per wrapper, so the last colour or
                        // brightness wrapper in the list decides its value.
                        customProperty.put("functionCode", "color_light");
                        extraPropertyBean.setFunctionCode("color_light");
                    } else if (wrapper.getValueType().equals("color2")) {
                        executorProperty.put(String.valueOf(wrapper.getDpId()), ColorTemperatureUtils.hsvToString(ctlbb.getValueHSV()));
                        customProperty.put("functionCode", "color_light");
                        extraPropertyBean.setFunctionCode("color_light");
                    } else if (wrapper.getValueType().equals("bright")) {
                        executorProperty.put(String.valueOf(wrapper.getDpId()), ctlbb.getBrightness());
                        customProperty.put("functionCode", "white_light");
                        extraPropertyBean.setFunctionCode("white_light");
                    } else if (wrapper.getValueType().equals("light_temp")) {
                        executorProperty.put(String.valueOf(wrapper.getDpId()), ctlbb.getTemp());
                    } else if (!wrapper.getEditable()) {
                        executorProperty.put(String.valueOf(wrapper.getDpId()), wrapper.getDefaultValue());
                    }
                    wrapper.setExtraProperty(extraPropertyBean);
                    wrapper.setChooseKey(executorProperty.get(String.valueOf(wrapper.getDpId())));
                }

                // Only executor and extra properties are stored here. Light items get no display
                // entry, so getActionData skips setActionDisplayNew for them.
                extraPropertyMap.put(wrapperList.get(0).getId(), customProperty);
                executorPropertyMap.put(wrapperList.get(0).getId(), executorProperty);

                if (isEdit) {
                    onTaskClick();
                }
                return true;
            }

            @Override
            public boolean onCancel(Object choose) {
                if (isEdit) {
                    backActivity();
                }
                return true;
            }
        });
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isEdit) {
                        backActivity();
                    }
                }
            });
        }

    }

    /**
     * A step property counts only when it has a non-empty list of step values.
     */
    private boolean hasStepCapacity(FunctionDataPoint.StepDpPropertyBean dpPropertyBean) {
        return dpPropertyBean != null && dpPropertyBean.getValue() != null && !dpPropertyBean.getValue().isEmpty();
    }

    /**
     * Recognises maps built by putStepExecutorProperty: step and dpId must be present and type
     * must be "high" or "low". A missing type becomes the string "null" and fails.
     */
    private boolean hasStepFeatureForExecutorProperty(Map<String, Object> executorProperty) {
        if(executorProperty.get("step") == null
                || executorProperty.get("dpId") == null) {
            return false;
        }
        String type = String.valueOf(executorProperty.get("type"));
        return TextUtils.equals(type, "high") || TextUtils.equals(type, "low");
    }

    /**
     * Builds the display entry for a step choice: the dp id maps to [function name, prefix plus
     * step and "%"]. It replaces any earlier display entry for the wrapper id.
     */
    private void putStepActionMap(FunctionListBeanWrapper wrapper, int step, String type) {
        Map<String, List<String>> actionDisplayNew = new HashMap<>();
        List<String> actionDisplays = new ArrayList<>();
        actionDisplays.add(wrapper.getName());
        actionDisplays.add(getStepDisplayValue(type, step));
        actionDisplayNew.put(String.valueOf(wrapper.getDpId()), actionDisplays);
        actionMapMap.put(wrapper.getId(), actionDisplayNew);
    }

    /**
     * Replaces the executor entry for the wrapper id with dpId, the schema min and max, step and
     * type. hasStepFeatureForExecutorProperty later detects this map, so getActionData uses
     * dpStep. The wrapper must have a value schema. extraPropertyMap is not touched, so an extra
     * entry left by an earlier common confirm for the same id stays.
     */
    private void putStepExecutorProperty(FunctionListBeanWrapper wrapper, int step, String type) {
        ValueSchemaBean valueSchemaBean = wrapper.getValueSceheamData();
        Map<String, Object> predefinedExecutor = new HashMap<>();
        predefinedExecutor.put("dpId", wrapper.getDpId());
        predefinedExecutor.put("min", valueSchemaBean.getMin());
        predefinedExecutor.put("max", valueSchemaBean.getMax());
        predefinedExecutor.put("step", step);
        predefinedExecutor.put("type", type);
        executorPropertyMap.put(wrapper.getId(), predefinedExecutor);
    }

    private boolean sceneTaskIsStepTask(SceneTask sceneTask) {
        // Only a saved task whose executor is dpStep counts; updateView then rebuilds its subtitle
        // from the step properties.
        if(sceneTask == null) return false;
        return TextUtils.equals(sceneTask.getActionExecutor(), "dpStep");
    }

    /**
     * Shows step percentages as a single-choice list; values [10, 20], for example, appear as
     * "10%" and "20%". current is preselected and is -1 when getStepValueCheckedIndex found no
     * match. No dialog opens when the tag's first wrapper is absent or is not a
     * FunctionListBeanWrapper. On confirm the display text becomes the chosen key, the row is
     * updated, and step executor and display entries are stored.
     */
    private void showStepValueListDialog(String title, List<Integer> values, int current, MenuBean menuBean, final String type) {
        List<ActionBeanWrapper> actionBeanWrapperList = mModel.getActionBeanWrapper(Integer.parseInt(menuBean.getTag()));
        if (actionBeanWrapperList.isEmpty()) {
            return;
        }
        final ActionBeanWrapper wrapper = actionBeanWrapperList.get(0);
        if (!(wrapper instanceof FunctionListBeanWrapper)) {
            return;
        }
        final FunctionListBeanWrapper beanWrapper = (FunctionListBeanWrapper) wrapper;
        String[] itemArr = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            itemArr[i] = values.get(i) + "%";
        }
        Dialog dialog = FamilyDialogUtils.showSingleChooseDialog(
                mContext,
                "",
                title,
                itemArr,
                current,
                mContext.getString(R.string.ty_smart_scene_save),
                mContext.getString(R.string.ty_cancel),
                true,
                true,
                new FamilyDialogUtils.SingleChooseConfirmAndCancelListener() {

                    @Override
                    public void onChoose(Object choice) {

                    }

                    @Override
                    public boolean onConfirm(Object choice) {
                        int chosenIdx = (int) choice;
                        // An out-of-range index, such as -1 when nothing was selected, closes the
                        // dialog without storing anything.
                        if (chosenIdx < 0 || chosenIdx >= values.size()) {
                            return true;
                        }
                        int step = values.get(chosenIdx);
                        String stepDisplay = getStepDisplayValue(type, step);
                        // The chosen key becomes the display text, not the number; the numeric
                        // step goes only into the executor map.
                        wrapper.setChooseKey(stepDisplay);
                        for (MenuBean menuBean : menuBeanArrayList) {
                            if (Long.parseLong(menuBean.getTag()) == wrapper.getId()) {
                                menuBean.setSubTitle(new SpannableString(stepDisplay));
                            }
                        }
                        mView.updateList(menuBeanArrayList);
                        putStepExecutorProperty(beanWrapper, step, type);
                        putStepActionMap(beanWrapper, step, type);
                        if (isEdit) {
                            onTaskClick();
                        }
                        return true;
                    }

                    @Override
                    public boolean onCancel(Object choice) {
                        if (isEdit) {
                            backActivity();
                        }
                        return true;
                    }
                });
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isEdit) {
                        backActivity();
                    }
                }
            });
        }
    }

    /**
     * Builds a row subtitle from the wrapper's chosen range value and, as a side effect, records
     * which display flag applies. The checks run in the order percent, percent-from-one,
     * seconds-to-time, seconds-to-hours-minutes, and only the first match applies. The flag is
     * recorded even when no value is chosen yet. Other value types with a schema are scaled: scale
     * 2 and "1234" give pow 100 and format "%.2f", so "12.34" plus the unit; scale 0 just appends
     * the unit.
     */
    private String spliceMenuBeanSubTitle(final ActionBeanWrapper wrapper) {
        String subTitle = wrapper.getChooseRangeValue();
        if (PercentUtils.isPercent(mSchemaExtMap, String.valueOf(wrapper.getDpId()))) {
            mIsPercentMap.put(String.valueOf(wrapper.getId()), true);
            if (!TextUtils.isEmpty(subTitle)) {
                // The percent conversions read the value schema, so a percent-flagged dp needs
                // one. A non-integer subtitle throws NumberFormatException.
                subTitle = PercentUtils.getPercent(Integer.parseInt(subTitle), wrapper.getValueSceheamData().getMin(), wrapper.getValueSceheamData().getMax());
            }
        } else if (PercentUtils.isPercent1(mSchemaExtMap, String.valueOf(wrapper.getDpId()))) {
            mIsPercent1Map.put(String.valueOf(wrapper.getId()), true);
            if (!TextUtils.isEmpty(subTitle)) {
                subTitle = PercentUtils.getPercentFromOne(Integer.parseInt(subTitle), wrapper.getValueSceheamData().getMin(), wrapper.getValueSceheamData().getMax());
            }
        } else if (SceneUtil.isSecndsToHour(mSchemaExtMap, String.valueOf(wrapper.getDpId()))) {
            mIsSecondToHourMap.put(String.valueOf(wrapper.getId()), true);
            if (!TextUtils.isEmpty(subTitle)) {
                subTitle = TimeTransferUtils.secondToShowText(mContext, Integer.parseInt(subTitle));
            }
        } else if (SceneUtil.isSecndsToHour1(mSchemaExtMap, String.valueOf(wrapper.getDpId()))) {
            mIsSecondToHour1Map.put(String.valueOf(wrapper.getId()), true);
            if (!TextUtils.isEmpty(subTitle)) {
                subTitle = TimeTransferUtils.secondToShowText(mContext, Integer.parseInt(subTitle));
            }
        } else if (!TextUtils.isEmpty(subTitle) && wrapper.getType().equals("value")) {
            if (wrapper.getValueSceheamData() != null) {
                if (wrapper.getValueSceheamData().getScale() > 0) {
                    double scaleValue = Math.pow(10.0, wrapper.getValueSceheamData().getScale());
                    String fmtString = "%." + wrapper.getValueSceheamData().getScale() + "f";
                    subTitle = String.format(fmtString, Integer.parseInt(subTitle) / scaleValue) + wrapper.getValueSceheamData().getUnit();
                } else {
                    subTitle = subTitle + wrapper.getValueSceheamData().getUnit();
                }
            }
        }
        return subTitle;
    }

    /**
     * Subtitle for a converted temperature: the converted text followed by u.b(). It is empty when
     * the text is empty, the type is not "value", or there is no schema.
     */
    private String spliceMenuBeanSubTitle(final ActionBeanWrapper wrapper, String transferedValue) {
        if (!TextUtils.isEmpty(transferedValue) && wrapper.getType().equals("value")) {
            if (wrapper.getValueSceheamData() != null) {
                return transferedValue + u.b();
            }
        }
        return "";
    }

    /**
     * Rebuilds all rows from the model's action list, one row per wrapper id, and then opens the
     * editing dialog for every row that already has a subtitle. Subtitle precedence runs from
     * spliceMenuBeanSubTitle, to the temperature form, to an RGB string from the extra property.
     * Last comes the step text, used when there is no extra property and the saved task is a step
     * task.
     */
    private void updateView() {
        List<ActionBeanWrapper> actionBeanWrapperList = mModel.getActionList();
        if (actionBeanWrapperList != null && !actionBeanWrapperList.isEmpty()) {
            List<MenuBean> tempMenuBeanList = new ArrayList<>();
            List<MenuBean> tempDpMenuBeanList = new ArrayList<>();
            for (ActionBeanWrapper wrapper : actionBeanWrapperList) {
                MenuBean menuBean = new MenuBean();
                menuBean.setTitle(wrapper.getName());
                // "mock" is a marker URI. The tag holds the wrapper id, which every later lookup
                // parses back.
                menuBean.setUri("mock"); // 用于点击事件判断
                menuBean.setTag(String.valueOf(wrapper.getId()));
                menuBean.setData(new IMenuBean());
                String subTitle = spliceMenuBeanSubTitle(wrapper);
                // Two alternatives trigger this: a chosen value-type wrapper whose unit is u.e, or
                // a wrapper with a chosen key whose unit is u.d and differs from u.b(). Both
                // replace the subtitle with the converted value followed by u.b().
                if (wrapper.getChooseKey() != null && wrapper.getType().equals("value") &&
                        wrapper.getValueSceheamData() != null && TextUtils.equals(wrapper.getValueSceheamData().getUnit(), u.e) ||
                        (wrapper.getValueSceheamData() != null && TextUtils.equals(wrapper.getValueSceheamData().getUnit(), u.d) &&
                        !TextUtils.equals(wrapper.getValueSceheamData().getUnit(), u.b())
                                && wrapper.getChooseKey() != null)) {
                    subTitle = TempUnitTransferUtils.showOriginToTransfer(wrapper.getValueSceheamData().getUnit(), u.b(), String.valueOf(wrapper.getChooseKey()), wrapper.getValueSceheamData().getScale())
                    + u.b();
                }
                if (wrapper instanceof FunctionListBeanWrapper) {
                    FunctionListBeanWrapper beanWrapper = (FunctionListBeanWrapper) wrapper;
                    if (beanWrapper.getExtraProperty() != null) {
                        if (!TextUtils.isEmpty(beanWrapper.getExtraProperty().getRgba())) {
                            subTitle = RGB_COLON + beanWrapper.getExtraProperty().getRgba();
                        }
                    } else if (sceneTaskIsStepTask(mSceneTask)) {
                        subTitle = getDpStepChooseValue(mSceneTask, beanWrapper);
                    }
                }
                menuBean.setSubTitle(new SpannableString(subTitle));

                // Rows for dps listed in mDps go to a second list that is appended after the
                // others. Their ids are added to mMenuTag before the duplicate check, so mMenuTag
                // can hold an id more than once.
                if (mDps != null && mDps.contains(String.valueOf(wrapper.getDpId()))) {  //从首页某个dp进入,将已存在的放在列表最后
                    mMenuTag.add(String.valueOf(wrapper.getId()));
                    boolean contained = false;
                    // Duplicate ids are skipped because the model can return several wrappers for
                    // one id, as the light dialog shows when it gathers all wrappers of a tag.
                    for (MenuBean menuBeanTemp : tempDpMenuBeanList) {
                        if (menuBeanTemp.getTag().equals(String.valueOf(wrapper.getId()))) {
                            contained = true;
                            break;
                        }
                    }
                    if (!contained) {
                        tempDpMenuBeanList.add(menuBean);
                    }
                } else {
                    boolean contained = false;
                    for (MenuBean menuBeanTemp : tempMenuBeanList) {
                        if (menuBeanTemp.getTag().equals(String.valueOf(wrapper.getId()))) {
                            contained = true;
                            break;
                        }
                    }
                    if (!contained) {
                        tempMenuBeanList.add(menuBean);
                    }
                }
            }
            // The list is cleared and refilled in place, so dialog listeners that iterate this
            // same list see the new rows.
            menuBeanArrayList.clear();
            menuBeanArrayList.addAll(tempMenuBeanList);
            menuBeanArrayList.addAll(tempDpMenuBeanList);
            mView.updateList(menuBeanArrayList);
        }

        // This loop runs even when the model returned nothing, using the previous rows. A
        // non-empty subtitle means a value is already set, such as the one restored in edit mode,
        // so that row's dialog opens at once. Step-capable rows go through the chooser first.
        for(MenuBean menuBean : menuBeanArrayList) {
            if(TextUtils.isEmpty(menuBean.getSubTitle())) {
                continue;
            }
            if(needPreChooseStep(menuBean)) {
                showStepCapacityDialog(menuBean);
            } else {
                showFunctionDialog(menuBean);
            }
        }
    }

    /**
     * Turns each executorPropertyMap entry into a SceneTask. The executor is chosen in order: a
     * step map gives dpStep, any value equal to "toggle" gives toggle, otherwise dpIssue, or
     * deviceGroupDpIssue for groups in edit mode. In edit mode the same mSceneTask object is
     * updated for every entry. In create mode a new dp task is made for mDevId; groups then get
     * the group id, name, icon and deviceGroupDpIssue, which replaces the earlier executor choice.
     */
    protected List<SceneTask> getActionData() {
        List<SceneTask> tasks = new ArrayList<>();
        Iterator iter = executorPropertyMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Map<String, Object> tempMap = (HashMap<String, Object>) entry.getValue();
            // The map is copied into a fresh HashMap before it is given to the task.
            HashMap<String, Object> temp = new HashMap<>();
            boolean hasStepCapacity = hasStepFeatureForExecutorProperty(tempMap);
            boolean isToggle = false;
            for (Map.Entry<String, Object> entry1 : tempMap.entrySet()) {
                temp.put(entry1.getKey(), entry1.getValue());
                if (entry1.getValue().equals("toggle")) {
                    isToggle = true;
                }
            }
            SceneTask task = null;
            if (isEdit) {
                task = mSceneTask;
                task.setExecutorProperty(temp);
                if(hasStepCapacity) task.setActionExecutor("dpStep");
                else if (isToggle) {
                    task.setActionExecutor("toggle");
                } else {
                    if (!isGroup) {
                        task.setActionExecutor("dpIssue");
                    } else {
                        task.setActionExecutor("deviceGroupDpIssue");
                    }
                }
            } else {
                task = TuyaHomeSdk.getSceneManagerInstance().createDpTask(mDevId, temp);
                if(hasStepCapacity) task.setActionExecutor("dpStep");
                else if (isToggle) task.setActionExecutor("toggle");
                else task.setActionExecutor("dpIssue");
                if (isGroup) {
                    task.setEntityId(String.valueOf(groupId));
                    GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
                    if (!TextUtils.isEmpty(groupName)) {
                        task.setEntityName(groupName);
                    }
                    if (groupBean != null && !TextUtils.isEmpty(groupBean.getIconUrl())) {
                        task.setDevIcon(groupBean.getIconUrl());
                    }
                    task.setActionExecutor("deviceGroupDpIssue");
                }
            }

            // Extra properties are merged into whatever the task already holds, overwriting keys
            // with the same name. An empty entry still sets the task's map, unchanged or newly
            // created.
            if (extraPropertyMap.containsKey((Long) entry.getKey())) {
                Map<String, Object> sceneExtraProperty = task.getExtraProperty();
                if (sceneExtraProperty == null) {
                    sceneExtraProperty = new HashMap<>();
                }
                Map<String, Object> ref = extraPropertyMap.get((Long) entry.getKey());
                if (ref != null && !ref.isEmpty()) {
                    for (Map.Entry entry1 : ref.entrySet()) {
                        sceneExtraProperty.put(((String) entry1.getKey()), entry1.getValue());
                    }
                }

                task.setExtraProperty(sceneExtraProperty);
            }

            // Common and step confirms write display entries; light confirms do not, so their
            // tasks skip this step.
            if (actionMapMap.containsKey((Long) entry.getKey())) {
                task.setActionDisplayNew(actionMapMap.get((Long) entry.getKey()));
            }

            tasks.add(task);
        }
        return tasks;
    }

    /**
     * Returns the ids of rows whose dp was in mDps, filled by updateView; the list is empty before
     * the first successful load.
     */
    public List<String> getDpsMenu() {
        return mMenuTag;
    }


    /**
     * On failure, shows the error carried by the Result in msg.obj; on success, rebuilds the rows.
     * Other codes go to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_FUNCTION_LIST_FAIL:
                Result result = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mContext, result.getErrorCode(), result.getError());
                return true;
            case MSG_GET_FUNCTION_LIST_SUCC:
                updateView();
                return true;
        }
        return super.handleMessage(msg);
    }

    public boolean isEdit() {
        return isEdit;
    }

    public abstract void onTaskClick();

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }

    /**
     * When another page edits a function, the model applies the changed bean. Rows are rebuilt
     * only if the model reports a change, but onTaskClick runs either way.
     */
    @Override
    public void onEvent(SceneModifyFunctionEventModel event) {
        if (mModel.updateActionWrapper(event.getBean())) {
            updateView();
        }
        onTaskClick();
    }

    /**
     * Another scene page asked for the scene pages to close, so this Activity finishes.
     */
    @Override
    public void onEvent(ScenePageCloseModel event) {
        mContext.finish();
    }

    /**
     * Posts a close event for earlier scene pages and then finishes this view. In edit mode every
     * cancel and dismissal ends up here.
     */
    public void backActivity() {
        SceneEventSender.closeBeforeActivity();
        mView.finishActivity();
    }

    /**
     * True when a non-light function has high or low step values and the page was opened from the
     * all-devices creation flow, from a bound panel with panelType 1, or with no bound panel and
     * no source type. Example: source type "createScene" with boundedPanel false gives false even
     * with step values, because the last case needs an empty source type.
     */
    public boolean needPreChooseStep(MenuBean menuBean) {
        List<ActionBeanWrapper> actionBeanWrapperList = mModel.getActionBeanWrapper(Integer.parseInt(menuBean.getTag()));
        if (actionBeanWrapperList.isEmpty()) {
            return false;
        }
        ActionBeanWrapper wrapper = actionBeanWrapperList.get(0);
        if (!(wrapper instanceof FunctionListBeanWrapper)) {
            return false;
        }
        FunctionListBeanWrapper beanWrapper = (FunctionListBeanWrapper) wrapper;
        // function type 1 is the light function
        boolean isLightDevice = beanWrapper.getFunctionType() == 1;
        boolean isCreateSceneAllDevices = TextUtils.equals(createSceneSourceType, "createSceneAllDevices");
        boolean isBoundedPanelIntroduction = boundedPanel && panelType == 1;
        boolean isBoundedPanelOrigin = !boundedPanel && TextUtils.isEmpty(createSceneSourceType);
        boolean hasStepCapacity = hasStepCapacity(beanWrapper.getStepHighDpProperty()) ||
                hasStepCapacity(beanWrapper.getStepLowDpProperty());
        if(!isLightDevice
                && (isCreateSceneAllDevices || isBoundedPanelIntroduction || isBoundedPanelOrigin)
                && hasStepCapacity) {
            return true;
        }
        return false;
    }

    /**
     * Offers the regular choice, plus turn-up and turn-down entries only for directions that have
     * step values. The pick is routed to showFunctionDialog or showStepValueListDialog.
     */
    public void showStepCapacityDialog(MenuBean menuBean) {
        List<ActionBeanWrapper> actionBeanWrapperList = mModel.getActionBeanWrapper(Integer.parseInt(menuBean.getTag()));
        if (actionBeanWrapperList.isEmpty()) {
            return;
        }
        final ActionBeanWrapper wrapper = actionBeanWrapperList.get(0);
        if (!(wrapper instanceof FunctionListBeanWrapper)) {
            return;
        }
        final FunctionListBeanWrapper beanWrapper = (FunctionListBeanWrapper) wrapper;
        final List<String> chooses = new ArrayList<>();
        chooses.add(mContext.getString(R.string.ty_scene_regular) + beanWrapper.getName());
        if(hasStepCapacity(beanWrapper.getStepHighDpProperty())) {
            chooses.add(mContext.getString(R.string.ty_scene_turn_up) + beanWrapper.getName());
        }
        if(hasStepCapacity(beanWrapper.getStepLowDpProperty())) {
            chooses.add(mContext.getString(R.string.ty_scene_turn_down) + beanWrapper.getName());
        }
        String[] items = new String[chooses.size()];
        chooses.toArray(items);
        Dialog dialog = FamilyDialogUtils.showBottomChooseDialog(mContext, "", "", items, new FamilyDialogUtils.SingleChooseListener() {
            @Override
            public void onChoose(int chooseIndex) {
                mIsContinueChooseStepValue = true;
                // Indexes shift when there is no turn-up entry. With only regular and turn-down
                // present, index 1 is the turn-down item, so it is redirected to case 2, while
                // chooses.get(chooseIndex) still reads index 1, its label.
                switch (chooseIndex == 1 && !hasStepCapacity(beanWrapper.getStepHighDpProperty()) ? 2 : chooseIndex) {
                    case 0:
                        showFunctionDialog(menuBean);
                        break;
                    case 1: {
                        Integer checkedIndex = getStepValueCheckedIndex(menuBean, beanWrapper.getStepHighDpProperty().getValue(), "high");
                        showStepValueListDialog(chooses.get(chooseIndex), beanWrapper.getStepHighDpProperty().getValue(), checkedIndex, menuBean, "high");
                        break;
                    }
                    case 2: {
                        Integer checkedIndex = getStepValueCheckedIndex(menuBean, beanWrapper.getStepLowDpProperty().getValue(), "low");
                        showStepValueListDialog(chooses.get(chooseIndex), beanWrapper.getStepLowDpProperty().getValue(), checkedIndex, menuBean, "low");
                        break;
                    }
                }
            }

            @Override
            public void onCancelClick() {
                if (isEdit) {
                    backActivity();
                }
            }
        });
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // After a choice, dismissal does not leave the page, because the follow-up
                    // dialog still has to run.
                    if (isEdit && !mIsContinueChooseStepValue) {
                        backActivity();
                    }
                }
            });
        }
    }

    /**
     * Dispatches on the tag's first wrapper. Function type 0 opens the common dialog with the
     * flags that spliceMenuBeanSubTitle recorded for this tag. Type 1 gathers every function
     * wrapper of the tag into one light dialog. Other types and non-function wrappers open
     * nothing.
     */
    public void showFunctionDialog(MenuBean menuBean) {
        List<ActionBeanWrapper> actionBeanWrapperList = mModel.getActionBeanWrapper(Integer.parseInt(menuBean.getTag()));
        if (actionBeanWrapperList.isEmpty()) {
            return;
        }
        final ActionBeanWrapper wrapper = actionBeanWrapperList.get(0);
        if (wrapper instanceof FunctionListBeanWrapper) {
            FunctionListBeanWrapper beanWrapper = (FunctionListBeanWrapper) wrapper;
            // function type 0 is a common function, 1 is the light function
            if (beanWrapper.getFunctionType() == 0) {
                handleCommonFunction(beanWrapper,
                        mIsPercentMap.get(menuBean.getTag()) == null ? false : mIsPercentMap.get(menuBean.getTag()),
                        mIsPercent1Map.get(menuBean.getTag()) == null ? false : mIsPercent1Map.get(menuBean.getTag()),
                        mIsSecondToHourMap.get(menuBean.getTag()) == null ? false : mIsSecondToHourMap.get(menuBean.getTag()),
                        mIsSecondToHour1Map.get(menuBean.getTag()) == null ? false : mIsSecondToHour1Map.get(menuBean.getTag()));
            } else if (beanWrapper.getFunctionType() == 1) {
                List<FunctionListBeanWrapper> wrappers = new ArrayList<>();
                for (ActionBeanWrapper wrapper1 : actionBeanWrapperList) {
                    if (wrapper1 instanceof FunctionListBeanWrapper) {
                        wrappers.add((FunctionListBeanWrapper) wrapper1);
                    }
                }
                handleLightFunction(wrappers);
            }
        }
    }

}
