/*
 * Supplies a two-tab pager of SceneListFragment pages, titled with the scene and automation
 * strings. Each page gets its position as its argument and the same selection listener, so picks
 * in either tab reach one callback.
 */
package com.tuya.smart.familymember.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tuya.smart.family.ui.kit.R;
import com.tuya.smart.familymember.fragment.SceneListFragment;

public class ScenePagerAdapter extends FragmentPagerAdapter {

    private Context context;

    private SceneAdapter.OnSelectionChangeListener onSelectionChangeListener;

    public ScenePagerAdapter(Context context, FragmentManager fm, SceneAdapter.OnSelectionChangeListener onSelectionChangeListener) {
        super(fm);
        this.context = context;
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    @Override
    public int getCount() {
        // Fixed count; getPageTitle treats 0 as scenes and any other position as automation.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment each time the pager asks for one and attaches the shared listener
        // before returning it.
        SceneListFragment sceneListFragment = SceneListFragment.newInstance(position);
        sceneListFragment.setOnSelectionChangeListener(onSelectionChangeListener);
        return sceneListFragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? context.getString(R.string.ty_scene) : context.getString(R.string.ty_automatic);
    }
}
