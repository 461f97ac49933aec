// Stand-in for the hot-fix SDK's manager (not served by any registry; the patch service is not
// rebuilt): the settings are taken, initialize finds no patch and so reports no load status, and
// killProcessSafely ends the app's process as the SDK does to apply a preloaded patch.
package com.taobao.sophix;

import android.app.Application;
import android.os.Process;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        return this;
    }

    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        return this;
    }

    public void initialize() {
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
