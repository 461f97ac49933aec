package camera;

import android.graphics.Rect;
import android.hardware.Camera;

import display.SizeConstants;

/**
 * The QR scanner's camera and its framing rectangle. ViewfinderView writes the frame size
 * (frameMarginTop -1 centres the frame); the rectangle is known once the screen size is.
 */
public class CameraConfig {
    public static int frameWidth = -1;
    public static int frameHeight = -1;
    public static int frameMarginTop = -1;
    private static final CameraConfig INSTANCE = new CameraConfig();
    private Camera camera;

    public static CameraConfig get() {
        return INSTANCE;
    }

    public Rect getFramingRect() {
        if (SizeConstants.screenWidth <= 0 || SizeConstants.screenHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) {
            return null;
        }
        int left = (SizeConstants.screenWidth - frameWidth) / 2;
        int top = frameMarginTop == -1 ? (SizeConstants.screenHeight - frameHeight) / 2 : frameMarginTop;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    /**
     * Opens the back camera with continuous focus where it has it; throws when there is none.
     */
    public Camera openCamera() {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(90);
        }
        return camera;
    }

    public void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
