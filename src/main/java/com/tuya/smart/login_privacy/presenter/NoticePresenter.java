/*
 * Asks the server whether a notice should be shown and, when a notice comes back, opens the notice
 * screen through RouterPresenter. checkNoticeTipsFromServer sends the device's current local time
 * with the request. onDestory releases the NoticeBusiness.
 */
package com.tuya.smart.login_privacy.presenter;

import android.app.Activity;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.login_privacy.bean.NoticeMsgBean;
import com.tuya.smart.login_privacy.business.NoticeBusiness;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticePresenter {

    private NoticeBusiness mNoticeBusiness = new NoticeBusiness();
    private IRouterPresenter mRouterPresenter;

    public NoticePresenter(Activity actContext) {
        mRouterPresenter = new RouterPresenter(actContext);
    }

    public void checkNoticeTipsFromServer() {
        // The time uses the device's default time zone and the pattern
        // year.month.day.hour.minute.second, with dots between the fields.
        String timeZone = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());

        mNoticeBusiness.checkNoticeMsg(new Business.ResultListener<NoticeMsgBean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, NoticeMsgBean noticeMsgBean, String s) {

            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, NoticeMsgBean noticeMsgBean, String s) {
                if (noticeMsgBean!=null){
                    mRouterPresenter.goToUserTipsActivity(noticeMsgBean);
                }

            }
        },timeZone);
    }


    public void onDestory() {
        if (mNoticeBusiness !=null){
            mNoticeBusiness.onDestroy();
        }
    }
}
