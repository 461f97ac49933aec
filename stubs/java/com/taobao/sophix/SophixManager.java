// Stand-in for the hot-fix SDK's manager (not served by any registry; the patch service is not
// rebuilt): the settings are taken, and initialize reports the load status of its patch store,
// the system property "sophix.patch" that a run sets: empty, no patch and no report; "<version>",
// a patch loaded (status 1); "<version>:preload", a patch preloaded that takes a restart
// (status 12). The report reaches the listener on the main thread once it is free, as the SDK's
// reports come after the start. killProcessSafely ends the app's process as the SDK does to
// apply a preloaded patch.
package com.taobao.sophix;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    public static final int LOADED = 1;
    public static final int PRELOADED = 12;
    private static final SophixManager INSTANCE = new SophixManager();
    private PatchLoadStatusListener listener;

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
        this.listener = listener;
        return this;
    }

    public void initialize() {
        String patch = System.getProperty("sophix.patch", "");
        if (patch.isEmpty() || listener == null) {
            return;
        }
        String[] parts = patch.split(":");
        int code = parts.length > 1 && parts[1].equals("preload") ? PRELOADED : LOADED;
        int version = Integer.parseInt(parts[0]);
        PatchLoadStatusListener reportTo = listener;
        new Handler(Looper.getMainLooper()).post(() -> reportTo.onLoad(0, code, "patch " + version, version));
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }
}
