/*
 * Wraps the library's BLE client as one process-wide instance that remembers a single shared
 * BlinkyAuthAction in a static field and attaches it to outgoing actions that arrive without one.
 * The shared auth action is set by useAuthAction, setAuthAction, addDevice, fetchSysParam and
 * getDnaInfo. Most overridden commands then copy it into any action whose base auth action is null
 * before delegating to the superclass. connectBle and onlyConnectAuth go further and report
 * failure to the callback, without delegating, when no auth action is available or its Bluetooth
 * device is null. Callers that rely on the default must therefore set it before sending such
 * commands; disConnectBle, isConnect and setLinkCallBack delegate unchanged.
 */
package app.prisavo;

import android.content.Context;

import com.example.hxjblinklibrary.blinkble.entity.requestaction.ATConfigAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.HeartbeatAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SetZoneValueAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockRecordAction;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.client.HxjBleClient;
import com.example.hxjblinklibrary.blinkble.profile.client.LinkCallBack;

import com.ab.pvia.AppContextHolder;

public class AuthBleClient extends HxjBleClient {
    /**
     * Created lazily on the first getInstance call, from the application context held by
     * AppContextHolder.
     */
    private static AuthBleClient instance;
    /**
     * Default auth action shared by every caller in the process; each setter call replaces it, so
     * the last device set is the one that un-authenticated actions target.
     */
    private static BlinkyAuthAction authAction;

    private AuthBleClient(Context context) {
        super(context);
    }

