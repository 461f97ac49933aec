// Stand-in for the smart-home cloud SDK's account (not served by any registry): one signed-in
// user, logged in with a ticket that the app's server hands out.
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

public interface ITuyaUser {
    User getUser();

    boolean isLogin();

    void loginWithTicket(String ticket, ILoginCallback callback);

    void logout(ILogoutCallback callback);
}
