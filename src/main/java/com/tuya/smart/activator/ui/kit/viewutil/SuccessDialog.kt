/*
 * Shows a status animation in its success state with the given text, then hides the dialog after
 * time milliseconds.
 */
package com.tuya.smart.activator.ui.kit.viewutil

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

import com.tuya.smart.activator.ui.kit.R
import com.tuya.smart.uispecs.component.loading.CustomStatusView

class SuccessDialog(context: Context, val desc: String) : Dialog(context, R.style.loadingDialog_Loading_NoDimAmount) {

    fun showDialog(time: Long) {
        val v = View.inflate(context, R.layout.config_success_dialog, null)
        v.findViewById<CustomStatusView>(R.id.customView).loadSuccess()
        val text = v.findViewById<TextView>(R.id.tv)
        text.setText(desc)
        setContentView(v)
        show()
        // hide() leaves the dialog attached rather than dismissing it, and the isShowing check
        // skips hiding a dialog that is already closed.
        v.postDelayed({
            if (isShowing) {
                hide()
            }
        }, time)

    }
}
