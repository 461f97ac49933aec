/*
 * Implements the energy management model by handing both calls to one EnergyManagementBusiness
 * created together with the model. Arguments and listeners are passed through unchanged.
 */
package com.tuya.smart.homepage.energymagager.model

import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementPanelInfoResultListener
import com.tuya.smart.homepage.energy.management.api.business.EnergyManagementResultListener
import com.tuya.smart.homepage.energy.management.api.business.IEnergyManagementModel
import com.tuya.smart.homepage.energymagager.business.EnergyManagementBusiness

class EnergyManagementModel : IEnergyManagementModel {

    /**
     * This field is assigned only in init, so the null-safe calls below always reach the business
     * object once construction has finished.
     */
    private var mEnergyManagementBusiness: EnergyManagementBusiness? = null

    init {
        mEnergyManagementBusiness = EnergyManagementBusiness()
    }


    override fun checkEnergyManagementEntrance(homeId: Long, listener: EnergyManagementResultListener) {
        mEnergyManagementBusiness?.checkEnergyManagementEntrance(homeId, listener)
    }

    override fun getEnergyManagementEntranceInfo(homeId: Long, productIds: String, zigbeeGroup: Boolean, listener: EnergyManagementPanelInfoResultListener) {
        mEnergyManagementBusiness?.getEnergyManagementEntranceInfo(homeId, productIds, zigbeeGroup, listener)
    }


}
