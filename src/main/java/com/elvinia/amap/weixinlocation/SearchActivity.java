/*
 * Lets the user type a keyword, runs an asynchronous AMap POI search for it, lists the hits and
 * returns the tapped PoiItem to the starting activity as the result. onCreate wires views, then
 * the adapter, then listeners, and that order matters because bindListeners attaches a click
 * listener to the adapter. onResume fills the location from a JSON string kept in PreferenceStore.
 * Each keystroke builds a fresh query in poiQuery, and the search callback shows results only for
 * a query equal to that latest one.
 */
package com.elvinia.amap.weixinlocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.elvinia.amap.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import adapter.PoiAdapter;

import util.PoiItemClickListener;
import util.PreferenceStore;

public class SearchActivity extends AppCompatActivity {

    /**
     * Set only in onResume from the stored JSON; while it stays null, searches run without a city
     * or a radius.
     */
    public AMapLocation location; // 定位点
    private PoiSearch poiSearch; // 搜索对象
    private PoiSearch.Query poiQuery; // 搜索参数
    private PoiSearch.OnPoiSearchListener poiSearchListener; // 回调监听器

    private ImageView backButton; // 返回按钮
    private EditText searchInput; // 搜索框
    private RecyclerView resultList; // 搜索结果列表

    /**
     * The same list instance is handed to the adapter, cleared and refilled in place, then pushed
     * again through setData.
     */
    private List poiItems; // 搜索结果数据
    private PoiAdapter adapter; // 搜索结果适配器
    private PoiItemClickListener itemClickListener; // 搜索结果点击事件监听
    private View.OnClickListener backClickListener; // 返回按钮点击事件监听
    private Gson gson;

    /**
     * 初始化 UI 区域
     */
    private void initResultList() {
        poiItems = new ArrayList();
        adapter = new PoiAdapter(this, poiItems);

        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(adapter);
        // Created here so it exists before onResume, which runs after onCreate and parses the
        // stored location with it.
        gson = new Gson();
    }

    /**
     * 事件监听器设置
     */
    private void bindListeners() {
        // 返回按钮点击事件
        backClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_back) {
                    finish();
                }
            }

        };
        backButton.setOnClickListener(backClickListener);

        /**
         * 输入框文字改变监听事件
         */
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    if (s.length() == 0) {
                        // Nulling the query makes any response still in flight fail the equals
                        // check in onPoiSearched, so a late result cannot refill the list after
                        // the box was emptied.
                        poiQuery = null;
                        SearchActivity.this.poiItems.clear();
                        adapter.setData(SearchActivity.this.poiItems, "");
                    } else {
                        try {
                            // With a known location, the search is limited to that location's city
                            // and to a 10 km circle around its coordinates.
                            if (SearchActivity.this.location != null) {
                                //这里定位点周围10km内搜索
                                searchPoi(s.toString(), SearchActivity.this.location.getCity(), new LatLonPoint(SearchActivity.this.location.getLatitude(), SearchActivity.this.location.getLongitude()));
                            } else {
                                // An empty city and a null centre skip the bound in searchPoi.
                                searchPoi(s.toString(), "", null); // 不限城市与范围搜索
                            }
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });

        // 搜索结果点击事件
        itemClickListener = SearchActivity.this::returnSelectedPoi;
        // The adapter must already exist, so initResultList has to run before bindListeners.
        adapter.setOnItemClickListener(itemClickListener);

        // It is assigned after the TextWatcher is registered, but text only changes once onCreate
        // has finished, so searchPoi always receives this listener.
        poiSearchListener = new PoiSearch.OnPoiSearchListener() {

            /**
             * POI信息查询回调方法。
             *
             * @param result 搜索结果
             * @param resultCode
             *            - 返回结果成功或失败的响应码。1000为成功，其他为失败
             */
            @Override
            public void onPoiSearched(PoiResult result, int resultCode) {
                if (resultCode == 1000) {
                    if (result != null && result.getQuery() != null) { // 搜索poi的结果
                        // Drops stale responses: typing "ca" and then "caf" issues two queries,
                        // and only the result whose query equals the latest poiQuery is shown.
                        if (result.getQuery().equals(poiQuery)) { // 是否是同一条
                            if (SearchActivity.this.poiItems != null) {
                                SearchActivity.this.poiItems.clear();
                            }
                            // Only page 0 is requested, so this holds at most 20 items, the page
                            // size set in searchPoi.
                            SearchActivity.this.poiItems.addAll(result.getPois()); // 取得第一页的poiItem数据，页数从数字0开始

                            if (adapter != null) {
                                // The trimmed input text is passed along with the list.
                                adapter.setData(SearchActivity.this.poiItems, SearchActivity.this.searchInput.getText().toString().trim());
                                // A new result set starts from the top of the list.
                                resultList.smoothScrollToPosition(0);
                            }
                        }
                    }
                }
            }

            /**
             * POI详情查询回调方法。
             *
             * @param item
             * @param resultCode
             */
            @Override
            public void onPoiItemSearched(PoiItem item, int resultCode) {
            }

        };
    }

    /**
     * 绑定所有 UI 元素
     */
    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_search);
        resultList = (RecyclerView) findViewById(R.id.recyclerview);
    }

    /**
     * 返回已选择的地址点
     *
     * @param position 地址点索引
     */
    private void returnSelectedPoi(int position) {
        // The position is the adapter index, so it indexes straight into the same shared poiItems
        // list.
        PoiItem searchInfo = (PoiItem) SearchActivity.this.poiItems.get(position); // 获取已选择地址点
        if (searchInfo != null) {
            Intent data = new Intent();
            // The PoiItem travels as a parcelable extra under the key "searchInfo" with RESULT_OK.
            data.putExtra("searchInfo", searchInfo);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 按照关键字，城市搜索
     *
     * @param keyword
     * @param city
     * @param lp
     * @throws AMapException
     */
    protected void searchPoi(String keyword, String city, LatLonPoint lp) throws AMapException {
        // Each call replaces poiQuery with a new object, and that object is what the callback
        // compares results against; the type filter is left empty.
        poiQuery = new PoiSearch.Query(keyword, "", city);
        poiQuery.setPageSize(20); // 设置每页最多返回多少条poiItem
        poiQuery.setPageNum(0); // 设置查第一页

        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(poiSearchListener);
        if (lp != null) { //设置周边搜索的中心点以及半径
            // The radius is given in metres, so 10000 means 10 km around the point.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 10000, true));
        }
        poiSearch.searchPOIAsyn(); // 异步搜索
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViews();
        initResultList();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the reference is dropped; the listener is not detached.
        if (this.poiSearch != null) {
            this.poiSearch = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location is parsed only while still null, so later resumes keep the first value; a
        // parse failure leaves it null and searches stay unbounded.
        if (this.location == null) {
            String loCationInfo = PreferenceStore.get(this, "locationInfo");
            if (!TextUtils.isEmpty(loCationInfo)) {
                try {
                    this.location = gson.fromJson(loCationInfo, AMapLocation.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
