/*
 * Presenter for the dialog that adds found Bluetooth mesh devices to the current home's mesh and
 * reports the outcome back to its activity. The constructor builds an AddMeshNewModel over the
 * found devices, and the model reports progress as handler messages; handleMessage turns those
 * into entries in mCompleteData and refreshes the view through updateUi. checkMesh must fill
 * mBlueMeshBean before doLocalConfig or retryConfig can start work, because both skip the model
 * call while it is null. finish merges mCompleteData with devices never configured and hands the
 * JSON to the view as the activity result.
 */
package com.tuya.smart.activator.auto.ui.mesh.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.activator.auto.ui.R;
import com.tuya.smart.activator.auto.ui.mesh.adatper.MeshNewAddDeviceAdapter;
import com.tuya.smart.activator.auto.ui.mesh.bean.MeshAddDeviceBean;
import com.tuya.smart.activator.auto.ui.mesh.model.AddMeshNewModel;
import com.tuya.smart.activator.auto.ui.mesh.util.ByteUtils;
import com.tuya.smart.activator.auto.ui.mesh.view.IAddMeshDeviceDialogView;
import com.tuya.smart.activator.config.api.TuyaDeviceActivatorImpl;
import com.tuya.smart.activator.ui.kit.utils.UrlUtil;
import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;
import com.tuya.smart.android.blemesh.bean.SigMeshSearchDeviceBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.sdk.bean.BlueMeshBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.StringUtils;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddMeshDeviceDialogPresenter extends BasePresenter {

    /**
     * Tag used for debug logging of each incoming message code.
     */
    private static final String TAG = "AddMeshDeviceDialogPresenter";

    protected IAddMeshDeviceDialogView mView;

    protected Activity mContext;

    /**
     * Mesh that devices are added into, set by checkMesh or by a message with code 17; while it is
     * null no add or retry is started.
     */
    protected BlueMeshBean mBlueMeshBean;

    protected AddMeshNewModel mModel;

    /**
     * These three values track progress in mConfigStatus: 0 before adding, 1 while the model is
     * adding, 2 after the finishing message or when built from earlier results.
     */
    public static int NOT_CONFIG_STATUS = 0;

    public static int CONFIGING_STAUTS = 1;

    public static int CONFIG_FINISH_STAUTS = 2;

    protected int mConfigStatus = NOT_CONFIG_STATUS;

    /**
     * Rows shown in the list, one per device id; each add result updates an existing row in place
     * when the id already has one.
     */
    protected ArrayList<MeshAddDeviceBean> mCompleteData = new ArrayList<>();


    @Override
    public boolean handleMessage(Message msg) {
        L.d(TAG, "msg what:" + msg.what);
        switch (msg.what) {
            case 17:
                Result result = (Result) msg.obj;
                if (result != null) {
                    mBlueMeshBean = (BlueMeshBean) result.obj;//添加Mesh成功
                    mView.createMeshResult(true);
                }
                break;

            case 18:
                result = (Result) msg.obj;
                if (result != null) {
                    //添加Mesh失败
                    ToastUtil.shortToast(mContext, result.errorCode + "  " + result.getError());

                }
                mView.createMeshResult(false);
                break;

            case 19:
                result = (Result) msg.obj;
                final String id = (String) result.obj;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The payload is "deviceId|searchId", so "d1|AA:BB" adds device d1 under
                        // row AA:BB; any other number of parts is ignored. The row is recorded 500
                        // ms after the message arrives.
                        if (id.split("\\|").length == 2) {
                            addSuccessDevice(id.split("\\|")[0], id.split("\\|")[1]);
                            updateUi();
                        }
                    }
                }, 500);
                break;

            case 20:
                String id2 = (String) ((Result) msg.obj).obj;
                addFailDevice(id2);
                updateUi();
                break;
            case 22:
                mConfigStatus = CONFIG_FINISH_STAUTS;
                mView.openAnimationView(false);
                updateUi();
                break;
            case 23:
                showNetWorkErrorDialog();
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Records a failed device under its id, which the model resolves as a MAC address. A missing
     * row is appended before the model lookup, so a row is added even when the model has no failed
     * bean for that id.
     */
    private void addFailDevice(String id) {
        //更新已配状态
        MeshAddDeviceBean completeBean = getCompleteBeanById(id);
        if (completeBean == null) {
            completeBean = new MeshAddDeviceBean();
            mCompleteData.add(completeBean);
        }
        SearchDeviceBean searchDeviceBean = mModel.getFailBeanByMac(id);
        if (searchDeviceBean == null) {
            return;
        }
        // The model decides whether the failure may be retried, which picks the retry status or
        // the tip status.
        completeBean.setStatus(mModel.isTryFailDevice(searchDeviceBean) ? MeshNewAddDeviceAdapter.ADD_DEVICE_FAIL_TRY : MeshNewAddDeviceAdapter.ADD_DEVICE_FAIL_TIP);
        completeBean.setProductId(ByteUtils.byteToAsciiString(searchDeviceBean.getProductId()));
        // For SIG mesh beans the parsed scan record, node and beacon objects are cleared so the
        // serialized JSON leaves them out; AddSigMeshDeviceDialogPresenter.retryConfig rebuilds
        // the scan record from the raw bytes when a retry reads it back.
        if (searchDeviceBean instanceof SigMeshSearchDeviceBean) {
            SigMeshSearchDeviceBean sigMeshSearchDeviceBean = (SigMeshSearchDeviceBean) searchDeviceBean;
            sigMeshSearchDeviceBean.setScanRecordBean(null);
            sigMeshSearchDeviceBean.setElement(null);
            sigMeshSearchDeviceBean.setCapabilities(null);
            sigMeshSearchDeviceBean.setProvisionedMeshNode(null);
            sigMeshSearchDeviceBean.setUnprovisionedMeshNode(null);
            sigMeshSearchDeviceBean.setMeshBeacon(null);
        }
        completeBean.setData(JSON.toJSONString(searchDeviceBean));
        completeBean.setId(id);

    }

    /**
     * Records a success. The row is keyed by the search id, while the device id is used to read
     * name and icon from the SDK cache and is stored as the row's data. If the cache has no such
     * device, the row keeps its previous fields.
     */
    private void addSuccessDevice(String id, String searchDeviceBeanId) {
        MeshAddDeviceBean completeBean = getCompleteBeanById(searchDeviceBeanId);
        DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(id);
        if (null == completeBean) {
            completeBean = new MeshAddDeviceBean();
            mCompleteData.add(completeBean);
        }
        if (deviceBean != null) {
            completeBean.setStatus(MeshNewAddDeviceAdapter.ADD_DEVICE_SUCC);
            completeBean.setName(deviceBean.getName());
            completeBean.setIconUrl(deviceBean.getIconUrl());
            completeBean.setData(id);
            completeBean.setId(searchDeviceBeanId);
        }
    }

    /**
     * Linear search by id; TextUtils.equals treats two null ids as equal, so rows without an id
     * match a null lookup.
     */
    private MeshAddDeviceBean getCompleteBeanById(String id) {
        for (MeshAddDeviceBean addDeviceBean : mCompleteData) {
            if (TextUtils.equals(addDeviceBean.getId(), id)) return addDeviceBean;
        }
        return null;
    }

    /**
     * Builds rows straight from the model's three lists in a fixed order: added devices as
     * successes, failed devices with retry or tip status, then devices being retried.
     */
    private ArrayList<MeshAddDeviceBean> getCompleteData() {
        ArrayList<MeshAddDeviceBean> completeDataList = new ArrayList<>();
        //配置成功的设备
        List<DeviceBean> deviceBeanArrayList = mModel.getAddDevice();
        for (DeviceBean deviceBean : deviceBeanArrayList) {
            MeshAddDeviceBean orignBean = new MeshAddDeviceBean();
            DeviceBean addDevice = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceBean.devId);
            orignBean.setStatus(MeshNewAddDeviceAdapter.ADD_DEVICE_SUCC);
            orignBean.setName(addDevice.getName());
            orignBean.setIconUrl(addDevice.getIconUrl());
            orignBean.setData(deviceBean.getDevId());
            completeDataList.add(orignBean);
        }
        //直接失败的
        List<SearchDeviceBean> failDeviceList = mModel.getAddFailDevice();
        for (SearchDeviceBean failDevice : failDeviceList) {
            MeshAddDeviceBean orignBean = new MeshAddDeviceBean();
            orignBean.setStatus(mModel.isTryFailDevice(failDevice) ? MeshNewAddDeviceAdapter.ADD_DEVICE_FAIL_TRY : MeshNewAddDeviceAdapter.ADD_DEVICE_FAIL_TIP);
            orignBean.setData(JSON.toJSONString(failDevice));
            orignBean.setProductId(ByteUtils.byteToAsciiString(failDevice.getProductId()));
            completeDataList.add(orignBean);
        }
        //重试的
        List<SearchDeviceBean> retryDeviceList = mModel.getRetryDevice();
        for (SearchDeviceBean searchDeviceBean : retryDeviceList) {
            MeshAddDeviceBean orignBean = new MeshAddDeviceBean();
            orignBean.setStatus(MeshNewAddDeviceAdapter.ADD_DEVICE_TRYING);
            orignBean.setData(JSON.toJSONString(searchDeviceBean));
            orignBean.setProductId(ByteUtils.byteToAsciiString(searchDeviceBean.getProductId()));
            completeDataList.add(orignBean);
        }
        return completeDataList;
    }

    private void showNetWorkErrorDialog() {
        // Confirming the network error closes the dialog through finish, so the results gathered
        // so far are still returned; cancelling only dismisses it.
        FamilyDialogUtils.simpleTipDialog(mContext, mContext.getString(R.string.network_error), new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onConfirmClick() {
                finish();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }


    /**
     * mView and mContext are set before initMode because the model is built from mContext, and the
     * SIG subclass override also reads it.
     */
    public AddMeshDeviceDialogPresenter(Activity context, IAddMeshDeviceDialogView view, ArrayList<SearchDeviceBean> foundList) {
        this.mView = view;
        this.mContext = context;
        initMode(foundList);
    }

    protected void initMode(ArrayList<SearchDeviceBean> foundList) {
        mModel = new AddMeshNewModel(mContext, mHandler, foundList);
    }

    /**
     * Rebuilds the presenter from the results of an earlier run, so the status starts as finished
     * rather than not configured.
     */
    public AddMeshDeviceDialogPresenter(Activity context, IAddMeshDeviceDialogView view, ArrayList<SearchDeviceBean> foundList,
                                        ArrayList<DeviceBean> addDeviceList, ArrayList<String> addFailList, ArrayList<String> unAddList) {
        this.mView = view;
        this.mContext = context;
        initMode(foundList, addDeviceList, addFailList, unAddList);
        mConfigStatus = CONFIG_FINISH_STAUTS;
    }

    protected void initMode(ArrayList<SearchDeviceBean> foundList, ArrayList<DeviceBean> addDeviceList, ArrayList<String> addFailList, ArrayList<String> unAddList) {
        mModel = new AddMeshNewModel(mContext, mHandler, foundList, addDeviceList, addFailList, unAddList);
    }

    /**
     * Returns the code of the home's first mesh. It returns an empty string when the home is
     * missing, or when the home has no mesh yet; in that case it asks the model to create one
     * named by getMeshName, and mBlueMeshBean stays unchanged until the creation result arrives.
     */
    public String checkMesh() {
        ITuyaHome tuyaHomeDataManager = TuyaHomeSdk.newHomeInstance(TuyaDeviceActivatorImpl.getInstance().getCurrentHomeId());
        if (tuyaHomeDataManager.getHomeBean() == null) {
            ToastUtil.showToast(mContext, "home is not exist");
            return "";
        }
        List<BlueMeshBean> meshBeanList = tuyaHomeDataManager.getHomeBean().getMeshList();
        if (meshBeanList == null || meshBeanList.isEmpty()) {
            mModel.queryAndCreateMeshList(getMeshName());
            return "";
        } else {
            mBlueMeshBean = meshBeanList.get(0);
        }
        return mBlueMeshBean.getCode();
    }

    /**
     * Name from whole seconds since the epoch, for example 12345678 ms gives "tymesh12345".
     */
    protected String getMeshName() {
        return "tymesh" + System.currentTimeMillis() / 1000;
    }

    /**
     * The view first shows an empty list with the tip "found N, added 0". Adding starts only when
     * a mesh is already known, which means checkMesh has found one.
     */
    public void doLocalConfig() {
        String tip = StringUtils.format(mContext, R.string.ty_mesh_ble_add_complete, String.valueOf(mModel.getFoundDevice().size()), String.valueOf(0));
        mView.updateView(new ArrayList<MeshAddDeviceBean>(), tip);
        if (null != mBlueMeshBean) {
            mView.openAnimationView(true);
            mConfigStatus = CONFIGING_STAUTS;
            mModel.addMeshDevice(mBlueMeshBean);
        }
    }

    /**
     * The tip pairs found and added counts, for example 5 found and 3 added, and the list shows
     * the same mCompleteData instance.
     */
    protected void updateUi() {
        String tip = StringUtils.format(mContext, R.string.ty_mesh_ble_add_complete, String.valueOf(mModel.getFoundDevice().size()), String.valueOf(mModel.getAddDevice().size()));
        mView.updateView(mCompleteData, tip);
    }

    public void goForHelp() {
        ProgressUtils.showLoadingViewFullPage(mContext);
        // The help URL is looked up by business code and key; the full-page loader is hidden on
        // both success and error.
        TuyaHomeSdk.getUserInstance().queryDomainByBizCodeAndKey("faq", "mesh4", new IQurryDomainCallback() {
            @Override
            public void onSuccess(String url) {
                ProgressUtils.hideLoadingViewFullPage();
                UrlUtil.gotoHelpUrl(mContext, url, mContext.getString(R.string.ty_mesh_ble_user_help_title));
            }

            @Override
            public void onError(String errorCode, String error) {
                ProgressUtils.hideLoadingViewFullPage();
                ToastUtil.shortToast(mContext, error);
            }
        });
    }

    /**
     * The row's data must hold a serialized SearchDeviceBean, which failed and unconfigured rows
     * do. checkMesh runs first to refresh mBlueMeshBean, and the row is marked as retrying only
     * when a mesh is available.
     */
    public void retryConfig(MeshAddDeviceBean bean) {
        SearchDeviceBean searchDeviceBean = JSON.parseObject(bean.getData(), SearchDeviceBean.class);
        checkMesh();
        if (null != mBlueMeshBean) {
            mConfigStatus = CONFIGING_STAUTS;
            mView.openAnimationView(true);
            mModel.retryAddMeshDevice(searchDeviceBean, mBlueMeshBean);
            bean.setStatus(MeshNewAddDeviceAdapter.ADD_DEVICE_TRYING);
            updateUi();
        }
    }

    public int getConfigStatus() {
        return mConfigStatus;
    }


    /**
     * Packs the result for the activity. config_data holds all rows, including devices never
     * configured (marked retryable) and rows still retrying (downgraded to retryable).
     * success_data holds the added device ids, and config_id is copied from the starting intent.
     */
    public void finish() {
        Intent intent = new Intent();
        List<DeviceBean> addDeviceList = mModel.getAddDevice();

        ArrayList<MeshAddDeviceBean> completeDataList = new ArrayList<>();
        completeDataList.addAll(mCompleteData);
        List<SearchDeviceBean> noConfigList = mModel.filterNoConfigDevcie();
        for (SearchDeviceBean bean : noConfigList) {
            MeshAddDeviceBean orignBean = new MeshAddDeviceBean();
            if (bean instanceof SigMeshSearchDeviceBean) {
                SigMeshSearchDeviceBean sigMeshSearchDeviceBean = (SigMeshSearchDeviceBean) bean;
                sigMeshSearchDeviceBean.setScanRecordBean(null);
                sigMeshSearchDeviceBean.setElement(null);
                sigMeshSearchDeviceBean.setCapabilities(null);
                sigMeshSearchDeviceBean.setProvisionedMeshNode(null);
                sigMeshSearchDeviceBean.setUnprovisionedMeshNode(null);
                sigMeshSearchDeviceBean.setMeshBeacon(null);
                orignBean.setName("SIG Mesh");
            }
            orignBean.setStatus(MeshNewAddDeviceAdapter.ADD_DEVICE_FAIL_TRY);
            orignBean.setData(JSON.toJSONString(bean));
            orignBean.setProductId(ByteUtils.byteToAsciiString(bean.getProductId()));
            orignBean.setId(bean.getMacAdress());
            completeDataList.add(orignBean);
        }
        for (MeshAddDeviceBean orignBean : completeDataList) {
            if (orignBean.getStatus() == MeshNewAddDeviceAdapter.ADD_DEVICE_TRYING) {
                orignBean.setStatus(MeshNewAddDeviceAdapter.ADD_DEVICE_FAIL_TRY);
            }
        }

        // Counts only, for example 3 added of 3 found gives true; the view receives this flag with
        // the intent.
        boolean addAll = addDeviceList.size() == mModel.getFoundDevice().size();
        String completeDataJson = null;
        String successDataJson = null;
        // A serialization failure leaves the extra null instead of aborting finish.
        try {
            completeDataJson = JSON.toJSONString(completeDataList);
            successDataJson = JSON.toJSONString(toDeviceIdList(addDeviceList));
        } catch (Exception e) {
        }
        intent.putExtra("config_data", completeDataJson);
        intent.putExtra("success_data", successDataJson);
        intent.putExtra("config_id", mContext.getIntent().getStringExtra("config_id"));
        mView.finishActivity(intent, addAll);
    }

    private List<String> toDeviceIdList(List<DeviceBean> addDeviceList) {
        List<String> deviceIds = new ArrayList<>();
        for (DeviceBean deviceBean : addDeviceList) {
            deviceIds.add(deviceBean.getDevId());
        }
        return deviceIds;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's own teardown runs first, then the model's.
        mModel.onDestroy();
    }

    /**
     * Replaces the contents but keeps the same list object, which updateUi passes to the view.
     */
    public void setCompleteData(List<MeshAddDeviceBean> list) {
        mCompleteData.clear();
        mCompleteData.addAll(list);
    }
}
