/*
 * Turns scene-building data from the home SDK into the wrapper beans used by the scene editor, and
 * renders chosen values as display text or rule payloads. Function lists are flattened into one
 * wrapper per data point. taskIsMatchFunction decides which saved SceneTask belongs to a function
 * by comparing data point id sets, and the overloads use it to fill in the chosen value. The
 * action and condition helpers share one formatting order: time or countdown first, then percent,
 * percent-from-one, and finally the schema scale and unit. Every method is static and no state is
 * kept between calls.
 */
package com.tuya.smart.scene.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.home.sdk.bean.scene.FunctionDataPoint;
import com.tuya.smart.home.sdk.bean.scene.FunctionListBean;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.condition.ConditionListBean;
import com.tuya.smart.home.sdk.bean.scene.condition.property.EnumProperty;
import com.tuya.smart.home.sdk.bean.scene.condition.property.IProperty;
import com.tuya.smart.home.sdk.bean.scene.condition.property.ValueProperty;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;
import com.tuya.smart.scene.base.bean.ExtraPropertyBean;
import com.tuya.smart.scene.base.bean.FunctionListBeanWrapper;
import com.tuya.smart.scene.base.utils.PercentUtils;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.base.utils.TimeTransferUtils;
import com.tuyasmart.stencil.bean.ActionBeanWrapper;
import com.tuyasmart.stencil.bean.ConditionActionRespBean;
import com.tuyasmart.stencil.h.u;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds new result lists, maps and beans on each call, except
 * generateDeviceInputTypeExtraProperty, which writes into the map it is given and returns that
 * same map.
 */
public class OperatorGenerateDataManager {

    /**
     * Makes one wrapper per data point, so a function with N data points yields N wrappers.
     * Functions whose data point list is null or empty add nothing. For example, functions [A with
     * 2 points, B with none, C with 1 point] give 3 wrappers with ids 0, 0 and 2. A null input
     * list fails on size().
     */
    public static List<FunctionListBeanWrapper> changeFunctionBean(List<FunctionListBean> functionListBeans) {
        List<FunctionListBeanWrapper> functionListBeanWrappers = new ArrayList<FunctionListBeanWrapper>();
        for (int i = 0; i < functionListBeans.size(); i++) {
            FunctionListBean functionListBean = functionListBeans.get(i);
            if (functionListBean.getDataPoints() != null && functionListBean.getDataPoints().size() > 0) {
                List<FunctionDataPoint> functionDataPoints = functionListBean.getDataPoints();
                for (FunctionDataPoint functionDataPoint : functionDataPoints) {
                    FunctionListBeanWrapper functionListBeanWrapper = new FunctionListBeanWrapper();
                    // The id is the index of the parent function, not of the data point, so all
                    // wrappers from one function share it.
                    functionListBeanWrapper.setId(i);
                    functionListBeanWrapper.setName(functionListBean.getFunctionName());
                    functionListBeanWrapper.setFunctionType(functionListBean.getFunctionType());
                    functionListBeanWrapper.setDpId(functionDataPoint.getDpId());
                    HashMap<String, String> taskHashMap = functionDataPoint.getTasks();
                    List<Object> keys = new ArrayList<>();
                    List<Object> values = new ArrayList<>();
                    String type = functionDataPoint.getType();
                    // For bool and enum points, the tasks map must be non-null. Keys and values go
                    // into parallel lists, so index k of one pairs with index k of the other, and
                    // the order follows HashMap iteration.
                    if (TextUtils.equals(type, "bool")) {
                        for (Map.Entry<String, String> taskEntry : taskHashMap.entrySet()) {
                            keys.add(taskEntry.getKey());
                            values.add(taskEntry.getValue());
                        }
                    } else if (TextUtils.equals(type, "enum")) {
                        for (Map.Entry<String, String> taskEntry : taskHashMap.entrySet()) {
                            keys.add(taskEntry.getKey());
                            values.add(taskEntry.getValue());
                        }
                    } else {
                        String value = JSON.toJSONString(functionDataPoint.getValueSceheamData());
                    }
                    // Types other than bool and enum leave both range lists empty, and their range
                    // comes only from the value schema set below.
                    functionListBeanWrapper.setType(type);
                    functionListBeanWrapper.setValueType(functionDataPoint.getValueType());
                    functionListBeanWrapper.setRangeKeys(keys);
                    functionListBeanWrapper.setRangeValues(values);
                    functionListBeanWrapper.setValueSchemaBean(functionDataPoint.getValueSceheamData());
                    functionListBeanWrapper.setStepLowDpProperty(functionDataPoint.getStepLowDpProperty());
                    functionListBeanWrapper.setStepHighDpProperty(functionDataPoint.getStepHighDpProperty());
                    functionListBeanWrapper.setDpCode(functionDataPoint.getDpCode());
                    functionListBeanWrapper.setEditable(functionDataPoint.isEditable());
                    functionListBeanWrapper.setDefaultValue(functionDataPoint.getDefaultValue());
                    functionListBeanWrappers.add(functionListBeanWrapper);
                }
            }
        }
        return functionListBeanWrappers;
    }


