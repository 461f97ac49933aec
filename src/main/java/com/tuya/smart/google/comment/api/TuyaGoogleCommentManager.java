/*
 * A process-wide singleton, created on the first getInstance call through the lazy holder class.
 * Its constructor looks up the registered TuyaGoogleCommentService once, and it forwards launch
 * requests to that service.
 */
package com.tuya.smart.google.comment.api;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tuya.smart.api.service.MicroServiceManager;

public class TuyaGoogleCommentManager {

    private static final String TAG = "TuyaGoogleCommentManage";

    private TuyaGoogleCommentService mTuyaGoogleCommentService;


    private TuyaGoogleCommentManager() {
        if (mTuyaGoogleCommentService == null) {
            mTuyaGoogleCommentService = (TuyaGoogleCommentService) MicroServiceManager.getInstance().findServiceByInterface(TuyaGoogleCommentService.class.getName());
        }
    }

    public static TuyaGoogleCommentManager getInstance() {
        return TuyaGoogleCommentManager.TuyaGoogleCommentManagerHolder.INSTANCE;
    }

    /**
     * 启动 谷歌评论活动
     */
    public void launchGoogleCommentGuide(Context context, @NonNull Bundle bundle) {
        // Uses the service found at construction. The lookup is never repeated, so whatever it
        // returned is used for the life of the process.
        mTuyaGoogleCommentService.LaunchGoogleCommentGuide(context, bundle);
    }

    private static final class TuyaGoogleCommentManagerHolder {
        private static final TuyaGoogleCommentManager INSTANCE = new TuyaGoogleCommentManager();
    }

}
