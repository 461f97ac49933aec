/*
 * Shows home items as grid cards on a multi-select screen where cards can be dragged. The adapter
 * inflates one card layout for each holder and passes the item at each position to
 * GridViewHolder.render. That method fills in the name, icon, room label, checkbox and Bluetooth
 * tag, then restyles the card and restarts its shake animation. The holder's offline and online
 * updates only change the card's alpha. Each holder works out the card width once, from the screen
 * width rather than from the parent's size, and uses it to cap how wide the name can grow.
 */
package com.tuya.smart.homepage.device.management.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.tuya.smart.api.MicroContext
import com.tuya.smart.device.ui.R
import com.tuya.smart.homepage.device.management.widget.base.AbsDragRecyclerViewAdapter
import com.tuya.smart.homepage.view.bean.BleOnlineStatus
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.uispecs.component.CheckBoxWithAnim
import com.tuya.smart.uispecs.component.ShadowDrawable
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader
import com.tuya.smart.uispecs.component.util.ViewUtil
import com.tuya.smart.utils.DensityUtil

class DragItemMultiAdapter(context: Context, itemEntities: List<HomeItemUIBean>) :
    AbsDragRecyclerViewAdapter<DragItemMultiAdapter.GridViewHolder, HomeItemUIBean>(context, itemEntities) {

    /**
     * itemEntities is non-null asserted, so a null list throws here, and position must be inside
     * the list's bounds.
     */
    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        itemEntities!![position].let {
            holder.render(it)
        }
    }

    /**
     * The Int argument is unused, because every holder gets the same card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): GridViewHolder {
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.homepage_device_management_item_dev_mult, parent, false)
        return GridViewHolder(context, inflate)
    }

    class GridViewHolder(private val ctx: Context, itemView: View) : AbsItemViewHolder(itemView) {
        private val mTvDevName: TextView = itemView.findViewById(R.id.tv_dev_name)
        private val mTvDevRoom: TextView = itemView.findViewById(R.id.tv_dev_room)
        private val mIvDevIcon: ImageView = itemView.findViewById(R.id.iv_dev_icon)
        private val mCVItem: CardView = itemView.findViewById(R.id.cv_multi_item)
        private val mIvBleOnlineStatus: ImageView = itemView.findViewById(R.id.iv_ble_online_status)
        private val mCheckView: CheckBoxWithAnim = itemView.findViewById(R.id.cb_item_checked)
        /**
         * Loaded once per holder and restarted on every render, so recycled cards keep shaking.
         */
        private val shake = AnimationUtils.loadAnimation(ctx, R.anim.homepage_device_management_anim_device_card_shake)
        /**
         * Half the screen width after taking off dp_30 and dp_4, giving two columns. For example,
         * a 1080px screen at 3x density gives (1080 - 90 - 12) / 2 = 489.
         */
        private var itemWidth = 0
        private var itemPadding = 0

        init {
            // Turned off so the checkbox does not take taps itself, and its state is set only from
            // render.
            mCheckView.isClickable = false

            val application = MicroContext.getApplication()
            val resources = application.resources
            itemWidth = (DensityUtil.getScreenDispalyWidth(MicroContext.getApplication()) - resources.getDimensionPixelOffset(
                R.dimen.dp_30
            ) - resources.getDimensionPixelOffset(R.dimen.dp_4)) / 2

            // Subtracted from itemWidth in render to give the name's maxWidth, for example 489 -
            // 84 = 405px at 3x density.
            itemPadding = resources.getDimensionPixelOffset(R.dimen.dp_28)
            // The card starts shaking as soon as the holder is built, before any bind.
            mCVItem.startAnimation(shake)

        }

        override fun offlineUpdate() {
            mCVItem.alpha=0.5f
        }

        override fun onlineUpdate(bean: HomeItemUIBean) {
            mCVItem.alpha=1f
        }


        fun render(bean: HomeItemUIBean) {
            mTvDevName.text = bean.title
            val maxWidth = itemWidth - itemPadding
            mTvDevName.maxWidth = maxWidth

            // set group icon
            val drawable = ContextCompat.getDrawable(ctx, R.drawable.device_management_item_group_ic)
            // The tinted group icon goes in the right-side compound slot only for groups. Other
            // items get null there, so a recycled holder drops an icon left from an earlier group.
            drawable?.run {
                val color = TyTheme.B3().n6
                TextViewDrawableShader.setDrawable(
                    mTvDevName, arrayOf(
                        null, null, if (bean.isGroup) drawable else null, null
                    ), ColorStateList.valueOf(color)
                )
            }

            // run returns Unit, which is not null, so the default icon is used only when iconUrl
            // itself is null.
            bean.iconUrl?.run {
                val parse = Uri.parse(this)
                mIvDevIcon.setImageURI(parse)
            } ?: mIvDevIcon.setImageResource(R.drawable.device_management_dev_default_icon)

            // tag holds the selection. Null unchecks the box without animation, and a Boolean sets
            // it with animation. Any other type leaves the checkbox as the recycled holder last
            // had it.
            if (bean.tag == null) {
                mCheckView.setChecked(false, false)
            } else if (bean.tag is Boolean) {
                mCheckView.setChecked(bean.tag as Boolean, true)
            }

            // A null or empty room hides the label, so a recycled holder never shows an earlier
            // item's room.
            if (TextUtils.isEmpty(bean.roomBelong)) {
                ViewUtil.setViewGone(mTvDevRoom)
            } else {
                ViewUtil.setViewVisible(mTvDevRoom)
                mTvDevRoom.text = bean.roomBelong
            }


            // INVISIBLE hides the Bluetooth tag. Otherwise the icon variant follows the card shape
            // in the theme, and alpha marks the status: 255 (opaque) for BLE_ONLINE and 51 (20%)
            // for any other status. Alpha is only set when it differs.
            if (bean.bleOnlineStatus == BleOnlineStatus.INVISIBLE) {
                mIvBleOnlineStatus.visibility = View.GONE
            } else {
                mIvBleOnlineStatus.visibility = View.VISIBLE
                mIvBleOnlineStatus.setImageResource(if (TyTheme.isRectangularCard()) R.drawable.device_management_item_dev_tag_bluetooth_rectangle else R.drawable.device_management_item_dev_tag_bluetooth)

                if (bean.bleOnlineStatus == BleOnlineStatus.BLE_ONLINE) {
                    if (mIvBleOnlineStatus.imageAlpha != 255) {
                        mIvBleOnlineStatus.imageAlpha = 255
                    }

                } else {
                    if (mIvBleOnlineStatus.imageAlpha != 51) {
                        mIvBleOnlineStatus.imageAlpha = 51
                    }
                }
            }

            // setItemBackgroundStyle comes from AbsItemViewHolder, and the shadow is applied again
            // on every bind.
            setItemBackgroundStyle(bean)
            ShadowDrawable.setShadowDrawable(
                mCVItem, TyTheme.getB3(), ctx.resources.getDimensionPixelOffset(R.dimen.ty_theme_dimen_c3_3),
                ContextCompat.getColor(ctx, R.color.device_management_dev_card_shadow),
                ctx.resources.getDimensionPixelOffset(R.dimen.dp_4), ctx.resources.getDimensionPixelOffset(R.dimen.dp_0),
                ctx.resources.getDimensionPixelOffset(R.dimen.dp_1)
            )

            // Restarting here keeps a rebound or recycled card in the shake animation.
            mCVItem.startAnimation(shake)
        }
    }
}
