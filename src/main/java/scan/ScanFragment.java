package scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvinia.qrxing.code.activity.AnalyzeCallback;

/**
 * The scanner that CaptureActivity shows. The camera preview and the decoding come with the QR
 * scanning part; until then it shows an empty frame and holds the callback.
 */
public class ScanFragment extends Fragment {
    private AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
