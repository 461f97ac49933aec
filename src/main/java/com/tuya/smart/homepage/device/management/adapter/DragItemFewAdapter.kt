/*
 * Binds HomeItemUIBean entries to device cards in a draggable RecyclerView, with one FewViewHolder
 * per row. onBindViewHolder passes the entity at the row's position to render(). render() fills in
 * the icon, name, group marker, room, check state and Bluetooth badge, then sets the online or
 * offline alpha through setItemBackgroundStyle and redraws the card shadow. Holders are recycled,
 * so render() writes each view on every bind except in the cases noted below.
 */
package com.tuya.smart.homepage.device.management.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.device.ui.R
import com.tuya.smart.homepage.device.management.widget.base.AbsDragRecyclerViewAdapter
import com.tuya.smart.homepage.view.bean.BleOnlineStatus
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uispecs.component.CheckBoxWithAnim
import com.tuya.smart.uispecs.component.ShadowDrawable
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader
import com.tuya.smart.uispecs.component.util.ViewUtil

class DragItemFewAdapter(context: Context, itemEntities: List<HomeItemUIBean>) : AbsDragRecyclerViewAdapter<DragItemFewAdapter.FewViewHolder, HomeItemUIBean>(context, itemEntities) {

    override fun onBindViewHolder(holder: FewViewHolder, position: Int) {
        holder.render(getItemEntities()[position])
    }

    /**
     * RecyclerView passes the view type here under the name position. The value is not read, so
     * all rows share one layout, which is inflated unattached because RecyclerView adds the row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): FewViewHolder {
        return FewViewHolder(context, LayoutInflater.from(context)
                .inflate(R.layout.homepage_device_management_item_dev_few_na, parent, false))
    }

    class FewViewHolder(private val ctx: Context, itemView: View) : AbsItemViewHolder(itemView) {

        private val mTvName: TextView = itemView.findViewById(R.id.tv_dev_name)
        private var mIvIcon: SimpleDraweeView = itemView.findViewById(R.id.iv_dev_icon)
        private var mAnimDevItem: CardView = itemView.findViewById(R.id.cv_dev_item)
        private val mTvDevRoom: TextView = itemView.findViewById(R.id.tv_dev_room)
        private var mClItem: ConstraintLayout = itemView.findViewById(R.id.cl_item)
        private var mIvBleOnlineStatus: ImageView = itemView.findViewById(R.id.iv_ble_online_status)
        private val mCheckView: CheckBoxWithAnim = itemView.findViewById(R.id.cb_item_checked)

        init {
            // A check box that is not clickable leaves taps to the row, and its state comes only
            // from bean.tag.
            mCheckView.isClickable = false
        }

        override fun offlineUpdate() {
            mAnimDevItem.alpha = ALPHA_HALF
            // Both styles clear the row background and differ only in card alpha, half or full.
            mClItem.setBackgroundResource(0)
        }

        override fun onlineUpdate(bean: HomeItemUIBean) {
            mAnimDevItem.alpha = ALPHA_FULL
            mClItem.setBackgroundResource(0)
        }

        fun render(bean: HomeItemUIBean) {
            // A null icon URL falls back to the bundled default icon.
            if (bean.iconUrl != null) {
                mIvIcon.setImageURI(bean.iconUrl)
            } else {
                mIvIcon.setImageResource(R.drawable.device_management_dev_default_icon)
            }
            mTvName.text = bean.title
            bean.run {
                val groupDrawable = ContextCompat.getDrawable(ctx, R.drawable.device_management_item_group_ic)
                groupDrawable?.let {
                    // Only the third slot is filled, and only for groups, so a recycled row loses
                    // an earlier group icon. If the drawable fails to load, the previous drawables
                    // stay.
                    TextViewDrawableShader.setDrawable(mTvName,
                            arrayOf(null, null, if (bean.isGroup) groupDrawable else null, null),
                            ColorStateList.valueOf(TyTheme.B3().n6))
                }
                // INVISIBLE keeps the room line's space, so the layout stays the same whether or
                // not a room is set. A null or empty room both hide the line.
                if (TextUtils.isEmpty(bean.roomBelong)) {
                    mTvDevRoom.visibility = View.INVISIBLE
                } else {
                    ViewUtil.setViewVisible(mTvDevRoom)
                    mTvDevRoom.text = roomBelong
                }

                //bean.tag是UI上控制item选择态的, 仅仅是view层面(适配器model)
                if (null == bean.tag) {
                    // A null tag means unchecked. A Boolean tag sets the box to that value with
                    // true as the second argument. Any other tag type leaves the state from the
                    // previous bind.
                    mCheckView.setChecked(false, false)
                } else if (bean.tag is Boolean) {
                    val status = bean.tag as Boolean
                    mCheckView.setChecked(status, true)
                }
                if (bleOnlineStatus == BleOnlineStatus.INVISIBLE) {
                    // An INVISIBLE status collapses the badge. Otherwise the badge image follows
                    // the card shape.
                    mIvBleOnlineStatus.visibility = View.GONE
                } else {
                    mIvBleOnlineStatus.visibility = View.VISIBLE
                    mIvBleOnlineStatus.setImageResource(if (TyTheme.isRectangularCard()) R.drawable.device_management_item_dev_tag_bluetooth_rectangle else R.drawable.device_management_item_dev_tag_bluetooth)
                    // Image alpha 0xFF is fully opaque and is used for BLE_ONLINE. Every other
                    // visible status gets 0x33, which is 51 of 255, about one fifth opacity.
                    if (bean.bleOnlineStatus == BleOnlineStatus.BLE_ONLINE) {
                        if (mIvBleOnlineStatus.imageAlpha != 0xFF) {
                            mIvBleOnlineStatus.imageAlpha = 0xFF
                        }
                    } else {
                        if (mIvBleOnlineStatus.imageAlpha != 0x33) {
                            mIvBleOnlineStatus.imageAlpha = 0x33
                        }
                    }
                }

                // Chooses offlineUpdate or onlineUpdate for this bean, which sets the card alpha.
                setItemBackgroundStyle(bean)
            }

            // The shadow is rebuilt on every bind from the theme color and fixed dimensions.
            ShadowDrawable.setShadowDrawable(mAnimDevItem, TyTheme.getB3(),
                    ctx.resources.getDimensionPixelOffset(R.dimen.ty_theme_dimen_c3_3),
                    ContextCompat.getColor(ctx, R.color.device_management_dev_card_shadow),
                    ctx.resources.getDimensionPixelOffset(R.dimen.dp_4), ctx.resources.getDimensionPixelOffset(R.dimen.dp_0),
                    ctx.resources.getDimensionPixelOffset(R.dimen.dp_1))
        }
    }
}
