/*
 * Handles leaving guest experience mode: logging out, upgrading to a full account, and opening the
 * privacy or service agreement pages. ExperienceExitMode, built with this presenter's mHandler,
 * runs the requests and posts message codes 48 to 53 back. handleMessage hides the loading view
 * for each code, then tears down the session, shows a network error, or opens a web page from the
 * returned CommonConfigBean.
 */
package com.tuya.smart.login.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.bean.CommonConfigBean;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService;
import com.tuya.smart.login.R;
import com.tuya.smart.login.base.activity.RegisterActivity;
import com.tuya.smart.login.base.model.ExperienceExitMode;
import com.tuya.smart.login.base.view.IExperienctExitView;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuyasmart.stencil.app.AppCacheHelper;
import com.tuyasmart.stencil.utils.NavigationHelper;

public class ExperienceExitPresenter extends BasePresenter {
    private IExperienctExitView mExitView;
    private ExperienceExitMode mMode;
    private Context mContext;

    public ExperienceExitPresenter(Context context, IExperienctExitView iew) {
        mContext = context;
        mExitView = iew;
        mMode = new ExperienceExitMode(context, mHandler);
    }


    /**
     * 退出体验模式
     */
    public void exitExperienceMode() {
        mExitView.showLoading();
        // Loading is shown first and is hidden in handleMessage for each of codes 48 to 53.
        mMode.applyLogOut("guest_only");
    }

    /**
     * Casts mContext to Activity, so this presenter must be built with an Activity for this call;
     * the register screen gets the boolean extra experience set to true.
     */
    public void perfectAccountInformation() {
        Intent it = new Intent(mContext, RegisterActivity.class);
        it.putExtra("experience", true);
        NavigationHelper.startActivity((Activity) mContext, it, 0, false);
    }


    public void getPrivacy() {
        mExitView.showLoading();
        mMode.getPrivacy();
    }

    public void getService() {
        mExitView.showLoading();
        mMode.getService();
    }

    /**
     * Opens the URL through UrlRouter with a bundle holding the title and Login set to false.
     */
    void gotoWebView(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putBoolean("Login", false);
        UrlRouter.execute(mContext, url, bundle);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 48 clears cached data and ends the session; 49 carries a Result whose error code and
            // text go to NetworkErrorHandler.
            case 48:
                mExitView.hideLoading();
                startFinishResource();
                break;
            case 49:
                Result result = (Result) msg.obj;
                mExitView.hideLoading();
                NetworkErrorHandler.showErrorTip(mContext, result.errorCode, result.error);
                break;
            case 50:
                mExitView.hideLoading();
                // The Result's obj must be a CommonConfigBean; 50 takes its privacy URL and 52 its
                // service URL, while 51 and 53 only hide loading.
                gotoWebView(((CommonConfigBean) ((Result) msg.obj).getObj()).getPrivacy(), mContext.getString(R.string.privacy));
                break;
            case 51:
                mExitView.hideLoading();
                break;
            case 52:
                mExitView.hideLoading();
                gotoWebView(((CommonConfigBean) ((Result) msg.obj).getObj()).getService_url(), mContext.getString(R.string.service_agreement));
                break;
            case 53:
                mExitView.hideLoading();
                break;
        }
        return super.handleMessage(msg);
    }


    /**
     * The cache is cleared even when no AbsLoginEventService is registered; with one, onLogout
     * runs before goLogin.
     */
    private void startFinishResource() {
        AppCacheHelper.clearCache();

        AbsLoginEventService service = (AbsLoginEventService) MicroContext.getServiceManager().findServiceByInterface(AbsLoginEventService.class.getName());
        if (service != null) {
            service.onLogout(mContext);
            service.goLogin(mContext, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMode != null) {
            mMode.onDestroy();
        }
    }
}
