/*
 * Compares two lists of displayed home items for DiffUtil. Both the identity check and the content
 * check compare only the runtime class of the items at the two positions.
 */
package com.tuya.smart.homepage.device.list.base.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public class HomeUIBeanDiffCallBack extends DiffUtil.Callback {

    private List<IHomeUIItem> mOldDataList;
    private List<IHomeUIItem> mNewDataList;

    public HomeUIBeanDiffCallBack(List<IHomeUIItem> oldDataList, List<IHomeUIItem> newDataList) {
        this.mOldDataList = oldDataList;
        this.mNewDataList = newDataList;
    }

    @Override
    public int getOldListSize() {
        return mOldDataList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewDataList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        IHomeUIItem oldHomeUIItem = mOldDataList.get(oldItemPosition);
        IHomeUIItem newHomeUIItem = mNewDataList.get(newItemPosition);
        // Any two items of the same class match. For example, two device items of one class at
        // matched positions count as identical, and their contents as unchanged, even if their
        // fields differ. Only a class change produces an update.
        return oldHomeUIItem.getClass() == newHomeUIItem.getClass();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        IHomeUIItem oldHomeUIItem = mOldDataList.get(oldItemPosition);
        IHomeUIItem newHomeUIItem = mNewDataList.get(newItemPosition);
        return oldHomeUIItem.getClass() == newHomeUIItem.getClass();
    }
}
