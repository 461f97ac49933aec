/*
 * Ties the energy entrance check to the home fragment's lifecycle and tab state. On create, it
 * registers a family-change observer and, if the home tab is selected, asks the presenter to check
 * the entrance for the current home. Later family shifts trigger the same check, but only while
 * the tab is selected, and tab enter and leave events switch that flag. On destroy, it removes the
 * observer and detaches from the trigger service. onFragmentOnCreate must run before
 * onFragmentOnDestroy, because the destroy step reads the lateinit observer.
 */
package com.tuya.smart.homepage.energymanagement

import android.app.Activity

import androidx.fragment.app.Fragment

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.tuya.smart.homepage.energy.management.api.AbsHomeEnergyManagementLogic
import com.tuya.smart.homepage.energy.management.api.EnergyManagementContract
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService

class EnergyManagementHomeFragmentLogic(fragment: Fragment?, private val presenter: EnergyManagementContract.Presenter) : AbsHomeEnergyManagementLogic(){

    companion object {
        private val TAG = EnergyManagementHomeFragmentLogic::class.java.simpleName
    }

    private var familyService: AbsFamilyService? = null
    private var homepageTriggerService: AbsHomepageTriggerService? = null
    private lateinit var onFamilyChangeObserver: HomeOnFamilyChangeObserver
    /**
     * This flag gates both the first load and the checks on family shifts, and onTabEnter and
     * onTabLeave keep it current.
     */
    private var homeTabSelected = false
    private var securityView: EnergyManagementContract.View<*>? = null

    init {
        familyService = MicroContext.findServiceByInterface<AbsFamilyService>(AbsFamilyService::class.java.name)
        homepageTriggerService = MicroContext.findServiceByInterface<AbsHomepageTriggerService>(AbsHomepageTriggerService::class.java.name)
        securityView = fragment as? EnergyManagementContract.View<*>?
        L.d(TAG, "securityView: $securityView")
        // When the fragment is not a contract View, the tab is assumed to be selected, so the
        // first load still happens.
        homeTabSelected = securityView?.doesHomeTabSelected() ?: true
    }

    override fun onFragmentOnCreate(activity: Activity, fragment: Fragment) {
        onFamilyChangeObserver = HomeOnFamilyChangeObserver()
        L.d(TAG, "onFragmentOnCreate, register homeOnFamilyChangeObserve")
        familyService?.registerFamilyShiftObserver(onFamilyChangeObserver)
        if (homeTabSelected) {
            // init load
            val currentHomeId = familyService?.currentHomeId
            L.d(TAG, "onFragmentOnCreate, currentHomeId is $currentHomeId")
            // A null home id skips the check. An id of 0 means the current home is not known yet,
            // so it is requested asynchronously.
            if (currentHomeId != null) {
                if (currentHomeId != 0L)
                    presenter.checkHomeEnergyManagementEntrance(currentHomeId, null)
                else {
                    familyService?.requestCurrentFamilyInfo(object : OnCurrentFamilyGetter {
                        override fun onCurrentFamilyInfoGet(id: Long, name: String) {
                            // The getter removes itself once the id arrives, so it fires once and
                            // the service no longer holds it.
                            familyService?.cancelRequestCurrentFamilyInfo(this)
                            presenter.checkHomeEnergyManagementEntrance(id, null)
                        }
                    })
                }
            }
        }else {
            L.w(TAG, "not in current tab.")
        }
    }

    override fun onFragmentOnDestroy(activity: Activity, fragment: Fragment) {
        // This throws if onFragmentOnCreate never ran, because the lateinit observer is still
        // unset.
        val observer: HomeOnFamilyChangeObserver = onFamilyChangeObserver
        L.d(TAG, "onFragmentOnDestroy, unRegister homeOnFamilyChangeObserver")
        familyService?.unRegisterFamilyShiftObserver(observer)
        homepageTriggerService?.unregisterLifecycleListener(this)
        homepageTriggerService?.unregisterTabChangedListener(this)
    }

    override fun onFragmentOnResume(activity: Activity, fragment: Fragment) {

    }

    override fun onTabEnter(activity: Activity?) {
        L.d(TAG, "onTabEnter")
        this.homeTabSelected = true
    }

    override fun onTabLeave(activity: Activity?) {
        L.d(TAG, "onTabLeave")
        this.homeTabSelected = false
    }

    /**
     * This is an inner class so it can read the live homeTabSelected flag and use the shared
     * presenter.
     */
    inner class HomeOnFamilyChangeObserver : OnFamilyChangeObserver {
        override fun onFamilyShift(familyId: Long, familyName: String?) {
            if (homeTabSelected) {
                presenter.checkHomeEnergyManagementEntrance(familyId, null)
            } else {
                L.w(TAG, "onFamilyShift, home tab is not selected.")
            }
        }
    }

}
