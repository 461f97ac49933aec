/*
 * Connects the data-area screen to DataAreaSelectModel. The public methods hand a country code to
 * the model, and results come back as handler messages that handleMessage turns into view calls.
 * The model is built with this presenter's mHandler, so every model result reaches the view
 * through that handler.
 */
package com.tuya.smart.login_country.presenter;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.bean.Region;
import com.tuya.smart.login_country.model.DataAreaSelectModel;
import com.tuya.smart.login_country.view.IDataAreaSelectView;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.uispecs.component.ProgressUtils;

public class DataAreaSelectPresenter extends BasePresenter {

    private Context mContext;
    private IDataAreaSelectView mView;
    private DataAreaSelectModel mModel;

    public DataAreaSelectPresenter(Context context, IDataAreaSelectView view) {
        mContext = context;
        mView = view;
        // mHandler comes from BasePresenter; the model posts all of its results to it.
        mModel = new DataAreaSelectModel(context, mHandler);
    }

    /**
     * These codes are posted by the model and matched in handleMessage, so each value must stay
     * unique in the switch.
     */
    public static final int MSG_GET_REGION_LIST_ERROR = 14;
    public static final int MSG_GET_REGION_LIST_SUC = 15;
    public static final int MSG_GET_SERVICE_SUC = 16;
    public static final int MSG_GET_PRIVACY_SUC = 17;
    public static final int MSG_GET_SERVICE_PRIVACY_FAIL = 18;
    public static final int MSG_SWITCH_REGION_SUC = 19;
    public static final int MSG_SWITCH_REGION_FAIL = 20;


    public void getRegionList(String countryCode) {
        mModel.getRegionList(countryCode);
    }

    public void getService(String countryCode) {
        mModel.getService(countryCode);
    }

    public void getPrivacy(String countryCode) {
        mModel.getPrivacy(countryCode);
    }

    public void changeRegion(String countryCode) {
        mModel.changeRegion(countryCode);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each handled branch reads msg.obj as a Result; codes not listed here go straight to the
        // superclass.
        switch (msg.what) {
            case MSG_GET_REGION_LIST_SUC: {
                Result result = (Result) msg.obj;
                Region region = (Region) result.getObj();
                mView.showRegionData(region);
                break;
            }
            case MSG_GET_REGION_LIST_ERROR: {
                Result result = (Result) msg.obj;
                // Only the region-list error hides the page loading view; the other failures only
                // show an error tip.
                ProgressUtils.hideLoadingViewInPage();
                NetworkErrorHandler.showErrorTip(mContext, result.errorCode, result.error);
                break;
            }
            case MSG_GET_SERVICE_SUC: {
                Result result = (Result) msg.obj;
                // 2: service url
                mView.onServiceResult((String) result.getObj(), 2);
                break;
            }
            case MSG_GET_PRIVACY_SUC: {
                Result result = (Result) msg.obj;
                // 1: privacy url
                mView.onServiceResult((String) result.getObj(), 1);
                break;
            }
            // getService and getPrivacy both fail with this code, so the view is not told which
            // request failed.
            case MSG_GET_SERVICE_PRIVACY_FAIL: {
                Result result = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mContext, result.errorCode, result.error);
                break;
            }
            case MSG_SWITCH_REGION_SUC: {
                Result result = (Result) msg.obj;
                mView.switchRegionSuc();
                break;
            }
            case MSG_SWITCH_REGION_FAIL: {
                Result result = (Result) msg.obj;
                mView.switchRegionError(result.getErrorCode(), result.getError());
                break;
            }
        }

        // Every message, handled or not, is still passed to BasePresenter's handleMessage, and its
        // return value is returned.
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The superclass is torn down first, then the model.
        mModel.onDestroy();
    }
}
