/*
 * Opens the scene editor's action and condition screens by handing an Intent or an argument set to
 * one of two services taken from the app's service manager. The action screen is chosen by the
 * executor string. Its extras come from the caller's task list or, for notice actions, from the
 * scene currently held by SceneDataModelManager. One shared instance holds both service
 * references, so each lookup runs once.
 */
package com.tuya.smart.scene.base.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.action.api.AbsSceneActionService;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;
import com.tuya.smart.scene.condition.api.AbsSceneConditionService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面跳转管理类
 */
public class SceneActivityManager {
    /**
     * Found by the interface's class name and cast. The only instance is built in the holder
     * class, so this lookup runs once, on the first getInstance call.
     */
    private AbsSceneConditionService mSceneConditionService = (AbsSceneConditionService) MicroContext.getServiceManager().findServiceByInterface(AbsSceneConditionService.class.getName());
    private AbsSceneActionService mSceneActionService = (AbsSceneActionService) MicroContext.getServiceManager().findServiceByInterface(AbsSceneActionService.class.getName());


    /**
     * The JVM initialises this nested class only on the first getInstance call, and class
     * initialisation runs once, so INSTANCE is created lazily and exactly once, even across
     * threads.
     */
    private static class SingleInstance {
        private static final SceneActivityManager INSTANCE = new SceneActivityManager();
    }

    public static SceneActivityManager getInstance() {
        return SingleInstance.INSTANCE;
    }

    private SceneActivityManager() {
    }

    /**
     * Both short forms reach the full overload with no tasks, an empty source type, panel type 1
     * and boundedPanel false.
     */
    public void gotoActionActivity(Activity activity, String actionType, String sceneId, boolean isCreate) {
        gotoActionActivity(activity, actionType, sceneId, isCreate, null);
    }

    public void gotoActionActivity(Activity activity, String actionType, String sceneId, boolean isCreate, List<SceneTask> tasks) {
        gotoActionActivity(activity, actionType, sceneId, isCreate, tasks, "", 1, false);
    }

    /**
     * actionType must be non-null, because a switch on a String calls its hashCode. Other
     * executors, such as ruleDisable or smsSend, build the Intent but open no screen.
     */
    public void gotoActionActivity(Activity activity, String actionType, String sceneId, boolean isCreate, List<SceneTask> tasks, String sourceType, int panelType, boolean isBoundedPanel) {
        Intent intent = new Intent();
        intent.putExtra("extra_actionExecutor", actionType);
        // A null or empty id is left out, so the next screen sees no extra_scene_id rather than an
        // empty one.
        if (!TextUtils.isEmpty(sceneId)) {
            intent.putExtra("extra_scene_id", sceneId);
        }
        switch (actionType) {
            case SceneTaskManager.ACTIONEXECUTOR_DEVICE: {
                intent.putExtra("type", "onlyWeather");
                intent.putExtra("createSceneSourceType", sourceType);
                intent.putExtra("panelType", panelType);
                intent.putExtra("boundedPanel", isBoundedPanel);
                mSceneActionService.gotoDeviceChooseActivity(activity, intent);
                break;
            }
            case SceneTaskManager.ACTIONEXECUTOR_PUSH_MESSAGE: {
                // Reads the scene being edited, not the tasks argument, and sets one flag for each
                // notice kind already present. For actions [smsSend, dpIssue], only isChooseSms is
                // set and the other two flags stay absent.
                List<SceneTask> appPushActions = SceneDataModelManager.getInstance().getCurEditSmartSceneBean().getActions();
                if (appPushActions != null && !appPushActions.isEmpty()) {
                    for (SceneTask sceneTask : appPushActions) {
                        if (TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_PHONE_NOTICE)) {
                            intent.putExtra("isChoosePhone", true);
                        } else if (TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_PUSH_MESSAGE)) {
                            intent.putExtra("isChoosePush", true);
                        } else if (TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_SMS_NOTICE)) {
                            intent.putExtra("isChooseSms", true);
                        }
                    }
                }
                intent.putExtra("isCreate", isCreate);
                mSceneActionService.gotoPushOperatorActivity(activity, intent);
                break;
            }
            case SceneTaskManager.ACTIONEXECUTOR_MANUAL:
            case SceneTaskManager.ACTIONEXECUTOR_SMART_ENABLE: {
                List<SceneTask> manualTasks = new ArrayList<>();
                List<SceneTask> smartTasks = new ArrayList<>();
                if (tasks != null) {
                    for (SceneTask sceneTask : tasks) {
                        // Only executors starting with "rule" are kept: ruleTrigger goes to
                        // manualTasks and any other rule executor goes to smartTasks. For
                        // [ruleTrigger, ruleDisable, dpIssue] this gives [ruleTrigger] and
                        // [ruleDisable], and dpIssue is dropped.
                        if (!TextUtils.isEmpty(sceneTask.getActionExecutor()) && sceneTask.getActionExecutor().startsWith("rule")) {
                            if (TextUtils.equals(sceneTask.getActionExecutor(), SceneTaskManager.ACTIONEXECUTOR_MANUAL)) {
                                manualTasks.add(sceneTask);
                            } else {
                                smartTasks.add(sceneTask);
                            }
                        }
                    }
                }
                // The cast makes the Intent store each list as one serializable extra. Both extras
                // are always put, even when the lists are empty.
                intent.putExtra("manualTask", (Serializable) manualTasks);
                intent.putExtra("smartTask", (Serializable) smartTasks);
                mSceneActionService.gotoActionChooseActivity(activity, intent);
                break;
            }
            case SceneTaskManager.ACTIONEXECUTOR_DELAY: {
                mSceneActionService.gotoDelayActivity(activity, intent);
                break;
            }
            default:
                break;
        }

    }

    public void gotoConditionActivity(Activity activity, int conditionType, String conditionEntityId) {
        mSceneConditionService.openConditionActivity(activity, conditionType, conditionEntityId, -1, null);
    }

    public void gotoConditionActivity(Activity activity, int conditionType, String conditionEntityId, ConditionBeanWrapper bean) {
        // A null bean sends entity type -1 and a null sub id, the same values the three-argument
        // form always passes.
        mSceneConditionService.openConditionActivity(activity, conditionType, conditionEntityId, bean == null ? -1 : bean.getEntityType(), bean == null ? null : bean.getEntitySubId());
    }

}
