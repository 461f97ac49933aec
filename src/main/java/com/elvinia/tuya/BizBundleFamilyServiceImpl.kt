/*
 * Keeps the chosen home id in memory for the family-service base class. setCurrentHomeId stores
 * and logs it, getCurrentHomeId returns it, and shiftCurrentFamily only logs without changing the
 * stored id.
 */
package com.elvinia.tuya

import android.util.Log

import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService

class BizBundleFamilyServiceImpl : AbsBizBundleFamilyService() {

    private val tag = BizBundleFamilyServiceImpl::class.java.simpleName
    /**
     * Starts at 0 until setCurrentHomeId is called, and is held only by this instance.
     */
    private var currentHomeId = 0L
    override fun getCurrentHomeId(): Long {
        return currentHomeId
    }

    override fun setCurrentHomeId(homeId: Long) {
        currentHomeId = homeId
        Log.d(tag, "setCurrentHomeId: $homeId")
    }

    override fun shiftCurrentFamily(newHomeId: Long, newHomeName: String?) {
        Log.d(tag, "shiftCurrentFamily: $newHomeId $newHomeName")
    }
}
