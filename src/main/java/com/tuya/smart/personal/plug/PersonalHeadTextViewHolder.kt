/*
 * Binds a PersonalHeadTextBean to a header row that holds an avatar and a theme-tinted arrow. The
 * base class does its text binding first. The arrow drawable is set once in the constructor, so
 * each update only changes the avatar source.
 */
package com.tuya.smart.personal.plug

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.personal.R
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader

class PersonalHeadTextViewHolder(itemView:View) : AbsTextViewHolder<PersonalHeadTextBean>(itemView) {

    private val headViewIcon: SimpleDraweeView = itemView.findViewById(R.id.iv_head_icon)

    /**
     * Runs at construction only, so recycled rows keep the styled arrow without restyling it.
     */
    init {
        //换个右箭头，并用主题色着色
        TextViewDrawableShader.setDrawable(itemView.findViewById(R.id.iv_arrow), arrayOf<Drawable?>(null, null, ContextCompat.getDrawable(itemView.context,R.drawable.baselist_text_more), null), ColorStateList.valueOf(TyTheme.B6().n6))
    }

    override fun update(dataBean: PersonalHeadTextBean) {
        super.update(dataBean)
        // A null or empty headUrl falls back to the default icon; any other value is parsed as a
        // URI and loaded through a new controller.
        if (TextUtils.isEmpty(dataBean.headUrl)) {
            headViewIcon.setActualImageResource(R.drawable.personal_user_icon_default)
        } else {
            val uri = Uri.parse(dataBean.headUrl)
            val controller = Fresco.h().a(uri).z(true).build()
            headViewIcon.setController(controller)
        }
    }
}
