/*
 * Fetches one mesh sub-device's information through the business object and turns it into labeled
 * rows for display. The constructor stores the mesh id and creates the business object. Each
 * getData call queries with that mesh id and the given device id, and the async listener reports
 * through resultError or resultSuccess. onDestroy releases the business object, so it belongs
 * after the last getData.
 */
package com.tuya.smart.bluemesh.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.panel.base.model.IDevInfoModel;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuyasmart.stencil.R;
import com.tuyasmart.stencil.b.b_2;
import com.tuyasmart.stencil.bean.DevInfoBean;
import com.tuyasmart.stencil.bean.IMenuBean;
import com.tuyasmart.stencil.h.l;

import java.util.ArrayList;

public class MeshDevInfoModel extends BaseModel implements IDevInfoModel {
    /**
     * What codes are passed with resultError and resultSuccess so the handler can tell a failed
     * query from a successful one.
     */
    public static final int FAILURE_GET_DATA = 1;
    public static final int SUCCESS_GET_DATA = 2;

    private b_2 homeBusiness;
    private String mMeshId;

    public MeshDevInfoModel(Context context, SafeHandler handler, String meshId, String devId) {
        super(context, handler);
        mMeshId = meshId;
        homeBusiness = new b_2();
    }

    @Override
    public void getData(final String devId) {
        homeBusiness.queryMeshSubDevInfo(mMeshId, devId, new Business.ResultListener<DevInfoBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, DevInfoBean homeBean, String errorMsg) {
                // The error code and message are read from the response object, not from the
                // errorMsg argument.
                resultError(FAILURE_GET_DATA, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, DevInfoBean homeBean, String errorMsg) {
                // The device id row is always first. Network name, signal strength, IP and MAC
                // rows follow in that order, each only when its value is non-null, so a bean with
                // only a MAC yields two rows.
                ArrayList<IMenuBean> resultList = new ArrayList<>();
                resultList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_device_id), devId));
                if (homeBean.getDevNetName() != null)
                    resultList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_wifi_name), homeBean.getDevNetName().toString()));
                if (homeBean.getDevStrength() != null)
                    resultList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_wifi_strength), homeBean.getDevStrength().toString()));
                if (homeBean.getDevIp() != null)
                    resultList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_ip_addr), homeBean.getDevIp().toString()));
                if (homeBean.getMac() != null)
                    resultList.add(new IMenuBean(TuyaSdk.getApplication().getString(R.string.ty_mac_addr), homeBean.getMac().toString()));

                resultSuccess(SUCCESS_GET_DATA, l.b(resultList));
            }
        });

    }

    @Override
    public void onDestroy() {
        // Releases the business object; getData should not be called after this.
        homeBusiness.onDestroy();
    }
}
