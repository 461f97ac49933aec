/*
 * Binds a HeadTextBean to a profile header row with an avatar, nickname, username, a red dot and a
 * right arrow tinted in the theme color. The views are looked up once from itemView and reused on
 * every update. Each update runs the base text binding first, then fills the head-specific views.
 */
package com.tuya.smart.personal.plug

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.personal.R
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader

class HeadTextViewHolder(itemView:View) : AbsTextViewHolder<HeadTextBean>(itemView) {

    private val haedViewIcon: SimpleDraweeView = itemView.findViewById(R.id.iv_head_photo)
    private val nickName: TextView = itemView.findViewById(R.id.tv_nickname)
    private val userName: TextView = itemView.findViewById(R.id.tv_username)
    private val redDotView: ImageView = itemView.findViewById(R.id.iv_tem_rad_dot)

    /**
     * Runs once per holder, so the arrow is styled at construction and not again on each bind.
     */
    init {
        //换个右箭头，并用主题色着色
        TextViewDrawableShader.setDrawable(itemView.findViewById(R.id.iv_right_arrow), arrayOf<Drawable?>(null, null, ContextCompat.getDrawable(itemView.context,R.drawable.baselist_text_more), null), ColorStateList.valueOf(TyTheme.B6().n6))
    }

    override fun update(dataBean: HeadTextBean) {
        super.update(dataBean)
        // TextUtils.isEmpty is true for both null and "", so either case shows the bundled default
        // icon instead of loading a URI.
        if (TextUtils.isEmpty(dataBean.headUrl)) {
            haedViewIcon.setActualImageResource(R.drawable.personal_user_icon_default)
        } else {
            val uri = Uri.parse(dataBean.headUrl)
            // A new controller is built from the parsed URI and set on each bind, so the recycled
            // view takes the current bean's image.
            val controller = Fresco.h().a(uri).z(true).build()
            haedViewIcon.setController(controller)
        }
        // Null names are shown as empty text, so a recycled row is always overwritten.
        nickName.text = dataBean.nickName?:""
        userName.text = dataBean.userName?:""

        // The red dot shows only when isTemporary is true; GONE also frees the dot's layout space.
        val status=if (dataBean.isTemporary) View.VISIBLE else View.GONE
        redDotView.visibility=status
    }
}
