/*
 * Presenter for a screen that edits one value condition of a scene, either a device data point
 * (entity type 1) or a city weather reading (entity type 3). The constructor reads intent extras.
 * In edit mode it parses the stored SceneCondition and asks OperateListModel to load a
 * ConditionBeanWrapper, which comes back through handleMessage as what 40001. Otherwise it parses
 * the wrapper straight from the intent. showContentView turns the wrapper into a ShowValueBean for
 * the view, and the location paths feed coordinates to PlaceChooseModel, whose reply (what 2)
 * reaches setLocation. saveCondition builds the final condition, stores it and finishes the
 * activity.
 */
package com.tuya.smart.scene.condition.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.dashboard.api.AbsDashboardService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.ConditionExtraInfoBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.ValueRule;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.scene.action.model.IOperateListModel;
import com.tuya.smart.scene.action.model.OperateListModel;
import com.tuya.smart.scene.base.bean.ConditionBeanWrapper;
import com.tuya.smart.scene.base.bean.ShowValueBean;
import com.tuya.smart.scene.base.event.SceneEventSender;
import com.tuya.smart.scene.base.manager.OperatorGenerateDataManager;
import com.tuya.smart.scene.base.manager.SceneDataModelManager;
import com.tuya.smart.scene.base.utils.PercentUtils;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.base.utils.TempUnitTransferUtils;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.condition.activity.PlaceChooseActivity;
import com.tuya.smart.scene.condition.model.PlaceChooseModel;
import com.tuya.smart.scene.condition.view.IConditionValueOperatorView;
import com.tuya.smart.scene.ext.api.SceneExtProviderManager;
import com.tuya.smart.scene.ext.api.bean.Location;
import com.tuya.smart.scene.ext.api.bridge.ISceneLocationProvider;
import com.tuya.smart.scene.ext.api.bridge.ISceneMapProvider;
import com.tuya.smart.scene.ext.api.bridge.MapDataCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.utils.ToastUtil;
import com.tuyasmart.stencil.bean.PlaceFacadeBean;
import com.tuyasmart.stencil.bean.SchemaExt;
import com.tuyasmart.stencil.bean.location.LocationBean;
import com.tuyasmart.stencil.e.b.h;
import com.tuyasmart.stencil.e.b.o;
import com.tuyasmart.stencil.h.f_2;
import com.tuyasmart.stencil.h.u;
import com.tuyasmart.stencil.location.a_2;

import java.util.List;
import java.util.Map;

public class ConditionValueOperatorPresenter extends BasePresenter {

    private IConditionValueOperatorView mView;
    private Activity mContext;
    private String mDevId;
    /**
     * Stays -1 unless edit mode supplies "extra_condition_temp_id"; it is passed unchanged to
     * sceneConditionUpdate together with mSceneId.
     */
    private int mTempId = -1;

    /**
     * Decides whether saveCondition rewrites the parsed mCondition (true) or builds a new one with
     * the SceneCondition factories (false).
     */
    private boolean isEdit;
    private String mSceneId;
    /**
     * In edit mode this is parsed from the intent in initData; in create mode it stays null until
     * saveCondition assigns it.
     */
    private SceneCondition mCondition;

    private IOperateListModel mModel;
    /**
     * Created only in locationShow, which runs only for entity type 3; every getCityInfo caller in
     * this class expects that path to have run first.
     */
    private PlaceChooseModel mPlaceModel;

    /**
     * Comes from the intent in create mode, or from the model's 40001 message in edit mode; until
     * then it is null and showContentView returns early.
     */
    private ConditionBeanWrapper mConditionBeanWrapper;
    /**
     * City and address picked on a map screen; when its city is non-empty, setLocation uses it in
     * place of the city name returned by the lookup.
     */
    private PlaceFacadeBean mGoogleBean;
    /**
     * The SDK place saved with a weather condition; it is filled by setLocation or by a 10003
     * result, and a city id of 0 counts as no city.
     */
    private com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean mPlaceFacadeBean;
    /**
     * Built only for conditions of type "value"; saveCondition reads it without a null check, so
     * saving expects showContentView to have built it.
     */
    private ShowValueBean mShowValueBean;

