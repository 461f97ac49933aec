/*
 * Runs a single shared queue of guide masks shown by one MaskFragment. addMask creates the
 * fragment when none is alive, then queues each new non-zero layout id. Calls are skipped while
 * the fragment is showing or when the id is already queued. show displays the fragment once, until
 * either a dismiss or the fragment's callback for the last queued mask resets the state. dismiss
 * always drops the whole fragment and every queued id.
 */
package com.tuya.smart.uispecs.component;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.uispecs.component.mask.bean.MaskBean;
import com.tuya.smart.uispecs.component.mask.fragment.MaskFragment;
import com.tuya.smart.uispecs.component.mask.listener.DismissListener;
import com.tuya.smart.uispecs.component.mask.listener.MaskDismissCallback;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public final class GuideMaskManager {

    /**
     * Created eagerly; getInstance always returns this one object.
     */
    private static final GuideMaskManager instance = new GuideMaskManager();
    /**
     * Held weakly; heldFragment keeps it alive until it is dropped. Every use checks get() for null.
     */
    private WeakReference<MaskFragment> maskFragment = null;
    /**
     * Strong reference; clearing it, together with the weak one, lets the fragment be collected.
     */
    private MaskFragment heldFragment = null;
    /**
     * Ids of queued masks, used to reject duplicates and to tell when the last one has been
     * dismissed.
     */
    private HashSet<Integer> layoutIds = new HashSet<>();
    /**
     * Stops show from calling the fragment's show again while a display is already running.
     */
    private boolean display = false;

    /**
     * Builds a fragment only when none is alive. Otherwise the current one is reused and the
     * activity argument is ignored.
     */
    private void checkFragment(final FragmentActivity activity) {
        if (maskFragment == null || maskFragment.get() == null) {
            heldFragment = new MaskFragment(activity);
            maskFragment = new WeakReference<>(heldFragment);
            maskFragment.get().setOwnerActivity(activity);
            maskFragment.get().addMaskDismissCallback(new MaskDismissCallback() {
                @Override
                public void onMaskDismiss(int layoutId) {
                    // The int is boxed, so HashSet.remove(Object) drops that id.
                    layoutIds.remove(layoutId);
                    // Once the last queued mask is gone, show is allowed again and the fragment is
                    // released.
                    if (layoutIds.size() == 0) {
                        display = false;
                        maskFragment.clear();
                        heldFragment = null;
                    }
                }
            });
        }
    }

    public static GuideMaskManager getInstance() {
        return instance;
    }

    public GuideMaskManager addMask(FragmentActivity activity, MaskBean maskBean, DismissListener dismissListener) {
        checkFragment(activity);

        MaskFragment fragment = maskFragment.get();

        // Masks cannot be added while the fragment is showing, and an id that is already queued is
        // ignored.
        if (fragment == null || fragment.isShowing() || layoutIds.contains(maskBean.getLayoutId())) {
            return this;
        }

        // Zero is not a layout resource, so such beans are dropped without being queued.
        if (maskBean.getLayoutId() == 0) {
            return this;
        }

        layoutIds.add(maskBean.getLayoutId());

        fragment.addMask(maskBean, dismissListener);

        return this;
    }

    public void dismiss() {
        // A null bean takes the path that clears every id.
        dismiss(null);
    }

    public void dismiss(@LayoutRes int layoutId) {
        // Wraps the id in a bean; per the method below, the whole fragment is dismissed anyway.
        dismiss(new MaskBean(layoutId, "", true));
    }

    /**
     * The whole fragment is always dismissed, and every queued id is forgotten along with it,
     * whatever the bean.
     */
    public void dismiss(MaskBean maskBean) {
        // With no live fragment, only the display flag needs resetting.
        if (maskFragment == null || maskFragment.get() == null) {
            display = false;
            return;
        }

        try {
            if (maskFragment.get().isShowing()) {
                maskFragment.get().dismiss();
            }
            display = false;
            maskFragment.clear();
            heldFragment = null;
            // Every queued mask went with the fragment, so no id stays queued.
            layoutIds.clear();
            if (maskBean == null) {
                layoutIds.clear();
            } else {
                if (layoutIds.contains(maskBean.getLayoutId())) {
                    layoutIds.remove(maskBean.getLayoutId());
                }
            }

        } catch (Exception e) {
            // Exceptions from the dismissal are printed rather than passed on to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Needs an earlier addMask, because that call creates the fragment this dereferences.
     */
    public void show() {
        if (display) return;
        display = true;
        maskFragment.get().show();
    }

    /**
     * @deprecated use show() instead
     */
    @Deprecated
    public void show(FragmentActivity activity) {
        // The activity is unused; this acts exactly like show().
        if (display) return;
        display = true;
        maskFragment.get().show();
    }

}
