/*
 * Holds the editable list of members that make up one multi-control group for a single device data
 * point, and keeps the fragment view in step with it. The constructor reads devId, dpId, name and
 * switchName from the bundle and at once asks the model for the group. The reply arrives in
 * handleMessage, and initDeviceItem turns it into entries with the current device first. Adding,
 * removing and renaming members each push the whole group back through saveData as JSON, while the
 * enable toggle is sent on its own. The entry list, the selected device ids and the group id are
 * shared by all of these paths.
 */
package com.tuya.smart.control.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.control.R;
import com.tuya.smart.control.bean.GroupExprBean;
import com.tuya.smart.control.bean.GroupMutilExprBean;
import com.tuya.smart.control.bean.PanelMutilExprParentRules;
import com.tuya.smart.control.bean.PanelMutilGroupLinkBean;
import com.tuya.smart.control.model.DevMultiLinkModel;
import com.tuya.smart.control.view.IPanelMultiFragmentView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PanelMultiFragmentPresenter extends BasePresenter {
    private IPanelMultiFragmentView mView;

    private Context mContext;

    /**
     * Ordered entries shown in the list; index 0 is the current device, so a size of 1 means no
     * other device is linked and the group counts as empty.
     */
    private List<GroupExprBean.GroupDetailBean> mGroupDetailBeans = new ArrayList<>();

    /**
     * Rules loaded with the group; when there are any, isAutomationState blocks toggling the
     * group.
     */
    private List<PanelMutilExprParentRules> mParentRules;

    /**
     * Device id of each entry, kept in step with mGroupDetailBeans on load, add and delete.
     */
    private ArrayList<String> selectedDevIds = new ArrayList<>();
    private String devId;
    private String dpId;
    private String defaultName;
    private String switchName;
    /**
     * Group id sent with every save; 0 until a loaded group or the first save reply supplies one.
     */
    private long mutilGroupId;
    /**
     * Entry id of the current device inside the group, found while loading and reused when the
     * list is reset to that device alone.
     */
    private long mainId;

    private GroupExprBean mGroupExprBean;

    private GroupExprBean.GroupDetailBean mGroupDetailBean;

    private DevMultiLinkModel mDevMultiLinkModel;

    /**
     * dpId in the bundle must be an integer string, because an empty load parses it with
     * Integer.parseInt; the load is requested here, so the view must accept updates as soon as the
     * presenter exists.
     */
    public PanelMultiFragmentPresenter(Context context, IPanelMultiFragmentView mView, Bundle bundle) {
        this.mContext = context;
        this.mView = mView;
        this.devId = bundle.getString("devId");
        this.dpId = bundle.getString("dpId");
        this.defaultName = bundle.getString("name");
        this.switchName = bundle.getString("switchName");
        mDevMultiLinkModel = new DevMultiLinkModel(context, mHandler);
        initData();
    }

    /**
     * Reuses one GroupExprBean, taking the name from the view and fixing the group type at 1; with
     * only the current device in the list the member list is sent as null, so a one-entry group is
     * saved with no members.
     */
    private synchronized String getJsonData() {
        if (mGroupExprBean == null) {
            mGroupExprBean = new GroupExprBean();
        }
        mGroupExprBean.setGroupName(mView.mutilGroupName());
        mGroupExprBean.setId(mutilGroupId);
        mGroupExprBean.setGroupType(1);
        if (mGroupDetailBeans.size() > 1) {
            mGroupExprBean.setGroupDetailBeans(mGroupDetailBeans);
        } else {
            mGroupExprBean.setGroupDetailBeans(null);
        }
        return JSON.toJSONString(mGroupExprBean);
    }

    /**
     * A null or memberless group leaves only the current device, with its own dpId, switchName and
     * last known mainId, and a null bean keeps the existing name and group id. Otherwise each
     * member is labelled from the device's cached dp names, falling back to the name stored in the
     * group, and the current device is moved to the front. Example: members B, A (current), C
     * become A, B, C.
     */
    private void initDeviceItem(GroupMutilExprBean bean) {
        mGroupDetailBeans.clear();
        selectedDevIds.clear();

        if (bean == null || bean.getGroupDetail() == null
                || bean.getGroupDetail().size() == 0) {
            selectedDevIds.add(devId);
            mGroupDetailBeans.add(0, initGropDetailBean(devId, Integer.parseInt(dpId), mainId, switchName));
            if (bean != null) {
                mView.updateMutilName(bean.getGroupName());
                mutilGroupId = bean.getId();
            }
        } else {
            mutilGroupId = bean.getId();
            mView.updateMutilCheck(bean.isEnabled());
            mView.updateMutilName(bean.getGroupName());
            GroupExprBean.GroupDetailBean groupDetailBean;
            DeviceBean deviceBean;
            for (GroupMutilExprBean.GroupDetailBean data : bean.getGroupDetail()) {
                // The member's device may be missing from the local cache; then only the group's
                // stored dp name is used.
                deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(data.getDevId());
                Map<String, String> dpNames = deviceBean == null ? null : deviceBean.getDpName();
                String name = "";
                if (dpNames != null && dpNames.size() != 0) {
                    // Cached dp names are keyed by the dp id as a string.
                    name = dpNames.get(data.getDpId() + "");
                }
                if (TextUtils.isEmpty(name)) {
                    name = data.getDpName();
                }
                groupDetailBean = initGropDetailBean(data.getDevId(), data.getDpId(), data.getId(), name);
                // the current device always comes first
                if (TextUtils.equals(data.getDevId(), devId)) {
                    mainId = data.getId();
                    mGroupDetailBeans.add(0, groupDetailBean);
                } else {
                    mGroupDetailBeans.add(groupDetailBean);
                }
                selectedDevIds.add(data.getDevId());
            }
        }
        mView.updateAdapte(mGroupDetailBeans);
    }


    private GroupExprBean.GroupDetailBean initGropDetailBean(String devId, int dpId, long id, String dpName) {
        mGroupDetailBean = new GroupExprBean.GroupDetailBean();
        mGroupDetailBean.setDevId(devId);
        mGroupDetailBean.setDpId(dpId);
        mGroupDetailBean.setSwitchName(dpName);
        mGroupDetailBean.setId(id);
        return mGroupDetailBean;
    }


    /**
     * The new member goes after those already present and the whole group is saved at once, so a
     * failed save brings up the retry dialog through message 1004.
     */
    public void addDataItem(String devId, int dpId, long id, String dpName) {
        selectedDevIds.add(devId);
        mGroupDetailBeans.add(initGropDetailBean(devId, dpId, id, dpName));
        mView.updateAdapte(mGroupDetailBeans);
        saveData();
    }


    /**
     * isEnable is the state the user just switched to; on refusal the check is set back to
     * !isEnable. A group holding only the current device cannot be toggled, and neither can one
     * with linked rules.
     */
    public void changState(boolean isEnable) {


        if (mGroupDetailBeans.size() <= 1) {
            mView.updateMutilCheck(!isEnable);
            ToastUtil.shortToast(mContext, R.string.ty_device_add_link_device_tip);
            return;
        }

        if (isAutomationState()) {
            mView.updateMutilCheck(!isEnable);
            return;
        }
        if (isEnable) {
            // The outcome returns as 1007 or 1008, and 1008 flips the check back.
            mDevMultiLinkModel.enableMutilControlSwitch(mutilGroupId);
        } else {
            mDevMultiLinkModel.disableMutilControlSwitch(mutilGroupId);
        }
    }


    /**
     * Removing the only other member (position 1 of 2) resets the list through
     * initDeviceItem(null), which keeps the current device and mainId. Any other position removes
     * that entry and its device id. The group is saved in both cases.
     */
    public void deleteDataItem(int position) {
        if (position == 1 && mGroupDetailBeans.size() == 2) {
            initDeviceItem(null);
        } else {
            selectedDevIds.remove(mGroupDetailBeans.get(position).getDevId());
            mGroupDetailBeans.remove(position);
            mView.updateAdapte(mGroupDetailBeans);
        }
        saveData();
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and removals.
     */
    public ArrayList<String> getSeletedDevIds() {
        return selectedDevIds;
    }


    /**
     * Model replies arrive here by code, and every case then passes the message on to the base
     * handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // multi-control group saved
            case 1003:
                GroupMutilExprBean multiGroup = (GroupMutilExprBean) ((Result) msg.obj).obj;
                // Only a reply arriving while the id is still 0 sets it, so later saves update the
                // same group.
                if (multiGroup != null && mutilGroupId == 0) {
                    mutilGroupId = multiGroup.getId();
                }
                // A save holding one entry leaves the group switched off and restores the bundle's
                // default name in the view.
                if (mGroupDetailBeans.size() <= 1) {
                    mView.updateMutilCheck(false);
                    mView.updateMutilName(defaultName);
                } else {
                    mView.updateMutilCheck(true);
                }
                break;

            // switch state changed
            case 1007:

                ToastUtil.shortToast(mContext, mView.mutilCheck() ? mContext.getString(R.string.ty_device_bind_status_enable) : mContext.getString(R.string.ty_device_bind_status_disable));
                break;

            // switch state change failed
            case 1008:
                NetworkErrorHandler.showErrorTip(mContext, ((Result) msg.obj).getErrorCode(), mContext.getString(R.string.fail));
                // Reverses the toggle the user already made in the view.
                mView.updateMutilCheck(!mView.mutilCheck());
                break;

            case 1006:
                NetworkErrorHandler.showErrorTip(mContext, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;

            // save failed, offer to retry
            case 1004:
                showtRestartDialog(((Result) msg.obj).error);
                break;

            // group and linked rules loaded
            case 1005:
                PanelMutilGroupLinkBean mutilGroupLinkBean = (PanelMutilGroupLinkBean) ((Result) msg.obj).obj;
                // The rules are kept for isAutomationState before the entries are rebuilt.
                mParentRules = mutilGroupLinkBean.getParentRules();
                initDeviceItem(mutilGroupLinkBean.getMultiGroup());
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Toggles the soft keyboard; it is called from the rename dialog's confirm handler.
     */
    public void hindKeybord() {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void initData() {
        mDevMultiLinkModel.getMultiSwitchInfo(devId, dpId);
    }


    /**
     * Returns true and shows an explanatory dialog, whose buttons do nothing, whenever linked
     * rules exist; changState uses the result to cancel the toggle.
     */
    public boolean isAutomationState() {
        if (mParentRules == null || mParentRules.size() == 0) {
            return false;
        }
        FamilyDialogUtils.showConfirmDialog(mContext, "", mContext.getString(R.string.ty_device_bind_auto_error), mContext.getString(R.string.Confirm), new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onConfirmClick() {

            }

            @Override
            public void onCancelClick() {

            }
        });

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDevMultiLinkModel.onDestroy();
    }


    /**
     * Sends the payload and then sets the check from the local list without waiting for the reply:
     * two or more entries mean on. A 1003 reply sets the check again, and a 1004 reply offers a
     * retry.
     */
    public void saveData(){
        mDevMultiLinkModel.saveMutilControlSwitch(getJsonData());
        if (mGroupDetailBeans == null) {
            mView.updateMutilCheck(false);
        } else if (mGroupDetailBeans.size() <= 1) {
            mView.updateMutilCheck(false);
        } else {
            mView.updateMutilCheck(true);
        }
    }

    /**
     * Renaming is offered only once another device is linked. An accepted name must be 1 to 15
     * characters and is shown before saveData runs, because getJsonData reads the name back from
     * the view. Example: a 16-character name only shows a toast.
     */
    public void showRenameDialog() {

        if (mGroupDetailBeans.size() <= 1) {
            ToastUtil.shortToast(mContext, R.string.ty_device_add_link_device_tip);
            return;
        }


        FamilyDialogUtils.showInputNotEmptyDialog((Activity) mContext, mContext.getString(R.string.ty_device_bind_multi_control_group_name), "", "", mView.mutilGroupName(), mContext.getString(R.string.save), mContext.getString(R.string.cancel), new FamilyDialogUtils.SaveListener() {

            @Override
            public boolean onConfirm(String name) {
                hindKeybord();

                if (TextUtils.isEmpty(name)) {
                    ToastUtil.shortToast(mContext, R.string.ty_device_name_not_empty);
                } else if (name.length() > 15) {
                    ToastUtil.shortToast(mContext, R.string.ty_device_mutil_name_limit);
                } else {
                    mView.updateMutilName(name);
                    if (mGroupDetailBeans.size() > 1) {
                        saveData();
                    }
                }
                return true;
            }

            @Override
            public void onCancel() {


            }
        });
    }


    /**
     * content is the error text from the failed save, and confirming resends the current state
     * through saveData.
     */
    public void showtRestartDialog(String content) {
        FamilyDialogUtils.showDefaultConfirmAndCancelDialog((Activity) mContext, mContext.getString(R.string.ty_simple_confirm_title), content, new FamilyDialogUtils.ConfirmAndCancelListener() {

            @Override
            public void onConfirmClick() {
                saveData();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }


}
