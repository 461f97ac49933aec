/*
 * Reads and writes a lock's system parameters through AuthBleClient and turns the last read into a
 * readable multi-line summary. querySysParam stores the body of a successful response in the
 * sysParam field, which describeSysParam later formats. A description therefore reflects only the
 * latest successful query, and it is "null" before one. The two setters wrap the caller's auth
 * action in a SetSysParamAction, set one field to 1 for on or 2 for off, and send it, leaving
 * sysParam unchanged. Callers reach everything through the lazily created singleton.
 */
package app.prisavo;

import android.util.Log;

import com.example.hxjblinklibrary.blinkble.entity.Response;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.BlinkyAuthAction;
import com.example.hxjblinklibrary.blinkble.entity.requestaction.SetSysParamAction;
import com.example.hxjblinklibrary.blinkble.entity.reslut.SysParamResult;
import com.example.hxjblinklibrary.blinkble.profile.client.FunCallback;

public class SysParamManager {
    /**
     * Log tag used only for the description logged after a successful query.
     */
    private static final String TAG = "f";
    private static SysParamManager instance;
    /**
     * Lazily creates the one shared instance; the second null check inside the lock stops two
     * threads that both saw null from each building their own.
     */
    public static SysParamManager getInstance() {
        if (instance == null) {
            synchronized (SysParamManager.class) {
                if (instance == null) {
                    instance = new SysParamManager();
                }
            }
        }
        return instance;
    }

    /**
     * Last successful query result, written by querySysParam and read by describeSysParam. It
     * stays null until a query succeeds and keeps its old value when a later query fails.
     */
    private SysParamResult sysParam;

