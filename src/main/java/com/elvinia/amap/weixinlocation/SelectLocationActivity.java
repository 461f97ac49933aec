/*
 * Lets the user pick a place on an AMap 2D map and hand it back through an ILocationCallback taken
 * from the launching intent. The device is located once, then points of interest near that spot,
 * near the map centre after a drag, or matching the typed keyword are fetched asynchronously and
 * shown in a RecyclerView. On send, the chosen item gets the last map-centre coordinates rounded
 * to six decimals and is passed to the callback before the screen closes. Shared fields carry
 * state between the listeners: location, selectedItem, pois, userMoved, targetLatLng and the
 * latest poiQuery. onCreate must run bindViews, initMap, setListeners and then checkPermissions,
 * since locating needs the listener that setListeners creates.
 */
package com.elvinia.amap.weixinlocation;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.elvinia.amap.R;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import permission.PermissionHelper;

import adapter.PoiListAdapter;

import util.PoiConverter;
import util.PreferenceStore;

/**
 * 地图选点页面
 */
public class SelectLocationActivity extends AppCompatActivity {

	private MapView mapView;
	private AMap map;
	private ImageView backButton;
	private ImageView locateButton;
	private ImageView centerIcon;
	private AppCompatTextView sendButton;

	private AMapLocation location;
	private AMapLocationListener locationListener;
	private Marker locationMarker;
	private Marker centerMarker;
	private Marker selectedMarker;
	private PoiSearchHandler poiListener;
	private GeocodeSearch.OnGeocodeSearchListener geocodeListener;
	/**
	 * Swallows the next camera-finish event. Code that moves the camera itself sets this to false,
	 * so the following onCameraChangeFinish only records the centre and re-arms the flag instead
	 * of searching again.
	 */
	private boolean userMoved = false;
	/**
	 * Zoom used by moveCamera. It starts at 20 and afterwards follows the zoom the user last left
	 * the map at after a drag.
	 */
	private float zoom = 20;

	private RecyclerView recyclerView;
	private PoiListAdapter adapter;
	private List<PoiItem> pois;
	private PoiItem selectedItem;

	//声明AMapLocationClient类对象
	private AMapLocationClient locationClient = null;
	/**
	 * Built while the field initialises. createClientOption also sets the static location
	 * protocol, so that setting is applied as soon as this activity is constructed.
	 */
	private final AMapLocationClientOption clientOption = createClientOption();

	private EditText searchInput;
	private AMapLocationClientOption createClientOption()
	{
		//声明AMapLocationClientOption对象
		AMapLocationClientOption option = new AMapLocationClientOption();
		//设置定位模式 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否优先返回GPS定位结果
		option.setGpsFirst(true);
		//设置网络请求超时时间
		option.setHttpTimeOut(30000);
		//设置定位间隔
		option.setInterval(2000);
		// 设置是否返回地址信息
		option.setNeedAddress(true);
		// 设置是否只定位一次
		option.setOnceLocation(false);
		option.setOnceLocationLatest(false);
		// 设置定位协议
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		 // 设置是否使用传感器
		option.setSensorEnable(false);
		// 设置是否开启wifi扫描
		option.setWifiScan(true);
		// 设置是否允许模拟位置
		option.setMockEnable(false);
		return option;
	}

	// 地图中心点
	LatLng targetLatLng = null;

	double longitude =  0;
	double latitude = 0;
	private ObjectAnimator bounceAnimator;
	private ILocationCallback callback;
	/**
	 * 初始化
	 */
	private void initMap(Bundle savedInstanceState){
		// Must run before getMap. It also restores map state from the bundle saved in
		// onSaveInstanceState.
		mapView.onCreate(savedInstanceState);
		// 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
		map = mapView.getMap();
		UiSettings settings = map.getUiSettings();
		settings.setZoomControlsEnabled(false);
		settings.setMyLocationButtonEnabled(false);
		settings.setScaleControlsEnabled(true);
		map.setMyLocationEnabled(false);

		pois = new ArrayList<>();
		adapter = new PoiListAdapter(this, pois);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		gson = new Gson();

		// 创建弹性动画（上移-下移）
		bounceAnimator = ObjectAnimator.ofFloat(centerIcon, "translationY", 0f, -80f, 0f);
		bounceAnimator.setDuration(500);  // 动画时长
		bounceAnimator.setInterpolator(new AccelerateDecelerateInterpolator()); // 加减速插值器

		// May be null. The send branch checks for null before calling it.
		callback = (ILocationCallback) getIntent().getSerializableExtra("callback");
		longitude = getIntent().getDoubleExtra("lon",0);
		latitude = getIntent().getDoubleExtra("lat",0);

		// A zero in either coordinate counts as no position passed in. In that case the centre
		// marker is not created, and searchAtCurrent is later allowed to move the camera.
		if (longitude != 0 && latitude != 0) {
			// 有位置参数
			showCenterMarker(latitude, longitude);
			moveCamera(latitude, longitude);
		}
	}