    /**
     * The context is cast to Activity because the presenter reads its intent and later finishes
     * it. onDestroy must run so that the event bus registration made here is undone.
     */
    public ConditionValueOperatorPresenter(Context context, IConditionValueOperatorView view) {
        mContext = (Activity) context;
        mView = view;
        initData();
        TuyaSdk.getEventBus().register(this);
    }

    private void initData() {
        // Both extras are read in either mode; mSceneId is later used as the key for the condition
        // update.
        isEdit = mContext.getIntent().getBooleanExtra("extra_is_edit", false);
        mSceneId = mContext.getIntent().getStringExtra("extra_scene_id");
        if (isEdit) {
            mModel = new OperateListModel(mContext, mHandler);
            mTempId = mContext.getIntent().getIntExtra("extra_condition_temp_id", -1);
            String extra = mContext.getIntent().getStringExtra("extra_operate_data");
            mCondition = JSON.parseObject(extra, SceneCondition.class);
            // Type 1 also needs the "devId" extra to load its list. Type 3 loads from the
            // condition alone. Any other type loads nothing, so the wrapper stays null and no
            // content is shown.
            if (mCondition.getEntityType() == 1) {
                mDevId = mContext.getIntent().getStringExtra("devId");
                mModel.getConditionList(mCondition, mDevId);
            } else if (mCondition.getEntityType() == 3) {
                mModel.getConditionList(mCondition);
            }
        } else {
            // Create mode: the wrapper comes ready-made in the same extra that holds a
            // SceneCondition in edit mode.
            mConditionBeanWrapper = JSON.parseObject(mContext.getIntent().getStringExtra("extra_operate_data"), ConditionBeanWrapper.class);
            mView.setToolBarTitle(mConditionBeanWrapper.getName());
            if (mConditionBeanWrapper.getEntityType() == 3) {
                locationShow();
            } else if (mConditionBeanWrapper.getEntityType() == 1) {
                // For device conditions the wrapper's entity id is the device id that
                // showContentView and saveCondition look up.
                mDevId = mConditionBeanWrapper.getEntityId();
            }
            showContentView();
        }
    }

    /**
     * An empty entity id means no city is chosen yet, so the city is resolved from coordinates;
     * otherwise the stored entity name is shown as is. Home coordinates win. When they are unset,
     * a custom location provider is tried, and if none is registered the user is asked to set the
     * home position. A provider location of (0, 0) leads to no lookup at all.
     */
    private void locationShow() {
        mPlaceModel = new PlaceChooseModel(mContext, mHandler);
        mView.showLocationView();
        if (TextUtils.isEmpty(mConditionBeanWrapper.getEntityId())) {
            HomeBean currenthomeBean = TuyaHomeSdk.newHomeInstance(SceneUtil.getHomeId()).getHomeBean();
            if (currenthomeBean != null) {
                double homeLat = currenthomeBean.getLat();
                double homeLon = currenthomeBean.getLon();
                // Only both values being exactly 0 counts as unset; a home at latitude 0 and
                // longitude 10 still goes to the lookup below.
                if (homeLat == 0 && homeLon == 0) {
                    // 区域位置为空
                    ISceneLocationProvider sceneLocationProvider = SceneExtProviderManager.getInstance().getSceneLocationProvider();
                    if (sceneLocationProvider != null) {
                        // 自定义实现
                        Location location = sceneLocationProvider.getLocation();
                        if (location.getLatitude() != 0 || location.getLongitude() != 0) {  // 重新获取不为空的位置
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            mPlaceModel.getCityInfo(longitude + "", latitude + "");
                        }
                    } else {
                        // 弹提示，设置位置
                        mView.showGotoSetFamilyPosition();
                    }
                } else {
                    mPlaceModel.getCityInfo(homeLon + "", homeLat + "");// 先经度后纬度
                }
            }
        } else {
            mView.setLocationCityName(mConditionBeanWrapper.getEntityName());
        }
    }

