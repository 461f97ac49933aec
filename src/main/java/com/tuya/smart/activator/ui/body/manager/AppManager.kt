/*
 * Keeps one shared stack of open Activities, which screens push and pop themselves.
 */
package com.tuya.smart.activator.ui.body.manager

import android.app.Activity
import java.util.Stack

/**
 * The pairing screens that are open, the newest on top.
 */
class AppManager private constructor() {

    private val activities = Stack<Activity>()

    fun pushActivity(activity: Activity) {
        activities.push(activity)
    }

    fun popActivity(activity: Activity) {
        // Removes by equality from any position, not just the top; an Activity not in the stack
        // leaves it unchanged.
        activities.remove(activity)
    }

    companion object {
        private val inst = AppManager()

        @JvmStatic
        fun getInst(): AppManager = inst
    }
}
