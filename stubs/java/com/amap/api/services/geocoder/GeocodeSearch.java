// Stand-in (map servers): reverse geocoding, in place of the served class that asks the map
// servers; the address is the nearest of the StandInPlaces and the places around it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.List;

public final class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        List<PoiItem> around = StandInPlaces.find("", query.getPoint(), (int) query.getRadius());
        RegeocodeAddress address = new RegeocodeAddress();
        address.setCity(StandInPlaces.CITY);
        address.setFormatAddress(around.isEmpty() ? "" : around.get(0).getSnippet());
        address.setPois(around);
        return address;
    }

    /** Answers on the main thread, once the listener is set. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeResult result = new RegeocodeResult(query, getFromLocation(query));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, 1000);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
