/*
 * Starts and stops device activation by choosing one use case per activation mode and keeping it
 * as the only active one. startActive stops whatever use case is held, builds a new one for
 * builder.activeModel and passes the builder to its start. stopActive forwards to the held use
 * case. Only one use case is held at a time, so starting any mode ends the run that came before
 * it.
 */
package com.tuya.smart.activator.core

import com.tuya.smart.activator.core.api.ITyActiveManager
import com.tuya.smart.activator.core.api.builder.TyDeviceActiveBuilder
import com.tuya.smart.activator.core.api.constant.TyDeviceActiveModeEnum
import com.tuya.smart.activator.core.usecase.ApDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.BleCat1DeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.EzDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.EzNoBindDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.FreePassDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.GatewayRouterDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.GprsDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.LightningDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.MeshGwDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.MeshSubDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.MultBleModeActivateUseCase
import com.tuya.smart.activator.core.usecase.MultModeActivateUseCase
import com.tuya.smart.activator.core.usecase.NbDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.QcDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.QcNoWifiDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.QrDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.SigMeshSubDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.SingleBleDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.SubDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.WnDeviceActiveUseCase
import com.tuya.smart.activator.core.usecase.ZigbeeSubMultModeActivateUseCase
import com.tuya.smart.activator.core.usecase.contract.IDeviceActiveUseCase

class TyDeviceActiveManager : ITyActiveManager {

    /**
     * This is the only state: the use case from the last startActive, or null before any start or
     * after an unmatched mode. stopActive does not clear it, so a stop followed by a start calls
     * stop on the same instance twice.
     */
    private var mDeviceActiveUseCase: IDeviceActiveUseCase? = null

    override fun startActive(builder: TyDeviceActiveBuilder) {
        // Each call stops the previous use case, then replaces it. A mode with no branch here
        // stores null, so nothing starts and a later stopActive does nothing.
        mDeviceActiveUseCase?.stop()
        // Each branch builds a new instance, so no use case object is reused across calls. Related
        // modes such as SUB, MESH_SUB, SIGMESH_SUB and ZIGBEE_SUB each map to their own class.
        mDeviceActiveUseCase = when (builder.activeModel) {
            TyDeviceActiveModeEnum.EZ -> EzDeviceActiveUseCase()
            TyDeviceActiveModeEnum.AP -> ApDeviceActiveUseCase()
            TyDeviceActiveModeEnum.QC -> QcDeviceActiveUseCase()
            TyDeviceActiveModeEnum.WN -> WnDeviceActiveUseCase()
            TyDeviceActiveModeEnum.SUB -> SubDeviceActiveUseCase()
            TyDeviceActiveModeEnum.NB -> NbDeviceActiveUseCase()
            TyDeviceActiveModeEnum.GPRS -> GprsDeviceActiveUseCase()
            TyDeviceActiveModeEnum.QR -> QrDeviceActiveUseCase()
            TyDeviceActiveModeEnum.SINGLE_BLE -> SingleBleDeviceActiveUseCase()
            // BLE_WIFI goes to MultModeActivateUseCase and MULT_BLE goes to
            // MultBleModeActivateUseCase; these are separate classes and are not interchangeable.
            TyDeviceActiveModeEnum.BLE_WIFI -> MultModeActivateUseCase()
            TyDeviceActiveModeEnum.MESH_GW -> MeshGwDeviceActiveUseCase()
            TyDeviceActiveModeEnum.MESH_SUB -> MeshSubDeviceActiveUseCase()
            TyDeviceActiveModeEnum.SIGMESH_SUB -> SigMeshSubDeviceActiveUseCase()
            TyDeviceActiveModeEnum.LIGHTNING -> LightningDeviceActiveUseCase()
            TyDeviceActiveModeEnum.FREE_PASS ->  FreePassDeviceActiveUseCase()
            TyDeviceActiveModeEnum.GW_ROUTER ->  GatewayRouterDeviceActiveUseCase()
            TyDeviceActiveModeEnum.EZ_NO_BIND-> EzNoBindDeviceActiveUseCase()
            TyDeviceActiveModeEnum.QC_NO_WIFI-> QcNoWifiDeviceActiveUseCase()
            TyDeviceActiveModeEnum.MULT_BLE-> MultBleModeActivateUseCase()
            TyDeviceActiveModeEnum.ZIGBEE_SUB -> ZigbeeSubMultModeActivateUseCase()
            TyDeviceActiveModeEnum.BLE_CAT1 -> BleCat1DeviceActiveUseCase()
            else -> null
        }
        // The whole builder is handed on, and the chosen use case reads the fields it needs from
        // it. The assignment happens before start, so a stopActive made while start runs reaches
        // the new instance.
        mDeviceActiveUseCase?.start(builder)
    }

    /**
     * Does nothing when no use case is held. Because the reference is kept, repeated calls run
     * stop again on the same instance.
     */
    override fun stopActive() {
        mDeviceActiveUseCase?.stop()
    }

}
