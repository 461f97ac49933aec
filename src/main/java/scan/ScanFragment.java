/*
 * Shows a camera preview on a SurfaceView and decodes QR codes from it one frame at a time, using
 * a zxing reader set up once in the constructor. onResume opens the camera through CameraConfig
 * and asks for a single preview frame. onPreviewFrame then either reports the text and a thumbnail
 * to the AnalyzeCallback or, when no code is found, asks for one more frame while the camera field
 * is still set. onPause clears that field before closing the camera, which ends the frame loop.
 * The callback should be set before onResume, because a camera failure there is reported only to a
 * callback already present.
 */
package scan;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvinia.qrxing.R;
import com.elvinia.qrxing.code.activity.AnalyzeCallback;
import com.elvinia.qrxing.code.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import camera.CameraConfig;

/**
 * The scanner that CaptureActivity shows: the camera preview under the viewfinder. Each preview
 * frame (NV21) is decoded with zxing; a frame without a code asks for the next one, a decoded code
 * goes to the callback with a greyscale thumbnail of the frame.
 */
public class ScanFragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "ScanFragment";
    /**
     * One reader serves every frame. Its hints limit decoding to QR codes read as UTF-8, and it is
     * reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private AnalyzeCallback analyzeCallback;
    private ViewfinderView viewfinderView;
    private Camera camera;

    public ScanFragment() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    public void setAnalyzeCallback(AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan, container, false);
        viewfinderView = view.findViewById(R.id.viewfinder_view);
        ((SurfaceView) view.findViewById(R.id.preview_view)).getHolder().addCallback(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            camera = CameraConfig.get().openCamera();
            // A one-shot callback delivers a single frame, and the next one is requested only
            // after that frame fails to decode, so decodes do not overlap.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera", e);
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        }
    }

    @Override
    public void onPause() {
        // The field is cleared before the camera closes, so a frame still arriving after the pause
        // does not register another one-shot callback on the closed camera.
        camera = null;
        CameraConfig.get().closeCamera();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The luminance source covers the whole preview frame, with no crop to the viewfinder and
        // no horizontal flip. It reads the leading width times height bytes, which are the Y plane
        // of the NV21 buffer.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            for (ResultPoint point : result.getResultPoints()) {
                viewfinderView.addPossibleResult(point);
            }
            Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeSuccess(thumbnail, result.getText());
            }
        } catch (NotFoundException e) {
            // No code was found in this frame, so the next frame is requested, unless onPause has
            // already cleared the camera. After a successful decode nothing is requested, so
            // scanning stops until the next onResume.
            if (camera != null) {
                camera.setOneShotPreviewCallback(this);
            }
        } finally {
            // reset clears the reader's per-decode state, so the next frame starts fresh whether
            // or not this one decoded.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        try {
            // If the camera is not open yet when the surface appears, the preview display is not
            // attached here.
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            Log.e(TAG, "preview display", e);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }
}
