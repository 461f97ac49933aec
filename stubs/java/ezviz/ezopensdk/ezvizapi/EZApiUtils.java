// Stand-in for the camera cloud's REST calls (not served by any registry): the switches of the
// cameras the camera SDK stand-in holds, read and set from their state.
package ezviz.ezopensdk.ezvizapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZApiUtils {
    public enum FlipCommand {
        UP_DOWN,
        LEFT_RIGHT,
        CENTER
    }

    private static EZDeviceInfo device(String token, String serial) throws BaseException {
        if (token == null || !token.equals(EZOpenSDK.getInstance().getAccessToken())) {
            return null;
        }
        return EZOpenSDK.getInstance().getDeviceInfo(serial);
    }

    private static RspEnableStatus state(EZDeviceInfo device, boolean on) {
        return device == null ? new RspEnableStatus("10002", "token invalid", 0)
                : new RspEnableStatus("200", "ok", on ? 1 : 0);
    }

    private interface Change {
        void apply(EZDeviceInfo device);
    }

    /** Changes the device when the token is valid, and answers as the cloud does. */
    private static RspBase change(String token, String serial, Change change) throws BaseException {
        EZDeviceInfo device = device(token, serial);
        if (device == null) {
            return new RspBase("10002", "token invalid");
        }
        change.apply(device);
        return new RspBase("200", "操作成功");
    }

    public static RspEnableStatus getFullDayRecordStatus(String token, String serial) throws BaseException {
        EZDeviceInfo device = device(token, serial);
        return state(device, device != null && device.fullDayRecord);
    }

    public static RspEnableStatus getMobileStatus(String token, String serial) throws BaseException {
        EZDeviceInfo device = device(token, serial);
        return state(device, device != null && device.mobileTracking);
    }

    public static RspEnableStatus getSceneStatus(String token, String serial) throws BaseException {
        EZDeviceInfo device = device(token, serial);
        return state(device, device != null && device.scene);
    }

    public static RspEnableStatus getSslStatus(String token, String serial) throws BaseException {
        EZDeviceInfo device = device(token, serial);
        return state(device, device != null && device.ssl);
    }

    public static RspBase setFullDayRecord(String token, String serial, boolean enable) throws BaseException {
        return change(token, serial, device -> device.fullDayRecord = enable);
    }

    public static RspBase setMobileStatus(String token, String serial, boolean enable) throws BaseException {
        return change(token, serial, device -> device.mobileTracking = enable);
    }

    /**
     * The cameraNo argument is ignored in this stub and in setSslStatus below, so the scene and
     * SSL switches are kept once per device and not per camera.
     */
    public static RspBase setSceneStatus(String token, String serial, boolean enable, int cameraNo) throws BaseException {
        return change(token, serial, device -> device.scene = enable);
    }

    public static RspBase setSslStatus(String token, String serial, boolean enable, int cameraNo) throws BaseException {
        return change(token, serial, device -> device.ssl = enable);
    }

    /**
     * This stub ignores cameraNo and command and turns no picture; it only adds one to the
     * device's flips count each time the token is valid.
     */
    public static RspBase controlVideoFlip(String token, String serial, int cameraNo, FlipCommand command) throws BaseException {
        return change(token, serial, device -> device.flips++);
    }
}
