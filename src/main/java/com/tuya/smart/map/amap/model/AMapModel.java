/*
 * Drives an AMap 2D map inside a SupportMapFragment and reports its events through resultSuccess
 * with integer codes. initMap must run first: it fetches the map, registers this object as
 * location source, camera listener and geocode listener, and enables the my-location layer, which
 * leads AMap to call activate and start a high-accuracy location client. Location fixes land in
 * mLocation and the first usable one moves the camera. Each finished camera move reverse-geocodes
 * the map centre, whose reply fills the address fields that locationInfo copies out. Keyword
 * search goes through Inputtips, scoped to the last geocoded city.
 */
package com.tuya.smart.map.amap.model;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.map.bean.LocationInfo;
import com.tuya.smart.map.bean.TuyaLatLonAddress;
import com.tuya.smart.map.mvp.model.IMapModel;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AMapModel extends BaseModel implements IMapModel, LocationSource, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener, Inputtips.InputtipsListener {
    /**
     * The rCode the AMap search services return on success; both search callbacks treat any other
     * value as failure.
     */
    private static final int SEARCH_SUCCESS_CODE = 1000;
    private SupportMapFragment supportMapFragment;
    private AMap aMap;

    private CameraUpdate mCameraUpdate;

    /**
     * Province and city start empty rather than null, so locationInfo and searchAddress can use
     * them before the first reverse-geocode reply; the other address fields stay null until then.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict;
    private String mTownship;
    private String mNeighborhood;
    private String mAddress;
    /**
     * Centre of the map after the last finished camera move, set before the geocode reply arrives,
     * so for a while it can be newer than the address fields.
     */
    private double lat;
    private double lng;

    private GeocodeSearch mGeocodeSearch;
    /**
     * Set once the first non-zero fix has moved the camera; nothing resets it, so later fixes do
     * not recenter on their own.
     */
    private boolean mLocationGet = false;
    private AMapLocation mLocation;

    private LocationSource.OnLocationChangedListener mOnLocationChangedListener;
    private AMapLocationClient mLocationClient;

    public AMapModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        supportMapFragment = new SupportMapFragment();
    }

    @Override
    public void onResume() {
        // Only resume, save-state and low-memory are passed on to the fragment; the other
        // lifecycle hooks do nothing here.
        if (null != supportMapFragment) {
            supportMapFragment.onResume();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (null != supportMapFragment) {
            supportMapFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Same teardown as deactivate; nulling the client lets a later activate build a fresh one.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onLowMemory() {
        if (null != supportMapFragment) {
            supportMapFragment.onLowMemory();
        }
    }

    @Override
    public boolean initMap() {
        boolean result = true;
        try {
            // A RemoteException from these setup calls makes initMap return false and skips the
            // code-3 report; fields set before the throw keep their values.
            MapsInitializer.initialize(mContext);
            aMap = supportMapFragment.getMap();
            aMap.setLocationSource(this);
            // Turning on the my-location layer with this object as source is what makes AMap call
            // activate and start location updates.
            aMap.setMyLocationEnabled(true);

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);

            // Starts at zoom 17, the level every later recentering also uses.
            mCameraUpdate = CameraUpdateFactory.zoomTo(17.0F);
            aMap.animateCamera(mCameraUpdate);
            aMap.setOnCameraChangeListener(this);

            // 地址逆向编码
            mGeocodeSearch = new GeocodeSearch(mContext);
            mGeocodeSearch.setOnGeocodeSearchListener(this);

            // Code 3 is reported only after every setup step has succeeded.
            resultSuccess(3, "");
        } catch (RemoteException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean isForeign() {
        return false;
    }

    @Override
    public LocationInfo locationInfo() {
        LocationInfo info = new LocationInfo();
        info.setProvince(mProvince);
        info.setCity(mCity);
        info.setDistrict(mDistrict);
        info.setTownship(mTownship);
        info.setNeighorhood(mNeighborhood);
        info.setAddress(mAddress);
        info.setLat(lat);
        info.setLng(lng);
        return info;
    }

    @Override
    public Fragment getMapView() {
        return supportMapFragment;
    }

    @Override
    public void positioning() {
        // Does nothing until the first fix arrives; otherwise recenters on the latest fix at zoom
        // 17 with zero tilt and bearing.
        if (mLocation != null) {
            mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 17.0F, 0, 0));
            if (aMap != null) {
                aMap.animateCamera(mCameraUpdate);
            }
        }
    }

    @Override
    public void manualPositioning() {
        if (mLocation != null) {
            // Same recentering as positioning, on the latest stored fix.
            mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 17.0F, 0, 0));
            if (aMap != null) {
                aMap.animateCamera(mCameraUpdate);
            }
        }
    }

    @Override
    public void setGeoFences(LocationInfo locationInfo) {

    }

    @Override
    public void searchAddress(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The tip query is scoped to mCity, which stays empty until the first reverse-geocode
            // reply.
            InputtipsQuery inputquery = new InputtipsQuery(keyword, mCity);
            Inputtips inputTips = new Inputtips(mContext, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        } else {
            // An empty or null keyword sends no query and reports code 8 with an empty list.
            resultSuccess(8, new ArrayList<TuyaLatLonAddress>());
        }
    }

    @Override
    public void showPlaceAddress(TuyaLatLonAddress address) {
        if (address == null) {
            return;
        }
        // A zero latitude or longitude counts as no position, so the camera stays put; aMap is
        // used unchecked, so initMap must have run.
        if (address.getLongitude() != 0 && address.getLatitude() != 0) {
            mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(address.getLatitude(), address.getLongitude()), 17.0F, 0, 0));
            aMap.animateCamera(mCameraUpdate);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mOnLocationChangedListener = onLocationChangedListener;
        // If a client already exists it is kept, and a repeat call only replaces the listener that
        // receives fixes.
        if(mLocationClient==null){
            mLocationClient = new AMapLocationClient(mContext);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.setLocationOption(locationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        if(mLocationClient!=null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient =null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Code 2 is reported for each intermediate camera movement, so it can fire many times
        // during one drag.
        resultSuccess(2,"");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLonPoint point = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // The camera target is already in AMap's own coordinate system, hence GeocodeSearch.AMAP;
        // the search radius is 10 * 1000 = 10000 meters.
        RegeocodeQuery latLng = new RegeocodeQuery(point, 10 * 1000, GeocodeSearch.AMAP);
        lat = cameraPosition.target.latitude;
        lng = cameraPosition.target.longitude;
        mGeocodeSearch.getFromLocationAsyn(latLng);
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        if (rCode == SEARCH_SUCCESS_CODE) {
            List<TuyaLatLonAddress> tips = new ArrayList<TuyaLatLonAddress>();
            for (Tip tip : list) {
                TuyaLatLonAddress latLonAddress = new TuyaLatLonAddress();
                // Tips without a point or a name are skipped, so the reported list can be shorter
                // than the reply, or empty.
                if (tip.getPoint() == null || TextUtils.isEmpty(tip.getName())) {
                    continue;
                }
                latLonAddress.setLatitude(tip.getPoint().getLatitude());
                latLonAddress.setLongitude(tip.getPoint().getLongitude());
                latLonAddress.setAddress(tip.getName());
                tips.add(latLonAddress);
            }
            resultSuccess(8, tips);
        } else {
            // On failure no code-8 result is reported; the error code is shown in a toast instead.
            ToastUtil.showToast(mContext, rCode);
        }
    }

    //================================================================== 地址逆编译
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (SEARCH_SUCCESS_CODE == rCode) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            // The address text depends on the neighbourhood: with none it is district plus
            // township (district "A", township "B" give "AB"), otherwise township plus
            // neighbourhood; if that comes out empty the country name is used.
            mProvince = regeocodeAddress.getProvince();
            mCity = regeocodeAddress.getCity();
            mDistrict = regeocodeAddress.getDistrict();
            mTownship = regeocodeAddress.getTownship();
            mNeighborhood = regeocodeAddress.getNeighborhood();
            if (TextUtils.isEmpty(mNeighborhood)) {
                mAddress = mDistrict + mTownship;
            } else {
                mAddress = mTownship + mNeighborhood;
            }
            if (TextUtils.isEmpty(mAddress)) {
                mAddress = regeocodeAddress.getCountry();
            }
        } else {
            // A failed lookup clears only mAddress; province, city and the other fields keep the
            // previous reply's values, and code 1 is still reported with the empty string.
            mAddress = "";
        }
        resultSuccess(1, mAddress);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    //================================================================== 定位监听
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only the first fix with both coordinates non-zero moves the camera. Every fix updates
        // mLocation for positioning() and is passed to the my-location layer.
        mLocation = location;
        if (mOnLocationChangedListener != null) {
            mOnLocationChangedListener.onLocationChanged(location);
        }
        if (!mLocationGet) {
            if (mLocation.getLongitude() != 0d && mLocation.getLatitude() != 0d) {
                mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 17.0F, 0, 0));
                // initMap sets aMap before registering the location source, so it is set by the
                // time fixes arrive.
                aMap.animateCamera(mCameraUpdate);
                mLocationGet = true;
            }
        }
    }
}
