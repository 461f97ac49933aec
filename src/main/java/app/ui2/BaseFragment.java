/*
 * Base fragment that logs each lifecycle callback when debug logging is on, keeps its host
 * activity, tracks whether an enter or exit animation is running, and ties an optional wake lock
 * to visibility. onCreate stores the activity, so getContext, isCurrent and initWakeLock rely on
 * onCreate having run first. The visibility hooks run from onResume and onPause only while the
 * host reports this fragment as current, and also from the navigation callbacks. onVisibleResume
 * acquires the wake lock and onVisiblePause releases it. Subclasses build the view in
 * createContentView.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseActivity;
import com.ab.base.param.FragmentParam;


public abstract class BaseFragment extends Fragment {
    /**
     * Read once when the class loads, from the activity's debug flag.
     */
    private static final boolean logEnabled = BaseActivity.DEBUG;

    /**
     * Assigned in onCreate and null before it.
     */
    protected BaseActivity activity ;

    /**
     * True from the start to the end of an animation built by onCreateAnimation.
     */
    protected boolean animating = false;

    /**
     * Created lazily by initWakeLock; while it is null, the visibility hooks skip acquire and
     * release.
     */
    protected PowerManager.WakeLock wakeLock = null;

    private void logLifecycle(String key) {
        if (BaseFragment.logEnabled) {
            String fragName = this.getClass().getName();
            // Keeps only the simple class name: for example "app.ui2.HomeFragment" splits on dots
            // and logs "HomeFragment 5.onResume".
            String[] fragNames = fragName.split("\\.");
            Log.d("BaseFragment-lifecycle", String.format("%s %s", fragNames[fragNames.length - 1], key));
        }
    }

    /**
     * Returns the cached host activity rather than the framework context, so it is null until
     * onCreate.
     */
    @Override
    public BaseActivity getContext() {
        return activity;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public boolean isCurrent() {
        // The host activity decides which fragment is current.
        return this.getContext().isCurrentFragment(this);
    }

    protected void initWakeLock() {
        // Builds the lock only once, so repeated calls keep the same instance.
        if(this.wakeLock == null) {
            PowerManager pm = (PowerManager)this.getContext().getSystemService(Context.POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(26, "My Lock");
        }
    }

    public void handleBack() {
        logLifecycle("onBack");
        // Visible work resumes only when returning to a fragment that the host reports as current.
        if(this.isCurrent()) {
            this.onVisibleResume();
        }

    }

    public void onBackWithData(FragmentParam param) {
        logLifecycle("onBackWithData");
        if(this.isCurrent()) {
            this.onVisibleResume();
        }

    }

    public void onEnter(FragmentParam param) {
        logLifecycle("onEnter");
    }

    public void onLeave() {
        logLifecycle("onLeave");
        // Pauses unconditionally, without the isCurrent check that onPause applies.
        this.onVisiblePause();
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onVisiblePause() {
        logLifecycle("onVisiblePause");
        if(this.wakeLock != null) {
            this.wakeLock.release();
        }

    }

    public void onVisibleResume() {
        logLifecycle("onVisibleResume");
        if(this.wakeLock != null) {
            this.wakeLock.acquire();
        }

    }

    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        logLifecycle("1.onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logLifecycle("2.onCreate");
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation loadAnimation = null;
        // A nextAnim of 0 means no animation resource, so null is returned and animating stays
        // unchanged.
        if(nextAnim != 0) {
            loadAnimation = AnimationUtils.loadAnimation(this.getActivity(), nextAnim);
            if(loadAnimation != null) {
                // The listener keeps animating true between the animation's start and its end, so
                // callers can check isAnimating.
                loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        BaseFragment.this.animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        BaseFragment.this.animating = true;
                    }
                });
            }
        }

        return loadAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logLifecycle("3.onCreateView");
        // View creation is left entirely to the subclass.
        return this.createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        logLifecycle("9.onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        logLifecycle("8.onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        logLifecycle("10.onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        logLifecycle("6.onPause");
        super.onPause();
        // Only the current fragment pauses its visible work, which keeps wake-lock release paired
        // with the acquire in onResume.
        if(this.isCurrent()) {
            this.onVisiblePause();
        }

    }

    @Override
    public void onResume() {
        logLifecycle("5.onResume");
        super.onResume();
        if(this.isCurrent()) {
            this.onVisibleResume();
        }

    }

    @Override
    public void onStart() {
        logLifecycle("4.onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        logLifecycle("7.onStop");
        super.onStop();
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
