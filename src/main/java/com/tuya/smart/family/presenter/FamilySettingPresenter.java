/*
 * Presenter for the family settings screen. It forwards member, room, family and invitation
 * requests to a FamilySettingModel built with this presenter's handler. handleMessage reads each
 * reply's msg.what and turns it into a view callback, a toast or a share-platform launch.
 * Navigation methods pack a Bundle and hand it to UrlRouter under a route name. mSelectShareType
 * is the only state carried between calls: getShareInviteMessage stores it and the invite reply
 * (code 34) reads it. The presenter joins the SDK event bus at construction so that member-added
 * events reload the list, and onDestroy leaves it.
 */
package com.tuya.smart.family.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.family.base.api.bean.InvitationMessageBean;
import com.tuya.smart.family.base.api.bean.MemberBean;
import com.tuya.smart.family.base.bean.ShareItemBean;
import com.tuya.smart.family.base.constant.ShareType;
import com.tuya.smart.family.base.event.AddMemberEventModel;
import com.tuya.smart.family.base.event.MemberAddEvent;
import com.tuya.smart.family.base.share.ShareToolHelper;
import com.tuya.smart.family.bean.FamilyBean;
import com.tuya.smart.family.main.view.api.view.IFamilySettingView;
import com.tuya.smart.family.model.IFamilySettingModel;
import com.tuya.smart.family.model.impl.FamilySettingModel;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.utils.ProgressUtil;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilySettingPresenter extends BasePresenter implements MemberAddEvent {

    /**
     * Role values passed with members; transferOwner writes OWNER (2) into a member before saving
     * it.
     */
    public static final int TY_HOME_ROLE_TYPE_OWNER = 2;

    public static final int TY_HOME_ROLE_TYPE_MEMBER = 0;

    public static final int TY_HOME_ROLE_TYPE_ADMIN = 1;

    public static final int TY_HOME_ROLE_TYPE_CUSTOM = -1;

    public static final int REQUEST_FAMILY_MANAGE = 5;

    /**
     * An invite failure (code 68) with this error code goes to the view's limit callback instead
     * of a plain toast.
     */
    private static final String SHARE_CODE_LIMIT = "INVITATION_CODE_FOR_LOCATION_OVER_LIMIT";

    private IFamilySettingModel mModel;

    private IFamilySettingView mView;

    private Activity mActivity;

    /**
     * Share type from the most recent getShareInviteMessage call, read when the invite message
     * reply is handled; it stays null until that method has been called.
     */
    private ShareType mSelectShareType;

    /**
     * context must be an Activity, because it is cast for routing, the loading dialog and the
     * share launch; any other Context throws ClassCastException. The event bus registration here
     * is undone in onDestroy.
     */
    public FamilySettingPresenter(Context context, IFamilySettingView view) {
        mModel = new FamilySettingModel(context, mHandler);
        mView = view;
        mActivity = (Activity) context;
        TuyaSdk.getEventBus().register(this);
    }


    public void getMembers(long homeId) {
        mModel.getMembers(homeId);
    }

    public FamilyBean getDefaultFamilyBean() {
        return mModel.getDefaultFamilyBean();
    }

    public void getRoomCount() {
        mModel.getRoomCount();
    }

    public void updateFamily(FamilyBean familyBean) {
        mModel.updateFamilyName(familyBean);
    }

    public void removeFamily(long homeId) {
        // The loading indicator stays up until a removal reply of code 4 or 5 hides it.
        ProgressUtil.showLoading(mActivity, "");
        mModel.removeFamily(homeId);
    }

    /**
     * TYRole takes one of the TY_HOME_ROLE_TYPE values. Bundle keys are case-sensitive and must
     * match what the target page reads: "familyBean" is used here, while room manage and add
     * member use "familybean".
     */
    public void showFamilyMember(MemberBean memberBean, FamilyBean currentHome, boolean isAdmin, int TYRole) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("member", memberBean);
        bundle.putBoolean("isAdmin", isAdmin);
        bundle.putSerializable("familyBean", currentHome);
        bundle.putInt("role", TYRole);

        UrlBuilder urlBuilder = UrlRouter.makeBuilder(mActivity, "family_member", bundle);
        UrlRouter.execute(urlBuilder);
    }

    public void leaveFamily(long homeId, long userId) {
        mModel.leaveFamily(homeId, userId);
    }

    public void gotoRoomManage(FamilyBean familyBean) {
        UrlBuilder urlBuilder = new UrlBuilder(mActivity, "room_manage");
        Bundle bundle = new Bundle();
        bundle.putSerializable("familybean", familyBean);
        urlBuilder.putExtras(bundle);
        UrlRouter.execute(urlBuilder);
    }


    public void gotoDeviceShare(long homeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("homeId", homeId);
        UrlBuilder urlBuilder = UrlRouter.makeBuilder(mActivity, "friend", bundle);
        UrlRouter.execute(urlBuilder);
    }

    // 初始化腾讯SDK
    public void initShareComponent() {
        ShareToolHelper.initTencentShareComponent();
    }

    /**
     * 获取平台对应的提示类型
     *
     * @return 分享类型数组
     */
    public ArrayList<ShareItemBean> getShareTypeItems(boolean inviteCodeValid) {
        return ShareToolHelper.getShareTypeItems(inviteCodeValid);
    }

    /**
     * 获取邀请成员消息
     *
     * @param type     当前选中的邀请类型
     * @param familyId 当前家庭ID
     */
    public void getShareInviteMessage(ShareType type, long familyId) {
        // The type is stored before the request so the reply handler knows which platform to open.
        mSelectShareType = type;
        mModel.getInviteMessage(familyId);
    }

    public void addMember(FamilyBean familyBean, int role) {
        Bundle bundle = new Bundle();
        bundle.putLong("homeId", familyBean.getHomeId());
        bundle.putString("familyName", familyBean.getFamilyName());
        bundle.putInt("role", role);
        bundle.putSerializable("familybean", familyBean);
        UrlBuilder urlBuilder = UrlRouter.makeBuilder(mActivity, "add_member", bundle);
        UrlRouter.execute(urlBuilder);
    }


    /**
     * Each case reads the Result carried in msg.obj. Codes not listed reach default, and every
     * message is then passed to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Codes 9, 16 and 3 only show the error text as a short toast.
            case 9:
            case 16: {
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                ToastUtil.shortToast(mActivity.getApplicationContext(), errorMsg);
                break;
            }
            case 3: {
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                ToastUtil.shortToast(mActivity.getApplicationContext(), errorMsg);
                break;
            }
            case 2: {
                Result result = (Result) msg.obj;
                // Unchecked cast: for code 2, result.obj must hold a list of MemberBean.
                List<MemberBean> data = (List<MemberBean>) result.obj;
                mView.updateData(data);
                break;
            }
            case 17: {
                Result result = (Result) msg.obj;
                MemberBean member = (MemberBean) result.obj;
                mView.updateMemberSuc(member);
                break;
            }
            case 1: {
                Result result = (Result) msg.obj;
                // The count is unboxed from result.obj, so a null there would throw
                // NullPointerException.
                mView.updateRoomCount((Integer) result.obj);
                break;
            }
            case 8: {
                mView.updateFamilySuc();
                break;
            }
            case 6: {
                mView.removeFamilySuc();
                break;
            }
            // A removal failure hides the loading indicator shown by removeFamily before passing
            // the error text and code to the view.
            case 5: {
                ProgressUtil.hideLoading();
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                String code = result.errorCode;
                mView.removeFamilyFail(errorMsg, code);
                break;
            }
            case 7: {
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                String code = result.errorCode;
                mView.leaveFamilyFail(errorMsg, code);
                break;
            }
            case 18: {
                Result result = (Result) msg.obj;
                FamilyBean data = (FamilyBean) result.obj;
                mView.getDefaultFamilySuc(data);
                break;
            }
            case 34: {
                Result result = (Result) msg.obj;
                InvitationMessageBean param = (InvitationMessageBean) result.obj;
                // The platform comes from the type stored by the last getShareInviteMessage call.
                ShareToolHelper.launchSharePlatform(mActivity, mSelectShareType, param);
                mView.inviteMemberSuc();
                break;
            }
            case 68: {
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                // Only the over-limit code gets the dedicated view callback; any other code is
                // shown as a toast on the application context.
                if (SHARE_CODE_LIMIT.equals(result.getErrorCode())) {
                    mView.inviteCodeLimitError(errorMsg);
                } else {
                    ToastUtil.showToast(MicroContext.getApplication(), errorMsg);
                }
                break;
            }
            // A second removal-success path that, unlike code 6, also hides the loading indicator.
            case 4: {
                ProgressUtil.hideLoading();
                mView.removeFamilySuc();
                break;
            }
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity reference is cleared after the base teardown, and the unregister below
        // balances the constructor's register.
        mActivity = null;
        TuyaSdk.getEventBus().unregister(this);
    }

    @Override
    public void onEvent(AddMemberEventModel eventModel) {
        // Members are reloaded for the home named by the event, not for any home this presenter
        // remembers.
        long homeId = eventModel.getHomeId();
        mModel.getMembers(homeId);
    }

    public void transferOwner(MemberBean memberBean) {
        // Marks the member as admin with role OWNER (2) and saves it; a reply of code 17 delivers
        // the updated member to updateMemberSuc.
        memberBean.setAdmin(true);
        memberBean.setRole(TY_HOME_ROLE_TYPE_OWNER);
        mModel.updateMemberBean(memberBean);
    }
}
