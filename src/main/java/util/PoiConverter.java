/*
 * Builds a PoiItem with the fixed id "current" for the user's own position. It takes either a
 * location fix or the point and formatted address of a reverse-geocoding result, and copies the
 * city name in both cases.
 */
package util;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * The place the user stands at, as a place of the list: from a location fix or from a reverse
 * geocoding result.
 */
public abstract class PoiConverter {
    public static PoiItem fromLocation(AMapLocation location) {
        // When the fix has no POI name, whether null or empty, the address is used as the title so
        // the item still shows a label.
        String name = location.getPoiName() == null || location.getPoiName().isEmpty() ? location.getAddress() : location.getPoiName();
        PoiItem item = new PoiItem("current", new LatLonPoint(location.getLatitude(), location.getLongitude()),
                name, location.getAddress());
        item.setCityName(location.getCity());
        return item;
    }

    public static PoiItem fromRegeocodeResult(RegeocodeResult result) {
        RegeocodeAddress address = result.getRegeocodeAddress();
        LatLonPoint point = result.getRegeocodeQuery().getPoint();
        PoiItem item = new PoiItem("current", new LatLonPoint(point.getLatitude(), point.getLongitude()),
                address.getFormatAddress(), address.getFormatAddress());
        item.setCityName(address.getCity());
        return item;
    }
}