    /**
     * Same flattening as the one-argument overload, plus a lookup of each function's saved task.
     * The first task in tasksList that matches the function supplies the extra property and the
     * chosen value. With no match, chooseKey and extraProperty stay unset.
     */
    public static List<FunctionListBeanWrapper> changeFunctionBean(List<FunctionListBean> functionListBeans, List<SceneTask> tasksList) {
        List<FunctionListBeanWrapper> functionListBeanWrappers = new ArrayList<FunctionListBeanWrapper>();
        for (int i = 0; i < functionListBeans.size(); i++) {
            FunctionListBean functionListBean = functionListBeans.get(i);
            if (functionListBean.getDataPoints() != null && functionListBean.getDataPoints().size() > 0) {
                List<FunctionDataPoint> functionDataPoints = functionListBean.getDataPoints();
                for (FunctionDataPoint functionDataPoint : functionDataPoints) {
                    FunctionListBeanWrapper functionListBeanWrapper = new FunctionListBeanWrapper();
                    functionListBeanWrapper.setId(i);
                    functionListBeanWrapper.setName(functionListBean.getFunctionName());
                    functionListBeanWrapper.setFunctionType(functionListBean.getFunctionType());
                    functionListBeanWrapper.setDpId(functionDataPoint.getDpId());
                    HashMap<String, String> taskHashMap = functionDataPoint.getTasks();
                    List<Object> keys = new ArrayList<>();
                    List<Object> values = new ArrayList<>();
                    String type = functionDataPoint.getType();
                    if (TextUtils.equals(type, "bool")) {
                        for (Map.Entry<String, String> taskEntry : taskHashMap.entrySet()) {
                            keys.add(taskEntry.getKey());
                            values.add(taskEntry.getValue());
                        }
                    } else if (TextUtils.equals(type, "enum")) {
                        for (Map.Entry<String, String> taskEntry : taskHashMap.entrySet()) {
                            keys.add(taskEntry.getKey());
                            values.add(taskEntry.getValue());
                        }
                    } else {
                        String value = JSON.toJSONString(functionDataPoint.getValueSceheamData());
                    }
                    functionListBeanWrapper.setType(type);
                    functionListBeanWrapper.setValueType(functionDataPoint.getValueType());
                    functionListBeanWrapper.setRangeKeys(keys);
                    functionListBeanWrapper.setRangeValues(values);
                    functionListBeanWrapper.setValueSchemaBean(functionDataPoint.getValueSceheamData());
                    functionListBeanWrapper.setStepLowDpProperty(functionDataPoint.getStepLowDpProperty());
                    functionListBeanWrapper.setStepHighDpProperty(functionDataPoint.getStepHighDpProperty());
                    functionListBeanWrapper.setDpCode(functionDataPoint.getDpCode());
                    functionListBeanWrapper.setEditable(functionDataPoint.isEditable());
                    functionListBeanWrapper.setDefaultValue(functionDataPoint.getDefaultValue());

                    for (SceneTask task : tasksList) {

                        // Matching compares against the whole function, not the single data point,
                        // so every wrapper of one function picks the same task.
                        if (taskIsMatchFunction(task, functionListBean)) {
                            Map<String, Object> extraProperty = task.getExtraProperty();
                            // The extra property is copied only when it is non-empty. rgba and
                            // functionCode are cast to String, so a non-String value there throws
                            // ClassCastException.
                            if (extraProperty != null && !extraProperty.isEmpty()) {
                                ExtraPropertyBean extraPropertyBean = new ExtraPropertyBean();
                                Object rgba = extraProperty.get("rgba");
                                Object functionCode = extraProperty.get("functionCode");
                                if (rgba != null) {
                                    extraPropertyBean.setRgba((String) rgba);
                                }
                                if (functionCode != null) {
                                    extraPropertyBean.setFunctionCode((String) functionCode);
                                }
                                functionListBeanWrapper.setExtraProperty(extraPropertyBean);
                            }

                            Map<String, Object> taskProperty = task.getExecutorProperty();
                            // Executor properties are keyed by the data point id as a string, so
                            // dpId 20 is looked up under "20". A missing key gives a null
                            // chooseKey.
                            Object o = taskProperty.get("" + functionListBeanWrapper.getDpId());
                            functionListBeanWrapper.setChooseKey(o);
                            // Stops at the first matching task, so a later task with the same id
                            // set is ignored.
                            break;
                        }
                    }

                    functionListBeanWrappers.add(functionListBeanWrapper);
                }
            }
        }
        return functionListBeanWrappers;
    }


