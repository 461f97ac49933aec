/*
 * After a successful login, opens the home route once, through whichever comes first: the mall
 * entrance request succeeding or a one-second timer firing. loginSuccess clears the shared flag
 * and may stop early on the flip-service check. Otherwise it starts the timer, requests the mall
 * entrance and notifies the login service. startLoginSuccess sets the flag and drops the handler,
 * so whichever path runs later sees the flag and returns. The flag and the handler are static, so
 * every instance shares them.
 */
package com.tuya.smart.login.base.action;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.loginapi.LoginService;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.sociallogin_api.GoogleFlipService;
import com.tuya.smart.tuyamall.api.IRequestMallEntranceCallback;
import com.tuya.smart.tuyamall.api.TuyaMallService;

import java.lang.ref.WeakReference;

public class LoginActionBusiness {
    private static TimeHandler handler;
    private static final int MSG_TIME_OUT = 1100;
    /**
     * True once home has been opened for the current login; each loginSuccess call resets it.
     */
    private static boolean TIME_OUT_FLAG = false;
    private void loadTuyaMallIcon(final Context context) {
        TuyaMallService tuyaMallService = MicroContext.findServiceByInterface(TuyaMallService.class.getName());
        if (tuyaMallService != null) {
            IRequestMallEntranceCallback callback = new IRequestMallEntranceCallback() {
                @Override
                public void onSuccess(boolean full) {
                    if (TIME_OUT_FLAG) {
                        return;
                    }
                    startLoginSuccess(context);
                }

                // Errors are ignored here, so the pending timer is what opens home in that case.
                @Override
                public void onError(String errorCode, String errorMessage) {

                }
            };
            tuyaMallService.requestMallEntrance(callback);
        }
    }

    /**
     * Navigates with killOther set to "true", then sets the flag and removes any queued timeout.
     * Dropping the handler makes the next timer create a fresh one.
     */
    private static void startLoginSuccess(Context context) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "home").putString("killOther", "true"));
        TIME_OUT_FLAG = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    static class TimeHandler extends Handler {
        WeakReference<Context> softReference;

        /**
         * Holds the context weakly so the queued timeout message does not keep it alive.
         */
        public TimeHandler(Context context) {
            softReference = new WeakReference<>(context);
        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // Normal message handling runs first, and the timeout check follows it.
            super.dispatchMessage(msg);
            Context context = softReference.get();
            int what = msg.what;
            if (what == MSG_TIME_OUT) {
                if (TIME_OUT_FLAG) {
                    return;
                }
                // 回调商城后未结束,主动跳home
                startLoginSuccess(context);

            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must run
     * on a thread that has one; an existing handler is reused.
     */
    private synchronized void startTimeOutTimer(final Context context) {
        // Fallback: go home if the mall entrance callback has not arrived in time
        if (handler == null)
            handler = new TimeHandler(context);
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 1000);
    }

    public void loginSuccess(final Context context) {
        TIME_OUT_FLAG = false;
        GoogleFlipService googleFlipService = MicroContext.getServiceManager().findServiceByInterface(GoogleFlipService.class.getName());
        boolean isFromGoogleButNotLogin = googleFlipService != null
                && googleFlipService.checkIsFromGoogleButNotLogin((Activity) context);
        if (isFromGoogleButNotLogin) {
            return;
        }
        PreferencesUtil.set("gesture_password_from_login", true);
        startTimeOutTimer(context);
        loadTuyaMallIcon(context);

        LoginService loginService = MicroContext.getServiceManager().findServiceByInterface(LoginService.class.getName());
        if (loginService != null) {
            loginService.loginSuccess(context);
        }
    }
}
