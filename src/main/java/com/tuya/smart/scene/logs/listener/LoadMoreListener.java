/*
 * Starts loading the next page of a RecyclerView list. onScrolled records the last vertical delta.
 * When scrolling stops after a downward move with the last adapter item visible, setLoading(true)
 * shows a page loading view and calls the subclass's loadMore. The subclass calls
 * setLoading(false) when its fetch ends, which hides the view and allows the next trigger, while
 * setEnable(false) blocks further triggers.
 */
package com.tuya.smart.scene.logs.listener;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.uispecs.component.ProgressUtils;

import java.lang.ref.WeakReference;

public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    /**
     * 是否正在加载
     */
    private boolean isLoading = false;

    /**
     * 是否启用
     */
    private boolean isEnable = true;

    /**
     * 滚动的方向
     */
    private int scrollDirection = 0;

    /**
     * Held weakly; once the referenced context is gone, setLoading(true) takes the hide branch and
     * loadMore is not called.
     */
    private WeakReference<Context> context;

    public LoadMoreListener(WeakReference<Context> context) {
        this.context = context;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 加载数据
     */
    public abstract void loadMore();

    /**
     * The layout manager must be a LinearLayoutManager or subclass, since the check casts to it.
     * Example: with 30 items, a last visible position of 29 equals getItemCount() - 1, so loading
     * starts.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        //如果RecyclerView停止滚动，并且是向下滑动时，计算RecyclerView内最后的一个Item，是否是Adapter内的最后一个Item
        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollDirection > 0 && isEnable) {
            //获取LayoutManager
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            //按LinearLayoutManager计算RecyclerView内最后一个可见Item是否为Adapter内的最后一个Item
            if (
                    ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1 && !isLoading
            ) {
                setLoading(true);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A positive dy means movement toward the end of the list, which onScrollStateChanged
        // requires before it checks positions.
        super.onScrolled(recyclerView, dx, dy);
        //记录滚动方向
        scrollDirection = dy;
    }

    /**
     * @param isEnable 是否启用
     */
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setLoading(boolean isLoading) {
        // A repeated call with the current state returns early, so the loading view is not shown
        // twice and loadMore is not re-entered.
        if (isLoading == this.isLoading) {
            return;
        }
        if (isLoading && context.get() != null){
            ProgressUtils.showLoadViewInPage(context.get());
            loadMore();
        } else {
            ProgressUtils.hideLoadingViewInPage();
        }
        // The flag changes only after loadMore returns, so a setLoading(false) call made from
        // inside loadMore still finds false and is ignored.
        this.isLoading = isLoading;
    }
}
