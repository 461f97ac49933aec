// Stand-in for the smart-home cloud SDK (not served by any registry; the cloud that commands
// devices is not rebuilt): called members only. It keeps the homes (with their rooms, devices and
// their data points), the members of each home, the invitations, the scenes, the devices whose
// topics are subscribed and the push tokens in memory, and answers from them. putHome, invite,
// addMember and putScene are how homes, invitations, members and scenes get into this stand-in
// cloud; the home change listeners hear of homes added, removed and invitations.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.ITuyaUser;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.api.ITuyaHomeManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeSceneManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeStatusListener;
import com.tuya.smart.home.sdk.api.ITuyaSmartScene;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps homes, members, invitations, scenes, subscribed devices, push tokens and the signed-in
 * user in static maps that every instance handed out shares, and nothing in the class ever clears
 * them. The cloud SDK reaches servers and devices over the network and answers later. Here every
 * callback runs on the caller's thread before the call returns. Homes, scenes and members exist
 * only once putHome, putScene or one of the two addMember methods has stored them.
 */
public class TuyaHomeSdk {
    private static final Map<Long, HomeBean> HOMES = new ConcurrentHashMap<>();
    private static final Map<Long, MemberBean> MEMBERS = new ConcurrentHashMap<>();
    /** scene id -> scene, and the home it belongs to */
    private static final Map<String, SceneBean> SCENES = new ConcurrentHashMap<>();
    private static final Map<String, Long> SCENE_HOMES = new ConcurrentHashMap<>();
    /** scene id -> how often it ran */
    private static final Map<String, Integer> RUNS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);
    private static final Set<Long> INVITATIONS = ConcurrentHashMap.newKeySet();
    private static final Set<String> SUBSCRIBED = ConcurrentHashMap.newKeySet();
    /** push provider -> device token */
    private static final Map<String, String> PUSH_TOKENS = new ConcurrentHashMap<>();

    public static void putHome(HomeBean home) {
        HOMES.put(home.getHomeId(), home);
        for (DeviceBean device : home.getDeviceList()) {
            SUBSCRIBED.add(device.getDevId());
        }
        for (ITuyaHomeChangeListener listener : HOME_LISTENERS) {
            listener.onHomeAdded(home.getHomeId());
        }
    }

    public static void invite(long homeId) {
        INVITATIONS.add(homeId);
        HomeBean home = HOMES.get(homeId);
        for (ITuyaHomeChangeListener listener : HOME_LISTENERS) {
            listener.onHomeInvite(homeId, home == null ? null : home.getName());
        }
    }

    /** A member already in the home. */
    public static void addMember(long homeId, long memberId) {
        MemberBean member = new MemberBean();
        member.setMemberId(memberId);
        member.setHomeId(homeId);
        member.setMemberStatus(MemberBean.ACCEPTED);
        MEMBERS.put(memberId, member);
    }

    /** Saves the scene into the home (a new one gets an id); returns it. */
    public static SceneBean putScene(long homeId, SceneBean scene) {
        if (scene.getId() == null || scene.getId().isEmpty()) {
            scene.setId("scene" + IDS.incrementAndGet());
        }
        SCENES.put(scene.getId(), scene);
        SCENE_HOMES.put(scene.getId(), homeId);
        return scene;
    }

    /** How often the scene ran. */
    public static int runs(String sceneId) {
        return RUNS.getOrDefault(sceneId, 0);
    }

    /** The device with that id in any home, and the room that holds it. */
    private static RoomBean roomOf(String devId) {
        for (HomeBean home : HOMES.values()) {
            for (RoomBean room : home.getRooms()) {
                for (DeviceBean device : room.getDeviceList()) {
                    if (device.getDevId().equals(devId)) {
                        return room;
                    }
                }
            }
        }
        return null;
    }

    private static DeviceBean device(RoomBean room, String devId) {
        for (DeviceBean device : room.getDeviceList()) {
            if (device.getDevId().equals(devId)) {
                return device;
            }
        }
        return null;
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new ITuyaDevice() {
            @Override
            @SuppressWarnings("unchecked")
            public void publishDps(String dps, IResultCallback callback) {
                RoomBean room = roomOf(devId);
                if (room == null) {
                    callback.onError("DEVICE_NOT_EXIST", "no device " + devId);
                    return;
                }
                Map<String, Object> values;
                try {
                    values = new Gson().fromJson(dps, Map.class);
                } catch (JsonParseException e) {
                    values = null;
                }
                if (values == null || values.isEmpty()) {
                    callback.onError("DPS_INVALID", "no data points in " + dps);
                    return;
                }
                device(room, devId).getDps().putAll(values);
                callback.onSuccess();
            }

            @Override
            public void removeDevice(IResultCallback callback) {
                RoomBean room = roomOf(devId);
                if (room == null) {
                    callback.onError("DEVICE_NOT_EXIST", "no device " + devId);
                    return;
                }
                // The SDK removes the device through its cloud. Here the device only leaves the
                // room's list and the subscribed set, and the status listeners hear of it at once
                // on this thread.
                room.getDeviceList().remove(device(room, devId));
                SUBSCRIBED.remove(devId);
                for (ITuyaHomeStatusListener listener : STATUS_LISTENERS) {
                    listener.onDeviceRemoved(devId);
                }
                callback.onSuccess();
            }
        };
    }

    public static ITuyaHomeSceneManager getSceneManagerInstance() {
        return (homeId, callback) -> {
            if (!HOMES.containsKey(homeId)) {
                callback.onError("HOME_NOT_EXIST", "no home " + homeId);
                return;
            }
            List<SceneBean> scenes = new ArrayList<>();
            for (SceneBean scene : SCENES.values()) {
                if (SCENE_HOMES.get(scene.getId()) == homeId) {
                    scenes.add(scene);
                }
            }
            callback.onSuccess(scenes);
        };
    }

    public static ITuyaSmartScene newSceneInstance(String sceneId) {
        return new ITuyaSmartScene() {
            /** Runs the change on the scene, or answers that there is none. */
            private void change(IResultCallback callback, Runnable change) {
                if (!SCENES.containsKey(sceneId)) {
                    callback.onError("SCENE_NOT_EXIST", "no scene " + sceneId);
                    return;
                }
                change.run();
                callback.onSuccess();
            }

            @Override
            public void executeScene(IResultCallback callback) {
                change(callback, () -> RUNS.merge(sceneId, 1, Integer::sum));
            }

            @Override
            public void enableScene(String id, IResultCallback callback) {
                change(callback, () -> SCENES.get(sceneId).setEnabled(true));
            }

            @Override
            public void disableScene(String id, IResultCallback callback) {
                change(callback, () -> SCENES.get(sceneId).setEnabled(false));
            }

            @Override
            public void deleteScene(IResultCallback callback) {
                change(callback, () -> {
                    SCENES.remove(sceneId);
                    SCENE_HOMES.remove(sceneId);
                });
            }
        };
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
            // The SDK registers the token with its cloud. Here the token is only kept per provider
            // for pushToken to read, and a later token for the same provider replaces the earlier
            // one.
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
                MEMBERS.values().removeIf(member -> member.getHomeId() == homeId);
                for (ITuyaHomeChangeListener listener : HOME_LISTENERS) {
                    listener.onHomeRemoved(homeId);
                }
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

            @Override
            public void unRegisterHomeStatusListener(ITuyaHomeStatusListener listener) {
                STATUS_LISTENERS.remove(listener);
            }
        };
    }

    public static ITuyaHomeMember getMemberInstance() {
        return new ITuyaHomeMember() {
            @Override
            public void processInvitation(long homeId, boolean accept, IResultCallback callback) {
                // The accept flag is ignored. Taking or refusing an invitation only clears it,
                // whereas in the SDK accepting joins the home. No member is added here either way.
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

            @Override
            public void queryMemberList(long homeId, ITuyaResultCallback<List<MemberBean>> callback) {
                if (!HOMES.containsKey(homeId)) {
                    callback.onError("HOME_NOT_EXIST", "no home " + homeId);
                    return;
                }
                List<MemberBean> members = new ArrayList<>();
                for (MemberBean member : MEMBERS.values()) {
                    if (member.getHomeId() == homeId) {
                        members.add(member);
                    }
                }
                callback.onSuccess(members);
            }

            @Override
            public void addMember(MemberBean member, ITuyaResultCallback<MemberBean> callback) {
                if (!HOMES.containsKey(member.getHomeId())) {
                    callback.onError("HOME_NOT_EXIST", "no home " + member.getHomeId());
                    return;
                }
                if (member.getAccount() == null || member.getAccount().isEmpty()) {
                    callback.onError("ACCOUNT_EMPTY", "no account");
                    return;
                }
                for (MemberBean each : MEMBERS.values()) {
                    if (each.getHomeId() == member.getHomeId() && member.getAccount().equals(each.getAccount())) {
                        callback.onError("MEMBER_EXISTS", member.getAccount() + " is in the home");
                        return;
                    }
                }
                // The SDK sends an invitation to the account. Here the member is only stored as
                // INVITED, with an id from the same counter that names new scenes.
                member.setMemberId(IDS.incrementAndGet());
                member.setMemberStatus(MemberBean.INVITED);
                MEMBERS.put(member.getMemberId(), member);
                callback.onSuccess(member);
            }

            @Override
            public void updateMember(MemberBean change, IResultCallback callback) {
                MemberBean member = MEMBERS.get(change.getMemberId());
                if (member == null) {
                    callback.onError("NOT_MEMBER", "no member " + change.getMemberId());
                    return;
                }
                member.setNickName(change.getNickName());
                member.setAdmin(change.isAdmin());
                callback.onSuccess();
            }

            @Override
            public void cancelMemberInvitationCode(long memberId, IResultCallback callback) {
                MemberBean member = MEMBERS.get(memberId);
                if (member == null || member.getMemberStatus() != MemberBean.INVITED) {
                    callback.onError("NO_INVITATION", "no open invitation for member " + memberId);
                    return;
                }
                MEMBERS.remove(memberId);
                callback.onSuccess();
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
                // The SDK checks the ticket with its server. Here any non-empty ticket signs in,
                // and the same ticket always gives the same user id, because the id comes from the
                // ticket's hash.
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
                // Lists every stored home whoever is signed in, whereas the SDK lists only that
                // account's homes.
                callback.onSuccess(new ArrayList<>(HOMES.values()));
            }

            @Override
            public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
                HOME_LISTENERS.add(listener);
            }

            @Override
            public void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
                HOME_LISTENERS.remove(listener);
            }
        };
    }
}
