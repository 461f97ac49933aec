/*
 * Drives the home dashboard screen. It requests device details through GetDeviceDetailsModel and
 * weather through WeatherMicrophoneModel; both post to this presenter's handler, and handleMessage
 * turns those messages into IDashBoardView updates. The current home arrives through a
 * family-detail observer, which registerFamilyDetailObserver must attach first. Each arrival runs
 * checkoutHomeInfo, which chooses between network requests and a locally built welcome tip.
 * UpdateModel events from the SDK event bus refresh the list with results fetched or sorted by
 * DeviceInfoSortPresenter.
 */
package com.tuya.smart.dashboard.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.dashboard.R;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.tuya.smart.dashboard.activity.DeviceDetailsActivity;
import com.tuya.smart.dashboard.bean.DashBoardBean;
import com.tuya.smart.dashboard.bean.WeatherBean;
import com.tuya.smart.dashboard.event.UpdateEvent;
import com.tuya.smart.dashboard.model.GetDeviceDetailsModel;
import com.tuya.smart.dashboard.model.UpdateModel;
import com.tuya.smart.dashboard.model.WeatherMicrophoneModel;
import com.tuya.smart.dashboard.utils.StatUtil;
import com.tuya.smart.dashboard.utils.TimeUtils;
import com.tuya.smart.dashboard.view.IDashBoardView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuyasmart.stencil.bean.home.HomeTipBean;
import com.tuyasmart.stencil.h.a_2;
import com.tuyasmart.stencil.h.o;
import com.tuyasmart.stencil.h.v;

import java.util.ArrayList;
import java.util.Calendar;

public class DashBoardPresenter extends BasePresenter implements UpdateEvent {
    private static final String TAG = "DashBoardPresenter";

    private final IDashBoardView mView;
    private final Activity mContext;
    /**
     * Must equal the type DeviceInfoSortPresenter posts with; events carrying any other type are
     * ignored here.
     */
    private static final int UPDATE_TYPE = 1003;
    private GetDeviceDetailsModel mModel;
    private WeatherMicrophoneModel weatherMicrophoneModel;
    private AbsFamilyService absFamilyService;

    public DashBoardPresenter(Activity context, IDashBoardView view) {
        mContext = context;
        mView = view;
        mModel = new GetDeviceDetailsModel(context, mHandler);
        weatherMicrophoneModel = new WeatherMicrophoneModel(context, mHandler);
        TuyaSdk.getEventBus().register(this);
    }


    public void checkoutHomeInfo(long gid, int typeId, JSONObject ext){
          L.i(TAG, "gid :" + gid);
        if (gid == 0) return;
        HomeBean homeBean = TuyaHomeSdk.newHomeInstance(gid).getHomeBean();
        if (null != homeBean) {
            L.i(TAG, "cache  checkoutHomeInfo homebean name:" + homeBean.getName()+" location  :"+homeBean.getLat()+" "+homeBean.getLon());
            // Either coordinate being exactly 0.0 counts as no location. In that case only the
            // welcome tip is built, and neither a dashboard nor a weather request is sent. For
            // example, lat 30.2 with lon 0.0 takes this branch.
            if (homeBean.getLon() == 0.0d || homeBean.getLat() == 0.0d) {
                updateWeatherData();
            } else {
                getDashBoard(gid,typeId, ext);
                getWeather(homeBean.getLon(), homeBean.getLat());
            }
        } else {
            L.i(TAG, "homebean = null");
        }
    }


    /**
     * Parses the string o.d returns for "dashboardcache" as a DashBoardBean list and shows it.
     * This is the same key GetDeviceDetailsModel passes to o.g on success.
     */
    public void getCacheData() {
        String dashBoardData = o.d("dashboardcache");
        ArrayList<DashBoardBean> beans = (ArrayList<DashBoardBean>) JSON.parseArray(dashBoardData, DashBoardBean.class);
        mView.updateDashboardView(beans);
    }

    public void getDashBoard(long gid, int typeId,JSONObject ext) {
        mModel.getDeviceDetails(gid,typeId, ext);
    }

    public void getWeather(double lon, double lat) {
        weatherMicrophoneModel.getWeatherData2(lon, lat);

    }

