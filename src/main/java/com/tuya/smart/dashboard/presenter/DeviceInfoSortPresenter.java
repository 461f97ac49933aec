/*
 * Drives the device-info sorting screen. It fetches the device and unit lists through
 * GetDeviceDetailsModel, weather through WeatherMicrophoneModel, and sends reorders through
 * DeviceInfoSortModel, all reporting to this presenter's handler. handleMessage updates
 * IDeviceInfoSortView. After a successful fetch or sort it also posts an UpdateModel of type 1003
 * on the SDK event bus, which DashBoardPresenter picks up. Handled messages return true; unknown
 * ones go to BasePresenter.
 */
package com.tuya.smart.dashboard.presenter;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.dashboard.bean.DashBoardBean;
import com.tuya.smart.dashboard.bean.UnitBean;
import com.tuya.smart.dashboard.bean.WeatherBean;
import com.tuya.smart.dashboard.event.UpdateEvent;
import com.tuya.smart.dashboard.model.DeviceInfoSortModel;
import com.tuya.smart.dashboard.model.GetDeviceDetailsModel;
import com.tuya.smart.dashboard.model.IGetDeviceDetailsModel;
import com.tuya.smart.dashboard.model.UpdateModel;
import com.tuya.smart.dashboard.model.WeatherMicrophoneModel;
import com.tuya.smart.dashboard.view.IDeviceInfoSortView;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;

public class DeviceInfoSortPresenter extends BasePresenter implements UpdateEvent {

    private static final int UPDATE_TYPE = 1003;
    private IDeviceInfoSortView mView;
    private IGetDeviceDetailsModel mGetDeviceDetailsModel;
    private DeviceInfoSortModel mDeviceSortodel;
    private WeatherMicrophoneModel weatherMicrophoneModel;

    /**
     * Codes 1500 and 1501 are handled here as sort outcomes. They share the handler with
     * GetDeviceDetailsModel's codes and weather codes 1 and 2, so all of these must stay distinct.
     */
    public static final int WHAT_SORT_SUC = 0x5dc;
    public static final int WHAT_SORT_FAIL = 0x5dd;
    private static final int NUM_15 = 15;

    public DeviceInfoSortPresenter(Context context, IDeviceInfoSortView mView) {
        this.mDeviceSortodel = new DeviceInfoSortModel(context, mHandler);
        mGetDeviceDetailsModel = new GetDeviceDetailsModel(context, mHandler);
        this.mView = mView;
        TuyaSdk.getEventBus().register(this);
        weatherMicrophoneModel = new WeatherMicrophoneModel(context, mHandler);
    }

    public void getDeviceInfoList(long gid, int typeId, JSONObject ext) {

        mGetDeviceDetailsModel.getDeviceDetails(gid, typeId, ext);
    }

    public void sortDeviceInfo(ArrayList<DashBoardBean> mlis) {
        mDeviceSortodel.sortDeviceInfo(mlis);
    }

    public void getWeather(double lon, double lat) {
        weatherMicrophoneModel.getWeatherData2(lon, lat);

    }

    public void getUnit(String value) {
        mGetDeviceDetailsModel.getUnit(value);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case GetDeviceDetailsModel.WHAT_GET_DEVICE_DETAILS_LIST_FAIL:
                // A failed fetch replaces the view's data with an empty list.
                mView.updateData(new ArrayList<>());
                break;
            case GetDeviceDetailsModel.WHAT_GET_DEVICE_DETAILS_LIST_SUC:
                try {

                    ArrayList<DashBoardBean> beans = (ArrayList<DashBoardBean>) JSON.parseArray(((Result) msg.obj).getObj().toString(), DashBoardBean.class);
                    mView.updateData(beans);

                    // Posted only after the view update; a parse failure skips both. This
                    // presenter's own onEventMainThread ignores the event.
                    TuyaSdk.getEventBus().post(new UpdateModel(UPDATE_TYPE, beans));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case WHAT_SORT_SUC:
                try {
                    // A successful sort does not touch this view. It only broadcasts the parsed
                    // list so the dashboard shows the new order.
                    ArrayList<DashBoardBean> beans = (ArrayList<DashBoardBean>) JSON.parseArray(((Result) msg.obj).getObj().toString(), DashBoardBean.class);
                    TuyaSdk.getEventBus().post(new UpdateModel(UPDATE_TYPE, beans));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WHAT_SORT_FAIL:
                break;
            // weather loaded
            case 1:
                mView.updateWeatherView((WeatherBean) ((Result) msg.obj).getObj());
                break;
            // weather failure is consumed without a UI update
            case 2:
                break;
            case GetDeviceDetailsModel.WHAT_GET_UNIT_LIST_SUC:
                // Cast without parsing, since GetDeviceDetailsModel passes the UnitBean itself.
                UnitBean unitBean = (UnitBean) ((Result) msg.obj).getObj();
                mView.showUnitSelect(unitBean);
                break;
            case GetDeviceDetailsModel.WHAT_GET_UNIT_LIST_FAIL:
                mView.resultError();
                break;

            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public void onEventMainThread(UpdateModel event) {

    }


    @Override
    public void onDestroy() {
        TuyaSdk.getEventBus().unregister(this);
        mDeviceSortodel.onDestroy();
        super.onDestroy();

    }
}