    /**
     * Keeps only the wrappers of functions that match the single given task, and returns an empty
     * list when none match. Unlike the tasksList overload, this one does not copy the step
     * low/high properties or the task's extra property.
     */
    public static List<FunctionListBeanWrapper> changeFunctionBeanByTask(List<FunctionListBean> functionListBeans, SceneTask task) {
        List<FunctionListBeanWrapper> functionListBeanWrappers = new ArrayList<FunctionListBeanWrapper>();
        for (int i = 0; i < functionListBeans.size(); i++) {
            FunctionListBean functionListBean = functionListBeans.get(i);
            if (functionListBean.getDataPoints() != null && functionListBean.getDataPoints().size() > 0) {
                List<FunctionDataPoint> functionDataPoints = functionListBean.getDataPoints();
                for (FunctionDataPoint functionDataPoint : functionDataPoints) {
                    FunctionListBeanWrapper functionListBeanWrapper = new FunctionListBeanWrapper();
                    functionListBeanWrapper.setId(i);
                    functionListBeanWrapper.setName(functionListBean.getFunctionName());
                    functionListBeanWrapper.setFunctionType(functionListBean.getFunctionType());
                    functionListBeanWrapper.setDpId(functionDataPoint.getDpId());
                    HashMap<String, String> taskHashMap = functionDataPoint.getTasks();
                    List<Object> keys = new ArrayList<>();
                    List<Object> values = new ArrayList<>();
                    String type = functionDataPoint.getType();
                    if (TextUtils.equals(type, "bool")) {
                        for (Map.Entry<String, String> taskEntry : taskHashMap.entrySet()) {
                            keys.add(taskEntry.getKey());
                            values.add(taskEntry.getValue());
                        }
                    } else if (TextUtils.equals(type, "enum")) {
                        for (Map.Entry<String, String> taskEntry : taskHashMap.entrySet()) {
                            keys.add(taskEntry.getKey());
                            values.add(taskEntry.getValue());
                        }
                    } else {
                        String value = JSON.toJSONString(functionDataPoint.getValueSceheamData());
                    }
                    functionListBeanWrapper.setType(type);
                    functionListBeanWrapper.setValueType(functionDataPoint.getValueType());
                    functionListBeanWrapper.setRangeKeys(keys);
                    functionListBeanWrapper.setRangeValues(values);
                    functionListBeanWrapper.setValueSchemaBean(functionDataPoint.getValueSceheamData());
                    functionListBeanWrapper.setDpCode(functionDataPoint.getDpCode());
                    functionListBeanWrapper.setEditable(functionDataPoint.isEditable());
                    functionListBeanWrapper.setDefaultValue(functionDataPoint.getDefaultValue());

                    // Only matched wrappers are added, and each carries the task's value for its
                    // own dp id.
                    if (taskIsMatchFunction(task, functionListBean)) {
                        Map<String, Object> taskProperty = task.getExecutorProperty();
                        Object o = taskProperty.get("" + functionListBeanWrapper.getDpId());
                        functionListBeanWrapper.setChooseKey(o);
                        functionListBeanWrappers.add(functionListBeanWrapper);
                    }
                }
            }
        }
        return functionListBeanWrappers;
    }

    /**
     * Passes needTempC false, so value types are always rendered from the chosen value and the
     * supplied temperature text is never used.
     */
    public static Map<String, List<String>> deviceActionMap(Context context, ActionBeanWrapper actionBeanWrapper, Boolean isShowPercent, Boolean isShowPercentFromOne, Boolean isShowTime, Boolean isCountdown) {
        return deviceActionMap(context, actionBeanWrapper, isShowPercent, isShowPercentFromOne, isShowTime, isCountdown, false, "");
    }


