/*
 * Wraps a list of home item beans for display. The subclass builds the delegates, and each one is
 * registered with delegatesManager in list order. The list is also kept so that presenter hand-off
 * and destruction reach the same delegates. Incoming HomeItemUIBean lists go through
 * ItemUIUtil.generateShownData, both when they become the items and when two lists are diffed.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.hannesdorfmann.adapterdelegates4.d_2;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;
import com.tuya.smart.homepage.presenter.HomePagePresenter;
import com.tuya.smart.homepage.utils.ItemUIUtil;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public abstract class BaseDevListAdapter extends d_2<List<IHomeUIItem>> implements IHomeAdapter<HomeItemUIBean> {

    private List<BaseDelegate> mDelegateList;

    /**
     * generateDelegateList is abstract and called from this constructor, so it runs before
     * subclass fields are set.
     */
    public BaseDevListAdapter(Context context) {
        mDelegateList = generateDelegateList(context, LayoutInflater.from(context));
        for (BaseDelegate delegate : mDelegateList) {
            delegatesManager.b(delegate);
        }
    }

    @NonNull
    protected abstract List<BaseDelegate> generateDelegateList(Context context, LayoutInflater layoutInflater);

    @Override
    public DiffUtil.DiffResult calcDiffResult(List<HomeItemUIBean> oldItems, List<HomeItemUIBean> newItems) {
        List<IHomeUIItem> mOldDataList = ItemUIUtil.generateShownData(oldItems);
        List<IHomeUIItem> mNewDataList = ItemUIUtil.generateShownData(newItems);

        return DiffUtil.calculateDiff(new HomeUIBeanDiffCallBack(mOldDataList, mNewDataList));
    }

    @Override
    public void onDestroy() {
        for (BaseDelegate delegate : mDelegateList) {
            delegate.clear();
        }
        // Once emptied, any later setPresenter reaches no delegate.
        mDelegateList.clear();
    }

    @Override
    public void setData(List<HomeItemUIBean> list) {
        setItems(ItemUIUtil.generateShownData(list));
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Throws ClassCastException if the presenter is not a HomePagePresenter.
        HomePagePresenter presenter = (HomePagePresenter) basePresenter;
        for (BaseDelegate delegate : mDelegateList) {
            delegate.setPresenter(presenter);
        }
    }
}
