/*
 * Loads and saves the link settings of one device data point. getDate asks the model for the
 * current link info. Replies reach handleMessage by code and are passed to the view as link info
 * or dp names, or shown as error tips. saveInfo sends the operations map as JSON behind a loading
 * indicator, and a successful save closes the activity.
 */
package com.tuya.smart.control.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.control.R;
import com.tuya.smart.control.bean.LinkInfoBean;
import com.tuya.smart.control.model.SettingLinkModel;
import com.tuya.smart.control.view.ISettingLinkView;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.utils.ProgressUtil;
import com.tuya.smart.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingLinkPresenter extends BasePresenter {
    private Context mContext;

    private SettingLinkModel mModel;

    private ISettingLinkView mView;

    /**
     * context must be an Activity, because a successful save casts it to call finish.
     */
    public SettingLinkPresenter(Context context, ISettingLinkView view) {
        super(context);
        this.mContext = context;
        this.mView = view;
        mModel = new SettingLinkModel(context, mHandler);
    }

    public void getDate(String devId, String dpId) {
        mModel.requestDeviceDpInfo(devId, dpId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // loading link info failed
            case 1:
                NetworkErrorHandler.showErrorTip(mContext, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;
            // link info loaded
            case 2:
                LinkInfoBean bean = (LinkInfoBean) ((Result) msg.obj).getObj();
                mView.updateData(bean);
                break;
            // saving failed
            case 3:
                // Hides the loading indicator shown by saveInfo so the screen stays usable after
                // the error tip.
                ProgressUtil.hideLoading();
                NetworkErrorHandler.showErrorTip(mContext, ((Result) msg.obj).getErrorCode(), ((Result) msg.obj).getError());
                break;
            // saved
            case 4:
                // Hides the loading indicator before the screen closes.
                ProgressUtil.hideLoading();
                ((Activity) mContext).finish();
                break;
            // dp names loaded
            case 5:
                Result result = (Result) msg.obj;
                mView.updateDpNames((HashMap<String, String>) result.getObj());
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mModel.onDestroy();
    }

    /**
     * Only the done action triggers a save, and every action returns true. An empty map shows a
     * toast and sends nothing. Otherwise the map is sent as a JSON object of its string keys and
     * values.
     */
    public boolean saveInfo(int action, String devId, String dpId, Map<String, String> opeartionsLink) {
        if (action == R.id.action_done) {
            if (!opeartionsLink.isEmpty()) {
                ProgressUtil.showLoading(mContext, mContext.getString(R.string.save) + "...");


                String gson = JSON.toJSONString(opeartionsLink);
                mModel.save(devId, dpId, gson);
            } else {
                ToastUtil.shortToast(mContext, mContext.getString(R.string.link_save_empty));
            }
        }
        return true;
    }

}
