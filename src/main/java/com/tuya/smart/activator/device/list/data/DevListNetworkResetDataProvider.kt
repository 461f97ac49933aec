/*
 * Picks the guide video URL for a device category by matching the category's first link mode
 * against each config mode type, then reading the matching URL field from its display config. When
 * nothing matches, it returns an empty string.
 */
package com.tuya.smart.activator.device.list.data

import com.tuya.smart.activator.device.list.constant.ConfigModeEnum
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean
import com.tuya.smart.activator.guide.api.bean.DeviceTypeConfigBean

class DevListNetworkResetDataProvider : DevListResetDataProvider {
    companion object {
        const val EMPTY_STRING = ""
    }

    /**
     * Index 0 is read first, so linkModeTypes must hold at least one entry. Only the first mode is
     * used, even when the category lists several.
     */
    override fun getVideoUrl(model: CategoryLevelThirdBean): String {
        val linkMode = model.linkModeTypes[0]
        val deviceTypeConfigBean: DeviceTypeConfigBean? = model.display
        // A null display config falls through to the empty string, and so does a mode that matches
        // none of the checks. A match whose URL field is null also gives "", e.g. an EZ category
        // with ezVideoUrl null.
        deviceTypeConfigBean?.let {
            if (linkMode == ConfigModeEnum.EZ.type) return deviceTypeConfigBean.ezVideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.AP.type) return deviceTypeConfigBean.apVideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.ZIGSUB.type) return deviceTypeConfigBean.zigsubVideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.QC.type) return deviceTypeConfigBean.qcVideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.NB.type) return deviceTypeConfigBean.nbVideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.GPRS.type) return deviceTypeConfigBean.gprsVideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.BT.type) return deviceTypeConfigBean.btVideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.WN.type) return deviceTypeConfigBean.wcVideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.SUB433.type) return deviceTypeConfigBean.sub433VideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.QRCODE.type) return deviceTypeConfigBean.qrVideoUrl ?: EMPTY_STRING
            if (linkMode == ConfigModeEnum.QC_NO_WIFI.type) return deviceTypeConfigBean.qccellularVideoUrl ?: EMPTY_STRING
        }
        return EMPTY_STRING
    }
}
