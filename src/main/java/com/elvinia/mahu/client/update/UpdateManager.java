package com.elvinia.mahu.client.update;

import android.content.Intent;
import android.net.Uri;

import com.ab.pvia.AppContextHolder;

/**
 * The update entry points that the screens call, over UpdateUtil.
 */
public class UpdateManager {
    public static class UpdateChecker {
        public static void checkUpdate() {
            UpdateUtil.INSTANCE.checkUpdate(null);
        }

        /**
         * Opens the package URL of the last update reply; without one, asks the server first.
         */
        public static void download() {
            String url = UpdateUtil.INSTANCE.getPackageUrl();
            if (url == null) {
                checkUpdate();
                return;
            }
            AppContextHolder.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
