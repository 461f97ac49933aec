/*
 * Loads and saves which rooms a member of a home may use. Unlike the BaseRightModel subclasses, it
 * extends BaseModel directly and numbers its own codes from 1. Both methods report through
 * resultSuccess or resultError once the use case answers.
 */
package com.tuya.smart.familymember.model.impl;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.member.FamilyMemberManager;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.family.member.callback.IFamilyMemberResultCallback;
import com.tuya.smart.familymember.model.IRoomPickModel;

import java.util.ArrayList;
import java.util.List;

public class RoomPickModel extends BaseModel implements IRoomPickModel {

    public static final int WHAT_GET_ROOM_SUC = 1;
    public static final int WHAT_GET_ROOM_FAIL = 2;
    public static final int WHAT_SAVE_ROOM_SUC = 3;
    public static final int WHAT_SAVE_ROOM_FAIL = 4;

    public RoomPickModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void requestRoomData(long homeId, long memberId) {
        FamilyMemberManager.newInstance().getMemberUseCase().getAuthRoomList(homeId, memberId, new IFamilyMemberDataCallback<List<RoomAuthBean>>() {
            @Override
            public void onError(String errorCode, String errorMessage) {

                resultError(WHAT_GET_ROOM_FAIL, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(List<RoomAuthBean> authBeanList) {
                // The fetched room auth list is passed on as received.
                resultSuccess(WHAT_GET_ROOM_SUC, authBeanList);
            }
        });
    }

    @Override
    public void saveRoomAuthData(long homeId, long memberId, List<RoomAuthBean> roomAuthBeanList) {
        // The server takes only room ids, so each bean is reduced to its id in order.
        // roomAuthBeanList must not be null, because it is iterated without a check.
        List<Long> roomIdList = new ArrayList<>();
        for (RoomAuthBean bean : roomAuthBeanList) {
            roomIdList.add(bean.getRoomId());
        }
        FamilyMemberManager.newInstance().getMemberUseCase().saveAuthRoomList(homeId, memberId, roomIdList, new IFamilyMemberResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(WHAT_SAVE_ROOM_FAIL, errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                // On success the caller's own bean list is echoed back instead of data from the
                // server, so the receiver sees exactly the rooms it submitted.
                resultSuccess(WHAT_SAVE_ROOM_SUC, roomAuthBeanList);
            }
        });
    }
}
