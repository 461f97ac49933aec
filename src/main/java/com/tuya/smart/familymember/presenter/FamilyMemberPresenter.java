/*
 * Handles one family member's detail screen: it forwards rename, role, admin, avatar, removal,
 * re-invite and cancel-invite requests to FamilyMemberModel and turns the model's handler messages
 * into view callbacks. The member id from the constructor drives the device list query, started
 * right away, and the member-changed events posted after name and role updates. Every message is
 * then passed on to RightSettingPresenter, which handles the room and scene authorisation codes.
 */
package com.tuya.smart.familymember.presenter;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.family.base.api.bean.InvitationMessageBean;
import com.tuya.smart.family.base.api.bean.MemberBean;
import com.tuya.smart.family.base.utils.MemberEventUtils;
import com.tuya.smart.familymember.model.IFamilyMemberModel;
import com.tuya.smart.familymember.model.IRightSettingModel;
import com.tuya.smart.familymember.model.impl.FamilyMemberModel;
import com.tuya.smart.familymember.view.IFamilyMemberView;
import com.tuya.smart.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class FamilyMemberPresenter extends RightSettingPresenter {

    private IFamilyMemberModel mFamilyModel;
    private IFamilyMemberView mView;
    /**
     * Id of the member shown; 0 or below skips the device query.
     */
    private long mMemberId;
    private static final String SHARE_CODE_LIMIT = "INVITATION_CODE_FOR_LOCATION_OVER_LIMIT";

    /**
     * Local path of the avatar last sent by updateMemberAvatar, echoed to the view when the upload
     * succeeds.
     */
    private String filePath;

    public FamilyMemberPresenter(Context context, long memberId, IFamilyMemberView view) {
        super(context, view);
        // Model replies are posted to mHandler and come back through handleMessage.
        mFamilyModel = new FamilyMemberModel(context, mHandler);
        mView = view;
        mMemberId = memberId;
        // Started in the constructor so the device list loads with the screen; the reply arrives
        // as message 3 or 4.
        getMemberDevices();
    }

    @Override
    protected IRightSettingModel getModel() {
        return mFamilyModel;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Set true only for a successful name or role change; the failure cases send the same
        // events with false.
        boolean isSelfMember = false;
        switch (msg.what) {
            // 获取成员列表成功
            case 50:
                Result dataResult = (Result) msg.obj;
                List datas = (List) dataResult.obj;
                mView.updateData(datas);
                break;
            // 修改名称成功
            case 11:
                isSelfMember = true;
                Result stringResult = (Result) msg.obj;
                mView.updateMemberNameSuc((String) stringResult.obj);
                MemberEventUtils.sendResetMemberNameEvent(isSelfMember, mMemberId);
                break;
            // 修改名称失败
            case 21:
                Result stringFailResult = (Result) msg.obj;
                mView.updateMemberNameFail(stringFailResult.error, stringFailResult.errorCode);
                MemberEventUtils.sendResetMemberNameEvent(isSelfMember, mMemberId);
                break;
            // 修改角色成功
            case 14:
                isSelfMember = true;
                Result intResult = (Result) msg.obj;
                Integer role = (Integer) intResult.obj;
                mView.updateMemberRoleSuc(role);
                MemberEventUtils.sendResetMemberRoleEvent(isSelfMember, mMemberId);
                break;
            // 修改角色失败
            case 24:
                Result stringFailErrResult = (Result) msg.obj;
                mView.updateMemberRoleFail(stringFailErrResult.error, stringFailErrResult.errorCode);
                MemberEventUtils.sendResetMemberRoleEvent(isSelfMember, mMemberId);
                break;
            // 修改头像成功
            case 13:
                // The message carries no path; the view gets the one saved by updateMemberAvatar.
                mView.updateMemberAvatarSuc(filePath);
                break;
            // 修改头像失败
            case 23:
                Result stringFailUpdateAvatarresult = (Result) msg.obj;
                mView.updateMemberAvatarFail(stringFailUpdateAvatarresult.error, stringFailUpdateAvatarresult.errorCode);
                break;
            // 移除家庭成功
            case 54:
                mView.removeFamilySuc();
                break;
            // 离开家庭失败
            case 55:
                Result stringLeaveFailResult = (Result) msg.obj;
                mView.leaveFamilyFail(stringLeaveFailResult.error, stringLeaveFailResult.errorCode);
                break;
            // 获取成员设备成功
            case 3:
                Result getMemberDeviceListSucResult = (Result) msg.obj;
                HashMap deviceMap = (HashMap) getMemberDeviceListSucResult.obj;
                mView.getMemberDeviceListSuc(deviceMap);
                break;
            // 获取成员设备失败
            case 4:
                Result getMemberDeviceListFailResult = (Result) msg.obj;
                mView.getMemberDeviceListFail(getMemberDeviceListFailResult.error, getMemberDeviceListFailResult.errorCode);
                break;
            // 修改管理员成功
            case 12:
                mView.updateMemberAdminSuc();
                break;
            // 修改管理员失败
            case 22:
                Result adminFailResult = (Result) msg.obj;
                mView.updateMemberAdminStatusFail(adminFailResult.error, adminFailResult.errorCode);
                break;
            // 分享码失败
            case 96:
                // Share-code failures have no view callback and are shown as a toast with the
                // application context and the error text.
                String Str = ((Result) msg.obj).error;
                ToastUtil.showToast(MicroContext.getApplication(), Str);
                break;
            // 重新邀请成功
            case 48:
                Result reShareResult = (Result) msg.obj;
                mView.onReInviteMemberSuc((InvitationMessageBean) reShareResult.obj);
                break;
            // 取消邀请成功
            case 192:
                mView.onCancelInvitationSuc();
                break;
            // 取消邀请失败
            case 384:
                Result resultFail = (Result) msg.obj;
                mView.onCancelInvitationFail(resultFail.getError(), resultFail.getErrorCode());
                break;

        }
        // Always delegates, so codes 31 to 34 reach RightSettingPresenter; the codes handled above
        // are not consumed.
        return super.handleMessage(msg);
    }

    public void getMembers(long homeId) {
        mFamilyModel.getMembers(homeId);
    }

    public void removeMember(long memberId, long homeId) {
        mFamilyModel.removeMember(memberId, homeId);
    }

    public void updateMemberName(MemberBean memberBean) {
        mFamilyModel.updateMemberName(memberBean);
    }

    public void updateMemberRole(MemberBean memberBean) {
        mFamilyModel.updateMemberRole(memberBean);
    }


    /**
     * The path is saved after the request is issued, and a second call before the first success
     * reply overwrites the path that code 13 reports.
     */
    public void updateMemberAvatar(MemberBean memberBean, String filePath) {
        mFamilyModel.updateMemberAvatar(memberBean);
        this.filePath = filePath;
    }

    public void getMemberDevices() {

        // Skips the query when no member id was given, e.g. 0.
        if (mMemberId > 0) {
            mFamilyModel.getMemberDeviceList(mMemberId);
        }
    }

    public void updateMemberIsAdmin(MemberBean memberBean) {
        mFamilyModel.updateMemberIsAdmin(memberBean);
    }

    public void reInviteMember(long memberId) {
        mFamilyModel.reInviteMember(memberId);
    }

    public void cancelInviteMember(long memberId) {
        mFamilyModel.cancelInvite(memberId);
    }
}
