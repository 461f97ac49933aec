/*
 * Gives the app one lazily created entry point for opening the scene add and edit screens through
 * the SceneEditService found in MicroServiceManager, and for reading or replacing the family,
 * location and map providers, which SceneExtProviderManager holds. Editing first stores the
 * wrapped scene in SceneDataModelManager, then opens a manual or a smart edit screen depending on
 * whether the scene has conditions.
 */
package com.tuya.smart.scene.ext;

import android.app.Activity;
import android.os.Bundle;

import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.edit.api.SceneEditService;
import com.tuya.smart.scene.ext.api.SceneExtProviderManager;
import com.tuya.smart.scene.ext.api.bridge.ISceneFamilyProvider;
import com.tuya.smart.scene.ext.api.bridge.ISceneLocationProvider;
import com.tuya.smart.scene.ext.api.bridge.ISceneMapProvider;

import java.util.ArrayList;
import java.util.List;

public class SceneBusinessManager {

    /**
     * The JVM initializes this nested class, and so builds INSTANCE, only when getInstance first
     * reads it, and class initialization is thread-safe.
     */
    private static class SingleInstance {
        private static final SceneBusinessManager INSTANCE = new SceneBusinessManager();
    }

    /**
     * Building the instance calls getSceneAppearances with a null argument, so that call runs
     * once, on the first getInstance.
     */
    private SceneBusinessManager() {
        SceneDataModelManager.getInstance().getSceneAppearances(null);
    }


    public static SceneBusinessManager getInstance() {
        return SingleInstance.INSTANCE;
    }


    public void addScene(final Activity activity, final int requestCode) {
        Bundle bundle = new Bundle();
        // This flag is the only extra passed to the add screen.
        bundle.putBoolean("extra_isSmartCreate", true);
        SceneEditService sceneEditService = (SceneEditService) MicroServiceManager.getInstance().findServiceByInterface(SceneEditService.class.getName());
        sceneEditService.gotoSmartAddActivity(activity, bundle, requestCode);
    }

    public void editScene(Activity activity, SceneBean bean, int requestCode) {
        SmartSceneBean smartSceneBean = new SmartSceneBean(bean);
        SceneEditService sceneEditService = (SceneEditService) MicroServiceManager.getInstance().findServiceByInterface(SceneEditService.class.getName());
        // Null and empty condition lists are treated alike. Example: a scene with zero conditions
        // gets a list of one SceneCondition whose only set field is entity type 99 and opens the
        // manual edit screen; a scene with two conditions keeps them and opens the smart edit
        // screen.
        if (smartSceneBean.getConditions() == null || smartSceneBean.getConditions().isEmpty()) {
            // A scene without conditions is edited as a manual scene
            List<SceneCondition> conditions = new ArrayList<>();
            SceneCondition sceneCondition = new SceneCondition();
            sceneCondition.setEntityType(99);
            conditions.add(sceneCondition);
            smartSceneBean.setConditions(conditions);
            // In both branches the bean is stored before the screen opens, and the Bundle passed
            // is empty, so it carries none of the scene's data.
            SceneDataModelManager.getInstance().setCurEditSmartSceneBean(smartSceneBean);
            sceneEditService.gotoManulEditActivity(activity, new Bundle(), requestCode);
        } else {
            SceneDataModelManager.getInstance().setCurEditSmartSceneBean(smartSceneBean);
            sceneEditService.gotoSmartEditActivity(activity, new Bundle(), requestCode);
        }
    }

    /**
     * The provider getters and setters keep no state here; each forwards to the
     * SceneExtProviderManager singleton.
     */
    public ISceneFamilyProvider getSceneFamilyProvider() {
        return SceneExtProviderManager.getInstance().getSceneFamilyProvider();
    }

    public ISceneLocationProvider getSceneLocationProvider() {
        return SceneExtProviderManager.getInstance().getSceneLocationProvider();
    }

    public ISceneMapProvider getSceneMapProvider() {
        return SceneExtProviderManager.getInstance().getSceneMapProvider();
    }

    public void setSceneFamilyProvider(ISceneFamilyProvider sceneFamilyProvider) {
        SceneExtProviderManager.getInstance().setSceneFamilyProvider(sceneFamilyProvider);
    }

    public void setSceneLocationProvider(ISceneLocationProvider sceneLocationProvider) {
        SceneExtProviderManager.getInstance().setSceneLocationProvider(sceneLocationProvider);
    }

    public void setSceneMapProvider(ISceneMapProvider sceneMapProvider) {
        SceneExtProviderManager.getInstance().setSceneMapProvider(sceneMapProvider);
    }
}
