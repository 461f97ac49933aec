/*
 * Builds a scene from the edit screen and either creates it or updates it, after checking that it
 * has conditions, actions and valid action delays. saveScene picks create or edit by whether the
 * scene being edited has an id. Both paths read conditions and tasks from the model and display
 * fields from the view. Validation failures become a handler message carrying a Result. When
 * Zigbee sub-device tasks are involved, the built scene is cached in mCacheScene and gateway
 * validation starts first; onEvent later finishes the save, retries, deletes the scene or closes
 * the screen based on the event type.
 */
package com.tuya.smart.scene.edit.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.event.ZigbeeValidateEvent;
import com.tuya.smart.scene.base.event.model.EventSceneZigbeeModel;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.edit.model.IBaseSceneModel;
import com.tuya.smart.scene.edit.model.SceneEditModel;
import com.tuya.smart.scene.edit.view.ISceneEditView;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the scene edit screen that also receives Zigbee validation events through onEvent.
 */
public class SceneEditPresenter extends BaseScenePresenter implements ZigbeeValidateEvent {

    /**
     * Scene built by the last save that went through Zigbee validation; onEvent reads it once
     * validation reports back, and a null value there closes the screen instead.
     */
    private SmartSceneBean mCacheScene;
    /**
     * Online Zigbee sub-device tasks to add on the gateway, refilled on each edit save that
     * reaches the diff step.
     */
    private List<SceneTask> mAddTask = new ArrayList<>();
    /**
     * Online Zigbee sub-device tasks to remove from the gateway, filled alongside mAddTask.
     */
    private List<SceneTask> mDeleteTask = new ArrayList<>();

    public SceneEditPresenter(Activity activity, ISceneEditView iSceneEditView) {
        super(activity, iSceneEditView);
        // The scene counts as manual when the scene being edited has a null or empty condition
        // list at construction time; the manager must already hold a non-null scene here.
        isMaunalCondition = (SceneDataModelManager.getInstance().getCurEditSmartSceneBean().conditions == null || SceneDataModelManager.getInstance().getCurEditSmartSceneBean().conditions.isEmpty());
    }

    @Override
    protected IBaseSceneModel getDataModel() {

        // Each call builds a new model from the presenter's context and handler.
        return new SceneEditModel(mContext, mHandler);
    }

    @Override
    public void saveScene() {
        if (checkSceneIsOk()) {
            // An empty or null id means the scene has never been saved, so it is created rather
            // than updated.
            if (TextUtils.isEmpty(SceneDataModelManager.getInstance().getCurEditSmartSceneBean().getId())) {
                //创建
                createScene();
            } else {
                //编辑
                editScene();
            }
        }
    }

    @Override
    public boolean isMaunalCondition() {
        // Also reports manual when isRnZigbee is set, even if the scene has conditions.
        return isMaunalCondition || isRnZigbee;
    }

