// Stand-in (map servers): the small list of places that the place search, reverse geocoding and
// the location's address are answered from, in place of the map servers that can't be reached.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class StandInPlaces {
    /** name, address, latitude, longitude; all in one city. */
    private static final Object[][] PLACES = {
            {"阳光小区", "杭州市西湖区文三路100号", 30.2795, 120.1330},
            {"阳光小区东门", "杭州市西湖区文三路102号", 30.2797, 120.1342},
            {"文三路地铁站", "杭州市西湖区文三路与学院路交叉口", 30.2780, 120.1300},
            {"社区卫生服务中心", "杭州市西湖区学院路58号", 30.2768, 120.1318},
            {"便民超市", "杭州市西湖区文三路120号", 30.2801, 120.1365},
            {"西湖文化广场", "杭州市下城区环城北路", 30.2790, 120.1650},
            {"黄龙体育中心", "杭州市西湖区黄龙路1号", 30.2680, 120.1400},
            {"浙江图书馆", "杭州市西湖区曙光路73号", 30.2660, 120.1330},
            {"西溪湿地", "杭州市西湖区天目山路518号", 30.2700, 120.0620},
            {"杭州东站", "杭州市上城区天城路1号", 30.2910, 120.2130},
    };
    public static final String CITY = "杭州市";

    private StandInPlaces() {
    }

    /** Distance in metres on the earth's surface. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The places whose name or address holds keyword (any when empty), within radius metres of
     * centre when one is given, nearest first.
     */
    public static List<PoiItem> find(String keyword, LatLonPoint centre, int radius) {
        List<PoiItem> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            String name = (String) place[0];
            String address = (String) place[1];
            double lat = (Double) place[2];
            double lon = (Double) place[3];
            if (keyword != null && !keyword.isEmpty() && !name.contains(keyword) && !address.contains(keyword)) {
                continue;
            }
            if (centre != null && distance(centre.getLatitude(), centre.getLongitude(), lat, lon) > radius) {
                continue;
            }
            PoiItem item = new PoiItem("P" + found.size() + name.hashCode(), new LatLonPoint(lat, lon), name, address);
            item.setCityName(CITY);
            found.add(item);
        }
        if (centre != null) {
            found.sort((a, b) -> Double.compare(
                    distance(centre.getLatitude(), centre.getLongitude(), a.getLatLonPoint().getLatitude(), a.getLatLonPoint().getLongitude()),
                    distance(centre.getLatitude(), centre.getLongitude(), b.getLatLonPoint().getLatitude(), b.getLatLonPoint().getLongitude())));
        }
        return found;
    }
}
