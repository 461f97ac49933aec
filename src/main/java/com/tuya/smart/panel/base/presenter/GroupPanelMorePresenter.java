/*
 * Presenter for a smart-home group's "more" settings page, built on PanelMorePresenter and working
 * from the inherited mGroupId, isAdmin, room fields and mHandler. generateDelegateList supplies
 * the list row renderers, and every clickable row reports back to onItemClick(TextBean), which
 * dispatches by row id to editing, renaming, dismissing, share removal, room moving, sharing,
 * feedback, web pages or a pluggable expansion service. Asynchronous SDK and network results are
 * handed to the page as numbered mHandler messages rather than touching the view directly. The
 * constructor creates a group handle and registers a listener on it, and onDestroy releases both,
 * so the presenter's life runs from construction to one onDestroy call.
 */
package com.tuya.smart.panel.base.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.panel.R;
import com.tuya.smart.panel.base.action.DeviceServiceManager;
import com.tuya.smart.panel.base.activity.ConfigPositionActivity;
import com.tuya.smart.panel.base.activity.DevBaseInfoActivity;
import com.tuya.smart.panel.base.event.SelfRemove;
import com.tuya.smart.panel.base.utils.LoginUtil;
import com.tuya.smart.panel.base.utils.PanelLogRecorder;
import com.tuya.smart.panel.base.utils.PanelUtils;
import com.tuya.smart.panel.base.view.IDevInfoView;
import com.tuya.smart.panel.base.view.IPanelMoreView;
import com.tuya.smart.panel.base.view.plug.header.HeaderUIDelegate;
import com.tuya.smart.panel.base.view.plug.horizontalList.HorizontalUIDelegate;
import com.tuya.smart.panel.usecase.panelmore.bean.RemoveEnum;
import com.tuya.smart.panel.usecase.panelmore.bean.ShareInfoBean;
import com.tuya.smart.panel.usecase.panelmore.business.PanelShareBusiness;
import com.tuya.smart.panel.usecase.panelmore.constant.PanelMoreConfigTag;
import com.tuya.smart.panel.usecase.panelmore.interactor.repository.ModifyGroupInfoInteractor;
import com.tuya.smart.panel.usecase.panelmore.service.AbsPanelMoreExpandService;
import com.tuya.smart.sdk.api.IGroupListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.plug.empty.EmptyBean;
import com.tuya.smart.uispec.list.plug.empty.EmptyDelegate;
import com.tuya.smart.uispec.list.plug.empty.EmptyViewHolder;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.TextBean;
import com.tuya.smart.uispec.list.plug.text.button.ButtonTextBean;
import com.tuya.smart.uispec.list.plug.text.button.ButtonTextUIDelegate;
import com.tuya.smart.uispec.list.plug.text.button.ButtonTextViewHolder;
import com.tuya.smart.uispec.list.plug.text.clickable.ClickableTextUIDelegate;
import com.tuya.smart.uispec.list.plug.text.subheading.SubHeadingDelegate;
import com.tuya.smart.uispec.list.plug.text.subheading.SubHeadingTextBean;
import com.tuya.smart.uispec.list.plug.text.subheading.SubHeadingViewHolder;
import com.tuya.smart.uispec.list.plug.text.subtitle.SubTitleClickableBean;
import com.tuya.smart.uispec.list.plug.text.subtitle.SubTitleClickableUIDelegate;
import com.tuya.smart.uispec.list.plug.text.subtitle.SubTitleViewHolder;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.statistics.EventTracker;
import com.tuyasmart.stencil.global.model.RenameCallback;
import com.tuyasmart.stencil.message.MessageBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分组更多页面
 */
public class GroupPanelMorePresenter extends PanelMorePresenter implements OnTextItemClickListener {
    /**
     * 相机
     */
    public static final int CHOOSE_FROM_CAMERA = 1;
    /**
     * 相册
     */
    public static final int CHOOSE_FROM_LOCAL = 2;
    /**
     * 读取相册
     */
    public static final int READ_EXTERNAL_CODE = 3;
    /**
     * 读取相机
     */
    public static final int READ_EXTERNAL_CODE_OPEN_CAMAER = 5;
    /**
     * 裁剪图片
     */
    public static final int READ_EXTERNAL_CODE_CROP_IMAGE = 6;

    /**
     * 图片方形
     */
    private static final int SQUARE = 200;

    private static final String GROUP_TYPE = "Group";
    private static final int IMAGE_SIZE = 200;

    /**
     * android系统的版本
     */
    private static final int NOUGAT_VERSION = 24;