    /**
     * Checks in order for missing conditions, missing tasks and delay conflicts, and reports the
     * first failure through the handler; otherwise builds a new disabled scene and creates it.
     */
    private void createScene() {
        SmartSceneBean sceneBean = new SmartSceneBean();
        List<SceneCondition> conditionList = mModel.getAllSceneConditionList();
        List<SceneTask> taskList = mModel.getAllSceneTaskList();
        Message message;
        Result result;
        if (conditionList == null || conditionList.size() == 0) {
            message = mHandler.obtainMessage(1107);
            result = new Result("100001", mContext.getString(R.string.conditions_not_empty));
        } else {
            if (taskList == null || taskList.size() == 0) {
                message = mHandler.obtainMessage(1107);
                result = new Result("100002", mContext.getString(R.string.actions_not_empty));
            } else {
                //校验更多动作延时互斥
                String errorTaskIds = SceneUtil.delayLogic(taskList);
                if (TextUtils.isEmpty(errorTaskIds)) {
                    sceneBean.setPreConditions(mModel.getSceneBean().getPreConditions());
                    sceneBean.setName(mView.getSceneName());
                    sceneBean.setConditions(conditionList);
                    sceneBean.setActions(taskList);
                    sceneBean.setBackground(mView.getBgUrl());
                    sceneBean.setCoverIcon(mView.getCoverIcon());
                    sceneBean.setCoverColor(mView.getCoverColor());
                    sceneBean.setTop(mView.getSwitchTop());
                    // New scenes are always saved disabled.
                    sceneBean.setEnabled(false);
                    // A condition type of 0 is stored as match type 1; any other value is kept, so
                    // 2 stays 2.
                    sceneBean.setMatchType(mModel.getConditionType() == 0 ? 1 : mModel.getConditionType());

                    List<SceneTask> caseList = new ArrayList<>();
                    for (SceneTask sceneTask : sceneBean.getActions()) {
                        // Tasks that only the server runs are skipped; only device tasks on Zigbee
                        // sub-devices are collected for gateway validation.
                        if (!SceneUtil.isOnlyServerExecute(sceneTask.getActionExecutor())) {
                            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(sceneTask.getEntityId());
                            if (deviceBean != null && deviceBean.isZigBeeSubDev()) {
                                caseList.add(sceneTask);
                            }
                        }
                    }

                    // With isRnZigbee set and at least one such task, the scene is cached and
                    // validation starts with these tasks to add and none to delete; creation then
                    // waits for onEvent.
                    if (isRnZigbee && !caseList.isEmpty()) {
                        mCacheScene = sceneBean;
                        mView.showZigbeeValidateView();
                        mModel.zigbeeValidate(caseList, new ArrayList<>());
                    } else {
                        mModel.createScene(sceneBean);
                    }
                    // Success paths return here, so only error branches reach the shared message
                    // send below.
                    return;
                } else {
                    message = mHandler.obtainMessage(1107);
                    result = new Result("100003", errorTaskIds);
                }
            }
        }
        // Each error branch has set both message and result, so neither is unassigned here.
        message.obj = result;
        mHandler.sendMessage(message);
    }

