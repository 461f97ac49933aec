/*
 * Decides whether scene conditions of certain entity types may be combined when all conditions
 * must hold, and turns a device task list plus a stored condition expression into a
 * ConditionBeanWrapper. The three add and conflict checks all rely on isSpecialCondition, which
 * allows at most one such condition in a list. taskTransConditionBeanWrapper is independent of
 * them: it matches each task's dp id against the condition's expression entries and fills the
 * wrapper with the operator, the chosen value, the range keys and values, and the task's own
 * metadata.
 */
package com.tuya.smart.scene.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.dev.TaskListBean;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConditionUtil {

    /**
     * Builds a temporary SceneCondition from only the entity type and sub id, so callers that lack
     * a full condition get the same rule as the overload below.
     */
    public static boolean canAddConditionToListWhenAndMode(List<SceneCondition> sceneConditions, int entityType,
                                                           String entitySubId) {
        SceneCondition newSceneCondition = new SceneCondition();
        newSceneCondition.setEntityType(entityType);
        newSceneCondition.setEntitySubIds(entitySubId);

        return canAddConditionToListWhenAndMode(sceneConditions, newSceneCondition);
    }

    /**
     * Returns false only when the new condition is special and the list already holds a special
     * one. For example, with a type-10 condition present, adding type 16 gives false, while adding
     * type 1 gives true whatever the list holds.
     */
    public static boolean canAddConditionToListWhenAndMode(List<SceneCondition> sceneConditions, SceneCondition cacheCondition) {
        if (!isSpecialCondition(cacheCondition)) {
            return true;
        }
        if (sceneConditions == null || sceneConditions.isEmpty()) {
            return true;
        }

        for (int i = 0; i < sceneConditions.size(); i++) {
            if (isSpecialCondition(sceneConditions.get(i))) {//when and mode,if there has one,next is not can be add
                return false;
            }
        }
        return true;
    }

    /**
     * Counts special conditions and stops as soon as it sees a second one. For example, types [10,
     * 1, 6] return true at the third element, and [10, 1] returns false; a null or empty list also
     * returns false.
     */
    public static boolean existConflictConditionWhenAndMode(List<SceneCondition> sceneConditions) {
        if (sceneConditions == null || sceneConditions.isEmpty()) {
            return false;
        }
        int specialConditionCount = 0;
        for (int i = 0; i < sceneConditions.size(); i++) {
            if (isSpecialCondition(sceneConditions.get(i))) {
                specialConditionCount = specialConditionCount + 1;
            }
            if (specialConditionCount > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types 10, 16 and 6 are always special. Type 3 is special only when its sub ids equal
     * "sunsetrise" exactly, so type 3 with any other sub id, or a null one, is not. The condition
     * itself must not be null.
     */
    private static boolean isSpecialCondition(SceneCondition sceneCondition) {
        List<Integer> list = new ArrayList<Integer>() {{
            add(10);
            add(16);
            add(6);
        }};

        if (list.contains(sceneCondition.getEntityType())){
            return true;
        }
        if (sceneCondition.getEntityType() == 3) {
            return TextUtils.equals(sceneCondition.getEntitySubIds(), "sunsetrise");
        }

        return false;
    }

    /**
     * Returns null when no task's dp id matches any expression entry. The break below leaves only
     * the expression loop, so later tasks are still scanned, and when several tasks match, the
     * wrapper built for the last one is returned. taskList and the condition's expression must not
     * be null.
     */
    public static ConditionBeanWrapper taskTransConditionBeanWrapper(List<TaskListBean> taskList, SceneCondition sceneCondition, String localId) {
        ConditionBeanWrapper beanWrapper = null;
        for (TaskListBean task : taskList) {
            Iterator iterator = sceneCondition.getExpr().iterator();
            while (iterator.hasNext()) {
                Object expr = iterator.next();
                // Entries of the expression that are not lists are skipped.
                if (expr instanceof List) {
                    List taskExpr = (List) expr;
                    String entitySubId;
                    List dpValue = null;
                    // For type 13 the triple sits two lists deep, for example [[["$dp3", ">",
                    // 20]]], giving sub id "3". dpValue keeps that inner triple for the operator
                    // and value read later.
                    if (sceneCondition.getEntityType() == 13) {
                        List innExpr = (List) taskExpr.get(0);
                        taskExpr = (List) innExpr.get(0);
                        entitySubId = String.valueOf(taskExpr.get(0)).replace("$dp", "");
                        dpValue = taskExpr;
                    } else {
                        // Other types hold a flat triple such as ["$dp1", "==", true]; stripping
                        // "$dp" gives "1", which is compared with the task's dp id as text.
                        entitySubId = String.valueOf(taskExpr.get(0)).replace("$dp", "");
                    }

                    if (TextUtils.equals(String.valueOf(task.getDpId()), entitySubId)) {
                        beanWrapper = new ConditionBeanWrapper();
                        // String and raw dps only offer "==", and the chosen key is the dp id text
                        // rather than the value in the expression.
                        if (TextUtils.equals(task.getType(), "string") ||
                                TextUtils.equals(task.getType(), "raw")) {
                            beanWrapper.setChoosedOperator("==");
                            beanWrapper.setChooseKey(String.valueOf(task.getDpId()));
                            List<String> operatorList = new ArrayList<>();
                            operatorList.add("==");
                            beanWrapper.setOperators(operatorList);
                        } else {
                            // Other dp types take the operator from index 1 and the value from
                            // index 2 of the triple, and offer the task's own operator list.
                            if (sceneCondition.getEntityType() == 13) {
                                beanWrapper.setChoosedOperator(String.valueOf(dpValue.get(1)));
                                beanWrapper.setChooseKey(dpValue.get(2));
                            } else {
                                beanWrapper.setChoosedOperator(String.valueOf(taskExpr.get(1)));
                                beanWrapper.setChooseKey(taskExpr.get(2));
                            }
                            beanWrapper.setOperators(task.getOperators());
                        }

                        // For type 13 the time window comes from the condition's extra info, or 0
                        // when it has none, and overwrites the value on the task's extra info
                        // object.
                        if (task.getCondCalExtraInfo() != null) {
                            ConditionExtraInfoBean info = task.getCondCalExtraInfo();
                            if (sceneCondition.getEntityType() == 13) {
                                long timeWindow = sceneCondition.getExtraInfo() != null ? sceneCondition.getExtraInfo().getTimeWindow() : 0l;
                                info.setTimeWindow(timeWindow);
                            }
                            beanWrapper.setExtraInfo(info);
                        }
                        beanWrapper.setDpId(task.getDpId());
                        // The sub id is rebuilt in "dp" form, so dp id 5 becomes "dp5".
                        beanWrapper.setEntitySubId("dp" + task.getDpId());
                        beanWrapper.setEntityId(localId);
                        beanWrapper.setEntityName(task.getName());
                        beanWrapper.setName(task.getName());
                        beanWrapper.setEntityType(task.getEntityType());
                        HashMap<String, Object> taskInfo = task.getTasks();
                        List rangeKeys = new ArrayList();
                        List rangeValues = new ArrayList();
                        // Bool dps list every map entry as a key and value pair, in the map's
                        // iteration order.
                        if (TextUtils.equals(task.getType(), "bool")) {
                            Set<String> set = taskInfo.keySet();
                            Iterator<String> iterator1 = set.iterator();
                            while (iterator1.hasNext()) {
                                String key = iterator1.next();
                                rangeKeys.add(key);
                                rangeValues.add(taskInfo.get(key));
                            }
                        } else if (TextUtils.equals(task.getType(), "enum")) {
                            // Entity type 7 sorts keys ascending so values follow key order: keys
                            // {2, 0, 1} give 0, 1, 2. A non-numeric key throws on parsing before
                            // addAll, so the fallback starts from empty lists.
                            if (task.getEntityType() == 7) {
                                try {
                                    // keys are expected to be numeric here; otherwise fall back to map order
                                    List<Integer> keySets = new ArrayList<>();
                                    Iterator iterator1 = task.getTasks().keySet().iterator();
                                    while (iterator1.hasNext()) {
                                        Integer key = Integer.valueOf(String.valueOf(iterator1.next()));
                                        keySets.add(key);
                                    }
                                    Collections.sort(keySets);
                                    rangeKeys.addAll(keySets);
                                    for (Integer k : keySets) {
                                        rangeValues.add(task.getTasks().get(String.valueOf(k)));
                                    }
                                } catch (Exception e) {
                                    for (Map.Entry<String, Object> taskModel : task.getTasks().entrySet()) {
                                        String key = taskModel.getKey();
                                        rangeKeys.add(key);
                                        rangeValues.add(taskModel.getValue());
                                    }
                                    e.printStackTrace();
                                }

                            } else {
                                // For entity types other than 7, enum ranges follow the map's
                                // iteration order.
                                for (Map.Entry<String, Object> taskModel : task.getTasks().entrySet()) {
                                    String key = taskModel.getKey();
                                    rangeKeys.add(key);
                                    rangeValues.add(taskModel.getValue());
                                }
                            }
                        } else if (TextUtils.equals(task.getType(), "string")
                                || TextUtils.equals(task.getType(), "raw")) {
                            // String and raw dps get a single range entry that maps the dp id to
                            // the task name.
                            rangeKeys.add(String.valueOf(task.getDpId()));
                            rangeValues.add(String.valueOf(task.getName()));
                        } else {
                            // Any other type gets empty range lists; its value schema is
                            // serialized to JSON in actDetail instead.
                            beanWrapper.setActDetail(JSON.toJSONString(task.getValueSchemaBean()));
                        }

                        beanWrapper.setType(task.getType());
                        beanWrapper.setId(task.getId());
                        beanWrapper.setRangeKeys(rangeKeys);
                        beanWrapper.setRangeValues(rangeValues);
                        break;
                    }
                }
            }
        }
        return beanWrapper;
    }
}
