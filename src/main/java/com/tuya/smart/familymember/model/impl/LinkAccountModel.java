/*
 * Links an account to an existing member of a home, fetches the family name, and fetches the
 * member record that getMemberSelfInfo returns for a home. Each call starts an asynchronous
 * request on a shared use case and hands its outcome to resultSuccess or resultError under a
 * message code. Room and scene permission lookups are inherited from BaseRightModel.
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
import com.tuya.smart.familymember.model.ILinkAccountModel;

import java.util.ArrayList;
import java.util.List;

public class LinkAccountModel extends BaseRightModel implements ILinkAccountModel {

    public LinkAccountModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    private static final String TAG = "LinkAccountModel";

    /**
     * Codes 0 to 4 belong to this model and overlap numerically with AddMemberModel's codes. For
     * example, 3 means family-name failure here but add-member failure there, so results must be
     * read with this class's constants.
     */
    public static final int WHAT_LINK_ACCOUNT_SUC = 1;
    public static final int WHAT_LINK_ACCOUNT_FAIL = 0;
    public static final int WHAT_REQUEST_FAMILY_NAME_SUC = 2;
    public static final int WHAT_REQUEST_FAMILY_NAME_FAIL = 3;
    public static final int WHAT_REQUEST_EDITOR_INFO_SUC = 4;

    @Override
    public void onDestroy() {

    }

    @Override
    public void queryEditorInfo(Long homeId) {
        // The member bean from getMemberSelfInfo for this home is delivered under
        // WHAT_REQUEST_EDITOR_INFO_SUC.
        FamilyMemberManager.newInstance().getMemberUseCase().getMemberSelfInfo(homeId, new IFamilyMemberDataCallback<MemberBean>() {
            @Override
            public void onError(String errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess(MemberBean memberBean) {
                resultSuccess(WHAT_REQUEST_EDITOR_INFO_SUC, memberBean);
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
                // As in AddMemberModel, only the family name string is delivered.
                resultSuccess(WHAT_REQUEST_FAMILY_NAME_SUC, result.data.getFamilyName());
            }
        });

    }

    @Override
    public void linkAccount(Long homeId,
                            long memberId,
                            String countryCode,
                            String account,
                            int role,
                            List<RoomAuthBean> memberRoomList,
                            List<String> sceneList) {
        // Room beans are reduced to their ids. A null list gives an empty id list rather than
        // leaving the field unset.
        List<Long> roomIdList = new ArrayList<>();
        if (memberRoomList != null) {
            for (RoomAuthBean bean : memberRoomList) {
                roomIdList.add(bean.getRoomId());
            }
        }
        // Unlike addMember, no nickname or head picture is set here. The member is identified by
        // memberId, and the account is attached by country code and account string.
        MemberWrapperBean memberWrapperBean = (new MemberWrapperBean.Builder())
                .setHomeId(homeId)
                .setMemberId(memberId)
                .setCountryCode(countryCode)
                .setAccount(account)
                .setRole(role)
                .setAuthSceneIds(sceneList)
                .setAuthRoomIds(roomIdList)
                .build();

        // addMemberAccount answers with a String, which is passed on unchanged under
        // WHAT_LINK_ACCOUNT_SUC.
        FamilyMemberManager.newInstance().getMemberUseCase().addMemberAccount(memberWrapperBean, new IFamilyMemberDataCallback<String>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(WHAT_LINK_ACCOUNT_FAIL, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String result) {
                resultSuccess(WHAT_LINK_ACCOUNT_SUC, result);
            }
        });
    }

}
