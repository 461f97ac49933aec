/*
 * Binds home-page list rows that hold a HomeItemUIBean into a card showing icon, name, room,
 * sensor status, a Bluetooth badge, a function button and a power switch. isForViewType claims the
 * row, onCreateViewHolder inflates the card and wires one shared click listener, and
 * onBindViewHolder hands the bean to ViewHolder.update. Each clickable view carries the bound bean
 * as its tag, so the listener recovers the item from the tapped view and forwards it to
 * mPresenter. onlineUpdate and offlineUpdate decide which buttons show, and update later reads
 * that visibility to choose the name's top padding.
 */
package com.tuya.smart.homepage.device.list.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.api.MicroContext;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;
import com.tuya.smart.homepage.device.list.base.delegate.ItemViewHolder;
import com.tuya.smart.homepage.device.list.widget.SensorStatusView;
import com.tuya.smart.homepage.utils.ItemUIUtil;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.component.ShadowDrawable;
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader;
import com.tuya.smart.uispecs.component.util.ViewUtil;
import com.tuya.smart.utils.DensityUtil;

import java.util.List;

public class NaMultiStyleDevDelegate extends BaseDelegate {

    /**
     * Card opacity while online; offlineUpdate switches to ALPHA_HALF so offline cards draw at
     * half opacity.
     */
    private static final float ALPHA_FULL = 1f;
    private static final float ALPHA_HALF = 0.5f;

    public NaMultiStyleDevDelegate(LayoutInflater mLayoutInflater, Context mContext) {
        super(mLayoutInflater, mContext);
    }

    @Override
    protected boolean isForViewType(@NonNull List<IHomeUIItem> items, int position) {
        // Any HomeItemUIBean qualifies, with no further check on its contents.
        return items.get(position) instanceof HomeItemUIBean;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IHomeUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((ViewHolder)holder).update((HomeItemUIBean) items.get(position));
    }

