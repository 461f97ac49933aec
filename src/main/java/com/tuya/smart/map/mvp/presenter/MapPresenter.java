/*
 * Chooses a map model from the registered Google or Amap service, forwards screen lifecycle and
 * user actions to it, and turns the model's handler messages into calls on the map view. The model
 * gets the presenter's mHandler at construction and reports back asynchronously by message code.
 * Each message's obj is a Result whose own obj holds the payload. If no service supplies a model,
 * the no-op MapModel is used, so later calls never reach a null model.
 */
package com.tuya.smart.map.mvp.presenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.map.AbsAmapService;
import com.tuya.smart.map.AbsGoogleMapService;
import com.tuya.smart.map.R;
import com.tuya.smart.map.bean.LocationInfo;
import com.tuya.smart.map.bean.TuyaLatLonAddress;
import com.tuya.smart.map.mvp.model.IMapModel;
import com.tuya.smart.map.mvp.model.MapModel;
import com.tuya.smart.map.mvp.view.IMapView;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.utils.ToastUtil;

import java.util.List;

public class MapPresenter extends BasePresenter {

    /**
     * Message codes a model sends through the handler; handleMessage dispatches on them, and any
     * other code is ignored.
     */
    public static final int WHAT_MSG_MAP_ADDRESS = 1;
    public static final int WHAT_MSG_MAP_MOVE = 2;
    public static final int WHAT_MSG_MAP_READY = 3;
    public static final int WHAT_MSG_MAP_FAIL = 4;
    public static final int WHAT_MSG_GEOFENCE_RADIUS = 5;
    public static final int WHAT_MSG_GEOFENCE_SEARCH_ADDRESS = 6;
    public static final int WHAT_MSG_NEXT = 7;
    public static final int WHAT_MSG_SHOW_PLACES = 8;

    /**
     * Set once in the constructor and never null afterwards, because of the MapModel fallback.
     */
    private IMapModel mapModel;

    private IMapView mapView;
    private Context mContext;

    public MapPresenter(Context context, IMapView mapView) {
        super(context);
        mContext = context;

        // Foreign accounts use only the Google service; other accounts try Amap first and fall
        // back to Google only when no Amap service is registered.
        if (TuyaSdk.isForeginAccount()) {
            AbsGoogleMapService absGoogleMapService = (AbsGoogleMapService) MicroServiceManager.getInstance().findServiceByInterface(AbsGoogleMapService.class.getName());
            if (null != absGoogleMapService) {
                mapModel = absGoogleMapService.getMapModel(mContext, mHandler);
                // The key checks return true when the key is missing, so the toast warns that the
                // map has no usable key while the model is still kept.
                if (checkGoogleKey()) {
                    ToastUtil.shortToast(mContext, mContext.getString(R.string.location_map_key_null));
                }
            }
        } else {
            AbsAmapService absAmapService = (AbsAmapService) MicroServiceManager.getInstance().findServiceByInterface(AbsAmapService.class.getName());
            if (null != absAmapService) {
                mapModel = absAmapService.getMapModel(mContext, mHandler);
                if (checkAmapKey()) {
                    ToastUtil.shortToast(mContext, mContext.getString(R.string.location_map_key_null));
                }
            } else {
                AbsGoogleMapService absGoogleMapService = (AbsGoogleMapService) MicroServiceManager.getInstance().findServiceByInterface(AbsGoogleMapService.class.getName());
                if (null != absGoogleMapService) {
                    mapModel = absGoogleMapService.getMapModel(mContext, mHandler);
                    if (checkGoogleKey()) {
                        ToastUtil.shortToast(mContext, mContext.getString(R.string.location_map_key_null));
                    }
                }
            }
        }

        // Reached when neither service exists; the user sees the same missing-key toast and all
        // calls go to the placeholder.
        if (null == mapModel) {
            mapModel = new MapModel();
            ToastUtil.shortToast(mContext, mContext.getString(R.string.location_map_key_null));
        }

        this.mapView = mapView;
    }

