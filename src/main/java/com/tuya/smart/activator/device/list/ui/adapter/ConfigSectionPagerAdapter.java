/*
 * Serves an array of fragments to a ViewPager, with optional page titles in a parallel array
 * indexed by the same position. resetData swaps both arrays and notifies the pager. setFragments
 * swaps only the fragments and does not notify it, so the pager may keep its old count until
 * something else triggers a refresh.
 */
package com.tuya.smart.activator.device.list.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ConfigSectionPagerAdapter extends FragmentPagerAdapter {

    private String[] title;

    private Fragment[] fragments;

    public ConfigSectionPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public ConfigSectionPagerAdapter(FragmentManager fm, String[] title, Fragment[] fragments) {
        super(fm);
        this.title = title;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment array, so the title array must be at least
        // as long.
        return fragments.length;
    }

    public Fragment getFragment(int position) {
        return fragments[position];
    }

    public Fragment[] getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs the title array from the three-argument constructor or from resetData. With the
        // two-argument constructor the title field is null.
        return title[position];
    }

    public void resetData(String[] title, Fragment[] fragments) {
        this.title = title;
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }
}
