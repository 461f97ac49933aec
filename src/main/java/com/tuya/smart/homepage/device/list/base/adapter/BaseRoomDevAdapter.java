/*
 * Supplies one pager page per entry in mRoomList, and each page is a RecyclerView. Pages are
 * cached in DataCache by pager position together with their room id. Each room also gets its own
 * list adapter in mAdapterMap, keyed by room id, made by generateListAdapter and fed filter(all
 * device beans, roomId). Adapters implementing IMultiStyleAdapter are shown in a two-column grid
 * with spacing decoration, and others in a linear list. updateRoomUIData replaces the room list
 * only when it differs. updateHomeUIBeanData replaces the device list and re-pushes filtered data,
 * or rebuilds every adapter when the style changes.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.base.CatchLinearLayoutManager;
import com.tuya.smart.homepage.presenter.HomePagePresenter;
import com.tuya.smart.homepage.utils.DevMultiDecoration;
import com.tuya.smart.homepage.view.bean.IDevUIBean;
import com.tuya.smart.homepage.view.bean.RoomUIBean;
import com.tuya.smart.homepage.view.bean.Style;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRoomDevAdapter<T extends IDevUIBean> extends PagerAdapter {

    private static final String TAG = "BaseRoomDevAdapter";
    /**
     * Emptied whenever the style changes, so every room then gets a new adapter on its next
     * lookup.
     */
    protected LongSparseArray<RecyclerView.Adapter> mAdapterMap;
    protected Style mType = Style.TYPE_FEW;
    int horizontal;
    int vertical;
    protected Context mContext;
    int multPadding;
    int fewPadding;
    private final LayoutInflater mLayoutInflater;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Filled by instantiateItem and trimmed by destroyItem. It is searched linearly by index.
     */
    private List<DataCache> mDataCacheList;
    private List<RoomUIBean> mRoomList;
    private List<T> mUIBeanList;
    private final WeakReference<Activity> mWeakActivity;
    private DevMultiDecoration mDecoration;

    public BaseRoomDevAdapter(Activity activity) {
        // Pixel sizes are read once. horizontal and vertical are the grid decoration spacing,
        // multPadding pads grid pages and fewPadding pads linear pages.
        horizontal = MicroContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_7);
        vertical = MicroContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_6);
        mDecoration = new DevMultiDecoration(vertical, horizontal);
        multPadding = MicroContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_10);
        fewPadding = MicroContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_6);
        this.mWeakActivity = new WeakReference<>(activity);
        mContext = mWeakActivity.get();
        mLayoutInflater = LayoutInflater.from(mWeakActivity.get());
        mDataCacheList = new ArrayList<>();
        mAdapterMap = new LongSparseArray<>();
        mRoomList = new ArrayList<>();
        mUIBeanList = new ArrayList<>();
    }

    /**
     * Returns true only for a new style. For example, with mType TYPE_FEW, passing another style
     * stores it, empties the map and returns true.
     */
    private boolean adapterTypePrepare(Style type) {
        // 判断当前type是否有变更
        boolean isNeedUpdateAdapterAndLayout = mType != type;
        if (mType != type) {
            mType = type;
            // 清空adapterMap
            mAdapterMap.clear();
        }
        return isNeedUpdateAdapterAndLayout;
    }

    /**
     * Scans the whole list, so if two entries share an index, the last one wins. Returns null when
     * none matches.
     */
    private DataCache getDataCacheByIndex(int index) {
        DataCache dataCache = null;
        for (DataCache dataCache1 : mDataCacheList) {
            if (dataCache1.getIndex() == index) {
                dataCache = dataCache1;
            }
        }
        return dataCache;
    }

    private RecyclerView getRecycleViewByIndex(int index) {
        DataCache dataCache = getDataCacheByIndex(index);
        if (dataCache == null) {
            return null;
        } else {
            return dataCache.getRecyclerView();
        }
    }

    /**
     * The decoration is removed before it is added, so reconfiguring the same view never stacks a
     * second copy. Linear pages drop it entirely. A new layout manager is created on every call.
     */
    private void updateLayoutManagerAndAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (adapter instanceof IMultiStyleAdapter) {
            recyclerView.setPadding(multPadding, 0, multPadding, 0);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            layoutManager.setSpanSizeLookup(((IMultiStyleAdapter) adapter).getSpanSizeLookupo());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.removeItemDecoration(mDecoration);
            recyclerView.addItemDecoration(mDecoration);
        } else {
            recyclerView.setPadding(fewPadding, 0, fewPadding, 0);
            recyclerView.removeItemDecoration(mDecoration);
            CatchLinearLayoutManager layoutManager = new CatchLinearLayoutManager(mWeakActivity.get());
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is created with the size of the full device list, but it receives only the beans
     * that filter keeps for this room. Adapters that do not implement IHomeAdapter are returned
     * without data.
     */
    private RecyclerView.Adapter updateRoomAdapter(List<T> mUIBeanList, long roomId) {
        adapterTypePrepare(mType);
        RecyclerView.Adapter adapter = mAdapterMap.get(roomId);
        if (adapter == null) {
            adapter = generateListAdapter(mUIBeanList.size(), roomId);
            mAdapterMap.put(roomId, adapter);
        }

        if (adapter instanceof IHomeAdapter) {
            List<T> mCacheList = filter(mUIBeanList, roomId);
            ((IHomeAdapter) adapter).setData(mCacheList);
        }

        return adapter;
    }

    /**
     * Cached page views in mDataCacheList are kept, so a position can reuse its RecyclerView
     * later.
     */
    public void clear() {
        mAdapterMap.clear();
        mRoomList.clear();
        mUIBeanList.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        L.e(TAG, "destroyItem, pos: " + position + ", object: " + object);
        DataCache dataCache = getDataCacheByIndex(position);
        if (dataCache != null) {
            mDataCacheList.remove(dataCache);
        }
        RecyclerView view = dataCache == null ? null : dataCache.getRecyclerView();
        if (view != null) {
            container.removeView(view);
            if (view.getTag() != null && view.getTag() instanceof Long) {
                mAdapterMap.remove((Long) view.getTag());
            }
        }

    }

    // 数据过滤器
    public abstract List<T> filter(List<T> originList, long roomId);

    // 生成每个房间设备列表的adapter
    public abstract RecyclerView.Adapter generateListAdapter(int size, long roomId);

    @Override
    public int getCount() {
        return mRoomList.size();
    }

    /**
     * POSITION_NONE makes the pager destroy and re-instantiate every page on each
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException if position is outside the current room list.
        return mRoomList.get(position).getName();
    }

    /**
     * Null when no page is currently cached at pos.
     */
    public Long getRoomIdByPosition(int pos) {
        DataCache dataCache = getDataCacheByIndex(pos);
        return dataCache == null ? null : dataCache.getRoomId();
    }

    /**
     * An offset of 0 or less counts as the top. False when the page is not cached.
     */
    public boolean hasCurrentListOnTop(int pos) {
        RecyclerView recyclerView = getRecycleViewByIndex(pos);
        return recyclerView != null && recyclerView.computeVerticalScrollOffset() <= 0;
    }

    /**
     * Order: room id, then the adapter with fresh filtered data, then the view, then layout and
     * adapter binding. Example: with rooms [id 1, id 2], if position 1 becomes room 3, the cached
     * view at index 1 is reused and its room id changes from 2 to 3.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        long roomId = mRoomList.get(position).getId();
        L.e(TAG, "instantiateItem pos: " + position + " with roomId: " + roomId);
        RecyclerView.Adapter adapter = updateRoomAdapter(mUIBeanList, roomId);

        RecyclerView targetView = null;
        DataCache dataCache = getDataCacheByIndex(position);
        // 如果当前没有缓存，就重新生成
        if (dataCache != null) {
            targetView = dataCache.getRecyclerView();
            if (dataCache.getRoomId() != roomId) {
                L.e(TAG, "cached roomId: " + dataCache.getRoomId() + " change to new roomId: " + roomId);
                dataCache.setRoomId(roomId);
            }
        }
        if (targetView == null) {
            // A fresh page gets the current scroll listener. Change animations are turned off, so
            // rebinding an item with new data plays no change animation.
            targetView = (RecyclerView) mLayoutInflater.inflate(R.layout.homepage_dev_list_layout, null);
            targetView.setContentDescription(mContext.getString(R.string.auto_test_homepage_devicelist));
            if (mOnScrollListener != null) {
                targetView.addOnScrollListener(mOnScrollListener);
            }

            targetView.setHasFixedSize(false);
            if (targetView.getItemAnimator() != null) {
                ((SimpleItemAnimator) targetView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            mDataCacheList.add(new DataCache(position, roomId, targetView));
            L.e(TAG, "generateInstantiateItemView new recyclerview for roomId: " + roomId + ", name: " + mRoomList.get(position).getName());
        }
        // destroyItem reads this tag to drop the room's adapter.
        targetView.setTag(roomId);
        updateLayoutManagerAndAdapter(targetView, adapter);
        // A reused view may still be attached from before, and adding it twice would throw.
        if (targetView.getParent() == null) {
            container.addView(targetView);
        }

        return targetView;
    }

    /**
     * True when the visible part reaches the end. For example, extent 800 plus offset 1200 against
     * range 2000 gives true.
     */
    public boolean isSlideToBottom(int pos) {
        RecyclerView recyclerView = getRecycleViewByIndex(pos);
        return recyclerView != null && recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return o == view;
    }

    /**
     * Redraws every live room adapter without giving it new data.
     */
    public void notifyContentDataChanged() {
        for (int i = 0; i < mAdapterMap.size(); i++) {
            mAdapterMap.valueAt(i).notifyDataSetChanged();
        }
    }

    /**
     * 销毁时，释放所有持有资源
     */
    public void onDestroy() {
        // Every adapter from generateListAdapter must implement IHomeAdapter here, or the cast
        // throws.
        if (mAdapterMap.size() != 0) {
            for (int i = 0; i < mAdapterMap.size(); i++) {
                ((IHomeAdapter) mAdapterMap.valueAt(i)).onDestroy();
            }
        }

        mDataCacheList.clear();
        mAdapterMap.clear();
        mRoomList.clear();
        mUIBeanList.clear();
        mWeakActivity.clear();
    }

    /**
     * Stored for pages inflated later, and added to every page that is already cached.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
        for (DataCache dataCache : mDataCacheList) {
            if (dataCache.getRecyclerView() != null) {
                dataCache.getRecyclerView().addOnScrollListener(onScrollListener);
            }
        }
    }

    // 传递presenter
    public abstract void setPresenter(HomePagePresenter presenter);

    // 更新设备数据
    public void updateHomeUIBeanData(List<T> uiBeanList, Style type) {
        mUIBeanList.clear();
        mUIBeanList.addAll(uiBeanList);
        if (adapterTypePrepare(type)) {
            for (DataCache dataCache : mDataCacheList) {
                RecyclerView.Adapter adapter =  updateRoomAdapter(mUIBeanList, dataCache.roomId);
                updateLayoutManagerAndAdapter(dataCache.recyclerView, adapter);
            }
        } else {
            for (int i = 0; i < mAdapterMap.size(); i++) {
                long roomId = mAdapterMap.keyAt(i);
                ((IHomeAdapter) mAdapterMap.valueAt(i)).setData(filter(uiBeanList, roomId));
            }
        }
    }

    // 更新房间数据
    public boolean updateRoomUIData(List<RoomUIBean> roomUIBeanList) {
        boolean isDataChange = false;
        if (mRoomList.size() != roomUIBeanList.size()) {
            isDataChange = true;
        } else {
            for (int i = 0; i < mRoomList.size(); i++) {
                if (!roomUIBeanList.get(i).equals(mRoomList.get(i))) {
                    isDataChange = true;
                    break;
                }
            }
        }

        if (isDataChange) {
            mRoomList.clear();
            mRoomList.addAll(roomUIBeanList);
        }
        return isDataChange;
    }

    /**
     * Ties a pager position to the room id it currently shows and to that page's RecyclerView.
     */
    private static class DataCache {
        int index;
        long roomId;
        RecyclerView recyclerView;

        DataCache(int index, long roomId, RecyclerView recyclerView) {
            this.index = index;
            this.roomId = roomId;
            this.recyclerView = recyclerView;
        }

        int getIndex() {
            return index;
        }

        RecyclerView getRecyclerView() {
            return recyclerView;
        }

        long getRoomId() {
            return roomId;
        }

        void setIndex(int index) {
            this.index = index;
        }

        void setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        void setRoomId(long roomId) {
            this.roomId = roomId;
        }
    }
}
