/*
 * Binds smart scenes (SmartSceneBean items whose isSmartScene() is true) into rows inflated from
 * scene_list_smart_item. After BaseDelegate tags the row, SmartListViewHolder.update paints the
 * background, the cover colour with a fallback, the enable switch, the title and the executable
 * action count. setDeviceView then fills up to four scene icons. Click listeners are attached at
 * the end of each update. One shared listener uses the clicked view's tag to choose between
 * onItemClick and onEditClick.
 */
package com.tuya.smart.scene.main.adapter.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.p;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.scene.api.bean.SceneIcon;
import com.tuya.smart.scene.base.bean.ISceneUIItem;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.util.ActionUtil;
import com.tuya.smart.scene.widget.StatusImageView;
import com.tuya.smart.uispecs.component.AnimCardView;
import com.tuya.smart.uispecs.component.util.ViewUtil;
import com.tuyasmart.stencil.h.h;

import java.util.List;
import java.util.Locale;

public class SceneDelegate extends BaseDelegate {
    private OnCreateByTemplateItemListener mListener;

    public SceneDelegate(Context context, LayoutInflater inflater, OnCreateByTemplateItemListener listener) {
        super(context, inflater);
        mListener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull List<ISceneUIItem> items, int position) {
        // Only smart scenes match; manual scenes are claimed by ManualDelegate's isManual check
        // instead.
        return items.get(position) instanceof SmartSceneBean && ((SmartSceneBean) items.get(position)).isSmartScene();
    }

    @Override
    protected void onBindViewHolder(@NonNull List<ISceneUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        super.onBindViewHolder(items, position, holder, payloads);
        ((SmartListViewHolder) holder).update(mContext, position, (SmartSceneBean) items.get(position));
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SmartListViewHolder(mLayoutInflater.inflate(R.layout.scene_list_smart_item, parent, false), mListener);
    }

    public static class SmartListViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sceneBg;
        private View viewColor;
        private View viewGradient;
        private ImageView ivMore;

        private TextView tvTitle;
        private TextView tvActionNum;
        private ImageView ivSwitch;

        private AnimCardView itemLay;

        private StatusImageView sivDevice1;
        private StatusImageView sivDevice2;
        private StatusImageView sivDevice3;
        private StatusImageView sivDevice4;
        private ImageView ivRecomandAdd;

        private OnCreateByTemplateItemListener mListener;

        public SmartListViewHolder(View view, OnCreateByTemplateItemListener listener) {
            super(view);
            mListener = listener;
            sceneBg = view.findViewById(R.id.scene_bg);
            viewColor = view.findViewById(R.id.view_color);
            viewGradient = view.findViewById(R.id.view_gradient);
            ivMore = view.findViewById(R.id.iv_more);

            tvTitle = view.findViewById(R.id.tv_title);

            tvActionNum = view.findViewById(R.id.tv_action_num);

            ivSwitch = view.findViewById(R.id.iv_switch);

            itemLay = view.findViewById(R.id.itemLay);

            ivRecomandAdd = view.findViewById(R.id.iv_recomand_add);

            sivDevice1 = view.findViewById(R.id.siv_dev_1);
            sivDevice2 = view.findViewById(R.id.siv_dev_2);
            sivDevice3 = view.findViewById(R.id.siv_dev_3);
            sivDevice4 = view.findViewById(R.id.siv_dev_4);
        }

        /**
         * Pairs each of the given views with the icon at the same index from getSmartSceneIcons.
         * With three icons and four views, views 0 to 2 show icons and view 3 is hidden. With six
         * icons, only the first four show.
         */
        private void setDeviceView(StatusImageView[] deviceImages, SmartSceneBean bean) {
            List<SceneIcon> iconList = SceneUtil.getSmartSceneIcons(bean);
            for (int index = 0; index < deviceImages.length; index++) {
                if (index < iconList.size()) {
                    deviceImages[index].setVisibility(View.VISIBLE);
                    SceneIcon sceneIcon = iconList.get(index);
                    // Icons of type "arrow" get background style 0, their own scale type and no
                    // status badge. Every other icon gets style 1 and the removal badge, which is
                    // visible only when getIsRemoved is true.
                    if (TextUtils.equals(sceneIcon.getType(), "arrow")) {
                        deviceImages[index].setBackgroundStyle(0);
                        deviceImages[index].setMainImageScaleType(p.b_2.g_3);
                        deviceImages[index].setStatusVisible(false);
                    } else {
                        deviceImages[index].setBackgroundStyle(1);
                        deviceImages[index].setMainImageScaleType(p.b_2.e);
                        deviceImages[index].setStatusIcon(R.drawable.scene_device_remove_status_icon);
                        deviceImages[index].setStatusVisible(sceneIcon.getIsRemoved());
                    }
                    // The URL is loaded as the main image, and the local resource id is used if
                    // that load fails.
                    deviceImages[index].setMainImage(sceneIcon.getUrl());
                    deviceImages[index].setFailureMainImage(sceneIcon.getLocalResId());
                } else {
                    // Views beyond the icon count are set to GONE on each bind, so a recycled row
                    // drops icons left over from a longer list.
                    deviceImages[index].setVisibility(View.GONE);
                }
            }
        }

