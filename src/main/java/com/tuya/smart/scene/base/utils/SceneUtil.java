/*
 * Turns scene conditions and actions into display strings, icon lists and yes/no checks for the
 * scene editing screens, and also starts local mesh scene execution. titleGeneral joins
 * conditionNameRule and taskNameRule into one title of at most 90 characters. getSmartSceneIcons
 * builds at most four icons in this order: conditions, an arrow, then actions. It finds device and
 * group pictures through the getDeviceImageUrl overloads. The schema helpers work on the map built
 * by getSchemaMap, keyed by data point id as a string. newLocalSceneExecute picks a mesh id and
 * sends the flow either through the local path or through the server path of SceneZigbeeManager.
 */
package com.tuya.smart.scene.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.api.bean.SceneIcon;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneConditionManager;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.base.manager.SceneTaskManager;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.utils.CommonUtil;
import com.tuyasmart.stencil.bean.SchemaExt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state and every member is static. The non-constant data it reads comes from SDK
 * caches, the family service and manager singletons.
 */
public class SceneUtil {
    /**
     * Input style value that isBright matches; INPUT_STYLE_TEMP below is the one isTemp matches.
     */
    public static final String INPUT_STYLE_BIRHGT = "bright";
    public static final String INPUT_STYLE_TEMP = "temp";
    /**
     * Input types matched by isSecndsToHour and isSecndsToHour1 respectively.
     */
    public static final String INPUT_TYPE_COUNTDOWN = "countdown";
    public static final String INPUT_TYPE_COUNTDOWN_1 = "countdown1";

