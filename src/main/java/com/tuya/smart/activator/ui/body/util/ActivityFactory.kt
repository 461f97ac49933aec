/*
 * Subclasses supply the Intent through getIntent, and start launches it, adding
 * FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity, as Android needs to start an
 * Activity from outside one.
 */
package com.tuya.smart.activator.ui.body.util

import android.app.Activity
import android.content.Context
import android.content.Intent

abstract class ActivityFactory {
    abstract fun getIntent(context: Context): Intent

    fun start(context: Context?) {
        // A null context is silently ignored and nothing is launched.
        if (context == null) {
            return
        }
        val intent: Intent = if (context is Activity) {
            getIntent(context)
        } else {
            getIntent(context).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        context.startActivity(intent)
    }

    fun start(context: Context?, intent: Intent) {
        if (context == null) {
            return
        }
        // This changes the caller's own Intent, so the flag stays on it afterwards.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
