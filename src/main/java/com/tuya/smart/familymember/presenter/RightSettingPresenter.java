/*
 * Base for presenters whose screens show a member's room and scene permissions. Subclasses supply
 * the model through getModel; queryCustomInfo asks it for both authorisation lists, and
 * handleMessage turns the replies into counts of authorised rooms and scenes for the view.
 * showRightSettingDialog fetches once whether the family edit feature is open, caches the answer
 * and opens the dialog through the view, and onDestroy releases the use case it created.
 */
package com.tuya.smart.familymember.presenter;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.base.api.bean.SceneAuthBean;
import com.tuya.smart.family.member.FamilyMemberManager;
import com.tuya.smart.family.member.IMemberUseCase;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.familymember.model.IRightSettingModel;
import com.tuya.smart.familymember.view.IRightSettingView;

import java.util.List;

public abstract class RightSettingPresenter extends BasePresenter {

    /**
     * The view given at construction; every callback in this class goes to it.
     */
    private IRightSettingView rightSettingView;
    private IMemberUseCase memberUseCase;
    /**
     * Null means not fetched yet; after the first reply it holds true or false and is reused for
     * every later dialog.
     */
    private Boolean functionOpen;

    RightSettingPresenter(Context context, IRightSettingView rightSettingView) {
        this.rightSettingView = rightSettingView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 获取场景授权成功
            case 31:
                // Counts only entries whose isAuth is true: three scenes with two authorised give
                // 2, and a null list gives 0.
                int sceneCount = 0;
                Result sceneResult = (Result) msg.obj;
                List<SceneAuthBean> sceneAuthList = (List<SceneAuthBean>) sceneResult.obj;
                if (sceneAuthList != null) {
                    for (SceneAuthBean sceneAuth : sceneAuthList
                    ) {
                        if (sceneAuth.isAuth()) {
                            sceneCount++;
                        }
                    }
                }
                rightSettingView.getSceneAuthSuc(sceneCount);
                break;
            // 获取场景授权失败
            case 32:
                Result sceneFailResult = (Result) msg.obj;
                rightSettingView.getSceneAuthFail(sceneFailResult.error, sceneFailResult.errorCode);
                break;
            // 获取房间授权成功
            case 33:
                // Same counting as for scenes, applied to rooms.
                int roomCount = 0;
                Result roomResult = (Result) msg.obj;
                List<RoomAuthBean> roomAuthList = (List<RoomAuthBean>) roomResult.obj;
                if (roomAuthList != null) {
                    for (RoomAuthBean roomAuth : roomAuthList
                    ) {
                        if (roomAuth.isAuth()) {
                            roomCount++;
                        }
                    }
                }
                rightSettingView.getRoomAuthSuc(roomCount);
                break;
            // 获取房间授权失败
            case 34:
                Result roomFailResult = (Result) msg.obj;
                rightSettingView.getRoomAuthFail(roomFailResult.error, roomFailResult.errorCode);
                break;
        }
        // Codes handled above and unknown codes alike go on to BasePresenter.
        return super.handleMessage(msg);
    }

    /**
     * 获取房间和场景授权
     */
    public void queryCustomInfo(long homeId, long targetId) {
        // Both requests are issued together, and their replies come back separately as codes 31/32
        // and 33/34.
        getModel().queryRoomAuthInfo(homeId, targetId);
        getModel().querySceneAuthInfo(homeId, targetId);
    }

    /**
     * 显示权限设置弹窗，未缓存时先获取家庭编辑配置
     *
     * @param homeId     必传
     * @param memberId   成员的memberId
     * @param editorRole 编辑者角色
     * @param memberRole 成员角色
     */
    public void showRightSettingDialog(final Context context, final long homeId, final long memberId, final int editorRole, final int memberRole, final boolean hasAccount) {

        // The first call fetches the config, and an error caches false, so the feature stays off
        // for this presenter with no retry. Calls made while that fetch is pending start another
        // fetch, since functionOpen is still null.
        if (functionOpen == null) {

            if (memberUseCase == null) {
                // Created lazily and kept so onDestroy can release it.
                memberUseCase = FamilyMemberManager.newInstance().getMemberUseCase();
            }

            memberUseCase.getFamilyEditConfig(new IFamilyMemberDataCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isOpen) {
                    functionOpen = isOpen;
                    rightSettingView.showRightSettingDialog(context, homeId, memberId, editorRole, memberRole, functionOpen, hasAccount);
                }

                @Override
                public void onError(String code, String error) {
                    functionOpen = false;
                    rightSettingView.showRightSettingDialog(context, homeId, memberId, editorRole, memberRole, false, hasAccount);
                }
            });
        } else {
            rightSettingView.showRightSettingDialog(context, homeId, memberId, editorRole, memberRole, functionOpen, hasAccount);
        }
    }

    protected abstract IRightSettingModel getModel();

    @Override
    public void onDestroy() {
        // Released only if showRightSettingDialog created it.
        if (memberUseCase != null) {
            memberUseCase.onMemberRoleUseCaseDestroy();
        }
        super.onDestroy();
    }

}