    /**
     * Builds the condition half of a title from three parts: a localized "if" prefix, a text
     * chosen by entity type, and a trailing comma so the action text reads after it. Unknown
     * entity types produce only the prefix and the comma.
     */
    private static String conditionNameRule(Context context, SceneCondition bean) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.scene_if)).append(" ");
        // Types 1, 13 and 7 put the entity name in quotes and attach the display expression
        // directly. Type 3 leaves the name unquoted and adds a space before the expression.
        switch (bean.getEntityType()) {
            case 1:
            case 13:
            case 7: {
                builder.append("\"").append(bean.getEntityName()).append("\"");
                builder.append(bean.getExprDisplay());
                break;
            }
            case 3:
                builder.append(bean.getEntityName()).append(" ");
                builder.append(bean.getExprDisplay());
                break;
            case 6: {
                List<Object> expr = bean.getExpr();
                // With no expression, the timer line falls back to the server-provided display
                // text.
                if (expr == null || expr.size() <= 0) {
                    builder.append(context.getString(R.string.timer)).append(":").append(bean.getExprDisplay());
                    break;
                }
                // Only the first expression entry is read; it is a map holding loops and time, and
                // optionally date.
                Map<String, String> item = (Map<String, String>) expr.get(0);

                String loops = item.get("loops");
                String time = item.get("time");
                // In 12-hour mode, 13:05 becomes the pm text plus 1:05, 00:30 becomes the am text
                // plus 12:30, and 12:00 stays 12 with pm. A time that fails to split or parse
                // keeps its 24-hour form, because the exception is only logged.
                if (!TextUtils.isEmpty(time) && CommonUtil.isTimeMode12Hour(context)) {
                    String[] strSplit = time.split(":");
                    try {
                        Integer hour = Integer.valueOf(strSplit[0]);
                        Integer min = Integer.valueOf(strSplit[1]);
                        if (hour >= 12) {
                            if (!hour.equals(12))
                                hour -= 12;
                            time = context.getString(R.string.timer_pm) + " " + hour + ":" + CommonUtil.formatTimer(min);
                        } else {
                            if (hour.equals(0))
                                hour = 12;
                            time = context.getString(R.string.timer_am) + " " + hour + ":" + CommonUtil.formatTimer(min);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String repeat = "";
                // repeat stays empty when loops is empty, which also skips the date branch below.
                if (!TextUtils.isEmpty(loops))
                    repeat = loopsToShowRepeat(loops);
                // a one-time timer shows its date instead of the repeat text
                if (!TextUtils.isEmpty(repeat) && TextUtils.equals(loops, "0000000")) {
                    try {
                        String date = item.get("date");
                        if (!TextUtils.isEmpty(date)) {
                            // The date is stored as yyyyMMdd. It is shown again as MM/dd, or with
                            // the localized month-day pattern for Chinese. If parsing fails,
                            // repeat keeps the once text from loopsToShowRepeat.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                            Date parse = simpleDateFormat.parse(date);
                            if (CommonUtil.isChineseLang()) {
                                simpleDateFormat = new SimpleDateFormat(context.getString(R.string.scene_month_day));
                            } else {
                                simpleDateFormat = new SimpleDateFormat("MM/dd");
                            }
                            repeat = simpleDateFormat.format(parse);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                builder.append(context.getString(R.string.timer)).append(":").append(time).append(" ").append(repeat);
                break;
            }
            case 16:
                // Sunrise and sunset conditions get their value text from SceneConditionManager,
                // which formats it from the raw expression.
                builder.append(bean.getEntityName()).append(" ").append(context.getString(R.string.scene_sunsetrise)).append(":")
                        .append(SceneConditionManager.getInstance().getSunSetriseShowValue(context, bean.getExpr()));
                break;
            case 11:
                builder.append(context.getString(R.string.scene_family_member_go_home)).append(":");
                // Member names come already formatted in the extra info. When they are missing,
                // only the label and the colon appear.
                ConditionExtraInfoBean extraConditionInfo = bean.getExtraInfo();
                if (extraConditionInfo != null) {
                    String memberNames = extraConditionInfo.getMembers();
                    if (!TextUtils.isEmpty(memberNames)) {
                        builder.append(memberNames);
                    }
                }
                break;
            case 10:
                // The first expression entry is a list whose third item is the action. "enter"
                // picks the arrive text and any other value picks the leave text. With fewer than
                // three items the title stays empty and only the place name is shown.
                List<Object> list = bean.getExpr();
                String geoTitle = "";
                if (null != list && list.size() > 0 && null != list.get(0)) {
                    Object geoExpr = list.get(0);
                    List<String> geoList = (List<String>) geoExpr;
                    if (null != geoList && geoList.size() > 2) {
                        String geoAction = geoList.get(2);
                        if (TextUtils.equals(geoAction, "enter")) {
                            geoTitle = context.getString(R.string.ty_geofence_arrive_desc);
                        } else {
                            geoTitle = context.getString(R.string.ty_geofence_leave_desc);
                        }
                    }
                }

                String geoName = "";
                // The place name comes from the extra info and stays empty when it is missing.
                ConditionExtraInfoBean extraInfoBean = bean.getExtraInfo();
                if (null != extraInfoBean && !TextUtils.isEmpty(extraInfoBean.getGeotitle())) {
                    geoName = extraInfoBean.getGeotitle();
                }

                builder.append(geoTitle).append(" ").append(geoName);
                break;
            case 9:
                builder.append(context.getString(R.string.scene_recognize_face)).append(":").append(bean.getEntityName());
                break;
            default:
                break;
        }
        // The comma is appended for every entity type, so a full title reads as condition, comma,
        // action.
        builder.append(",");

        return builder.toString();
    }

    /**
     * Returns a warning text for a badly placed delay, or an empty string when the list is
     * acceptable or empty. Examples: [delay] gives the delay-only text; [dpIssue, delay, delay]
     * returns the neighbour text as soon as the second delay is reached; [dpIssue, delay] gives
     * the last-one text.
     */
    public static String delayLogic(List<SceneTask> tasks) {
        String toastDelay = "";
        if (tasks.size() == 1) {
            if (TextUtils.equals(tasks.get(0).getActionExecutor(), "delay")) {
                toastDelay = MicroContext.getApplication().getString(R.string.scene_action_delay_only);
            }
        } else if (tasks.size() > 1) {
            // b records whether the previous task was a delay, so two delays in a row are caught.
            // The neighbour message takes priority over the last-one message because it returns
            // early from inside the loop.
            boolean b = false;
            for (SceneTask s : tasks) {
                if (TextUtils.equals(s.getActionExecutor(), "delay")) {
                    if (b) {
                        return MicroContext.getApplication().getString(R.string.scene_action_delay_neighbour);
                    }
                    b = true;
                } else {
                    b = false;
                }
            }

            if (TextUtils.equals(tasks.get(tasks.size() - 1).getActionExecutor(), "delay")) {
                toastDelay = MicroContext.getApplication().getString(R.string.scene_action_delay_lastone);
            }
        }

        return toastDelay;
    }

    /**
     * Runs the scene flow through the gateway on the local network. init is called with empty
     * lists before the local-scene object is fetched. The callback does nothing, so success or
     * failure is not passed back to the caller.
     */
    private static void executeNewLocalSceneForLocalOnline(String meshId, String flow) {
        SceneZigbeeManager.init(new ArrayList<String>(), new ArrayList<String>());
        SceneZigbeeManager.getTuyaZigBeeLocalScene().executeNewLocalScene(meshId, flow, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Same set-up as the local variant, but sends the flow through executeSceneOnline.
     * newLocalSceneExecute chooses this path when neither the device nor its parent is locally
     * online.
     */
    private static void executeNewLocalSceneForServerOnline(String meshId, String flow) {
        SceneZigbeeManager.init(new ArrayList<String>(), new ArrayList<String>());
        SceneZigbeeManager.getTuyaZigBeeLocalScene().executeSceneOnline(meshId, flow, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Maps each operator to its display text through getChoosedOperator and keeps positions, so
     * index i of the result matches index i of the input.
     */
    public static String[] getChooseOperatorList(List<String> originList) {
        String[] resultRoute = new String[originList.size()];
        for (int i = 0; i < originList.size(); i++) {
            String choosedOperator = getChoosedOperator(originList.get(i));
            resultRoute[i] = choosedOperator;
        }
        return resultRoute;
    }

    /**
     * Turns the symbols >, < and == into localized text. Any other string comes back unchanged.
     */
    public static String getChoosedOperator(String choosedOperator) {
        switch (choosedOperator) {
            case ">":
                return TuyaSdk.getApplication().getString(R.string.ty_smart_scene_edit_morethan);
            case "<":

                return TuyaSdk.getApplication().getString(R.string.ty_smart_scene_edit_lessthan);
            case "==":

                return TuyaSdk.getApplication().getString(R.string.ty_smart_scene_edit_equal);
            default:
                break;
        }

        return choosedOperator;
    }

    /**
     * Asks the family service for the current home; the result reaches the getter through its
     * callback. If the service is not registered or the getter is null, no request is made.
     */
    public static void getCurrentHomeId(OnCurrentFamilyGetter currentFamilyGetter) {
        AbsFamilyService service = (AbsFamilyService)MicroContext.getServiceManager().findServiceByInterface(AbsFamilyService.class.getName());
        if (null != service && currentFamilyGetter != null) {
            service.requestCurrentFamilyInfo(currentFamilyGetter);
        }

    }

    /**
     * Returns a yyyyMMdd date for a timer. For repeating loops it is today. For a one-time timer
     * it is today if the time is still ahead, otherwise tomorrow: at 10:00, a time of 08:00 gives
     * the next day and 12:00 gives today. An unparsable time returns an empty string.
     */
    public static String getData(String loops, String time) {
        SimpleDateFormat newDf = new SimpleDateFormat("yyyyMMdd");
        String data = CommonUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        if (TextUtils.equals(loops, "0000000")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
            try {
                Date date = format.parse(data + " " + time);
                long t = System.currentTimeMillis();
                // t starts at the current time, so a future time formats as today's date. A time
                // that has passed, or one equal to now, has 24 hours added to the parsed moment.
                if (date.getTime() <= System.currentTimeMillis()) {
                    t = date.getTime() + 1000 * 60 * 60 * 24;
                }

                data = newDf.format(t);
            } catch (ParseException e) {
                e.printStackTrace();
                data = "";
            }
        }
        return data;
    }

    /**
     * Picks a condition's picture in this order: the cached device's icon, the product picture,
     * the icon saved for a deleted device, then the default icon URL.
     */
    private static String getDeviceImageUrl(SceneCondition condition, DeviceBean deviceBean) {
        if (null != deviceBean) {
            return deviceBean.getIconUrl();
        } else if (!TextUtils.isEmpty(condition.getProductPic())) {
            return condition.getProductPic();
        } else if (!TextUtils.isEmpty(condition.getDeleteDevIcon())) {
            return condition.getDeleteDevIcon();
        }
        return condition.getDefaultIconUrl();
    }

    /**
     * Same order as the condition overload, applied to an action.
     */
    private static String getDeviceImageUrl(SceneTask task, DeviceBean deviceBean) {
        if (null != deviceBean) {
            return deviceBean.getIconUrl();
        } else if (!TextUtils.isEmpty(task.getProductPic())) {
            return task.getProductPic();
        } else if (!TextUtils.isEmpty(task.getDeleteDevIcon())) {
            return task.getDeleteDevIcon();
        }
        return task.getDefaultIconUrl();
    }

    /**
     * For group actions, uses the group's own icon, or else the first member device's icon. When
     * the group is not cached, it uses the deleted-device icon. An empty result at any step falls
     * back to the default icon URL.
     */
    private static String getDeviceImageUrl(SceneTask task, GroupBean groupBean) {
        String url = "";
        if (null != groupBean) {
            if (!TextUtils.isEmpty(groupBean.getIconUrl())) {
                url = groupBean.getIconUrl();
            } else {
                // fall back to the icon of the first device in the group
                List<DeviceBean> deviceBeans = groupBean.getDeviceBeans();
                if (null != deviceBeans && deviceBeans.size() > 0) {
                    url = deviceBeans.get(0).getIconUrl();
                }
            }
        } else {
            url = task.getDeleteDevIcon();
        }

        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return task.getDefaultIconUrl();
    }

    /**
     * List-returning form of getChooseOperatorList, with the same one-to-one mapping.
     */
    public static List<String> getDisplayChooseOperatorList(List<String> originList) {
        List<String> resultRoute = new ArrayList<>();
        for (int i = 0; i < originList.size(); i++) {
            resultRoute.add(getChoosedOperator(originList.get(i)));
        }
        return resultRoute;
    }

    /**
     * Reads the current home id synchronously from the family service; returns 0 when the service
     * is not registered.
     */
    public static long getHomeId() {
        AbsFamilyService service = (AbsFamilyService)MicroContext.getServiceManager().findServiceByInterface(AbsFamilyService.class.getName());
        return null != service ? service.getCurrentHomeId() : 0L;
    }

    /**
     * Reads a meta-data string from the application's manifest.
     */
    public static String getMetaString(String key, Context context) {
        // Returns the key's value, or null when the key is absent from the meta-data bundle.
        // Returns an empty string when the package lookup fails or any other exception is thrown,
        // such as when the manifest has no meta-data bundle.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses the device's schema extension JSON into a map keyed by id as a string, so id 1
     * becomes "1". Returns null when the device is null, has no extension, or the JSON fails to
     * parse. A parse that yields no entries gives an empty map.
     */
    public static Map<String, SchemaExt> getSchemaMap(DeviceBean bean) {
        Map<String, SchemaExt> mapResult = null;
        if (null != bean && !TextUtils.isEmpty(bean.getSchemaExt())) {
            mapResult = new HashMap<>();
            try {
                List<SchemaExt> temp = JSON.parseArray(bean.getSchemaExt(), SchemaExt.class);
                if (null != temp) {
                    for (SchemaExt ext : temp) {
                        // A later entry with the same id replaces an earlier one.
                        mapResult.put(String.valueOf(ext.getId()), ext);
                    }
                }
            } catch (Exception e) {
                mapResult = null;
            }
        }

        return mapResult;
    }

    /**
     * Builds the icon strip for a scene's summary from its conditions and actions.
     */
    public static List<SceneIcon> getSmartSceneIcons(SmartSceneBean sceneBean) {
        List<SceneIcon> result = new ArrayList<>();
        List<SceneCondition> conditionList = sceneBean.getConditions();
        List<SceneTask> taskList = sceneBean.getActions();
        int iconSum = 0;
        if (null != conditionList) {
            iconSum += conditionList.size();
        }

        if (null != taskList) {
            iconSum += taskList.size();
        }

        // The extra slot is the arrow between conditions and actions. Example: 2 conditions and 3
        // actions give 6, capped to 4, so the slots are condition, condition, arrow, first action.
        iconSum += 1;
        if (iconSum > 4) {
            iconSum = 4;
        }

        SceneIcon icon;
        boolean isDevDelete;
        // Each slot index i is sorted into one of three kinds. Below the condition count it is a
        // condition. Equal to that count, or 0 when there are no conditions, it is the arrow.
        // Above it, it is an action.
        for (int i = 0; i < iconSum; ++i) {
            if (null != conditionList &&
                    !conditionList.isEmpty() &&
                    i < conditionList.size()) {
                SceneCondition condition = conditionList.get(i);
                // A null condition stops the build and returns the icons gathered so far.
                if (condition == null) {
                    return result;
                }

                String url;
                int loclResIcon;
                icon = new SceneIcon();
                // These entity types look up a device picture in the SDK cache. Types 6 and 10 use
                // fixed local drawables with the default URL.
                if (condition.getEntityType() == 1 ||
                        condition.getEntityType() == 11 ||
                        condition.getEntityType() == 9 ||
                        condition.getEntityType() == 13 ||
                        condition.getEntityType() == 7) {
                    DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(condition.getEntityId());
                    url = getDeviceImageUrl(condition, deviceBean);
                    loclResIcon = R.drawable.scene_control_device;
                } else if (condition.getEntityType() == 6) {
                    url = condition.getDefaultIconUrl();
                    loclResIcon = R.drawable.scene_timer;
                } else if (10 == condition.getEntityType()) {
                    url = condition.getDefaultIconUrl();
                    loclResIcon = R.drawable.scene_geofence_location;
                } else {
                    // Other condition types prefer their own icon URL, then the product picture,
                    // then the default.
                    if (!TextUtils.isEmpty(condition.getIconUrl())) {
                        url = condition.getIconUrl();
                    } else if (!TextUtils.isEmpty(condition.getProductPic())) {
                        url = condition.getProductPic();
                    } else {
                        url = condition.getDefaultIconUrl();
                    }
                    loclResIcon = R.drawable.scene_control_device;
                }
                icon.setType("condition");
                icon.setUrl(url);
                icon.setLocalResId(loclResIcon);
                icon.setDefaultIconName("scene_control_device");
                isDevDelete = condition.isDevDelMark();
            } else {
                String url;
                int loclResIcon;
                icon = new SceneIcon();
                if ((null == conditionList || conditionList.isEmpty()) && i == 0 ||
                        (null != conditionList &&
                                !conditionList.isEmpty() &&
                                i == conditionList.size())) {
                    // The arrow icon is added directly and skips the removed-status setters at the
                    // end of the loop.
                    result.add(new SceneIcon("arrow", sceneBean.getArrowIconUrl(), false, "", "", 0));
                    continue;
                }
                // With no actions, the remaining slots add nothing, so the result can be shorter
                // than iconSum.
                if (taskList == null || taskList.isEmpty()) {
                    // 没有任务
                    continue;
                }
                // The action index subtracts the condition count and the arrow slot. With 2
                // conditions, slot 3 maps to action 0; with no conditions, slot 1 maps to action
                // 0.
                int targetIndex = i;
                if (null != conditionList &&
                        !conditionList.isEmpty()) {
                    targetIndex -= conditionList.size();
                }
                targetIndex -= 1;
                SceneTask task = taskList.get(targetIndex);

                // These executors target a device or a group, so their picture comes from the SDK
                // cache.
                if (TextUtils.equals("dpIssue", task.getActionExecutor()) ||
                        TextUtils.equals("toggle", task.getActionExecutor()) ||
                        TextUtils.equals("dpStep", task.getActionExecutor()) ||
                        TextUtils.equals("irIssue", task.getActionExecutor()) ||
                        TextUtils.equals("deviceGroupDpIssue", task.getActionExecutor()) ||
                        TextUtils.equals("irIssueVii", task.getActionExecutor())) {
                    DeviceBean deviceBean;
                    if (TextUtils.equals("deviceGroupDpIssue", task.getActionExecutor())) {
                        // Group actions keep the group id as a numeric string, which is parsed to
                        // look the group up.
                        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(task.getEntityId()));
                        url = getDeviceImageUrl(task, groupBean);
                    } else {
                        deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                        url = getDeviceImageUrl(task, deviceBean);
                    }

                    loclResIcon = R.drawable.scene_control_device;
                } else {
                    // Any executor starting with "rule" uses a scene drawable: the manual one for
                    // ruleTrigger, the smart one for the rest.
                    if (!TextUtils.isEmpty(task.getActionExecutor()) && task.getActionExecutor().startsWith("rule")) {
                        url = task.getDefaultIconUrl();
                        if (TextUtils.equals("ruleTrigger", task.getActionExecutor())) {
                            loclResIcon = R.drawable.scene_manual;
                        } else {
                            loclResIcon = R.drawable.scene_smart;
                        }
                    } else if (TextUtils.equals("appPushTrigger", task.getActionExecutor())) {
                        //sendMessage
                        url = task.getDefaultIconUrl();
                        loclResIcon = R.drawable.scene_action_message;
                    } else if (TextUtils.equals("mobileVoiceSend", task.getActionExecutor())) {
                        url = task.getDefaultIconUrl();
                        loclResIcon = R.drawable.scene_action_phone;
                    } else if (TextUtils.equals("smsSend", task.getActionExecutor())) {
                        //sendMessage
                        url = task.getDefaultIconUrl();
                        loclResIcon = R.drawable.scene_action_sms;
                    } else if (TextUtils.equals("delay", task.getActionExecutor())) {
                        url = task.getDefaultIconUrl();
                        loclResIcon = R.drawable.scene_delay;
                    } else {
                        url = task.getDefaultIconUrl();
                        loclResIcon = R.drawable.scene_control_device;
                    }
                }

                icon.setType("action");
                icon.setUrl(url);
                icon.setLocalResId(loclResIcon);
                icon.setDefaultIconName("scene_control_device");
                isDevDelete = task.isDevDelMark();
            }

            // Condition and action icons both carry the removed flag and the name of the
            // removed-status badge.
            icon.setIsRemoved(isDevDelete);
            icon.setRemoveIconName("scene_device_remove_status_icon");
            result.add(icon);
        }

        return result;
    }

    /**
     * Returns a new list without the toggle and dpStep actions that isOnlyServerExecute marks. A
     * null or empty input gives an empty list.
     */
    public static List<SceneTask> getTasksWithoutOnlyServerExecute(List<SceneTask> tasks) {
        List<SceneTask> result = new ArrayList<>();
        if (tasks != null && !tasks.isEmpty()) {
            for (int i = 0; i < tasks.size(); i++) {
                if (!isOnlyServerExecute(tasks.get(i).getActionExecutor()))
                    result.add(tasks.get(i));
            }
        }
        return result;
    }

    /**
     * Looks up the data point code's schema extension and checks for the bright input style. A
     * null map or an unknown code gives false.
     */
    public static boolean isBright(Map<String, SchemaExt> mapSchema, String code) {
        if (null != mapSchema) {
            SchemaExt ext = mapSchema.get(code);
            if (ext != null && INPUT_STYLE_BIRHGT.equals(ext.getInputStyle())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stops at the first condition of entity type 10, the type conditionNameRule shows as a
     * geofence. Null entries are skipped.
     */
    public static boolean isContainGeoFencing(List<SceneCondition> conditions) {
        if (null == conditions || conditions.isEmpty())
            return false;

        boolean isContainGeofencing = false;
        for (SceneCondition condition : conditions) {
            if (null != condition) {
                if (10 == condition.getEntityType()) {
                    isContainGeofencing = true;
                    break;
                }
            }
        }
        return isContainGeofencing;
    }

    /**
     * Returns true as soon as any action is ruleTrigger, appPushTrigger, mobileVoiceSend or
     * smsSend. i only advances past non-matching tasks, because a match returns at once.
     */
    public static boolean isContainManualOrMessage(List<SceneTask> tasks) {
        if (tasks != null && !tasks.isEmpty()) {
            for (int i = 0; i < tasks.size(); ) {
                if (!TextUtils.equals(tasks.get(i).getActionExecutor(), "ruleTrigger") &&
                        !TextUtils.equals(tasks.get(i).getActionExecutor(), "appPushTrigger") &&
                        !TextUtils.equals(tasks.get(i).getActionExecutor(), "mobileVoiceSend") &&
                        !TextUtils.equals(tasks.get(i).getActionExecutor(), "smsSend"))
                    ++i;
                else
                    return true;
            }
        }
        return false;
    }

    /**
     * A task counts as local when its extra property has non-empty gid, gwId and sid, and gid is
     * not the literal text "null".
     */
    public static boolean isLocalSceneTask(SceneTask sceneTask) {
        if (null != sceneTask) {
            Map<String, Object> extraProperty = sceneTask.getExtraProperty();
            if (null != extraProperty) {
                String gid = (String) extraProperty.get("gid");
                String gwId = (String) extraProperty.get("gwId");
                String sid = (String) extraProperty.get("sid");
                if (!TextUtils.isEmpty(gid) && !TextUtils.isEmpty(gwId) && !TextUtils.isEmpty(sid) &&
                        !TextUtils.equals("null", gid)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only toggle and dpStep count as server-only executors.
     */
    public static boolean isOnlyServerExecute(String action) {
        return (TextUtils.equals(action, "toggle") ||
                TextUtils.equals(action, "dpStep"));
    }

    /**
     * Same lookup as isBright, but matches the countdown input type.
     */
    public static boolean isSecndsToHour(Map<String, SchemaExt> mapSchema, String code) {
        if (null != mapSchema) {
            SchemaExt ext = mapSchema.get(code);
            if (ext != null && INPUT_TYPE_COUNTDOWN.equals(ext.getInputType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same lookup, matching the countdown1 input type.
     */
    public static boolean isSecndsToHour1(Map<String, SchemaExt> mapSchema, String code) {
        if (null != mapSchema) {
            SchemaExt ext = mapSchema.get(code);
            if (ext != null && INPUT_TYPE_COUNTDOWN_1.equals(ext.getInputType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same lookup, matching the temp input style.
     */
    public static boolean isTemp(Map<String, SchemaExt> mapSchema, String code) {
        if (null != mapSchema) {
            SchemaExt ext = mapSchema.get(code);
            if (ext != null && INPUT_STYLE_TEMP.equals(ext.getInputStyle())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts a loops string to display text. Four fixed patterns map to the weekday, weekend,
     * everyday and once resources; any other pattern is built by CommonUtil.getRepeatString.
     */
    public static String loopsToShowRepeat(String loops) {
        String result;
        Context ctx = TuyaSdk.getApplication().getApplicationContext();
        if (TextUtils.equals(loops, "0111110")) {
            result = ctx.getString(R.string.weekday);
        } else if (TextUtils.equals(loops, "1000001")) {
            result = ctx.getString(R.string.weekend);
        } else if (TextUtils.equals(loops, "1111111")) {
            result = ctx.getString(R.string.everyday);
        } else if (TextUtils.equals(loops, "0000000")) {
            result = ctx.getString(R.string.clock_timer_once);
        } else {
            result = CommonUtil.getRepeatString(ctx, loops);
        }
        return result;
    }

    /**
     * Runs a local scene flow for the task's device. Returns whether the device was found in the
     * cache, not whether execution succeeded.
     */
    public static boolean newLocalSceneExecute(SceneTask task, String flow) {
        String meshId = null;
        boolean isLocalOnline = false;
        boolean isDeviceExist = false;
        String entityId = task.getEntityId();
        DeviceBean targetDev = TuyaHomeSdk.getDataInstance().getDeviceBean(entityId);
        if (null != targetDev) {
            isDeviceExist = true;
            String deviceId = entityId;
            // Sig mesh and Bluetooth devices go through their parent: the parent id becomes the
            // mesh id and the parent's local-online flag is used. If the parent is not cached,
            // meshId stays null and nothing runs.
            if (targetDev.isSigMesh() || targetDev.isBluetooth()) {
                deviceId = targetDev.getParentId();
                DeviceBean parentBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
                if (null != parentBean) {
                    isLocalOnline = parentBean.getIsLocalOnline();
                    meshId = deviceId;
                }
            } else {
                meshId = targetDev.getMeshId();
            }

            // Execution needs a mesh id. The local path is taken when the parent or the device
            // itself is locally online; otherwise the server path is used.
            if (!TextUtils.isEmpty(meshId)) {
                if (isLocalOnline || targetDev.getIsLocalOnline()) {
                    // local
                    executeNewLocalSceneForLocalOnline(meshId, flow);
                } else {
                    // server
                    executeNewLocalSceneForServerOnline(meshId, flow);
                }
            }
        }


        return isDeviceExist;
    }

    /**
     * Builds the action half of a title from the executor type. Unknown executors produce an empty
     * string, and so does a delay with no executor properties.
     */
    private static String taskNameRule(Context context, SceneTask bean) {
        StringBuilder resultTaskBuilder = new StringBuilder();
        if (SceneTaskManager.getInstance().taskIsDevice(bean.getActionExecutor())) {
            resultTaskBuilder.append("\"").append(bean.getEntityName()).append("\"");
            Map<String, List<String>> nameExpr = bean.getActionDisplayNew();
            if (null != nameExpr) {
                // Each display entry needs at least a label and a value; the value follows a colon
                // only when it is non-empty. Shorter entries are skipped.
                for (Map.Entry<String, List<String>> entry : nameExpr.entrySet()) {
                    List<String> infoList = entry.getValue();
                    if (null != infoList &&
                            infoList.size() > 1) {
                        resultTaskBuilder.append(infoList.get(0));
                        if (!TextUtils.isEmpty(infoList.get(1))) {
                            resultTaskBuilder.append(":").append(infoList.get(1));
                        }
                    } else {
                        continue;
                    }
                    // The ellipsis depends on the scene being edited in SceneDataModelManager, not
                    // on this task. When that scene has more than one action, "..." is added after
                    // each shown entry.
                    if (SceneDataModelManager.getInstance().getCurEditSmartSceneBean().getActions() != null
                            && SceneDataModelManager.getInstance().getCurEditSmartSceneBean().getActions().size() > 1) {
                        resultTaskBuilder.append("...");
                    }
                }
            }
        } else if (TextUtils.equals(bean.getActionExecutor(), "ruleTrigger")) {
            resultTaskBuilder.append(context.getString(R.string.scene_execute_manual));
            resultTaskBuilder.append("\"").append(bean.getEntityName()).append("\"");
        } else if (TextUtils.equals(bean.getActionExecutor(), "ruleDisable")) {
            resultTaskBuilder.append(context.getString(R.string.scene_disable_automation));
            resultTaskBuilder.append("\"").append(bean.getEntityName()).append("\"");
        } else if (TextUtils.equals(bean.getActionExecutor(), "ruleEnable")) {
            resultTaskBuilder.append(context.getString(R.string.scene_enable_automation));
            resultTaskBuilder.append("\"").append(bean.getEntityName()).append("\"");
        } else if (TextUtils.equals(bean.getActionExecutor(), "appPushTrigger")) {
            resultTaskBuilder.append(context.getString(R.string.scene_send_notice)).append("→").append(context.getString(R.string.scene_push_message_phone));
        } else if (TextUtils.equals(bean.getActionExecutor(), "mobileVoiceSend")) {
            resultTaskBuilder.append(context.getString(R.string.scene_send_notice)).append("→").append(context.getString(R.string.scene_phone_notice));
        } else if (TextUtils.equals(bean.getActionExecutor(), "smsSend")) {
            resultTaskBuilder.append(context.getString(R.string.scene_send_notice)).append("→").append(context.getString(R.string.scene_note_notice));
        } else if (TextUtils.equals(bean.getActionExecutor(), "delay")) {
            // TimeTransferUtils splits the minutes into minArr: the first slot is shown with the
            // hour unit and the second with the minute unit. Zero parts, and a seconds value that
            // is empty or "0", are left out. Example: if minArr holds 1 and 30 and seconds is "0",
            // the text is the delay label, 1 with the hour unit, 30 with the minute unit, then
            // "...".
            Map<String, Object> extraPro = bean.getExecutorProperty();
            if (null != extraPro) {
                String minutes = (String) extraPro.get("minutes");
                String seconds = (String) extraPro.get("seconds");
                int[] minArr = new int[2];
                TimeTransferUtils.minutesToHoursAndMinutes(minutes, minArr);
                resultTaskBuilder.append(context.getString(R.string.scene_delay));
                if (minArr[0] != 0) {
                    resultTaskBuilder.append(minArr[0]).append(context.getString(R.string.scene_time_unit_hour));
                }

                if (minArr[1] != 0) {
                    resultTaskBuilder.append(minArr[1]).append(context.getString(R.string.scene_time_unit_minute));
                }

                if (!TextUtils.isEmpty(seconds) && !TextUtils.equals(seconds, "0")) {
                    resultTaskBuilder.append(seconds).append(context.getString(R.string.scene_time_unit_second));
                }

                resultTaskBuilder.append("...");
            }
        }


        return resultTaskBuilder.toString();
    }

    /**
     * Joins the condition text and the action text. The condition text is skipped when the
     * condition is null or its entity type is 99.
     */
    public static String titleGeneral(Context context, SceneCondition conditionBean, SceneTask taskBean) {
        String descResult = "";
        StringBuilder builder = new StringBuilder();
        builder.append(descResult);
        if (conditionBean != null) {
            if (conditionBean.getEntityType() == 99) {
                //普通联动 不添加If生情
            } else {
                builder.append(conditionNameRule(context, conditionBean));
            }
        }
        builder.append(taskNameRule(context, taskBean));
        // Example: a 120-character title comes back as its first 90 characters; a title of 90
        // characters or fewer comes back whole.
        if (builder.length() > 90) {
            return builder.substring(0, 90);
        }
        return builder.toString();
    }
}
