package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.base.BaseFragmentActivity;
import com.ab.base.param.FragmentParam;
import com.ab.view.titleBar.DefaultTitleBar;
import com.elvinia.mahu.client.R;
import com.videogo.util.MediaScanner;

import app.ui2.BaseTitleFragment;

/**
 * A camera fragment on app.ui2's titled fragment: a DefaultTitleBar over the content, the host
 * BaseFragmentActivity (as baseActivity and mActivity), the parameters from the host (onEnter and
 * onParamsReceived), the orientation (onScreenOrientationChanged and onModeChanged) and saving
 * captures to the gallery.
 */
public abstract class BaseFragment extends BaseTitleFragment<DefaultTitleBar> {
    protected BaseFragmentActivity baseActivity;
    protected BaseFragmentActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseFragmentActivity) context;
        mActivity = baseActivity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.default_title_bar_fragment;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.default_title_bar_fragment_titleBar;
    }

    @Override
    protected int getContentLayoutId() {
        return R.id.default_title_bar_fragment_container;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void setTitleText(String title) {
        setTitle(title);
    }

    /** The title bar's back button leaves the screen. */
    public void setupTitleBar() {
        if (titleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) titleBar).setLeftOnClickListener(v -> baseActivity.onBackPressed());
        }
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        onParamsReceived(param);
    }

    public void onParamsReceived(FragmentParam param) {
    }

    public void onScreenOrientationChanged(boolean portrait) {
        onModeChanged(portrait);
    }

    public void onModeChanged(boolean portrait) {
    }

    @Override
    public void onDestroy() {
        onPageDestroy();
        super.onDestroy();
    }

    public void onPageDestroy() {
    }

    /** Hands a capture ("jpg") or recording ("mp4") to the media scanner, so the gallery shows it. */
    public void saveToGallery(Context context, String path, String extension) {
        if (context != null && path != null) {
            new MediaScanner(context).scanFile(path, "mp4".equals(extension) ? "video/mp4" : "image/jpeg");
        }
    }

    public void saveToAlbum(Context context, String path, String extension) {
        saveToGallery(context, path, extension);
    }
}
