// Stand-in for the EZ camera SDK's storage helper (not served by any registry).
package com.videogo.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {
    public static File getSDCardPath() {
        return Environment.getExternalStorageDirectory();
    }
}
