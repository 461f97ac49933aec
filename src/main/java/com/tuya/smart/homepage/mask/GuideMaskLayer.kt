/*
 * Shows a queue of GuideView overlays one at a time and skips any overlay that Helper reports as
 * already shown. The Builder sorts its entries by ascending priority order. join appends to the
 * end of the queue unsorted. start resets the position and shows the first unshown view. Every
 * queued view carries the shared click callback, which moves to the next entry. stop sets the
 * stopped flag and hides the current view.
 */
package com.tuya.smart.homepage.mask

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.tuya.smart.android.common.utils.L

/**
 * @desc Show multiple guide views
 */
class GuideMaskLayer : GuideMaskController {

    /**
     * Position in list of the view currently shown or being checked.
     */
    private var index = 0
    var stopped = false
    private var list: MutableList<PriorityGuideView> = mutableListOf()

    private val count: Int
        get() = list.size

    private fun hasNextPage(): Boolean {
        // For example, with count 3, index 1 gives true and index 2 gives false.
        return list.isNotEmpty() && index + 1 < count
    }

    /**
     * 按照优先级display到下一个
     */
    private fun next(){
        if(stopped){
            return
        }
        L.v(TAG, "Next, current index: $index, count: $count, list: $list, GuideMaskLayer: $this")
        // A view that was already shown is skipped by advancing and recursing. If that skipped
        // view is the last entry, control falls through to the stop below.
        if(list.isNotEmpty() && index < count){
            val maskView = list[index].maskView
            val ctx = maskView.context
            val targetView = maskView.targetView

            if(!Helper.hasShown(ctx,targetView)){
                maskView.show(this)
                return
            }
            L.d(TAG, "${targetView.tag}'s guideView already shown, automatically switch to show the next mask page.")
            if(hasNextPage()){
                ++ index
                next()
                return
            }
        }
        // This is reached for an empty list, an index past the end, or a final view that was
        // already shown. Nothing advances again until start is called.
        stopped = true
        L.w(TAG, "No corresponding guideView to show with latest index:{$index}, loop end.")
    }


    /**
     * Clicking the last view leaves index on it and does not set stopped.
     */
    private val onMaskDismissListener = object : GuideView.OnPositiveClickCallback{
        override fun onGuideViewClicked(clickedView: View) {
            L.d(TAG, "onMaskDismissListener#onGuideViewClicked")

            if(stopped) return
            if(hasNextPage()){
                index++
                next()
            }
        }
    }

    override fun join(priority: Priority, maskView: GuideView): GuideMaskLayer {
        L.v(TAG, "Method:{join} is invoke.")
        val p = PriorityGuideView(priority, maskView)
        // Duplicates are found with the custom equals, so an entry with the same priority and the
        // same target view is rejected.
        if(!list.contains(p)){
            p.maskView.addOnPositiveClickCallback(onMaskDismissListener)
            // The new entry joins the end even if its priority is lower than entries already
            // queued.
            list.add(p)
            L.d(TAG, "Transfer $p into showing mask layer{ $this }'s list.")
        }else{
            L.w(TAG, "$p is already in list: $list, which anchor id is ${p.maskView.targetView.id}")
        }
        return this
    }

    override fun start() {
        index = 0
        // An empty queue marks the layer stopped and shows nothing.
        if(count == 0){
            stopped = true
            return
        }else{
            stopped = false
        }
        next()
    }

    override fun stop() {
        L.v(TAG, "Stop, current index: $index, count: $count, list: $list, GuideMaskLayer: $this")
        stopped = true
        // Only the current view is hidden, and the other queued views are left untouched.
        if(list.isNotEmpty() && index < count) list[index].let{it.maskView.hide()}
    }

    class Builder {
        /**
         * The set drops entries that the custom equals treats as duplicates before sorting.
         */
        private val priorityGuideViewSet = hashSetOf<PriorityGuideView>()

        fun addGuideView(priority: Priority, maskView: GuideView): Builder {
            val priorityGuideView = PriorityGuideView(priority, maskView)
            if(!priorityGuideViewSet.contains(priorityGuideView)){
                priorityGuideViewSet.add(priorityGuideView)
            }else{
                L.w(TAG, "$priorityGuideView is already in set.")
            }
            return this
        }

        fun build(): GuideMaskLayer {
            val guideMaskLayer = GuideMaskLayer()
            priorityGuideViewSet.forEach {
                it.maskView.addOnPositiveClickCallback(guideMaskLayer.onMaskDismissListener)
            }
            // The sort is ascending by order(), so ENERGY (0) comes first and ADD_DEVICE_OR_SCENE
            // (3) comes last.
            guideMaskLayer.list = priorityGuideViewSet.sorted().toMutableList()
            return guideMaskLayer
        }

    }


    data class PriorityGuideView(val priority: Priority, val maskView: GuideView) : Comparable<PriorityGuideView>{
        override fun compareTo(other: PriorityGuideView): Int {
            L.d(TAG, "PriorityGuideView compareTo invoke.")
            return this.priority.order().compareTo(other.priority.order())
        }

        override fun equals(other: Any?): Boolean {
            L.d(TAG, "PriorityGuideView equals invoke.")
            // Two objects count as equal whenever their hash codes match.
            return other != null && hashCode() == other.hashCode()
        }

        override fun hashCode(): Int {
            L.d(TAG, "PriorityGuideView hashCode invoke.")
            // The hash is the sum of the priority's hash and the target view's hash.
            return this.priority.hashCode() + this.maskView.targetView.hashCode()
        }

    }

    companion object {
        private val TAG = GuideMaskLayer::class.java.simpleName

        /**
         * ctx must be an Activity, otherwise the cast throws. The scan covers only the decor
         * view's direct children and returns the last GuideView whose tag is a GuideMaskLayer, or
         * null if none has one.
         */
        fun isShowingGuideMaskLayer(ctx: Context): GuideMaskLayer?{
            var showingGuideMaskLayer: GuideMaskLayer? = null
            val frameLayout = (ctx as Activity).window.decorView as? FrameLayout
            if(frameLayout != null){
                for(index in 0 until frameLayout.childCount){
                    val childAt = frameLayout.getChildAt(index)
                    if(childAt is GuideView){
                        val guideView = childAt
                        if(guideView.tag is GuideMaskLayer){
                            showingGuideMaskLayer = guideView.tag as GuideMaskLayer
                            L.i(TAG, "Find showing guide mask layer: $showingGuideMaskLayer in index: $index .")
                        }
                    }
                }
            }
            return showingGuideMaskLayer
        }
    }
}
