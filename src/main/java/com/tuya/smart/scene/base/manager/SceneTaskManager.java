/*
 * Names the action executor strings a scene task can carry, groups them into lookup arrays, and
 * edits the action list of the scene currently held by SceneDataModelManager. Each edit method
 * first checks the scene id and does nothing on a mismatch. Create and update pass each task
 * through localSceneJudge, which writes gateway, group and scene ids into a dpIssue task's extra
 * properties when its device is a ZigBee sub-device behind a known gateway. multiTaskUpdate
 * replaces a whole category of tasks at once, selected by the MULTI_TASK_TYPE codes.
 */
package com.tuya.smart.scene.base.manager;

import android.text.TextUtils;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneIdBean;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneTaskManager {
    /**
     * localSceneJudge writes the gateway values into a task's extra properties under these keys.
     */
    public static final String EXTRA_PROPERTY_SID = "sid";
    public static final String EXTRA_PROPERTY_GWID = "gwId";
    public static final String EXTRA_PROPERTY_GID = "gid";
    public static final String ACTIONEXECUTOR_MANUAL = "ruleTrigger";
    public static final String ACTIONEXECUTOR_SMART_ENABLE = "ruleEnable";
    public static final String ACTIONEXECUTOR_SMART_DISEABLE = "ruleDisable";
    public static final String ACTIONEXECUTOR_PUSH_MESSAGE = "appPushTrigger";
    public static final String ACTIONEXECUTOR_PHONE_NOTICE = "mobileVoiceSend";
    public static final String ACTIONEXECUTOR_SMS_NOTICE = "smsSend";
    public static final String ACTIONEXECUTOR_DEVICE_GROUP_DP_ISSUE = "deviceGroupDpIssue";
    public static final String ACTIONEXECUTOR_DEVICE_HONG_WAI = "irIssue";
    public static final String ACTIONEXECUTOR_DEVICE = "dpIssue";
    public static final String ACTIONEXECUTOR_DELAY = "delay";
    public static final String ACTIONEXECUTOR_IRISSUEVII = "irIssueVii";
    public static final String ACTIONEXECUTOR_TOGGLE = "toggle";
    public static final String ACTIONEXECUTOR_DP_STEP = "dpStep";


    /**
     * Every executor this code knows, all 13. taskTypeIsKnown tests membership only here, so an
     * executor missing from this array reports as unknown.
     */
    public static final String[] ACTIONEXECUTORS = new String[]{
            ACTIONEXECUTOR_MANUAL,
            ACTIONEXECUTOR_SMART_ENABLE,
            ACTIONEXECUTOR_SMART_DISEABLE,
            ACTIONEXECUTOR_PUSH_MESSAGE,
            ACTIONEXECUTOR_PHONE_NOTICE,
            ACTIONEXECUTOR_SMS_NOTICE,
            ACTIONEXECUTOR_DEVICE_GROUP_DP_ISSUE,
            ACTIONEXECUTOR_DEVICE_HONG_WAI,
            ACTIONEXECUTOR_DEVICE,
            ACTIONEXECUTOR_DELAY,
            ACTIONEXECUTOR_IRISSUEVII,
            ACTIONEXECUTOR_TOGGLE,
            ACTIONEXECUTOR_DP_STEP
    };

    /**
     * Categories for multiTaskUpdate: 1 replaces push, phone and SMS notices, 2 replaces
     * ruleTrigger tasks, and 3 replaces ruleEnable and ruleDisable tasks.
     */
    public static final int MULTI_TASK_TYPE_MESSAGE = 1;
    public static final int MULTI_TASK_TYPE_MANUAL = 2;
    public static final int MULTI_TASK_TYPE_SAMRT = 3;

    /**
     * The seven non-device executors plus irIssue, which is also in the device set below.
     */
    public static final String[] ACTIONEXECUTORS_SPECIAL_TYPE = new String[]{
            ACTIONEXECUTOR_MANUAL,
            ACTIONEXECUTOR_SMART_ENABLE,
            ACTIONEXECUTOR_SMART_DISEABLE,
            ACTIONEXECUTOR_PUSH_MESSAGE,
            ACTIONEXECUTOR_PHONE_NOTICE,
            ACTIONEXECUTOR_SMS_NOTICE,
            ACTIONEXECUTOR_DELAY,
            ACTIONEXECUTOR_DEVICE_HONG_WAI
    };

    /**
     * taskIsCanLocalExecute accepts only these three executors; irIssue, toggle and dpStep are
     * device types but are not in this set.
     */
    public static final String[] ACTIONEXECITORS_DEVICES_CAN_LOCAL = new String[]{
            ACTIONEXECUTOR_DEVICE,
            ACTIONEXECUTOR_DEVICE_GROUP_DP_ISSUE,
            ACTIONEXECUTOR_IRISSUEVII
    };

    public static final String[] ACTIONEXCUTOR_IS_DEVICES = new String[]{
            ACTIONEXECUTOR_DEVICE,
            ACTIONEXECUTOR_DEVICE_GROUP_DP_ISSUE,
            ACTIONEXECUTOR_IRISSUEVII,
            ACTIONEXECUTOR_DEVICE_HONG_WAI,
            ACTIONEXECUTOR_TOGGLE,
            ACTIONEXECUTOR_DP_STEP
    };


    private static class SingleInstance {
        private static final SceneTaskManager INSTANCE = new SceneTaskManager();
    }

    public static SceneTaskManager getInstance() {
        return SingleInstance.INSTANCE;
    }


    /**
     * Acts only on dpIssue tasks, and only when the gateway id map is non-empty. If the device is
     * a ZigBee sub-device, its mesh id selects a SceneIdBean, whose gwId, gid and sid are stored
     * under the EXTRA_PROPERTY keys. If any lookup finds nothing, the task is left unchanged.
     */
    private void localSceneJudge(SceneTask sceneTask) {
        if (!TextUtils.equals(ACTIONEXECUTOR_DEVICE, sceneTask.getActionExecutor())) {
            return;
        }
        if (!SceneDataModelManager.getInstance().getCurrentGwIdBean().isEmpty()) {
            String id = sceneTask.getEntityId();
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(id);
            if (deviceBean != null && deviceBean.isZigBeeSubDev()) {
                SceneIdBean sceneIdBean = SceneDataModelManager.getInstance().getCurrentGwIdBean().get(deviceBean.getMeshId());
                if (sceneIdBean != null) {
                    Map<String, Object> extraProperty = sceneTask.getExtraProperty();
                    // A missing property map is created and attached before the puts, so the
                    // values land on the task.
                    if (extraProperty == null) {
                        extraProperty = new HashMap<>();
                        sceneTask.setExtraProperty(extraProperty);
                    }
                    extraProperty.put(EXTRA_PROPERTY_GWID, sceneIdBean.getGwId());
                    extraProperty.put(EXTRA_PROPERTY_GID, sceneIdBean.getGid());
                    extraProperty.put(EXTRA_PROPERTY_SID, sceneIdBean.getSid());
                }
            }
        }
    }

    /**
     * For example, actions [dpIssue, smsSend, delay] with smartType 1 and new [appPushTrigger]
     * become [dpIssue, delay, appPushTrigger]. An unknown smartType removes nothing and only
     * appends.
     */
    public void multiTaskUpdate(String sceneId, List<SceneTask> actions, int smartType) {
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();

        if (smartSceneBean != null && TextUtils.equals(sceneId, smartSceneBean.getId())) {
            List<SceneTask> removeActionList = new ArrayList<>();

            List<SceneTask> smartSceneTasks = smartSceneBean.getActions();
            if (smartSceneTasks != null) {
                int size = smartSceneTasks.size();
                for (int i = 0; i < size; i++) {
                    SceneTask sceneTask = smartSceneTasks.get(i);
                    switch (smartType) {
                        case MULTI_TASK_TYPE_MESSAGE: {
                            if (TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_PUSH_MESSAGE) ||
                                    TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_PHONE_NOTICE) ||
                                    TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_SMS_NOTICE)) {
                                removeActionList.add(sceneTask);
                            }
                            break;
                        }
                        case MULTI_TASK_TYPE_MANUAL: {
                            if (TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_MANUAL)) {
                                removeActionList.add(sceneTask);
                            }
                            break;
                        }
                        case MULTI_TASK_TYPE_SAMRT: {
                            if (TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_SMART_ENABLE) ||
                                    TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_SMART_DISEABLE)) {
                                removeActionList.add(sceneTask);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                smartSceneTasks.removeAll(removeActionList);
                smartSceneTasks.addAll(actions);
            } else {
                // Stores a copy of actions when the scene has no list yet.
                smartSceneBean.setActions(new ArrayList<>(actions));
            }
        }

    }

    public void sceneTaskCreate(String sceneId, SceneTask sceneTask) {
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();
        if (smartSceneBean != null && TextUtils.equals(sceneId, smartSceneBean.getId())) {
            // The device lookup runs for every task, but only a dpIssue task whose device is not
            // found is rejected. It shows a toast and leaves the scene unchanged.
            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(sceneTask.getEntityId());
            if (TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_DEVICE)
                    && deviceBean == null) {
                ToastUtil.showToast(MicroContext.getApplication(), R.string.scene_action_device_maybe_removed);
                return;
            }
            List<SceneTask> actions = smartSceneBean.getActions();
            if (actions != null) {
                // Gateway ids are filled in on this path and also for a task that starts a new
                // action list.
                localSceneJudge(sceneTask);
                // New tasks always go to the end of the list.
                actions.add(sceneTask);
            } else {
                localSceneJudge(sceneTask);
                List<SceneTask> sceneTasks = new ArrayList<>();
                sceneTasks.add(sceneTask);
                smartSceneBean.setActions(sceneTasks);
            }
        }
    }

    public void sceneTaskDelete(String sceneId, int index) {
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();
        if (smartSceneBean != null && TextUtils.equals(sceneId, smartSceneBean.getId())) {
            List<SceneTask> actions = smartSceneBean.getActions();
            // Indices at or past the end are ignored.
            if (actions != null && index < actions.size()) {
                actions.remove(index);
            }
        }
    }

    public void sceneTaskUpdate(String sceneId, SceneTask sceneTask, int index) {
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();
        if (smartSceneBean != null && TextUtils.equals(sceneId, smartSceneBean.getId())) {
            List<SceneTask> actions = smartSceneBean.getActions();
            if (actions != null && actions.size() > index) {
                // Gateway ids are filled before the swap, but unlike create there is no
                // device-existence check. Removing and then inserting at index keeps the task's
                // position.
                localSceneJudge(sceneTask);
                smartSceneBean.getActions().remove(index);
                smartSceneBean.getActions().add(index, sceneTask);
            }
        }

    }

    /**
     * This and the three checks below are linear scans with TextUtils.equals against non-null
     * constants, so a null executor matches nothing and returns false.
     */
    public boolean taskIsCanLocalExecute(String actionExecutor) {
        for (String type : ACTIONEXECITORS_DEVICES_CAN_LOCAL) {
            if (TextUtils.equals(type, actionExecutor)) {
                return true;
            }
        }
        return false;
    }

    public boolean taskIsDevice(String actionExecutor) {
        for (String type : ACTIONEXCUTOR_IS_DEVICES) {
            if (TextUtils.equals(type, actionExecutor)) {
                return true;
            }
        }
        return false;
    }

    public boolean taskIsSpecialType(String actionExecutor) {
        for (String type : ACTIONEXECUTORS_SPECIAL_TYPE) {
            if (TextUtils.equals(type, actionExecutor)) {
                return true;
            }
        }
        return false;
    }

    public boolean taskTypeIsKnown(String executor) {
        for (String type : ACTIONEXECUTORS) {
            if (TextUtils.equals(executor, type)) return true;
        }
        return false;
    }
}
