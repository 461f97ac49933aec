/*
 * Keeps one SIG mesh network bound for the app and passes its device events on to listeners
 * registered per device id. initMesh ties a mesh id to a mesh device instance and registers the
 * internal IMeshDevListener. That listener's callbacks find a registered IDevListener and forward
 * status, data point, removal and info updates to it. startClient picks the first SIG mesh of a
 * home when none is bound, then starts the client only if that mesh has devices. onDestroy undoes
 * initMesh and stops the client.
 */
package com.tuya.smart.bluemesh.manager;

import android.Manifest;
import android.os.Handler;
import android.text.TextUtils;

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice;
import com.tuya.smart.android.blemesh.bean.MeshClientStatusEnum;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.bluemesh.R;
import com.tuya.smart.bluemesh.util.PermissionUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.bluemesh.IMeshDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.SigMeshBean;
import com.tuyasmart.stencil.app.c_2;
import com.tuyasmart.stencil.f.a_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigMeshClientManager {

    public static final String TAG = "SigMeshClientManager";

    private final static long HANDLER_DELAY_MILLIS = 200L;

    /**
     * Holds one listener per device id, so registering again for the same id replaces the earlier
     * listener. Keys are DeviceBean devIds; mesh node ids are resolved to beans before any lookup.
     */
    private Map<String, IDevListener> mListenerMap = new HashMap<>();

    private ITuyaBlueMeshDevice mTuyaSigMesh;

    private SigMeshBean mSigMeshBean;

    private Handler mHandler = new Handler();

    /**
     * 2 * 60 * 1000 = 120000 ms, so two minutes, passed to startClient as the search time.
     */
    private final static long BLE_SEARCH_TIME = 2 * 60 * 1000L;

    /**
     * The instance is created the first time getInstance touches this holder, and JVM class
     * initialization ensures it is created once even across threads.
     */
    private static class ViewHolder {
        private static SigMeshClientManager instance = new SigMeshClientManager();
    }

    public static SigMeshClientManager getInstance() {
        return ViewHolder.instance;
    }

    public void initMesh(SigMeshBean sigMeshBean) {
        L.d(TAG, "initMesh mSigMeshBean = " + mSigMeshBean);
        // The old mesh is torn down (which also stops the client) only when one is already bound
        // and a new bean is supplied, so a null argument leaves the current mesh untouched.
        if (mSigMeshBean != null && sigMeshBean != null) {
            onDestroy();
        }
        // A null bean or empty mesh id returns here without changing state, so mSigMeshBean keeps
        // whatever it held before.
        if (sigMeshBean == null || TextUtils.isEmpty(sigMeshBean.getMeshId()))
            return;

        mSigMeshBean = sigMeshBean;

        mTuyaSigMesh = TuyaHomeSdk.newSigMeshDeviceInstance(sigMeshBean.getMeshId());
        // This connects the mesh instance's events to the listener map; onDestroy unregisters it
        // before destroying the instance.
        mTuyaSigMesh.registerMeshDevListener(iMeshDevListener);
        TuyaHomeSdk.getTuyaSigMeshClient().initMesh(mSigMeshBean.getMeshId(), c_2.a);
    }

    public void onDestroy() {
        if (mSigMeshBean != null) {
            TuyaHomeSdk.getTuyaSigMeshClient().destroyMesh(mSigMeshBean.getMeshId());
        }

        if (mTuyaSigMesh != null) {
            mTuyaSigMesh.unRegisterMeshDevListener();
            mTuyaSigMesh.onDestroy();
        }

        // Clearing the bean makes onDpUpdate drop later data point events and lets startClient
        // bind a mesh again.
        mSigMeshBean = null;
        stopClient();
    }

    public void registerMeshDevListener(String devId, IDevListener iDevListener) {
        mListenerMap.put(devId, iDevListener);
    }

    public void unregisterMeshDevListener(String devId, IDevListener iDevListener) {
        IDevListener listener = mListenerMap.get(devId);
        // Removal needs the given listener to equal the stored one, so unregistering an older
        // listener cannot drop a newer one registered for the same id.
        if (listener != null && iDevListener.equals(listener)) {
            mListenerMap.remove(devId);
        }
    }

    public void requestMeshStatus() {
        // When connected, this only refreshes online status through the mesh instance, and does
        // nothing if no mesh is bound. Otherwise it tries startClient, which may bind a mesh
        // first.
        if (TuyaHomeSdk.getTuyaSigMeshClient().getStatus() == MeshClientStatusEnum.CONNECTED) {
            if (mTuyaSigMesh != null) {
                mTuyaSigMesh.queryAllOnLineStatusByLocal(null);
            }
        } else {
            startClient();
        }
    }

    private IMeshDevListener iMeshDevListener = new IMeshDevListener() {

        @Override
        public void onStatusChanged(final List<String> onlineNodeIds, final List<String> offlineNodeIds, final String groupId) {
            if (onlineNodeIds != null) {
                L.d(TAG, "onStatusChanged  onLine:" + onlineNodeIds.toString());
            }
            if (offlineNodeIds != null) {
                L.d(TAG, "onStatusChanged  offline:" + offlineNodeIds.toString());
            }

            // The flag sent is each bean's getIsOnline, not which list the node came in, so both
            // loops do the same work per node; nodes without a matching bean are skipped.
            if (onlineNodeIds != null) {
                for (String node : onlineNodeIds) {
                    DeviceBean deviceBean = mTuyaSigMesh.getMeshSubDevBeanByNodeId(node);
                    if (deviceBean != null) {
                        notifyDeviceStatusChange(deviceBean, deviceBean.getIsOnline());
                    }
                }
            }

            if (offlineNodeIds != null) {
                for (String node : offlineNodeIds) {
                    DeviceBean deviceBean = mTuyaSigMesh.getMeshSubDevBeanByNodeId(node);
                    if (deviceBean != null) {
                        notifyDeviceStatusChange(deviceBean, deviceBean.getIsOnline());
                    }
                }
            }
        }

        @Override
        public void onDpUpdate(final String devId, final String dps, boolean result) {
            if (mSigMeshBean == null) {
                return;
            }

            // The incoming id is resolved as a mesh node id, and the listener is then found by the
            // bean's devId. onRemoved and onDevInfoUpdate instead use their id directly as the
            // key.
            DeviceBean deviceBean = mTuyaSigMesh.getMeshSubDevBeanByNodeId(devId);
            if (deviceBean == null) {
                return;
            }

            IDevListener listener = mListenerMap.get(deviceBean.getDevId());
            if (listener != null) {
                listener.onDpUpdate(deviceBean.getDevId(), dps);
            }
        }

        @Override
        public void onRemoved(String devId) {
            L.d(TAG, "onRemoved:" + devId);
            final IDevListener listener = mListenerMap.get(devId);
            if (listener != null) {
                listener.onRemoved(devId);
            }
        }

        @Override
        public void onDevInfoUpdate(String devId) {
            L.d(TAG, "onDevInfoUpdate:" + devId);
            final IDevListener listener = mListenerMap.get(devId);
            if (listener != null) {
                listener.onDevInfoUpdate(devId);
            }
        }

        @Override
        public void onRawDataUpdate(byte[] bytes) {

        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {

        }
    };

    private void notifyDeviceStatusChange(DeviceBean deviceBean, boolean isOnline) {
        // For a device where isBleMeshWifi is true, the same flag also goes to every sub-device
        // from getSubDeviceBean that has a listener. For example, such a device with three
        // sub-devices going offline can yield four onStatusChanged calls.
        if (deviceBean.isBleMeshWifi()) {
            IDevListener listener = mListenerMap.get(deviceBean.getDevId());
            if (listener != null) {
                listener.onStatusChanged(deviceBean.getDevId(), isOnline);
            }
            List<DeviceBean> deviceBeanList = TuyaHomeSdk.getDataInstance().getSubDeviceBean(deviceBean.getDevId());
            for (DeviceBean bean : deviceBeanList) {
                IDevListener subListener = mListenerMap.get(bean.getDevId());
                if (subListener != null) {
                    subListener.onStatusChanged(bean.getDevId(), isOnline);
                }
            }
        } else {
            IDevListener listener = mListenerMap.get(deviceBean.getDevId());
            if (listener != null) {
                listener.onStatusChanged(deviceBean.getDevId(), isOnline);
            }
        }
    }

    public void startClient() {
        L.e(TAG, "startClient mSigMeshBean = " + mSigMeshBean);
        // Two gates come first: a resource flag must enable mesh support, and the manifest must
        // declare both BLUETOOTH_ADMIN and BLUETOOTH. Failing either only logs and returns.
        if (!TuyaSdk.getApplication().getResources().getBoolean(R.bool.is_need_blemesh_support)) {
            L.e(TAG, "mesh not support");
            return;
        }

        if (!PermissionUtil.checkIsRegistPer(TuyaSdk.getApplication(), Manifest.permission.BLUETOOTH_ADMIN) ||
                !PermissionUtil.checkIsRegistPer(TuyaSdk.getApplication(), Manifest.permission.BLUETOOTH)) {
            L.e(TAG, "permission not define");
            return;
        }

        SigMeshBean sigMeshBean;
        if (mSigMeshBean == null) {
            // 初始化一下 SigMeshClient
            sigMeshBean = null;
            L.d(TAG, "FamilyManager.getInstance().getCurrentHomeId() = " + a_2.b().a());
            // The value of a_2.b().a() is passed to newHomeInstance, and zero skips the lookup.
            // Only the first SigMeshBean in the home's list is used, and a missing home bean or an
            // empty list returns without starting anything.
            if (a_2.b().a() != 0) {
                ITuyaHome tuyaHome = TuyaHomeSdk.newHomeInstance(a_2.b().a());
                if (tuyaHome.getHomeBean() == null) {
                    L.e(TAG, "getHomeBean is null");
                    return;
                }
                List<SigMeshBean> sigMeshBeanList = tuyaHome.getHomeBean().getSigMeshList();
                if (sigMeshBeanList != null && !sigMeshBeanList.isEmpty()) {
                    sigMeshBean = sigMeshBeanList.get(0);
                }
            }
            if (sigMeshBean == null) {
                L.e(TAG, "SigMeshBean is null");
                return;
            }
            initMesh(sigMeshBean);
        }
        // mSigMeshBean here is either the one already bound or the one just set by initMesh. A
        // null or empty device list leaves nothing to connect to, so the client is not started.
        List<DeviceBean> meshDeviceBeanList = TuyaHomeSdk.getDataInstance().getMeshDeviceList(mSigMeshBean.getMeshId());
        if (meshDeviceBeanList == null || meshDeviceBeanList.isEmpty())
            return;
        TuyaHomeSdk.getTuyaSigMeshClient().startClient(mSigMeshBean, BLE_SEARCH_TIME);
    }

    public void startSearch() {
        TuyaHomeSdk.getTuyaSigMeshClient().startSearch();
    }

    public void stopClient() {
        TuyaHomeSdk.getTuyaSigMeshClient().stopClient();
    }

    public void stopSearch() {
        TuyaHomeSdk.getTuyaSigMeshClient().stopSearch();
    }
}
