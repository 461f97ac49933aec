/*
 * Shared base for models that read a member's room and scene permissions within a home. Both
 * queries go through the family member use case. On failure they log the error code and message,
 * then pass the error on through resultError; on success they pass the result list through
 * resultSuccess. They use codes 31 to 34, which the subclasses keep clear of with their own
 * smaller codes.
 */
package com.tuya.smart.familymember.model.impl;

import android.content.Context;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.base.api.bean.SceneAuthBean;
import com.tuya.smart.family.member.FamilyMemberManager;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.familymember.model.IRightSettingModel;

import java.util.List;

public abstract class BaseRightModel extends BaseModel implements IRightSettingModel {


    private static final String TAG = "BaseRightModel";

    /**
     * Codes 31 to 34 differ from every code that AddMemberModel and LinkAccountModel define, so
     * one receiver can tell these inherited results apart from subclass results.
     */
    public static final int WHAT_REQ_SCENE_DATA_SUC = 31;
    public static final int WHAT_REQ_SCENE_DATA_FAILED = 32;
    public static final int WHAT_GET_ROOM_SUC = 33;
    public static final int WHAT_GET_ROOM_FAIL = 34;

    public BaseRightModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
    }

    public BaseRightModel(Context context) {
        super(context);
    }

    @Override
    public void queryRoomAuthInfo(long homeId, long memberId) {
        // The room auth list reaches the receiver unchanged; no ids are extracted at this point.
        FamilyMemberManager.newInstance().getMemberUseCase().getAuthRoomList(homeId, memberId, new IFamilyMemberDataCallback<List<RoomAuthBean>>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                L.e(TAG, errorCode+" : "+errorMessage);
                resultError(WHAT_GET_ROOM_FAIL, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(List<RoomAuthBean> roomAuthBeans) {
                resultSuccess(WHAT_GET_ROOM_SUC, roomAuthBeans);
            }
        });
    }

    @Override
    public void querySceneAuthInfo(long homeId, long memberId) {
        // Same pattern as queryRoomAuthInfo, but with the scene codes 31 and 32.
        FamilyMemberManager.newInstance().getMemberUseCase().getAuthSceneList(homeId, memberId, new IFamilyMemberDataCallback<List<SceneAuthBean>>() {

            @Override
            public void onError(String errorCode, String errorMessage) {
                L.e(TAG, errorCode+" : "+errorMessage);
                resultError(WHAT_REQ_SCENE_DATA_FAILED, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(List<SceneAuthBean> sceneAuthBeans) {
                resultSuccess(WHAT_REQ_SCENE_DATA_SUC, sceneAuthBeans);
            }
        });
    }
}
