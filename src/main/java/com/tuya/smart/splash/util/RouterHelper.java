/*
 * Works out where the splash screen should go next. The constructor parses the launch intent once:
 * it tries FCM, XG, Oppo and Huawei push services in that order and keeps the first bean that is
 * not null. If none parses, it checks for a deep link. route and routeWithTarget then act on that
 * saved state: logged-out users are sent to login, and logged-in users go to the saved push
 * target, the deep link or the home page.
 */
package com.tuya.smart.splash.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.bean.PushBean;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.commonbiz.api.login.AbsLoginEventService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.login.R;
import com.tuya.smart.push.api.FcmPushService;
import com.tuya.smart.push.api.HuaweiPushService;
import com.tuya.smart.push.api.OppoParsePushService;
import com.tuya.smart.push.api.XGParsePushService;
import com.tuyasmart.stencil.h.a_2;

public class RouterHelper {
    private static final String TAG = "SplashRouterPresenter";
    private PushBean googlePushBean;
    private PushBean hwPushBean;
    private PushBean xgPushBean;
    private String schemeUrl;
    private FcmPushService fcmParsePushService;
    private HuaweiPushService huaweiPushService;
    private XGParsePushService xgParsePushService;
    private OppoParsePushService oppoParsePushService;

    private PushBean oppoPushBean;

    /**
     * A null intent leaves every field null, so route then falls through to the home page for a
     * logged-in user.
     */
    public RouterHelper(Intent intent) {
        if (intent == null) {
            // 处理启动是异常的情况
            return;
        }

        // A push bean is only ever set after its service was found, so the service field paired
        // with a non-null bean in route is not null.
        fcmParsePushService = (FcmPushService) MicroContext.findServiceByInterface(FcmPushService.class.getName());
        if (fcmParsePushService != null) {
            googlePushBean = fcmParsePushService.parseIntent(intent);

        }

        if (googlePushBean != null) {
            return;
        }

        xgParsePushService = (XGParsePushService) MicroContext.findServiceByInterface(XGParsePushService.class.getName());
        if (xgParsePushService != null) {
            xgPushBean = xgParsePushService.parseIntent(intent);
        }


        if (xgPushBean != null) {
            return;
        }

        oppoParsePushService = (OppoParsePushService) MicroContext.findServiceByInterface(OppoParsePushService.class.getName());
        if (oppoParsePushService != null) {
            oppoPushBean = oppoParsePushService.parseIntent(intent);
        }

        if (oppoPushBean != null) {
            return;
        }

        huaweiPushService = (HuaweiPushService) MicroContext.findServiceByInterface(HuaweiPushService.class.getName());
        if (huaweiPushService != null) {
            hwPushBean = huaweiPushService.parseIntent(intent);
        }

        if (hwPushBean != null) {
            return;
        }

        Uri uri = intent.getData();
        // Only URIs whose scheme matches the router's scheme, ignoring case, are kept. For
        // example, with the default list, a host of "tuyaweb" stores the whole URI, and a host of
        // "other" stores nothing.
        if (uri != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(UrlRouter.getScheme())) {
            String host = uri.getHost();
            String linkString = MicroContext.getApplication().getResources().getString(R.string.launch_links);
            if (TextUtils.isEmpty(linkString)) {
                linkString = "scan_dev_config,tuyaweb";
            }
            String[] array = linkString.split(",");
            for (String string : array) {
                // A host of "scan_dev_config" matches even when the configured list leaves it out.
                if (string.equals(host) || "scan_dev_config".equals(host)) {
                    schemeUrl = uri.toString();
                    break;
                }
            }
        }
    }

    /**
     * If no login service is registered, nothing happens and the activity stays open.
     */
    private void gotoLogin(Activity activity) {
        AbsLoginEventService service = (AbsLoginEventService) MicroContext.findServiceByInterface(AbsLoginEventService.class.getName());
        if (service != null) {
            service.goLogin(activity, null);
            activity.finish();
            a_2.d(activity, 5);
        }
    }

    /**
     * The router intent is limited to this app's package and carries the target under "url".
     */
    private void routeByUrl(Activity activity, String url) {
        Intent intent = new Intent("com.tuya.smart.action.router");
        intent.setPackage(activity.getApplication().getPackageName());
        intent.putExtra("url", url);
        a_2.e(activity, intent, 5, true);
    }

    public boolean isFromPush() {
        return googlePushBean != null || xgPushBean != null  || oppoPushBean != null;
    }

    /**
     * Push sources win in the same order the constructor tried them, then the deep link, then the
     * home page. A logged-out user goes to login, and any parsed push or link is not acted on.
     */
    public void route(Activity activity) {
        if (!TuyaHomeSdk.getUserInstance().isLogin()) {
            gotoLogin(activity);
            return;
        }

        if(googlePushBean !=null){
            fcmParsePushService.jump(googlePushBean);
            return;
        }

        if(xgPushBean != null){
                xgParsePushService.xgJump(xgPushBean);
                return;
        }

        if (oppoPushBean != null) {
                oppoParsePushService.oppoJump(oppoPushBean);
                return;
        }

        if(hwPushBean!=null){
            huaweiPushService.huaweiJump(hwPushBean);
            return;
        }

        if (schemeUrl != null) {
            routeByUrl(activity, schemeUrl);
            return;
        }

        // The fallback opens home with killOther set to "true".
        UrlBuilder urlBuilder = new UrlBuilder(activity, "home").
                putString("killOther", "true");
        UrlRouter.execute(urlBuilder);
    }

    /**
     * Routes straight to target when logged in, skipping any push or deep link state, and
     * otherwise goes to login.
     */
    public void routeWithTarget(Activity activity, String target) {
        if (TuyaHomeSdk.getUserInstance().isLogin()) {
            routeByUrl(activity, target);
        } else {
            gotoLogin(activity);
        }
    }
}
