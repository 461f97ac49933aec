/*
 * Shows a non-dimmed notice dialog with the given text and dismisses it by itself after time
 * milliseconds. A delayed Runnable does the dismissing, and a detach listener on the content view
 * removes that Runnable once the view leaves its window.
 */
package com.tuya.smart.activator.ui.body.util

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.tuya.smart.activator.ui.body.R

/**
 * 显示弹窗
 *
 * @param text 提示内容
 * @param time 提示弹窗的显示的时间 ms
 */
fun showUserNoticeDialog(context: Context, text: String, time: Long) {
    val userNoticeDialog = Dialog(context, R.style.loadingDialog_Loading_NoDimAmount)
    val contentView =
        LayoutInflater.from(context)
            .inflate(R.layout.activator_user_notice_layout, null)
    val tvContent = contentView.findViewById<TextView>(R.id.tv_user_notice_content)
    // Empty text leaves the TextView with whatever the layout defines for it.
    if (!TextUtils.isEmpty(text)) {
        tvContent.text = text
    }
    userNoticeDialog.setContentView(contentView)
    userNoticeDialog.setCanceledOnTouchOutside(false)
    userNoticeDialog.show()
    // The no-argument Handler binds to the calling thread's Looper, so this must be called on a
    // thread that has one, normally the main thread.
    val handler = Handler()
    val runnable: Runnable = object : Runnable {
        override fun run() {
            if (userNoticeDialog.isShowing) {
                userNoticeDialog.dismiss()
            }
        }
    }
    handler.postDelayed(runnable, time)
    contentView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            handler.removeCallbacks(runnable)
        }
    })
}
