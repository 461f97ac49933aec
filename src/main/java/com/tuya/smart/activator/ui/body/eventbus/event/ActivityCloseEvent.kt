package com.tuya.smart.activator.ui.body.eventbus.event

import com.tuya.smart.activator.ui.kit.eventbus.model.ActivityCloseEventModel

/**
 * A screen that closes when a close event posted on the SDK's event bus names it.
 */
interface ActivityCloseEvent {
    fun onEvent(event: ActivityCloseEventModel?)
}
