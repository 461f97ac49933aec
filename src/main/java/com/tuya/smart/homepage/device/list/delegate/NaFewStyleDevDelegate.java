/*
 * Binds home-list device cards (any HomeItemUIBean) into a RecyclerView: onCreateViewHolder
 * inflates the card, wires its click, long-click and shortcut listeners, and onBindViewHolder
 * hands the bean to ViewHolder.update and sets the card's top margin. Clicks on the card, function
 * toggle and switch read the bean stored as the view's tag by update and forward it to mPresenter,
 * so a holder must be bound before its clicks mean anything. Boolean shortcut taps are throttled
 * through a set of dp ids shared by every holder of this delegate, with mHandler clearing each id
 * three seconds after it was added.
 */
package com.tuya.smart.homepage.device.list.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.device.list.base.adapter.BaseFuncFlowAdapter;
import com.tuya.smart.homepage.device.list.base.delegate.BaseDelegate;
import com.tuya.smart.homepage.device.list.base.delegate.ItemViewHolder;
import com.tuya.smart.homepage.device.list.widget.SensorStatusView;
import com.tuya.smart.homepage.utils.ItemUIUtil;
import com.tuya.smart.homepage.view.bean.BleOnlineStatus;
import com.tuya.smart.homepage.view.bean.ClientDpUiBean;
import com.tuya.smart.homepage.view.bean.HomeItemUIBean;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.uispecs.component.FlowLayout;
import com.tuya.smart.uispecs.component.ShadowDrawable;
import com.tuya.smart.uispecs.component.flowLayout.FlowAdapter;
import com.tuya.smart.uispecs.component.util.TextViewDrawableShader;
import com.tuya.smart.uispecs.component.util.ViewUtil;
import com.tuya.smart.utils.DensityUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NaFewStyleDevDelegate extends BaseDelegate {
    private static final String TAG = "NaFewStyleDevDelegate";
    private static final String TAG_MSG_BOOLDP_ID_CLICK = "dpId";
    private static final float ALPHA_HALF = 0.5f;
    private static final float ALPHA_FULL = 1f;
    //设备标签和设备详情指令按钮的最大距离
    private static final int MAX_COMPOSE_MARGIN = (int) MicroContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_20);
    //设备标签和设备详情指令按钮的最小距离
    private static final int MIN_COMPOSE_MARGIN = (int) MicroContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_10);
    private ViewGroup.MarginLayoutParams itemViewParams;
    /**
     * Ids of boolean dp shortcuts tapped within the last three seconds; keyed only by dp id and
     * shared across all cards of this delegate, so one card's tap also blocks an equal id on
     * another card until it is released.
     */
    private Set<String> setBoolDpClick = new HashSet<>();
    /**
     * Clears throttled dp ids: each message carries one id in its data bundle under
     * TAG_MSG_BOOLDP_ID_CLICK, and an empty or absent id leaves the set unchanged. The no-argument
     * Handler runs on the looper of the thread that builds this delegate.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (null != msg.getData()) {
                String dpId = msg.getData().getString(TAG_MSG_BOOLDP_ID_CLICK,"");
                if (!TextUtils.isEmpty(dpId)){
                    setBoolDpClick.remove(dpId);
                }
            }

        }
    };

    public NaFewStyleDevDelegate(LayoutInflater layoutInflater, Context context) {
        super(layoutInflater, context);
    }

    /**
     * One listener serves three views and dispatches on view id; the HomeItemUIBean comes from the
     * tag set in ViewHolder.tagUpdate, and an id matching none of the three does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeItemUIBean itemUIBean = (HomeItemUIBean) v.getTag();
            if (v.getId() == R.id.cv_dev_item) {
                mPresenter.onItemClick(itemUIBean);
            } else if (v.getId() == R.id.tv_dev_func) {
                mPresenter.onShowUsefulTools(itemUIBean);
            } else if (v.getId() == R.id.iv_dev_switch) {
                mPresenter.onSwitchClick(itemUIBean);
            }
        }
    };

    @Override
    protected boolean isForViewType(@NonNull List<IHomeUIItem> items, int position) {
        // Claims every HomeItemUIBean position, whatever its style flags.
        return items.get(position) instanceof HomeItemUIBean;
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IHomeUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The bean is rebound first, then the margin is adjusted: the first row gets dp_10 above
        // it and every later row dp_5, so the list starts with extra space.
        viewHolder.update((HomeItemUIBean) items.get(position));
        ((ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams()).topMargin = position == 0 ?
                MicroContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_10) :
                MicroContext.getApplication().getResources().getDimensionPixelOffset(R.dimen.dp_5);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = mLayoutInflater.inflate(R.layout.homepage_classic_item_dev_few_na, parent, false);
        ViewHolder holder = new ViewHolder(itemView, mLayoutInflater);
        // Only the card, switch and function toggle go through preventRepeatedClick; the
        // long-click listener is attached straight to the item view further down.
        ViewUtil.preventRepeatedClick(holder.mAnimDevItem, mClickListener);
        ViewUtil.preventRepeatedClick(holder.mIvSwitch, mClickListener);
        ViewUtil.preventRepeatedClick(holder.mTvFunc, mClickListener);
        // 功能点快捷指令
        holder.mBaseFuncFlowAdapter.setOnItemClickListener(new FlowAdapter.OnSceneItemClickListener() {
            @Override
            public void onItemClick(View view, Object obj) {
                ClientDpUiBean clientDpUiBean = (ClientDpUiBean) obj;
                // A null item is ignored without reaching the presenter.
                if (null == clientDpUiBean) return;
                if (clientDpUiBean.isBoolDp()){
                    // A boolean dp already in the set was tapped less than three seconds ago, so
                    // the tap is dropped. Example: taps at 0 s and 1 s on the same dp send one
                    // command; a tap at 3.5 s is forwarded again after the handler has removed the
                    // id.
                    if (setBoolDpClick.contains(clientDpUiBean.getId())){
                        return;
                    }else {
                        //加入set
                        setBoolDpClick.add(clientDpUiBean.getId());
                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString(TAG_MSG_BOOLDP_ID_CLICK,clientDpUiBean.getId());
                        message.setData(bundle);
                        // Schedules release of this dp id 3 * 1000 = 3000 ms later; non-boolean
                        // dps skip the throttle and always reach the presenter below.
                        mHandler.sendMessageDelayed(message,3 * 1000);
                    }
                }
                mPresenter.onDeviceShortcutsClick(clientDpUiBean);
            }
        });
        itemView.setOnLongClickListener(mLongClickListener);
        // Keeps the layout params of the most recently created item view, replacing the previous
        // holder's on each creation.
        itemViewParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        return holder;
    }

    @Override
    public void clear() {
    }

    /**
     * Caches the card's child views once per inflation and repaints them from a HomeItemUIBean on
     * each bind; the flow adapter is owned by this holder and reused for every bean it shows.
     */
    static final class ViewHolder extends ItemViewHolder {
        private CardView mAnimDevItem;
        private TextView mTvName;
        private TextView mTvRoom;
        private TextView mTvFunc;
        private SimpleDraweeView mIvIcon;
        private ImageView mIvSwitch;
        private SensorStatusView mSensorStatus;
        private LinearLayout mComposeLayout;
        private BaseFuncFlowAdapter mBaseFuncFlowAdapter;
        private ImageView mIvBleOnlineStatus;
        private FlowLayout mFlFuncList;

        private ViewHolder(View itemView, LayoutInflater inflater) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_dev_name);
            mTvRoom = itemView.findViewById(R.id.tv_dev_room);
            mTvFunc = itemView.findViewById(R.id.tv_dev_func);
            mIvIcon = itemView.findViewById(R.id.iv_dev_icon);
            mIvSwitch = itemView.findViewById(R.id.iv_dev_switch);
            mSensorStatus = itemView.findViewById(R.id.sensor_dev_status);
            mComposeLayout = itemView.findViewById(R.id.ll_dev_compose);
            mAnimDevItem = itemView.findViewById(R.id.cv_dev_item);
            mFlFuncList = itemView.findViewById(R.id.fl_dev_func);
            mIvBleOnlineStatus = itemView.findViewById(R.id.iv_ble_online_status);
            mBaseFuncFlowAdapter = new BaseFuncFlowAdapter(inflater);
            mFlFuncList.setAdapter(mBaseFuncFlowAdapter);
        }

        /**
         * Paints the icon, name, group marker, sensor block, BLE tag and card shadow from the
         * bean; a null icon URL falls back to the bundled default icon.
         */
        private void normalInfoUpdate(HomeItemUIBean itemUIBean) {
            if (itemUIBean.getIconUrl() != null) {
                mIvIcon.setImageURI(itemUIBean.getIconUrl());
            } else {
                mIvIcon.setImageResource(R.drawable.homepage_dev_default_icon);
            }
            mTvName.setText(itemUIBean.getTitle());

            Drawable groupIcon = ContextCompat.getDrawable(itemView.getContext(), R.drawable.device_list_item_group_ic);
            if (null != groupIcon) {
                // The group icon goes into the third drawable slot only for groups; a non-group
                // passes null there, which clears an icon left by a recycled group card.
                TextViewDrawableShader.setDrawable(mTvName, new Drawable[]{null, null, itemUIBean.isGroup() ? groupIcon : null, null},
                        ColorStateList.valueOf(TyTheme.INSTANCE.B3().getN6()));
            }

            // A device whose BLE status is BLE_OFFLINE is passed to the sensor view as offline
            // even if isOnline is true; any other BLE status defers to isOnline.
            boolean onlineBySetting = itemUIBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE ? itemUIBean.isOnline() : false;
            mSensorStatus.setSensorData(itemUIBean.getMonitorUIBean(), itemUIBean.getSensorUIBeanList(),
                    itemUIBean.getSwitchStatus(), onlineBySetting, itemUIBean.isUpdating());
            // 温湿度展示位置固定
            if (mSensorStatus.getVisibility() == View.VISIBLE) {
                androidx.constraintlayout.widget.ConstraintLayout.LayoutParams statusLayoutParams = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) mSensorStatus.getLayoutParams();
                // Width is a quarter of the screen after subtracting dp_20, keeping the sensor
                // column the same on every card. Example: a 1080 px screen where dp_20 resolves to
                // 60 px gives (1080 - 60) / 4 = 255 px.
                statusLayoutParams.width = (DensityUtil.getScreenDispalyWidth(mSensorStatus.getContext())
                        - mSensorStatus.getResources().getDimensionPixelOffset(R.dimen.dp_20)) / 4;
                mSensorStatus.setLayoutParams(statusLayoutParams);
            }

            if (itemUIBean.getBleOnlineStatus() == BleOnlineStatus.INVISIBLE) {
                mIvBleOnlineStatus.setVisibility(View.GONE);
            } else {
                mIvBleOnlineStatus.setVisibility(View.VISIBLE);
                mIvBleOnlineStatus.setImageResource(TyTheme.INSTANCE.isRectangularCard() ? R.drawable.device_list_item_dev_tag_bluetooth_rectangle
                        : R.drawable.device_list_item_dev_tag_bluetooth);
                if (itemUIBean.getBleOnlineStatus() == BleOnlineStatus.BLE_ONLINE) {
                    // BLE_ONLINE shows the bluetooth tag at full alpha 255, every other visible
                    // state at 51, about 20 percent; the checks skip calls when the alpha already
                    // matches.
                    if (mIvBleOnlineStatus.getImageAlpha() != 255) {
                        mIvBleOnlineStatus.setImageAlpha(255);
                    }
                } else {
                    if (mIvBleOnlineStatus.getImageAlpha() != 51) {
                        mIvBleOnlineStatus.setImageAlpha(51);
                    }
                }
            }

            final Context context = mAnimDevItem.getContext();
            ShadowDrawable.setShadowDrawable(mAnimDevItem, ContextCompat.getColor(context, R.color.ty_theme_color_b3),
                    context.getResources().getDimensionPixelOffset(R.dimen.ty_theme_dimen_c3_3),
                    ContextCompat.getColor(context, R.color.dev_card_shadow),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_1));
        }

        /**
         * Hides the room label for a null or empty room name so the row does not keep blank space
         * or a stale name.
         */
        private void roomInfoUpdate(HomeItemUIBean itemUIBean) {
            if (TextUtils.isEmpty(itemUIBean.getRoomBelong())) {
                ViewUtil.setViewGone(mTvRoom);
            } else {
                ViewUtil.setViewVisible(mTvRoom);
                mTvRoom.setText(itemUIBean.getRoomBelong());
            }
        }

        /**
         * Stores the bean on the three clickable views so mClickListener can recover it; because
         * holders are recycled, this must run on every bind.
         */
        private void tagUpdate(HomeItemUIBean itemUIBean) {
            mAnimDevItem.setTag(itemUIBean);
            mTvFunc.setTag(itemUIBean);
            mIvSwitch.setTag(itemUIBean);
        }

        @Override
        public void offlineUpdate() {
            // An offline card is dimmed to half alpha and loses its shortcut list, function toggle
            // and switch, leaving only the passive info.
            mAnimDevItem.setAlpha(ALPHA_HALF);
            ViewUtil.setViewGone(mFlFuncList);
            ViewUtil.setViewGone(mTvFunc);
            ViewUtil.setViewGone(mIvSwitch);
        }

        @Override
        public void onlineUpdate(HomeItemUIBean itemUIBean) {
            mAnimDevItem.setAlpha(ALPHA_FULL);
            // Shortcuts need both sub-items and a BLE status other than BLE_OFFLINE; otherwise the
            // list and toggle are hidden.
            if (itemUIBean.hasSubItems() && itemUIBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {
                ViewUtil.setViewVisible(mTvFunc);
                ViewUtil.setViewVisible(mFlFuncList);
                // The list is first made visible and then immediately set to follow
                // isShowAllSubItems, so a collapsed card keeps the toggle but hides the list.
                mFlFuncList.setVisibility(itemUIBean.isShowAllSubItems() ? View.VISIBLE : View.GONE);
                L.d("", "onlineUpdate " + itemUIBean.getId());
                mBaseFuncFlowAdapter.updateData(itemUIBean.getDeviceUiBeanList());
                // The label text stays the same in both states; only the arrow drawable chosen
                // below reflects whether the list is expanded.
                mTvFunc.setText(R.string.device_functions_off);
                Drawable arrow = ContextCompat.getDrawable(itemView.getContext(), itemUIBean.isShowAllSubItems() ?
                        R.drawable.homepage_classic_flew_item_quick_expand : R.drawable.homepage_classic_flew_item_quick_collapse);
                if (null != arrow) {
                    TextViewDrawableShader.setDrawable(mTvFunc, new Drawable[]{null, null, arrow, null},
                            ColorStateList.valueOf(TyTheme.INSTANCE.getM3()));
                }
            } else {
                ViewUtil.setViewGone(mFlFuncList);
                ViewUtil.setViewGone(mTvFunc);
            }

            if (ItemUIUtil.isShowSwitch(itemUIBean) && itemUIBean.getBleOnlineStatus() != BleOnlineStatus.BLE_OFFLINE) {
                ViewUtil.setViewVisible(mIvSwitch);
                // Only a switch status of exactly 1 counts as on; any other value paints the off
                // background and the b3_n3 tint.
                boolean isSwitchOn = itemUIBean.getSwitchStatus() == 1;
                mIvSwitch.setBackgroundResource(isSwitchOn ? R.drawable.device_list_item_dev_switch_bg_on
                        : R.drawable.device_list_item_dev_switch_bg_off);
                int color = isSwitchOn ? ContextCompat.getColor(itemView.getContext(), R.color.ty_theme_color_m3_n1)
                        : ContextCompat.getColor(itemView.getContext(), R.color.ty_theme_color_b3_n3);
                mIvSwitch.setImageResource(R.drawable.device_list_item_dev_switch_liststyle);
                ImageViewCompat.setImageTintList(mIvSwitch, ColorStateList.valueOf(color));
                // SRC_IN makes the tint colour replace the icon's own colours wherever the icon is
                // drawn.
                ImageViewCompat.setImageTintMode(mIvSwitch, PorterDuff.Mode.SRC_IN);
            } else {
                ViewUtil.setViewGone(mIvSwitch);
            }
        }

        @Override
        public void update(HomeItemUIBean itemUIBean) {
            tagUpdate(itemUIBean);
            roomInfoUpdate(itemUIBean);
            normalInfoUpdate(itemUIBean);
            // Order matters: the sub-updates run first so that the visibility of the switch and
            // sensor views is settled before the compose layout is anchored against them below.
            setItemBackgroundStyle(itemUIBean);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mComposeLayout.getLayoutParams();
            // Both right-side constraints are cleared first so an anchor from a previously bound
            // bean cannot survive alongside the new one.
            params.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
            // The compose block hugs the switch when it is visible, else the sensor block, else
            // the parent's right edge. This reads each view's current visibility, so it follows
            // whatever state those views are in when update runs.
            if (mIvSwitch.getVisibility() == View.VISIBLE) {
                params.rightToLeft = R.id.iv_dev_switch;
            } else if (mSensorStatus.getVisibility() == View.VISIBLE) {
                params.rightToLeft = R.id.sensor_dev_status;
            } else {
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            // The gap to the chosen anchor is always MIN_COMPOSE_MARGIN (dp_10), whichever anchor
            // was picked.
            params.rightMargin = MIN_COMPOSE_MARGIN;
            mComposeLayout.setLayoutParams(params);
        }
    }
}
