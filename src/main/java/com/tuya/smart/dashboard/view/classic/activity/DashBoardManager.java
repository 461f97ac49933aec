/*
 * Builds and drives the home-page dashboard card. getView inflates the layout, creates the
 * presenter and binds the views, and it must run before getData, which clears both readiness flags
 * and asks the presenter to load the home info. The presenter answers through updateWeatherView,
 * updateDashboardView, updateWelcomView or the two error callbacks. These track weather and sensor
 * readiness in static flags and show the card once both have succeeded. A tap on the card opens
 * location setup or details, depending on whether weather has been shown.
 */
package com.tuya.smart.dashboard.view.classic.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.dashboard.adapter.DashBoardRcyAdapter;
import com.tuya.smart.dashboard.adapter.FlowLayoutManager;
import com.tuya.smart.dashboard.adapter.SpaceItemDecoration;
import com.tuya.smart.dashboard.bean.DashBoardBean;
import com.tuya.smart.dashboard.bean.WeatherBean;
import com.tuya.smart.dashboard.presenter.DashBoardPresenter;
import com.tuya.smart.dashboard.utils.DensityUtil;
import com.tuya.smart.dashboard.view.IDashBoardView;
import com.tuya.smart.dashboard.view.classic.R;
import com.tuya.smart.statapi.StatService;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader;
import com.tuya.smart.utils.ViewUtils;
import com.tuyasmart.stencil.bean.home.HomeTipBean;

import java.util.ArrayList;
import java.util.List;

public class DashBoardManager implements IDashBoardView, View.OnClickListener {

    private static final String TAG = "DashBoardManager";
    private final Activity mActivity;
    private DashBoardPresenter mPresenter;

    private static final int DP_VALUE = 30;

    private View mDashBoardView;
    private RelativeLayout flDashboard, rlRecycler;
    private RecyclerView mDeviceRcyView;
    private TextView tvWelcomHome;
    private TextView tvGoToSetLocation;
    private SimpleDraweeView mIVDayNight;

    private ArrayList<DashBoardBean> dashBoardBeans = null;
    private DashBoardRcyAdapter dashBoardRcyAdapter;

    /**
     * These flags are static and so shared by every instance: getData clears both, each successful
     * update sets one, and each error callback clears one.
     */
    private static boolean GET_WEATHER_OK = false, GET_DASHBOARD_OK = false;
    /**
     * Set by showGotoSetLocationUI: true once weather arrives and false in the welcome state; it
     * decides what a card tap does.
     */
    private static boolean homeHasLocation = false;

    public DashBoardManager(Activity activity) {
        mActivity = activity;
    }

    private void initPresenter() {
        mPresenter = new DashBoardPresenter(mActivity, this);
    }


