/*
 * Holds one shared constant, the string key for an extra naming a service type.
 */
package com.tuya.smart.personal.utils

class PersonalCenterContants {
    companion object{
        const val EXTRA_SERVICE_TYPE = "extra_service_type"
    }
}
