/*
 * Sets up the classic family device list screen on top of FamilyDeviceListManager, supplying its
 * layout, tab and pager ids and wiring the header views: app bar, tools row, room-set button, tab
 * container and empty view. Tapping the room-set button opens a FuncPopWindowManager popup, and
 * its entry clicks are routed to the IClientListPresenter by the integer tag of the clicked view.
 * setPresenter has to run before the room-set button is tapped or updateRoomId is called, since
 * those paths use mPresenter without a null check. The visibility setters let callers switch the
 * tabs, room-set button and empty view.
 */
package com.tuya.smart.homepage.device.list.manager;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.ImageViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.api.IClientListPresenter;
import com.tuya.smart.homepage.device.list.api.IRoomIdHolder;
import com.tuya.smart.homepage.device.list.base.FamilyDeviceListManager;
import com.tuya.smart.homepage.device.list.base.IPullView;
import com.tuya.smart.homepage.utils.StatUtil;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.utils.ViewUtils;

public class HomeFamilyDeviceListManager extends FamilyDeviceListManager {

    private static final String TAG = "HomeFamilyDeviceListManager";
    private IClientListPresenter mPresenter;
    private AppBarLayout mAppBarLayout;
    private LinearLayout mLinearLayoutTools;
    private IPullView mParentPullView;
    private View mVRoomSet;

    private RelativeLayout mRlTabContainer;
    private LinearLayout mEmptyRoomView;
    private FuncPopWindowManager mFuncPopWindowManager;

    /**
     * Header views are looked up in mContentView, which the base class provides.
     */
    public HomeFamilyDeviceListManager(Activity activity, IPullView parentPullView) {
        super(activity);
        mParentPullView = parentPullView;
        mAppBarLayout = (AppBarLayout) mContentView.findViewById(R.id.abl_header);
        mLinearLayoutTools = (LinearLayout) mContentView.findViewById(R.id.ll_tools);

        mVRoomSet = mContentView.findViewById(R.id.iv_room_set);
        // Tinted with the theme's B1 N3 color only when the room-set view is an ImageView; other
        // view types keep their layout colors.
        if (mVRoomSet instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView)mVRoomSet, ColorStateList.valueOf(TyTheme.INSTANCE.B1().getN3()));
            ImageViewCompat.setImageTintMode((ImageView) mVRoomSet, PorterDuff.Mode.SRC_IN);
        }
        mRlTabContainer = (RelativeLayout) mContentView.findViewById(R.id.rl_tab_container);
        // Popup entries report to mOnCLickListener below, which also closes the popup.
        mFuncPopWindowManager = new FuncPopWindowManager(activity, mOnCLickListener);
        mVRoomSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A statistics event is recorded on every tap, including taps that the check below
                // ignores.
                StatUtil.setStatEvent("3cfa25e20fc51de6a614d2dca99441b6");
                // The popup opens only while the parent pull view is not pulled down. The role and
                // style are read from mPresenter at tap time, so the popup matches the current
                // home.
                if (!mParentPullView.isPullDown()) {
                    mFuncPopWindowManager.updateHomeRole(mPresenter.getCurrentHomeRole());
                    mFuncPopWindowManager.show(mVRoomSet, mPresenter.getCurStyle());
                }
            }
        });

        mEmptyRoomView = (LinearLayout) mContentView.findViewById(R.id.ll_empty_view);
    }


    public void setTabContainerVisible(boolean visible) {
        if (mRlTabContainer != null) {
            if (visible)
                ViewUtils.setViewVisible(mRlTabContainer);
            else
                ViewUtils.setViewGone(mRlTabContainer);
        }

    }

    public void setRoomSetVisible(boolean visible) {
        if (mVRoomSet != null) {
            if (visible)
                ViewUtils.setViewVisible(mVRoomSet);
            else
                ViewUtils.setViewGone(mVRoomSet);
        }
    }

    /**
     * The tag of the clicked entry is an integer: 0 shifts the style, 1 opens client ordering and
     * 2 opens room management, and any other value calls nothing. The popup is hidden after every
     * entry click, whatever the tag.
     */
    private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int itemType = (int) v.getTag();
            switch (itemType) {
                case 0:
                    if (mPresenter != null) {
                        mPresenter.onShiftStyle();
                    }
                    break;
                case 1:
                    if (mPresenter != null) {
                        mPresenter.onClientOrderClick();
                    }
                    break;
                case 2:
                    if (mPresenter != null) {
                        mPresenter.onRoomManagerClick();
                    }
                    break;
            }
            if (mFuncPopWindowManager != null)
                mFuncPopWindowManager.hide();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.homepage_classic_layout_family_dev_list;
    }

    @Override
    protected int getPagerSlidingTabResId() {
        return R.id.pager_sliding_tab;
    }

    @Override
    protected int getViewPagerResId() {
        return R.id.viewpager;
    }

    @Override
    protected void updateRoomId(IRoomIdHolder iRoomIdHolder) {
        mPresenter.setRoomIdHolder(iRoomIdHolder);

    }

    /**
     * Showing the empty view also hides the tab container, but hiding it does not bring the tabs
     * back; callers restore them with setTabContainerVisible. Nothing changes when ll_empty_view
     * is absent from the layout.
     */
    public void setEmptyViewVisiable(boolean visiable) {
        if (mEmptyRoomView != null) {
            if (visiable) {
                setTabContainerVisible(false);
                ViewUtils.setViewVisible(mEmptyRoomView);
            } else {
                ViewUtils.setViewGone(mEmptyRoomView);
            }
        }
    }



    private void setAppBarLayoutVisiable(boolean visiable) {
        if (mAppBarLayout != null) {
            if (visiable) {
                ViewUtils.setViewVisible(mAppBarLayout);
            } else {
                ViewUtils.setViewGone(mAppBarLayout);
            }
        }
    }

    /**
     * Makes the tools row visible, then appends the view; each call adds another child, so
     * repeated calls stack header views.
     */
    public void addToHeadViewGroup(View headView) {
        mLinearLayoutTools.setVisibility(View.VISIBLE);
        mLinearLayoutTools.addView(headView);
    }

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    public LinearLayout getHeadViewGroup() {
        return mLinearLayoutTools;
    }

    public void setPresenter(IClientListPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
