/*
 * Loads a member's scene permissions split into two lists, and saves a new selection of scenes.
 * Loading sends two separate success results from one response. Saving shows a loading indicator
 * that both callbacks dismiss before reporting. The codes start at 1 and belong only to this
 * model.
 */
package com.tuya.smart.familymember.model.impl;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.family.base.api.bean.SceneAuthBean;
import com.tuya.smart.family.member.FamilyMemberManager;
import com.tuya.smart.family.member.callback.IFamilyMemberDataCallback;
import com.tuya.smart.family.member.callback.IFamilyMemberResultCallback;
import com.tuya.smart.familymember.model.IScenePickModel;
import com.tuya.smart.utils.ProgressUtil;

import java.util.ArrayList;
import java.util.List;

public class ScenePickModel extends BaseModel implements IScenePickModel {

    /**
     * The MANUAL and SMART results both come from a single reqSceneData call, and they arrive in
     * that order.
     */
    public static final int WHAT_REQ_SCENE_MANUAL_DATA_SUC = 1;
    public static final int WHAT_REQ_SCENE_SMART_DATA_SUC = 2;
    public static final int WHAT_REQ_SCENE_DATA_FAILED = 3;
    public static final int WHAT_SAVE_SCENE_DATA_SUC = 4;
    public static final int WHAT_SAVE_SCENE_DATA_FAILED= 5;

    public ScenePickModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void reqSceneData(long homeId, long memberId) {
        FamilyMemberManager.newInstance().getMemberUseCase().getAuthSceneList(homeId, memberId, new IFamilyMemberDataCallback<List<SceneAuthBean>>() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                resultError(WHAT_REQ_SCENE_DATA_FAILED, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(List<SceneAuthBean> result) {
                // Beans are split by rule genre: genre 1 goes to the first list and every other
                // value to the second. For example, genres [1, 2, 1] give two beans in the first
                // list and one in the second. Both results are sent even when a list is empty.
                List<SceneAuthBean> typeOneSceneList = new ArrayList<>();
                List<SceneAuthBean> typeOtherSceneList = new ArrayList<>();
                for (SceneAuthBean bean : result) {
                    if (bean.getRuleGenre() == 1) {
                        typeOneSceneList.add(bean);
                    } else {
                        typeOtherSceneList.add(bean);
                    }
                }
                resultSuccess(WHAT_REQ_SCENE_MANUAL_DATA_SUC, typeOneSceneList);
                resultSuccess(WHAT_REQ_SCENE_SMART_DATA_SUC, typeOtherSceneList);
            }
        });
    }

    @Override
    public void saveSceneAuthData(long homeId, long memberId, final List<SceneAuthBean> memberSceneList) {
        // The indicator is shown before the request and hidden in both onError and onSuccess, so
        // every path that reaches a callback clears it.
        ProgressUtil.showLoading(mContext,"");
        // The list is sized to the input, since exactly one rule id is added per bean.
        // memberSceneList must not be null.
        List<String> sceneIdList = new ArrayList<>(memberSceneList.size());
        for (SceneAuthBean bean : memberSceneList) {
            sceneIdList.add(bean.getRuleId());
        }

        FamilyMemberManager.newInstance().getMemberUseCase().saveAuthSceneList(homeId, memberId, sceneIdList, new IFamilyMemberResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                ProgressUtil.hideLoading();
                resultError(WHAT_SAVE_SCENE_DATA_FAILED, errorCode, errorMessage);
            }

            @Override
            public void onSuccess() {
                ProgressUtil.hideLoading();
                // The submitted beans are echoed back rather than data from the server.
                resultSuccess(WHAT_SAVE_SCENE_DATA_SUC, memberSceneList);
            }
        });
    }

}
