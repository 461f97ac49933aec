/*
 * Serves an array of fragments with optional matching titles and can replace both at runtime. Item
 * ids come from each fragment's identity hash, and getItemPosition matches fragments by reference.
 * After resetData, the pager keeps pages whose fragment instance is still present and drops the
 * rest.
 */
package com.tuya.smart.activator.entrance.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

class ActivatorSectionPagerAdapter : FragmentPagerAdapter {
    private val fm: FragmentManager
    private var title: Array<String>? = null
    var fragments: Array<Fragment>
        private set

    constructor(fm: FragmentManager, fragments: Array<Fragment>) : super(fm) {
        this.fm = fm
        this.fragments = fragments
    }

    constructor(fm: FragmentManager, title: Array<String>, fragments: Array<Fragment>) : this(fm, fragments) {
        this.title = title
    }

    override fun getCount(): Int {
        return fragments.size
    }

    fun getFragment(position: Int): Fragment? {
        return fragments[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Identity-based ids give a new fragment at the same index a fresh id instead of the old
     * cached page.
     */
    override fun getItemId(position: Int): Long {
        return System.identityHashCode(fragments[position]).toLong()
    }

    override fun getItemPosition(`object`: Any): Int {
        val index = fragments.indexOfFirst { it === `object` }
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions past the end of the titles array throw.
        return if (title != null) title!![position] else null
    }

    fun resetData(title: Array<String>, fragments: Array<Fragment>) {
        this.title = title
        this.fragments = fragments
        notifyDataSetChanged()
    }

    /**
     * Unlike resetData, this replaces fragments without notifying the pager.
     */
    fun setFragment(fragments: Array<Fragment>) {
        this.fragments = fragments
    }
}
