/*
 * Page adapter that always reports exactly one page and returns for it the same fragment instance
 * given to its constructor.
 */
package com.tuya.smart.activator.ui.body.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.tuyasmart.stencil.a.a.a_2

class ProgressAndResultAdapter(fragmentManager: FragmentManager, val fragment: a_2) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getCount() = 1

    override fun getItem(position: Int): Fragment {
        return fragment
    }

}