    public static AuthBleClient getInstance() {
        // Null is checked again inside the class lock, so a thread that waited for the lock does
        // not build a second client.
        if (instance == null) {
            synchronized (AuthBleClient.class) {
                if (instance == null) {
                    instance = new AuthBleClient(AppContextHolder.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Stores the default and returns the instance so a command can be chained in one expression,
     * as DnaAuthHelper does with addDevice and pairSuccessInd.
     */
    public static AuthBleClient useAuthAction(BlinkyAuthAction action) {
        setAuthAction(action);
        return getInstance();
    }

    public static void setAuthAction(BlinkyAuthAction blinkyAuthAction) {
        AuthBleClient.authAction = blinkyAuthAction;
    }

    @Override
    public void abortCurrentCmd(BlinkyAction action, FunCallback cb) {
        // Only fills a missing auth action; an action that already carries one keeps it. With no
        // default set, the action reaches the superclass with a null auth action.
        if (action.getBaseAuthAction() == null && authAction != null)
            action.setBaseAuthAction(authAction);
        super.abortCurrentCmd(action, cb);
    }

    @Override
    public void addDevice(BlinkyAuthAction blinkyAuthAction, int chipType, FunCallback cb) {
        // Makes the added device's auth action the default first, so later commands sent without
        // an auth action go to the same device.
        setAuthAction(blinkyAuthAction);
        super.addDevice(blinkyAuthAction, chipType, cb);
    }

    public void fetchSysParam(BlinkyAuthAction authAction, FunCallback cb) {
        setAuthAction(authAction);

        // A fresh BlinkyAction is bound to the given auth action, which also becomes the default,
        // before the superclass reads system parameters.
        BlinkyAction action = new BlinkyAction();
        action.setBaseAuthAction(authAction);
        super.getSysParam(action, cb);
    }

    public void getDnaInfo(BlinkyAuthAction authAction, FunCallback cb) {
        setAuthAction(authAction);

        // Same pattern as fetchSysParam, but the superclass request is getDna.
        BlinkyAction action = new BlinkyAction();
        action.setBaseAuthAction(authAction);
        super.getDna(action, cb);
    }

    @Override
    public void connectBle(BlinkyAction action, FunCallback cb) {
        // Three cases: no action auth but a default with a device fills it and connects; no action
        // auth and no default fails; an action auth without a device fails with the not-found
        // message.
        if (action.getBaseAuthAction() == null) {
            if (authAction != null) {
                action.setBaseAuthAction(authAction);
                if (action.getBaseAuthAction().getHxjBluetoothDevice() == null) {
                    if (cb != null) {
                        cb.onFailure(new Throwable("未搜索到蓝牙设备"));
                    }
                    return;
                }
            } else {
                // Nothing to connect with, so the callback gets a Throwable and no connection is
                // attempted; a null callback makes this a silent return.
                if (cb != null) {
                    cb.onFailure(new Throwable(""));
                }
                return;
            }
        } else {
            // An auth action passed in by the caller is checked for a device as well, not only the
            // default.
            if (action.getBaseAuthAction().getHxjBluetoothDevice() == null) {
                if (cb != null) {
                    cb.onFailure(new Throwable("未搜索到蓝牙设备"));
                }
                return;
            }
        }
        // Reached only when the action carries an auth action whose Bluetooth device is non-null.
        super.connectBle(action, cb);
    }

    @Override
    public void dataDelTempKey(
            BlinkyAction action,
            String key,
            FunCallback cb
    ) {
        if (action.getBaseAuthAction() == null && authAction != null)
            action.setBaseAuthAction(authAction);
        super.dataDelTempKey(action, key, cb);
    }

    @Override
    public void dataSetZoneValue(SetZoneValueAction action, FunCallback cb) {
        if (action.getBaseAuthAction() == null && authAction != null)
            action.setBaseAuthAction(authAction);
        super.dataSetZoneValue(action, cb);
    }

    @Override
    public void delDevice(
            BlinkyAction action,
            FunCallback cb
    ) {
        if (action.getBaseAuthAction() == null && authAction != null)
        action.setBaseAuthAction(authAction);
        super.delDevice(action, cb);
    }

    @Override
    public void disConnectBle(FunCallback cb) {
        super.disConnectBle(cb);
    }

    @Override
    public void getKeyDetail(BlinkyAction action, FunCallback cb) {
        if (action.getBaseAuthAction() == null && authAction != null)
            action.setBaseAuthAction(authAction);
        super.getKeyDetail(action, cb);
    }

    @Override
    public void getRecordNum(BlinkyAction action, FunCallback cb) {
        if (action.getBaseAuthAction() == null && authAction != null)
            action.setBaseAuthAction(authAction);
        super.getRecordNum(action, cb);
    }

    @Override
    public boolean isConnect() {
        return super.isConnect();
    }

    @Override
    public void onlyConnectAuth(BlinkyAction action, FunCallback cb) {
        // Same guard as connectBle: a missing auth action or device fails through the callback
        // instead of reaching the superclass.
        if (action.getBaseAuthAction() == null) {
            if (authAction != null) {
                action.setBaseAuthAction(authAction);
                if (action.getBaseAuthAction().getHxjBluetoothDevice() == null) {
                    if (cb != null) {
                        cb.onFailure(new Throwable("未搜索到蓝牙设备"));
                    }
                    return;
                }
            } else {
                if (cb != null) {
                    cb.onFailure(new Throwable(""));
                }
                return;
            }
        } else {
            if (action.getBaseAuthAction().getHxjBluetoothDevice() == null) {
                if (cb != null) {
                    cb.onFailure(new Throwable("未搜索到蓝牙设备"));
                }
                return;
            }
        }
        super.onlyConnectAuth(action, cb);
    }

    @Override
    public void rfModulePairing(BlinkyAction action, String data, FunCallback cb) {
        if (action.getBaseAuthAction() == null && authAction != null)
            action.setBaseAuthAction(authAction);
        super.rfModulePairing(action, data, cb);
    }

    @Override
    public void rfModuleReg(BlinkyAction action, String moduleRegCommon, FunCallback cb) {
        if (action.getBaseAuthAction() == null && authAction != null)
            action.setBaseAuthAction(authAction);
        super.rfModuleReg(action, moduleRegCommon, cb);
    }

    @Override
    public void setATConfig(ATConfigAction action, FunCallback cb) {
        if (action.getBaseAuthAction() == null && authAction != null)
        action.setBaseAuthAction(authAction);
        super.setATConfig(action, cb);
    }

    @Override
    public void setHeartbeat(HeartbeatAction heartbeatAction, FunCallback cb) {
        // The heartbeat action gets the same fill-if-missing treatment as the other commands.
        if (heartbeatAction.getBaseAuthAction() == null && authAction != null)
        heartbeatAction.setBaseAuthAction(authAction);
        super.setHeartbeat(heartbeatAction, cb);
    }

    @Override
    public void setLinkCallBack(LinkCallBack linkCallBack) {
        super.setLinkCallBack(linkCallBack);
    }

    @Override
    public void syncLockKey(SyncLockKeyAction action, FunCallback cb) {
        if (action.getBaseAuthAction() == null && authAction != null)
            action.setBaseAuthAction(authAction);
        super.syncLockKey(action, cb);
    }

    @Override
    public void syncLockRecord(SyncLockRecordAction action, FunCallback cb) {
        if (action.getBaseAuthAction() == null && authAction != null)
        action.setBaseAuthAction(authAction);
        super.syncLockRecord(action, cb);
    }

    @Override
    public void syncLockTime(BlinkyAction authAction, FunCallback cb) {
        // The parameter is named authAction and hides the static field, so the default has to be
        // read as AuthBleClient.authAction.
        if (authAction.getBaseAuthAction() == null && AuthBleClient.authAction != null)
            authAction.setBaseAuthAction(AuthBleClient.authAction);
        super.syncLockTime(authAction, cb);
    }
}