    public void querySysParam(BlinkyAuthAction action, FunCallback callback) {
        // A null action returns at once without calling the callback, so the caller hears nothing
        // back.
        if (action == null) {
            return;
        }
        AuthBleClient.getInstance().fetchSysParam(action, new FunCallback() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            public void onResponse(Response response) {
                // Only a non-null, successful response replaces the stored parameters and logs
                // their description; a failed one leaves the previous value in place.
                if (response != null && response.isSuccessful()) {
                    sysParam = (SysParamResult) response.body();
                    String describe = describeSysParam();
                    Log.d(TAG, "onResponse: " + describe);
                }
                // The caller's callback receives every response, successful or not and even null,
                // after sysParam has been updated.
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    /**
     * Builds one line per field, each a label, the value code with its meaning and a semicolon,
     * with lines joined by newlines. Each field is read through its getter and matched in a switch
     * on its code; a code that no case lists adds nothing, which leaves the label bare. Plain
     * numeric fields such as battery level and time are appended raw.
     */
    public String describeSysParam() {
        if (sysParam == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        // Reused for each field's code in turn; the starting 0 is never read.
        int value = 0;

        //大方舌标志 0-无大方舌开关 1-大方舌缩进状态 2-大方舌伸出状态(锁门状态)
        builder.append("大方舌标志:");
        value = sysParam.getBigBoltFlag();
        switch (value) {
            case 0:
                builder.append("0-无大方舌开关;");
                break;
            case 1:
                builder.append("1–大方舌缩进状态;");
                break;
            case 2:
                builder.append("2-大方舌伸出状态(锁门状态);");
                break;
        }
        //斜舌标志 0-无斜舌开关 1-斜舌缩进状态 2-斜舌伸出状态
        builder.append("\n斜舌标志:");
        value = sysParam.getBoltFlag();
        switch (value) {
            case 0:
                builder.append("0-无斜舌开关;");
                break;
            case 1:
                builder.append("1–斜舌缩进状态;");
                break;
            case 2:
                builder.append("2-斜舌伸出状态;");
                break;
        }
        //锁芯开关 0-无锁芯检测 1-锁芯未插入钥匙 2-锁芯已插入钥匙
        builder.append("\n锁芯开关:");
        value = sysParam.getCoreFlag();
        switch (value) {
            case 0:
                builder.append("0-无锁芯检测;");
                break;
            case 1:
                builder.append("1–锁芯未插入钥匙;");
                break;
            case 2:
                builder.append("2-锁芯已插入钥匙;");
                break;
        }
        //电量
        builder.append("\n当前电量:");
        // Battery level is written as the raw number, with no range check.
        builder.append("" + sysParam.getElectricNum() + ";");
        //初始化状态标识 0-门锁为初始化状态 1-非初始状态,已经添加了管理钥匙
        builder.append("\n初始化状态标识:");
        value = sysParam.getInitStatus();
        switch (value) {
            case 0:
                builder.append("0-门锁为初始化状态;");
                break;
            case 1:
                builder.append("1-非初始状态,已经添加了管理钥匙;");
                break;
        }
        //已关门标志 0-无关门开关检测 1-已开门 2-已关门
        builder.append("\n已关门标志:");
        value = sysParam.getIsClose();
        switch (value) {
            case 0:
                builder.append("0-无关门开关检测;");
                break;
            case 1:
                builder.append("1-已开门;");
                break;
            case 2:
                builder.append("2-已关门;");
                break;
        }
        //锁头盖开关 0-无锁头盖开关检测 1-锁头盖开关未动作 2-锁头盖开关已动作(可能触发撬锁事件)
        builder.append("\n锁头盖开关:");
        value = sysParam.getIsCover();
        switch (value) {
            case 0:
                builder.append("0-无锁头盖开关检测;");
                break;
            case 1:
                builder.append("1-锁头盖开关未动作;");
                break;
            case 2:
                builder.append("2-锁头盖开关已动作(可能触发撬锁事件);");
                break;
        }
        //反锁功能启用标识 0-无反锁开关 1-反锁功能启用 2-反锁功能关闭
        builder.append("\n反锁功能启闭:");
        value = sysParam.getIsLock();
        switch (value) {
            case 0:
                builder.append("0-无反锁开关;");
                break;
            case 1:
                builder.append("1-反锁功能启用;");
                break;
            case 2:
                builder.append("2-反锁功能关闭;");
                break;
        }
        //锁头盖报警启闭标识 0-无锁头盖开关 1-锁头盖报警启用 2-锁头盖报警关闭
        builder.append("\n锁头盖报警启闭:");
        value = sysParam.getIsLockCap();
        switch (value) {
            case 0:
                builder.append("0-无锁头盖开关;");
                break;
            case 1:
                builder.append("1-锁头盖报警启用;");
                break;
            case 2:
                builder.append("2-锁头盖报警关闭;");
                break;
        }
        //锁芯报警启闭标识 0-无锁芯报警功能 1-锁芯报警启动 2-锁芯报警功能关闭
        builder.append("\n锁芯报警启闭:");
        value = sysParam.getIsLockCoreWarn();
        switch (value) {
            case 0:
                builder.append("0-无锁芯报警功能;");
                break;
            case 1:
                builder.append("1-锁芯报警启动;");
                break;
            case 2:
                builder.append("2-锁芯报警功能关闭;");
                break;
        }
        //反锁状态标识 0-无反锁开关 1-未打反锁 2-已打反锁
        builder.append("\n反锁状态标识:");
        value = sysParam.getIsLockFlag();
        switch (value) {
            case 0:
                builder.append("0-无反锁开关;");
                break;
            case 1:
                builder.append("1-未打反锁;");
                break;
            case 2:
                builder.append("2-已打反锁;");
                break;
        }
        //防撬开关标志 0-无防撬开关检测 1-防撬开关未动作 2-防撬开关已动作(可能触发强拆事件)
        builder.append("\n防撬开关标志:");
        value = sysParam.getIsNoOpenFlag();
        switch (value) {
            case 0:
                builder.append("0-无防撬开关检测;");
                break;
            case 1:
                builder.append("1-防撬开关未动作;");
                break;
            case 2:
                builder.append("2-防撬开关已动作(可能触发强拆事件);");
                break;
        }
        //语音启闭标识 1-开关门语音打开 2-开关门语音关闭
        builder.append("\n语音启闭:");
        // This switch has no 0 case, so a 0 here shows an empty value.
        value = sysParam.getIsSound();
        switch (value) {
            case 1:
                builder.append("1-开关门语音打开;");
                break;
            case 2:
                builder.append("2-开关门语音关闭;");
                break;
        }
        //防撬报警启闭标识 0-无防撬报警功能 1-防撬报警启动 2-防撬报警功能关闭
        builder.append("\n防撬报警启闭:");
        value = sysParam.getIsTamperWarn();
        switch (value) {
            case 0:
                builder.append("0-无防撬报警功能;");
                break;
            case 1:
                builder.append("1-防撬报警启动;");
                break;
            case 2:
                builder.append("2-防撬报警功能关闭;");
                break;
        }
        //开锁模式	     1-单一开锁 2-组合开锁
        builder.append("\n开锁模式:");
        value = sysParam.getLockOpen();
        switch (value) {
            case 1:
                builder.append("1-单一开锁;");
                break;
            case 2:
                builder.append("2-组合开锁;");
                break;
        }
        //当前使能的钥匙类型	0-禁止或者门锁没有此钥匙类型 1-当前使能 255-显示为十六进制
        builder.append("\n当前使能的钥匙类型:");
        value = sysParam.getNoOpenKey();
        // Only 0, 1 and 255 are listed, so any other code leaves this label empty.
        switch (value) {
            case 0:
                builder.append("0-禁止或者门锁没有此钥匙类型;");
                break;
            case 1:
                builder.append("1-当前使能;");
                break;
            case 255:
                // For 255, "%#X" yields "0XFF" and substring(2) drops the "0X", so "FF" is
                // appended, with no trailing semicolon.
                builder.append(String.format("%#X", sysParam.getNoOpenKey()).substring(2));
                break;
        }
        //低电量后剩余开锁次数
        builder.append("\n低电量后剩余开锁次数:");
        builder.append("" + sysParam.getNoPowerOpenNo() + ";");
        //常开模式	     1-常开模式启用 2-常开模式关闭
        builder.append("\n常开模式:");
        value = sysParam.getNormallyOpen();
        switch (value) {
            case 1:
                builder.append("1-常开模式启用;");
                break;
            case 2:
                builder.append("2-常开模式关闭;");
                break;
        }
        //锁常开标识	 0-已关锁 1-已开锁,门锁处于常开状态
        builder.append("\n锁常开标识:");
        value = sysParam.getNormallyOpenFlag();
        switch (value) {
            case 0:
                builder.append("0-已关锁;");
                break;
            case 1:
                builder.append("1-已开锁,门锁处于常开状态;");
                break;
        }
        //系统语言
        builder.append("\n系统语言:");
        // Language, time and timezone offset are printed as the raw getter values, without
        // conversion.
        builder.append("" + sysParam.getSystemLanguage() + ";");
        //系统当前时间
        builder.append("\n系统当前时间:");
        builder.append("" + sysParam.getSysTime() + ";");
        //系统音量0~5
        builder.append("\n系统音量0~5:");
        value = sysParam.getSysVolume();
        // Zero gets the not-adjustable text; any other value is printed raw, so 3 gives "3;".
        if (value == 0) {
            builder.append("0-表示音量不可调节;");
        } else {
            builder.append("" + sysParam.getSysVolume() + ";");
        }
        //时区插值
        builder.append("\n时区插值:");
        builder.append("" + sysParam.getTimezoneOffset() + ";");
        // The result has no trailing newline, and each line after the first begins with "\n".
        return builder.toString();
    }

    /**
     * Sends a single normally-open change; besides the auth action, only the normallyOpen field is
     * set here.
     */
    public void setNormallyOpen(BlinkyAuthAction action, boolean enable, FunCallback callback) {
        SetSysParamAction param = new SetSysParamAction();
        param.setBaseAuthAction(action);
        //1-表示启用常开 2-表示关闭常开
        param.setNormallyOpen(enable ? 1 : 2);
        // The wrapper only guards against a null caller callback and stores nothing.
        // describeSysParam therefore still shows the values from before the change until the next
        // query.
        AuthBleClient.getInstance().setSysParam(param, new FunCallback() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onFailure(t);
                }
            }

            @Override
            public void onResponse(Response response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    /**
     * Turns the lock's door sound on or off; the answer is forwarded as is.
     */
    public void setSound(BlinkyAuthAction action, boolean enable, FunCallback callback) {
        // Same request shape as setNormallyOpen, but only isSound is set.
        SetSysParamAction param = new SetSysParamAction();
        param.setBaseAuthAction(action);
        //1-开关门语音打开 2-开关门语音关闭
        param.setIsSound(enable ? 1 : 2);
        // The caller's callback goes straight to the client with no null-guarding wrapper, unlike
        // setNormallyOpen.
        AuthBleClient.getInstance().setSysParam(param, callback);
    }
}
