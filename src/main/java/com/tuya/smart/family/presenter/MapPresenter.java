/*
 * Presenter for setting a family's location. gotoMap routes to the map setting page, and
 * saveAddress hands the address and coordinates to a MapModel built with this presenter's handler.
 * Replies come back as messages: code 1 means success, and code 2 means failure with error text
 * and an error code. handleMessage forwards both to the view.
 */
package com.tuya.smart.family.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.family.bean.FamilyBean;
import com.tuya.smart.family.main.view.api.view.IMapView;
import com.tuya.smart.family.model.IMapModel;
import com.tuya.smart.family.model.impl.MapModel;

public class MapPresenter extends BasePresenter {

    private IMapModel mMapModel;

    private IMapView mMapView;

    /**
     * Shared key names for the location fields.
     */
    public final static String LAT = "lat";
    public final static String LNG = "lng";
    public final static String ADDRESS = "address";
    public final static String COUNTRY = "country";
    public final static String PROVINCE = "province";
    public final static String CITY = "city";
    /**
     * Passed to the router builder along with the map route.
     */
    public static final int MAP_RESULT_OK = 10001;
    private Activity mActivity;

    public MapPresenter(Context context, IMapView view) {
        mMapModel = new MapModel(context, mHandler);
        mMapView = view;
        // context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    public void gotoMap() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_family_location", true);
        // The request code MAP_RESULT_OK is attached to this navigation.
        UrlBuilder urlBuilder = UrlRouter.makeBuilder(mActivity, "map_location_setting", bundle, MAP_RESULT_OK);
        UrlRouter.execute(urlBuilder);
    }

    public void saveAddress(FamilyBean familyBean, String address, double lat, double lon) {
        mMapModel.saveAddress(familyBean, address, lat, lon);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mMapView.saveAddressSuc();
                break;
            case 2:
                Result result = (Result) msg.obj;
                String errorMsg = result.error;
                String code = result.errorCode;
                mMapView.saveAddressFail(errorMsg, code);
                // Other message codes are ignored here; every message still reaches the base
                // class.
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity reference is dropped after the base teardown.
        mActivity = null;
    }
}
