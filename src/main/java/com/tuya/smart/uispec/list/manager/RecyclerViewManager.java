/*
 * Binds a RecyclerView to a new ListAdapter and implements IListView by forwarding item updates to
 * that adapter. One of the init overloads must run before updateDataNotify or reloadDelegates,
 * because mAdapter is null until then.
 */
package com.tuya.smart.uispec.list.manager;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.uispec.list.adapter.ListAdapter;
import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate;
import com.tuya.smart.uispec.list.view.IListView;

import java.util.List;

public class RecyclerViewManager implements IListView {

    private RecyclerView mRVList;
    private ListAdapter mAdapter;

    public void init(RecyclerView recyclerView, List<BaseUIDelegate> delegates) {
        mRVList = recyclerView;

        mAdapter = new ListAdapter();
        mAdapter.setDelegates(delegates);
        mRVList.setAdapter(mAdapter);
    }

    /**
     * This overload installs no delegates; supply them later through reloadDelegates.
     */
    public void init(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        mRVList = recyclerView;

        mAdapter = new ListAdapter();
        mRVList.setAdapter(mAdapter);

        mRVList.setLayoutManager(layoutManager);
    }

    public void init(RecyclerView recyclerView, List<BaseUIDelegate> delegates, RecyclerView.LayoutManager layoutManager) {
        // The delegates and adapter are set first, then the layout manager is attached.
        init(recyclerView, delegates);
        mRVList.setLayoutManager(layoutManager);
    }


    @Override
    public void updateDataNotify(List<IUIItemBean> items) {
        mAdapter.updateDataNotify(items);
    }

    public void reloadDelegates(List<BaseUIDelegate> delegates) {
        mAdapter.reloadDelegates(delegates);
    }

}
