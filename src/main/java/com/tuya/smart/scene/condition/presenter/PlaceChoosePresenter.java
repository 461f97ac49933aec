/*
 * Drives a city-picker screen. getData asks PlaceChooseModel for the city list of a region code,
 * and through reLocate for the city at the device's current position. The model replies on
 * mHandler, and handleMessage routes each message code to the view: code 4 fills the list, marking
 * the city whose id came in the launching Intent; code 2 stores and shows the located city; codes
 * 1 and 3 show an error tip. The located city kept in mLocalBean is what onLocationLocal picks and
 * what onBack hands back as the Activity result.
 */
package com.tuya.smart.scene.condition.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.scene.condition.model.PlaceChooseModel;
import com.tuya.smart.scene.condition.view.IPlaceChooseView;
import com.tuya.smart.scene.ext.api.SceneExtProviderManager;
import com.tuya.smart.scene.ext.api.bean.Location;
import com.tuya.smart.scene.ext.api.bridge.ISceneLocationProvider;
import com.tuyasmart.stencil.bean.PlaceFacadeBean;
import com.tuyasmart.stencil.config.RegionConfig;
import com.tuyasmart.stencil.event.EventTracker;
import com.tuyasmart.stencil.location.LocationService;

import java.util.ArrayList;

public class PlaceChoosePresenter extends BasePresenter {
    private final Context mContext;
    private final IPlaceChooseView mView;
    private PlaceChooseModel mModel;
    public static final int REQUEST_PERMISSION = 1001;
    public static final String CN = "cn";
    private PlaceFacadeBean mLocalBean;
    /**
     * City id as text from the launching Intent, or null when the extra is absent; handleMessage
     * compares it against each list entry.
     */
    private String mSelectIndex;

    public PlaceChoosePresenter(Context context, IPlaceChooseView view) {
        mContext = context;
        mView = view;
        mModel = new PlaceChooseModel(mContext, mHandler);
        // The context must be an Activity or this cast throws ClassCastException; onBack relies on
        // the same cast.
        Activity activity = (Activity) mContext;
        mSelectIndex = activity.getIntent().getStringExtra("intent_select_city_index");
    }

    public void getData() {
        String countryCode = TuyaUtil.getCountryCode(mContext, CN);
        // Falls back to "cn" when region config turns country codes off or the lookup gives an
        // empty code, so the model always gets a non-empty code.
        if (!RegionConfig.useCountryCode() || TextUtils.isEmpty(countryCode)) {
            countryCode = CN;
        }
        mModel.getCityData(countryCode);
        // Starts the location lookup right after the list request; each result comes back as its
        // own handler message.
        reLocate();
    }

    @Override
    public boolean handleMessage(Message msg) {
        PlaceFacadeBean bean;
        switch (msg.what) {
            case 4:
                ArrayList<PlaceFacadeBean> list = (ArrayList<PlaceFacadeBean>) ((Result) msg.obj).getObj();
                if(!TextUtils.isEmpty(mSelectIndex)){
                    // The extra must hold a decimal number here, since Long.parseLong throws on
                    // anything else.
                    long cityId = Long.parseLong(mSelectIndex);
                    // Every entry with a matching id is flagged, not only the first; with no match
                    // nothing is flagged. Example: extra "42" flags the entry whose getCityId() is
                    // 42.
                    for(int i=0;i<list.size();i++){
                        PlaceFacadeBean bean1 = list.get(i);
                        if(cityId == bean1.getCityId()){
                            bean1.setChoose(true);
                        }
                    }
                }
                mView.updatePlaceList(list);
                break;
            case 2:
                bean = (PlaceFacadeBean) ((Result) msg.obj).getObj();
                mLocalBean = bean;
                mView.setLocationCityName(mLocalBean);
                break;
            case 1:
                Result result = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mContext, result.getErrorCode(), result.getError());
                break;
            // Code 3 is handled exactly like code 1, by passing the Result's error code and text
            // to the shared error tip.
            case 3:
                result = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mContext, result.getErrorCode(), result.getError());
                break;
            default:
                break;
        }
        // The base presenter still sees every message, including the handled ones.
        return super.handleMessage(msg);
    }

    public void onItemClick(PlaceFacadeBean bean) {
        // The choice is only tracked when it has a city name, but the screen closes in every case.
        if (!TextUtils.isEmpty(bean.getCity())) {
            EventTracker.placeChoose(bean);
        }
        mView.finishActivity();
    }

    public void onLocationLocal() {
        if (mLocalBean != null) {
            onItemClick(mLocalBean);
        }
    }

    public void onBack() {
        // Only sets the result and does not close the screen; with no located city no result is
        // set, so the caller gets the Activity's default.
        if (mLocalBean != null) {
            Intent i = new Intent();
            i.putExtra("city", mLocalBean.getCity());
            i.putExtra("cityId", mLocalBean.getCityId());
            Activity activity = (Activity) mContext;
            activity.setResult(Activity.RESULT_OK, i);
        }
    }

    public void reLocate() {
        ISceneLocationProvider locationProvider = SceneExtProviderManager.getInstance().getSceneLocationProvider();
        // With a location provider, its last position is used and no permission check runs;
        // without one, permission decides between asking and refreshing.
        if (locationProvider != null) {
            Location location = locationProvider.getLocation();
            // A position of exactly (0, 0) counts as no fix and is skipped; any other, e.g.
            // latitude 31.2 with longitude 0, is looked up. The model takes longitude first.
            if (location.getLatitude() != 0 || location.getLongitude() != 0) {
                mModel.getCityInfo(String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()));
            }
        }else{
            if (!checkGeoLocationPermission(mContext)) {
                // Opens the permission screen with request code REQUEST_PERMISSION (1001), so the
                // answer reaches the hosting Activity under that code.
                UrlRouter.execute(UrlRouter.makeBuilder(mContext, "request_permission_activity", null, REQUEST_PERMISSION));
            } else {
                LocationService locationService = (LocationService) MicroServiceManager.getInstance().findServiceByInterface(LocationService.class.getName());
                // When no location service is registered, the call does nothing.
                if (locationService != null) {
                    locationService.updateLocation();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the model after the base presenter is torn down.
        mModel.onDestroy();
    }

    /**
     * [定位需要的权限]
     * 需要开启GPS定位功能
     */
    private boolean checkGeoLocationPermission(Context context) {
        //6.0以下默认有该权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //GPS定位是否打开
        boolean isOpenGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The flag stays true only when GPS is on and both fine and coarse location are granted; a
        // missing grant turns it false.
        if (isOpenGPS) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                isOpenGPS = false;
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                isOpenGPS = false;
            }
        }
        //判断是否打开背景定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later, background location is also needed, so a foreground-only grant
            // returns false and makes reLocate ask again.
            return isOpenGPS && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return isOpenGPS;
    }
}
