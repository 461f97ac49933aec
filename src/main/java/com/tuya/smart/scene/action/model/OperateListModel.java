/*
 * Fetches scene condition and action data through the Tuya home SDK's scene manager and reports
 * each asynchronous outcome through resultSuccess or resultError. Condition requests use codes
 * 40001 and 40002, and action function lists use 30001 and 30002. The general condition request
 * first makes sure the edited condition carries a temperature unit before calling the SDK. It then
 * hands the returned list to getConditionListWrapList, which matches the condition's expressions
 * against it to build one ConditionBeanWrapper. Device condition results are converted by
 * ConditionUtil, and action function lists by OperatorGenerateDataManager.
 */
package com.tuya.smart.scene.action.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.home.sdk.bean.scene.FunctionListBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.bean.scene.condition.ConditionListBean;
import com.tuya.smart.home.sdk.bean.scene.condition.property.EnumProperty;
import com.tuya.smart.home.sdk.bean.scene.condition.property.IProperty;
import com.tuya.smart.home.sdk.bean.scene.condition.property.ValueProperty;
import com.tuya.smart.home.sdk.bean.scene.dev.TaskListBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;
import com.tuya.smart.scene.base.manager.OperatorGenerateDataManager;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.util.ConditionUtil;
import com.tuyasmart.stencil.h.u;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OperateListModel extends BaseModel implements IOperateListModel {


    public OperateListModel(Context context, SafeHandler handler) {
        super(context, handler);
    }


    /**
     * Returns the wrapper for the first bean, in list order, whose type matches any expression of
     * the condition, or null when beans is null or nothing matches. The condition's extra info
     * must be non-null when a list expression matches, since its city name and temperature unit
     * are copied; getConditionList(SceneCondition) ensures this.
     */
    protected static ConditionBeanWrapper getConditionListWrapList(List<ConditionListBean> beans, SceneCondition
            sceneTask) {
        ConditionBeanWrapper result = null;
        if (beans != null) {
            for (ConditionListBean bean : beans) {
                for (Object exp : sceneTask.getExpr()) {

                    // A fresh wrapper is made per expression; one left behind by a continue is
                    // discarded, so a non-matching expression leaves no partial data.
                    ConditionBeanWrapper mdApt = new ConditionBeanWrapper();
                    if (exp instanceof List) {
                        List expList = (List) exp;
                        // A list expression holds type, operator and key in positions 0 to 2, with
                        // every "$" stripped from the type. For example ["$t", "<", 20] matches a
                        // bean of type "t" and gives operator "<" and key 20.
                        String type = String.valueOf(expList.get(0)).replace("$", "");
                        if (!TextUtils.equals(String.valueOf(bean.getType()), type)) {
                            continue;
                        }
                        mdApt.setEntityId(sceneTask.getEntityId());
                        mdApt.setEntityName(sceneTask.getEntityName());
                        mdApt.setChoosedOperator(String.valueOf(expList.get(1)));
                        mdApt.setChooseKey(expList.get(2));


                        ConditionExtraInfoBean extraInfoBean = mdApt.getExtraInfo();
                        if (extraInfoBean == null) {
                            extraInfoBean = new ConditionExtraInfoBean();
                        }
                        extraInfoBean.setCityName(sceneTask.getExtraInfo().getCityName());
                        extraInfoBean.setTempUnit(sceneTask.getExtraInfo().getTempUnit());
                        mdApt.setExtraInfo(extraInfoBean);
                        IProperty valueProperty = bean.getProperty();
                        SchemaBean schemaBean = new SchemaBean();

                        String type2 = "";
                        String proping = "";
                        List<Object> rangeKeys = new ArrayList<>();
                        List<Object> rangeValues = new ArrayList<>();
                        // Value properties yield type "value". Enum properties yield "enum" plus
                        // range keys and values taken pairwise from the enum map in its iteration
                        // order, so index i of both lists belongs to the same entry. Any other
                        // property leaves type and detail empty, the ranges empty and no schema
                        // set.
                        if (valueProperty instanceof ValueProperty) {
                            ValueProperty property = (ValueProperty) valueProperty;
                            type2 = "value";
                            proping = JSON.toJSONString(property);
                            schemaBean.setProperty(proping);
                            schemaBean.setCode(bean.getType());
                            schemaBean.setName(bean.getName());
                            mdApt.setSchema(schemaBean);
                        } else if (valueProperty instanceof EnumProperty) {
                            EnumProperty enumProperty = (EnumProperty) valueProperty;
                            type2 = "enum";
                            proping = JSON.toJSONString(enumProperty);
                            schemaBean.setProperty(proping);
                            schemaBean.setCode(bean.getType());
                            schemaBean.setName(bean.getName());
                            mdApt.setSchema(schemaBean);
                            Map<?, ?> enums = enumProperty.getEnums();
                            Iterator<? extends Map.Entry<?, ?>> ier = enums.entrySet().iterator();
                            while (ier.hasNext()) {
                                Map.Entry<?, ?> en = ier.next();
                                rangeKeys.add(en.getKey());
                                rangeValues.add(en.getValue());
                            }
                        }

                        mdApt.setEntitySubId(bean.getType());
                        mdApt.setEntityType(bean.getEntityType());

                        mdApt.setName(bean.getEntityName());
                        mdApt.setType(type2);
                        mdApt.setActDetail(proping);
                        mdApt.setRangeKeys(rangeKeys);
                        mdApt.setRangeValues(rangeValues);
                        mdApt.setIconUrl(sceneTask.getIconUrl());
                    } else if (exp instanceof JSONObject) {
                        // Object expressions are only matched against the bean of type
                        // "sunsetrise".
                        if (!TextUtils.equals(String.valueOf(bean.getType()), "sunsetrise")) {
                            continue;
                        }
                        JSONObject jsonObject = (JSONObject) exp;
                        // The minutes sit under the key named by "type":
                        // {"type":"x","cityId":"c1","x":30} gives key "x", entity id "c1" and 30
                        // minutes, and a missing value becomes 0. Values of classes other than
                        // String and Integer make these casts throw ClassCastException.
                        String type = (String) jsonObject.get("type");
                        String cityId = (String) jsonObject.get("cityId");
                        Integer time = (Integer) jsonObject.get(type);

                        mdApt.setEntityId(cityId);
                        mdApt.setEntityName(sceneTask.getEntityName());


                        mdApt.setChoosedOperator("==");
                        mdApt.setChooseKey(type);
                        mdApt.setMinutes(time == null ? 0 : time);
                        IProperty valueProperty = bean.getProperty();
                        SchemaBean schemaBean = new SchemaBean();


                        String type2 = "";
                        String proping = "";
                        List<Object> rangeKeys = new ArrayList<>();
                        List<Object> rangeValues = new ArrayList<>();
                        // Only enum properties are handled here; other properties leave type and
                        // detail empty.
                        if (valueProperty instanceof EnumProperty) {

                            EnumProperty enumProperty = (EnumProperty) valueProperty;
                            type2 = "enum";
                            proping = JSON.toJSONString(enumProperty);
                            schemaBean.setProperty(proping);
                            schemaBean.setCode(bean.getType());
                            schemaBean.setName(bean.getName());
                            mdApt.setSchema(schemaBean);
                            Map<?, ?> enums = enumProperty.getEnums();
                            Iterator<? extends Map.Entry<?, ?>> ier = enums.entrySet().iterator();
                            while (ier.hasNext()) {
                                Map.Entry<?, ?> en = ier.next();
                                rangeKeys.add(en.getKey());
                                rangeValues.add(en.getValue());
                            }
                        }

                        mdApt.setEntitySubId(bean.getType());
                        mdApt.setEntityType(16);

                        mdApt.setName(bean.getEntityName());
                        mdApt.setType(type2);
                        mdApt.setActDetail(proping);
                        mdApt.setRangeKeys(rangeKeys);
                        mdApt.setRangeValues(rangeValues);
                        mdApt.setIconUrl(sceneTask.getIconUrl());
                    } else {
                        continue;
                    }
                    // Reached only after a matching branch; the two breaks end both loops, so
                    // later beans and expressions are not examined.
                    mdApt.setId(bean.getId());
                    mdApt.setOperators(bean.getOperators());
                    result = mdApt;
                    break;
                }
                if (result != null) {
                    break;
                }
            }

        }

        return result;
    }

    @Override
    public void getConditionList(final SceneCondition mTaskDataCache) {

        // A missing wind speed unit falls back to "m/s" in the request. A missing temperature unit
        // falls back to u.c and is written into the condition, creating its extra info if needed,
        // so the cached condition and getConditionListWrapList see the same unit.
        ConditionExtraInfoBean extraInfo = mTaskDataCache.getExtraInfo();
        String windSpeedUnit = "";
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getWindSpeedUnit())) {
            windSpeedUnit = extraInfo.getWindSpeedUnit();
        }
        String tempUnit = u.c;
        if (extraInfo != null && extraInfo.getTempUnit() != null) {
            tempUnit = extraInfo.getTempUnit();
        } else {
            if (extraInfo == null) {
                extraInfo = new ConditionExtraInfoBean();
            }
            extraInfo.setTempUnit(tempUnit);
            mTaskDataCache.setExtraInfo(extraInfo);
        }


        // The boolean argument is true only when the unit equals u.b.
        TuyaHomeSdk.getSceneManagerInstance().getConditionListAll(SceneUtil.getHomeId(), TextUtils.equals(u.b,
                tempUnit), TextUtils.isEmpty(windSpeedUnit) ? "m/s" : windSpeedUnit, new ITuyaResultCallback<List<ConditionListBean>>() {

            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(40002, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(List<ConditionListBean> result) {
                // A null wrapper, meaning no match, is still reported as success.
                ConditionBeanWrapper wrap = getConditionListWrapList(result, mTaskDataCache);
                resultSuccess(40001, wrap);
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void getConditionList(final SceneCondition mTaskDataCache, final String devId) {
        // When the device is not in the SDK's local data, no request is made and neither
        // resultSuccess nor resultError is called.
        if (TuyaHomeSdk.getDataInstance().getDeviceBean(devId) != null) {
            TuyaHomeSdk.getSceneManagerInstance().getDeviceConditionOperationList(devId, new ITuyaResultCallback<List<TaskListBean>>() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    resultError(40002, errorCode, errorMsg);
                }

                @Override
                public void onSuccess(List<TaskListBean> result) {
                    if (result != null) {
                        ConditionBeanWrapper wrap = ConditionUtil.taskTransConditionBeanWrapper(result, mTaskDataCache, devId);
                        resultSuccess(40001, wrap);
                    } else {
                        // A null list is reported as error code 40002 with the string "40001" and
                        // the localized no-data message.
                        resultError(40002, "40001", mContext.getString(R.string.ty_no_data));
                    }
                }
            });
        }
    }


    /**
     * Loads the action functions of a product, passes them with data to
     * OperatorGenerateDataManager.changeFunctionBeanByTask and reports that result as 30001.
     */
    @Override
    public void requestActionListWithChooseData(String productId, final SceneTask data) {
        TuyaHomeSdk.getSceneManagerInstance().getDeviceTaskFunctionList(productId, new ITuyaResultCallback<List<FunctionListBean>>() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(30002, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(List<FunctionListBean> result) {
                resultSuccess(30001, OperatorGenerateDataManager.changeFunctionBeanByTask(result, data));
            }
        });
    }

    /**
     * Same flow as the product variant, but the functions are looked up by group entity id.
     */
    @Override
    public void requestActionListWithChooseDataByGroup(String entityId, final SceneTask data) {
        TuyaHomeSdk.getSceneManagerInstance().getDeviceTaskFunctionListByGoup(entityId, new ITuyaResultCallback<List<FunctionListBean>>() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                resultError(30002, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(List<FunctionListBean> result) {
                resultSuccess(30001, OperatorGenerateDataManager.changeFunctionBeanByTask(result, data));
            }
        });
    }
}