    private void initView() {
        flDashboard = mDashBoardView.findViewById(R.id.fl_dashboard);
        flDashboard.setOnClickListener(this);
        // The card starts hidden and is shown by updateWelcomView, or once both weather and sensor
        // data have succeeded.
        flDashboard.setVisibility(View.GONE);

        tvWelcomHome = mDashBoardView.findViewById(R.id.tv_welcome);
        tvGoToSetLocation = mDashBoardView.findViewById(R.id.tv_set_home_location);
        Drawable[] drawables = {null,
                null,
                mActivity.getResources().getDrawable(R.drawable.homepage_dashboard_arrow),
                null};
        ColorStateList color_text = mActivity.getResources().getColorStateList(R.color.homepage_text_location_color);
        TextViewDrawableShader.setDrawable(tvGoToSetLocation, drawables, color_text);
        tvGoToSetLocation.setOnClickListener(this);

        mDeviceRcyView = mDashBoardView.findViewById(R.id.rv_deviceinfo_dashboard);
        rlRecycler = mDashBoardView.findViewById(R.id.rl_recycler);

        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setScrollEnabled(false);
        mDeviceRcyView.setLayoutManager(flowLayoutManager);
        // Converts the 30 dp item gap to pixels for the decoration.
        mDeviceRcyView.addItemDecoration(new SpaceItemDecoration((int) DensityUtil.dp2px(mActivity, DP_VALUE)));//传入分割线距离
        dashBoardBeans = new ArrayList<>();

        dashBoardRcyAdapter = new DashBoardRcyAdapter(mActivity);
        dashBoardRcyAdapter.setOnRecyclerViewListener(new DashBoardRcyAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any item tap opens details, just as a tap on the card does when the home has a
                // location.
                mPresenter.goToDetailsActivity();
            }
        });


        mDeviceRcyView.setAdapter(dashBoardRcyAdapter);
        mIVDayNight = mDashBoardView.findViewById(R.id.iv_day_night);
        mPresenter.registerFamilyDetailObserver();
    }


    private void showGotoSetLocationUI(boolean notHaveLocation) {
        if (notHaveLocation) {
            // Without a location the sensor list is hidden, so only the welcome prompt remains.
            ViewUtils.setViewGone(rlRecycler);
            homeHasLocation = false;
        } else {
            ViewUtils.setViewVisible(rlRecycler);
            homeHasLocation = true;
        }
    }

    @Override
    public void getDashboardError() {
        GET_DASHBOARD_OK = false;
        // The null check covers an error that arrives before getView has bound the views.
        if (flDashboard != null) {
            ViewUtils.setViewGone(flDashboard);
        }
    }

    public void getData(long homeId, int degradeStatus, JSONObject composeGroup) {
        // Both flags are cleared so that a success left over from an earlier load cannot show the
        // card for this one.
        GET_WEATHER_OK = false;
        GET_DASHBOARD_OK = false;
        mPresenter.checkoutHomeInfo(homeId, degradeStatus, composeGroup);
    }

    @Override
    public View getView(LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        mDashBoardView = inflater.inflate(R.layout.homepage_layout_dashboard, container, attachToRoot);
        // The presenter must exist before initView, which sets listeners that call it and
        // registers its observer.
        initPresenter();
        initView();
        return mDashBoardView;
    }

    @Override
    public void getWeatherError() {
        GET_WEATHER_OK = false;
        if (flDashboard != null) {
            ViewUtils.setViewGone(flDashboard);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_dashboard) {
            // Without a location the tap goes to checkIsAdmin; otherwise it opens details and, if
            // the stat service is found, logs an event.
            if (!homeHasLocation) {
                mPresenter.checkIsAdmin(mActivity);
            } else {
                mPresenter.goToDetailsActivity();
                StatService statService = MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
                if (statService != null) {
                    statService.event("41b7b6fc7ec6a6c4ea486f1e5af55e87");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
    }

    @Override
    public void updateDashboardView(ArrayList<DashBoardBean> beans) {
        // A null list is logged and ignored, and the current items and flags stay unchanged.
        if (beans == null) {
            L.e(TAG, "updateDashboardView  beans = null");
            return;
        }
        //去掉value = “--”的bean
        ArrayList<DashBoardBean> arrayList = new ArrayList<>();
        for (DashBoardBean bean :
                beans) {
            // Entries that show the placeholder "--" are dropped before the three-item limit is
            // applied.
            if (!bean.getValue().equals("--")) {
                arrayList.add(bean);
            }
        }
        // The list is cleared first; if nothing remains, the method returns without calling
        // updateData or changing any flag.
        dashBoardBeans.clear();
        if (arrayList.isEmpty()) {
            return;
        }
        //最多显示3个
        if (arrayList.size() > 3) {
            // Clearing the subList view removes index 3 onward from the backing list, so 5
            // readings keep the first 3.
            List<DashBoardBean> dashBoardBeanOut = arrayList.subList(3, arrayList.size());
            dashBoardBeanOut.clear();
        }
        dashBoardBeans.addAll(arrayList);
        dashBoardRcyAdapter.updateData(dashBoardBeans);
        GET_DASHBOARD_OK = true;
        L.i(TAG, "update dashboard：GET_WEATHER_OK：" + GET_WEATHER_OK + "   GET_DASHBOARD_OK：" + GET_DASHBOARD_OK);
        // GET_DASHBOARD_OK is always true at this point, so the card is shown once weather has
        // also succeeded; otherwise its visibility stays as it was.
        if (GET_WEATHER_OK && GET_DASHBOARD_OK) {
            ViewUtils.setViewVisible(flDashboard);
        } else {
            if (!GET_WEATHER_OK && !GET_DASHBOARD_OK) {
                ViewUtils.setViewGone(flDashboard);
            }
        }
    }

    @Override
    public void updateWeatherView(WeatherBean weatherBean) {
        if (weatherBean == null) {
            return;
        }

        // Weather means the home has a location, so the sensor list is shown and card taps open
        // details.
        showGotoSetLocationUI(false);
        tvWelcomHome.setText(weatherBean.getCondition());
        tvWelcomHome.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
        int sdkInt = Build.VERSION.SDK_INT;
        // The arrow and the set-location prompt belong to the no-location state, so both are
        // removed here.
        tvGoToSetLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvGoToSetLocation.setVisibility(View.GONE);
        mIVDayNight.setImageURI(weatherBean.getIconUrl());
        // The icon is tinted with the theme colour, the same tint the welcome state uses.
        mIVDayNight.setColorFilter(TyTheme.INSTANCE.getColor(mActivity, R.color.ty_theme_color_b1_n1));
        GET_WEATHER_OK = true;
        // The card is shown only if sensor data has already arrived; otherwise updateDashboardView
        // shows it later.
        if (GET_DASHBOARD_OK) {
            ViewUtils.setViewVisible(flDashboard);
        }
    }

    @Override
    public void updateWelcomView(HomeTipBean homeTipBean) {
        // This is the no-location state: the list is hidden, and the welcome text and set-location
        // prompt are shown.
        showGotoSetLocationUI(true);
        mIVDayNight.setImageResource(homeTipBean.getImageId());
        mIVDayNight.setColorFilter(TyTheme.INSTANCE.getColor(mActivity, R.color.ty_theme_color_b1_n1));
        tvWelcomHome.setText(R.string.dashboard_welcome_home);
        tvGoToSetLocation.setText(R.string.dashboard_not_have_location);
        tvWelcomHome.setVisibility(View.VISIBLE);
        tvGoToSetLocation.setVisibility(View.VISIBLE);
        tvWelcomHome.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f);
        Drawable dr;
        // Context.getDrawable(int) needs API 21, so older devices use the Resources overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dr = mActivity.getDrawable(R.drawable.homepage_dashboard_arrow);
        } else {
            dr = mActivity.getResources().getDrawable(R.drawable.homepage_dashboard_arrow);
        }
        tvGoToSetLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
        tvGoToSetLocation.setVisibility(View.VISIBLE);
        // The card is shown here whatever the readiness flags say, so the prompt stays reachable.
        flDashboard.setVisibility(View.VISIBLE);
    }


}
