/*
 * Reports through QueryCallback whether a scene id resolves to a SmartSceneBean in
 * SceneDataModelManager. It answers at once when the id is found, and otherwise requests the scene
 * list and looks the id up again.
 */
package com.tuya.smart.scene.logs.data.impl;

import android.text.TextUtils;

import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneCacheDataManager;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.logs.interactor.repository.SceneAndAutoRepository;

import java.util.List;

public class SceneAndAutoRepositoryImpl implements SceneAndAutoRepository {

    @Override
    public void isCurrentSceneAndAutoSave(final String sceneId, final QueryCallback queryCallback) {
        // An empty id or a null callback returns without calling back at all, so the caller gets
        // no answer in that case.
        if (TextUtils.isEmpty(sceneId) || queryCallback == null) {
            return;
        }
        SmartSceneBean sceneBean = SceneDataModelManager.getInstance().getSmartSceneBeanBySceneId(sceneId);
        if (sceneBean != null) {
            queryCallback.onQuery(true);
            return;
        }
        // When the id is not found, the answer arrives later through this listener. The lists
        // passed to onSuc are not searched; the manager is queried again instead.
        SceneDataModelManager.getInstance().getSceneList(new SceneCacheDataManager.SceneDataRequestListener() {
            @Override
            public void onSuc(List<SmartSceneBean> sceneList, List<SmartSceneBean>
                    autoSceneList) {
                SmartSceneBean sceneBean = SceneDataModelManager.getInstance().getSmartSceneBeanBySceneId(sceneId);
                if (sceneBean != null) {
                    queryCallback.onQuery(true);
                } else {
                    queryCallback.onQuery(false);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // A failed list request is reported as false, which looks the same as a scene that
                // does not exist.
                queryCallback.onQuery(false);
            }
        });
    }
}
