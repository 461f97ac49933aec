package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.clearcache.api.ClearCacheService;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.homepage.device.list.api.AbsDeviceListService;
import com.tuya.smart.homepage.device.list.api.DeviceListBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The smart-home micro-services that the app's start registers, looked up by interface name.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeServicesTest {

    private static <T> T service(Class<T> type) {
        return MicroServiceManager.getInstance().findServiceByInterface(type.getName());
    }

    @Test
    public void clearingTheCacheDeletesItsFoldersAndReportsTheirSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File h5 = new File(app.getCacheDir(), "h5");
        File splash = new File(app.getExternalFilesDir(null), "splash");
        h5.mkdirs();
        splash.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(h5, "page.js"))) {
            out.write(new byte[3072]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(splash, "ad.png"))) {
            out.write(new byte[1024]);
        }
        ClearCacheService cache = service(ClearCacheService.class);
        assertEquals("4.0KB", cache.getCacheSize(app));
        cache.clearCache(app);
        Backend.await(() -> !h5.exists() && !splash.exists());
        assertEquals("0B", cache.getCacheSize(app));
        assertThrows(IllegalArgumentException.class, () -> cache.clearCache(null));
    }

    @Test
    public void theFamilyAndDeviceListServicesAnswer() {
        AbsBizBundleFamilyService family = service(AbsBizBundleFamilyService.class);
        assertEquals(0L, family.getCurrentHomeId());
        family.setCurrentHomeId(42L);
        family.shiftCurrentFamily(7L, "新家");
        assertEquals(42L, family.getCurrentHomeId());

        AbsDeviceListService devices = service(AbsDeviceListService.class);
        assertTrue(devices.generateDeviceList(new DeviceListBuilder()) instanceof TextView);
    }
}
