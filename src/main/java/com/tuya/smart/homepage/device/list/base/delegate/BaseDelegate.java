/*
 * Base for the home-page list delegates, which extend b_2 over a list of IHomeUIItem; it keeps the
 * inflater passed to the constructor, a HomePagePresenter set later through setPresenter, and a
 * shared long-press listener that forwards the pressed item to that presenter.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.hannesdorfmann.adapterdelegates4.b_2;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.homepage.presenter.HomePagePresenter;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;

import java.util.List;

public abstract class BaseDelegate extends b_2<List<IHomeUIItem>> {

    protected HomePagePresenter mPresenter;
    protected LayoutInflater mLayoutInflater;

    /**
     * Each view given this listener must carry a HomeItemUIBean as its tag, and setPresenter must
     * have run first; returning false leaves the long click unconsumed.
     */
    protected View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            HomeItemUIBean homeUIBean = (HomeItemUIBean) v.getTag();
            mPresenter.onItemLongPressed(homeUIBean);
            return false;
        }
    };

    public BaseDelegate(LayoutInflater layoutInflater, Context context) {
        mLayoutInflater = layoutInflater;
    }

    public void clear() {
    }

    public void setPresenter(BasePresenter presenter) {
        // Any presenter that is not a HomePagePresenter makes this cast throw ClassCastException.
        mPresenter = (HomePagePresenter) presenter;
    }

}
