/*
 * Keeps one shared listener that, once startObserver registers it with the launcher agent's
 * cross-activity lifecycle callbacks, asks ShareInvitationObserver to check the clipboard whenever
 * an activity starts. The other lifecycle callbacks do nothing.
 */
package com.tuya.smart.family;

import android.app.Activity;
import android.view.View;

import com.tuya.smart.api.start.LauncherApplicationAgent;
import com.tuya.smart.family.share.ShareInvitationObserver;

public class AppLifecycleListener implements LauncherApplicationAgent.CrossActivityLifecycleCallback {

    private static final class InstanceHolder {
        private static final AppLifecycleListener INSTANCE = new AppLifecycleListener();
    }

    private AppLifecycleListener() {

    }

    @Override
    public void onCreated(Activity activity) {

    }

    @Override
    public void onStarted(Activity activity) {
        if (activity != null) {
            // Posting to the decor view runs the check on the main thread in a later message-queue
            // pass, after this start callback has returned.
            doPostDelay(activity);
        } else {
            // A null activity has no view to post through, so the check runs right away.
            ShareInvitationObserver.getInstance().checkClipboard();
        }
    }

    @Override
    public void onStopped(Activity activity) {

    }

    @Override
    public void onDestroyed(Activity activity) {

    }

    private void doPostDelay(Activity activity) {
        if (activity != null) {
            View view = activity.getWindow().getDecorView();
            view.post(new Runnable() {
                @Override
                public void run() {
                    ShareInvitationObserver.getInstance().checkClipboard();
                }
            });
        }
    }

    public static AppLifecycleListener getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * No lifecycle callbacks reach this listener until this registration is made.
     */
    public void startObserver() {
        LauncherApplicationAgent.getInstance().registerCrossActivityLifecycleCallback(this);
    }
}
