/*
 * Binds manual scenes (SmartSceneBean items whose isManual() is true) into list rows.
 * isForViewType claims matching positions, and onCreateViewHolder inflates scene_list_manual_item
 * into a ManualListViewHolder. On bind, BaseDelegate tags the row, then update draws the
 * background, cover colour, icon, title and executable action count. Clicks on the card, the more
 * button and the recommended-add button all go through one listener that reads the bean from the
 * clicked view's tag, so update must have run for a click to carry the right bean.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.scene.base.bean.ISceneUIItem;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.utils.SceneUtil;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.util.ActionUtil;
import com.tuya.smart.uispecs.component.AnimCardView;
import com.tuya.smart.uispecs.component.util.ViewUtil;
import com.tuyasmart.stencil.h.h;

import java.util.List;
import java.util.Locale;

public class ManualDelegate extends BaseDelegate {
    private OnCreateByTemplateItemListener mOnManualListener;

    public ManualDelegate(Context context,LayoutInflater inflater,OnCreateByTemplateItemListener listener) {
        super(context,inflater);
        mOnManualListener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull List<ISceneUIItem> items, int position) {
        // Both checks are needed: title items fail the instanceof, and smart scenes fail isManual.
        return items.get(position) instanceof SmartSceneBean && ((SmartSceneBean)items.get(position)).isManual();
    }

    @Override
    protected void onBindViewHolder(@NonNull List<ISceneUIItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        super.onBindViewHolder(items, position, holder, payloads);
        ((ManualListViewHolder)holder).update(mContext,position,(SmartSceneBean) items.get(position));
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ManualListViewHolder(mLayoutInflater.inflate(R.layout.scene_list_manual_item,parent,false),mOnManualListener);
    }


    public static class ManualListViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView sceneBg;
        private View viewColor;
        private View viewGradient;
        private SimpleDraweeView sdvIcon;
        private TextView tvTitle;
        private TextView tvActionNum;
        private ImageView ivMore;
        private AnimCardView itemLay;
        private ImageView ivRecomandAdd;

        private OnCreateByTemplateItemListener mListener;

        public ManualListViewHolder(View itemView, OnCreateByTemplateItemListener listener) {
            super(itemView);
            sceneBg = itemView.findViewById(R.id.scene_bg);
            viewColor = itemView.findViewById(R.id.view_color);
            viewGradient = itemView.findViewById(R.id.view_gradient);
            sdvIcon = itemView.findViewById(R.id.sdv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvActionNum = itemView.findViewById(R.id.tv_action_num);
            ivMore = itemView.findViewById(R.id.iv_more);
            itemLay = itemView.findViewById(R.id.itemLay);
            ivRecomandAdd = itemView.findViewById(R.id.iv_recomand_add);
            mListener = listener;
            // Listeners are attached once per holder here rather than on every bind; each
            // clickable child is wrapped with preventRepeatedClick around the same shared
            // listener.
            ViewUtil.preventRepeatedClick(itemLay,mOnClickListener);
            ViewUtil.preventRepeatedClick(ivMore,mOnClickListener);
            ViewUtil.preventRepeatedClick(ivRecomandAdd,mOnClickListener);
        }


        /**
         * Declared below the constructor, but as a field initialiser it is assigned before the
         * constructor body runs, so the preventRepeatedClick calls above already receive this
         * listener.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's id picks the branch: the card calls onItemClick with a fixed
                // first argument of 0, and both the more and recommended-add buttons call
                // onEditClick.
                if (v.getId() == itemLay.getId()) {
                    if (mListener!=null){
                        mListener.onItemClick(0, (SmartSceneBean) v.getTag());
                    }
                } else if (v.getId() == ivMore.getId() ||v.getId() == ivRecomandAdd.getId()) {
                    if (mListener!=null){
                        mListener.onEditClick((SmartSceneBean) v.getTag());
                    }
                }
            }
        };


        public void update(Context context,int position, SmartSceneBean bean) {
            // Each clickable child gets its own tag because the click listener reads getTag from
            // the clicked view itself, not from itemView.
            itemLay.setTag(bean);
            ivMore.setTag(bean);
            ivRecomandAdd.setTag(bean);
            // With an empty background the image view is left untouched.
            if (!TextUtils.isEmpty(bean.getBackground())) {
                Uri uri = Uri.parse(bean.getBackground());
                sceneBg.setImageURI(uri);
            }
            // 颜色
            String colorString = "#63A993";
            // The cover colour is stored without the leading '#', so for example "FF8800" becomes
            // "#FF8800"; an empty value keeps the default string above.
            if (!TextUtils.isEmpty(bean.getCoverColor())) {
                colorString = "#" + bean.getCoverColor();
            }
            // If parseColor rejects the string, the catch skips both the solid and the gradient
            // background, so those views keep whatever they showed before.
            try {
                viewColor.setBackgroundColor(Color.parseColor(colorString));
                int[] colors = {Color.parseColor(colorString),context.getResources().getColor(R.color.transparent)};
                // The gradient runs from the cover colour on the left to transparent on the right,
                // fading the colour band into the background image.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                viewGradient.setBackground(gradientDrawable);
            }catch (Exception e){
                e.printStackTrace();
            }

            // 图标
            if (!TextUtils.isEmpty(bean.getCoverIcon())){
                Uri uri = Uri.parse(bean.getCoverIcon());
                sdvIcon.setImageURI(uri);
                // The cover icon is tinted white through a colour filter; with no icon the view is
                // left as it was.
                sdvIcon.setColorFilter(Color.WHITE);
            }

            tvTitle.setText(bean.getName());
            // Only actions that ActionUtil counts as executable are included, formatted into
            // ty_scene_action_count with the default locale.
            String actionCount = String.format(Locale.getDefault(),context.getString(R.string.ty_scene_action_count),ActionUtil.getCanExecuteActionNum(bean.getActions()));
            tvActionNum.setText(actionCount);
            // Recommended scenes show the add button in place of the more button; exactly one of
            // the two is visible after each bind.
            if(bean.isRecommended()){
                ivMore.setVisibility(View.GONE);
                ivRecomandAdd.setVisibility(View.VISIBLE);
            }else{
                ivRecomandAdd.setVisibility(View.GONE);
                ivMore.setVisibility(View.VISIBLE);
            }
            // A scene with geofencing conditions is drawn at 0.6 alpha and its card and buttons
            // are made unclickable unless h.f() returns true. Otherwise the row gets alpha 1 and
            // is clickable. Both values are set on every bind, so a recycled row does not keep the
            // previous scene's state.
            boolean containGeoFencing = SceneUtil.isContainGeoFencing(bean.getConditions());
            itemView.setAlpha(containGeoFencing && !h.f() ? 0.6f : 1.0f);
            itemLay.setClickable(!containGeoFencing || h.f());
            ivMore.setClickable(!containGeoFencing || h.f());
            ivRecomandAdd.setClickable(!containGeoFencing || h.f());
        }
    }
}
