/*
 * Lists the device configuration modes with their numeric type codes. getFromType scans the values
 * in declaration order and returns the first mode whose code matches, or null for an unknown code.
 */
package com.tuya.smart.activator.guide.api.constant

enum class ConfigModeEnum(var type: Int) {
    EZ(1),
    AP(2),
    ZIGSUB(3),
    QC(4),
    NB(5),
    GPRS(6),
    BT(7),
    WN(8),
    SUB433(9),
    QRCODE(10),
    QC_NO_WIFI(11),
    BLE(100),
    BLE_WIFI(101),
    MESH_GW(102);

    companion object {
        @JvmStatic
        fun getFromType(type: Int): ConfigModeEnum? {
            for (cme in values()) {
                if (cme.type == type) {
                    return cme
                }
            }
            return null
        }
    }
}
