/*
 * Builds one ResetDeviceStepFragment per step model up front. Each fragment's arguments carry its
 * step, whether it is first or last, the shared video url and the link mode. Every fragment is
 * kept in a position-keyed map used by getItem and in a list exposed through getFragments.
 */
package com.tuya.smart.activator.ui.body.ui.adapter

import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.tuya.smart.activator.guide.api.bean.LinkModeStepBean
import com.tuya.smart.activator.ui.body.ui.fragment.ResetDeviceStepFragment

class ResetFragmentAdapter(
    fragmentManager: FragmentManager,
    private val models: List<LinkModeStepBean>,
    private val url: String,
    private val linkMode: Int,
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Keyed by step index, so getItem(position) returns the fragment created for models[position].
     */
    private val mFragmentMap: SparseArray<ResetDeviceStepFragment>
    private val mFragments = arrayListOf<ResetDeviceStepFragment>()

    init {

        val map = SparseArray<ResetDeviceStepFragment>()
        models.forEachIndexed { index, model ->
            val f = ResetDeviceStepFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("model", model)
                    // With three models, isFirst is true only at index 0 and isLast only at index
                    // 2; with a single model both flags are true.
                    putBoolean("isFirst", index == 0)
                    putBoolean("isLast", index == models.size - 1)
                    putString("video_url", url)
                    putInt("link_mode", linkMode)
                }
            }
            map.put(index, f)
            // The list holds the same instances as the map, in step order.
            mFragments.add(f)
        }
        mFragmentMap = map
    }

    fun getFragments(): MutableList<ResetDeviceStepFragment> {
        return mFragments
    }

    override fun getCount(): Int {
        return models.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentMap.get(position)
    }

    /**
     * Clears only the position map; the list returned by getFragments keeps its fragments.
     */
    fun destroy() {
        mFragmentMap.clear()
    }
}