    /**
     * Runs the same checks as createScene, then either updates the scene directly or first syncs
     * changed Zigbee sub-device tasks with the gateway.
     */
    private void editScene() {
        SmartSceneBean sceneBean = new SmartSceneBean();
        sceneBean.setName(mView.getSceneName());
        List<SceneCondition> conditionList = mModel.getAllSceneConditionList();
        Message message;
        Result result;
        if (conditionList == null || conditionList.isEmpty()) {
            message = mHandler.obtainMessage(1107);
            result = new Result("100001", mContext.getString(R.string.conditions_not_empty));
        } else {
            List<SceneTask> taskList = mModel.getAllSceneTaskList();
            List<SceneTask> oldTaskList = mModel.getOldSceneTaskList();
            if (taskList != null && !taskList.isEmpty()) {
                String errorTaskIds = SceneUtil.delayLogic(taskList);
                if (TextUtils.isEmpty(errorTaskIds)) {

                    boolean hasZigbeeTask = false;

                    // Looks for Zigbee tasks only when the scene is not a local linkage and has no
                    // conditions, or exactly one condition with entity type 99; in every other
                    // case hasZigbeeTask stays false and the scene is updated directly.
                    if (!mModel.getSceneBean().isLocalLinkage() && (mModel.getSceneBean().getConditions() == null || mModel.getSceneBean().getConditions().isEmpty() || (mModel.getSceneBean().getConditions().size() == 1 && mModel.getSceneBean().getConditions().get(0).getEntityType() == 99))) {
                        for (SceneTask task : taskList) {
                            DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                            if (deviceBean != null && deviceBean.isZigBeeSubDev()) {
                                hasZigbeeTask = true;
                                break;
                            }
                        }
                        if (!hasZigbeeTask) {
                            // The old task list is scanned as well, so removing the last Zigbee
                            // task still counts as having one.
                            for (SceneTask task : oldTaskList) {
                                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                                if (deviceBean != null && deviceBean.isZigBeeSubDev()) {
                                    hasZigbeeTask = true;
                                    break;
                                }
                            }
                        }
                    }

                    sceneBean.setPreConditions(mModel.getSceneBean().getPreConditions());
                    sceneBean.setBoundForPanel(mModel.getSceneBean().isBoundForPanel());
                    sceneBean.setConditions(conditionList);
                    sceneBean.setActions(taskList);
                    sceneBean.setBackground(mView.getBgUrl());
                    // A null cover color or icon from the view falls back to the value already
                    // stored on the scene.
                    sceneBean.setCoverColor(mView.getCoverColor() != null ? mView.getCoverColor() : mModel.getSceneBean().getCoverColor());
                    sceneBean.setCoverIcon(mView.getCoverIcon() != null ? mView.getCoverIcon() : mModel.getSceneBean().getCoverIcon());
                    // Pinning comes from the model here, while createScene reads the view's
                    // switch.
                    sceneBean.setTop(mModel.getStickTop());
                    sceneBean.setId(mModel.getSceneBean().getId());
                    sceneBean.setMatchType(mModel.getConditionType() == 0 ? 1 : mModel.getConditionType());
                    sceneBean.setNewLocalScene(mModel.getSceneBean().isNewLocalScene());
                    sceneBean.setLocalLinkage(mModel.getSceneBean().isLocalLinkage());
                    sceneBean.setEnabled(mModel.getSceneBean().isEnabled());
                    boolean hasGateway = isBoundedPanel() || SceneDataModelManager.getInstance().hasGwIdBeanForCurrentEditScene();

                    List<String> addTaskIdSet = new ArrayList<>();
                    List<String> deleteTaskIdSet = new ArrayList<>();
                    // The direct update is used unless all three hold: a Zigbee task exists, a
                    // gateway is bound, and the model reports changed actions. Recommended scenes
                    // are saved through their own call instead.
                    if (!hasZigbeeTask || !hasGateway || !mModel.isUpdateAction()) {
                        if (mModel.getSceneBean().isRecommended()) {
                            mModel.saveRecommendScene(sceneBean);
                            return;
                        }
                        mModel.updateScene(sceneBean);
                        return;
                    }

                    // The lists are fields kept across saves, so they are cleared before each
                    // diff.
                    mDeleteTask.clear();
                    mAddTask.clear();

                    // Online zigbee sub-device tasks that were removed or changed must be deleted from the gateway
                    List<SceneTask> oldOnlineTaskList = SceneUtil.getTasksWithoutOnlyServerExecute(oldTaskList);
                    List<SceneTask> newOnlineTaskList = SceneUtil.getTasksWithoutOnlyServerExecute(taskList);
                    // An old online Zigbee task is marked for deletion unless some new task on the
                    // same entity has an executor property map of the same size with equal values
                    // for every key. For example, old {switch=true} against new {switch=false} is
                    // deleted, and so is old {a=1} against new {a=1, b=2}.
                    for (int j = 0; j < oldOnlineTaskList.size(); j++) {
                        SceneTask task = oldOnlineTaskList.get(j);
                        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                        if (deviceBean != null && deviceBean.getIsOnline() && deviceBean.isZigBeeSubDev()) {
                            boolean isDelete = true;
                            for (SceneTask sceneTask : newOnlineTaskList) {
                                if (TextUtils.equals(sceneTask.getEntityId(), task.getEntityId())) {
                                    Map<String, Object> oldMap = task.getExecutorProperty();
                                    Map<String, Object> newMap = sceneTask.getExecutorProperty();
                                    // A new task whose property count differs is skipped as a
                                    // match, so it cannot keep the old task.
                                    if (oldMap.size() != newMap.size()) {
                                        continue;
                                    }
                                    boolean isChange = false;
                                    for (Map.Entry<String, Object> oldEntry : oldMap.entrySet()) {
                                        String key = oldEntry.getKey();
                                        if (!newMap.containsKey(key) || !oldEntry.getValue().equals(newMap.get(key))) {
                                            isChange = true;
                                            break;
                                        }
                                    }
                                    if (!isChange) {
                                        isDelete = false;
                                        break;
                                    }
                                }
                            }
                            if (isDelete) {
                                mDeleteTask.add(task);
                                deleteTaskIdSet.add(task.getEntityId());
                            }
                        }
                    }

                    // A new online Zigbee task is added when its entity was just marked for
                    // deletion. Otherwise it is added unless some old task on that entity has
                    // every old property key present in the new task with an equal value.
                    for (int i = 0; i < newOnlineTaskList.size(); i++) {
                        SceneTask task = newOnlineTaskList.get(i);
                        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(task.getEntityId());
                        if (deviceBean != null && deviceBean.getIsOnline() && deviceBean.isZigBeeSubDev()) {
                            boolean isAdd = true;
                            if (!deleteTaskIdSet.contains(task.getEntityId())) {
                                for (SceneTask oldSceneTask : oldOnlineTaskList) {
                                    if (oldSceneTask.getEntityId().equals(task.getEntityId())) {
                                        boolean findNotEqual = true;
                                        // findNotEqual stays true only when every old entry
                                        // matches; the new task may carry extra keys and still
                                        // count as unchanged.
                                        for (Map.Entry<String, Object> entry : oldSceneTask.getExecutorProperty().entrySet()) {
                                            Object oldValue = task.getExecutorProperty().get(entry.getKey());
                                            if (oldValue == null || !oldValue.equals(entry.getValue())) {
                                                findNotEqual = false;
                                                break;
                                            }
                                        }
                                        if (findNotEqual) {
                                            isAdd = false;
                                        }
                                    }
                                }
                            }
                            if (isAdd) {
                                mAddTask.add(task);
                                addTaskIdSet.add(task.getEntityId());
                            }
                        }
                    }

                    // Another pass adds every new task whose entity id is already in the add list.
                    // A second task on the same device that was judged unchanged is then still
                    // sent alongside the changed one.
                    for (SceneTask task : newOnlineTaskList) {
                        if (addTaskIdSet.contains(task.getEntityId())) {
                            if (!mAddTask.contains(task)) {
                                mAddTask.add(task);
                            }
                        }
                    }

                    // Cached before validation so onEvent can save this exact scene once the
                    // gateway answers.
                    mCacheScene = sceneBean;
                    if (!mAddTask.isEmpty() || !mDeleteTask.isEmpty()) {
                        mView.showZigbeeValidateView();
                        mModel.zigbeeValidate(mAddTask, mDeleteTask);
                        return;
                    }
                    // When the diff finds nothing to add or delete, the scene is updated without
                    // validation.
                    mModel.updateScene(sceneBean);
                    return;
                } else {
                    message = mHandler.obtainMessage(1107);
                    result = new Result("100003", errorTaskIds);
                }
            } else {
                message = mHandler.obtainMessage(1107);
                result = new Result("100002", mContext.getString(R.string.actions_not_empty));
            }
        }
        message.obj = result;
        mHandler.sendMessage(message);
    }

