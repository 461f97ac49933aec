/*
 * Ties the home-page fragment's lifecycle and tab changes to the security presenter, so that the
 * security entrance and alarm get checked for the current home. Construction looks up the family
 * and homepage trigger services and registers this object for lifecycle and tab callbacks.
 * onFragmentOnCreate then adds a family-shift observer, and onFragmentOnDestroy removes all three
 * registrations. The homeTabSelected flag is flipped by tab enter and leave, and it gates every
 * check, so nothing is requested while another tab is showing.
 */
package com.tuya.smart.homepage.security

import android.app.Activity
import androidx.fragment.app.Fragment
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.commonbiz.api.family.AbsFamilyService
import com.tuya.smart.commonbiz.api.family.OnCurrentFamilyGetter
import com.tuya.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.tuya.smart.homepage.security.api.AbsHomeSecurityLogic
import com.tuya.smart.homepage.security.api.SecurityContract
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService

/**
 * The fragment is used only during construction, to derive the view, and is not kept.
 */
class SecurityHomeFragmentLogic(fragment: Fragment?, private val presenter: SecurityContract.Presenter) : AbsHomeSecurityLogic() {

    /**
     * Assigned only in onFragmentOnCreate, so onFragmentOnDestroy must come after it, or reading
     * this lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var onFamilyChangeObserver: HomeOnFamilyChangeObserver
    private var homepageTriggerService: AbsHomepageTriggerService? = null
    private var homeTabSelected: Boolean
    private var securityView: SecurityContract.View<*>? = null
    private var familyService: AbsFamilyService? = null

    init {
        familyService = MicroContext.findServiceByInterface(AbsFamilyService::class.java.name)
        homepageTriggerService = MicroContext.findServiceByInterface(AbsHomepageTriggerService::class.java.name)
        securityView = fragment as? SecurityContract.View<*>
        L.d(TAG, "securityView: $securityView")
        // When the fragment is null or does not implement SecurityContract.View, the flag starts
        // as true, so the first create still checks the entrance.
        homeTabSelected = securityView?.doesHomeTabSelected() ?: true
        // These registrations are made at construction and removed only in onFragmentOnDestroy.
        homepageTriggerService?.registerLifecycleListener(this)
        homepageTriggerService?.registerTabChangedListener(this)
    }

    companion object {
        private val TAG = SecurityHomeFragmentLogic::class.java.simpleName
    }

    override fun onFragmentOnCreate(activity: Activity, fragment: Fragment) {
        onFamilyChangeObserver = HomeOnFamilyChangeObserver()
        L.d(TAG, "onFragmentOnCreate, register homeOnFamilyChangeObserve")
        familyService?.registerFamilyShiftObserver(onFamilyChangeObserver)

        if (homeTabSelected) {
            // A null id means no family service was found, and then no check is made at all; 0L is
            // handled below by waiting for the family info.
            val currentHomeId = familyService?.getCurrentHomeId()
            L.d(TAG, "onFragmentOnCreate, currentHomeId is $currentHomeId")
            if (currentHomeId != null) {
                if (currentHomeId != 0L) {
                    presenter.checkHomeSecurityEntrance(currentHomeId, null)
                } else {
                    // No current home yet: wait for the family info before checking
                    familyService?.requestCurrentFamilyInfo(object : OnCurrentFamilyGetter{
                        override fun onCurrentFamilyInfoGet(id: Long, name: String?) {
                            // Cancelling inside the callback limits this request to one result;
                            // later home changes arrive through the shift observer instead.
                            familyService?.cancelRequestCurrentFamilyInfo(this)
                            presenter.checkHomeSecurityEntrance(id, null)
                        }
                    })
                }
            }
        } else {
            L.w(TAG, "not in current tab.")
        }
    }

    override fun onFragmentOnResume(activity: Activity, fragment: Fragment) {
    }

    override fun onFragmentOnDestroy(activity: Activity, fragment: Fragment) {
        val observer = onFamilyChangeObserver
        L.d(TAG, "onFragmentOnDestroy, unRegister homeOnFamilyChangeObserver")
        familyService?.unRegisterFamilyShiftObserver(observer)
        homepageTriggerService?.unregisterLifecycleListener(this)
        homepageTriggerService?.unregisterTabChangedListener(this)
    }

    override fun onTabEnter(activity: Activity?) {
        L.d(TAG, "onTabEnter")
        homeTabSelected = true
    }

    override fun onTabLeave(activity: Activity?) {
        L.d(TAG, "onTabLeave")
        homeTabSelected = false
    }

    inner class HomeOnFamilyChangeObserver : OnFamilyChangeObserver {
        override fun onFamilyShift(familyId: Long, familyName: String?) {
            // Unlike onFragmentOnCreate, a family shift checks the alarm first and then the
            // entrance, and both go to the new familyId.
            if (homeTabSelected) {
                presenter.checkHomeSecurityAlarm(familyId, null)
                presenter.checkHomeSecurityEntrance(familyId, null)
            } else {
                L.w(TAG, "onFamilyShift, home tab is not selected.")
            }
        }
    }
}