        public void update(Context context, int position, SmartSceneBean bean) {
            // Each clickable child carries its own tag because the click listener reads getTag
            // from the clicked view, not from itemView.
            itemLay.setTag(bean);
            ivMore.setTag(bean);
            ivRecomandAdd.setTag(bean);
            if (!TextUtils.isEmpty(bean.getBackground())) {
                Uri uri = Uri.parse(bean.getBackground());
                sceneBg.setImageURI(uri);
            }
            // 颜色
            String colorString = "#63A993";
            // The cover colour is stored without '#', so "FF8800" becomes "#FF8800"; an empty
            // value keeps the default string.
            if (!TextUtils.isEmpty(bean.getCoverColor())) {
                colorString = "#" + bean.getCoverColor();
            }
            int color;
            // An IllegalArgumentException from parseColor falls back to the default colour, so a
            // malformed cover colour still yields solid and gradient backgrounds rather than
            // skipping them.
            try {
                color = Color.parseColor(colorString);
            } catch (IllegalArgumentException e) {
                color = Color.parseColor("#63A993");
            }
            viewColor.setBackgroundColor(color);
            int[] colors = {color, context.getResources().getColor(R.color.transparent)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            viewGradient.setBackground(gradientDrawable);

            // 推荐场景隐藏开关
            ivSwitch.setVisibility(bean.isRecommended() ?  View.GONE :  View.VISIBLE);
            // Recommended scenes also swap the more button for the add button; exactly one of the
            // two is visible.
            if(bean.isRecommended()){
                ivMore.setVisibility(View.GONE);
                ivRecomandAdd.setVisibility(View.VISIBLE);
            }else{
                ivRecomandAdd.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
            }

            tvTitle.setText(bean.getName());
            String actionCount = String.format(Locale.getDefault(), context.getString(R.string.ty_scene_action_count), ActionUtil.getCanExecuteActionNum(bean.getActions()));
            tvActionNum.setText(actionCount);

            // The switch image is chosen from isEnabled on every bind, so recycled rows show the
            // current scene's state.
            if (bean.isEnabled()) {
                ivSwitch.setImageResource(R.drawable.scene_switch_on);
            } else {
                ivSwitch.setImageResource(R.drawable.scene_switch_off);
            }

            // 四个图标
            setDeviceView(new StatusImageView[]{sivDevice1, sivDevice2, sivDevice3, sivDevice4}, bean);
            // Geofencing scenes are drawn at 0.6 alpha and their card, buttons and switch are made
            // unclickable unless h.f() returns true. Otherwise the row gets alpha 1 and is
            // clickable. Both values are reset on every bind.
            boolean containGeoFencing = SceneUtil.isContainGeoFencing(bean.getConditions());
            itemView.setAlpha(containGeoFencing && !h.f() ? 0.6f : 1f);
            itemLay.setClickable(!containGeoFencing || h.f());
            ivMore.setClickable(!containGeoFencing || h.f());
            ivRecomandAdd.setClickable(!containGeoFencing || h.f());
            ivSwitch.setClickable(!containGeoFencing || h.f());
            // Listeners are attached here, on each bind rather than in the constructor, so the
            // card and buttons only respond once update has run at least once.
            ViewUtil.preventRepeatedClick(itemLay, mOnClickListener);
            ViewUtil.preventRepeatedClick(ivMore, mOnClickListener);
            ViewUtil.preventRepeatedClick(ivRecomandAdd, mOnClickListener);

        }

        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's id picks the branch: the card calls onItemClick with a fixed
                // 0, and both the more and recommended-add buttons call onEditClick with the
                // tagged bean.
                if (v.getId() == itemLay.getId()) {
                    if (mListener != null) {
                        mListener.onItemClick(0, (SmartSceneBean) v.getTag());
                    }
                } else if (v.getId() == ivMore.getId() ||v.getId() == ivRecomandAdd.getId()) {
                    if (mListener != null) {
                        mListener.onEditClick((SmartSceneBean) v.getTag());
                    }
                }
            }
        };
    }
}
