/*
 * Builds add, modify, change-password and delete key actions for a lock and sends them through the
 * AuthBleClient instance. Every action built here carries the BlinkyAuthAction held by the shared
 * instance, which getInstance replaces whenever it is passed a non-null, different one. Add
 * requests are built by buildPasswordKeyAction or buildTimedKeyAction. setDays may then switch
 * them to day-based validity, and sendAddKey sends them, using addKeyCallback when no callback is
 * given. Modify and change-password requests pass the caller's callback unchanged, while deleteKey
 * substitutes a logging callback for a null one.
 */
package app.prisavo;

import android.util.Log;
import android.widget.Toast;

import com.elvinia.hxj.R;
import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.AddLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.ChangeKeyPwdAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.DelLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.ModifyKeyAction;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.data.common.StatusCode;
import com.example.hxjblinklibrary.blinkble.utils.TimeUtils;

import com.ab.pvia.AppContextHolder;

public class LockKeyManager {
    private static final String TAG = "";

    /**
     * One shared instance; the last getInstance call with a non-null auth action decides which
     * auth every later action carries.
     */
    private static LockKeyManager instance;
    private BlinkyAuthAction authAction;

    /**
     * Package-private; code outside the package gets instances only through getInstance.
     */
    LockKeyManager(BlinkyAuthAction authAction) {
        this.authAction = authAction;
    }

    public static LockKeyManager getInstance(BlinkyAuthAction authAction) {
        // Trace: a first call with A creates an instance holding A, a later call with null returns
        // it unchanged, and a call with B replaces it with a new instance holding B. A first call
        // with null creates an instance holding a null auth action.
        if (instance == null || (authAction != null && instance.authAction != authAction)) {
            synchronized (LockKeyManager.class) {
                if (instance == null || (authAction != null && instance.authAction != authAction)) {
                    instance = new LockKeyManager(authAction);
                }
            }
        }
        // 每次获取时都更新为传入的鉴权信息; a null keeps the one held
        if (authAction != null) instance.authAction = authAction;
        return instance;
    }

