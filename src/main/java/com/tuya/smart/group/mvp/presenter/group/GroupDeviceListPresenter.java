/*
 * Drives a screen that lists one product's devices so the user can pick members for a new group or
 * change the members of an existing one. The constructor reads the launching intent to choose
 * create or edit mode, resolves the current home and queries candidate devices. SDK callbacks post
 * messages whose what codes handleMessage turns into view updates or the next step. Ordinary
 * groups are created or updated in one SDK call, while Zigbee and 433 sub-device groups take a
 * chain: create an empty cloud group, add devices through the gateway, show a failure page if some
 * devices fail, then push the final member list. Fields such as mGroupId, mGId, mSelectedDeviceIds
 * and the fail lists carry state between these asynchronous steps, so each step depends on the one
 * before it having filled them.
 */
package com.tuya.smart.group.mvp.presenter.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.group.action.GroupServiceManager;
import com.tuya.smart.group.activity.grouplist.GroupDeviceListActivity;
import com.tuya.smart.group.activity.groupresult.AddGroupDeviceResultActivity;
import com.tuya.smart.group.bean.GroupDeviceDetailBean;
import com.tuya.smart.group.mvp.contract.view.IGroupDeviceListView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaZigbeeGroup;
import com.tuya.smart.sdk.bean.CloudZigbeeGroupCreateBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;
import com.tuya.smart.sdk.bean.ZigbeeGroupCreateResultBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.R;
import com.tuyasmart.stencil.event.EventTracker;
import com.tuyasmart.stencil.utils.ActivityJumper;
import com.tuyasmart.stencil.utils.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class GroupDeviceListPresenter extends BasePresenter {

    /**
     * Message what codes posted from SDK callbacks and dispatched in handleMessage; they only need
     * to be distinct, not ordered.
     */
    public static final int WHAT_QUERY_DEVICES_FAILURE = 1;
    public static final int WHAT_QUERY_DEVICES_SUCCESS = 2;
    public static final int WHAT_ADD_GROUP_FAILURE = 3;
    public static final int WHAT_ADD_GROUP_SUCCESS = 4;
    public static final int WHAT_ADD_ZIGBEE_EMPTY_GROUP_SUCCESS = 7;
    public static final int WHAT_ADD_ZIGBEE_GROUP_FAILURE = 8;
    public static final int WHAT_DELETE_ZIGBEE_GROUP_FAILURE = 9;
    public static final int WHAT_EDIT_DEVICE_FAILURE = 5;
    public static final int WHAT_EDIT_DEVICE_SUCCESS = 6;

    /**
     * Request code for the failure result page started in goToShowUpdateGroupResult;
     * onActivityResult does not check it.
     */
    public static final int REQUEST_CODE_ADD_GROUP_DEVICE = 2092;

    /**
     * Values for MODE, chosen once in initMode from whether the intent carries a group id.
     */
    private static final int MODE_CREATE = 1;
    private static final int MODE_EDIT = 2;

    private Activity mActivity;

    private IGroupDeviceListView mView;

    /**
     * Home bound to the id resolved in the constructor and used by both candidate queries; other
     * calls build fresh home instances from mHomeId.
     */
    private final ITuyaHome mITuyaHome;

    private int MODE;

    private String mProductId;
    private String mDevId;

    /**
     * Edit mode: the group from the intent. Create mode: stays 0 for the queries, then the Zigbee
     * path overwrites it with the cloud group id from createZigbeeGroup before devices are added.
     */
    private long mGroupId;
    private DeviceBean mDeviceBean;
    /**
     * Stays -1 when no family service is registered.
     */
    private long mHomeId = -1;
    /**
     * Set by addGateWayZigbeeGroup or editZigbeeGroup; updateZigbeeGroupDeviceList relies on one
     * of them having run first.
     */
    private ITuyaZigbeeGroup mITuyaZigbeeGroup;
    /**
     * Mesh id of the starting device in create mode or of the group in edit mode; only filled on
     * the Zigbee/433 path.
     */
    private String meshId;

    private boolean isEditZigbeeGroup;
    /**
     * Ids that came back checked from the candidate query, i.e. the group's current members; the
     * baseline editZigbeeGroup diffs against.
     */
    private List<String> mEditOriginalDeviceIds;
    private List<String> mEditToAddDeviceIds;
    private List<String> mEditToDeleteDeviceIds;
    /**
     * Local group id passed to the gateway add and delete calls, separate from the numeric
     * mGroupId.
     */
    private String mGId;
    /**
     * Latest selection, rebuilt by getSelectedDeviceIds; kept as a field because the empty-group
     * message and the return from the result page read it later.
     */
    private List<String> mSelectedDeviceIds;
    /**
     * Per-device outcomes of the last gateway add or delete; null means none were reported, since
     * the callbacks reset them and only create lists when the result is non-empty.
     */
    private List<String> mAddSuccessDeviceIds;
    private List<String> mAddFailDeviceIds;
    private List<String> mDelSuccessDeviceIds;
    private List<String> mDelFailDeviceIds;

    /**
     * Order matters: initMode must set MODE and the ids before getData runs, and mHomeId must be
     * resolved before the home instance is built, so the query starts as soon as the presenter
     * exists.
     */
    public GroupDeviceListPresenter(GroupDeviceListActivity activity, IGroupDeviceListView view) {
        mActivity = activity;
        mView = view;
        initMode();
        AbsFamilyService absFamilyService = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        if (absFamilyService != null) {
            mHomeId = absFamilyService.getCurrentHomeId();
        }
        mITuyaHome = TuyaHomeSdk.newHomeInstance(mHomeId);
        getData();
    }

    private void initMode() {
        // -1 marks a missing extra; any other value, including 0, selects edit mode.
        long groupId = mActivity.getIntent().getLongExtra("extra_group_id", -1);
        if (groupId != -1) {
            mGroupId = groupId;
            MODE = MODE_EDIT;
            mActivity.setTitle(R.string.group_title_select_device);
        } else {
            // In create mode mDevId names the device the flow started from; handleMessage uses it
            // to preselect that device.
            mProductId = mActivity.getIntent().getStringExtra("extra_product_id");
            mDevId = mActivity.getIntent().getStringExtra("extra_dev_id");
            MODE = MODE_CREATE;
        }
    }

    //获取所有的设备，并更新ui
    public void getData() {
        // Each path either ends with loadFinish here or hands off to a query whose result or error
        // message ends the loading state.
        mView.loadStart();
        DeviceBean deviceBean;
        GroupBean groupBean;
        switch (MODE) {
            case MODE_CREATE:
                // A device missing from the local cache ends loading with an empty screen and no
                // query.
                deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
                mDeviceBean = deviceBean;
                if (mDeviceBean == null) {
                    mView.loadFinish();
                    return;
                }
                // Zigbee and 433 sub-devices are queried within their mesh; every other device by
                // product id alone.
                if (mDeviceBean.isZigBeeSubDev() || mDeviceBean.is433SubDev()) {
                    meshId = mDeviceBean.getMeshId();
                    queryZigbeeDevicesByProductId(meshId);
                } else {
                    queryDevicesByProductId();
                }
                break;

            case MODE_EDIT:
                groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(mGroupId);
                if (groupBean == null) {
                    mView.loadFinish();
                    return;
                }
                mProductId = groupBean.getProductId();
                // Groups of type 2 take the Zigbee editing path; the flag also routes editGroup
                // later.
                if (groupBean.getType() == 2) {
                    isEditZigbeeGroup = true;
                    meshId = groupBean.getMeshId();
                    queryZigbeeDevicesByProductId(meshId);
                } else {
                    queryDevicesByProductId();
                }
                break;

            default:
        }
    }

    //查询 Zigbee 设备，并保存到集合
    private void queryZigbeeDevicesByProductId(String meshId) {
        // mGroupId is 0 in create mode, so the query is made without an existing group.
        mITuyaHome.queryZigbeeDeviceListToAddGroup(mGroupId, mProductId, meshId, new ITuyaResultCallback<List<GroupDeviceBean>>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                mHandler.sendMessage(MessageBuilder.errorMessage(WHAT_QUERY_DEVICES_FAILURE, errorCode, errorMessage));
            }

            @Override
            public void onSuccess(List<GroupDeviceBean> results) {
                // Only edit mode needs the baseline; the checked flags in the result mark the
                // group's current members.
                if (MODE == MODE_EDIT) {
                    mEditOriginalDeviceIds = new ArrayList<>();
                    for (GroupDeviceBean bean : results) {
                        if (bean.isChecked()) mEditOriginalDeviceIds.add(bean.getDeviceBean().getDevId());
                    }
                }
                mHandler.sendMessage(MessageBuilder.resultMessage(WHAT_QUERY_DEVICES_SUCCESS, results));
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_QUERY_DEVICES_FAILURE:
                // Query failures also end loading; the failures of later steps below only show the
                // tip.
                NetworkErrorHandler.showErrorTip(mActivity, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                mView.loadFinish();
                break;
            case WHAT_QUERY_DEVICES_SUCCESS:
                ArrayList<GroupDeviceBean> deviceList = (ArrayList<GroupDeviceBean>) ((Result) msg.obj).getObj();
                //保存设备选择状态
                for (GroupDeviceBean bean : deviceList) {
                    // Only the starting device of create mode can match; in edit mode mDevId is
                    // null, so equals is false for every row.
                    if (bean.getDeviceBean().getDevId().equals(mDevId)) {
                        // Non-sub-devices are always preselected, a Zigbee or 433 sub-device only
                        // when online; e.g. an offline Zigbee sub-device ends up unchecked, an
                        // offline non-sub-device checked.
                        bean.setChecked(!(bean.getDeviceBean().isZigBeeSubDev() || bean.getDeviceBean().is433SubDev()) || bean.isOnline());
                    }
                }
                updateDeviceList(deviceList);
                break;
            case WHAT_ADD_GROUP_FAILURE:
            case WHAT_EDIT_DEVICE_FAILURE:
            case WHAT_ADD_ZIGBEE_GROUP_FAILURE:
            case WHAT_DELETE_ZIGBEE_GROUP_FAILURE:
                NetworkErrorHandler.showErrorTip(mActivity, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;
            case WHAT_ADD_GROUP_SUCCESS:
                mView.finishActivity();
                // The Long payload is the new group id, from createGroup or from mGroupId after
                // the Zigbee list update.
                GroupServiceManager.onGroupAdd((Long) msg.obj);
                EventTracker.closeBeforeActivity();
                EventTracker.sendJumpToGroupPage((Long) msg.obj);
                break;
            case WHAT_EDIT_DEVICE_SUCCESS:
                mView.finishActivity();
                break;
            case WHAT_ADD_ZIGBEE_EMPTY_GROUP_SUCCESS:
                // Second Zigbee create step: addZigbeeGroup stored mGId and mGroupId before
                // posting this message, and the devices come from the field, not from addGroup's
                // argument.
                addGateWayZigbeeGroup(mGId, mSelectedDeviceIds);
                break;
            default:
        }
        // Every code, handled here or not, is passed on to the base handler as well.
        return super.handleMessage(msg);
    }

    //设置选择状态
    private GroupDeviceDetailBean changeToDetailBean(GroupDeviceBean bean, HomeBean homeBean) {
        // Builds one row from the SDK bean; the room name stays unset when the cache has no room
        // for the device.
        GroupDeviceDetailBean deviceDetailBean = new GroupDeviceDetailBean();
        deviceDetailBean.setChecked(bean.isChecked());
        deviceDetailBean.setDeviceBean(bean.getDeviceBean());  //设置设备
        deviceDetailBean.setProductId(bean.getProductId());    //设置产品Id
        deviceDetailBean.setBelongHomeName(homeBean.getName()); //设置所属家庭名称
        deviceDetailBean.setOnline(bean.isOnline());
        RoomBean roomBean = TuyaHomeSdk.getDataInstance().getDeviceRoomBean(bean.getDeviceBean().getDevId());   //获取设备所在房间
        if (roomBean != null) {
            deviceDetailBean.setBelongRoomName(roomBean.getName());  //设置所属房间名称
        }
        return deviceDetailBean;
    }

    //更新设备列表
    private void updateDeviceList(ArrayList<GroupDeviceBean> deviceList) {
        List<GroupDeviceDetailBean> showList = new ArrayList<>();
        List<GroupDeviceDetailBean> actualInList = new ArrayList<>();
        List<GroupDeviceDetailBean> overdueList = new ArrayList<>();
        // With no devices, or no cached home, an empty list is still pushed and loading still
        // ends.
        if (deviceList != null && deviceList.size() > 0) {
            HomeBean homeBean = TuyaHomeSdk.newHomeInstance(mHomeId).getHomeBean();
            if (homeBean != null) {
                //将设备的在线状态和设备更新到设备bean
                for (GroupDeviceBean bean : deviceList) {
                    GroupDeviceDetailBean deviceDetailBean = changeToDetailBean(bean, homeBean);
                    // Online rows come first, then offline ones, each group keeping the SDK order;
                    // e.g. [A offline, B online, C offline] shows as B, A, C.
                    if (bean.isOnline()) {
                        actualInList.add(deviceDetailBean);
                    } else {
                        overdueList.add(deviceDetailBean);
                    }
                }
                //将在线和离线设备合并到列表
                showList.addAll(actualInList);
                showList.addAll(overdueList);
            }
        }
        mView.updateDeviceList(showList);
        mView.loadFinish();
    }

    //从失败结果页面返回后，按失败的设备修正选中列表，再更新群组设备
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the codes and intent. Devices whose deletion failed are still members, so they
        // go back in; devices whose addition failed are not, so they are dropped. E.g. selection
        // [A,B,C], delete failed [D], add failed [C] gives [A,B,D], which is then pushed as the
        // full list.
        if (mDelFailDeviceIds != null && mDelFailDeviceIds.size() > 0) {
            for (String id : mDelFailDeviceIds) {
                mSelectedDeviceIds.add(id);
            }
        }
        if (mAddFailDeviceIds != null && mAddFailDeviceIds.size() > 0) {
            for (String id : mAddFailDeviceIds) {
                // remove(Object) drops only the first equal id.
                if (mSelectedDeviceIds.contains(id)) mSelectedDeviceIds.remove(id);
            }
        }
        updateZigbeeGroupDeviceList(mSelectedDeviceIds);
    }

    public void onDeviceClick(GroupDeviceDetailBean deviceBean) {
        // Mutates the bean held in the view's list, so refreshList only has to redraw.
        deviceBean.setChecked(!deviceBean.isChecked());
        mView.refreshList();
    }

    public boolean onMenuItemClick() {
        // Always reports the menu click as handled.
        checkSelected();
        return true;
    }

    //点击对勾做的动作，没有选中设备时提示，否则保存结果
    private void checkSelected() {
        List<String> selectedIds = getSelectedDeviceIds();
        // An empty selection stops here with a toast; nothing is created or edited.
        if (selectedIds == null || selectedIds.size() < 1) {
            ToastUtil.shortToast(mActivity, R.string.group_add_no_devices_selected);
            return;
        }
        saveResult(selectedIds);
    }

    //get selected devices
    private List<String> getSelectedDeviceIds() {
        // Walks the view's current rows in display order and also keeps the result in
        // mSelectedDeviceIds for the later Zigbee steps.
        mSelectedDeviceIds = new ArrayList<>();
        for (GroupDeviceDetailBean bean : mView.getDeviceList()) {
            if (bean.isChecked()) mSelectedDeviceIds.add(bean.getDeviceBean().getDevId());
        }

        return mSelectedDeviceIds;
    }

    //点击对勾后，命名群组
    private void saveResult(List<String> selectedIds) {
        if (MODE == MODE_CREATE) { //新建，点击对勾，是弹出一个dialog，在 showInputNameDialog() 方法中被调用，带着名称和选择的设备进入参数
            showInputNameDialog(selectedIds);
        } else if (MODE == MODE_EDIT) {  //如果是编辑，判断选中的是否和最初的一样，是的话，关闭返回
            // Only the members are compared, so the same ids in another order count as no
            // change. With no original list recorded, the edit request is always sent.
            if (mEditOriginalDeviceIds != null && selectedIds.size() == mEditOriginalDeviceIds.size()
                    && selectedIds.containsAll(mEditOriginalDeviceIds)) {
                mView.finishActivity();
            } else {  //如果不一样，带入最新选择的设备，进入请求流程
                editGroup(selectedIds);
            }
        }
    }

    //获取选中的第一个设备名称
    private String getFirstSelectedName() {
        // Returns the first checked row's name in display order, or an empty string when none is
        // checked; it fills the default group name.
        for (GroupDeviceDetailBean bean : mView.getDeviceList()) {
            if (bean.isChecked()) return bean.getDeviceBean().getName();
        }
        return "";
    }

    //输入框
    private void showInputNameDialog(final List<String> selectedDeviceIds) {
        // The suggested name is formatted from a string resource with the first selected device's
        // name.
        FamilyDialogUtils.showInputNotEmptyDialog(mActivity,
                mActivity.getString(R.string.group_rename_dialog_title),
                "",
                "",
                mActivity.getString(R.string.group_add_default_name, getFirstSelectedName()),
                mActivity.getString(R.string.save),
                mActivity.getString(R.string.cancel),
                new FamilyDialogUtils.SaveListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public boolean onConfirm(String editString) {
                        // An empty name shows a toast and returns true; a non-empty one starts
                        // addGroup and returns false. How the dialog acts on each value is up to
                        // FamilyDialogUtils.
                        if (TextUtils.isEmpty(editString)) {
                            ToastUtil.shortToast(mActivity, R.string.group_add_name_empty);
                            return true;
                        } else {
                            addGroup(editString, selectedDeviceIds);
                        }
                        return false;
                    }
                });
    }

    // 命名群组后，创建群组，这里包括了zigbee和其他
    private void addGroup(final String groupName, List<String> selectedDeviceIds) {
        // mDeviceBean is only set in create mode, the only mode that calls this method.
        if (mDeviceBean == null) {
            return;
        }

        // Sub-device path: only the name is passed on; the devices are added later from
        // mSelectedDeviceIds once the empty group exists.
        if (mDeviceBean.isZigBeeSubDev() || mDeviceBean.is433SubDev()) {
            mView.loadStart();
            addZigbeeGroup(mDeviceBean, groupName);
        } else {
            // Ordinary groups are created with their members in one call; the new id returns
            // through WHAT_ADD_GROUP_SUCCESS.
            TuyaHomeSdk.newHomeInstance(mHomeId).createGroup(mProductId, groupName, selectedDeviceIds,
            new ITuyaResultCallback<Long>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    mHandler.sendMessage(MessageBuilder.errorMessage(WHAT_ADD_GROUP_FAILURE, errorCode, errorMessage));
                }

                @Override
                public void onSuccess(Long groupId) {
                    mHandler.sendMessage(MessageBuilder.objectMessage(WHAT_ADD_GROUP_SUCCESS, groupId));
                }
            });
        }

    }

    //保存设备到群组  zigbee类型 创建出空群组，在SUCCESS中拿到 id，之后添加到群组
    private void addZigbeeGroup(final DeviceBean mDeviceBean, final String name) {
        // The parameter shadows the field of the same name. Creates an empty group in the device's
        // mesh.
        TuyaHomeSdk.newHomeInstance(mHomeId).createZigbeeGroup(mProductId, mDeviceBean.getMeshId(), name,
                new ITuyaResultCallback<CloudZigbeeGroupCreateBean>() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        mView.loadFinish();
                        mHandler.sendMessage(MessageBuilder.errorMessage(WHAT_ADD_ZIGBEE_GROUP_FAILURE, errorCode, errorMessage));
                    }

                    @Override
                    public void onSuccess(CloudZigbeeGroupCreateBean bean) {
                        // Both ids must be stored before the message is posted, since
                        // handleMessage reads them. A null bean posts nothing.
                        if (bean != null) {
                            mGroupId = bean.getGroupId();
                            mGId = bean.getLocalId();
                            mHandler.sendMessage(MessageBuilder.emptyMessage(WHAT_ADD_ZIGBEE_EMPTY_GROUP_SUCCESS));
                        }
                    }
                });
    }

    private void addGateWayZigbeeGroup(String groupId, List<String> selectedDeviceIds) {
        // An empty list sends no request and runs no result handling.
        if (selectedDeviceIds == null || selectedDeviceIds.size() == 0) return;
        // Kept in the field so updateZigbeeGroupDeviceList later uses the same group instance.
        mITuyaZigbeeGroup = TuyaHomeSdk.newZigbeeGroupInstance(mGroupId);
        mITuyaZigbeeGroup.addDeviceToGroup(meshId, selectedDeviceIds, groupId,
                new ITuyaResultCallback<ZigbeeGroupCreateResultBean>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                mView.loadFinish();
                mHandler.sendMessage(MessageBuilder.errorMessage(WHAT_ADD_ZIGBEE_GROUP_FAILURE, errorCode, errorMessage));
            }

            @Override
            public void onSuccess(ZigbeeGroupCreateResultBean bean) {
                if (bean != null) {
                    // Reset first so lists from an earlier add cannot reach this run's failure
                    // check.
                    mAddSuccessDeviceIds = null;
                    mAddFailDeviceIds = null;
                    if (bean.getSuccess() != null && bean.getSuccess().size() > 0) {
                        mAddSuccessDeviceIds = new ArrayList<>();
                        mAddSuccessDeviceIds.addAll(bean.getSuccess());
                    }
                    if (bean.getFailure() != null && bean.getFailure().size() > 0) {
                        mAddFailDeviceIds = new ArrayList<>();
                        mAddFailDeviceIds.addAll(bean.getFailure());
                    }
                    mView.loadFinish();
                    goToShowUpdateGroupResult();
                }
            }
        });
    }

    private void goToShowUpdateGroupResult() {
        // Any add or delete failure opens the result page, and the list update waits for
        // onActivityResult; without failures the full selection is pushed at once.
        if ((mAddFailDeviceIds != null && mAddFailDeviceIds.size() > 0)
                || (mDelFailDeviceIds != null && mDelFailDeviceIds.size() > 0)) {
            Intent intent = new Intent(mActivity, AddGroupDeviceResultActivity.class);
            // Either list may be null; the casts hold because both fields are only assigned
            // ArrayList instances or null.
            intent.putStringArrayListExtra("add_group_device_fail_result", (ArrayList<String>) mAddFailDeviceIds);
            intent.putStringArrayListExtra("del_group_device_fail_result", (ArrayList<String>) mDelFailDeviceIds);
            ActivityJumper.startActivityForResult(mActivity, intent, REQUEST_CODE_ADD_GROUP_DEVICE, 3, false);
        } else {
            updateZigbeeGroupDeviceList(mSelectedDeviceIds);
        }
    }

    //直接更新群设备方法，添加还是覆盖删除一起的
    private void updateZigbeeGroupDeviceList(List<String> deviceIds) {
        // An empty list sends no update, so the screen stays open.
        if (deviceIds == null || deviceIds.size() == 0) return;
        //请求FAILURE 都跳到 Error
        switch (MODE) {
            case MODE_CREATE:
                // Create mode reports completion as a group add carrying mGroupId, which
                // handleMessage uses to open the new group.
                mITuyaZigbeeGroup.updateGroupDeviceList(mHomeId, deviceIds, new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        mHandler.sendMessage(MessageBuilder.errorMessage(WHAT_ADD_GROUP_FAILURE, errorCode, errorMessage));
                    }

                    @Override
                    public void onSuccess() {
                        mHandler.sendMessage(MessageBuilder.objectMessage(WHAT_ADD_GROUP_SUCCESS, mGroupId));
                    }
                });
                break;
            case MODE_EDIT:
                // Edit mode only closes the screen on success.
                mITuyaZigbeeGroup.updateGroupDeviceList(mHomeId, deviceIds, new IResultCallback() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        mHandler.sendMessage(MessageBuilder.errorMessage(WHAT_EDIT_DEVICE_FAILURE, errorCode, errorMessage));
                    }

                    @Override
                    public void onSuccess() {
                        mHandler.sendEmptyMessage(WHAT_EDIT_DEVICE_SUCCESS);
                    }
                });
                break;
            default:
        }
    }

    //编辑 群组 进行比对是否设备数据改变
    private void editGroup(List<String> selectedIds) {
        if (isEditZigbeeGroup) {
            mView.loadStart();
            editZigbeeGroup(selectedIds);
        } else {
            // Ordinary groups receive the full selection in one update call; no diff is computed.
            TuyaHomeSdk.newGroupInstance(mGroupId).updateDeviceList(selectedIds, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    mHandler.sendMessage(MessageBuilder.errorMessage(WHAT_EDIT_DEVICE_FAILURE, errorCode, errorMessage));
                }

                @Override
                public void onSuccess() {
                    mHandler.sendEmptyMessage(WHAT_EDIT_DEVICE_SUCCESS);
                }
            });
        }
    }

    /**
     * 编辑zigbee群组 做添加或者删除设备
     *
     * @param newDeviceIds 新选中的设备id列表
     */
    private void editZigbeeGroup(List<String> newDeviceIds) {
        // Needs mEditOriginalDeviceIds from a successful query. The change is split into two
        // lists; e.g. original [A,B] and new [B,C] give add [C] and delete [A].
        mEditToAddDeviceIds = new ArrayList<>();
        mEditToDeleteDeviceIds = new ArrayList<>();
        mDelSuccessDeviceIds = null;
        mDelFailDeviceIds = null;

        for (String newId : newDeviceIds) {
            if (!mEditOriginalDeviceIds.contains(newId))
                mEditToAddDeviceIds.add(newId);
        }
        for (String oldId : mEditOriginalDeviceIds) {
            if (!newDeviceIds.contains(oldId))
                mEditToDeleteDeviceIds.add(oldId);
        }
        //handle delete devices from group
        mITuyaZigbeeGroup = TuyaHomeSdk.newZigbeeGroupInstance(mGroupId);
        // The local id comes from the cached group; without it neither gateway call can be made,
        // so loading ends and nothing changes.
        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(mGroupId);
        if (groupBean != null) {
            mGId = groupBean.getLocalId();
        }
        if (TextUtils.isEmpty(mGId)) {
            mView.loadFinish();
            return;
        }
        // Deletes go first and adds start only inside the delete callback, so the two gateway
        // requests do not overlap.
        if (mEditToDeleteDeviceIds.size() > 0) {
            mITuyaZigbeeGroup.delDeviceToGroup(meshId, mEditToDeleteDeviceIds, mGId, new ITuyaResultCallback<ZigbeeGroupCreateResultBean>() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    // A failed request counts every pending delete as failed, so the result page
                    // can list them.
                    mDelFailDeviceIds = new ArrayList<>(mEditToDeleteDeviceIds);
                    mHandler.sendMessage(MessageBuilder.errorMessage(WHAT_DELETE_ZIGBEE_GROUP_FAILURE, errorCode, errorMessage));
                    // Adding still goes ahead after a delete error; with no adds, loading ends and
                    // neither the result page nor a list update follows.
                    if (mEditToAddDeviceIds.size() > 0) {
                        addGateWayZigbeeGroup(mGId, mEditToAddDeviceIds);
                    } else {
                        mView.loadFinish();
                    }
                }

                @Override
                public void onSuccess(ZigbeeGroupCreateResultBean bean) {
                    if (bean != null) {
                        if (bean.getSuccess() != null && bean.getSuccess().size() > 0) {
                            mDelSuccessDeviceIds = new ArrayList<>();
                            mDelSuccessDeviceIds.addAll(bean.getSuccess());
                        }
                        if (bean.getFailure() != null && bean.getFailure().size() > 0) {
                            mDelFailDeviceIds = new ArrayList<>();
                            mDelFailDeviceIds.addAll(bean.getFailure());
                        }
                    }
                    // With no adds the result check runs here; with adds, addGateWayZigbeeGroup
                    // runs it after its own callback.
                    if (mEditToAddDeviceIds.size() > 0) {
                        addGateWayZigbeeGroup(mGId, mEditToAddDeviceIds);
                    } else {
                        mView.loadFinish();
                        goToShowUpdateGroupResult();
                    }
                }
            });
        } else {
            // With nothing to delete, only the add path runs.
            if (mEditToAddDeviceIds.size() > 0) {
                addGateWayZigbeeGroup(mGId, mEditToAddDeviceIds);
            }
        }
    }


    //查询指定产品下的设备
    public void queryDevicesByProductId() {
        // Unlike the Zigbee query, this records the checked baseline in both modes; saveResult
        // only reads it when editing.
        mITuyaHome.queryDeviceListToAddGroup(mGroupId, mProductId, new ITuyaResultCallback<List<GroupDeviceBean>>() {
            @Override
            public void onError(final String errorCode, final String errorMessage) {
                mHandler.sendMessage(MessageBuilder.errorMessage(WHAT_QUERY_DEVICES_FAILURE, errorCode, errorMessage));
            }

            @Override
            public void onSuccess(List<GroupDeviceBean> result) {//result:设备bean
                mEditOriginalDeviceIds = new ArrayList<>();
                for (GroupDeviceBean bean : result) {
                    if (bean.isChecked())
                        mEditOriginalDeviceIds.add(bean.getDeviceBean().getDevId());
                }
                mHandler.sendMessage(MessageBuilder.resultMessage(WHAT_QUERY_DEVICES_SUCCESS, result));
            }
        });
    }

}
