/*
 * Sends DashBoardBusiness requests for a group's device details and for a unit list. It reports
 * each outcome to the handler given at construction through BaseModel's resultSuccess or
 * resultError, tagged with one of the WHAT_ codes below. A presenter owns this model, passes its
 * own handler in and calls onDestroy to release the business object.
 */
package com.tuya.smart.dashboard.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.dashboard.bean.DashBoardBean;
import com.tuya.smart.dashboard.bean.UnitBean;
import com.tuya.smart.dashboard.business.DashBoardBusiness;
import com.tuyasmart.stencil.h.o;

import java.util.ArrayList;

public class GetDeviceDetailsModel extends BaseModel implements IGetDeviceDetailsModel {
    /**
     * The four codes are 101, 201, 301 and 302 in decimal. Presenters share one handler between
     * this model and WeatherMicrophoneModel, whose messages they read as codes 1 and 2, so these
     * codes must stay distinct from those.
     */
    public static final int WHAT_GET_DEVICE_DETAILS_LIST_SUC = 0x65;
    public static final int WHAT_GET_DEVICE_DETAILS_LIST_FAIL = 0xc9;
    public static final int WHAT_GET_UNIT_LIST_SUC = 0x12d;
    public static final int WHAT_GET_UNIT_LIST_FAIL = 0x12e;
    private DashBoardBusiness mBusiness;

    public GetDeviceDetailsModel(Context context, SafeHandler handler) {
        super(context, handler);
        mBusiness = new DashBoardBusiness();
    }

    @Override
    public void getDeviceDetails(long gid, int type, JSONObject ext) {
        mBusiness.getDeviceDetails(gid, type, ext, new Business.ResultListener<ArrayList<DashBoardBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<DashBoardBean> homeBean, String apiName) {
                resultError(WHAT_GET_DEVICE_DETAILS_LIST_FAIL, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<DashBoardBean> homeBean, String apiName) {
                // The raw response result is passed on, not the parsed list, so receivers
                // stringify and parse it themselves. It also goes to o.g under "dashboardcache",
                // the key DashBoardPresenter.getCacheData gives to o.d.
                resultSuccess(WHAT_GET_DEVICE_DETAILS_LIST_SUC, bizResponse.getResult());
                o.g("dashboardcache", bizResponse.getResult());

            }
        });
    }

    @Override
    public void onDestroy() {
        mBusiness.onDestroy();
    }

    @Override
    public void getUnit(String value) {
        mBusiness.getUnitList(value, new Business.ResultListener<UnitBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, UnitBean unitBean, String apiName) {
                resultError(WHAT_GET_UNIT_LIST_FAIL, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, UnitBean unitBean, String apiName) {
                // Unlike device details, this success forwards the already-parsed UnitBean.
                resultSuccess(WHAT_GET_UNIT_LIST_SUC, unitBean);
            }
        });
    }
}
