/*
 * Builds the guide-mask chain for a fragment: a ViewDecorator around the fragment, a
 * GuidePresenter using it, and this entry point, which forwards show requests to that presenter.
 */
package com.tuya.smart.homepage.mask.service

import android.content.Context
import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.arch.clean.UseCaseThreadPoolScheduler
import com.tuya.smart.homepage.mask.api.GuideApi
import com.tuya.smart.homepage.mask.api.MaskContract

class GuidePlugin(context: Context, fragment: Fragment?) : GuideApi {

    private var mPresenter: MaskContract.Presenter? = null
    companion object {
        private val TAG = GuidePlugin::class.java.simpleName
    }

    init {
        L.d(TAG, "Construct GuidePlugin.")
        // The safe cast gives null when the fragment is null or does not implement
        // MaskContract.View; the decorator then returns null or empty values, so the presenter
        // refuses to show anything.
        val viewDecorator = ViewDecorator(context, fragment as? MaskContract.View<MaskContract.Presenter>)
        val useCaseHandler = UseCaseHandler.get(UseCaseThreadPoolScheduler())
        // GuidePresenter's init calls setPresenter on the decorator, so the two are linked as soon
        // as this line runs.
        mPresenter = GuidePresenter(useCaseHandler, viewDecorator)
    }


    override fun requestShowGuideMaskLayer() {
        L.v(TAG, "requestShowGuideMaskLayer.")
        mPresenter?.requestShowGuideMaskLayer()
    }
}
