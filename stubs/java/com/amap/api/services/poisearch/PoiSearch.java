// Stand-in (map servers): the place search, in place of the served class that asks the map
// servers; it searches the list of StandInPlaces and answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        Query asked = query;
        SearchBound within = bound;
        // Only the keyword and the bound reach the search; the query's category and city are not
        // used, though the library's search filters by them.
        List<PoiItem> all = StandInPlaces.find(asked.getQueryString(), within == null ? null : within.getCenter(),
                within == null ? Integer.MAX_VALUE : within.getRange());
        int size = Math.max(1, asked.getPageSize());
        int from = Math.min(all.size(), asked.getPageNum() * size);
        ArrayList<PoiItem> page = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        PoiResult result = PoiResult.createPagedResult(asked, within, new ArrayList<>(), new ArrayList<>(), size, all.size(), page);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String queryString, String category) {
            this(queryString, category, "");
        }

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int range) {
            this(center, range, true);
        }

        /**
         * isDistanceSort is ignored: whenever a centre is given, the results are sorted nearest
         * first.
         */
        public SearchBound(LatLonPoint center, int range, boolean isDistanceSort) {
            this.center = center;
            this.range = range;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }
}
