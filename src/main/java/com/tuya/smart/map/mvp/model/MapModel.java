/*
 * Placeholder map model whose methods do nothing: it reports a non-foreign map, fails map
 * initialisation, and returns an empty LocationInfo and no fragment. MapPresenter installs it when
 * no map service supplies a model, so every presenter call still has a model to forward to.
 */
package com.tuya.smart.map.mvp.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tuya.smart.map.bean.LocationInfo;
import com.tuya.smart.map.bean.TuyaLatLonAddress;

public class MapModel implements IMapModel {


    @Override
    public boolean isForeign() {
        // Returning false makes MapPresenter.isGoogleMap report false when this placeholder is in
        // use.
        return false;
    }

    @Override
    public void showPlaceAddress(TuyaLatLonAddress tuyaLatLonAddress) {

    }

    @Override
    public LocationInfo locationInfo() {
        return new LocationInfo();
    }


    @Override
    public Fragment getMapView() {
        // Null means there is no map fragment for the host to embed.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public boolean initMap() {
        // False signals that no map could be set up; MapPresenter.onCreate does not check this
        // result.
        return false;
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void searchAddress(String address) {

    }


    @Override
    public void setGeoFences(LocationInfo latLonAddress) {

    }

    @Override
    public void manualPositioning() {

    }

    @Override
    public void positioning() {

    }
}