    private FunCallback lockKeyCallback = new FunCallback() {
        @Override
        public void onResponse(Response response) {
            // Success shows a short toast. Failure logs the message with the status code parsed by
            // StatusCode and shows a toast built from the message.
            if (response.isSuccessful()) {
                Toast.makeText(AppContextHolder.getApplication(), "", Toast.LENGTH_SHORT).show();
            } else {
                String msg = StatusCode.parse(response.code(), AppContextHolder.getApplication());
                Log.e(TAG, String.format("lockKeyCallback onResponse: %s\n%s", response.message(),
                        msg));
                Toast.makeText(AppContextHolder.getApplication(), String.format("",
                        response.message()), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "onFailure: ", t);
        }
    };

    /**
     * 根据外部设置的AuthAction，创建添加键Action
     */
    private AddLockKeyAction createAddKeyAction() {
        AddLockKeyAction action = new AddLockKeyAction();
        // Binds the action to whatever auth action the instance holds when it is built, not when
        // it is sent.
        action.setBaseAuthAction(authAction);
        return action;
    }

    /**
     * 添加用户按照独立的sendAddKey方法处理，其中action中的参数信息需提前设置好
     */
    public void sendAddKey(
            AddLockKeyAction action,
            FunCallback callback
    ) {
        // A null callback falls back to addKeyCallback, which only toasts or logs, so the caller
        // gets no result object.
        callback = callback == null ? addKeyCallback : callback;
        AuthBleClient.getInstance().addLockKey(action, callback);
    }

    public void addTimedKey(
            int userGroupId,
            FunCallback callback
    ) {
        // Key id 0 and type 4, with the current time in seconds as the modify timestamp (for
        // example 1,234,567 ms becomes 1,234), start 0, end -1L and access count 255.
        AddLockKeyAction addLockKeyAction = buildTimedKeyAction(userGroupId, 0, 4,
                TimeUtils.getNowMills() / 1000, 0, -1L, 255);

        sendAddKey(addLockKeyAction, callback);
    }

    public void addUnlimitedKey(
            int userGroupId,
            FunCallback callback
    ) {
        // Identical to addTimedKey except for key type 1.
        AddLockKeyAction addLockKeyAction = buildTimedKeyAction(userGroupId, 0, 1,
                TimeUtils.getNowMills() / 1000, 0, -1L, 255);

        sendAddKey(addLockKeyAction, callback);
    }

    public void addPasswordKey(int userGroup, int keyId,
                               long startTime,
                               long endTime,
                               int sendId,
                               String password,
                               FunCallback callback) {
        // Key type 2 with local/remote mode 1; sendId is passed in the access-count position and
        // ends up in setVaildNumber.
        AddLockKeyAction addLockKeyAction = buildPasswordKeyAction(userGroup, keyId, 2,
                startTime, endTime, 1, sendId);

        addLockKeyAction.setPassword(password);
        sendAddKey(addLockKeyAction, callback);
    }

    public void addPasswordByTime(int userGroup, int keyId, long modifyTimestamp, long startTime, long endTime,
                                  int accessTimes, String password, FunCallback callback) {
        AddLockKeyAction action = buildPasswordKeyAction(userGroup, keyId, 2, startTime, endTime, 1, accessTimes);
        // buildPasswordKeyAction already stamps the current time, so the caller's modify timestamp
        // must be set after it to take effect.
        action.setModifyTimestamp(modifyTimestamp);
        action.setPassword(password);
        sendAddKey(action, callback);
    }

    /**
     * A password valid on the weekdays in week from dayStart on, between the minutes timeStart
     * and timeEnd.
     */
    public void addPasswordByDay(int userGroup, int accessTimes, long modifyTimestamp, int dayStart, long timeStart,
                                 long timeEnd, int week, int loopValid, String password, FunCallback callback) {
        // Key id 0, start 0 and end -1L; setDays then switches to validity mode 1 with dayEnd
        // fixed at 0.
        AddLockKeyAction action = buildPasswordKeyAction(userGroup, 0, 2, 0, -1L, 1, accessTimes);
        action.setModifyTimestamp(modifyTimestamp);
        setDays(action, dayStart, 0, timeStart, timeEnd, week);
        // loopValid is set on the field directly because neither builder nor setDays sets it.
        action.loopValid = loopValid;
        action.setPassword(password);
        sendAddKey(action, callback);
    }

    public void addCard(int userGroup, FunCallback callback) {
        // A card is sent through the addTimedKey path, key type 4; addFinger below uses
        // addUnlimitedKey, key type 1.
        addTimedKey(userGroup, callback);
    }

    public void addFinger(int userGroup, FunCallback callback) {
        addUnlimitedKey(userGroup, callback);
    }

    public void addCardByDay(int userGroup, int keyId, long modifyTimestamp, int startDay, int endDay,
                             int timeStart, int timeEnd, int week, int accessTimes, FunCallback callback) {
        // Card day windows use key type 4 and finger day windows use type 1; everything else is
        // shared in addKeyByDay.
        addKeyByDay(4, userGroup, keyId, modifyTimestamp, startDay, endDay, timeStart, timeEnd, week, accessTimes, callback);
    }

    public void addFingerByDay(int userGroup, int keyId, long modifyTimestamp, int startDay, int endDay,
                               int timeStart, int timeEnd, int week, int accessTimes, FunCallback callback) {
        addKeyByDay(1, userGroup, keyId, modifyTimestamp, startDay, endDay, timeStart, timeEnd, week, accessTimes, callback);
    }

    public void addCardByTime(int userGroup, int keyId, long modifyTimestamp, long startTime, long endTime,
                              int accessTimes, FunCallback callback) {
        // Caller times and access count are passed through as given, with key type 4 here and type
        // 1 in addFingerByTime.
        sendAddKey(buildTimedKeyAction(userGroup, keyId, 4, modifyTimestamp, startTime, endTime, accessTimes), callback);
    }

    public void addFingerByTime(int userGroup, int keyId, long modifyTimestamp, long startTime, long endTime,
                                int accessTimes, FunCallback callback) {
        sendAddKey(buildTimedKeyAction(userGroup, keyId, 1, modifyTimestamp, startTime, endTime, accessTimes), callback);
    }

    private void addKeyByDay(int keyType, int userGroup, int keyId, long modifyTimestamp, int startDay, int endDay,
                             int timeStart, int timeEnd, int week, int accessTimes, FunCallback callback) {
        // Built with start 0 and end -1L, then setDays replaces the builder's validity mode 0 with
        // 1.
        AddLockKeyAction action = buildTimedKeyAction(userGroup, keyId, keyType, modifyTimestamp, 0, -1L, accessTimes);
        setDays(action, startDay, endDay, timeStart, timeEnd, week);
        sendAddKey(action, callback);
    }

    /**
     * Must run after a builder, because it overrides the validity mode both builders set to 0. The
     * time bounds are narrowed from long to int by a cast, so values beyond int range wrap.
     */
    private static void setDays(AddLockKeyAction action, long dayStart, long dayEnd, long timeStart, long timeEnd, int week) {
        action.setVaildMode(1);
        action.dayStart = dayStart;
        action.dayEnd = dayEnd;
        action.timeStart = (int) timeStart;
        action.timeEnd = (int) timeEnd;
        action.week = week;
    }

    public void modifyLockKeyWithTime(int modifyMode, int keyId, long startTime, long endTime, int appUserId,
                                      FunCallback callback) {
        // Only the start and end times are set; unlike modifyLockKeyWithDay, vaildMode is not
        // touched.
        ModifyKeyAction action = buildModifyKeyAction(modifyMode, keyId, appUserId);
        action.validStartTime = startTime;
        action.validEndTime = endTime;
        AuthBleClient.getInstance().modifyLockKey(action, callback);
    }

    public void modifyLockKeyWithDay(int modifyMode, int keyId, int dayStart, long timeStart, long timeEnd, int week,
                                     int flag, int appUserId, FunCallback callback) {
        ModifyKeyAction action = buildModifyKeyAction(modifyMode, keyId, appUserId);
        // Day-based modify sets vaildMode 1 and dayStart but no dayEnd; flag is passed through
        // unchanged.
        action.vaildMode = 1;
        action.dayStart = dayStart;
        action.timeStart = (int) timeStart;
        action.timeEnd = (int) timeEnd;
        action.week = week;
        action.flag = flag;
        AuthBleClient.getInstance().modifyLockKey(action, callback);
    }

    private ModifyKeyAction buildModifyKeyAction(int modifyMode, int keyId, int appUserId) {
        // Shared base for both modify methods: the current auth action plus mode, key id and app
        // user id.
        ModifyKeyAction action = new ModifyKeyAction();
        action.setBaseAuthAction(authAction);
        action.modifyMode = modifyMode;
        action.keyId = keyId;
        action.appUserId = appUserId;
        return action;
    }

    public void changeLockKeyPwd(int userId, String oldPassword, String newPassword, FunCallback callback) {
        ChangeKeyPwdAction action = new ChangeKeyPwdAction();
        action.setBaseAuthAction(authAction);
        action.userId = userId;
        action.oldPassword = oldPassword;
        action.newPassword = newPassword;
        // The callback is passed through unchanged and may be null.
        AuthBleClient.getInstance().changeLockKeyPwd(action, callback);
    }

    /**
     * 删除用户方式：SDK内部删除
     *
     * @param keyType 用户类型
     * @param keyId   用户id
     */
    public void deleteKey(int keyType, int keyId, FunCallback callback) {
        // With a null callback, a substitute that logs successful responses is used; otherwise the
        // caller's callback goes straight to the client.
        FunCallback delCallback = callback == null ? new FunCallback() {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: " + response.message());
                }
                if (callback != null)
                    callback.onResponse(response);
            }

            @Override
            public void onFailure(Throwable t) {
                if (callback != null)
                    callback.onFailure(t);
            }
        } : callback;

