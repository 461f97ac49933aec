/*
 * Pairs a newly scanned lock in two phases. addDeviceWithDna sends addDevice with an auth action
 * that holds only the device, and on a successful DnaInfo response hands off to pairAfterDna.
 * pairAfterDna stores the auth code, key, key group 900 and MAC in PrefsUtil, builds a full auth
 * action from the DNA data, makes it AuthBleClient's default and sends pairSuccessInd. The
 * resulting NbLockInfo reaches the ScanAddCallback either directly or, for rFMoudleType 5, through
 * HxjLockService.startAtConfig. The static authAction field holds the latest action built here.
 */
package app.prisavo;

import android.util.Log;

import com.elvinia.hxj.HxjLockService;
import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.reslut.DnaInfo;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;
import com.example.hxjblinklibrary.blinkble.scanner.HxjBluetoothDevice;

import com.elvinia.hxj.HxjBleUtil;
import com.elvinia.hxj.NbLockInfo;
import com.elvinia.hxj.utils.PrefsUtil;

public abstract class DnaAuthHelper {
    static final String TAG = "";
    /**
     * First holds the device-only action from addDeviceWithDna, then the full one built in
     * pairAfterDna.
     */
    private static BlinkyAuthAction authAction;

    public static void addDeviceWithDna(
            HxjBluetoothDevice hxjBluetoothDevice,
            HxjBleUtil.ScanAddCallback<NbLockInfo> authResultCallback
    ) {
        // A null device returns at once, and the callback is never called.
        if (hxjBluetoothDevice == null) return;

        FunCallback funCallback = new FunCallback() {
            @Override
            public void onResponse(Response response) {
                // Any exception here, such as a body that is not a DnaInfo, is reported as a null
                // result together with the response.
                try {
                    DnaInfo dnaInfo = (DnaInfo) response.body();
                    // All handling, pairing included, happens only when a callback was supplied;
                    // with a null callback the DNA response is dropped and no pairing follows.
                    if (authResultCallback != null) {
                        // The DNA is recorded in HxjLockService before the success check, so a
                        // failed or null result is stored too.
                        HxjLockService.setDnaInfo(dnaInfo);
                        if (response.isSuccessful() && dnaInfo != null) {
                            Log.i(TAG, "DNA get success");
                            NbLockInfo authResult = new NbLockInfo(dnaInfo);
                            // Pairing continues asynchronously; the callback is answered later
                            // from pairSuccessInd's callback, not here.
                            forwardDnaResult(hxjBluetoothDevice, response, authResultCallback);
                            HxjLockService.setDnaInfo(authResult.getDnaInfo());

                        } else {
                            Log.i(TAG, "DNA get fail ");
                            authResultCallback.onResult(null, response);
                        }
                    }
                } catch (Exception e) {
                    if (authResultCallback != null) {
                        authResultCallback.onResult(null, response);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (authResultCallback != null) {
                    authResultCallback.onResult(null, null);
                }
                Log.e(TAG, t.toString());
            }
        };
        // The first-phase auth action names only the device; the auth code and key come from the
        // lock's DNA response.
        authAction = new BlinkyAuthAction.Builder()
                .hxjBluetoothDevice(hxjBluetoothDevice)
                .build();
        AuthBleClient.useAuthAction(authAction)
                .addDevice(authAction, hxjBluetoothDevice.getChipType(), funCallback);
    }

    static void forwardDnaResult(HxjBluetoothDevice hxjBluetoothDevice,
                                 Response response,
                                 HxjBleUtil.ScanAddCallback<NbLockInfo> authResultCallback) {
        pairAfterDna(hxjBluetoothDevice, response, authResultCallback);
    }

    /**
     * Maps DnaInfo fields onto the builder: authorizedUser becomes the auth code, dnaAes128Key the
     * DNA key, and protocolVer the BLE protocol version. It also records the DNA in
     * HxjLockService, so every rebuild changes the stored DNA.
     */
    public static BlinkyAuthAction buildAuthAction(HxjBluetoothDevice hxjBluetoothDevice,
                                                   DnaInfo dnaInfo,
                                                   int keyGroupId) {
        BlinkyAuthAction blinkyAuthAction = new BlinkyAuthAction.Builder()
                .authCode(dnaInfo.authorizedUser)
                .dnaKey(dnaInfo.dnaAes128Key)
                .keyGroupId(keyGroupId)
                .bleProtocolVer(dnaInfo.protocolVer)
                .hxjBluetoothDevice(hxjBluetoothDevice)
                .build();
        HxjLockService.setDnaInfo(dnaInfo);
        return blinkyAuthAction;
    }

    private static void pairAfterDna(
            HxjBluetoothDevice hxjBluetoothDevice,
            Response response,
            HxjBleUtil.ScanAddCallback<NbLockInfo> authResultCallback
    ) {
        // The body is assumed to be a non-null DnaInfo; addDeviceWithDna forwards here only after
        // checking for a successful response with a non-null DnaInfo.
        DnaInfo dnaInfo = (DnaInfo) response.body();
        PrefsUtil.getInstance().putString("authCode", dnaInfo.getAuthorizedRoot());
        PrefsUtil.getInstance().putString("", dnaInfo.getDnaAes128Key());
        // The stored key group 900 matches the one passed to buildAuthAction below; both must
        // change together.
        PrefsUtil.getInstance().putInt("keyGroupId", 900);
        PrefsUtil.getInstance().putString("mac", hxjBluetoothDevice.getMac());

        authAction = buildAuthAction(hxjBluetoothDevice, dnaInfo, 900);
        BlinkyAction blinkyAction = new BlinkyAction();
        blinkyAction.setBaseAuthAction(authAction);

        // The full auth action becomes AuthBleClient's default, so later commands sent without
        // their own auth action go to this lock.
        AuthBleClient.useAuthAction(authAction).pairSuccessInd(blinkyAction, true, new FunCallback() {
            // Logs the AT-config result and reports it with the pairSuccessInd response.
            private static void reportParams(
                    HxjBleUtil.ScanAddCallback<NbLockInfo> callback,
                    Response response,
                    NbLockInfo authResult
            ) {
                Log.d(TAG, "pairSuccessInd getNbParams: " + authResult);
                callback.onResult(authResult, response);
            }

            @Override
            public void onResponse(Response response) {
                // The scanned device is saved whether or not the confirmation succeeded.
                HxjLockService.saveScannedDevice(hxjBluetoothDevice);
                Log.d(TAG, "pairSuccessInd onResponse: " + response.isSuccessful());
                // An unsuccessful confirmation still reports an NbLockInfo, with the failed
                // response, so callers must check the response. A successful one with module type
                // 5 waits for startAtConfig, and any other type is reported at once.
                if (!response.isSuccessful() || dnaInfo.rFMoudleType != 5) {
                    authResultCallback.onResult(new NbLockInfo(dnaInfo), response);
                } else {
                    HxjLockService.startAtConfig(dnaInfo, result -> reportParams(authResultCallback, response, result));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // A transport failure reports both a null result and a null response.
                authResultCallback.onResult(null, null);
            }
        });
    }

    public interface ParamsCallback {
        void onParams(NbLockInfo result);
    }
}
