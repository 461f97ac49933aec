/*
 * Declares the client contract for working with a lock over Bluetooth LE: connecting and
 * disconnecting, registering devices, managing keys and records, system parameters, RF and NFC
 * card features, and lock actions. Almost every operation takes a request object from the blinkble
 * action types plus a FunCallback and returns void, so any outcome of those calls has to reach the
 * caller through that callback. Four members answer or register without a callback: the two
 * connection checks, the current MAC lookup and setLinkCallBack. The interface holds no state
 * itself, so connection state belongs to whatever implements it.
 */
package app.ble.client;

import com.example.hxjblinklibrary.blinkble.entity.requestaction.ATConfigAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.AddLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleCheckDeviceStateAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleInstallGwAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleLockInsideAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleNfcCardFunctionAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleSetBlacklistKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BleTransferRfAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.CabinetLockWorkModeAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.ChangeKeyPwdAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.CloseCardAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.DelLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.EnableLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.HeartbeatAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.LiftGoNumberAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.ModifyKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcCardReadAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcCardSetAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcCardWriteAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcFileDownLoadAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcFileUpdateAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.NfcIssuerUrlAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.OpenCardAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.OpenLockAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SetExpirationTimeAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SetSysParamAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SetZoneValueAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockKeyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SyncLockRecordAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.TurnOffAlramAction;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.profile.client.LinkCallBack;

public interface BleLockApi {

  void connectBle(BlinkyAction blinkyAction, FunCallback callback);

  /**
   * Unlike connectBle, this takes no action object, so the caller cannot name which lock to drop
   * and the target is left to the implementation.
   */
  void disConnectBle(FunCallback callback);

  /**
   * This is the only member typed to BlinkyAuthAction rather than BlinkyAction, and it adds an int
   * parameter i, while delDevice below takes only the plain action.
   */
  void addDevice( BlinkyAuthAction action,int i,FunCallback callback);

  void delDevice( BlinkyAction action,FunCallback callback);

  /**
   * The answer comes back synchronously, unlike the callback-based members, so it can be checked
   * before a command is issued; isConnectedAndAuthenticated is a separate query with its own
   * result.
   */
  boolean isConnect();

  boolean isConnectedAndAuthenticated();

  void onlyConnectAuth(BlinkyAction action,FunCallback callback);

  /**
   * Like isConnect, this is synchronous; the signature fixes no value for the case with no
   * connection, so callers should allow for null.
   */
  String getCurrentConnectLockMac();

  void getDna(BlinkyAction action,FunCallback callback);


  /**
   * This is the only member that takes a LinkCallBack instead of a FunCallback, and it returns
   * nothing; it hands over a listener that is separate from the per-command callbacks passed to
   * the other methods.
   */
  void setLinkCallBack(LinkCallBack l);

  void getRecordNum( BlinkyAction action,FunCallback callback);

  /**
   * The key operations that follow (sync, modify, delete, enable, add) each take their own action
   * type, so each request carries only the fields that operation defines.
   */
  void syncLockKey(SyncLockKeyAction syncLockKeyAction,FunCallback callback);

  void syncLockRecord(SyncLockRecordAction action, FunCallback callback);

  void modifyLockKey(ModifyKeyAction modifyKeyAction, FunCallback callback);

  void delLockKey(DelLockKeyAction delLockKeyAction, FunCallback callback);

  void enableLockKey(EnableLockKeyAction enableLockKeyAction, FunCallback callback);

  void addLockKey(AddLockKeyAction addLockKeyAction, FunCallback callback);

  void bleTransferRf(BleTransferRfAction action, FunCallback callback);



  /**
   * This takes the plain BlinkyAction plus a String for its payload, the same shape as
   * rfModulePairing and dataDelTempKey, rather than a dedicated action type.
   */
  void rfModuleReg(BlinkyAction action, String rfStr, FunCallback callback);

  void bleCheckDeviceState(BleCheckDeviceStateAction bleCheckDeviceStateAction, FunCallback callback);

  void bleSetBlacklistKey(BleSetBlacklistKeyAction bleSetBlacklistKeyAction, FunCallback callback);

  void turnOffAlarm(TurnOffAlramAction turnOffAlramAction, FunCallback callback);

  void rfModulePairing(BlinkyAction action,String devicePwdStr, FunCallback callback);

  void abortCurrentCmd(BlinkyAction action, FunCallback callback);

  void openLock(OpenLockAction openLockAction, FunCallback callback);

  void setSysParam(SetSysParamAction sysParamAction, FunCallback callback);

  /**
   * Reads here take only a BlinkyAction, while the matching write, setSysParam, takes
   * SetSysParamAction, so parameter values travel only on the write side; getExpirationTime and
   * setExpirationTime follow the same split.
   */
  void getSysParam(BlinkyAction action,FunCallback callback);

  void getMotorSysParam(BlinkyAction action,FunCallback callback);

  void changeLockKeyPwd(ChangeKeyPwdAction changeKeyPwd,FunCallback callback);

  void closeLock(BlinkyAction action,FunCallback callback);

  void dataSetZoneValue(SetZoneValueAction action,FunCallback callback);

  void setATConfig(ATConfigAction atConfigAction, FunCallback callback);

  void dataDelTempKey(BlinkyAction action,String str, FunCallback callback);

  void getKeyDetail(BlinkyAction action, FunCallback callback);

  void setHeartbeat(HeartbeatAction action,FunCallback callback);

  /**
   * The NFC members mix dedicated action types with plain BlinkyAction ones such as
   * nfcCardReadNum, which carries nothing beyond the action.
   */
  void nfcCardRead(NfcCardReadAction nfcCardReadAction, FunCallback callback);

  void nfcCardWrite(NfcCardWriteAction nfcCardWriteAction, FunCallback callback);

  void nfcCardReadNum(BlinkyAction action, FunCallback callback);

  void syncLockTime(BlinkyAction action,FunCallback callback);

  void nfcFileDownLoad(NfcFileDownLoadAction nfcFileDownLoadAction, FunCallback callback);

  void nfcFileUpdate(NfcFileUpdateAction nfcFileUpdateAction, FunCallback callback);

  void nfcIssuerUrl(NfcIssuerUrlAction nfcIssuerUrlAction, FunCallback callback);

  void liftGoNumber(LiftGoNumberAction liftGoNumberAction, FunCallback callback);

  void bleInstallGWIp(BleInstallGwAction bleInstallGwAction, FunCallback callback);

  void bleSetInsideLockEle(BleLockInsideAction bleLockInsideAction, FunCallback callback);

  void cabinetLockWorkMode(CabinetLockWorkModeAction workModeAction, FunCallback callback);

  void openCard(OpenCardAction action, FunCallback callback);


  void closeCard(CloseCardAction action, FunCallback callback);

  void bleNfcCardFunction(BleNfcCardFunctionAction bleNfcCardFunctionAction, FunCallback callback);

  void setExpirationTime(SetExpirationTimeAction expirationTimeAction,FunCallback callback);

  void getExpirationTime(BlinkyAction action, FunCallback callback);

  /**
   * The outcome is passed as a plain boolean alongside the action instead of being wrapped in a
   * dedicated type.
   */
  void pairSuccessInd(BlinkyAction action,boolean isSuccess, FunCallback callback);


  void nfcCardSet(NfcCardSetAction nfcCardSetAction, FunCallback callback);

}
