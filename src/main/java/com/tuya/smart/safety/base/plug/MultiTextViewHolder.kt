/*
 * Renders a MultiTextBean row as a title, an optional description and a subtitle that switches
 * between two styles. With no description, the subtitle becomes a centred label with a background,
 * 13-size text, a theme colour and no arrow. With a description, it returns to the layout's own
 * gravity, 14-size text, the list subtitle colour and a tinted right-hand arrow. Rows are reused,
 * so each branch resets every attribute that the other branch changes.
 */
package com.tuya.smart.safety.base.plug

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tuya.smart.personal.R
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uispec.list.plug.text.AbsTextViewHolder
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader

class MultiTextViewHolder(itemView: View) : AbsTextViewHolder<MultiTextBean>(itemView) {

    private var title: TextView? = null
    private var descTitle: TextView? = null
    private var subTitle: TextView? = null
    /**
     * These hold the gravities first read from the layout, so a reused row can get them back after
     * the no-description branch overwrites them. They are null when the view is missing.
     */
    private var titleGravity: Int? = null
    private var subTitleGravity: Int? = null

    init {
        title = itemView.findViewById(R.id.tv_title_delegate) as TextView?
        descTitle = itemView.findViewById(R.id.tv_descinfo_delegate) as TextView?
        subTitle = itemView.findViewById(R.id.iv_right_arrow) as TextView?
        titleGravity = title?.gravity
        subTitleGravity = subTitle?.gravity
        // Slot 2 of the left, top, right and bottom drawable array is the right-hand side, so the
        // arrow sits after the subtitle text, tinted with the theme's n6 colour.
        TextViewDrawableShader.setDrawable(
            subTitle, arrayOfNulls<Drawable>(4)
                .also { it[2] = ContextCompat.getDrawable(itemView.context, R.drawable.baselist_text_more) }
            , ColorStateList.valueOf(TyTheme.B6().n6)
        )
    }


    override fun update(dataBean: MultiTextBean) {
        super.update(dataBean)
        title?.text = dataBean.text
        descTitle?.text = dataBean.descInfo
        subTitle?.text = dataBean.subTitle
        if (dataBean.descInfo.isNullOrEmpty()) {
            descTitle?.visibility = View.GONE
            title?.gravity = Gravity.CENTER_VERTICAL
            // Removes the arrow so that the subtitle shows as a plain label.
            subTitle?.setCompoundDrawables(null, null, null, null)
            subTitle?.background =
                ContextCompat.getDrawable(itemView.context, R.drawable.personal_shape_multitext)
            subTitle?.gravity = Gravity.CENTER

            subTitle?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, itemView.context.resources
                    .getDimension(R.dimen.ts_13)
            )
            subTitle?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.ty_theme_color_m1
                )
            )
        } else {
            descTitle?.visibility = View.VISIBLE
            titleGravity?.let { title?.gravity = it }
            subTitleGravity?.let { subTitle?.gravity = it }
            subTitle?.background = null
            subTitle?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, itemView.context.resources
                    .getDimension(R.dimen.ts_14)
            )
            subTitle?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.themed_list_item_subtitle_color
                )
            )
            // Puts back the arrow that the other branch removed on a reused row.
            TextViewDrawableShader.setDrawable(
                subTitle, arrayOfNulls<Drawable>(4)
                    .also { it[2] = ContextCompat.getDrawable(itemView.context, R.drawable.baselist_text_more) }
                , ColorStateList.valueOf(TyTheme.B6().n6)
            )
        }

    }

    /**
     * Returns the subtitle view, which is null if the layout has no such view.
     */
    fun getSubTitle(): TextView? = subTitle
}
