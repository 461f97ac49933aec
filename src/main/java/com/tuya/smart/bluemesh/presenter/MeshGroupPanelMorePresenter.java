/*
 * Backs the "more" panel of a mesh group: renaming, dismissing and editing the group. The
 * constructor copies mesh id, category and product id from the device bean for mDevId. It then
 * builds the group handle, choosing SIG mesh when the SDK holds a SIG mesh bean for that mesh id.
 * Finally it registers on the SDK event bus, so a FinishEvent closes the screen until onDestroy
 * unregisters. Rename and dismiss act through the handle and report back with toasts and messages
 * to mHandler. handleMessage adds a tip dialog for message 1007 before delegating to the base
 * class.
 */
package com.tuya.smart.bluemesh.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshGroup;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.bluemesh.R;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.base.action.DeviceServiceManager;
import com.tuya.smart.panel.base.presenter.GroupPanelMorePresenter;
import com.tuya.smart.panel.base.presenter.PanelMorePresenter;
import com.tuya.smart.panel.base.view.IPanelMoreView;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.event.EventTracker;
import com.tuyasmart.stencil.event.type.FinishEvent;
import com.tuyasmart.stencil.global.model.RenameCallback;
import com.tuyasmart.stencil.utils.MessageBuilder;

public class MeshGroupPanelMorePresenter extends GroupPanelMorePresenter {

    /**
     * Handled in handleMessage by a tip dialog whose confirm sends message 1013.
     */
    private static final int WHAT_BLE_REMOVE_SUCCESS = 1007;

    /**
     * Stays null when the group bean is missing; renameTitle and the dismiss confirm check for
     * that before use.
     */
    private ITuyaBlueMeshGroup mGroup;

    private GroupBean groupBean;

    private String mProductId;
    private String mMeshId;
    private String mVendorId;

    public MeshGroupPanelMorePresenter(Context context, Intent intent, IPanelMoreView view) {
        super(context, intent, view);

        // Without a device bean all three mesh fields stay null, and initGroup then looks up a SIG
        // mesh bean with a null id.
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
        if (deviceBean != null) {
            this.mMeshId = deviceBean.getMeshId();
            mVendorId = deviceBean.getCategory();
            mProductId = deviceBean.getProductId();
        }

        // initGroup must come after mMeshId is set, because the handle type depends on it.
        initGroup();

        // Registration lets onEvent receive FinishEvent; onDestroy removes it after the base
        // cleanup.
        TuyaSdk.getEventBus().register(this);
    }

    private void initGroup() {
        // If the group bean is missing, mGroup stays null and only a toast is shown. Rename and
        // dismiss then show a failure toast and do nothing.
        groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(mGroupId);
        if (groupBean != null) {
            // The group counts as SIG mesh only when the SDK holds a SIG mesh bean for this mesh
            // id; otherwise a classic mesh group handle is built.
            if (TuyaHomeSdk.getSigMeshInstance().getSigMeshBean(mMeshId) != null) {
                mGroup = TuyaHomeSdk.newSigMeshGroupInstance(mGroupId);
            } else {
                mGroup = TuyaHomeSdk.newBlueMeshGroupInstance(mGroupId);
            }
        } else {
            ToastUtil.shortToast(mContext, "group init fail");
        }
    }


    private void renameTitle(final String title) {
        if (mGroup == null) {
            ToastUtil.shortToast(mContext, mContext.getString(com.tuyasmart.stencil.R.string.fail));
            return;
        }
        // On success the name change is tracked, announced to DeviceServiceManager, shown as a
        // toast, and sent to mHandler as a Result whose obj is the new title.
        mGroup.renameGroup(title, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                L.e(PanelMorePresenter.TAG, "renameGroup onError " + code + "  " + error);
                ToastUtil.shortToast(mContext, mContext.getString(com.tuyasmart.stencil.R.string.fail) + " " + error);
            }

            @Override
            public void onSuccess() {
                L.e(PanelMorePresenter.TAG, "renameGroup success");
                EventTracker.groupNameEdit();
                DeviceServiceManager.onGroupNameChanged(mGroupId, title);
                ToastUtil.shortToast(mContext, mContext.getString(com.tuyasmart.stencil.R.string.success));
                Result result = new Result();
                result.obj = title;
                mHandler.sendMessage(MessageBuilder.create(1012, result));
            }
        });
    }

    @Override
    protected void editGroup() {
        L.e(PanelMorePresenter.TAG, "gotoEditGroup");
        Bundle mBundle = new Bundle();
        mBundle.putString("productId", mProductId);
        mBundle.putString("meshId", mMeshId);
        // The group id goes in as a long, while the other extras are strings that stay null if no
        // device bean was found.
        mBundle.putLong("groupId", mGroupId);
        mBundle.putString("vendorId", mVendorId);
        UrlBuilder urlBuilder = UrlRouter.makeBuilder(mContext, "meshGroupEdit");
        UrlRouter.execute(urlBuilder.putExtras(mBundle));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only 1007 gets the extra tip dialog, and confirming it sends 1013. Every message, 1007
        // included, still goes to the base handler, whose return value is passed back.
        if (msg.what == WHAT_BLE_REMOVE_SUCCESS) {
            FamilyDialogUtils.simpleTipDialog((Activity) mContext, mContext.getString(R.string.device_has_unbinded),
                    new FamilyDialogUtils.ConfirmAndCancelListener() {
                        @Override
                        public void onConfirmClick() {
                            mHandler.sendEmptyMessage(1013);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
    }


    public void onEvent(FinishEvent event) {
        mView.finishActivity();
    }


    @Override
    protected void showRenameDialog(RenameCallback renameCallback) {
        FamilyDialogUtils.simpleInputDialog((Activity) mContext, mContext.getString(R.string.rename), "",
                mPanelName, mContext.getString(R.string.cancel),
                mContext.getString(R.string.save),
                new FamilyDialogUtils.InputDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public boolean onConfirm(String text) {
                        // Validation matches the device rename: the length limit first, then
                        // emptiness, each rejection posting a message and returning false. Valid
                        // text starts renameTitle and returns true before its result arrives.
                        int NameLengthLimit = mContext.getResources().getInteger(R.integer.change_device_name_limit);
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
        FamilyDialogUtils.showDefaultConfirmAndCancelDialog((Activity) mContext,
                R.string.ty_simple_confirm_title,
                R.string.group_dismiss_dialog_title,
                new FamilyDialogUtils.ConfirmAndCancelListener() {
                    @Override
                    public void onConfirmClick() {
                        // With no group handle the confirm only shows a failure toast.
                        if (mGroup == null) {
                            ToastUtil.shortToast(mContext, mContext.getString(com.tuyasmart.stencil.R.string.fail));
                            return;
                        }
                        mGroup.dismissGroup(new IResultCallback() {
                            @Override
                            public void onError(String code, String error) {
                                L.e(PanelMorePresenter.TAG, "dismissGroup fail " + code + "  " + error);
                                ToastUtil.shortToast(mContext, "dismissGroup fail " + code + "  " + error);
                            }

                            @Override
                            public void onSuccess() {
                                ToastUtil.showToast(mContext, mContext.getString(com.tuyasmart.stencil.R.string.group_dismiss_success));
                                // On success the dissolution is reported to DeviceServiceManager
                                // before message 1013 goes to mHandler; on failure only the error
                                // code and text are logged and shown.
                                DeviceServiceManager.onGroupDissolved(mGroupId);
                                mHandler.sendEmptyMessage(1013);
                            }
                        });
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }
}