    /**
     * Returns a single-entry map from the dp id string to [action name, display text]. Each
     * Boolean flag counts only when non-null and true. The time and countdown flags take priority
     * over everything else. For value types, percent comes before percent-from-one, which comes
     * before scaled output. Other types show the raw chosen value plus the unit.
     */
    public static Map<String, List<String>> deviceActionMap(Context context, ActionBeanWrapper actionBeanWrapper, Boolean isShowPercent, Boolean isShowPercentFromOne, Boolean isShowTime, Boolean isCountdown, boolean needTempC, String tempC) {
        Map<String, List<String>> actionMap = new HashMap<>();
        List<String> showList = new ArrayList<>();
        showList.add(actionBeanWrapper.getName());
        String chooseValue;
        if ((isShowTime != null && isShowTime) || (isCountdown != null && isCountdown)) {
            // The chosen value is read as whole seconds, so non-numeric text throws
            // NumberFormatException.
            chooseValue = TimeTransferUtils.secondToShowText(context, Integer.parseInt(actionBeanWrapper.getChooseRangeValue()));
        } else {
            if (actionBeanWrapper.getType().equals("value")) {
                ValueSchemaBean valueSchemaBean = actionBeanWrapper.getValueSceheamData();
                if (isShowPercent != null && isShowPercent) {
                    // The percent text comes from PercentUtils, based on the chosen value's place
                    // between the schema min and max.
                    chooseValue = PercentUtils.getPercent(Integer.parseInt(actionBeanWrapper.getChooseRangeValue()), valueSchemaBean.min, valueSchemaBean.max);
                } else if (isShowPercentFromOne != null && isShowPercentFromOne) {
                    chooseValue = PercentUtils.getPercentFromOne(Integer.parseInt(actionBeanWrapper.getChooseRangeValue()), valueSchemaBean.min, valueSchemaBean.max);
                } else {
                    int scale = actionBeanWrapper.getValueSceheamData().getScale();
                    // Scale is the number of implied decimals. With scale 1, pow is 10, so a
                    // chosen 235 becomes 23.5, formatted as "23.5" followed by the unit.
                    // String.format uses the default locale, so the decimal separator can differ.
                    double pow = Math.pow(10, scale);
                    // A scale of 0 gives pow 1, and the chosen value is shown as stored, with no
                    // division.
                    if (pow == 1) {
                        if (!needTempC) {
                            chooseValue = actionBeanWrapper.getChooseRangeValue() + actionBeanWrapper.getValueUnit();
                        } else {
                            // When needTempC is set, the supplied tempC text replaces the number,
                            // followed by the result of u.b() instead of the wrapper's unit.
                            chooseValue = tempC + u.b();
                        }
                    } else {
                        if (!needTempC) {
                            double v = (Integer.parseInt(actionBeanWrapper.getChooseRangeValue()) / (pow * 1.0));
                            chooseValue = String.format("%." + scale + "f", v) + actionBeanWrapper.getValueUnit();
                        } else {
                            chooseValue = tempC + u.b();
                        }
                    }
                }
            } else {
                chooseValue = actionBeanWrapper.getChooseRangeValue() + actionBeanWrapper.getValueUnit();
            }
        }
        showList.add(chooseValue);
        // The map key is the dp id as text, for example dpId 3 becomes "3".
        actionMap.put(actionBeanWrapper.getDpId() + "", showList);
        return actionMap;
    }

