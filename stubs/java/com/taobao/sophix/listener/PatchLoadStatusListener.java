// Stand-in for the hot-fix SDK (not served by any registry): how a patch load is reported.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