    /**
     * Shared by every holder this delegate creates. The bean comes from the tag written by
     * tagUpdate, so a tap reports whichever item the holder was last bound to. Each branch does
     * nothing while mPresenter is null.
     */
    private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeItemUIBean itemUIBean = (HomeItemUIBean) v.getTag();
            if (v.getId() == R.id.cv_multi_item) {
                if (mPresenter != null) {
                    mPresenter.onItemClick(itemUIBean);
                }
            } else if (v.getId() == R.id.iv_func_icon) {
                if (mPresenter != null) {
                    // The function icon opens the shortcuts dialog with the item's own device
                    // list.
                    mPresenter.onDeviceShortcutsBottomDialog(itemUIBean.getDeviceUiBeanList());
                }
            } else if (v.getId() == R.id.iv_dev_switch) {
                if (mPresenter != null) {
                    mPresenter.onSwitchClick(itemUIBean);
                }
            }
        }
    };

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.homepage_classic_item_dev_mult, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The switch, the function icon and the card go through ViewUtil.preventRepeatedClick
        // rather than a plain listener, while the base class's long-click listener goes on the
        // inflated root view.
        ViewUtil.preventRepeatedClick(viewHolder.mIvSwitch, mOnCLickListener);
        ViewUtil.preventRepeatedClick(viewHolder.mIvFuncShow, mOnCLickListener);
        ViewUtil.preventRepeatedClick(viewHolder.mCVItem, mOnCLickListener);
        view.setOnLongClickListener(mLongClickListener);
        return viewHolder;
    }

    /**
     * Holds one card's views; the two static fields are shared by every holder.
     */
    static final class ViewHolder extends ItemViewHolder {
        private final View mClRootView;
        private ImageView mIvDevIcon;
        private TextView mTvDevName;
        private ImageView mIvSwitch;
        private SensorStatusView mSensorStatus;
        private CardView mCVItem;
        private TextView mTvDevRoom;
        private ImageView mIvFuncShow;
        private ImageView mIvBleOnlineStatus;
        /**
         * Half of the screen width left after subtracting dp_30 and dp_4; used only to cap the
         * name width.
         */
        private static int itemWidth;
        private static int itemPadding;
        static {
            Resources mResources = MicroContext.getApplication().getResources();
            int dp_4 = mResources.getDimensionPixelOffset(R.dimen.dp_4);
            int dp_30 = mResources.getDimensionPixelOffset(R.dimen.dp_30);
            itemWidth = (DensityUtil.getScreenDispalyWidth(MicroContext.getApplication()) - dp_30 - dp_4) / 2;
            itemPadding = mResources.getDimensionPixelOffset(R.dimen.dp_28);
        }

        private ViewHolder(View view) {
            super(view);
            mClRootView = view.findViewById(R.id.cl_item);
            mTvDevName = (TextView) view.findViewById(R.id.tv_dev_name);
            mTvDevRoom = (TextView) view.findViewById(R.id.tv_dev_room);
            mIvDevIcon = (ImageView) view.findViewById(R.id.iv_dev_icon);
            mIvFuncShow = (ImageView) view.findViewById(R.id.iv_func_icon);
            // The function icon's tint is set once here, to the theme's B3 N6 color, and SRC_IN
            // makes the icon's shape take that color.
            ImageViewCompat.setImageTintList(mIvFuncShow, ColorStateList.valueOf(TyTheme.INSTANCE.B3().getN6()));
            ImageViewCompat.setImageTintMode(mIvFuncShow, PorterDuff.Mode.SRC_IN);
            mIvSwitch = (ImageView) view.findViewById(R.id.iv_dev_switch);
            mSensorStatus = (SensorStatusView) view.findViewById(R.id.sensor_dev_status);
            mCVItem = (CardView) view.findViewById(R.id.cv_multi_item);
            mIvBleOnlineStatus = (ImageView) view.findViewById(R.id.iv_ble_online_status);
        }

        @Override
        public void update(HomeItemUIBean itemUIBean) {
            // Tags are written first so that clicks on this holder report the new bean.
            tagUpdate(itemUIBean);
            normalInfoUpdate(itemUIBean);
            setItemBackgroundStyle(itemUIBean);
            // The room line's visibility was just set by normalInfoUpdate, but the function icon's
            // comes from the last onlineUpdate or offlineUpdate, not from this method. The name
            // gets dp_8 of top padding when either is visible and dp_18 otherwise.
            if (mIvFuncShow.getVisibility() == View.VISIBLE || mTvDevRoom.getVisibility() == View.VISIBLE) {
                mTvDevName.setPadding(0, mTvDevName.getResources().getDimensionPixelOffset(R.dimen.dp_8), 0, 0);
            } else {
                mTvDevName.setPadding(0, mTvDevName.getResources().getDimensionPixelOffset(R.dimen.dp_18), 0, 0);
            }
        }

        private void tagUpdate(HomeItemUIBean itemUIBean) {
            mCVItem.setTag(itemUIBean);
            mIvSwitch.setTag(itemUIBean);
            mIvFuncShow.setTag(itemUIBean);
            mClRootView.setTag(itemUIBean);
        }

        private void normalInfoUpdate(HomeItemUIBean itemUIBean) {
            Context context = mCVItem.getContext();
            if (itemUIBean.getIconUrl() == null) {
                mIvDevIcon.setImageResource(R.drawable.homepage_dev_default_icon);
            } else {
                Uri uri = Uri.parse(itemUIBean.getIconUrl());
                mIvDevIcon.setImageURI(uri);
            }

            // A null or empty room hides the room line; any other value shows it.
            if (TextUtils.isEmpty(itemUIBean.getRoomBelong())) {
                ViewUtil.setViewGone(mTvDevRoom);
            } else {
                ViewUtil.setViewVisible(mTvDevRoom);
                mTvDevRoom.setText(itemUIBean.getRoomBelong());
            }

            mTvDevName.setText(itemUIBean.getTitle());
            // Example: with itemWidth 489 and dp_28 at 84 px, names are capped at 489 - 84 = 405
            // px.
            mTvDevName.setMaxWidth(itemWidth - itemPadding);
            // Of the four drawable slots, only index 2 is ever filled: it holds the group icon for
            // groups and null otherwise, and the whole set is tinted with N6. If the drawable
            // cannot be loaded, the name keeps the drawables from its previous bind.
            Drawable finalGroupIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.device_list_item_group_ic);
            if (finalGroupIcon != null) {
                int n6 = TyTheme.INSTANCE.B3().getN6();
                Drawable[] drawable = new Drawable[4];
                drawable[2] = (!itemUIBean.isGroup()) ? null : finalGroupIcon;
                ColorStateList colorStateList = ColorStateList.valueOf(n6);
                TextViewDrawableShader.setDrawable(mTvDevName, drawable, colorStateList);
            }
            // The sensor view treats the device as online only when isOnline() is true and the
            // Bluetooth status is not BLE_OFFLINE; for example, isOnline() true with BLE_OFFLINE
            // gives false.
            boolean isOnline = itemUIBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE && itemUIBean.isOnline();
            mSensorStatus.setSensorData(
                    itemUIBean.getMonitorUIBean(),
                    itemUIBean.getSensorUIBeanList(),
                    itemUIBean.getSwitchStatus(),
                    isOnline,
                    itemUIBean.isUpdating());
            // INVISIBLE hides the badge; every other status shows it, with the image chosen by
            // whether the theme uses rectangular cards.
            if (itemUIBean.getBleOnlineStatus() == BleOnlineStatus.INVISIBLE) {
                mIvBleOnlineStatus.setVisibility(View.GONE);
            } else {
                mIvBleOnlineStatus.setVisibility(View.VISIBLE);
                if (TyTheme.INSTANCE.isRectangularCard()) {
                    mIvBleOnlineStatus.setImageResource(R.drawable.device_list_item_dev_tag_bluetooth_rectangle);
                }else{
                    mIvBleOnlineStatus.setImageResource(R.drawable.device_list_item_dev_tag_bluetooth);
                }
                // BLE_ONLINE draws the badge at full alpha 255 and every other visible status at
                // 51, one fifth of 255; the alpha is written only when it differs.
                if (itemUIBean.getBleOnlineStatus() == BleOnlineStatus.BLE_ONLINE) {
                    if (mIvBleOnlineStatus.getImageAlpha() != 255) {
                        mIvBleOnlineStatus.setImageAlpha(255);
                    }
                } else {
                    if (mIvBleOnlineStatus.getImageAlpha() != 51) {
                        mIvBleOnlineStatus.setImageAlpha(51);
                    }
                }
            }
            // The card background and shadow are rebuilt on every bind from the theme color b3,
            // the c3_3 dimension, the card shadow color and the dp_4, dp_0 and dp_1 sizes.
            ShadowDrawable.setShadowDrawable(mCVItem,
                    ContextCompat.getColor(context, R.color.ty_theme_color_b3),
                    context.getResources().getDimensionPixelOffset(R.dimen.ty_theme_dimen_c3_3),
                    ContextCompat.getColor(context, R.color.dev_card_shadow),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_1));
        }

        @Override
        public void onlineUpdate(HomeItemUIBean itemUIBean) {
            // Restores full opacity in case an earlier offlineUpdate faded the card.
            mCVItem.setAlpha(ALPHA_FULL);
            // The function icon shows only for items with sub-items whose Bluetooth status is not
            // BLE_OFFLINE.
            if (itemUIBean.hasSubItems() && itemUIBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {
                ViewUtil.setViewVisible(mIvFuncShow);
            } else {
                ViewUtil.setViewGone(mIvFuncShow);
            }
            // The switch needs ItemUIUtil.isShowSwitch and a status other than BLE_OFFLINE. Only a
            // switch status of 1 counts as on; any other value gets the off background and the
            // b3_n3 tint.
            if (ItemUIUtil.isShowSwitch(itemUIBean) && itemUIBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {
                ViewUtil.setViewVisible(mIvSwitch);
                boolean isSwitchOn = itemUIBean.getSwitchStatus() == 1;
                mIvSwitch.setBackgroundResource(isSwitchOn ?
                        R.drawable.device_list_item_dev_switch_bg_on :
                        R.drawable.device_list_item_dev_switch_bg_off);
                int switchColor = ContextCompat.getColor(itemView.getContext(),
                        isSwitchOn ? R.color.ty_theme_color_m3_n1 : R.color.ty_theme_color_b3_n3);
                mIvSwitch.setImageResource(R.drawable.device_list_item_dev_switch_gridstyle);
                ImageViewCompat.setImageTintList(mIvSwitch, ColorStateList.valueOf(switchColor));
                ImageViewCompat.setImageTintMode(mIvSwitch, PorterDuff.Mode.SRC_IN);
            } else {
                ViewUtil.setViewGone(mIvSwitch);
            }
        }

        @Override
        public void offlineUpdate() {
            // Fades the card and hides both buttons; on the next update the name then gets dp_18
            // padding unless the room line shows.
            mCVItem.setAlpha(ALPHA_HALF);
            ViewUtil.setViewGone(mIvSwitch);
            ViewUtil.setViewGone(mIvFuncShow);
        }
    }
}
