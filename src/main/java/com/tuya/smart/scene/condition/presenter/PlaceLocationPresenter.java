/*
 * Backs a map-based place picker. The view passes a LatLng to getCityNameByLatLng or
 * getGeoAddress, which forward it to PlaceChooseModel, and the model replies on mHandler.
 * handleMessage keeps each returned place in mPlaceBean and shows its best available name, or a
 * cannot-locate text in a second theme colour when there is none or the lookup fails.
 * saveSelectCity records the place from the latest successful reply; before any reply mPlaceBean
 * is null.
 */
package com.tuya.smart.scene.condition.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.condition.model.PlaceChooseModel;
import com.tuya.smart.scene.condition.view.IPlaceLocationView;
import com.tuyasmart.stencil.bean.PlaceFacadeBean;
import com.tuyasmart.stencil.event.EventTracker;

public class PlaceLocationPresenter extends BasePresenter {
    private static final String TAG = "PlaceLocationPresenter";
    private final Context mContext;
    private final IPlaceLocationView mView;
    private PlaceChooseModel mModel;
    private PlaceFacadeBean mPlaceBean;

    public PlaceLocationPresenter(Context context, IPlaceLocationView view) {
        mContext = context;
        mView = view;
        mModel = new PlaceChooseModel(mContext, mHandler);
    }
    
    public void getCityNameByLatLng(LatLng latLng) {
        String latitude = String.valueOf(latLng.latitude);
        String longitude = String.valueOf(latLng.longitude);
        // The model takes longitude first, so the order is swapped from LatLng's latitude and
        // longitude fields.
        mModel.getCityInfo(longitude, latitude);
    }

    public void getGeoAddress(LatLng latLng, Context context) {
        mModel.getGeoAddres(latLng, context);
    }

    public void updateCamera(GoogleMap map, LatLng latLng) {
        // Builds a camera update for latLng at a fixed zoom of 9 and hands it to the map.
        float zoom = 9f;
        map.a(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    @Override
    public boolean handleMessage(Message msg) {
        String address;
        switch (msg.what) {
            case 7:
                mPlaceBean = (PlaceFacadeBean) ((Result) msg.obj).getObj();
                // Picks the most specific name present: address, then area, then city. Example:
                // empty address, area "Pudong", city "Shanghai" shows "Pudong".
                if (!TextUtils.isEmpty(mPlaceBean.getAddress())) {
                    address = mPlaceBean.getAddress();
                    mView.updateCityName(address, mContext.getResources().getColor(R.color.ty_theme_color_b2_n1));
                } else if (!TextUtils.isEmpty(mPlaceBean.getArea())) {
                    address = mPlaceBean.getArea();
                    mView.updateCityName(address, mContext.getResources().getColor(R.color.ty_theme_color_b2_n1));
                } else if (!TextUtils.isEmpty(mPlaceBean.getCity())) {
                    address = mPlaceBean.getCity();
                    mView.updateCityName(address, mContext.getResources().getColor(R.color.ty_theme_color_b2_n1));
                } else {
                    address = mContext.getResources().getString(R.string.can_not_locate);
                    mView.updateCityName(address, mContext.getResources().getColor(R.color.ty_theme_color_m1));
                }
                break;
            case 2:
                // This reply type shows only the city name and ignores address and area.
                mPlaceBean = (PlaceFacadeBean) ((Result) msg.obj).getObj();
                if (!TextUtils.isEmpty(mPlaceBean.getCity())) {
                    String cityName = mPlaceBean.getCity();
                    mView.updateCityName(cityName, mContext.getResources().getColor(R.color.ty_theme_color_b2_n1));
                } else {
                    address = mContext.getResources().getString(R.string.can_not_locate);
                    mView.updateCityName(address, mContext.getResources().getColor(R.color.ty_theme_color_m1));
                }
                break;
            case 1:
                // The failure text replaces the shown name, but mPlaceBean keeps the last place,
                // so saveSelectCity still records it.
                address = mContext.getResources().getString(com.tuya.smart.scene.biz.ui.R.string.can_not_locate);
                mView.updateCityName(address, mContext.getResources().getColor(R.color.ty_theme_color_m1));
            default:
        }
        return super.handleMessage(msg);
    }

    public void saveSelectCity() {
        EventTracker.placeChoose(mPlaceBean);
    }
}