    /**
     * Builds a one-entry map from the dp id string to a value typed by the action type. An empty
     * or null type stores the value as a string.
     */
    public static Map deviceMap(ActionBeanWrapper actionBeanWrapper, Object value) {
        Map deviceMap = new HashMap();
        String type = actionBeanWrapper.getType();
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "bool":
                    // A bool value that is already a String stays a String. Any other object
                    // becomes a Boolean via its text, so only "true" in any case gives true, and
                    // everything else, including null, gives false.
                    if (value instanceof String) {
                        deviceMap.put(actionBeanWrapper.getDpId() + "", String.valueOf(value));
                    } else {
                        deviceMap.put(actionBeanWrapper.getDpId() + "", Boolean.valueOf(String.valueOf(value)));
                    }
                    break;
                case "value":
                    // Value types are stored as int. Non-numeric input, or null (which becomes
                    // "null"), throws NumberFormatException.
                    deviceMap.put(actionBeanWrapper.getDpId() + "", Integer.parseInt(String.valueOf(value)));
                    break;
                default:
                    deviceMap.put(actionBeanWrapper.getDpId() + "", String.valueOf(value));
                    break;

            }
        } else {
            deviceMap.put(actionBeanWrapper.getDpId() + "", String.valueOf(value));
        }
        return deviceMap;
    }

    /**
     * Only the time and percent branches prefix the action name with ":". The plain branches
     * return just the chosen value and unit. This differs from deviceActionMap: there is no
     * countdown flag here, and the plain value branch applies no scale, so a stored 235 shows as
     * 235 followed by the unit.
     */
    public static String deviceShowValue(Context context, ActionBeanWrapper actionBeanWrapper, Boolean isShowPercent, Boolean isShowPercentFromOne, Boolean isShowTime) {
        StringBuilder chooseValue;
        if (isShowTime != null && isShowTime) {
            String time = TimeTransferUtils.secondToShowText(context, Integer.parseInt(actionBeanWrapper.getChooseRangeValue()));
            chooseValue = new StringBuilder(actionBeanWrapper.getName() + ":" + time);
        } else {
            if (actionBeanWrapper.getType().equals("value")) {
                ValueSchemaBean valueSchemaBean = actionBeanWrapper.getValueSceheamData();
                if (isShowPercent != null && isShowPercent) {
                    chooseValue = new StringBuilder(actionBeanWrapper.getName() + ":" + PercentUtils.getPercent(Integer.parseInt(actionBeanWrapper.getChooseRangeValue()), valueSchemaBean.min, valueSchemaBean.max));
                } else if (isShowPercentFromOne != null && isShowPercentFromOne) {
                    chooseValue = new StringBuilder(actionBeanWrapper.getName() + ":" + PercentUtils.getPercentFromOne(Integer.parseInt(actionBeanWrapper.getChooseRangeValue()), valueSchemaBean.min, valueSchemaBean.max));
                } else {
                    chooseValue = new StringBuilder(actionBeanWrapper.getChooseRangeValue() + actionBeanWrapper.getValueUnit());
                }
            } else {
                chooseValue = new StringBuilder(actionBeanWrapper.getChooseRangeValue() + actionBeanWrapper.getValueUnit());
            }
        }
        chooseValue.append(" / ");
        return chooseValue.substring(0, chooseValue.length() - 3);
    }

    /**
     * Returns a one-element list wrapping [name+id, operator, value]. For example, name "dp", id
     * "1", type value, operator "<" and value "30" give [["dp1", "<", 30]]. Raw and string types
     * give just [["dp1"]]. A null or empty type still gets the operator and a string value.
     */
    public static List<Object> generateDeviceConditionExpr(ConditionBeanWrapper conditionBeanWrapper, Object value, String name, String id) {
        List<Object> finalList = new ArrayList<>();
        List<Object> middleList = new ArrayList<>();
        String type = conditionBeanWrapper.getType();
        //dpCode
        middleList.add(name + id);
        //operator
        if (!TextUtils.equals(type, "raw") && !TextUtils.equals(type, "string")) {
            // The chosen operator is added as is, even when it is null.
            middleList.add(conditionBeanWrapper.getChoosedOperator());
        }

        //value
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "raw":
                case "string":
                    // raw and string conditions carry no value
                    break;
                case "bool":
                    // Only text equal to "true" in any case becomes true. Every other value
                    // becomes false.
                    middleList.add(Boolean.valueOf(String.valueOf(value)));
                    break;
                case "value":
                    // Value conditions need numeric input, or Integer.parseInt throws.
                    middleList.add(Integer.parseInt(String.valueOf(value)));
                    break;
                default:
                    middleList.add(String.valueOf(value));
                    break;
            }
        } else {
            middleList.add(String.valueOf(value));
        }

        finalList.add(middleList);
        return finalList;
    }


    /**
     * Writes into entityTypeExtra itself and returns it, so that map must be non-null and mutable.
     * Each input type keeps a nested map of dp id to value, and an existing nested map is reused
     * and changed in place. For example, dpId 3 with isCountdown1 and value "60" on an empty map
     * gives {"countdown": {"3": "60"}}.
     */
    public static Map<String, Object> generateDeviceInputTypeExtraProperty(ActionBeanWrapper actionBeanWrapper, Boolean isShowPercent, Boolean isShowPercentFromOne, Boolean isCountdown1, Boolean isCountdown2, Map<String, Object> entityTypeExtra) {
        // key：dpId  value：属性值   inputType:(percent、percent1、countdown、countdown1)
        Map<String, Object> finalMap = entityTypeExtra;
        Object value;
        // isCountdown1 writes under "countdown" and isCountdown2 under "countdown1". The countdown
        // flags are checked before the type, and the raw chosen value text is stored unconverted.
        if (isCountdown1 != null && isCountdown1) {
            value = entityTypeExtra.get("countdown");
            Map<String, Object> map = new HashMap<>();
            if (value == null) {
                map = new HashMap<>();
            } else {
                // An existing entry must be a Map with String keys, or the put on the next line
                // fails.
                map = (Map<String, Object>) value;
            }
            map.put(String.valueOf(actionBeanWrapper.getDpId()), actionBeanWrapper.getChooseRangeValue());
            finalMap.put("countdown", map);
        } else if (isCountdown2 != null && isCountdown2) {
            value = entityTypeExtra.get("countdown1");
            Map<String, Object> map = new HashMap<>();
            if (value == null) {
                map = new HashMap<>();
            } else {
                map = (Map<String, Object>) value;
            }
            map.put(String.valueOf(actionBeanWrapper.getDpId()), actionBeanWrapper.getChooseRangeValue());
            finalMap.put("countdown1", map);
        } else {
            // Without a countdown flag, only value types can add percent data. Every other type
            // returns the map untouched.
            if (!actionBeanWrapper.getType().equals("value")) {
                return finalMap;
            }
            ValueSchemaBean valueSchemaBean = actionBeanWrapper.getValueSceheamData();
            if (isShowPercent != null && isShowPercent) {
                value = entityTypeExtra.get("percent");
                Map<String, Object> map = new HashMap<>();
                if (value == null) {
                    map = new HashMap<>();
                } else {
                    map = (Map<String, Object>) value;
                }
                // Stores the formatted percent text from PercentUtils, not the raw number.
                map.put(String.valueOf(actionBeanWrapper.getDpId()), PercentUtils.getPercent(Integer.parseInt(actionBeanWrapper.getChooseRangeValue()), valueSchemaBean.min, valueSchemaBean.max));
                finalMap.put("percent", map);
            } else if (isShowPercentFromOne != null && isShowPercentFromOne) {
                value = entityTypeExtra.get("percent1");
                Map<String, Object> map = new HashMap<>();
                if (value == null) {
                    map = new HashMap<>();
                } else {
                    map = (Map<String, Object>) value;
                }
                map.put(String.valueOf(actionBeanWrapper.getDpId()), PercentUtils.getPercentFromOne(Integer.parseInt(actionBeanWrapper.getChooseRangeValue()), valueSchemaBean.min, valueSchemaBean.max));
                finalMap.put("percent1", map);
            }
        }
        return finalMap;
    }

    /**
     * Always returns a new bean rather than the wrapper's own extra info, copying only a non-empty
     * temperature unit and city name from the original. Unlike the action helpers, the two percent
     * flags are independent ifs, so both maps are set when both flags are true.
     */
    public static ConditionExtraInfoBean generateExtraInfoBean(ConditionBeanWrapper conditionBeanWrapper, Boolean isShowPercent, Boolean isShowPercentFromOne, Object value, String formatTime) {
        ConditionExtraInfoBean extraInfoBean = new ConditionExtraInfoBean();
        // This default from u.a() is kept only when the original bean is absent or its unit is
        // empty.
        extraInfoBean.setTempUnit(u.a());
        //获取conditionWrapper原始的ExtraInfo
        ConditionExtraInfoBean originExtraInfoBean = conditionBeanWrapper.getExtraInfo();
        if (originExtraInfoBean != null) {
            if (!TextUtils.isEmpty(originExtraInfoBean.getTempUnit())) {
                extraInfoBean.setTempUnit(originExtraInfoBean.getTempUnit());
            }
            if (!TextUtils.isEmpty(originExtraInfoBean.getCityName())) {
                extraInfoBean.setCityName(originExtraInfoBean.getCityName());
            }
        }
        // entity type 7 is a delay condition
        if (conditionBeanWrapper.getEntityType() == 7) {
            // The delay is stored as the text of value, so an Integer 30 becomes "30".
            extraInfoBean.setDelayTime(String.valueOf(value));
        }

        // The condition type must be non-null here. For value types, value must be an Integer,
        // because the (int) cast unboxes it and any other type throws ClassCastException.
        if (conditionBeanWrapper.getType().equals("value")) {
            ValueSchemaBean valueSchemaBean = conditionBeanWrapper.getValueSceheamData();
            if (isShowPercent != null && isShowPercent) {
                Map<String, String> map = new HashMap<>();
                map.put(conditionBeanWrapper.getDpId() + "", PercentUtils.getPercent(((int) value), valueSchemaBean.min, valueSchemaBean.max));
                extraInfoBean.setPercent(map);
            }
            if (isShowPercentFromOne != null && isShowPercentFromOne) {
                Map<String, String> map = new HashMap<>();
                map.put(conditionBeanWrapper.getDpId() + "", PercentUtils.getPercentFromOne(((int) value), valueSchemaBean.min, valueSchemaBean.max));
                extraInfoBean.setPercent1(map);
            }
        }

        return extraInfoBean;
    }


    /**
     * Converts SDK condition list beans into editor wrappers. A null list gives an empty list. A
     * ValueProperty becomes type "value" and an EnumProperty becomes type "enum". Any other
     * property kind gives an empty type, empty ranges, no schema and an empty actDetail.
     */
    public static List<ConditionBeanWrapper> getActionContionWrappList(ArrayList<ConditionListBean> conditionActionBeans) {

        List<ConditionBeanWrapper> conditionBeanWrapperListm = new ArrayList<ConditionBeanWrapper>();
        if (conditionActionBeans == null) return conditionBeanWrapperListm;
        for (ConditionListBean conditionActionBean : conditionActionBeans) {
            ConditionActionRespBean conditionActionRespBean = new ConditionActionRespBean();
            IProperty baseProperty = conditionActionBean.getProperty();
            String actDetail = "";
            String rangeType = "";

            SchemaBean schemaBean = new SchemaBean();
            List<Object> keys = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            if (baseProperty instanceof ValueProperty) {
                ValueProperty valuePropertyBean = (ValueProperty) baseProperty;
                // The property is serialized with fastjson, and the same text is used as the
                // schema property and as the wrapper's actDetail.
                actDetail = JSON.toJSONString(valuePropertyBean);

                rangeType = "value";

                schemaBean.setProperty(actDetail);
                // The condition's type string serves as the schema code and, below, as the entity
                // sub id.
                schemaBean.setCode(conditionActionBean.getType());
                schemaBean.setName(conditionActionBean.getName());
                conditionActionRespBean.setProperty(schemaBean);
            } else if (baseProperty instanceof EnumProperty) {
                EnumProperty enumPropertyBean = (EnumProperty) baseProperty;
                actDetail = JSON.toJSONString(enumPropertyBean);

                rangeType = "enum";
                schemaBean.setProperty(actDetail);
                schemaBean.setCode(conditionActionBean.getType());
                schemaBean.setName(conditionActionBean.getName());
                conditionActionRespBean.setProperty(schemaBean);
                Map<String, String> rangeTaskhashMap = enumPropertyBean.getEnums();

                // Enum entries fill the parallel key and value lists in HashMap iteration order.
                for (Map.Entry<String, String> taskEntry : enumPropertyBean.getEnums().entrySet()) {
                    keys.add(taskEntry.getKey());
                    values.add(taskEntry.getValue());
                }

            }

            conditionActionRespBean.setEntitySubId(conditionActionBean.getType());
            conditionActionRespBean.setEntityType(conditionActionBean.getEntityType());
            conditionActionRespBean.setEntityName(conditionActionBean.getEntityName());

            ConditionBeanWrapper conditionBeanWrapper = new ConditionBeanWrapper(conditionActionRespBean);
            conditionBeanWrapper.setType(rangeType);
            conditionBeanWrapper.setRangeKeys(keys);
            conditionBeanWrapper.setRangeValues(values);
            conditionBeanWrapper.setActDetail(actDetail);
            // The new bean always replaces the wrapper's extra info. If the wrapper had none, the
            // unit is u.a(). If it had one with a null unit, the unit is u.c. If it had one with a
            // unit, the new bean's unit is left unset.
            ConditionExtraInfoBean conditionExtraInfoBean = new ConditionExtraInfoBean();
            if (conditionBeanWrapper.getExtraInfo() == null) {
                String unit = u.a();


                conditionExtraInfoBean.setTempUnit(unit);
            } else {
                if (conditionBeanWrapper.getExtraInfo().getTempUnit() == null) {
                    String unit = u.c;
                    conditionExtraInfoBean.setTempUnit(unit);
                }
            }

            // The id, operators and icon are copied after construction, and the icon comes from
            // the bean's new-icon field.
            conditionBeanWrapper.setId(conditionActionBean.getId());
            conditionBeanWrapper.setExtraInfo(conditionExtraInfoBean);
            conditionBeanWrapper.setOperators(conditionActionBean.getOperators());

            conditionBeanWrapper.setIconUrl(conditionActionBean.getNewIcon());
            conditionBeanWrapperListm.add(conditionBeanWrapper);
        }
        return conditionBeanWrapperListm;
    }


    /**
     * Passes isShowTime as false, so the time branch is never taken through this overload.
     */
    public static String getChooseValue(ConditionBeanWrapper conditionBeanWrapper, Boolean isShowPercent, Boolean isShowPercentFromOne) {
        return getChooseValue(conditionBeanWrapper, isShowPercent, isShowPercentFromOne, false);
    }


    /**
     * For value types, the result is the operator symbol, the value, then the unit. For example,
     * with scale 1 and a stored value of 235, it is the operator symbol, then 23.5, then the unit.
     * The percent and time branches return early without the unit. An empty selection with no
     * operator returns "".
     */
    public static String getChooseValue(ConditionBeanWrapper conditionBeanWrapper, Boolean isShowPercent, Boolean isShowPercentFromOne, Boolean isShowTime) {
        StringBuilder stringBuilder = new StringBuilder();
        String chooseValue = conditionBeanWrapper.getChooseRangeValue();
        if (conditionBeanWrapper.getType().equals("value")) {
            String operator = conditionBeanWrapper.getChoosedOperator();
            if (!TextUtils.isEmpty(operator)) {
                // SceneUtil maps the stored operator code to the text shown before the value.
                stringBuilder.append(SceneUtil.getChoosedOperator(operator));
            }
            ValueSchemaBean valueSchemaBean = conditionBeanWrapper.getValueSceheamData();
            if (isShowPercent != null && isShowPercent) {
                if (!TextUtils.isEmpty(chooseValue)) {
                    chooseValue = PercentUtils.getPercent(Integer.parseInt(chooseValue), valueSchemaBean.min, valueSchemaBean.max);
                    stringBuilder.append(chooseValue);
                    return stringBuilder.toString();
                }
            } else if (isShowPercentFromOne != null && isShowPercentFromOne) {
                if (!TextUtils.isEmpty(chooseValue)) {
                    chooseValue = PercentUtils.getPercentFromOne(Integer.parseInt(chooseValue), valueSchemaBean.min, valueSchemaBean.max);
                    stringBuilder.append(chooseValue);
                    return stringBuilder.toString();
                }
            } else if (isShowTime) {
                if (!TextUtils.isEmpty(chooseValue)) {
                    chooseValue = TimeTransferUtils.secondToShowText(MicroContext.getApplication(), Integer.parseInt(chooseValue));
                    stringBuilder.append(chooseValue);
                    return stringBuilder.toString();
                }
            }
        }
        // This is also reached when a percent or time flag is set but the chosen value is empty.
        // In that case no value is added, and only the operator, if any, is kept.
        if (!TextUtils.isEmpty(chooseValue)) {
            if (conditionBeanWrapper.getType().equals("value")) {
                int scale = conditionBeanWrapper.getValueSceheamData().getScale();
                double pow = Math.pow(10, scale);
                // Same scale rule as deviceActionMap: a scale of 0 keeps the value as stored, and
                // otherwise it is divided by 10^scale with that many decimals.
                if (pow != 1) {
                    double v = (Integer.parseInt(chooseValue) / (pow * 1.0));
                    stringBuilder.append(String.format("%." + scale + "f", v));
                } else {
                    stringBuilder.append(chooseValue);
                }
            } else {
                stringBuilder.append(chooseValue);
            }
        }

        // The unit is added only when something was written, so a fully empty selection returns ""
        // rather than a bare unit.
        if (!TextUtils.isEmpty(stringBuilder)) {
            stringBuilder.append(conditionBeanWrapper.getValueUnit());
        }
        return stringBuilder.toString();
    }

    /**
     * A task matches a function when its executor property keys are exactly the function's dp ids.
     * Both lists are sorted as strings and compared by their list text. For example, points 1 and
     * 20 against keys {"20", "1"} give "[1, 20]" on both sides, so they match. An extra key "3"
     * breaks the match. The data point list and the executor property must be non-null.
     */
    public static boolean taskIsMatchFunction(SceneTask task, FunctionListBean functionListBean) {
        List<FunctionDataPoint> functionDataPoints = functionListBean.getDataPoints();
        List<String> dpIds = new ArrayList<>();
        List<String> taskIds = new ArrayList<>();
        for (FunctionDataPoint functionDataPoint : functionDataPoints) {
            dpIds.add("" + functionDataPoint.getDpId());
        }
        Map<String, Object> taskProperty = task.getExecutorProperty();
        taskIds.addAll(taskProperty.keySet());

        // Sorting is lexicographic, so "10" comes before "2". That is fine because both sides are
        // sorted the same way, and only equality is tested.
        Collections.sort(dpIds);
        Collections.sort(taskIds);

        return TextUtils.equals(dpIds.toString(), taskIds.toString());
    }
}
