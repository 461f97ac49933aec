/*
 * Builds a swipeable room page area: the constructor inflates the subclass's layout, then looks up
 * a pager and a tab strip in it by the resource ids the subclass returns. Two page-change
 * listeners are attached. One sends statistics events. The other finds the room id for the
 * selected page through a BaseRoomDevAdapter, stores it in one shared holder and passes that
 * holder to the subclass's updateRoomId. The abstract resource-id getters are called from this
 * constructor, before any subclass field is initialised, so they must return constants.
 */
package com.tuya.smart.homepage.device.list.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.homepage.device.list.api.IRoomIdHolder;
import com.tuya.smart.homepage.device.list.base.adapter.BaseRoomDevAdapter;
import com.tuya.smart.homepage.utils.StatUtil;
import com.tuya.smart.uispecs.component.ScrollViewPager;
import com.tuya.smart.uispecs.component.tab.PagerTab;
import com.tuya.smart.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public abstract class FamilyDeviceListManager {

    protected View mContentView;
    protected ScrollViewPager mViewPager;
    private PagerTab mSlidingTab;

    /**
     * Read only in the constructor; onDestroy clears and drops it.
     */
    private WeakReference<Activity> activityWeakReference;

    private static final String TAG = "FamilyDeviceListManager";

    /**
     * One holder is reused for every page change. It keeps the last non-null id: after page 2 sets
     * it to 7, a page whose position has no cached room still leaves 7 in place.
     */
    private final IRoomIdHolder mRoomIdHolder = new IRoomIdHolder() {
        private Long roomId;

        @Override
        public Long getRoomId() {
            return roomId;
        }

        @Override
        public void setRoomId(Long roomId) {
            this.roomId = roomId;
        }
    };

    public FamilyDeviceListManager(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        // Inflated with no parent, so the view is only attached once a caller adds getContentView
        // to a container.
        this.mContentView = LayoutInflater.from(activityWeakReference.get()).inflate(getLayoutResId(), null);
        mViewPager = mContentView.findViewById(getViewPagerResId());
        mSlidingTab = mContentView.findViewById(getPagerSlidingTabResId());
        // Selecting position 0 sends two events, and any other position sends one.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    StatUtil.setStatEvent("4NO8ufDvZKwToTYY2AogA");
                }

                StatUtil.setStatEvent("4u8FFj1aelqnwLIfBsDts");
            }
        });
        // Runs after the statistics listener, because listeners are called in the order they were
        // added.
        mViewPager.addOnPageChangeListener(new RoomIdChangeUpdater(this));
    }

    protected abstract void updateRoomId(IRoomIdHolder iRoomIdHolder);

    protected abstract int getLayoutResId();

    protected abstract int getViewPagerResId();

    protected abstract int getPagerSlidingTabResId();


    /**
     * Only the activity reference is released; the pager, tab and listeners stay as they are.
     */
    public void onDestroy() {
        if (activityWeakReference != null) {
            activityWeakReference.clear();
            activityWeakReference = null;
        }
    }

    public void notifyRoomDataChanged() {
        mSlidingTab.updateIndicator();
    }

    public void cleanViewCache() {
        mViewPager.removeAllViews();
    }

    public View getContentView() {
        return mContentView;
    }

    public int getCurItemIndex() {
        return mViewPager.getCurrentItem();
    }

    /**
     * setCurrentItem(0) fires onPageSelected only when the page actually changes, so the manual
     * call covers the case where it does not. That path sends no statistics events.
     */
    public void setCurrentItemFirst() {
        int curItem = mViewPager.getCurrentItem();
        L.d(TAG, "currentItem: " + curItem);
        if (curItem == 0) {
            //此时currentItem=0并不会触发onPageSelected，因此手动调用一次
            getRoomIdByPos(curItem);
        }
        mViewPager.setCurrentItem(0);
    }

    public void setPagerTabVisible(boolean isVisible) {
        if (mSlidingTab != null) {
            if (isVisible) {
                ViewUtils.setViewVisible(mSlidingTab);
            } else {
                ViewUtils.setViewGone(mSlidingTab);
            }
        }
    }

    /**
     * The adapter must be set before the tab is bound, so the tab reads its titles from the new
     * adapter. Resetting to the first page then pushes that page's room id to the subclass.
     */
    public void setRoomViewPagerAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mSlidingTab.setViewPager(mViewPager);
        setCurrentItemFirst();
    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, makes the view gone.
     */
    public void setVisible(int familyItemVisible) {
        if (familyItemVisible == View.VISIBLE) {
            ViewUtils.setViewVisible(mContentView);
        } else {
            ViewUtils.setViewGone(mContentView);
        }
    }


    /**
     * Adapters that are not a BaseRoomDevAdapter are ignored. A null id, meaning no page is cached
     * at that position, keeps the previous holder value, but updateRoomId is still called. The log
     * then prints "null".
     */
    private void getRoomIdByPos(int i) {
        if (mViewPager.getAdapter() instanceof BaseRoomDevAdapter) {
            Long roomId = ((BaseRoomDevAdapter) mViewPager.getAdapter()).getRoomIdByPosition(i);
            L.d("FamilyDeviceListManager", String.format(Locale.ENGLISH, "roomId is %d", roomId));
            if (roomId != null) {
                mRoomIdHolder.setRoomId(roomId);
            }
            updateRoomId(mRoomIdHolder);
        }
    }


    /**
     * Static, so it holds the manager only through the reference passed in. Only a page selection
     * has an effect; scroll callbacks are just logged.
     */
    private static class RoomIdChangeUpdater implements ViewPager.OnPageChangeListener {
        private FamilyDeviceListManager mManager;

        RoomIdChangeUpdater(@NonNull FamilyDeviceListManager manager) {
            mManager = manager;
        }

        @Override
        public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
            L.i(TAG, String.format(Locale.ENGLISH, "onPageScrolled, pos: %d, posOffset: %f, posOffsetPixels: %d ", pos, posOffset, posOffsetPixels));
        }

        @Override
        public void onPageSelected(int pos) {
            L.i(TAG, String.format(Locale.ENGLISH, "onPageSelected, pos: %d", pos));
            mManager.getRoomIdByPos(pos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            L.i(TAG, String.format(Locale.ENGLISH, "onPageScrollStateChanged, state: %d", state));
        }
    }
}
