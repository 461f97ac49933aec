/*
 * Presenter for the device category picker. It loads level-1 categories, shows their level-2 and
 * level-3 entries as a grid, and routes a chosen device to its pairing flow. queryDefaultShowData,
 * queryCategoryLevel2Data and gotoConfigTipsView ask the model for data. The model was built with
 * this presenter's mHandler, so its results come back through handleMessage, which switches on the
 * message code and updates the view. The static helpers pick the flow from the category's first
 * link mode: a direct launch, a gateway chooser, or a dialog asking the user to set up a gateway.
 */
package com.tuya.smart.activator.device.list.contract.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.activator.config.api.TuyaDeviceActivatorImpl;
import com.tuya.smart.activator.device.list.R;
import com.tuya.smart.activator.device.list.constant.ConfigModeEnum;
import com.tuya.smart.activator.device.list.contract.model.NDeviceTypeModel;
import com.tuya.smart.activator.device.list.contract.model.interfaces.INDeviceTypeModel;
import com.tuya.smart.activator.device.list.contract.view.IDeviceTypeView;
import com.tuya.smart.activator.guide.api.bean.CategoryLevelOneBean;
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean;
import com.tuya.smart.activator.guide.api.bean.CategoryLevelTwoBean;
import com.tuya.smart.activator.guide.api.bean.TyGuideInfoBean;
import com.tuya.smart.activator.ui.body.api.ActivatorUiBody;
import com.tuya.smart.activator.ui.kit.activity.DeviceGatewayChooseActivity;
import com.tuya.smart.activator.ui.kit.bean.GrideData;
import com.tuya.smart.activator.ui.kit.constant.ActivatorContext;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ProgressUtil;
import com.tuyasmart.stencil.h.a_2;
import com.tuyasmart.stencil.h.o;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypePresenter extends BasePresenter {

    private Context mContext;
    private IDeviceTypeView mView;
    /**
     * The model posts its results to mHandler, which handleMessage processes on this presenter.
     */
    private INDeviceTypeModel inDeviceTypeModel;

    /**
     * Three parallel lists that getDefaultShowData fills in the same order, so index i in each
     * refers to the same level-1 category. They are read by picker index in
     * queryCategoryLevel2Data.
     */
    private List<String> level1Names = new ArrayList<>();
    private List<String> level1Codes = new ArrayList<>();
    private List<Integer> level1Types = new ArrayList<>();

    /**
     * Index of the level-1 category whose level-2 data is shown. It starts at 0 because the first
     * category's level-2 data is loaded automatically.
     */
    private int currentLevel1Index;

    public DeviceTypePresenter(Context mContext, IDeviceTypeView view) {
        super(mContext);
        this.mContext = mContext;
        mView = view;
        inDeviceTypeModel = new NDeviceTypeModel(mContext, mHandler);
    }

    private void getCategoryLevel2ShowData(List<CategoryLevelTwoBean> levelTwoList) {
        List<GrideData> gridList = parseLevel2Data(levelTwoList);
        // Hides the loading indicator that queryDefaultShowData or queryCategoryLevel2Data showed
        // before the request.
        mView.showCategoryLevel2(gridList);

        if (ProgressUtil.isShowLoading()) {
            ProgressUtil.hideLoading();
        }
    }

    private void getDefaultShowData(List<CategoryLevelOneBean> categoryOneNames) {
        // A null or empty list leaves the earlier names, codes and types, and the view, as they
        // were.
        if (categoryOneNames == null || categoryOneNames.isEmpty()) {
            return;
        }

        // Clearing all three lists before refilling stops a second response from appending
        // duplicates and keeps the lists aligned by index.
        level1Names.clear();
        level1Codes.clear();
        level1Types.clear();
        for (CategoryLevelOneBean bean : categoryOneNames) {
            level1Names.add(bean.getName());
            level1Codes.add(bean.getLevel1Code());
            level1Types.add(bean.getType());
        }

        mView.showCategoryLevel1(level1Names);
    }

    public static void gotoConnectWcGatewayActivity(Context context, CategoryLevelThirdBean cableGatewayConfigBean, boolean isFinish) {
        if (cableGatewayConfigBean==null){
            return;
        }

        // Launches with no camera link type. When isFinish is true, context must be an Activity
        // because of the cast below.
        ActivatorUiBody.INSTANCE.launch(context,cableGatewayConfigBean,null,false,-1);

        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    public static void gotoConnectWifiGatewayActivity(Context context, CategoryLevelThirdBean compatibleWifiGatewayDetailBean, boolean isFinish) {
        if (compatibleWifiGatewayDetailBean==null){
            return;
        }
        ActivatorUiBody.INSTANCE.launch(context,compatibleWifiGatewayDetailBean,null,false,-1);

        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    public static void gotoDeviceGatewayChooseActivity(Context context, int configType, boolean isFinish) {
        Intent intent = new Intent(context, DeviceGatewayChooseActivity.class);
        // The configuration type goes in the "extra_device_config_type" extra. The intent, 3 and
        // isFinish are then passed on to a_2.e.
        intent.putExtra("extra_device_config_type", configType);
        a_2.e(((Activity) context), intent, 3, isFinish);
    }

    /**
     * @param context
     * @param bean             当前进入配网模式的参数
     * @param cableGatewayConfigBean  线型网关配网时需要的参数
     * @param compatibleWifiGatewayDetailBean WiFi型网关配网时需要的参数
     * @param cameraLinkType   点击二级界面的进入配网模式的类型
     * @param isFinish
     */
    public static void gotoTipActivity(Context context, CategoryLevelThirdBean bean, CategoryLevelThirdBean cableGatewayConfigBean, CategoryLevelThirdBean compatibleWifiGatewayDetailBean, String cameraLinkType, boolean isFinish) {
        // Hides any loading indicator first, so every exit path below, including the early
        // returns, leaves none on screen.
        if(ProgressUtil.isShowLoading()) {
            ProgressUtil.hideLoading();
        }

        if (bean==null){
            return;
        }

        // A non-empty sale text stops the flow. A notice is shown for 1000 ms and no pairing
        // screen is opened.
        if(!TextUtils.isEmpty(bean.getSale())) {
            showUserNoticeDialog(context, bean.getSale(), 1000L);
            return;
        }

        List<Integer> linkModeTypes = bean.getLinkModeTypes();
        if (linkModeTypes==null || linkModeTypes.isEmpty()) {
            return;
        }

        // Recorded before branching. onDestroy clears it again.
        ActivatorContext.INSTANCE.setTargetActivatorCategory(bean);
        //目标配网模式
        int type = linkModeTypes.get(0);
        // Only the first link mode counts. For [ZIGSUB, other] the Zigbee branch runs. Inside a
        // branch, an explicit cameraLinkType wins, then an existing gateway in the home leads to
        // the gateway chooser, and otherwise the user is asked to set up a gateway.
        if (type == ConfigModeEnum.ZIGSUB.getType()) {
            if (!TextUtils.isEmpty(cameraLinkType)) {
                ActivatorUiBody.INSTANCE.launch(context,bean,cameraLinkType,false,-1);
            } else if (isHasActivedGateview()) {
                gotoDeviceGatewayChooseActivity(context, ConfigModeEnum.ZIGSUB.getType(), isFinish);
            } else {
                remindToConfigGateway(context, cableGatewayConfigBean, compatibleWifiGatewayDetailBean, isFinish);
            }
        } else if (type == ConfigModeEnum.SUB433.getType()) {
            if (!TextUtils.isEmpty(cameraLinkType)) {
                ActivatorUiBody.INSTANCE.launch(context,bean,cameraLinkType,false,-1);
            } else if (isHasActived433Gateview()) {
                gotoDeviceGatewayChooseActivity(context, ConfigModeEnum.SUB433.getType(), isFinish);
            } else {
                // For 433 sub-devices only the WiFi gateway bean is offered, through the
                // single-choice confirm dialog.
                remindToConfigGateway(context, compatibleWifiGatewayDetailBean, isFinish);
            }
        } else {
            // Any other link mode launches pairing directly with the category bean.
            ActivatorUiBody.INSTANCE.launch(context,bean,null,false,-1);

            if (isFinish) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Walks the current home's device list and returns true at the first device with
     * hasConfigSubpieces. An empty list gives false.
     */
    public static boolean isHasActived433Gateview() {
        long homeId = TuyaDeviceActivatorImpl.getInstance().getCurrentHomeId();
        List<DeviceBean> deviceList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId);
        for (DeviceBean bean : deviceList) {
            if (bean.hasConfigSubpieces()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The same walk as above, testing hasConfigZigbee instead.
     */
    public static boolean isHasActivedGateview() {
        long homeId = TuyaDeviceActivatorImpl.getInstance().getCurrentHomeId();
        List<DeviceBean> deviceList = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId);
        for (DeviceBean bean : deviceList) {
            if (bean.hasConfigZigbee()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Flattens groups into grid rows. A header (viewType 0, spanCount 3) spans the width of three
     * items (viewType 1, spanCount 1). For group A with items a1 and a2, then group B tagged
     * "undefined" with item b1, the result is [A header, a1, a2, b1].
     */
    private List<GrideData> parseLevel2Data(List<CategoryLevelTwoBean> levelList) {
        List<GrideData> gridList = new ArrayList<>();
        if (levelList==null || levelList.isEmpty()) {
            return gridList;
        }

        for (CategoryLevelTwoBean level2Bean : levelList) {
            List<CategoryLevelThirdBean> level3List = level2Bean.getLevel3Items();
            // A group with a null level-3 list is skipped completely, header included.
            if (level3List == null) {
                continue;
            }

            // The "undefined" tag only drops the header. The group's items are still added.
            if(!TextUtils.equals(level2Bean.getTagCode(), "undefined")) {
                GrideData grideData = new GrideData();
                grideData.setTitle(level2Bean.getName());
                grideData.setSpanCount(3);
                grideData.setViewType(0);
                gridList.add(grideData);
            }

            for (CategoryLevelThirdBean level3Bean : level3List) {
                GrideData grideData = new GrideData();
                grideData.setSpanCount(1);
                grideData.setViewType(1);
                grideData.setCategoryLevelThirdBean(level3Bean);
                gridList.add(grideData);
            }
        }

        return gridList;
    }


    @SuppressLint("JavaChineseString")
    public static void remindToConfigGateway(Context context, CategoryLevelThirdBean cableGatewayConfigBean, CategoryLevelThirdBean compatibleWifiGatewayDetailBean, boolean isFinish) {
        // Both beans present: a two-option dialog where position 0 starts cable gateway setup and
        // position 1 starts WiFi gateway setup. One bean present: a single confirm dialog. Neither
        // present: nothing is shown and the activity is not finished.
        if (compatibleWifiGatewayDetailBean != null && cableGatewayConfigBean !=null) {
            FamilyDialogUtils.showChooseDialog(context, context.getString(R.string.no_activated_gateway),
                    context.getString(R.string.no_activated_gateway_content),
                    new String[]{context.getString(R.string.ty_activator_config_cable_gateway), context.getString(R.string.ty_activator_config_wifi_gateway)},
                    false, new FamilyDialogUtils.SingleChooseListener() {
                        @Override
                        public void onChoose(int position) {
                            if (position == 0) {
                                gotoConnectWcGatewayActivity(context, cableGatewayConfigBean,isFinish);
                            } else if (position == 1) {
                                gotoConnectWifiGatewayActivity(context, compatibleWifiGatewayDetailBean,isFinish);
                            }
                        }

                        @Override
                        public void onCancelClick() {
                            if (isFinish) {
                                ((Activity) context).finish();
                            }
                        }
                    });
        } else if (compatibleWifiGatewayDetailBean != null) {
            remindToConfigGateway(context, compatibleWifiGatewayDetailBean,isFinish);
        } else if (cableGatewayConfigBean != null) {
            remindToConfigGateway(context, cableGatewayConfigBean,isFinish);
        }
    }

    @SuppressLint("JavaChineseString")
    public static void remindToConfigGateway(final Context context, final CategoryLevelThirdBean bean, final boolean isFinish) {
        FamilyDialogUtils.ConfirmAndCancelListener onConfirmAndCancelListener = new FamilyDialogUtils.ConfirmAndCancelListener() {
            @Override
            public void onConfirmClick() {
                if (bean != null) {
                    gotoConnectWifiGatewayActivity(context, bean, isFinish);
                }
            }

            @Override
            public void onCancelClick() {
                if (isFinish) {
                    ((Activity) context).finish();
                }
            }
        };

        FamilyDialogUtils.showConfirmAndCancelDialog(((Activity) context), context.getString(R.string.no_activated_gateway),
                context.getString(R.string.no_activated_gateway_content),
                context.getString(R.string.ty_config),
                context.getString(R.string.ty_cancel), onConfirmAndCancelListener);
    }

    /**
     *
     * @param context
     * @param content 展示内容
     * @param showDuration
     */
    private static void showUserNoticeDialog(final Context context, String content, long showDuration) {
        // An undimmed dialog that touches outside it cannot close, dismissed after showDuration
        // ms. new Handler() uses the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        final Dialog dialog = new Dialog(context, R.style.loadingDialog_Loading_NoDimAmount);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.config_user_notice_layout, null);

        TextView tvUserNoticeContent=(TextView)v.findViewById(R.id.tv_user_notice_content);
        // Empty content keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(content)){
            tvUserNoticeContent.setText(content);
        }

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already be closed, for example by back press, before the timer
                // fires.
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, showDuration);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every code, including those passed to super, is expected to carry a Result in obj.
        Result result = (Result) msg.obj;
        List<CategoryLevelTwoBean> levelTwoList = null;

        switch (msg.what) {
            // Failure code: forwards the error code and message to the view and hides the loading
            // indicator.
            case 1011111:
                mView.getErrMsg(result.getErrorCode(), result.getError());
                if (ProgressUtil.isShowLoading()) {
                    ProgressUtil.hideLoading();
                }
                return true;
            // Level-1 list: fills the picker, then takes the first category's level-2 data from
            // the model cache and falls through to the shared display step after the switch.
            case 1021111:
                List<CategoryLevelOneBean> categoryOneList = (List<CategoryLevelOneBean>) result.obj;
                getDefaultShowData(categoryOneList);
                if (categoryOneList.size() > 0) {
                    CategoryLevelOneBean cateBean = categoryOneList.get(0);
                    levelTwoList = inDeviceTypeModel.getCacheCategoryLevel2Data(cateBean.getLevel1Code(), cateBean.getType());
                } else {
                    if (ProgressUtil.isShowLoading()) {
                        ProgressUtil.hideLoading();
                    }
                    return true;
                }
                break;
            // Level-2 list from a request made by queryCategoryLevel2Data.
            case 1041111:
                levelTwoList = (List<CategoryLevelTwoBean>) result.obj;
                break;
            // Level-3 detail requested by gotoConfigTipsView. Routing uses the model's cached
            // gateway beans, and the activity is never finished.
            case 1061111:
                CategoryLevelThirdBean bean = (CategoryLevelThirdBean) result.obj;
                gotoTipActivity(mContext, bean, inDeviceTypeModel.getCacheCableGatewayBean(), inDeviceTypeModel.getCacheWifiGatewayBean(), null, false);
                return true;
            case 1081111:
                TyGuideInfoBean tyGuideInfoBean = (TyGuideInfoBean) result.obj;
                mView.showGuideSecond(tyGuideInfoBean);
                return true;
            default:
                return super.handleMessage(msg);
        }
        // Shared tail for the cases that break: converts the level-2 list to grid rows and hides
        // the loading indicator.
        getCategoryLevel2ShowData(levelTwoList);
        return true;
    }

    public void judgeConfigGuideSecond() {
        // If o.a returns true for "config_guide_step", nothing is requested. Otherwise the model's
        // answer arrives as code 1081111 and is passed to showGuideSecond.
        boolean filterFlag = o.a("config_guide_step");
        if (filterFlag) {
            return;
        }

        inDeviceTypeModel.judgeConfigGuideSecond();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the target category that gotoTipActivity set, and drops the model's memory cache.
        ActivatorContext.INSTANCE.setTargetActivatorCategory(null);
        inDeviceTypeModel.cleanMemoryCache();
    }

    public void queryCategoryLevel2Data(int pickViewCurrentIndex) {
        // Picking the index already shown does nothing. For example, at index 0, picking 2 stores
        // 2, shows loading and requests with level1Codes[2] and level1Types[2]. The reply arrives
        // as code 1041111.
        if (pickViewCurrentIndex==currentLevel1Index) {
            return;
        }
        currentLevel1Index = pickViewCurrentIndex;

        ProgressUtil.showLoading(mContext, R.string.loading);
        inDeviceTypeModel.requestCategoryLevel2Data(level1Codes.get(pickViewCurrentIndex), level1Types.get(currentLevel1Index));
    }

    public void gotoConfigTipsView(CategoryLevelThirdBean clickGridBean, int requestCount, String selectedTitle) {
        if (clickGridBean==null){
            return;
        }
        // All three values must be in memory. If any is missing, the detail is requested and
        // navigation resumes from handleMessage on code 1061111.
        CategoryLevelThirdBean bean = inDeviceTypeModel.getMemoryCacheThirdDetailData(requestCount,selectedTitle);
        CategoryLevelThirdBean cableGatewayBean = inDeviceTypeModel.getMemoryCacheCableGatewayBean();
        CategoryLevelThirdBean wifiGatewayBean = inDeviceTypeModel.getMemoryCacheWifiGatewayBean();

        if (bean==null || cableGatewayBean==null || wifiGatewayBean==null) {
            ProgressUtil.showLoading(mContext, R.string.loading);
            inDeviceTypeModel.requestCategoryLevel3DataDetail(clickGridBean, requestCount, selectedTitle);
            return;
        }
        // Copies the detail fields onto the clicked bean so gotoTipActivity sees its link modes
        // and display data.
        clickGridBean.setDisplay(bean.getDisplay());
        clickGridBean.setEnableLead(bean.isEnableLead());
        clickGridBean.setLinkModes(bean.getLinkModes());

        gotoTipActivity(mContext, clickGridBean, cableGatewayBean, wifiGatewayBean, null, false);
    }

    public void queryDefaultShowData() {
        ProgressUtil.showLoading(mContext, R.string.loading);
        inDeviceTypeModel.requestCategoryLevel1Data();

        // Reset to match the first category, whose level-2 data the 1021111 handling loads, so a
        // later queryCategoryLevel2Data(0) is a no-op.
        currentLevel1Index = 0;
    }

}
