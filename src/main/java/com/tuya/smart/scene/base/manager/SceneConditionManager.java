/*
 * Holds condition type codes and weather keys, turns sunrise and sunset offsets into display text,
 * and edits the condition list of the scene currently held by SceneDataModelManager. Each edit
 * method first checks that the given id matches that scene's id and does nothing otherwise. When
 * the scene has no condition list yet, the add paths create one. Matching conditions are collected
 * during the loop and removed only after it ends.
 */
package com.tuya.smart.scene.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.biz.api.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneConditionManager {

    /**
     * Numeric entity types of a condition; isManual treats 99 as a manual-only scene.
     */
    @Deprecated
    public static final int ENTITY_TYPE_DEVICE = 1;
    @Deprecated
    public static final int ENTITY_TYPE_TIMER = 6;
    @Deprecated
    public static final int ENTITY_TYPE_WEATHER = 3;
    @Deprecated
    public static final int ENTITY_TYPE_PIR = 7;
    @Deprecated
    public static final int ENTITY_TYPE_WEATHER_SUNSETRISE = 16;
    @Deprecated
    public static final int ENTITY_TYPE_FACE_DETECT = 9;
    @Deprecated
    public static final int ENTITY_TYPE_GEO_FENCING = 10;
    @Deprecated
    public static final int ENTITY_TYPE_DOOR_RECOGNITION = 11;
    @Deprecated
    public static final int ENTITY_TYPE_WITH_TIME = 13;
    @Deprecated
    public static final int ENTITY_TYPE_MAUNAL = 99;

    /**
     * Sunrise and sunset are the only type values getSunsetriseDetail turns into text.
     */
    public static final String WEATHER_TYPE_VALUE_SUNRISE = "sunrise";
    public static final String WEATHER_TYPE_VALUE_SUNSET = "sunset";
    public static final String WEATHER_TYPE_TEMP = "temp";
    public static final String WEATHER_TYPE_AQI = "aqi";
    public static final String WEATHER_TYPE_WINDSPEED = "windSpeed";
    public static final String WEATHER_TYPE_SUNSETRISE = "sunsetrise";
    public static final String WEATHER_TYPE_CONDITION = "condition";
    public static final String WEATHER_TYPE_humidity = "humidity";
    public static final String WEATHER_TYPE_PM25 = "pm25";


    private static class SingleInstance {
        private static final SceneConditionManager INSTANCE = new SceneConditionManager();
    }

    public static SceneConditionManager getInstance() {
        return SingleInstance.INSTANCE;
    }


    /**
     * conditioTypeIsDeivce treats these entity types as device-backed. It scans them linearly, so
     * their order does not matter.
     */
    public static final int[] ENTITY_TYPE_IS_DEIVCE = {
            ENTITY_TYPE_PIR,
            ENTITY_TYPE_DEVICE,
            ENTITY_TYPE_FACE_DETECT,
            ENTITY_TYPE_DOOR_RECOGNITION,
            ENTITY_TYPE_WITH_TIME
    };


    /**
     * Replaces every "%ld" when one exists and otherwise every "%d". A string with neither comes
     * back unchanged.
     */
    private String replaceTime(String resource, String replacement) {
        if (resource.contains("%ld")) {
            return resource.replace("%ld", replacement);
        }
        return resource.replace("%d", replacement);
    }

    public boolean conditioTypeIsDeivce(int type) {
        for (int i : ENTITY_TYPE_IS_DEIVCE) {
            if (i == type) {
                return true;
            }
        }
        return false;
    }


    /**
     * Expects the first element to be a Map whose "type" entry names another key holding the
     * offset, e.g. {type=sunset, sunset=-30}. A wrong element type, a missing key or a null offset
     * throws inside the try and yields "", as does a null or empty list.
     */
    public String getSunSetriseShowValue(Context context, List<Object> conditionList) {
        if (conditionList == null || conditionList.isEmpty()) {
            return "";
        }
        try {
            Map map = (Map) conditionList.get(0);
            String condition = (String) map.get("type");
            int offset = (Integer) map.get(condition);
            return getSunsetriseDetail(context, condition, offset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Picks one of eight strings by event, sign and size of the offset in minutes, then writes the
     * magnitude into the string's placeholder. Hours use integer division, so 90 gives "1" with
     * the after-hours string and -150 gives "2" with the before-hours string. For -30 the result
     * is "30" with before-minutes. An offset of 0 or an unknown type returns "".
     */
    public String getSunsetriseDetail(Context context, String conditionType, int offset) {
        String result = "";

        int minute = offset;
        if (TextUtils.equals(conditionType, WEATHER_TYPE_VALUE_SUNRISE)) {
            if (offset > 0 && offset < 60) {
                result = context.getString(R.string.scene_sunrise_after_minutes);
            } else if (offset >= 60) {
                minute = offset / 60;
                result = context.getString(R.string.scene_sunrise_after_hours);
            } else if (offset < 0 && offset > -60) {
                minute = -1 * offset;
                result = context.getString(R.string.scene_sunrise_before_minutes);
            } else if (offset <= -60) {
                minute = -1 * offset / 60;
                result = context.getString(R.string.scene_sunrise_before_hours);
            } else {
                return "";
            }
        } else if (TextUtils.equals(conditionType, WEATHER_TYPE_VALUE_SUNSET)) {
            if (offset > 0 && offset < 60) {
                result = context.getString(R.string.scene_sunset_after_minutes);
            } else if (offset >= 60) {
                minute = offset / 60;
                result = context.getString(R.string.scene_sunset_after_hours);
            } else if (offset < 0 && offset > -60) {
                minute = -1 * offset;
                result = context.getString(R.string.scene_sunset_before_minutes);
            } else if (offset <= -60) {
                minute = -1 * offset / 60;
                result = context.getString(R.string.scene_sunset_before_hours);
            } else {
                return "";
            }
        } else {
            return "";
        }
        return replaceTime(result, String.valueOf(minute));
    }

    public boolean isManual(List<SceneCondition> conditionList) {
        // True for a null or empty list, or for exactly one condition of type 99. Two conditions,
        // one of them type 99, do not count as manual.
        return conditionList == null || conditionList.isEmpty() || (conditionList.size() == 1 && conditionList.get(0).getEntityType() == ENTITY_TYPE_MAUNAL);
    }

    /**
     * Appends list to the scene's conditions. Only for the face-detection type are existing
     * face-detection conditions removed first, and only those whose entity id equals that of
     * list's first element; any other type removes nothing. An empty list removes and adds
     * nothing.
     */
    public void multiConditionUpdate(String smartId, List<SceneCondition> list, int type) {
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();
        if (smartSceneBean != null && TextUtils.equals(smartId, smartSceneBean.getId())) {
            List<SceneCondition> removeConditionList = new ArrayList<>();
            List<SceneCondition> conditionList = smartSceneBean.getConditions();
            if (conditionList != null) {
                int size = conditionList.size();
                for (int i = 0; i < size; i++) {
                    SceneCondition sceneCondition = conditionList.get(i);
                    if (!list.isEmpty()) {
                        SceneCondition newSceneCondition = list.get(0);
                        if (type == ENTITY_TYPE_FACE_DETECT && sceneCondition.getEntityType() == type && sceneCondition.getEntityId().equals(newSceneCondition.getEntityId())) {
                            removeConditionList.add(sceneCondition);
                        }
                    }
                }
                conditionList.removeAll(removeConditionList);
                conditionList.addAll(list);
            } else {
                // Stores a copy, so later changes to list do not reach the scene.
                smartSceneBean.setConditions(new ArrayList<>(list));
            }
        }
    }

    /**
     * A door-recognition condition replaces the first existing one with the same entity id. A
     * geo-fencing condition replaces the first existing geo-fencing one, whatever its id. The new
     * condition always goes to the end, so a replaced one changes position.
     */
    public void sceneConditionCreate(String smartId, SceneCondition sceneCondition) {
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();
        if (smartSceneBean != null && TextUtils.equals(smartSceneBean.getId(), smartId)) {
            List<SceneCondition> conditionList = smartSceneBean.getConditions();
            if (conditionList != null) {
                if (sceneCondition.getEntityType() == SceneConditionManager.ENTITY_TYPE_DOOR_RECOGNITION) {
                    SceneCondition removeCondition = null;
                    for (SceneCondition condition : conditionList) {
                        if (condition.getEntityType() == SceneConditionManager.ENTITY_TYPE_DOOR_RECOGNITION && condition.getEntityId().equals(sceneCondition.getEntityId())) {
                            removeCondition = condition;
                            break;
                        }
                    }
                    if (removeCondition != null) {
                        conditionList.remove(removeCondition);
                    }
                }
                if (sceneCondition.getEntityType() == SceneConditionManager.ENTITY_TYPE_GEO_FENCING) {
                    SceneCondition temp = null;
                    for (SceneCondition condition : conditionList) {
                        if (condition.getEntityType() == SceneConditionManager.ENTITY_TYPE_GEO_FENCING) {
                            temp = condition;
                            break;
                        }
                    }
                    if (temp != null) {
                        conditionList.remove(temp);
                    }
                }
                conditionList.add(sceneCondition);
            } else {
                List<SceneCondition> sceneConditions = new ArrayList<>();
                sceneConditions.add(sceneCondition);
                smartSceneBean.setConditions(sceneConditions);
            }
        }
    }

    public void sceneConditionDelete(String smartId, int position) {
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();
        if (smartSceneBean != null && TextUtils.equals(smartId, smartSceneBean.getId())) {
            List<SceneCondition> conditionList = smartSceneBean.getConditions();
            // Positions at or past the end, and -1, leave the list unchanged.
            if (conditionList == null || position >= conditionList.size() || position == -1) {
                return;
            }
            conditionList.remove(position);
        }
    }

    public void sceneConditionUpdate(String smartId, SceneCondition sceneCondition, int position) {
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();
        if (smartSceneBean != null && TextUtils.equals(smartSceneBean.getId(), smartId)) {
            List<SceneCondition> conditionList = smartSceneBean.getConditions();
            // Removing and then inserting at the same index keeps the position. An index at or
            // past the end leaves the list as it is.
            if (conditionList != null && conditionList.size() > position) {
                SceneCondition condition = smartSceneBean.getConditions().remove(position);
                smartSceneBean.getConditions().add(position, sceneCondition);
            }
        }
    }

    public void sceneMultiConditionDelete(String smartId, String cameraId) {
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();
        if (smartSceneBean == null || !TextUtils.equals(smartId, smartSceneBean.getId())) return;
        List<SceneCondition> conditionList = smartSceneBean.getConditions();
        List<SceneCondition> temp = new ArrayList<>();
        if (conditionList == null || conditionList.isEmpty()) return;
        // Every face-detection condition for the camera is collected first and removed after the
        // loop, because removing inside the for-each would disturb its iteration.
        for (SceneCondition sceneCondition : conditionList) {
            if (sceneCondition.getEntityType() == SceneConditionManager.ENTITY_TYPE_FACE_DETECT && TextUtils.equals(sceneCondition.getEntityId(), cameraId)) {
                temp.add(sceneCondition);
            }
        }
        conditionList.removeAll(temp);
    }
}