    /**
     * Long-lived group handle created in the constructor and released in onDestroy; it carries the
     * info-update listener, while rename and dismiss each build their own short-lived instance
     * instead.
     */
    protected ITuyaGroup mTuyaGroup;
    private Uri imageUri;
    // picture name
    private String tempFileName = "img";

    private ModifyGroupInfoInteractor mModifyGroupInfoInteractor;
    private IDevInfoView mIDevInfoView;

    /**
     * mGroupId is read right after the superclass constructor returns; registering the listener
     * here means group info updates refresh the menu from creation until onDestroy.
     */
    public GroupPanelMorePresenter(Context context, Intent intent, IPanelMoreView iPanelMoreView) {
        super(context, intent, iPanelMoreView);
        mTuyaGroup = TuyaHomeSdk.newGroupInstance(mGroupId);
        registerListener();
    }


    private Uri getCaptureImageOutputUri(@NonNull Context context, File file) {
        Uri outputFileUri = Uri.fromFile(file);
        File getImage = context.getExternalCacheDir();
        if (getImage != null) {
            if (Build.VERSION.SDK_INT >= NOUGAT_VERSION) {
                outputFileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            }
        }

        return outputFileUri;
    }

    /**
     * open the group's base info page
     */
    private void gotoGroupBaseInfoActivity() {
        // The base-info page is opened in group mode with the device id, group id and the group
        // flag set to true.
        Intent intent = new Intent(mContext, DevBaseInfoActivity.class);
        intent.putExtra("intent_devid", getDevId());
        intent.putExtra(EXTRA_PANEL_GROUP_ID, mGroupId);
        intent.putExtra(EXTRA_IS_GROUP, true);
        // The group may be missing from the local data cache; in that case the name extra is
        // simply omitted and the page opens anyway.
        GroupBean group = TuyaHomeSdk.getDataInstance().getGroupBean(mGroupId);
        if (null != group) {
            intent.putExtra(EXTRA_PANEL_NAME, group.getName());
        }
        ((Activity) mContext).startActivity(intent);
    }


