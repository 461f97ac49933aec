/*
 * Drives a screen that lists the manual scenes and automations involving one device or group, and
 * lets the user toggle, run or edit them. getDevName resolves the device or group and raises
 * idError when neither exists; getDevData then either shows the empty page or loads both lists
 * through SceneDataModelManager. Success stores manualList and smartList and posts
 * WHAT_MESSAGE_DATA_SUC to mHandler, so rendering happens in handleMessage. The click, update and
 * emptiness methods all index into those two lists, so they assume a successful load has already
 * happened. Edits open the edit service with request code 909, and the returned Intent is fed to
 * backAndUpdateList.
 */
package com.tuya.smart.scene.main.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.scene.base.bean.SceneMenuBean;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene.base.manager.SceneClickExecuteManager;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.main.model.SceneListModel;
import com.tuya.smart.scene.main.view.IManualAndSmartView;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;

import java.util.List;
import java.util.Timer;

public class DevManualAndSmartPresenter extends BasePresenter {

    /**
     * Change kinds passed as the third argument of the view's updateList, so the view knows which
     * list to touch and whether to remove or refresh the row.
     */
    public static final int TYPE_SMART_CHANGE = 100;
    public static final int TYPE_MANUAL_DELETE = 101;
    public static final int TYPE_MANUAL_MODIFY = 102;
    public static final int TYPE_SMART_MODIFY = 103;
    public static final int TYPE_SMART_DELETE = 104;

    /**
     * Message code posted once both lists are stored; handleMessage renders them on receipt.
     */
    public static final int WHAT_MESSAGE_DATA_SUC = 22222;


    private IManualAndSmartView sceneAndAutoView;
    private Activity context;
    private List<SmartSceneBean> smartList;
    private List<SmartSceneBean> manualList;
    private SceneListModel sceneListModel;
    private boolean isGroup;
    private String deviceId;
    private Timer mCommandTimer;
    /**
     * Only getDevName sets this, so getDevData shows the empty page instead of loading only if
     * getDevName ran first and failed.
     */
    private boolean idError = false;

    public DevManualAndSmartPresenter(Activity activity, IManualAndSmartView view, boolean isGroup, String deviceId) {
        this.context = activity;
        this.sceneAndAutoView = view;
        this.deviceId = deviceId;
        // The model is given this presenter's handler, so replies it posts, such as the Result
        // carried by message 20003, are handled in handleMessage.
        sceneListModel = new SceneListModel(context, mHandler);
        this.isGroup = isGroup;
        mCommandTimer = new Timer();
    }