        DelLockKeyAction delLockKeyAction = new DelLockKeyAction();
        delLockKeyAction.setBaseAuthAction(authAction);
        delLockKeyAction.setDeleteMode(0);
        delLockKeyAction.setDeleteKeyType(keyType);//根据Action里面的keyId和keyType区分才能进行删除
        delLockKeyAction.setDeleteKeyID(keyId);
        // The action is bound to the instance's current auth action, like every action built here.
        AuthBleClient.getInstance().delLockKey(delLockKeyAction, delCallback);
    }

    //===================================================================================
// 以下为自定义构建LockKeyAction===============================================================
    private FunCallback addKeyCallback = new FunCallback() {
        @Override
        public void onResponse(Response response) {
            if (response.isSuccessful()) {
                Toast.makeText(AppContextHolder.getApplication(), R.string.addSuccess, Toast.LENGTH_SHORT).show();
            } else if (response.code() == 16) {
                Toast.makeText(AppContextHolder.getApplication(), R.string.add_hint, Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "onResponse: " + StatusCode.parse(response.code(), AppContextHolder.getApplication()));
            }
        }

        @Override
        public void onFailure(Throwable t) {
            Log.e(TAG, "onFailure: ", t);
        }
    };

    /**
     * 根据传入的值，构建自定义的密码添加类
     *
     * @param addedKeyGroupId  用户组ID
     * @param keyId            用户ID
     * @param addedKeyType     用户类型
     * @param VaildStartTime   开始时间
     * @param VaildEndTime     结束时间
     * @param localRemoteMode  远程/本地
     * @param addKeyAccessTime 重复次数
     * @return 【Password】 该密码类需添加密码，通过action的setPassword()进行设置
     */
    public AddLockKeyAction buildPasswordKeyAction(
            int addedKeyGroupId,
            int keyId,
            int addedKeyType,
            long VaildStartTime,
            long VaildEndTime,
            int localRemoteMode,
            int addKeyAccessTime
    ) {
        AddLockKeyAction addLockKeyAction = createAddKeyAction();

        // Differs from buildTimedKeyAction in author mode 1 instead of 0, in taking the
        // local/remote mode from the caller, and in always stamping the current time in seconds as
        // the modify timestamp.
        addLockKeyAction.setAuthorMode(1);
        addLockKeyAction.setAddedKeyGroupId(addedKeyGroupId);
        addLockKeyAction.setAddedKeyID(keyId);
        addLockKeyAction.setAddedKeyType(addedKeyType);
        addLockKeyAction.setVaildMode(0);
        addLockKeyAction.setModifyTimestamp(TimeUtils.getNowMills() / 1000);
        addLockKeyAction.setValidStartTime(VaildStartTime);
        addLockKeyAction.setValidEndTime(VaildEndTime);
        addLockKeyAction.setLocalRemoteMode(localRemoteMode);
        // The access count goes into setVaildNumber; addPasswordKey passes its sendId here.
        addLockKeyAction.setVaildNumber(addKeyAccessTime);
        return addLockKeyAction;
    }

    public AddLockKeyAction buildTimedKeyAction(
            int addedKeyGroupId,
            int keyId,
            int addedKeyType,
            long modifyTimestamp,
            long VaildStartTime,
            long VaildEndTime,
            int addKeyAccessTime
    ) {

        AddLockKeyAction addLockKeyAction = createAddKeyAction();

        // Author mode 0 and local/remote mode 1 are fixed. The modify timestamp comes from the
        // caller, so callers supply now/1000 themselves, as addTimedKey and addUnlimitedKey do.
        addLockKeyAction.setAuthorMode(0);
        addLockKeyAction.setLocalRemoteMode(1);
        addLockKeyAction.setAddedKeyGroupId(addedKeyGroupId);
        addLockKeyAction.setAddedKeyID(keyId);
        addLockKeyAction.setAddedKeyType(addedKeyType);
        // Validity mode 0 is the default here; setDays changes it to 1 for day-based keys.
        addLockKeyAction.setVaildMode(0);
        addLockKeyAction.setModifyTimestamp(modifyTimestamp);
        addLockKeyAction.setValidStartTime(VaildStartTime);
        addLockKeyAction.setValidEndTime(VaildEndTime);
        addLockKeyAction.setVaildNumber(addKeyAccessTime);
        return addLockKeyAction;
    }
}
