/*
 * Drives a screen where the user links the device whose id was passed to the constructor with one
 * synced-control group, or with one other device. It asks the model for the current home's groups
 * and devices, and the model answers through the presenter's handler with the message codes
 * declared below. A loaded list has its linked group moved to the top and is copied as the initial
 * snapshot. Taps then flip selection flags and compare them with that snapshot to enable or
 * disable the save text. Saving sends the device ids plus old and new group ids to the model, and
 * a success message closes the screen.
 */
package com.tuya.smart.control.presenter;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.control.R;
import com.tuya.smart.control.bean.DeviceSyncControlBean;
import com.tuya.smart.control.model.DevSyncControlModel;
import com.tuya.smart.control.view.IDevSyncControl;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DevSyncControlPresenter extends BasePresenter {
    /**
     * Values of msg.what that the model posts to mHandler; handleMessage switches on them.
     */
    public static final int SYNC_GET_DEV_LIST_ERR = 0;
    public static final int SYNC_GET_DEV_LIST_SUCC = 1;
    public static final int SYNC_CHANGE_GROUP_ERR = 2;
    public static final int SYNC_CHANGE_GROUP_SUCC = 3;
    /**
     * Key of the only entry ever put in map; getInitCheckedInfo and getInitCheckedPosition read
     * it, so they expect the device list to have loaded already.
     */
    private static final String INIT_DATA = "init_data";
    private Context mContext;
    private IDevSyncControl.IDevSyncControlView iDevSyncControlView;
    private IDevSyncControl.IDevSyncControlModel iDevSyncControlModel;
    private DeviceSyncControlBean deviceSyncControlBean;
    private String devId;
    private long homeId;
    /**
     * Holds the snapshot of the list as it was first loaded, before any taps changed the flags.
     */
    private Map<String, DeviceSyncControlBean> map = new HashMap<>();
    /**
     * Set from outside through updateChangeState; quit reads it to choose between closing at once
     * and asking to save first.
     */
    private boolean isChanged = false;
    /**
     * Last group or device item whose flag was set or toggled; save reads its current flag to
     * build the request, and does nothing while it is still null.
     */
    private Object groupOrDeviceInfo;

    public DevSyncControlPresenter(Context context, IDevSyncControl.IDevSyncControlView iDevSyncControlView, String groupId) {
        super(context);
        // The model gets the base presenter's handler, so its results come back on handleMessage
        // rather than through callbacks.
        iDevSyncControlModel = new DevSyncControlModel(context, mHandler);
        this.iDevSyncControlView = iDevSyncControlView;
        mContext = context;
        this.devId = groupId;
    }

    public void initData(String devId) {
        // Stays 0 when the family service cannot be found; save later sends this same homeId.
        homeId = 0;
        AbsFamilyService familyBizService = (AbsFamilyService) MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        if (familyBizService != null) {
            homeId = familyBizService.getCurrentHomeId();
        }
        iDevSyncControlModel.getDevList(homeId, devId);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SYNC_GET_DEV_LIST_SUCC:
                // handleCheckedData runs before saveInitData, so the snapshot already holds the
                // linked group at index 0 with its flag set, matching the positions the user taps.
                deviceSyncControlBean = (DeviceSyncControlBean) ((Result) msg.obj).getObj();
                iDevSyncControlView.showData(deviceSyncControlBean);

                handleCheckedData(deviceSyncControlBean);

                saveInitData(deviceSyncControlBean);

                break;
            case SYNC_GET_DEV_LIST_ERR: {
                NetworkErrorHandler.showErrorTip(mContext, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;
            }
            case SYNC_CHANGE_GROUP_SUCC: {
                ToastUtil.shortToast(mContext, R.string.group_save_success);
                iDevSyncControlView.finishOut();
                break;
            }
            case SYNC_CHANGE_GROUP_ERR: {
                NetworkErrorHandler.showErrorTip(mContext, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;
            }
            default:
                break;
        }
        // Every message is still passed on to the base class after it has been handled here.
        return super.handleMessage(msg);
    }

    public void onClick(View view) {
        int i = view.getId();
        // The menu title view acts as the save button.
        if (i == R.id.tv_clear_choose) {
            clearChoose();

        } else if (i == R.id.tv_cancel) {
            quit();

        } else if (i == R.id.tv_menu_title) {
            save();

        }
    }

    /**
     * Clears every selection flag and returns early when none was set, so the view is not
     * refreshed for nothing.
     */
    private void clearChoose() {
        if (deviceSyncControlBean != null) {
            boolean isDataChange = false;
            if (deviceSyncControlBean.getDeviceList() != null) {
                for (DeviceSyncControlBean.DeviceInfo deviceInfo : deviceSyncControlBean.getDeviceList()) {
                    if (deviceInfo.isCurrentDev()) {
                        deviceInfo.setCurrentDev(false);
                        isDataChange = true;
                    }
                }
            }

            if (deviceSyncControlBean.getMcGroups() != null) {
                for (DeviceSyncControlBean.GroupInfo groupInfo : deviceSyncControlBean.getMcGroups()) {
                    if (groupInfo.isCurrentDev()) {
                        groupInfo.setCurrentDev(false);
                        isDataChange = true;
                    }
                }
            }

            if (!isDataChange) {
                return;
            }
            iDevSyncControlView.showData(deviceSyncControlBean);
            // -1 tells checkStatebyClick that no item was tapped, so it only checks whether a
            // group was linked at load time.
            checkStatebyClick(deviceSyncControlBean, -1);
            if (deviceSyncControlBean.getMcGroups().size() > 0) {
                // Records the first group, now unchecked, as the changed item, so a later save
                // sends new group id 0 together with the originally linked group's id.
                setChangedInfo(deviceSyncControlBean.getMcGroups().get(0));
            }
        }
    }

    /**
     * Sets the save text state by comparing current flags with the snapshot. For example, if the
     * group at index 0 was linked at load and item 0 is tapped off, checkedPosition equals itemPos
     * and its flag is false, so the text is enabled. Tapping any other position enables it
     * directly. With nothing linked at load, it is enabled only while some group or device flag is
     * set.
     */
    private void checkStatebyClick(DeviceSyncControlBean deviceSyncControlBean, int itemPos) {
        int checkedPosition = getInitCheckedPosition();
        if (checkedPosition != -1) {
            if (itemPos == -1) {
                if (getInitCheckedInfo() != null) {
                    iDevSyncControlView.updateTextState(true);
                    return;
                }
            } else {
                if (checkedPosition == itemPos) {
                    // A position past the group list is not checked against the groups, and the
                    // text state is left as it was.
                    if (itemPos >= deviceSyncControlBean.getMcGroups().size()) {
                        return;
                    }
                    if (!deviceSyncControlBean.getMcGroups().get(itemPos).isCurrentDev()) {
                        iDevSyncControlView.updateTextState(true);
                        return;
                    }
                } else if (checkedPosition == itemPos) {
                    return;
                } else {
                    iDevSyncControlView.updateTextState(true);
                    return;
                }
            }

        } else {
            // No group was linked at load, so any selection at all counts as a change.
            for (DeviceSyncControlBean.GroupInfo groupInfo : deviceSyncControlBean.getMcGroups()) {
                if (groupInfo.isCurrentDev()) {
                    iDevSyncControlView.updateTextState(true);
                    return;
                }
            }
            for (DeviceSyncControlBean.DeviceInfo deviceInfo : deviceSyncControlBean.getDeviceList()) {
                if (deviceInfo.isCurrentDev()) {
                    iDevSyncControlView.updateTextState(true);
                    return;
                }
            }
        }

        iDevSyncControlView.updateTextState(false);
    }


    /**
     * Positions run over one combined list with groups first and then devices. With 3 groups,
     * itemPos 4 is device index 1. The tapped item's flag is toggled, every other flag is cleared,
     * so at most one item is ever selected.
     */
    public void onItemCheck(int itemPos) {
        if (null == deviceSyncControlBean) {
            return;
        }
        //从设备列表中选中分组MC
        int ljGroupNo = deviceSyncControlBean.getMcGroups().size();
        if (itemPos < ljGroupNo) {
            for (int i = 0; i < deviceSyncControlBean.getMcGroups().size(); i++) {
                DeviceSyncControlBean.GroupInfo bean = deviceSyncControlBean.getMcGroups().get(i);
                if (i == itemPos) {
                    boolean checkNow = bean.isCurrentDev();
                    deviceSyncControlBean.getMcGroups().get(i).setCurrentDev(!checkNow);
                    setChangedInfo(deviceSyncControlBean.getMcGroups().get(i));
                } else {
                    bean.setCurrentDev(false);
                }
            }
            for (DeviceSyncControlBean.DeviceInfo deviceInfoBean : deviceSyncControlBean.getDeviceList()) {
                deviceInfoBean.setCurrentDev(false);
            }
        } else {
            //从设备列表中选中设备
            itemPos = itemPos - deviceSyncControlBean.getMcGroups().size();

            for (DeviceSyncControlBean.GroupInfo groupList : deviceSyncControlBean.getMcGroups()) {
                groupList.setCurrentDev(false);
            }

            for (int i = 0; i < deviceSyncControlBean.getDeviceList().size(); i++) {
                DeviceSyncControlBean.DeviceInfo bean = deviceSyncControlBean.getDeviceList().get(i);
                if (i == itemPos) {
                    boolean checkNow = bean.isCurrentDev();
                    deviceSyncControlBean.getDeviceList().get(i).setCurrentDev(!checkNow);
                    setChangedInfo(deviceSyncControlBean.getDeviceList().get(i));
                } else {
                    bean.setCurrentDev(false);
                }
            }
        }

        iDevSyncControlView.showData(deviceSyncControlBean);

        checkStatebyClick(deviceSyncControlBean, itemPos);
    }

    /**
     * Reads the snapshot, not the live list, and returns the first group flagged at load, or null
     * if there was none.
     */
    private DeviceSyncControlBean.GroupInfo getInitCheckedInfo() {
        List<DeviceSyncControlBean.GroupInfo> mcGroups = map.get(INIT_DATA).getMcGroups();
        for (int j = 0; j < mcGroups.size(); j++) {
            if (mcGroups.get(j).isCurrentDev()) {
                return mcGroups.get(j);
            }
        }
        return null;
    }

    /**
     * Same search as getInitCheckedInfo but returns the index, or -1 when no group was flagged at
     * load.
     */
    private int getInitCheckedPosition() {
        List<DeviceSyncControlBean.GroupInfo> mcGroups = map.get(INIT_DATA).getMcGroups();
        for (int j = 0; j < mcGroups.size(); j++) {
            if (mcGroups.get(j).isCurrentDev()) {
                return j;
            }
        }
        return -1;
    }

    private void setChangedInfo(Object object) {
        groupOrDeviceInfo = object;
    }

    /**
     * Without a recorded change the screen closes at once. Otherwise a dialog asks whether to save
     * first; cancel closes without saving.
     */
    public void quit() {
        if (!isChanged) {
            iDevSyncControlView.finishOut();
        } else {
            FamilyDialogUtils.showConfirmAndCancelDialog(
                    mContext,
                    null,
                    mContext.getResources().getString(R.string.ty_sync_exit_tip),
                    mContext.getResources().getString(R.string.save),
                    mContext.getResources().getString(R.string.cancel),
                    new BooleanConfirmAndCancelListener() {
                        @Override
                        public boolean onConfirm(Object data) {
                            // The screen is not closed here; it closes when the model posts
                            // SYNC_CHANGE_GROUP_SUCC.
                            save();
                            return false;
                        }

                        @Override
                        public boolean onCancel(Object data) {
                            iDevSyncControlView.finishOut();
                            return false;
                        }
                    });
        }
    }

    /**
     * Builds the request from the snapshot and the last toggled item. For example, with devId "a",
     * a chosen device "b" and no group linked at load, it sends "a,b" with both group ids 0. If a
     * group with id 7 is selected instead, it sends "a" with new group id 7. An item that was
     * toggled off adds nothing, so the new group id stays 0.
     */
    private void save() {
        StringBuilder devInfo = new StringBuilder();
        devInfo.append(devId);
        long originGroupId = 0;
        final DeviceSyncControlBean.GroupInfo originInfo = getInitCheckedInfo();
        if (originInfo != null) {
            originGroupId = originInfo.getId();
        }
        long newGroupId = 0;
        if (groupOrDeviceInfo != null) {
            if (groupOrDeviceInfo instanceof DeviceSyncControlBean.GroupInfo) {
                if (((DeviceSyncControlBean.GroupInfo) groupOrDeviceInfo).isCurrentDev()) {
                    newGroupId = ((DeviceSyncControlBean.GroupInfo) groupOrDeviceInfo).getId();
                }

            } else if (groupOrDeviceInfo instanceof DeviceSyncControlBean.DeviceInfo) {
                if (((DeviceSyncControlBean.DeviceInfo) groupOrDeviceInfo).isCurrentDev()) {
                    devInfo.append(",").append(((DeviceSyncControlBean.DeviceInfo) groupOrDeviceInfo).getDevId());
                }
            }
        } else {
            // Nothing was tapped or cleared, so no request is sent.
            return;
        }

        iDevSyncControlModel.updateSyncControlGroup(homeId, devInfo.toString(), originGroupId, newGroupId);
    }

    /**
     * Called from outside the presenter; quit reads the flag to decide whether to show the save
     * dialog.
     */
    public void updateChangeState(boolean changed) {
        this.isChanged = changed;
    }

    @Override
    public void onDestroy() {
        // Releases the model before the base presenter is torn down.
        iDevSyncControlModel.onDestroy();
        super.onDestroy();
    }

    /**
     * Copies each group's isCurrentGroup into its selection flag, then moves the first flagged
     * group to index 0 by cloning it, removing the original and inserting the clone. The loop
     * stops at that first flagged group, so any later group keeps the flag value it had when the
     * data arrived.
     */
    private void handleCheckedData(DeviceSyncControlBean deviceSyncControlBean) {
        DeviceSyncControlBean.GroupInfo groupInfo = null;

        for (int i = 0; i < deviceSyncControlBean.getMcGroups().size(); i++) {
            deviceSyncControlBean.getMcGroups().get(i).setCurrentDev(deviceSyncControlBean.getMcGroups().get(i).isCurrentGroup());

            //初始化置顶
            if (deviceSyncControlBean.getMcGroups().get(i).isCurrentDev()) {
                try {
                    groupInfo = (DeviceSyncControlBean.GroupInfo) deviceSyncControlBean.getMcGroups().get(i).clone();
                    // Removal comes after the clone inside the try block, so if cloning fails the
                    // group stays where it was and nothing is inserted.
                    deviceSyncControlBean.getMcGroups().remove(i);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        if (groupInfo != null) {
            deviceSyncControlBean.getMcGroups().add(0, groupInfo);
        }
    }

    private void saveInitData(DeviceSyncControlBean deviceSyncControlBean) {
        // If clone fails, the fallback builds new copy-on-write lists that hold the same item
        // objects, so later flag changes on those items also show in the snapshot.
        DeviceSyncControlBean initBean = new DeviceSyncControlBean();
        try {
            initBean = (DeviceSyncControlBean) deviceSyncControlBean.clone();
        } catch (CloneNotSupportedException e) {
            CopyOnWriteArrayList<DeviceSyncControlBean.GroupInfo> initMc = new CopyOnWriteArrayList<>();
            CopyOnWriteArrayList<DeviceSyncControlBean.DeviceInfo> initDeviceList = new CopyOnWriteArrayList<>();

            initMc.addAll(deviceSyncControlBean.getMcGroups());
            initDeviceList.addAll(deviceSyncControlBean.getDeviceList());
            initBean.setDeviceList(initDeviceList);
            initBean.setMcGroups(initMc);
        }

        // Each successful load replaces the snapshot that the comparisons and save use.
        map.put(INIT_DATA, initBean);
    }
}
