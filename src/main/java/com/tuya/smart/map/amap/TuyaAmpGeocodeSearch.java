/*
 * Reverse-geocodes a list of GPS points one at a time on a computation thread and returns one
 * TuyaLatLonAddress per point, in input order. For each point it stores converted coordinates and
 * sends an asynchronous AMap regeocode request. It then blocks on a one-shot latch until that
 * request's callback fills in the address text or 20 seconds pass. The worker loop and each search
 * callback share the latch and the point's address object. When every point is done, the whole
 * list goes to the listener on the activity's UI thread.
 */
package com.tuya.smart.map.amap;

import android.app.Activity;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;
import com.tuya.smart.map.bean.TuyaLatLonAddress;
import com.tuya.smart.map.bean.TuyaLatLonPoint;
import com.tuya.smart.map.callback.OnTuyaGeocodeSearchListener;
import com.tuya.smart.sdk.TuyaSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TuyaAmpGeocodeSearch {
    /**
     * Latch the worker waits on for the point being looked up, reassigned to that point's latch at
     * the start of each loop iteration.
     */
    private CountDownLatch mDownLatch;

    public void getLocationAddress(final Activity activity, final List<TuyaLatLonPoint> points, final OnTuyaGeocodeSearchListener listener) {
        // With an empty list nothing is looked up, and the listener still gets an empty list
        // unless the activity is finishing.
        int len = points.size();
        final List<TuyaLatLonAddress> list = new ArrayList<TuyaLatLonAddress>(len);

        ThreadEnv.computation().execute(new Runnable() {
            @Override
            public void run() {
                for (TuyaLatLonPoint latLonPoint : points) {
                    // A fresh latch is made for every point. The callback counts down the latch
                    // made for its own point.
                    final CountDownLatch pointLatch = new CountDownLatch(1);
                    mDownLatch = pointLatch;

                    final TuyaLatLonAddress latLonAddress = new TuyaLatLonAddress();
                    // Convert the GPS coordinates; fall back to the raw ones if conversion fails
                    CoordinateConverter coordinateConverter = new CoordinateConverter();
                    coordinateConverter.from(CoordinateConverter.CoordType.GPS);
                    coordinateConverter = coordinateConverter.coord(new LatLng(latLonPoint.latitude, latLonPoint.longitude));
                    LatLng convert = null;
                    try {
                        convert = coordinateConverter.convert();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (convert != null) {
                        latLonAddress.setLatitude(convert.latitude);
                        latLonAddress.setLongitude(convert.longitude);
                    } else {
                        latLonAddress.setLatitude(latLonPoint.latitude);
                        latLonAddress.setLongitude(latLonPoint.longitude);
                    }
                    // The query sends the raw GPS coordinates, typed as GeocodeSearch.GPS, not the
                    // converted ones, so the stored latitude and longitude can differ from the
                    // point that was geocoded; 200 is the search radius in meters.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLonPoint.latitude, latLonPoint.longitude), 200, GeocodeSearch.GPS);
                    GeocodeSearch geocodeSearch = new GeocodeSearch(TuyaSdk.getApplication());
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }

                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                            if (regeocodeResult != null) {
                                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                                if (regeocodeAddress != null) {
                                    String address = regeocodeAddress.getFormatAddress();
                                    if (null != address) {
                                        latLonAddress.setAddress(address);
                                    }
                                    // Parts are joined with no separators: district "A", township
                                    // "B", street "C", direction "D" and number "5" give "ABCD5".
                                    StringBuilder subAddress = new StringBuilder();
                                    String dirtrict = regeocodeAddress.getDistrict();
                                    if (dirtrict != null) {
                                        subAddress.append(dirtrict);
                                    }
                                    String township = regeocodeAddress.getTownship();
                                    if (township != null) {
                                        subAddress.append(township);
                                    }
                                    StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
                                    if (streetNumber != null) {
                                        subAddress.append(streetNumber.getStreet()).append(streetNumber.getDirection()).append(streetNumber.getNumber());
                                    }
                                    latLonAddress.setSubAddress(subAddress.toString());
                                }
                            }
                            // Counted down whether or not the reply held an address, so a failed
                            // lookup does not hold the worker for the full timeout.
                            pointLatch.countDown();
                        }
                    });
                    geocodeSearch.getFromLocationAsyn(query);
                    try {
                        // A timeout is not checked: after 20 seconds the entry is added with
                        // whatever the callback has set so far, often just coordinates.
                        mDownLatch.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt reports an error but does not end the loop; the point is
                        // still added and the success callback can follow the error.
                        listener.onTuyaRegeocodeError();
                    }
                    list.add(latLonAddress);
                }
                // If the activity is finishing, the list is dropped and the listener is not
                // called.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onTuyaRegeocodeSearched(list);
                        }
                    });
                }
            }
        });
    }
}
