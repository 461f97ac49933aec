/*
 * Routes mesh panel operations to the Tuya home SDK and hands results back through the caller's
 * IResultCallback. Group dismissal picks SIG mesh or Blue Mesh by whether the SDK holds a SIG mesh
 * bean for the group's mesh id. Data-point queries and sub-device removal pick by flags on the
 * cached DeviceBean. The factory methods build presenters, a device info model and a React panel
 * manager, casting loosely typed parameters, and no state is kept between calls.
 */
package com.tuya.smart.bluemesh.widget;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.facebook.react.bridge.ReactApplicationContext;
import com.tuya.smart.android.blemesh.bean.DpsParseBean;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.bluemesh.manager.TYRCTMeshPanelManager;
import com.tuya.smart.bluemesh.model.MeshDevInfoModel;
import com.tuya.smart.bluemesh.presenter.MeshDevPanelMorePresenter;
import com.tuya.smart.bluemesh.presenter.MeshGroupPanelMorePresenter;
import com.tuya.smart.bluemesh.util.ParseMeshUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.mesh.IBlueMeshMoreManager;
import com.tuya.smart.panel.base.action.DeviceServiceManager;
import com.tuya.smart.panel.base.view.IPanelMoreView;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;

public class MeshMoreManager implements IBlueMeshMoreManager {

    /**
     * A null bean leaves itUyaGroup null, so nothing is sent and the callback is never called.
     * Otherwise a SIG mesh bean for the group's mesh id selects a SIG mesh group instance, and any
     * other mesh id falls back to a Blue Mesh group instance.
     */
    @Override
    public void dismissMeshGroup(GroupBean bean, IResultCallback callback){
        ITuyaGroup itUyaGroup = null;
        if(bean != null){
            if(TuyaHomeSdk.getSigMeshInstance().getSigMeshBean(bean.getMeshId()) != null){
                itUyaGroup = TuyaHomeSdk.newSigMeshGroupInstance(bean.getId());
            }else{
                itUyaGroup = TuyaHomeSdk.newBlueMeshGroupInstance(bean.getId());
            }
        }
        if(itUyaGroup != null){
            itUyaGroup.dismissGroup(callback);
        }
    }

    @Override
    public MeshDevInfoModel getMeshDevInfoModel(Context context, SafeHandler safeHandler, String meshId, String devId) {
        return new MeshDevInfoModel(context, safeHandler, meshId, devId);
    }

    /**
     * The view arrives as Object and is cast to IPanelMoreView, so any other type fails with
     * ClassCastException; getMeshMorePresenter has the same requirement.
     */
    @Override
    public MeshGroupPanelMorePresenter getMeshGroupPanelPresenter(Context context, Intent intent, Object iPanelMoreView) {
        return new MeshGroupPanelMorePresenter(context, intent, (IPanelMoreView) iPanelMoreView);
    }

    @Override
    public MeshDevPanelMorePresenter getMeshMorePresenter(Context context, Intent intent, Object iPanelMoreView) {
        return new MeshDevPanelMorePresenter(context, intent, (IPanelMoreView) iPanelMoreView);
    }

    /**
     * The Context must really be a ReactApplicationContext, or the cast fails.
     */
    @Override
    public Object getMeshPanelManager(Context context){
        return new TYRCTMeshPanelManager((ReactApplicationContext) context);
    }

    /**
     * The callback must be non-null because every failure path calls it directly. Blue Mesh
     * devices query only the first dpId, while other devices send all of them; for dpIds [1, 20]
     * the SIG mesh path publishes {"1":null,"20":null}.
     */
    @Override
    public void queryMeshDeviceInfo(final String meshId,final String devId, ArrayList<Object> dpIds, IResultCallback callback){
        if(dpIds == null || dpIds.isEmpty()){
            callback.onError("11002", "dpId is empty");
            return;
        }
        String dpId = String.valueOf(dpIds.get(0));
        Set set = new TreeSet();
        set.add(dpId);
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        if(deviceBean != null){
            // The test is isBlueMesh, so every device without that flag takes the SIG mesh branch,
            // whereas unBindMeshSubDevice tests isSigMesh instead.
            if(deviceBean.isBlueMesh()){
                String venderId = ParseMeshUtils.getVenderIdFromDp(set, deviceBean.getCategory());
                DpsParseBean parseBean = ParseMeshUtils.getTuyaMeshParse(venderId, dpId);
                // When no parse bean exists for this vender id and dpId, nothing is published and
                // 11004 is reported.
                if(parseBean != null){
                    TuyaHomeSdk.newBlueMeshDeviceInstance(meshId).publishDps(venderId, deviceBean.getNodeId(), parseBean, callback);
                }else{
                    callback.onError("11004", "this dpId not support query");
                }
            }else{
                LinkedHashMap<String, Object> dps = new LinkedHashMap<>();
                // Elements are converted with String.valueOf, as in the Blue Mesh branch.
                for (Object dpIdContent : dpIds) {
                    dps.put(String.valueOf(dpIdContent), null);
                }
                // WriteMapNullValue keeps the null-valued entries; without it fastjson drops them
                // and the payload would be an empty object.
                TuyaHomeSdk.newSigMeshDeviceInstance(meshId).publishDps(deviceBean.getNodeId(), deviceBean.getCategory(), JSON.toJSONString(dps, SerializerFeature.WriteMapNullValue), callback);
            }
        }else{
            callback.onError("11002", "device is not found");
        }
    }
    @Override
    public void unBindMeshSubDevice(String meshId, final String devId, final IResultCallback callback){

        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        // The device comes from the SDK data cache; when found, a SIG mesh flag selects the SIG
        // mesh device instance and anything else the Blue Mesh one.
        if(deviceBean == null){
            callback.onError("11002", "device is not found");
            return;
        }
        (deviceBean.isSigMesh() ? TuyaHomeSdk.newSigMeshDeviceInstance(meshId)
                : TuyaHomeSdk.newBlueMeshDeviceInstance(meshId)).removeMeshSubDev(devId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                callback.onError(code, error);
            }
            @Override
            public void onSuccess() {
                callback.onSuccess();
                // DeviceServiceManager hears of the removal only on success, after the caller's
                // onSuccess returns.
                DeviceServiceManager.onDeviceRemoved(devId);
            }
        });
    }
}
