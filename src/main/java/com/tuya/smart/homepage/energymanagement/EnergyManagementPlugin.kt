package com.tuya.smart.homepage.energymanagement

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.arch.clean.UseCaseHandler
import com.tuya.smart.arch.clean.UseCaseThreadPoolScheduler
import com.tuya.smart.homepage.energy.management.api.EnergyManagementApi
import com.tuya.smart.homepage.energy.management.api.EnergyManagementContract
import com.tuya.smart.homepage.energy.management.api.VisibilityListener
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener

/**
 * Serves as the entry point for home energy management. It builds one presenter that runs its use
 * cases on a thread pool scheduler and talks to the fragment through a ViewDecorator. Entrance
 * checks and navigation are forwarded to that presenter, and fragment logic objects are given the
 * same presenter, so they all share its state.
 */
class EnergyManagementPlugin(context: Context, fragment: Fragment?): EnergyManagementApi {

    companion object {
        private val TAG = EnergyManagementPlugin::class.java.simpleName
    }
    private var mPresenter: EnergyManagementContract.Presenter? = null

    init {
        L.d(TAG, "Construct EnergyManagementPlugin.")
        // When the fragment is not a contract View, the decorator receives null.
        mPresenter = EnergyManagementPresenter(UseCaseHandler.get(UseCaseThreadPoolScheduler()),
                ViewDecorator(context, fragment as? EnergyManagementContract.View<*>?))
    }

    override fun checkHomeEnergyManagementEntrance(homeId: Long, listener: EnergyManagementResultListener?) {
        L.v(TAG,"checkHomeEnergyManagementEntrance.")
        mPresenter?.checkHomeEnergyManagementEntrance(homeId, listener)
    }

    override fun gotoHomeEnergyManagement(context: Activity) {
        L.v(TAG, "gotoHomeEnergyManagement.")
        mPresenter?.gotoHomeEnergyManagement(context)
    }

    /**
     * Each call creates a new logic object bound to the given fragment, and all of them share the
     * presenter built in init. The !! is safe here because mPresenter is private and set only in
     * init.
     */
    override fun provideHomeEnergyManagerLogic(fragment: Fragment?): EnergyManagementHomeFragmentLogic {
        return EnergyManagementHomeFragmentLogic(fragment, mPresenter!!)
    }

    override fun registerEnergyManagementIconVisibilityListener(listener: VisibilityListener) {
        L.d(TAG, "TODO")
    }

    override fun unregisterEnergyManagementIconVisibilityListener(listener: VisibilityListener) {
        L.d(TAG, "TODO")
    }

}
