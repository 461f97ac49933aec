/*
 * Tests the web page's scan flow from the main screen to CaptureActivity and back. The page's
 * openScan call makes MainActivity ask for the camera, and the test answers with request code 100
 * by hand, which starts CaptureActivity. frame() builds NV21 preview buffers, blank or holding a
 * QR code, and scannerCamera() reaches CameraConfig's private camera so its shadow can deliver
 * them. A decoded code finishes the scan screen and reaches the page's WebView as a
 * getQrcodeResult call.
 */
package com.elvinia.mahu.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elvinia.mahu.client.surface.base.DataJSObject;
import com.elvinia.mahu.client.surface.impl.main.MainActivity;
import com.elvinia.qrxing.impl.tacitly.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import camera.CameraConfig;

/**
 * The page's scan: camera permission (request 100), CaptureActivity, a preview frame, the result
 * handed to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    /**
     * The permission list handed to onRequestPermissionsResult with each simulated answer.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full luma plane and a half-size interleaved chroma plane; a 640 by 480
        // preview gives 307,200 luma bytes and 460,800 in all.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Chroma 128 is neutral; the luma plane is then set to 255, so the frame starts as plain
        // white.
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 255);
        // A null text leaves the frame blank, which must decode to nothing.
        if (text != null) {
            // The code is 20 pixels short of the frame's short side, leaving a 10-pixel white
            // margin on each side of that axis.
            int side = Math.min(size.width, size.height) - 20;
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.width - side) / 2;
            int top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Only luma is written: each dark module becomes 0, centred by left and top.
                    if (matrix.get(x, y)) {
                        nv21[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    private static ShadowCamera scannerCamera() throws Exception {
        // CameraConfig keeps the camera in a private instance field of its singleton, read here by
        // reflection.
        Field field = CameraConfig.class.getDeclaredField("camera");
        field.setAccessible(true);
        return shadowOf((Camera) field.get(CameraConfig.get()));
    }

    private static MainActivity mainScreen() throws Exception {
        // The backend is started before the main screen is built; the server handle is not needed
        // here.
        Backend.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aScannedCodeReachesThePage() throws Exception {
        MainActivity main = mainScreen();
        // The page's scan call must first ask for the camera permission, checked on the next line.
        DataJSObject.openScan();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        main.onRequestPermissionsResult(100, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        ShadowCamera camera = scannerCamera();
        // openCamera is used only for its preview size; a frame with no code keeps the scan screen
        // open.
        camera.invokePreviewCallback(frame(CameraConfig.get().openCamera(), null));
        assertFalse(capture.isFinishing());

        // A plain-text code finishes the scan screen at once.
        camera.invokePreviewCallback(frame(CameraConfig.get().openCamera(), "door:42"));
        assertTrue(capture.isFinishing());
        WebView web = (WebView) ((FrameLayout) main.findViewById(R.id.web_fl_container)).getChildAt(0);
        // Plain text reaches the page as a quoted JavaScript string.
        assertEquals("window.getQrcodeResult(\"door:42\");", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void aJsonCodeGoesToThePageAsIsAndDenialIsRefused() throws Exception {
        MainActivity main = mainScreen();
        // A denial shows the toast and starts no activity.
        main.onRequestPermissionsResult(100, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有权限,请手动开启摄像头权限", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.onRequestPermissionsResult(100, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        // the phone is turned while the scan screen is open
        Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup().recreate();
        // The scan screen was rebuilt above; the frame still goes to CameraConfig's camera and the
        // result still reaches the page.
        scannerCamera().invokePreviewCallback(frame(CameraConfig.get().openCamera(), "{\"id\":7}"));
        WebView web = (WebView) ((FrameLayout) main.findViewById(R.id.web_fl_container)).getChildAt(0);
        // A JSON code is passed unquoted, so the page receives an object literal.
        assertEquals("window.getQrcodeResult({\"id\":7});", shadowOf(web).getLastEvaluatedJavascript());
    }
}
