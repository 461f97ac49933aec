/*
 * Variant of the mesh add presenter for SIG mesh devices: it looks up the home's SIG mesh list
 * instead of the plain mesh list and builds an AddSigMeshNewModel. Before the model sees fresh
 * search results, each entry's raw scan bytes are parsed into a ScanRecord. On a retry the same
 * parse runs again on the bean read back from JSON, because serialized rows carry no scan record
 * object.
 */
package com.tuya.smart.activator.auto.ui.mesh.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.sigmesh.bean.ScanRecord;
import com.tuya.smart.activator.auto.ui.mesh.adatper.MeshNewAddDeviceAdapter;
import com.tuya.smart.activator.auto.ui.mesh.bean.MeshAddDeviceBean;
import com.tuya.smart.activator.auto.ui.mesh.model.AddSigMeshNewModel;
import com.tuya.smart.activator.auto.ui.mesh.view.IAddMeshDeviceDialogView;
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorImpl;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.bean.SigMeshSearchDeviceBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.SigMeshBean;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddSigMeshDeviceDialogPresenter extends AddMeshDeviceDialogPresenter{
    public AddSigMeshDeviceDialogPresenter(Activity context, IAddMeshDeviceDialogView view, ArrayList<SearchDeviceBean> foundList) {
        super(context, view, foundList);
    }

    public AddSigMeshDeviceDialogPresenter(Activity context, IAddMeshDeviceDialogView view, ArrayList<SearchDeviceBean> foundList, ArrayList<DeviceBean> addDeviceList, ArrayList<String> addFailList, ArrayList<String> unAddList) {
        super(context, view, foundList, addDeviceList, addFailList, unAddList);
    }

    /**
     * Same flow as the base method but reads getSigMeshList; a SigMeshBean is stored in
     * mBlueMeshBean, so the model receives it through the same field.
     */
    @Override
    public String checkMesh() {
        ITuyaHome tuyaHomeDataManager = TuyaHomeSdk.newHomeInstance(TuyaDeviceActivatorImpl.getInstance().getCurrentHomeId());
        if (tuyaHomeDataManager.getHomeBean() == null) {
            ToastUtil.showToast(mContext, "home is not exist");
            return "";
        }
        List<SigMeshBean> meshBeanList = tuyaHomeDataManager.getHomeBean().getSigMeshList();
        if (meshBeanList == null || meshBeanList.isEmpty()) {
            mModel.queryAndCreateMeshList(getMeshName());
            return "";
        } else {
            mBlueMeshBean = meshBeanList.get(0);
        }
        return mBlueMeshBean.getCode();
    }


    /**
     * Runs from the base constructor; scan records are parsed before the model is built so the
     * model receives beans that already carry them.
     */
    @Override
    protected void initMode(ArrayList<SearchDeviceBean> foundList) {
        initSigMeshData(foundList);
        mModel = new AddSigMeshNewModel(mContext, mHandler, foundList);
    }

    /**
     * The rebuild path skips the scan record parse, so these beans carry only what the passed
     * lists hold.
     */
    @Override
    protected void initMode(ArrayList<SearchDeviceBean> foundList, ArrayList<DeviceBean> addDeviceList, ArrayList<String> addFailList, ArrayList<String> unAddList) {
        mModel = new AddSigMeshNewModel(mContext, mHandler, foundList, addDeviceList, addFailList, unAddList);
    }

    /**
     * Every entry must be a SigMeshSearchDeviceBean, otherwise the cast throws; each bean's
     * ScanRecord is derived from its own raw scan bytes.
     */
    public void initSigMeshData(ArrayList<SearchDeviceBean> foundList) {
        for(SearchDeviceBean searchDeviceBean : foundList) {
            ScanRecord scanRecordBean = ScanRecord.parseFromBytes(searchDeviceBean.getScanRecord());
            ((SigMeshSearchDeviceBean)searchDeviceBean).setScanRecordBean(scanRecordBean);
        }

    }

    /**
     * The row's JSON is read as a SIG bean and its ScanRecord is rebuilt from the raw bytes, since
     * the stored JSON has the parsed record cleared. Status is set to configuring before the mesh
     * check, so it stays configuring even if no mesh is found.
     */
    @Override
    public void retryConfig(MeshAddDeviceBean bean) {
        mConfigStatus = CONFIGING_STAUTS;
        SigMeshSearchDeviceBean searchDeviceBean = JSON.parseObject(bean.getData(), SigMeshSearchDeviceBean.class);
        ScanRecord scanRecordBean = ScanRecord.parseFromBytes(searchDeviceBean.getScanRecord());
        searchDeviceBean.setScanRecordBean(scanRecordBean);
        checkMesh();
        if (null != mBlueMeshBean) {
            mConfigStatus = CONFIGING_STAUTS;
            mView.openAnimationView(true);
            mModel.retryAddMeshDevice(searchDeviceBean, mBlueMeshBean);
            bean.setStatus(MeshNewAddDeviceAdapter.ADD_DEVICE_TRYING);
            updateUi();
        }
    }
}