    @Override
    public void initView() {
        // Marks the view as recommended before the base view setup runs.
        mView.isRecommend(mModel.isRecommended());
        super.initView();
        Intent intent = mContext.getIntent();
        // The extra defaults to false, so a missing extra shows the model's stored name.
        boolean isSmartCreate = intent.getBooleanExtra("extra_isSmartCreate", false);
        if (isSmartCreate && !mModel.isRecommended()) {
            SmartSceneBean bean = SceneDataModelManager.getInstance().getCurEditSmartSceneBean();
            // The generated title uses the first condition and the first action. If either list is
            // null or empty, no name is set in this branch.
            if (bean.getConditions() != null && bean.getConditions().size() > 0 && bean.getActions() != null && !bean.getActions().isEmpty()) {
                mView.showSceneName(SceneUtil.titleGeneral(mContext, bean.getConditions().get(0), bean.getActions().get(0)));
            }
        } else {
            mView.showSceneName(mModel.getSceneName());
        }
        // A smart-created scene is always shown as pinned.
        mView.isTop(isSmartCreate || mModel.getStickTop());
        mView.updateTaskList(mModel.getTaskMenuList());
        mView.updateConditionList(mModel.getConditionMenuList());
        mView.updateConditionType(mModel.getConditionType());
        mView.needShowUpdateTips(mModel.isNeedShowUpdate());
        mView.updateEffectivePeriod();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(EventSceneZigbeeModel eventSceneZigbeeModel) {
        // Type 30 finishes the pending save: with nothing cached, or with a cached scene that has
        // no actions, the activity closes after 100 ms; otherwise the cached scene is sent through
        // updateScene.
        if (eventSceneZigbeeModel.getType() == 30) {
            if (mCacheScene == null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.finishActivity();
                    }
                }, 100);
                return;
            }
            if (!mCacheScene.getActions().isEmpty()) {
                mModel.updateScene(mCacheScene);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.finishActivity();
                    }
                }, 100);
            }

        } else if (eventSceneZigbeeModel.getType() == 40 || eventSceneZigbeeModel.getType() == 60) {
            // Types 40 and 60 show the validation view again and pass the same type to the model's
            // retry.
            mView.showZigbeeValidateView();
            mModel.zigbeeRetry(eventSceneZigbeeModel.getType());
        } else if (eventSceneZigbeeModel.getType() == 50) {
            // Type 50 deletes the scene; any other type is ignored.
            mModel.deleteScene();
        }

    }


}
