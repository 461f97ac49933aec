/*
 * Reports which RecyclerView items are fully on screen, calling the listener with true or false
 * for each position in the layout manager's visible range. setRecyclerItemExposeListener stores
 * the list and listener and hooks a scroll listener, so each scroll runs
 * handleCurrentVisibleItems. That pass works out the first and last visible positions for the
 * current layout manager and checks each item view. The logic-visibility flag is shared state:
 * while it is false, every checked item reports false even if it is fully drawn. A static helper
 * also builds the exposure parameter map for a recommended scene.
 */
package com.tuya.smart.scene.base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tuya.smart.scene.base.bean.SmartSceneBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExposeUtil {

    /**
     * Set by setRecyclerItemExposeListener even when null or not VISIBLE, so
     * handleCurrentVisibleItems can still be called on it later.
     */
    private RecyclerView mRecyclerView;
    /**
     * Called once per checked item on each pass.
     */
    private OnItemExposeListener mItemOnExposeListener;

    /**
     * 逻辑上recyclerView是否可见的标志位
     */
    private boolean mIsRecyclerViewVisibleInLogic = true;

    public ExposeUtil() {
        mIsRecyclerViewVisibleInLogic = true;
    }

    public ExposeUtil(boolean isRecyclerViewVisibleInLogic) {
        mIsRecyclerViewVisibleInLogic = isRecyclerViewVisibleInLogic;
    }

    /**
     *
     * @param firstPositions        可见的第一个条目的位置数组
     * @param lastPositions         可见的最后一个条目的位置数组
     * @return                  瀑布流的最小条目到最大条目
     */
    private int[] findRange(int[] firstPositions, int[] lastPositions) {
        // Uses the smallest first position and the largest last position over all spans; e.g.
        // firsts {3,1,2} and lasts {7,9,8} give {1,9}.
        int start = firstPositions[0];
        int end = lastPositions[0];

        //找到可见的第0个位置数组中，位置最靠前的
        for (int i = 1; i < firstPositions.length; i++) {
            if (start > firstPositions[i]) {
                start = firstPositions[i];
            }
        }
        //找到可见的最后一个位置数组中，位置最靠后的
        for (int i = 1; i < lastPositions.length; i++) {
            if (end < lastPositions[i]) {
                end = lastPositions[i];
            }
        }
        return new int[]{start, end};
    }

    private int[] findRangeGrid(GridLayoutManager gridLayoutManager) {
        int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisibleItemPosition, lastVisibleItemPosition};
    }

    private int[] findRangeLinear(LinearLayoutManager linearLayoutManager) {
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisibleItemPosition, lastVisibleItemPosition};
    }

    /**
     * The staggered layout reports one first and one last position per span, so the arrays are
     * sized to the span count before findRange merges them.
     */
    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        int[] firstVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        int[] lastVisibleItemPositions = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
        staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);

        return findRange(firstVisibleItemPositions, lastVisibleItemPositions);
    }

    /**
     * scene_type and sort are always "1"; lang is the language of the device's default locale at
     * call time, and owner_id is the home id from SceneUtil.
     */
    public static Map<String, String> getRecommendSceneExposureParam(SmartSceneBean smartSceneBean) {
        Map<String, String> params = new HashMap<>();
        params.put("scene_id", smartSceneBean.getId());
        params.put("scene_type", "1");
        params.put("sort", "1");
        params.put("recommend_index", String.valueOf(smartSceneBean.getRecomCoefficient()));
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("owner_id", Long.toString(SceneUtil.getHomeId()));
        return params;
    }

    /**
     * Items whose view is null, not VISIBLE, not shown or with no on-screen rect get no callback
     * at all, neither true nor false.
     */
    private void setCallbackForLogicVisibleView(View view, int itemPosition, int orientation) {
        if (view == null) {
            return;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        if (!view.isShown()) {
            return;
        }

        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }

        // The rect is fetched again here because the earlier check threw its rect away; only this
        // one is measured.
        Rect globalVisibleRect = new Rect();
        boolean hasGlobalVisible = view.getGlobalVisibleRect(globalVisibleRect);
        // Only the list's scroll axis is compared; e.g. a 200px-tall item in a vertical list with
        // 150px on screen is not full, so it reports false.
        boolean isVerticalFullShow = (orientation == RecyclerView.VERTICAL)
            && (globalVisibleRect.height() >= view.getMeasuredHeight());
        boolean isHorizontalFullShow = (orientation == RecyclerView.HORIZONTAL)
            && (globalVisibleRect.width() >= view.getMeasuredWidth());
        boolean isFullShow = isVerticalFullShow || isHorizontalFullShow;
        if (hasGlobalVisible && mIsRecyclerViewVisibleInLogic && isFullShow) {
            mItemOnExposeListener.onItemViewVisible(true, itemPosition);
        } else {
            mItemOnExposeListener.onItemViewVisible(false, itemPosition);
        }
    }

    /**
     * Returns without any callback if the list is missing, not VISIBLE, not shown or fully off
     * screen.
     */
    public void handleCurrentVisibleItems() {
        if (mRecyclerView == null) {
            return;
        }

        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (!mRecyclerView.isShown()) {
            return;
        }

        if (!mRecyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }

        // Any exception in the pass, including one thrown by the listener, is printed and ends the
        // pass, so positions after it are not reported.
        try {
            int[] range = new int[2];
            // Kept as vertical with range {0,0} when the layout manager is none of the handled
            // types, so only position 0 is checked then.
            int orientation = RecyclerView.VERTICAL;
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {       //对应LinearLayoutManager或GridLayoutManager
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                range = findRangeLinear(linearLayoutManager);
                orientation = linearLayoutManager.getOrientation();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                range = findRangeGrid(gridLayoutManager);
                orientation = gridLayoutManager.getOrientation();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                range = findRangeStaggeredGrid(staggeredGridLayoutManager);
                orientation =  staggeredGridLayoutManager.getOrientation();
            }

            //如果可见item的范围不合法，直接return
            if (range.length < 2) {
                return;
            }

            int start = range[0];
            int end = range[1];
            // Both ends are inclusive, so a range of {4,6} checks positions 4, 5 and 6.
            for (int i = start; i <= end; i++) {
                if (layoutManager != null) {
                    View view = layoutManager.findViewByPosition(i);
                    setCallbackForLogicVisibleView(view, i,  orientation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置逻辑上的recyclerView 可见性
     */
    public void setIsRecyclerViewVisibleInLogic(boolean isRecyclerViewVisibleInLogic) {
        mIsRecyclerViewVisibleInLogic = isRecyclerViewVisibleInLogic;
    }

    /**
     * Each call adds another scroll listener to the list, and no pass runs here, so the first
     * callbacks come on the next scroll or a direct handleCurrentVisibleItems call.
     */
    public void setRecyclerItemExposeListener(RecyclerView recyclerView, OnItemExposeListener itemOnExposeListener) {
        mItemOnExposeListener = itemOnExposeListener;
        mRecyclerView = recyclerView;

        if (mRecyclerView == null) {
            return;
        }
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            return;
        }

        // onScrolled runs on every scroll step, so one visible item can be reported many times
        // during a single fling.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleCurrentVisibleItems();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        });

    }

}
