/*
 * Supplies one message fragment per MessageContainerBean to a state-saving pager and gives the tab
 * strip an image URI for each page. The page count and every page's tag, title and red-dot flag
 * come straight from the bean list.
 */
package com.tuya.smart.message.base.adapter;

import android.net.Uri;
import android.text.Spanned;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tuya.smart.message.base.activity.message.MessageFragment;
import com.tuya.smart.message.base.bean.MessageContainerBean;
import com.tuya.smart.uispecs.component.tab.ITabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter implements ITabPagerAdapter {

    /**
     * Starts empty so getCount returns 0 before any data is set; setData replaces the reference
     * rather than copying it, and getData returns that same list.
     */
    private List<MessageContainerBean> fragmentTags = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragmentTags.size();
    }

    public List<MessageContainerBean> getData() {
        return fragmentTags;
    }

    public void setData(List<MessageContainerBean> fragmentTags) {
        this.fragmentTags = fragmentTags;
    }

    @Override
    public Fragment getItem(int position) {
        MessageContainerBean bean = fragmentTags.get(position);
        // A fresh fragment is created for each requested position from that bean's tag, title and
        // red-dot flag.
        return MessageFragment.newInstance(
                bean.getFragmentTag(),
                bean.getTitle(),
                bean.isShowRedDot());
    }

    @Override
    public Spanned getPageImage(int i) {
        // Tabs get neither a spanned image nor a title from this adapter; the image URI is the
        // only tab content it supplies.
        return null;
    }

    @Override
    public Uri getPageImageUri(int i) {
        return Uri.parse("res:///" + fragmentTags.get(i).getImgRes());
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