    /**
     * Reads the Amap key from the application manifest meta-data; a missing or empty value returns
     * true, and an unknown package name returns false.
     */
    private boolean checkAmapKey() {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) return false;
            Bundle metaData = info.metaData;
            String apiKey = metaData.getString("com.amap.api.v2.apikey");
            return TextUtils.isEmpty(apiKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean checkGoogleKey() {
        // The Google key counts as missing when the string resource is empty or equals the literal
        // "error".
        return TextUtils.equals(mContext.getString(R.string.google_maps_key), "error") ||
                TextUtils.isEmpty(mContext.getString(R.string.google_maps_key));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_MAP_ADDRESS:
                // Map addresses arrive as a String inside the Result, so they are cast directly.
                Result result = (Result) msg.obj;
                mapView.showAddress((String) result.obj);
                break;
            case WHAT_MSG_MAP_MOVE:
                mapView.mapMove();
                break;

            case WHAT_MSG_MAP_READY:
                mapView.mapViewReady();
                break;

            case WHAT_MSG_MAP_FAIL:
                mapView.mapViewFail();
                break;

            case WHAT_MSG_GEOFENCE_RADIUS:
                result = (Result) msg.obj;
                // Builds a label such as the radius text, then ": 200", then the meter text when
                // result.obj is 200.
                mapView.showRadius(mContext.getResources().getString(R.string.ty_geofence_radius) + ": " + result.obj + mContext.getResources().getString(R.string.ty_geofence_meter));
                break;
            case WHAT_MSG_GEOFENCE_SEARCH_ADDRESS:
                result = (Result) msg.obj;
                // String.valueOf turns any payload, including null, into text, unlike the direct
                // cast used for map addresses.
                mapView.showAddress(String.valueOf((Object) result.obj));
                break;
            case WHAT_MSG_NEXT:
                result = (Result) msg.obj;
                // The payload must be a Boolean; a null payload would fail on unboxing.
                mapView.nextStatus((Boolean) result.obj);
                break;
            case WHAT_MSG_SHOW_PLACES:
                result = (Result) msg.obj;
                List<TuyaLatLonAddress> addresses = (List<TuyaLatLonAddress>) result.obj;
                mapView.showPlacesAddresses(addresses);
                break;
            default:
                break;
        }
        // Every message is also passed to the base presenter, whatever its code.
        return super.handleMessage(msg);
    }


    public void setGeoFenceAddress(LocationInfo latLonAddress) {
        mapModel.setGeoFences(latLonAddress);
    }


    public void onCreate(Bundle savedInstanceState) {
        // The map is initialised before the model receives the saved state.
        mapModel.initMap();
        mapModel.onCreate(savedInstanceState);
    }

    public void positioning() {
        mapModel.positioning();
    }

    public void manualPositioning() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Manual positioning runs only while the GPS provider is enabled; otherwise the view is
        // asked to prompt about GPS.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mapModel.manualPositioning();
        } else {
            mapView.noLocationGPS();
        }

    }

    public void searchAddress(String address) {
        mapModel.searchAddress(address);
    }

    public void showPlaceAddress(TuyaLatLonAddress location) {
        mapModel.showPlaceAddress(location);
    }

    public LocationInfo getLocationInfo() {
        return mapModel.locationInfo();
    }

    @Override
    public void onDestroy() {
        // The base presenter is torn down first, then the model releases its map.
        super.onDestroy();
        mapModel.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapModel.onSaveInstanceState(outState);
    }

    public void onPause() {
        mapModel.onPause();
    }

    public void onResume() {
        mapModel.onResume();
    }

    public void onLowMemory() {
        mapModel.onLowMemory();
    }

    public boolean isGoogleMap() {
        // True only for a model that reports itself as foreign, which MapModel never does.
        return mapModel != null && mapModel.isForeign();
    }


    public Fragment getMapView() {
        return mapModel.getMapView();
    }
}