    /**
     * Confirmation only: cancelling does nothing and confirming starts the share removal for the
     * given id.
     */
    private void showUnBindShareGroupDialog(long groupId) {
        FamilyDialogUtils.showDefaultConfirmAndCancelDialog((Activity) mContext, R.string.ty_simple_confirm_title, R.string.device_confirm_removeshare, new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                unBindShareGroup(groupId);
            }
        });


    }

    private void unBindShareGroup(final long groupId) {
        // SelfRemove is posted before the request starts, so subscribers hear about it whether or
        // not the removal later succeeds.
        TuyaSmartSdk.getEventBus().post(new SelfRemove());
        new PanelShareBusiness().removeShareGroup(groupId, new Business.ResultListener() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Object o, String s) {
                // Failure shows the localized "fail" text followed by the server message, keyed by
                // the response error code.
                NetworkErrorHandler.showErrorTip(mContext, bizResponse.errorCode, mContext.getString(R.string.fail) + " " + s);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Object o, String s) {
                // Uses mGroupId rather than the groupId argument; the only caller passes mGroupId,
                // so both name the same group.
                DeviceServiceManager.onGroupDissolved(mGroupId);
                // finish the page
                mHandler.sendEmptyMessage(1013);
            }
        });
    }


    /**
     * edit group
     */
    protected void editGroup() {
        // Both the group bean and its product bean must already be in the local cache; if either
        // is missing the edit request is silently dropped.
        GroupBean bean = TuyaHomeSdk.getDataInstance().getGroupBean(mGroupId);
        if (bean == null) {
            return;
        }
        String productId = bean.getProductId();
        if (TuyaHomeSdk.getDataInstance().getProductBean(productId) == null) {
            return;
        }
        Bundle bundle;
        // Standard and non-standard groups go to different routes but carry the same single
        // "extra_group_id" extra.
        if (bean.isStandard()) {
            bundle = new Bundle();
            bundle.putLong("extra_group_id", mGroupId);
            UrlRouter.execute(UrlRouter.makeBuilder(mContext, "edit_wifi_standard_group").putExtras(bundle));
        } else {
            bundle = new Bundle();

            bundle.putLong("extra_group_id", mGroupId);
            UrlRouter.execute(UrlRouter.makeBuilder(mContext, "edit_general_group").putExtras(bundle));
        }
    }

    @Override
    public List<BaseUIDelegate<?, ?>> generateDelegateList() {
        // Each delegate renders one row bean type; the clickable ones get this presenter as their
        // text-click listener so row taps arrive at onItemClick(TextBean), while the sub-heading,
        // horizontal menu and empty delegates only restyle or render.
        List<BaseUIDelegate<?, ?>> delegates = new ArrayList<>();

        ClickableTextUIDelegate clickableTextDelegate = new ClickableTextUIDelegate(mContext);
        clickableTextDelegate.setOnTextItemClickListener(this);
        delegates.add(clickableTextDelegate);

        SubTitleClickableUIDelegate subTitleDelegate = new SubTitleClickableUIDelegate(mContext);
        subTitleDelegate.setOnTextItemClickListener(this);
        subTitleDelegate.setHolderViewListener(new BaseUIDelegate.HolderViewListener<SubTitleViewHolder, SubTitleClickableBean>() {
            @Override
            public void onGetHolder(SubTitleViewHolder holder, SubTitleClickableBean info) {
                // Info and tag are null-checked before comparing, and only the "device from" row
                // loses its compound drawables; every other subtitle row keeps the default look.
                if (info != null && info.getTag() != null) {
                    if (info.getTag().equals(PanelMoreConfigTag.Companion.getTAG_DEV_FROM())){
                        // clear the subtitle's drawables for the "device from" item
                        holder.getSubTitle().setCompoundDrawables(null, null, null, null);
                    }
                }
            }
        });
        delegates.add(subTitleDelegate);

        HeaderUIDelegate headerDelegate = new HeaderUIDelegate(mContext);
        headerDelegate.setOnTextItemClickListener(this);
        delegates.add(headerDelegate);

        BaseUIDelegate<SubHeadingTextBean, SubHeadingViewHolder> subHeadingDelegate = new SubHeadingDelegate(mContext);
        subHeadingDelegate.setHolderViewListener(new BaseUIDelegate.HolderViewListener<SubHeadingViewHolder, SubHeadingTextBean>() {
            @Override
            public void onGetHolder(SubHeadingViewHolder holder, SubHeadingTextBean info) {
                // Sub-heading rows take the theme's B1 background, the same colour applied to
                // empty spacer rows below.
                holder.itemView.setBackgroundColor(TyTheme.INSTANCE.getB1());
            }
        });
        delegates.add(subHeadingDelegate);

        // The horizontal menu is bound to the device id, not the group id.
        HorizontalUIDelegate linearMenuDelegate = new HorizontalUIDelegate(mContext, mDevId);
        delegates.add(linearMenuDelegate);

        ButtonTextUIDelegate buttonTextDelegate = new ButtonTextUIDelegate(mContext);
        buttonTextDelegate.setOnTextItemClickListener(this);
        buttonTextDelegate.setHolderViewListener(new BaseUIDelegate.HolderViewListener<ButtonTextViewHolder, ButtonTextBean>() {
            @Override
            public void onGetHolder(ButtonTextViewHolder holder, ButtonTextBean info) {
                View itemView = holder.itemView;
                // The M2 text colour is applied only when the row's root view is a TextView; other
                // layouts keep their default colour.
                if (itemView instanceof TextView) {
                    ((TextView) itemView).setTextColor(TyTheme.INSTANCE.getM2());
                }
            }
        });
        delegates.add(buttonTextDelegate);

        BaseUIDelegate<EmptyBean, EmptyViewHolder> emptyDelegate = new EmptyDelegate(mContext);
        emptyDelegate.setHolderViewListener(new BaseUIDelegate.HolderViewListener<EmptyViewHolder, EmptyBean>() {
            @Override
            public void onGetHolder(EmptyViewHolder holder, EmptyBean info) {
                holder.itemView.setBackgroundColor(TyTheme.INSTANCE.getB1());
            }
        });
        delegates.add(emptyDelegate);

        return delegates;
    }

    /**
     * Reads the cached bean on every call, so the result can be null; it is passed unchecked to
     * the expansion service.
     */
    public GroupBean getGroupInfo() {
        return TuyaHomeSdk.getDataInstance().getGroupBean(mGroupId);
    }

    public void getShareGroupFrom() {
        // Called from initData only for shared groups; success wraps the ShareInfoBean in a Result
        // sent as message 1017, and failure sends 1018 before showing the error tip.
        mPanelMoreUseCaseManager.getShareGroupFromInfo(mGroupId, new ITuyaResultCallback<ShareInfoBean>() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                mHandler.sendEmptyMessage(1018);
                NetworkErrorHandler.showErrorTip(mContext, errorCode, errorMsg);
            }

            @Override
            public void onSuccess(ShareInfoBean result) {
                L.d(TAG, "name--" + result.getName());
                L.d(TAG, "phone--" + result.getMobile());
                Result result1 = new Result(result);
                Message message = MessageBuilder.e(1017, result1);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * group move room page
     */
    protected void gotoConfigGroupPosition() {
        // Request code 1006 is the one onActivityResult checks, so a successful room move leads to
        // updateData; the current room id lets the next page start from the group's present room.
        Intent intent = new Intent(mContext, ConfigPositionActivity.class);
        intent.putExtra("intent_action_groupid", mGroupId);
        intent.putExtra("intent_action_roomid", currentRoomId);
        ((Activity) mContext).startActivityForResult(intent, 1006);
    }


    protected void gotoGroupShareUserActivity() {

        // Guests are redirected to the guest info page instead of the share editor; the same guard
        // protects feedback.
        if (LoginUtil.isGuest()) {
            LoginUtil.gotoGuestInfo(mContext);
        } else {
            Bundle extra = new Bundle();
            extra.putLong("intent_groupid", mGroupId);
            extra.putString("intent_mode", "group");
            extra.putBoolean(PanelMorePresenter.NOT_FINISH_BEFORE_ACTIVITY, true);
            UrlRouter.execute(UrlRouter.makeBuilder(mContext, "group_share_edit").putExtras(extra));
        }

    }

    /**
     * Runs the parent's setup first, then loads room info, and fetches the sharer's details only
     * when the cached group exists and is marked shared.
     */
    @Override
    public void initData() {
        super.initData();
        getRoomBaseInfo();
        GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(mGroupId);
        if (null != groupBean && groupBean.isShare()) {
            getShareGroupFrom();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1006 triggers a refresh; every other result is ignored and
        // nothing is forwarded to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 1006) {
            updateData();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Position-based clicks are left entirely to the parent presenter.
        super.onItemClick(position);
    }

    @Override
    public void onItemClick(TextBean baseInfo) {
        // Dispatches on the row id; edit, rename and position rows act only when isAdmin is true,
        // and for non-admins those taps do nothing.
        int actioId = baseInfo.getId();
        if (actioId == R.id.action_edit_group) {
            if (isAdmin) {
                editGroup();
            }
        } else if (actioId == R.id.action_group_dismiss) {
            showUnBindDialog();
        } else if (actioId == R.id.action_unconnect) {
            // The row tag is converted with RemoveEnum.to: REMOVE_GROUP falls through to the same
            // dismiss dialog as action_group_dismiss, REMOVE_SHARE opens the share-removal dialog,
            // and any other value returns without action.
            if (RemoveEnum.to(baseInfo.getTag()) != RemoveEnum.REMOVE_GROUP) {
                if (RemoveEnum.to(baseInfo.getTag()) == RemoveEnum.REMOVE_SHARE) {
                    showUnBindShareGroupDialog(mGroupId);
                }
                return;
            }

            showUnBindDialog();
        } else if (actioId == R.id.action_group_rename) {
            if (isAdmin) {
                showRenameDialog(null);
            }
        } else if (actioId == R.id.rl_panel_edit_device_rl) {
            PanelLogRecorder.getInstance().handleLog(16, null); // log
            gotoGroupBaseInfoActivity();
        } else if (actioId == R.id.action_feedback) {
            if (LoginUtil.isGuest()) {
                LoginUtil.gotoGuestInfo(mContext);
            } else {
                PanelLogRecorder.getInstance().handleLog(1, null); // log
                PanelUtils.gotoFeedbackActivity2(mContext, getDevId(), mPanelName);
            }
        } else if (actioId == R.id.action_group_position) {
            if (isAdmin) {
                gotoConfigGroupPosition();
            }
        } else if (actioId == R.id.action_share) {
            gotoGroupShareUserActivity();
        } else if (actioId == R.id.action_smart_and_auto) {
            UrlRouter.execute(mContext, "tuyaSmart://devManualAndSmart?groupId=" + mGroupId);
        } else if (actioId == R.id.action_add_shortcut) {
            // nothing to do for shortcuts
        } else if (baseInfo.getId() == R.id.action_goto_web) {
            // A web row needs a bundle holding a non-empty "url"; without one the tap is a no-op,
            // and the page title is passed as a single space.
            Bundle bundle = baseInfo.getBundle();
            if (bundle == null) return;
            String url = bundle.getString("url");
            if (TextUtils.isEmpty(url)) return;
            UrlRouter.execute(UrlRouter.makeBuilder(mContext, "tuyaweb").putString("Uri", url).putString("Title", " "));
        } else {
            // Ids not handled above go to the expansion service found by interface name; if no
            // such service is registered the tap is ignored.
            AbsPanelMoreExpandService absPanelMoreExpandService =
                    (AbsPanelMoreExpandService) MicroServiceManager.getInstance().findServiceByInterface(AbsPanelMoreExpandService.class.getName());
            if (null != absPanelMoreExpandService) {
                absPanelMoreExpandService.groupClickItem(mContext, baseInfo.getId(), baseInfo, getGroupInfo(), isAdmin);
            }
        }
    }

    protected void registerListener() {
        // Only group info updates are acted on; data-point changes and removal are received but
        // not handled here.
        mTuyaGroup.registerGroupListener(new IGroupListener() {
            @Override
            public void onDpUpdate(long groupId, String dpStr) {
            }

            @Override
            public void onDpCodeUpdate(long groupId, Map<String, Object> dpCodes) {
            }

            @Override
            public void onGroupInfoUpdate(long groupId) {
                // The bean is looked up by the callback's groupId; when cached, room info is
                // reloaded and the menu rebuilt with the new group name and the current room name.
                GroupBean groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(groupId);
                if (groupBean != null) {
                    getRoomBaseInfo();
                    loadMenuData(groupBean.getName(), currentRoomName);
                }
            }

            @Override
            public void onGroupRemoved(long groupId) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Parent teardown runs first, then the listener from the constructor is unregistered
        // before the handle itself is destroyed.
        super.onDestroy();
        mTuyaGroup.unRegisterGroupListener();
        mTuyaGroup.onDestroy();
    }

    @SuppressLint("JavaChineseString")
    @Deprecated
    protected void renameTitle(final String str, final com.tuyasmart.stencil.global.model.RenameCallback callback) {
        // A fresh group instance performs the rename; on success the optional callback, tracking,
        // device service and a toast are notified in turn, and message 1012 carries the new name
        // in result.obj.
        ITuyaGroup tuyaGroup = TuyaHomeSdk.newGroupInstance(mGroupId);
        tuyaGroup.renameGroup(str, new IResultCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(str);
                }
                EventTracker.groupNameEdit();
                DeviceServiceManager.onGroupNameChanged(mGroupId, str);
                ToastUtil.shortToast(mContext, mContext.getString(R.string.success));
                Result result = new Result();
                result.obj = str;
                Message message = MessageBuilder.e(1012, result);
                mHandler.sendMessage(message);
            }

            @Override
            public void onError(String s, String s1) {
                // Errors show the localized "fail" text followed by the SDK message, keyed by the
                // error code.
                NetworkErrorHandler.showErrorTip(mContext, s, mContext.getString(R.string.fail) + " " + s1);
            }
        });

    }

    protected void showRenameDialog(final RenameCallback callback) {

        // The input starts with the current panel name; on confirm a name that trims to empty,
        // e.g. "   ", posts message 1011 with the empty-name string and returns false, while any
        // other name starts renameTitle and returns true.
        FamilyDialogUtils.showInputNotEmptyDialog((Activity) mContext,
                mContext.getString(R.string.rename),
                "",
                "",
                mPanelName,
                mContext.getString(R.string.save),
                mContext.getString(R.string.cancel),
                new FamilyDialogUtils.SaveListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public boolean onConfirm(String newName) {
                        if (newName.trim().isEmpty()) {
                            mHandler.sendMessage(MessageBuilder.d(1011, com.tuyasmart.stencil.R.string.device_name_is_null));
                            return false;
                        } else {
                            renameTitle(newName, callback);
                        }
                        return true;
                    }
                });
    }

    /**
     * confirm and dismiss the group
     */
    protected void showUnBindDialog() {

        // Confirming posts SelfRemove before dismissGroup starts; success shows a toast, tells the
        // device service the group is dissolved and sends 1013, the same message used after share
        // removal, while failure shows the error tip.
        FamilyDialogUtils.showDefaultConfirmAndCancelDialog((Activity) mContext, R.string.ty_simple_confirm_title, R.string.group_dismiss_dialog_title, new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                TuyaSmartSdk.getEventBus().post(new SelfRemove());
                ITuyaGroup tuyaGroup = TuyaHomeSdk.newGroupInstance(mGroupId);
                tuyaGroup.dismissGroup(new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.group_dismiss_success));
                        DeviceServiceManager.onGroupDissolved(mGroupId);
                        mHandler.sendEmptyMessage(1013);
                    }

                    @Override
                    public void onError(String s, String s1) {
                        NetworkErrorHandler.showErrorTip(mContext, s, mContext.getString(R.string.fail) + " " + s1);
                    }
                });
            }
        });

    }
}