    /**
     * Handles the result of the map screen; a null intent does nothing. Missing coordinates
     * default to 0. The city name falls back through city, province and country, so an empty city
     * with province "Ontario" gives "Ontario". The override is kept only when the manifest holds a
     * Google geo API key and the account is foreign. The city lookup always runs, and the home
     * position is saved only for request 10002.
     */
    private void mapResultDeal(Intent data, boolean isUpdateFamily) {
        if (data != null) {
            double lat = data.getDoubleExtra("lat", 0);
            double lng = data.getDoubleExtra("lng", 0);
            String country = data.getStringExtra("country");
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String address = data.getStringExtra("address");
            if (TextUtils.isEmpty(address)) {
                address = "";
            }
            if (!TextUtils.isEmpty(SceneUtil.getMetaString("com.google.android.geo.API_KEY", mContext)) && TuyaSdk.isForeginAccount()) {
                mGoogleBean = new PlaceFacadeBean();
                if (!TextUtils.isEmpty(city)) {
                    mGoogleBean.setCity(city);
                } else if (!TextUtils.isEmpty(province)) {
                    mGoogleBean.setCity(province);
                } else if (!TextUtils.isEmpty(country)) {
                    mGoogleBean.setCity(country);
                } else {
                    mGoogleBean.setCity("");
                }
                mGoogleBean.setAddress(address);
                mGoogleBean.setProvince(province);
            }
            mPlaceModel.getCityInfo(lng + "", lat + "");
            if (isUpdateFamily) {
                saveFamilyPosition(lng, lat, country, province, city, address);
            }
        }
    }

    /**
     * Looks up the city from the SDK's stored coordinates only when f_2.g returns true and the
     * view shows no city name yet, so a chosen city is never overwritten.
     */
    private void requestLocal() {
        boolean hasPermission = f_2.g(mContext,
                "android.permission.ACCESS_COARSE_LOCATION", 1, "");
        if (hasPermission && TextUtils.isEmpty(mView.getLocalTextName())) {
            mPlaceModel.getCityInfo(TuyaSdk.getLongitude(), TuyaSdk.getLatitude());
        }
    }