	/**
	 * Needs a non-null location, since it reads the city and coordinates from it. When nothing was
	 * picked, the current fix is turned into the default selected item, and the nearby search
	 * keeps the typed text. The camera jumps to the fix only when no coordinates came in through
	 * the intent.
	 */
	private void searchAtCurrent() throws AMapException {
		if (selectedItem == null) {
			// 使用当前位置
			selectedItem = PoiConverter.fromLocation(location);
		}
		searchPois(true, searchInput.getText().toString().trim(),location.getCity(), new LatLonPoint(location.getLatitude(), location.getLongitude()));
		if (centerMarker == null) {
			userMoved = false;
			moveCamera(location.getLatitude(), location.getLongitude());
			showBlueMarker(location.getLatitude(), location.getLongitude());
		}
	}

	/**
	 * Asks for nearby addresses within 1000 of the given point. The listener is attached after the
	 * request is issued, and the result arrives in geocodeListener.onRegeocodeSearched.
	 */
	private void reverseGeocode(double latitude, double longitude) throws AMapException {
		GeocodeSearch search = new GeocodeSearch(this);
		RegeocodeQuery query = new RegeocodeQuery(
				new LatLonPoint(latitude, longitude), 1000, "autonavi");
		search.getFromLocationAsyn(query);
		search.setOnGeocodeSearchListener(geocodeListener);
	}

	/**
	 * 监听
	 */
	private void setListeners() {
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text clears the list without searching. Other text starts a keyword
				// search, limited to the current city and point once a fix exists, and with no
				// city or bound before one.
				if (s != null) {
					if (s.length() == 0) {
						pois.clear();
						adapter.setData(pois);
					} else {
						try {
							if (location != null) {
								searchPois(true, s.toString(), location.getCity(), new LatLonPoint(location.getLatitude(), location.getLongitude()));
							} else {
								searchPois(true, s.toString(),"", null);
							}
						} catch (AMapException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// First event after a programmatic move: store the centre, re-arm the flag and
				// skip searching.
				if (!userMoved) {
					userMoved = true;
					if (location != null && cameraPosition != null) {
						targetLatLng = cameraPosition.target.clone();
					}
					return;
				}
				// Treated as a user drag. The locate icon turns black, and the red selection
				// marker is hidden because the centre no longer matches it.
				if (location != null && cameraPosition != null && userMoved) {
					locateButton.setImageResource(R.mipmap.location_gps_black);
					zoom = cameraPosition.zoom;
					if (selectedMarker != null) {
						selectedMarker.setVisible(false);
					}
					try {
						// Reverse geocoding runs only when the search box is blank. Both its
						// callback and the POI callback rewrite pois, so the list shows whichever
						// result arrives last.
						if ("".equals(searchInput.getText().toString().trim())) {
							LatLng latLng = cameraPosition.target;
							reverseGeocode(latLng.latitude, latLng.longitude);
						}
						startBounceAnimation();
						searchPois(true, searchInput.getText().toString().trim(), location.getCity(), new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
					} catch (AMapException e) {
						e.printStackTrace();
					}
					targetLatLng = cameraPosition.target.clone();
				}
			}
		});
		poiListener = new PoiSearchHandler();
		geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
				// Only result code 1000 is handled. Any other code leaves the list unchanged.
				if (i == 1000) {
					if (regeocodeResult != null) {
						// An item the user already picked is kept; only when none exists does the
						// geocoded address become the selection. It is placed at index 0, ahead of
						// the nearby POIs.
						if (selectedItem == null) {
							selectedItem = PoiConverter.fromRegeocodeResult(regeocodeResult);
						}
						if (pois != null) {
							pois.clear();
						} else {
							pois = new ArrayList<>();
						}
						pois.addAll(regeocodeResult.getRegeocodeAddress().getPois());
						if (selectedItem != null) {
							pois.add(0, selectedItem);
						}
						adapter.setData(pois);
						recyclerView.smoothScrollToPosition(0);
					}
				}
			}
		};

		locationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				onLocationReceived(location);
			}
		};

		// The adapter reports the tapped row index, which onPoiItemClick looks up in pois.
		adapter.setOnItemClickListener(position -> onPoiItemClick(position));

		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onViewClick(view);
			}
		};
		backButton.setOnClickListener(onClickListener);
		locateButton.setOnClickListener(onClickListener);
		sendButton.setOnClickListener(onClickListener);
	}

	/**
	 * ensureLocationClient creates the client only once. The option is applied again on every
	 * start.
	 */
	public void startLocating() throws Exception {
		ensureLocationClient();
		locationClient.setLocationOption(clientOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * 检查定位权限
	 */
	private void checkPermissions() throws Exception {
		// Below Android M nothing happens here. Locating then starts only through the delayed
		// autoLocate click in onCreate.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (PermissionHelper.hasPermissions(this, permissions )) {
				startLocating();
			}else{
				PermissionHelper.requestPermissions(this, "请求用户定位权限", PERMISSON_REQUESTCODE, permissions);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only this activity's own request code is handled here.
		if (requestCode == PERMISSON_REQUESTCODE) {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 检查该权限是否已经获取
				if (grantResults.length > 0 && !isLocationGranted(permissions, grantResults)) {
					Toast mToast = Toast.makeText(this, "请开启权限", Toast.LENGTH_LONG);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.show();
				} else {
					try {
						startLocating();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Posted to the main looper so the simulated click runs after this callback
					// returns. It goes through the locate branch of onViewClick.
					new Handler(Looper.getMainLooper()).post(()->{
						locateAfterPermission();
					});
				}
			}
		}
	}

	/**
	 * Returns true as soon as either fine or coarse location is granted, and ignores the other
	 * permissions. The loop stops at the shorter of the two arrays.
	 */
	private boolean isLocationGranted(String[] perms, int[] results) {
		for (int i = 0; i < perms.length && i < results.length; i++) {
			if ((Manifest.permission.ACCESS_FINE_LOCATION.equals(perms[i])
					|| Manifest.permission.ACCESS_COARSE_LOCATION.equals(perms[i]))
					&& results[i] == PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}

	/*
     * 绑定界面组件
     */
	private void bindViews() {
		mapView = findViewById(R.id.map);
		backButton = findViewById(R.id.iv_back);
		locateButton = findViewById(R.id.iv_location);
		centerIcon = findViewById(R.id.iv_center_location);
		sendButton = findViewById(R.id.bt_send);
		recyclerView = findViewById(R.id.recyclerview);
		searchInput = findViewById(R.id.et_search);
	}

	private Gson gson;

	private void ensureLocationClient() throws Exception {
		if (locationClient == null) {
			//初始化定位
			locationClient = new AMapLocationClient(getApplicationContext());
			// Must follow setListeners, otherwise locationListener is still null when it is
			// registered here.
			locationClient.setLocationOption(createClientOption());
			// 设置定位监听
			locationClient.setLocationListener(locationListener);
		}
	}

	private void onLocationReceived(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			try {
				// Locating stops after the first callback of any kind. Even though the option asks
				// for repeated fixes every 2000 ms, each locate run delivers one fix.
				stopLocating();
				if (aMapLocation.getErrorCode() == 0) {
					this.location = aMapLocation;
					// The successful fix is stored as JSON under "locationInfo" before the nearby
					// search runs.
					PreferenceStore.saveString(SelectLocationActivity.this, "locationInfo", gson.toJson(location));
					searchAtCurrent();
				} else {
					showLocationError(aMapLocation.getErrorCode());
					Log.e("AmapError", "location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onPoiItemClick(int position) {
		try {
			// Cleared so the camera animation below does not start a new centre search that would
			// replace the list the user just tapped.
			userMoved = false;
			locateButton.setImageResource(R.mipmap.location_gps_black);
			selectedItem = pois.get(position);
			moveCamera(pois.get(position).getLatLonPoint().getLatitude(), pois.get(position).getLatLonPoint().getLongitude());
			showSelectedMarker(pois.get(position).getLatLonPoint().getLatitude(), pois.get(position).getLatLonPoint().getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onViewClick(View v) {
		int i = v.getId();
		if (i == R.id.iv_back) {
			finish();
		} else if (i == R.id.iv_location) {
			// The icon turns green while following the device position. It turns black again after
			// a drag or a list tap.
			locateButton.setImageResource(R.mipmap.location_gps_green);
			if(selectedMarker != null) selectedMarker.setVisible(false);
			// Without a fix, a new locate run starts, and onLocationReceived will call
			// searchAtCurrent. With a fix, the search is rerun right away.
			if (location == null) {
				try {
					startLocating();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					searchAtCurrent();
				} catch (AMapException e) {
					e.printStackTrace();
				}
			}
		} else if (i == R.id.bt_send) {
			// Does nothing when the list is empty.
			if (pois != null && pois.size() > 0) {
				if (adapter != null) {
					int pos = adapter.getSelectedPosition();
					// Clamps the adapter's selection into range. For example, -1 becomes 0, and 35
					// with 30 items becomes 29.
					if (pos < 0) {
						pos = 0;
					} else if (pos >= pois.size()) {
						pos = pois.size() - 1;
					}
					PoiItem selectedItem = pois.get(pos);
					// Overwrites the chosen item's own LatLonPoint with the map centre, rounded
					// half-up to six decimals. For example, 39.90872345 becomes 39.908723.
					if (targetLatLng != null) {
						// 设置精度
						BigDecimal latBig = new BigDecimal(targetLatLng.latitude).setScale(6, BigDecimal.ROUND_HALF_UP);
						BigDecimal lngBig = new BigDecimal(targetLatLng.longitude).setScale(6, BigDecimal.ROUND_HALF_UP);
						selectedItem.getLatLonPoint().setLatitude(latBig.doubleValue());
						selectedItem.getLatLonPoint().setLongitude(lngBig.doubleValue());
					}
					if (callback != null && selectedItem != null) {
						callback.onLocationSelected(selectedItem);
					}
					finish();
				}
			}
		}
	}

	/**
	 * Clicking the button runs the same path as a user tap, starting a fix or re-searching.
	 */
	private void autoLocate() {
		locateButton.performClick();
	}

	private void locateAfterPermission() {
		locateButton.performClick();
	}

	private final int searchRadius = 1000;

	private PoiSearch poiSearch;

	private PoiSearch.Query poiQuery;

	private int pageCount;

	private int pageIndex;

	/**
	 * Page size is 30. A keyword search resets to page 0, and any other call advances one page but
	 * stops once the index passes pageCount. Every call in this class passes true. When a point is
	 * given, results are bounded to 1000 around it and sorted by distance.
	 */
	protected void searchPois(boolean isKeywordSearch, String searchKey,
								  String city, LatLonPoint searchPoint) throws AMapException {
		// Kept in a field so the handler can drop results from older queries.
		poiQuery = new PoiSearch.Query(searchKey, "", city);
		poiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
		if (isKeywordSearch) {
			pageIndex = 0;
		} else {
			pageIndex++;
		}
		if (pageIndex > pageCount) {
			return;
		}
		poiQuery.setPageNum(pageIndex);
		poiSearch = new PoiSearch(this, poiQuery);
		// The single shared handler takes the flag of the most recently issued search.
		poiListener.setNewSearch(isKeywordSearch);
		poiSearch.setOnPoiSearchListener(poiListener);
		if (searchPoint != null) {
			poiSearch.setBound(new PoiSearch.SearchBound(searchPoint, 1000, true));
		}
		poiSearch.searchPOIAsyn();
	}

	/**
	 * POI信息查询回调方法
	 */
	class PoiSearchHandler implements PoiSearch.OnPoiSearchListener {

		private boolean isNewSearch;

		public void setNewSearch(boolean isNew) {
			this.isNewSearch = isNew;
		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			if (rCode == 1000) {
				// pageCount is updated from any successful result, including one for an outdated
				// query.
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					pageCount = result.getPageCount();// 总页数
					// Only the result of the latest query changes the list. Replies to earlier
					// queries are ignored.
					if (result.getQuery().equals(poiQuery)) {// 是否是同一条
						// A new search clears the list and puts the current selection first.
						// Otherwise a fresh list is built without the selection.
						if (isNewSearch && pois != null) {
							pois.clear();
							if (selectedItem != null) {
								pois.add(0, selectedItem);
							}
						} else {
							pois = new ArrayList<PoiItem>();
						}
						pois.addAll(result.getPois());
						if (adapter != null) {
							// The adapter is given the list again because this branch may have
							// replaced the list object.
							adapter.setData(pois);
							recyclerView.smoothScrollToPosition(0);
						}
					}
				}
			}
		}

		@Override
		public void onPoiItemSearched(PoiItem item, int rCode) {
		}
	}

	/*****
	 * 移动地图镜头
	 */
	private void moveCamera(double latitude, double longitude) {
		if (map != null) {
			// Uses the zoom field, so a move after a drag keeps the zoom the user chose.
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom);
			map.animateCamera(update);
		}
	}

	/****
	 * 显示位置
	 */
	private void showBlueMarker(double latitude, double longitude) {
		// Created once with the blue icon. Later calls only move it.
		if (locationMarker == null) {
			locationMarker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(
					BitmapFactory.decodeResource(this.getResources(),R.mipmap.location_blue))).draggable(true));
		}
		locationMarker.setPosition(new LatLng(latitude, longitude));
	}

	private void showCenterMarker(double latitude, double longitude) {
		if (centerMarker == null) {
			// Drawn with a 1×1 blank bitmap, so nothing visible appears. Its existence tells
			// searchAtCurrent not to move the camera away from the coordinates passed in.
			centerMarker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(
					Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))).draggable(true));
		}
		centerMarker.setPosition(new LatLng(latitude, longitude));
	}

	private void showSelectedMarker(double latitude, double longitude) {
		// Created once with the red icon. Calls after a drag or a locate tap make it visible
		// again.
		if (selectedMarker == null) {
			selectedMarker = map.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromBitmap(
					BitmapFactory.decodeResource(this.getResources(), R.mipmap.location_red))).draggable(true));
		}
		selectedMarker.setPosition(new LatLng(latitude, longitude));
		if (!selectedMarker.isVisible()) {
			selectedMarker.setVisible(true);
		}
	}

	/**
	 * 错误显示
	 */
	private void showLocationError(int errorCode) {
		String retLocationStr = "定位错误码：" + errorCode;
		// Five listed codes get a specific hint. Any other code shows the raw number.
		switch (errorCode) {
			case 19:
				retLocationStr = "建议手机插上sim卡，打开WIFI开关";
				break;
			case 18:
				retLocationStr = "建议手机关闭飞行模式，并打开WIFI开关";
				break;
			case 12:
				retLocationStr = "请在设备的设置中开启app的定位权限。";
				break;
			case 4:
				retLocationStr = "请检查设备网络是否通畅，检查通过接口设置的网络访问超时时间，建议采用默认的30秒。";
				break;
			case 7:
				retLocationStr = "请仔细检查key绑定的sha1值与apk签名sha1值是否对应。";
				break;
			default:
				break;
		}
		Toast.makeText(getApplicationContext(), retLocationStr, Toast.LENGTH_LONG).show();
	}

	private static final int PERMISSON_REQUESTCODE = 321;

	/**
	 * Requested together with the location permissions. The result check looks only at the two
	 * location entries.
	 */
	private final String[] permissions = new String[]{
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.CALL_PHONE,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION,
		Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			try {
				// Request 1001 returns a picked item under "searchInfo". The list is rebuilt
				// around it, and the camera moves there without starting another centre search.
				// The search reads the city from location, so with no fix yet it throws and the
				// exception is caught below.
				if (1001 == requestCode) {
					selectedItem = data.getParcelableExtra("searchInfo");
					if (selectedItem != null) {
						userMoved = false;
						searchPois(true, searchInput.getText().toString().trim(), location.getCity(), selectedItem.getLatLonPoint());
						moveCamera(selectedItem.getLatLonPoint().getLatitude(), selectedItem.getLatLonPoint().getLongitude());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
	 * 方法必须重写
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Steps run in a fixed order: views are bound, the map is set up, listeners are created,
		// and only then are permissions checked. After 2000 ms the locate button is clicked
		// automatically.
		setContentView(R.layout.activity_select_location);
		bindViews();
		initMap(savedInstanceState);
		setListeners();
		try {
			checkPermissions();
		} catch (Exception e) {
			e.printStackTrace();
		}
		delayHandler.postDelayed(()->{
			autoLocate();
		}, 2000); // 延时2
	}

	/**
	 * Holds the delayed autoLocate click. onDestroy removes it so it cannot run after the activity
	 * is gone.
	 */
	private final Handler delayHandler = new Handler(Looper.getMainLooper());

	private void startBounceAnimation() {
		if (bounceAnimator != null && !bounceAnimator.isRunning()) {
			bounceAnimator.start();
		}
	}

	// 停止定位
	private void stopLocating() {
		if (locationClient != null)
			locationClient.stopLocation();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending delayed clicks are dropped first. Then locating stops, and the map and location
		// client are released.
		delayHandler.removeCallbacksAndMessages(null);
		stopLocating();
		mapView.onDestroy();
		if (poiSearch != null) {
			poiSearch = null;
		}
		if (gson != null) {
			gson = null;
		}
		if (locationClient != null) {
			locationClient.onDestroy();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		// MapView needs the activity's lifecycle calls forwarded to it. The same holds for onPause
		// and onSaveInstanceState below.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This map state is handed back to mapView.onCreate in initMap when the activity is
		// recreated.
		mapView.onSaveInstanceState(outState);
	}

}
