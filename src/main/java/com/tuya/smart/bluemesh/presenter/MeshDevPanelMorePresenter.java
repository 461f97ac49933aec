/*
 * Backs the "more" settings panel of a Bluetooth mesh sub-device: it loads the device, renames it,
 * removes it, routes to firmware update and group creation, and checks group ID capacity.
 * updateDataTool reads the cached DeviceBean, copies its mesh id, category and product id into
 * fields, and builds a SIG mesh or classic mesh handle. renameTitle and unBindDevice dereference
 * that bean and handle, so updateDataTool has to run before them. Async results reach the view
 * through toasts and messages sent to mHandler. onDestroy releases the mesh handle and leaves the
 * SDK event bus.
 */
package com.tuya.smart.bluemesh.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.bluemesh.R;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.base.action.DeviceServiceManager;
import com.tuya.smart.panel.base.event.SelfRemove;
import com.tuya.smart.panel.base.presenter.DevPanelMorePresenter;
import com.tuya.smart.panel.base.view.IPanelMoreView;
import com.tuya.smart.panel.newota.activity.OTAUpdateActivity;
import com.tuya.smart.panel.newota.manager.OTABaseCheckManager;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.bluemesh.IMeshDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.event.type.FinishEvent;
import com.tuyasmart.stencil.utils.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class MeshDevPanelMorePresenter extends DevPanelMorePresenter {

    /**
     * Null until updateDataTool runs; the same handle serves the rename and removal calls and
     * receives the mesh listener.
     */
    private ITuyaBlueMeshDevice mTuyaBlueMeshDevice;

    private DeviceBean mDevBean;

    private String mProductId;
    /**
     * Set from the device bean in updateDataTool and kept at its previous value when the bean is
     * missing; it is passed as is to the mesh instance factories and the route extras.
     */
    protected String mMeshId;
    private String mVendorId;

    public MeshDevPanelMorePresenter(Context context, Intent intent, IPanelMoreView view) {
        super(context, intent, view);
    }

    @Override
    protected void checkUpdate() {
        // The screen is chosen only after a successful check; onError is empty, so a failed check
        // opens nothing.
        OTABaseCheckManager.check(mContext, mDevId, new OTABaseCheckManager.ICheckResult() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans, OTABaseCheckManager.CheckStatusEnum checkStatusEnum) {
                // A SIG mesh device with Wi-Fi goes to the generic OTA activity; every other
                // device, including one whose bean was not loaded, goes to the "update_firmware"
                // route with its device and mesh ids.
                if (mDevBean != null && mDevBean.isSigMeshWifi()) {
                    // The cast requires the presenter to have been built with an Activity context.
                    OTAUpdateActivity.gotoOTAActivity((Activity) mContext, mDevId, false);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("devId", mDevId);
                    bundle.putString("meshId", mMeshId);
                    bundle.putBoolean("isNight", false);
                    UrlBuilder urlBuilder = new UrlBuilder(mContext, "update_firmware");
                    urlBuilder.putExtras(bundle);
                    UrlRouter.execute(urlBuilder);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Returns false only when the mesh's groups already use all eight local IDs 8001 to 8008; a
     * null or empty group list returns true. Example: groups with local IDs 8001 to 8007 leave
     * "8008" in the list, so the result is true; one more group with 8008 empties the list and
     * gives false.
     */
    public boolean getEnableGroupId(String meshId) {
        List<GroupBean> groupBeans = TuyaHomeSdk.getDataInstance().getMeshGroupList(meshId);
        boolean add = true;
        if (groupBeans != null && groupBeans.size() != 0) {
            String[] invalidGroupIds = new String[]{"8001", "8002", "8003", "8004", "8005", "8006", "8007", "8008"};
            List<String> invalidGroupIdList = new ArrayList<>();
            for (int i = 0; i < invalidGroupIds.length; i++) {
                invalidGroupIdList.add(invalidGroupIds[i]);
            }
            for (GroupBean groupBean : groupBeans) {
                // Each listed ID appears once, so removing it on its first match counts it as
                // taken exactly once; local IDs outside the list are ignored.
                if (invalidGroupIdList.contains(groupBean.getLocalId())) {
                    invalidGroupIdList.remove(groupBean.getLocalId());
                }
            }
            if (invalidGroupIdList.size() == 0) {
                //ID conflict
                add = false;
            }
        }
        return add;
    }

    @Override
    protected void gotoAddGroup() {
        // The extras come from updateDataTool and are null if the bean was never found.
        Bundle mBundle = new Bundle();
        mBundle.putString("productId", mProductId);
        mBundle.putString("meshId", mMeshId);
        mBundle.putString("vendorId", mVendorId);
        UrlBuilder urlBuilder = UrlRouter.makeBuilder(mContext, "meshGroupAdd");
        UrlRouter.execute(urlBuilder.putExtras(mBundle));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The guard covers a destroy before updateDataTool created the handle; the listener is
        // unregistered before the handle itself is destroyed.
        if (null != mTuyaBlueMeshDevice) {
            mTuyaBlueMeshDevice.unRegisterMeshDevListener();
            mTuyaBlueMeshDevice.onDestroy();
        }
        TuyaSdk.getEventBus().unregister(this);
    }

    @Override
    public void onEvent(FinishEvent event) {
        mView.finishActivity();
    }

    @Override
    protected void renameTitle(final String title) {
        // Renames through the mesh handle, so mDevBean and mTuyaBlueMeshDevice must both be set.
        // On success the new name is announced to DeviceServiceManager and sent to mHandler
        // wrapped in a Result.
        mTuyaBlueMeshDevice.renameMeshSubDev(mDevBean.getDevId(), title, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                ToastUtil.shortToast(mContext, mContext.getString(com.tuyasmart.stencil.R.string.fail) + " " + error);
            }

            @Override
            public void onSuccess() {
                ToastUtil.shortToast(mContext, mContext.getString(com.tuyasmart.stencil.R.string.success));
                Result result = new Result(title);
                DeviceServiceManager.onDeviceNameChanged(mDevId, title);
                mHandler.sendMessage(MessageBuilder.create(1012, result));
            }
        });
    }

    @Override
    protected void showRenameDialog() {
        FamilyDialogUtils.simpleInputDialog((Activity) mContext, mContext.getString(R.string.rename), "",
                mPanelName, mContext.getString(R.string.cancel),
                mContext.getString(R.string.save),
                new FamilyDialogUtils.InputDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public boolean onConfirm(String text) {
                        //获取修改设备名字的长度限制
                        int NameLengthLimit = mContext.getResources().getInteger(R.integer.change_device_name_limit);
                        // The length limit is checked before emptiness. Each rejection posts a
                        // message carrying a string resource and returns false. Valid text starts
                        // the rename and returns true at once; the outcome arrives later through
                        // the rename callback.
                        if (text.length() > NameLengthLimit) {
                            mHandler.sendMessage(MessageBuilder.createWithResId(1011, com.tuyasmart.stencil.R.string.ty_modify_device_name_length_limit));
                            return false;
                        }
                        if (text.length() == 0) {
                            mHandler.sendMessage(MessageBuilder.createWithResId(1011, R.string.device_name_is_null));
                            return false;
                        } else {
                            renameTitle(text);

                            return true;
                        }
                    }
                });
    }

    @Override
    protected void showUnBindDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) mContext,
                mContext.getResources().getString(R.string.ty_panel_confirm_unbind_device),
                mContext.getResources().getString(R.string.device_confirm_remove),
                new FamilyDialogUtils.ConfirmAndCancelListener(){
                    @Override
                    public void onConfirmClick() {
                        // Removal runs only after the user confirms; cancelling does nothing.
                        unBindDevice();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    @Override
    protected void showUnBindShareDeviceDialog() {
        FamilyDialogUtils.showConfirmAndCancelDialog((Activity) mContext,
                mContext.getString(R.string.ty_simple_confirm_title),
                mContext.getString(R.string.device_confirm_removeshare),
                mContext.getString(R.string.ty_confirm),
                mContext.getString(R.string.ty_cancel),
                new FamilyDialogUtils.ConfirmAndCancelListener(){
                    @Override
                    public void onConfirmClick() {
                        unBindShareDevice();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    @Override
    protected void unBindDevice() {
        // The loading indicator is shown before removal starts. Both callbacks post to mHandler,
        // so hiding it and the toasts run on the handler's thread.
        mView.showLoading();
        // SelfRemove is posted before the removal is requested, so it is sent whether the removal
        // later succeeds or fails.
        TuyaSdk.getEventBus().post(new SelfRemove());
        IResultCallback callback = new IResultCallback() {
            @Override
            public void onError(String code, final String error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.hideLoading();
                        ToastUtil.shortToast(mContext, mContext.getString(com.tuyasmart.stencil.R.string.fail) + " " + error);
                    }
                });
            }

            @Override
            public void onSuccess() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.hideLoading();
                        ToastUtil.shortToast(mContext, com.tuyasmart.stencil.R.string.device_has_unbinded);
                        // On success the removal is reported to DeviceServiceManager before
                        // message 1013 goes to mHandler.
                        DeviceServiceManager.onDeviceRemoved(mDevId);
                        mHandler.sendEmptyMessage(1013);
                    }
                });
            }
        };
        // Virtual devices are removed through the generic device API; real ones through the mesh
        // handle by device id.
        if (mDevBean.isVirtual()) {
            TuyaHomeSdk.newDeviceInstance(mDevId).removeDevice(callback);
        } else {
            mTuyaBlueMeshDevice.removeMeshSubDev(mDevBean.getDevId(), callback);
        }
    }

    @Override
    public void updateDataTool() {
        // A missing bean leaves the mesh, category and product fields unchanged, while mDevice is
        // rebuilt on every call.
        mDevBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        mDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        if (null != mDevBean) {
            mMeshId = mDevBean.getMeshId();
            mVendorId = mDevBean.getCategory();
            mProductId = mDevBean.getProductId();
        }
        // A null bean falls through to the classic mesh factory, called with whatever mMeshId
        // currently holds.
        if (null != mDevBean && mDevBean.isSigMesh()) {
            mTuyaBlueMeshDevice = TuyaHomeSdk.newSigMeshDeviceInstance(mMeshId);
        } else {
            mTuyaBlueMeshDevice = TuyaHomeSdk.newBlueMeshDeviceInstance(mMeshId);
        }
        mTuyaBlueMeshDevice.registerMeshDevListener(new IMeshDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr, boolean hexF) {

            }

            @Override
            public void onRemoved(String meshId) {
            }

            @Override
            public void onStatusChanged(List<String> netDevBeans, List<String> offlineDevBeans, String meshId) {

            }

            @Override
            public void onNetworkStatusChanged(String meshId, boolean status) {

            }

            @Override
            public void onDevInfoUpdate(String meshId) {
                // The id passed in is compared with this panel's device id. Only a match refreshes
                // the room info and rebuilds the menu with the stored bean's current name and
                // currentRoomName.
                if (TextUtils.equals(meshId, mDevId)) {
                    DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(meshId);
                    if (deviceBean != null) {
                        getRoomBaseInfo();
                        loadMenuData(deviceBean.getName(), currentRoomName);
                    }
                }
            }

            @Override
            public void onRawDataUpdate(byte[] state) {

            }
        });
    }
}