    /**
     * Saves the picked position on the current home and keeps its name. Errors are only logged.
     * updateHome takes longitude before latitude, while the dashboard callback takes latitude
     * first. The dashboard is told only when that service is registered.
     */
    private void saveFamilyPosition(final double lng, final double lat, final String country, final String province, final String city, final String address) {
        HomeBean homeBean = TuyaHomeSdk.newHomeInstance(SceneUtil.getHomeId()).getHomeBean();
        if (homeBean != null) {
            TuyaHomeSdk.newHomeInstance(SceneUtil.getHomeId())
                    .updateHome(homeBean.getName(), lng, lat, address, new IResultCallback() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    L.d("ConditionValueOperator:", "set family position error:" + errorMsg);
                }

                @Override
                public void onSuccess() {
                    L.d("ConditionValueOperator:", "set family position suc");
                    AbsDashboardService dashboard = (AbsDashboardService) MicroContext.findServiceByInterface(AbsDashboardService.class.getName());
                    if (dashboard != null) {
                        dashboard.onFamilyLocationChanged(lat, lng, country, province, city, address);
                    }
                }
            });
        }

    }

    /**
     * Applies a city lookup result to the wrapper, the view and mPlaceFacadeBean; the wrapper must
     * already be loaded. The city id becomes the entity id as a string, so city id 42 becomes
     * "42". Extra info is created with unit u.a() only when it is absent, so an existing unit is
     * kept.
     */
    private void setLocation(PlaceFacadeBean bean) {
        if (mGoogleBean != null && !TextUtils.isEmpty(mGoogleBean.getCity())) {
            bean.setCity(mGoogleBean.getCity());
        }
        mConditionBeanWrapper.setEntityId(String.valueOf(bean.getCityId()));
        mConditionBeanWrapper.setEntityName(bean.getCity());
        if (mConditionBeanWrapper.getExtraInfo() == null) {
            ConditionExtraInfoBean conditionExtraInfoBean = new ConditionExtraInfoBean();
            conditionExtraInfoBean.setTempUnit(u.a());
            mConditionBeanWrapper.setExtraInfo(conditionExtraInfoBean);
        }
        mConditionBeanWrapper.getExtraInfo().setCityName(bean.getCity());
        mView.setLocationCityName(bean.getCity());
        mPlaceFacadeBean = new com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean();
        mPlaceFacadeBean.setCity(bean.getCity());
        mPlaceFacadeBean.setCityId(bean.getCityId());
    }

    /**
     * Builds the input view from the wrapper. The operator chooser appears only for more than one
     * operator: ["<", "==", ">"] shows it, a single operator does not.
     */
    private void showContentView() {
        if (mConditionBeanWrapper == null) {
            return;
        }
        List<String> operators = mConditionBeanWrapper.getOperators();
        if (operators != null && operators.size() > 1) {
            mView.showOperatorsView(operators, mConditionBeanWrapper.getChoosedOperator());
        }
        if (TextUtils.equals(mConditionBeanWrapper.getType(), "value")) {
            mShowValueBean = new ShowValueBean();
            mShowValueBean.setUnit(mConditionBeanWrapper.getValueSceheamData().getUnit());
            mShowValueBean.setMaxValue(mConditionBeanWrapper.getValueSceheamData().getMax());
            mShowValueBean.setMinValue(mConditionBeanWrapper.getValueSceheamData().getMin());
            mShowValueBean.setScale(mConditionBeanWrapper.getValueSceheamData().getScale());
            mShowValueBean.setStep(mConditionBeanWrapper.getValueSceheamData().getStep());
            // A sub id of "temp" marks the value as a weather temperature for the view.
            if (mConditionBeanWrapper != null && TextUtils.equals(mConditionBeanWrapper.getEntitySubId(), "temp")) {
                mShowValueBean.setWeather(true);
            }

            // A previously chosen key is cast to Integer; without one the slider starts at the
            // schema minimum, for example 0 for a range of 0 to 100.
            if (mConditionBeanWrapper.getChooseKey() != null) {
                mShowValueBean.setCurrentValue((Integer) mConditionBeanWrapper.getChooseKey());
            } else {
                mShowValueBean.setCurrentValue(mConditionBeanWrapper.getValueSceheamData().getMin());
            }

            // Only device conditions are checked against the device schema. Within each group the
            // first matching check wins: input type 1, 2, 4 or 8, and style 16 or 32. The two
            // groups are set independently of each other.
            if (!TextUtils.isEmpty(mDevId)) {
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
                if (null != deviceBean) {
                    Map<String, SchemaExt> schemaMap = SceneUtil.getSchemaMap(deviceBean);
                    if (SceneUtil.isSecndsToHour(schemaMap, String.valueOf(mConditionBeanWrapper.getDpId()))) {
                        mShowValueBean.setIntputType(1);
                    } else if (SceneUtil.isSecndsToHour1(schemaMap, String.valueOf(mConditionBeanWrapper.getDpId()))) {
                        mShowValueBean.setIntputType(2);
                    } else if (PercentUtils.isPercent(schemaMap, String.valueOf(mConditionBeanWrapper.getDpId()))) {
                        mShowValueBean.setIntputType(4);
                    } else if (PercentUtils.isPercent1(schemaMap, String.valueOf(mConditionBeanWrapper.getDpId()))) {
                        mShowValueBean.setIntputType(8);
                    }
                    if (SceneUtil.isBright(schemaMap, String.valueOf(mConditionBeanWrapper.getDpId()))) {
                        mShowValueBean.setInputStyle(16);
                    } else if (SceneUtil.isTemp(schemaMap, String.valueOf(mConditionBeanWrapper.getDpId()))) {
                        mShowValueBean.setInputStyle(32);
                    }
                }

            }
            mView.showValueTypeView(mShowValueBean);


            if (mShowValueBean.isShowDisplay()) {
                mView.showDisplayDataView();
            }
        }
    }

    /**
     * Runs a_2.a(mContext).c() and then looks up the city from the SDK's stored coordinates,
     * without waiting for anything in between.
     */
    public void getLocation() {
        a_2.a(mContext).c();
        mPlaceModel.getCityInfo(TuyaSdk.getLongitude(), TuyaSdk.getLatitude());
    }

    /**
     * The result of the permission request is not checked. A registered map provider is preferred
     * and answers through its callback. Next comes the Google map route (request 10001) when a geo
     * API key exists and the account is foreign. Otherwise the city list opens (request 10003),
     * given the current city id when a city name exists.
     */
    public void gotoLocation() {
        Intent intent = new Intent();
        requestPositionPermission();
        ISceneMapProvider sceneMapProvider = SceneExtProviderManager.getInstance().getSceneMapProvider();
        if (null != sceneMapProvider) {
            sceneMapProvider.openMapActivity(mContext, new MapDataCallback() {
                @Override
                public void invoke(double lat, double lng, String cityName, String address) {
                    mGoogleBean = new PlaceFacadeBean();
                    if (!TextUtils.isEmpty(cityName)) {
                        mGoogleBean.setCity(cityName);
                    } else {
                        mGoogleBean.setCity("");
                    }
                    if (TextUtils.isEmpty(address)) {
                        mGoogleBean.setAddress("");
                    } else {
                        mGoogleBean.setAddress(address);
                    }
                    mPlaceModel.getCityInfo(String.valueOf(lng), String.valueOf(lat));
                }
            });
        } else {
            if (!TextUtils.isEmpty(SceneUtil.getMetaString("com.google.android.geo.API_KEY", mContext)) && TuyaSdk.isForeginAccount()) {
                UrlRouter.execute(UrlRouter.makeBuilder(mContext, "map_location_setting",
                        new Bundle(), 10001));
            } else {
                intent.setClass(mContext, PlaceChooseActivity.class);
                if (!TextUtils.isEmpty(mConditionBeanWrapper.getEntityName())) {
                    intent.putExtra("intent_select_city_index", mConditionBeanWrapper.getEntityId());
                }
                com.tuyasmart.stencil.h.a_2.f(mContext, intent, 10003, 0, false);
            }
        }
    }

    /**
     * Message 40001 repeats the create-mode setup for a wrapper loaded in edit mode; mDevId was
     * already set in initData. Message 40002 shows an error tip only when error text is present.
     * Every message is still passed on to the base presenter.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Result result;
        switch (msg.what) {
            case 2://定位成功
                result = (Result) msg.obj;
                setLocation((PlaceFacadeBean) result.getObj());
                break;
            case 40001:
                result = (Result) msg.obj;
                mConditionBeanWrapper = (ConditionBeanWrapper) result.getObj();
                if (mConditionBeanWrapper != null) {
                    mView.setToolBarTitle(mConditionBeanWrapper.getName());
                    if (mConditionBeanWrapper.getEntityType() == 3) {
                        locationShow();
                    }
                    showContentView();
                }

                break;
            case 40002:
                result = (Result) msg.obj;
                if (result != null && !TextUtils.isEmpty(result.getError())) {
                    NetworkErrorHandler.showErrorTip(mContext, result.getErrorCode(), result.getError());
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }


    /**
     * Codes 10001 and 10002 both come from the map screen; only 10002, started by
     * setFamilyPosition, also saves the position on the home.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10001:
                // A cancelled map screen falls back to the device's own coordinates, which fill in
                // the city only when none is shown yet.
                if (resultCode == Activity.RESULT_CANCELED) {
                    requestLocal();
                } else {
                    mapResultDeal(data, false);
                }
                break;
            case 10002:
                if (resultCode == Activity.RESULT_CANCELED) {
                    requestLocal();
                } else {
                    mapResultDeal(data, true);
                }
                break;
            case 10003:
                if (resultCode == Activity.RESULT_OK) {
                    // A city picked in the list is taken only when no city id is known yet and the
                    // view shows no city name; otherwise the result is ignored. A missing "cityId"
                    // extra gives 0.
                    if (mPlaceFacadeBean == null || mPlaceFacadeBean.getCityId() == 0) {
                        if (!TextUtils.isEmpty(mView.getLocalTextName()))
                            return;
                        String cityName = data.getStringExtra("city");
                        long cityId = data.getLongExtra("cityId", 0);
                        mPlaceFacadeBean = new com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean();
                        mPlaceFacadeBean.setCity(cityName);
                        mPlaceFacadeBean.setCityId(cityId);
                        mView.setLocationCityName(cityName);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the registration made in the constructor and releases the place model only when
     * locationShow created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        TuyaSdk.getEventBus().unregister(this);
        if (mPlaceModel != null) {
            mPlaceModel.onDestroy();
        }
    }

    /**
     * Converts the coordinates carried by the event into a city through the same lookup; a null
     * location is ignored.
     */
    public void onEvent(h event) {
        LocationBean location = event.a();
        // 定位成功之后，转换为城市回来
        if (location != null) {
            mPlaceModel.getCityInfo(String.valueOf(location.getLon()), String.valueOf(location.getLat()));
        }
    }

    /**
     * The place carried by this event is applied directly through setLocation, without a lookup.
     */
    public void onEvent(o event) {
        mView.showCurrentLocation();
        setLocation(event.a());
    }


    /**
     * Passes the coarse-location permission name and the location_permission string to f_2.g and
     * returns its result.
     */
    public boolean requestPositionPermission() {
        return f_2.g(mContext,
                "android.permission.ACCESS_COARSE_LOCATION", 1, mContext.getString(R.string.location_permission));
    }


    /**
     * checkPosition indexes the wrapper's operators and must be in range. The temperature
     * conversion reads the raw input first, because the percent step below overwrites value. For
     * example, a reading of 25 is converted for the name before any percent mapping. A weather
     * condition needs both a place (a picked place or a stored entity id) and a shown city name;
     * otherwise a toast appears and nothing is saved.
     */
    public void saveCondition(int checkPosition, int value) {
        boolean needTransfer = false;
        String valueToTransfer = "";
        if (TextUtils.equals(mShowValueBean.getUnit(), u.e) || TextUtils.equals(mShowValueBean.getUnit(), u.d)) {
            needTransfer = true;
            valueToTransfer = TempUnitTransferUtils.showOriginToTransfer(mConditionBeanWrapper.getValueSceheamData().getUnit(), u.b(), "" + value, mShowValueBean.getScale());
        }
        if (mShowValueBean.isPersent()) {
            value = PercentUtils.percentToValue(value, mShowValueBean.getMinValue(), mShowValueBean.getMaxValue());
        } else if (mShowValueBean.isPersent1()) {
            value = PercentUtils.percentToValueFromOne(value, mShowValueBean.getMinValue(), mShowValueBean.getMaxValue());
        }
        mConditionBeanWrapper.setChooseKey(value);
        mConditionBeanWrapper.setChoosedOperator(mConditionBeanWrapper.getOperators().get(checkPosition));


        if (mConditionBeanWrapper.getEntityType() == 3) {
            if ((mPlaceFacadeBean == null && TextUtils.isEmpty(mConditionBeanWrapper.getEntityId())) || TextUtils.isEmpty(mView.getLocalTextName())) {
                ToastUtil.showToast(mContext, R.string.ty_smart_scene_nocity);
                return;
            }
        }

        if (mConditionBeanWrapper.getChooseKey() == null) {
            ToastUtil.shortToast(mContext, R.string.scene_please_choose_condition);
            return;
        }
        ValueRule valueRule = null;
        // Devices address the data point as "dp" plus its id, so dpId 3 gives "dp3"; weather uses
        // the sub id, such as "temp". Types other than "value" leave valueRule null.
        if (TextUtils.equals(mConditionBeanWrapper.getType(), "value")) {
            String exprVariable;
            if (mConditionBeanWrapper.getEntityType() != 3) {
                exprVariable = "dp" + mConditionBeanWrapper.getDpId();
            } else {
                exprVariable = mConditionBeanWrapper.getEntitySubId();
            }
            valueRule = ValueRule.newInstance(exprVariable, mConditionBeanWrapper.getOperators().get(checkPosition), value);
        }

        ConditionExtraInfoBean extraInfoBean = OperatorGenerateDataManager.generateExtraInfoBean(mConditionBeanWrapper, mShowValueBean.isPersent(),
                mShowValueBean.isPersent1(), value, mConditionBeanWrapper.getEntitySubId());
        // Wind speed keeps the unit that was shown, so the stored text matches what the user saw.
        if (TextUtils.equals(mConditionBeanWrapper.getEntitySubId(), "windSpeed")) {
            extraInfoBean.setWindSpeedUnit(mShowValueBean.getUnit());
        }
        boolean isShowMinute = false;
        if (mShowValueBean.isCountDown() || mShowValueBean.isCountDown1()) {
            isShowMinute = true;
        }

        // The display text is the condition name, a colon and the formatted value, with countdown
        // inputs formatted in minutes.
        String name = mConditionBeanWrapper.getName() + ":" + OperatorGenerateDataManager.getChooseValue(mConditionBeanWrapper, mShowValueBean.isPersent(), mShowValueBean.isPersent1() ,isShowMinute);
        // For the two temperature units the text is rebuilt as name, operator symbol, converted
        // value and u.b(). The original unit and scale are also stored so the value can be
        // converted back.
        if (needTransfer) {
            extraInfoBean.setOriginTempUnit(TextUtils.equals(mConditionBeanWrapper.getValueSceheamData().getUnit(), u.d) ? u.b : u.c);
            extraInfoBean.setDpScale(mConditionBeanWrapper.getValueSceheamData().getScale());
            String nameBuild = mConditionBeanWrapper.getName() + ":";
            String choose = mConditionBeanWrapper.getChoosedOperator();
            if (!TextUtils.isEmpty(choose)) {
                nameBuild += SceneUtil.getChoosedOperator(choose);
            }
            name = nameBuild + valueToTransfer + u.b();
        }
        // Edit mode keeps the parsed condition and updates its city only when a new place was
        // picked. It replaces the expression with one built around the "$" placeholder. Create
        // mode builds a new device or weather condition.
        if (isEdit) {
            if (mConditionBeanWrapper.getEntityType() == 3) {
                if (mPlaceFacadeBean != null) {
                    mCondition.setEntityId(String.valueOf(mPlaceFacadeBean.getCityId()));
                    mCondition.setEntityName(mPlaceFacadeBean.getCity());
                }
            }
            List<Object> exprList = OperatorGenerateDataManager.generateDeviceConditionExpr(mConditionBeanWrapper, value, "$", mConditionBeanWrapper.getEntitySubId());
            mCondition.setExpr(exprList);
        } else {
            if (mConditionBeanWrapper.getEntityType() == 1) {
                DeviceBean deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId);
                mCondition = SceneCondition.createDevCondition(deviceBean, String.valueOf(mConditionBeanWrapper.getDpId()), valueRule);
            } else if (mConditionBeanWrapper.getEntityType() == 3) {
                mCondition = SceneCondition.createWeatherCondition(mPlaceFacadeBean, mConditionBeanWrapper.getEntitySubId(), valueRule);
            }
        }
        // The icon, display text and extra info are set in both modes. The condition is then
        // stored in the scene draft under mSceneId and mTempId, the update is broadcast and the
        // screens are closed.
        mCondition.setIconUrl(mConditionBeanWrapper.getIconUrl());
        mCondition.setExprDisplay(name);
        mCondition.setExtraInfo(extraInfoBean);
        SceneDataModelManager.getInstance().sceneConditionUpdate(mSceneId, mCondition, mTempId);
        SceneEventSender.updateSceneCondition(-1);
        SceneEventSender.closeBeforeActivity();
        mContext.finish();
    }

    /**
     * Opens the map screen flagged as the family location for the current home. Its 10002 result
     * comes back to onActivityResult, which also saves the position on the home.
     */
    public void setFamilyPosition() {
        long homeId = SceneUtil.getHomeId();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_family_location", true);
        bundle.putString("familyName", "");
        bundle.putLong("homeId", homeId);
        UrlRouter.execute(UrlRouter.makeBuilder(mContext, "map_location_setting",
                bundle, 10002));
    }
}
