/*
 * Stands between the presenter and an optional real view, forwarding every query and callback to
 * it. When no delegate exists, the queries answer null or an empty map, so the presenter's checks
 * stop a request. Showing a layer starts it here before the delegate is told, so starting does not
 * depend on a delegate being present. The presenter set through setPresenter is kept in this
 * object, not passed to the delegate.
 */
package com.tuya.smart.homepage.mask.service

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.mask.GuideMaskLayer
import com.tuya.smart.homepage.mask.GuideView
import com.tuya.smart.homepage.mask.Priority
import com.tuya.smart.homepage.mask.api.MaskContract
import java.util.HashMap

class ViewDecorator(private val ctx: Context,
                    private val delegateView: MaskContract.View<MaskContract.Presenter>?) : MaskContract.View<MaskContract.Presenter> {

    companion object {
        private val TAG = "Mask" + ViewDecorator::class.java.simpleName
    }

    init {
        if (delegateView == null) {
            L.w(TAG, "pls check why delegateView of MaskContract.View<MaskContract.Presenter> is null.")
        }
    }

    override fun activity(): Activity? {
        return delegateView?.activity()
    }

    override fun anchorViewMap(): Map<GuideView.Builder, Priority> {
        L.v(TAG, "anchorViewMap")
        // The empty fallback leaves the presenter with no anchors, so no guide is built.
        return delegateView?.anchorViewMap() ?: HashMap()
    }

    override fun context(): Context? {
        return delegateView?.context()
    }

    override fun fragment(): Fragment? {
        return delegateView?.fragment()
    }

    override fun onGuideClicked(clickedView: View) {
        L.v(TAG, "onGuideClicked")
        delegateView?.onGuideClicked(clickedView)
    }

    override fun onShowGuideMaskLayer(guideMaskLayer: GuideMaskLayer) {
        L.v(TAG, "onShowGuideMaskLayer")
        // The layer is started here even when delegateView is null; the delegate only gets
        // notified afterwards.
        guideMaskLayer.start()
        delegateView?.onShowGuideMaskLayer(guideMaskLayer)
    }

    private var mPresenter: MaskContract.Presenter? = null
    override fun setPresenter(presenter: MaskContract.Presenter) {
        L.v(TAG, "setPresenter")
        // Stored locally, not forwarded to delegateView.
        mPresenter = presenter
    }
}
