// Stand-in for the smart-home cloud SDK (not served by any registry; the cloud that commands
// devices is not rebuilt): called members only. It keeps the homes (with their rooms and devices),
// the members of each home, the invitations, the devices whose topics are subscribed and the
// push tokens in memory, and answers from them. putHome, invite and addMember are how homes, invitations and
// members get into this stand-in cloud.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeMember;
import com.tuya.smart.home.sdk.api.ITuyaPush;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TuyaHomeSdk {
    private static final Map<Long, HomeBean> HOMES = new ConcurrentHashMap<>();
    /** member id -> home id */
    private static final Map<Long, Long> MEMBERS = new ConcurrentHashMap<>();
    private static final Set<Long> INVITATIONS = ConcurrentHashMap.newKeySet();
    private static final Set<String> SUBSCRIBED = ConcurrentHashMap.newKeySet();
    /** push provider -> device token */
    private static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();

    public static void putHome(HomeBean home) {
        HOMES.put(home.getHomeId(), home);
        for (DeviceBean device : home.getDeviceList()) {
            SUBSCRIBED.add(device.getDevId());
        }
    }

    public static void invite(long homeId) {
        INVITATIONS.add(homeId);
    }

    public static void addMember(long homeId, long memberId) {
        MEMBERS.put(memberId, homeId);
    }

    public static boolean isSubscribed(String devId) {
        return SUBSCRIBED.contains(devId);
    }

    /** The device token registered for the push provider, or null. */
    public static String pushToken(String provider) {
        return PUSH_TOKENS.get(provider);
    }

    public static ITuyaPush getPushInstance() {
        return (token, provider, callback) -> {
            if (token == null || token.isEmpty()) {
                callback.onError("TOKEN_EMPTY", "no token");
                return;
            }
            PUSH_TOKENS.put(provider, token);
            callback.onSuccess();
        };
    }

    public static ITuyaHome newHomeInstance(long homeId) {
        return new ITuyaHome() {
            @Override
            public HomeBean getHomeBean() {
                return HOMES.get(homeId);
            }

            @Override
            public void getHomeDetail(ITuyaHomeResultCallback callback) {
                HomeBean home = HOMES.get(homeId);
                if (home == null) {
                    callback.onError("HOME_NOT_EXIST", "no home " + homeId);
                } else {
                    callback.onSuccess(home);
                }
            }

            @Override
            public void dismissHome(IResultCallback callback) {
                if (HOMES.remove(homeId) == null) {
                    callback.onError("HOME_NOT_EXIST", "no home " + homeId);
                    return;
                }
                MEMBERS.values().removeIf(home -> home == homeId);
                callback.onSuccess();
            }

            @Override
            public void unSubscribeTopics(List<String> devIds) {
                SUBSCRIBED.removeAll(devIds);
            }

            @Override
            public void registerHomeStatusListener(ITuyaHomeStatusListener listener) {
                STATUS_LISTENERS.add(listener);
            }
        };
    }

    public static ITuyaHomeMember getMemberInstance() {
        return new ITuyaHomeMember() {
            @Override
            public void processInvitation(long homeId, boolean accept, IResultCallback callback) {
                if (!INVITATIONS.remove(homeId)) {
                    callback.onError("NO_INVITATION", "no invitation to home " + homeId);
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public void removeMember(long memberId, IResultCallback callback) {
                if (MEMBERS.remove(memberId) == null) {
                    callback.onError("NOT_MEMBER", "no member " + memberId);
                } else {
                    callback.onSuccess();
                }
            }
        };
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return HOMES::get;
    }

    private static User user;
    private static final List<ITuyaHomeStatusListener> STATUS_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<ITuyaHomeChangeListener> HOME_LISTENERS = new CopyOnWriteArrayList<>();

    /** The account: a ticket of the app's server signs a user in. */
    public static ITuyaUser getUserInstance() {
        return new ITuyaUser() {
            @Override
            public User getUser() {
                return user;
            }

            @Override
            public boolean isLogin() {
                return user != null;
            }

            @Override
            public void loginWithTicket(String ticket, ILoginCallback callback) {
                if (ticket == null || ticket.isEmpty()) {
                    callback.onError("USER_TICKET_INVALID", "empty ticket");
                    return;
                }
                user = new User("ay" + Integer.toHexString(ticket.hashCode()));
                callback.onSuccess(user);
            }

            @Override
            public void logout(ILogoutCallback callback) {
                user = null;
                callback.onSuccess();
            }
        };
    }

    /** The signed-in user's homes. */
    public static ITuyaHomeManager getHomeManagerInstance() {
        return new ITuyaHomeManager() {
            @Override
            public void queryHomeList(ITuyaGetHomeListCallback callback) {
                if (user == null) {
                    callback.onError("USER_SESSION_LOSS", "not logged in");
                    return;
                }
                callback.onSuccess(new ArrayList<>(HOMES.values()));
            }

            @Override
            public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
                HOME_LISTENERS.add(listener);
            }
        };
    }
}
