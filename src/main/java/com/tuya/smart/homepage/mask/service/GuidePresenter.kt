/*
 * Decides which guide overlays to show and assembles them. It first refuses to act unless the view
 * layer has a live activity and a resumed, visible fragment. It then keeps the unseen, visible
 * anchors and styles each one by its Priority. Each anchor's click callback is wrapped so the view
 * is always told of clicks. The guides are then joined into an already showing mask layer, or
 * gathered into one new layer that is handed to the view to start.
 */
package com.tuya.smart.homepage.mask.service

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.home.service.R
import com.tuya.smart.homepage.mask.GuideMaskLayer
import com.tuya.smart.homepage.mask.GuideView
import com.tuya.smart.homepage.mask.Helper
import com.tuya.smart.homepage.mask.Priority
import com.tuya.smart.homepage.mask.api.MaskContract
import com.tuya.smart.utils.DensityUtil
import android.view.View
import java.util.LinkedHashMap

class GuidePresenter(val useCaseHandler: UseCaseHandler, internal val viewDecorator: MaskContract.View<MaskContract.Presenter>) : MaskContract.Presenter {

    companion object {
        internal val TAG = GuidePresenter::class.java.simpleName
    }

    init {
        // Registers with the view during construction, so the view holds this presenter before any
        // request arrives.
        viewDecorator.setPresenter(this)
    }

    override fun requestShowGuideMaskLayer() {
        L.v(TAG, "requestShowGuideMaskLayer")
        val activity = viewDecorator.activity()
        val fragment = viewDecorator.fragment()
        // Any failed check means the request is dropped with only a warning; nothing is queued for
        // later.
        if (viewDecorator.context() == null || activity == null || activity.isFinishing || activity.isDestroyed || fragment == null || !fragment.isResumed || !fragment.isVisible) {
            L.w(TAG, "Sorry, can't show guide Mask layer, because V-Layer does not meet the conditions!!!")
            return
        }

        // The guard above has already checked context() for null; it is read again here.
        val context = viewDecorator.context()!!
        // Keep only anchors whose guide hasn't been shown yet and that are currently visible
        val filteredMap = LinkedHashMap<GuideView.Builder, Priority>()
        // LinkedHashMap keeps entries in the order the source map yields them, and that order is
        // the order guides are joined or added below.
        viewDecorator.anchorViewMap().entries
                .asSequence()
                .filter { (key, _) -> !Helper.hasShown(context, key.anchorView) }
                .filter { (key, _) -> key.anchorView.visibility == View.VISIBLE }
                .forEach { filteredMap[it.key] = it.value }

        var newRequestMaskLayer: GuideMaskLayer.Builder? = null
        // A non-null result is the layer already on screen; each guide then joins it instead of
        // going into a new layer.
        val showingGuideMaskLayer = GuideMaskLayer.isShowingGuideMaskLayer(context)
        filteredMap.entries.iterator().forEach {
            val priority = it.value
            val builder = it.key
            // The when is exhaustive over the four Priority values: COLD_START gets a point
            // drawable, and the three classic-item priorities share the guide-line drawable.
            val arrowRes = when (priority) {
                Priority.COLD_START -> R.drawable.scene_guide_point
                Priority.CLASSIC_ITEM_SWIPE -> R.drawable.homepage_classic_guide_line
                Priority.CLASSIC_ITEM_ADD_GROUP -> R.drawable.homepage_classic_guide_line
                Priority.CLASSIC_ITEM_ADD_DEVICE -> R.drawable.homepage_classic_guide_line
            }
            // The horizontal offset is a negated dp value converted to pixels (90 dp for
            // COLD_START, 6 dp otherwise), and the vertical offset is always 0.
            val x = when (priority) {
                Priority.COLD_START -> -DensityUtil.dip2px(context, 90.toFloat())
                Priority.CLASSIC_ITEM_SWIPE -> -DensityUtil.dip2px(context, 6.toFloat())
                Priority.CLASSIC_ITEM_ADD_GROUP -> -DensityUtil.dip2px(context, 6.toFloat())
                Priority.CLASSIC_ITEM_ADD_DEVICE -> -DensityUtil.dip2px(context, 6.toFloat())
            }

            // The existing listener is captured before setOnPositiveClickListener replaces it, so
            // the wrapper can still call it.
            val originalCallback = builder.onPositiveClickListener
            val guideView = builder
                    .setArrowSrc(arrowRes)
                    .setOffset(x, 0)
                    .setOnPositiveClickListener(object : GuideView.OnPositiveClickCallback {
                        override fun onGuideViewClicked(clickedView: View) {
                            L.d(TAG, "onGuideViewClicked")
                            // An exception from the original callback is logged and swallowed, so
                            // viewDecorator.onGuideClicked still runs.
                            try {
                                originalCallback?.onGuideViewClicked(clickedView)
                            } catch (e: Exception) {
                                L.e(TAG, e.message, e)
                            }
                            viewDecorator.onGuideClicked(clickedView)
                        }
                    })
                    .build()

            showingGuideMaskLayer?.let {
                L.e(TAG, "GuideMaskLayer is showing, now let's join the GuideView: $guideView with priority: $priority")
                it.join(priority, guideView)
            } ?: if (newRequestMaskLayer == null) {
                newRequestMaskLayer = GuideMaskLayer.Builder()
                newRequestMaskLayer!!.addGuideView(priority, guideView)
            } else {
                newRequestMaskLayer!!.addGuideView(priority, guideView)
            }
        }

        // If no layer is showing and nothing passed the filters, the builder stays null and no
        // layer is shown.
        if (showingGuideMaskLayer == null && newRequestMaskLayer != null) {
            viewDecorator.onShowGuideMaskLayer(newRequestMaskLayer!!.build())
        }
    }

    override fun start() {
        // Only logs; no setup happens here.
        L.v(TAG, "start")
    }
}