    @Override
    public boolean handleMessage(Message msg) {

        // Cases 1 and 2 come from WeatherMicrophoneModel, the rest from GetDeviceDetailsModel.
        // Every message, handled or not, is still passed to BasePresenter afterwards.
        switch (msg.what) {
            // weather loaded
            case 1:
                mView.updateWeatherView((WeatherBean) ((Result) msg.obj).getObj());
                break;

            // weather failed
            case 2:
                mView.getWeatherError();
                break;

            case GetDeviceDetailsModel.WHAT_GET_DEVICE_DETAILS_LIST_SUC:
                try {
                    // The model sends the raw response result, so it is stringified and parsed
                    // here. On a parse failure the exception is only printed, and the view is not
                    // updated.
                    ArrayList<DashBoardBean> beans = (ArrayList<DashBoardBean>) JSON.parseArray(((Result) msg.obj).getObj().toString(), DashBoardBean.class);
                    mView.updateDashboardView(beans);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case GetDeviceDetailsModel.WHAT_GET_DEVICE_DETAILS_LIST_FAIL:
                mView.getDashboardError();
                break;
        }

        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mModel.onDestroy();
        weatherMicrophoneModel.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
        if (null!=absFamilyService){
            absFamilyService.unregisterFamilyDetailObserver(onFamilyDetailObserver);
        }

    }

    @Override
    public void onEventMainThread(UpdateModel event) {
        // Lists posted by DeviceInfoSortPresenter after a fetch or sort land here, so the
        // dashboard shows the new order without a request of its own.
        if (event.getmType() == UPDATE_TYPE) {
            mView.updateDashboardView(event.getBeans());
        }
    }


    /**
     * Builds the tip without any request: v.b() supplies the time text, v.a(...) the greeting, and
     * TimeUtils.isDaytime picks the sunlight or night drawable.
     */
    public void updateWeatherData() {
        HomeTipBean homeTipBean = new HomeTipBean();
        homeTipBean.setTimeText(v.b());
        homeTipBean.setGreetText(v.a(mContext, Calendar.getInstance()));
        homeTipBean.setImageId(TimeUtils.isDaytime(mContext) ? R.drawable.homepage_dashboard_sunlight : R.drawable.homepage_dashboard_night);
        mView.updateWelcomView(homeTipBean);
    }

    /**
     * Does nothing unless registerFamilyDetailObserver found the service, and returns early for
     * home id 0. Only a loaded home bean with isAdmin false shows the not-allowed dialog.
     * Otherwise, even when the home or its bean is missing, it routes to the location settings
     * page, using an empty familyName if no home bean is found.
     */
    public void checkIsAdmin(final Activity activity) {
        if (null!=absFamilyService) {
            long homeId=absFamilyService.getCurrentHomeId();
            if (homeId==0)return;
            if ((null != absFamilyService.getTuyaHome() && null !=absFamilyService.getTuyaHome().getHomeBean() && !absFamilyService.getTuyaHome().getHomeBean().isAdmin())) {
                FamilyDialogUtils.showDefaultConfirmDialog(activity,activity.getResources().getString(R.string.ty_member_not_operate),activity.getResources().getString(R.string.ty_contact_manager),null);
            }else {
                HomeBean homeBean=TuyaHomeSdk.newHomeInstance(homeId).getHomeBean();
                UrlBuilder urlBuilder = new UrlBuilder(activity, "family_location_setting");
                Bundle bundle = new Bundle();
                bundle.putString("familyName", null != homeBean ? homeBean.getName() : "");
                bundle.putLong("homeId", homeId);
                bundle.putBoolean("is_family_location", true);
                urlBuilder.putExtras(bundle);
                UrlRouter.execute(urlBuilder);
            }
        }

    }

    /**
     * Each current-family detail reruns checkoutHomeInfo with type 10 and a null ext, so switching
     * homes reloads the screen.
     */
    OnFamilyDetailObserver onFamilyDetailObserver = new OnFamilyDetailObserver() {
        @Override
        public void onGetCurrentFamilyDetail(HomeBean homeBean) {
              L.i(TAG, "onGetCurrentFamilyDetail ");
              checkoutHomeInfo(homeBean.getHomeId(), 10, null);
        }
    };

    /**
     * Stores the looked-up service in absFamilyService, which checkIsAdmin and onDestroy depend
     * on. If the lookup returns null, no observer is registered and no home info ever arrives.
     */
    public void registerFamilyDetailObserver() {
        absFamilyService = (AbsFamilyService) MicroContext.getServiceManager().findServiceByInterface(AbsFamilyService.class.getName());
        if (null != absFamilyService) {
            absFamilyService.registerFamilyDetailObserver(onFamilyDetailObserver);
        }
    }

    public void goToDetailsActivity() {
        a_2.c(mContext, DeviceDetailsActivity.class, 0, false);
        StatUtil.setStatEvent("49jzyd5q6gNluU4TMNWfZ");

    }
}
