/*
 * Turns a member's profile and chosen rooms and scenes into one add-member request, and looks up a
 * family's name by id. Each method starts one asynchronous call on a shared use case and reports
 * its outcome through resultSuccess or resultError with one of the message codes below, so callers
 * read results by code rather than by return value. Room and scene permission queries come from
 * BaseRightModel, whose codes 31 to 34 do not clash with the codes 3 to 6 used here.
 */
package com.tuya.smart.familymember.model.impl;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.family.base.api.bean.MemberBean;
import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.base.api.domainapi.IFamilyDataCallback;
import com.tuya.smart.family.base.api.domainapi.bean.BizResponseData;
import com.tuya.smart.family.bean.FamilyBean;
import com.tuya.smart.family.domainapi.FamilyLogicManager;
import com.tuya.smart.family.member.FamilyMemberManager;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.family.member.domain.bean.MemberWrapperBean;
import com.tuya.smart.familymember.model.IAddMemberModel;

import java.util.ArrayList;
import java.util.List;

public class AddMemberModel extends BaseRightModel implements IAddMemberModel {

    private static final String TAG = "AddMemberModel";

    public AddMemberModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    /**
     * Message codes for this model's own calls. A receiver must compare against these constants,
     * because LinkAccountModel gives its family-name results different numbers.
     */
    public static final int WHAT_ADD_MEMBER_FAIL = 3;
    public static final int WHAT_ADD_MEMBER_SUC = 4;
    public static final int WHAT_REQUEST_FAMILY_NAME_FAIL = 6;
    public static final int WHAT_REQUEST_FAMILY_NAME_SUC = 5;

    @Override
    public void onDestroy() {


    }

    @Override
    public void addMember(MemberBean memberBean, List<RoomAuthBean> memberRoomList, List<String> sceneList) {
        // Only room ids are sent, so the auth beans are reduced to their ids in list order. A null
        // room list leaves the list empty; for example, rooms with ids 11 and 12 give [11, 12].
        List<Long> roomIdList = new ArrayList<>();
        if (memberRoomList != null) {
            for (RoomAuthBean bean : memberRoomList) {
                roomIdList.add(bean.getRoomId());
            }
        }
        // Identity and role are copied from memberBean, while sceneList is passed through as
        // given.
        MemberWrapperBean memberWrapperBean = (new MemberWrapperBean.Builder())
                .setHomeId(memberBean.getHomeId())
                .setMemberId(memberBean.getMemberId())
                .setNickName(memberBean.getMemberName())
                .setHeadPic(memberBean.getHeadUrl())
                .setCountryCode(memberBean.getCountryCode())
                .setAccount(memberBean.getAccount())
                .setRole(memberBean.getRole())
                .setAuthSceneIds(sceneList)
                .setAuthRoomIds(roomIdList)
                .build();

        FamilyMemberManager.newInstance().getMemberUseCase().addMember(memberWrapperBean, new IFamilyMemberDataCallback<MemberBean>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(WHAT_ADD_MEMBER_FAIL, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(MemberBean memberBean) {
                resultSuccess(WHAT_ADD_MEMBER_SUC, memberBean);
            }
        });

    }

    @Override
    public void requestFamilyName(long familyId) {
        FamilyLogicManager.newInstance().getFamilyUseCase().getFamilyDetail(familyId, new IFamilyDataCallback<BizResponseData<FamilyBean>>() {
            @Override
            public void onError(String errorCode, String error) {
                resultError(WHAT_REQUEST_FAMILY_NAME_FAIL, errorCode, error);
            }

            @Override
            public void onSuccess(BizResponseData<FamilyBean> result) {
                // Only the family name is passed on, not the whole family bean.
                resultSuccess(WHAT_REQUEST_FAMILY_NAME_SUC, result.data.getFamilyName());
            }
        });
    }
}