    /**
     * 获取设备的信息
     *
     * @return
     */
    public String getDevName() {

        // For a device the id is used as is; for a group the same string is parsed as a numeric
        // group id.
        if (!isGroup) {
            DeviceBean devBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
            if (devBean != null) {
                return devBean.getName();
            }
        } else {
            GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(deviceId));
            if (groupBean != null) {
                return groupBean.getName();
            }
        }
        // Reached only when the lookup returned null: the user is told, idError is raised and an
        // empty name is returned.
        ToastUtil.shortToast(context, R.string.scene_not_find_dev_info);
        idError = true;
        return "";
    }

    /**
     * 更新单个item
     *
     * @param intent
     */
    public void backAndUpdateList(Intent intent) {
        if (intent == null) return;
        if (intent.getExtras() == null) return;
        Bundle bundle = intent.getExtras();
        // Type 2 removes the matching row and type 3 refreshes it; any other value leaves both
        // lists alone.
        int type = bundle.getInt("type");
        SmartSceneBean bean = (SmartSceneBean) bundle.getSerializable("SmartSceneBean");
        if(bean == null) {
            return;
        }
        int manualPosition = -1;
        // Match is by scene id, first hit wins. The manual and automation lists are searched
        // separately, so a bean present in both produces two updateList calls.
        for (int i = 0; i < manualList.size(); i++) {
            if (manualList.get(i).getId().equals(bean.getId())) {
                manualPosition = i;
                break;
            }
        }
        if (manualPosition >= 0 && type == 2) {//删除
            sceneAndAutoView.updateList(manualPosition,bean,TYPE_MANUAL_DELETE);
        } else if (manualPosition >= 0 && type == 3) {//更新
            sceneAndAutoView.updateList(manualPosition,bean,TYPE_MANUAL_MODIFY);
        }
        int smartPosition = -1;
        for (int i = 0; i < smartList.size(); i++) {
            if (smartList.get(i).getId().equals(bean.getId())) {
                smartPosition = i;
                break;
            }
        }
        if (smartPosition >= 0 && type == 2) {//删除
            sceneAndAutoView.updateList(smartPosition,bean,TYPE_SMART_DELETE);
        } else if (smartPosition >= 0 && type == 3) {//更新
            sceneAndAutoView.updateList(smartPosition,bean,TYPE_SMART_MODIFY);
        }
    }

    /**
     * 是否有修改权限
     *
     * @return
     */
    public boolean canModify() {
        // A home id of 0 skips the lookup, so the result is false; otherwise editing is allowed
        // only for the home's admin.
        HomeBean homeBean = null;
        if (SceneUtil.getHomeId() != 0)
            homeBean = TuyaHomeSdk.newHomeInstance(SceneUtil.getHomeId()).getHomeBean();
        return homeBean != null && (homeBean.isAdmin());
    }

    /**
     * 设备是否被该智能或者手动使用
     *
     * @return
     */
    public boolean checkExist(SmartSceneBean bean) {
        // A scene involves the device when any condition targets deviceId directly, or any action
        // targets it, directly or through a group.
        if (bean != null && bean.getConditions() != null) {
            for (SceneCondition condition : bean.getConditions()) {
                if (condition.getEntityId().equals(deviceId)) {
                    return true;
                }
            }
        }

        if (bean != null && bean.getActions() != null) {
            for (SceneTask task : bean.getActions()) {
                // Group actions are expanded only when deviceId names a real device. The action's
                // entity id is then read as a group id and the group's members are scanned. For
                // example, an action on group 42 that contains deviceId returns true.
                if (TextUtils.equals("deviceGroupDpIssue", task.getActionExecutor())
                        && TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId) != null) {
                    String entityId = task.getEntityId();
                    GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(Long.parseLong(entityId));
                    if (groupBean != null) {
                        for (DeviceBean deviceBean : groupBean.getDeviceBeans()) {
                            if (TextUtils.equals(deviceBean.getDevId(), deviceId)) {
                                return true;
                            }
                        }
                    }
                } else {
                    // Every other action, including a group action when deviceId is not a device,
                    // is matched by comparing the entity id directly.
                    if (task.getEntityId().equals(deviceId)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }


    /**
     * 获取设备有关的数据
     */
    public void getDevData() {
        // The empty page is shown without a request when the earlier name lookup failed.
        if (idError) {
            sceneAndAutoView.setNullPage();
            return;
        }
        SceneDataModelManager.getInstance().getDevSceneList(deviceId, new SceneCacheDataManager.SceneDataRequestListener() {
            @Override
            public void onError(String errorCode, String resuestId) {
                // On error only a tip is shown; the lists keep whatever they held before.
                NetworkErrorHandler.showErrorTip(context, errorCode, resuestId);
            }

            @Override
            public void onSuc(List<SmartSceneBean> manualScenes, List<SmartSceneBean> smartScenes) {
                // Both lists are replaced before the message is posted, so handleMessage always
                // sees the pair from the same response.
                manualList = manualScenes;
                smartList = smartScenes;
                mHandler.sendEmptyMessage(WHAT_MESSAGE_DATA_SUC);
            }
        });
    }

    /**
     * 是否开启智能
     *
     * @param position
     */
    public void clickSwitch(int position) {
        // The flag is flipped locally and shown at once, while updateSmartEnable sends the new
        // state. The view does not wait for that reply.
        final SmartSceneBean bean = smartList.get(position);
        if (bean == null) return;
        bean.setEnabled(!bean.isEnabled());
        smartList.set(position, bean);
        sceneListModel.updateSmartEnable(bean);
        sceneAndAutoView.updateList(position, smartList.get(position),TYPE_SMART_CHANGE);
    }


    /**
     * 执行单个item点击跳转到手动的编辑界面
     *
     * @param pos
     */
    public void clickOption(int pos) {
        gotoEditManualScene(manualList.get(pos));
    }

    /**
     * 点击某个场景item
     *
     * @param pos
     */
    public void clickPage(int pos, int type) {
        // Type 2 opens the automation editor; any other type runs the manual scene at that
        // position straight away.
        if (type == 2) {
            gotoEditSmartScene(smartList.get(pos));
        } else {
            SceneClickExecuteManager sceneClickExecuteManager = SceneClickExecuteManager.getInstance();
            sceneClickExecuteManager.onItemClick(context, manualList.get(pos), 1, true, pos);
        }
    }

    public void gotoEditSmartScene(final SceneMenuBean bean) {
        if (bean == null) {
            return;
        }
        // The edit target comes from the data manager's cache by id, not from the clicked bean; if
        // it is not found nothing happens.
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getSmartSceneBeanBySceneId(bean.getId());
        final SceneEditService sceneEditService = MicroServiceManager.getInstance().findServiceByInterface(SceneEditService.class.getName());
        if (smartSceneBean != null) {
            // A cached bean opens the editor immediately. Otherwise the full detail is fetched
            // first, and the loading view is hidden on either outcome before the editor opens or
            // the error tip shows.
            if (smartSceneBean.isCached()) {
                SceneDataModelManager.getInstance().setCurEditSmartSceneBean(smartSceneBean);
                if (null != sceneEditService) {
                    sceneEditService.gotoSmartEditActivity(context, new Bundle(), 909);
                }
            } else {
                SceneDataModelManager.getInstance().getSceneDetail(smartSceneBean.getId(), new SceneCacheDataManager.SceneDataDetailRequestListener() {
                    @Override
                    public void onError(String errorCode, String resuestId) {
                        ProgressUtils.hideLoadingViewFullPage();
                        NetworkErrorHandler.showErrorTip(context, errorCode, resuestId);
                    }

                    @Override
                    public void onSuc(SmartSceneBean smartSceneBean) {
                        ProgressUtils.hideLoadingViewFullPage();
                        SceneDataModelManager.getInstance().setCurEditSmartSceneBean(smartSceneBean);
                        if (null != sceneEditService) {
                            sceneEditService.gotoSmartEditActivity(context, new Bundle(), 909);
                        }
                    }
                });
            }

        }
    }

    public void gotoEditManualScene(final SmartSceneBean bean) {
        if (bean == null) {
            return;
        }
        // Nothing opens unless the data manager also knows this id; the clicked bean only supplies
        // the id and the background image passed as imageUri.
        SmartSceneBean smartSceneBean = SceneDataModelManager.getInstance().getSmartSceneBeanBySceneId(bean.getId());
        if (smartSceneBean == null) {
            return;
        }
        SceneDataModelManager.getInstance().setCurEditSmartSceneBean(smartSceneBean);
        SceneEditService sceneEditService = MicroServiceManager.getInstance().findServiceByInterface(SceneEditService.class.getName());
        if (null != sceneEditService) {
            Intent intent = new Intent();
            intent.putExtra("imageUri", bean.getBackground());
            sceneEditService.gotoManulEditActivity(context, intent, 909);
        }
    }

    /**
     * 检查列表是否为空
     */
    public void checkEmpty() {

        // Same emptiness rule as handleMessage: the empty page appears only when both lists are
        // empty together.
        if (manualList.size() + smartList.size() == 0) {
            sceneAndAutoView.setNullPage();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every message. The second argument to setRecycler tags the list: 1 for
        // manual scenes, 2 for automations.
        switch (msg.what) {
            case WHAT_MESSAGE_DATA_SUC:
                if (manualList.size() + smartList.size() == 0) {
                    sceneAndAutoView.setNullPage();
                } else {
                    sceneAndAutoView.setRecycler(manualList,1);
                    sceneAndAutoView.setRecycler(smartList,2);
                }
                break;
            case 20003:
                if (msg.obj != null) {
                    Result result = (Result) msg.obj;
                    NetworkErrorHandler.showErrorTip(context, result.getErrorCode(), result.getError());
                }

                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the model and stops the timer so neither outlives the screen.
        sceneListModel.onDestroy();
        if (mCommandTimer != null) {
            mCommandTimer.cancel();
        }
    }

    /**
     * show no permission dialog
     */
    public void showNoPermissionDialog() {
        FamilyDialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.ty_member_not_operate), context.getResources().getString(R.string.ty_contact_manager),
                context.getResources().getString(R.string.got_it), null);
    }
}
