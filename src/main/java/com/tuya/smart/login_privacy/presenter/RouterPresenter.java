/*
 * Opens UserTipsActivity from the given activity, passing a notice's title, content url, button
 * text, id and type as intent extras.
 */
package com.tuya.smart.login_privacy.presenter;

import android.app.Activity;
import android.content.Intent;

import com.tuya.smart.login_privacy.activity.UserTipsActivity;
import com.tuya.smart.login_privacy.bean.NoticeMsgBean;
import com.tuyasmart.stencil.utils.ActivityUtils;

public class RouterPresenter implements IRouterPresenter {
    private Activity mActivity;
    private static final String URL_ROUTER_TO_NET_CHECK = "netdiagnosis_home";
    private static final int RECEIVED_SHARED_TYPE_CODE = 1000;

    public RouterPresenter(Activity activity) {
        mActivity = activity;
    }


    @Override
    public void goToUserTipsActivity(NoticeMsgBean noticeMsgBean) {
        // A null notice starts nothing. The extra keys, including those with spaces such as
        // "notice title", are the names the started screen receives, so renaming them changes what
        // it gets.
        if (noticeMsgBean != null) {
            String title = noticeMsgBean.getTitle();
            String h5Url = noticeMsgBean.getContent();
            String buttonText = noticeMsgBean.getButtonText();
            // The id is put as a long and the type as an int, so they must be read back with the
            // matching types.
            long timeId = noticeMsgBean.getId();
            int noticeType = noticeMsgBean.getType();

            Intent intent = new Intent(mActivity, UserTipsActivity.class);
            intent.putExtra("notice title",title);
            intent.putExtra("Uri",h5Url);
            intent.putExtra("notice button text",buttonText);
            intent.putExtra("notice id",timeId);
            intent.putExtra("notice type",noticeType);


            ActivityUtils.startActivity(mActivity, intent, 3, false);
        }
    }
}
