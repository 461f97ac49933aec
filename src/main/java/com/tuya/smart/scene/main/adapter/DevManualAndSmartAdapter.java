/*
 * Shows a grid of scene cards in one of two modes fixed at construction: manual cards with a
 * tappable area, or smart cards with an enable switch and a gray overlay when disabled. The mode
 * field, not RecyclerView's view type, picks both the layout and the view ids the holder looks up.
 * Card size is computed once from the screen width and applied to every holder. Each clickable
 * view carries its adapter position as a tag, so the shared listeners read that tag to find the
 * bean, and updateBean sends an action code as a payload that the three-argument bind uses for
 * partial refreshes.
 */
package com.tuya.smart.scene.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.uispecs.component.AnimCardView;

import java.util.List;

public class DevManualAndSmartAdapter extends RecyclerView.Adapter<DevManualAndSmartAdapter.ManualAndSmartViewHolder> {
    private Activity context;
    private List<SmartSceneBean> beans;
    /**
     * Either TYPE_MANUAL or TYPE_SMART; any value other than TYPE_MANUAL is handled as smart.
     */
    private int viewType;
    /**
     * In manual mode it handles the click area, in smart mode the switch icon; both views carry
     * the position tag.
     */
    private View.OnClickListener listener;
    private View.OnClickListener cardListener;
    public static final int TYPE_MANUAL = 1;
    public static final int TYPE_SMART = 2;
    /**
     * Payload codes for updateBean: ACTION_SMART_SWITCH_TURN refreshes only the switch and
     * overlay, ACTION_PAGE_UPDATE only the name and background.
     */
    public static final int ACTION_SMART_SWITCH_TURN = 0;
    public static final int ACTION_PAGE_UPDATE = 1;
    private int itemHeight;
    private int itemWight;


    public DevManualAndSmartAdapter(Activity context, List<SmartSceneBean> beans, int viewType) {
        this.context = context;
        this.beans = beans;
        this.viewType = viewType;
        measureItem();
    }

    /**
     * Width is half the screen width minus the dp_8 dimension, and height is three quarters of
     * that in integer math. For example, a 1080 px wide screen with dp_8 at 24 px gives 540 - 24 =
     * 516 wide and 516*3/4 = 387 high. It needs the Activity's window, and it runs in the
     * constructor before any holder is built.
     */
    private void measureItem() {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int marginWith = (int) context.getResources().getDimension(R.dimen.dp_8);
        itemWight = metrics.widthPixels / 2 - marginWith;
        itemHeight = itemWight *3/4;
    }

    /**
     * Besides the removal animation, the range change rebinds the items that slid up, so their
     * click tags hold their new positions instead of the old ones.
     */
    public void deleteBean(int position) {
        beans.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DevManualAndSmartAdapter.ManualAndSmartViewHolder holder, int position) {
        if (viewType == TYPE_MANUAL) {
            holder.tv_item_name.setText(beans.get(position).getName());
            holder.iv_background.setImageURI(Uri.parse(beans.get(position).getBackground() == null ?
                    "res:///" + R.drawable.scene_bg_gray : beans.get(position).getBackground()));
            holder.click_area.setTag(position);
            holder.card_view_scene_card.setTag(position);
            holder.click_area.setOnClickListener(listener);
            holder.card_view_scene_card.setOnClickListener(cardListener);

        } else {
            holder.tv_item_name.setText(beans.get(position).getName());
            holder.iv_background.setImageURI(Uri.parse(beans.get(position).getBackground() == null ?
                    "res:///" + R.drawable.scene_bg_gray : beans.get(position).getBackground()));
            holder.card_view_scene_card.setTag(position);
            holder.card_view_scene_card.setOnClickListener(cardListener);
            if (beans.get(position).isEnabled()) {
                holder.iv_switch.setImageResource(R.drawable.scene_switch_on);
                holder.gray_bg.setVisibility(View.GONE);
            } else {
                holder.iv_switch.setImageResource(R.drawable.scene_switch_off);
                holder.gray_bg.setVisibility(View.VISIBLE);
            }
            // The switch is made clickable only when a listener has been set.
            if (listener != null) {
                holder.iv_switch.setTag(position);
                holder.iv_switch.setOnClickListener(listener);
            }
        }
        String coverColor;
        // Stored cover colors lack the leading #, so one is added; an empty value uses the default
        // 63A993.
        if (TextUtils.isEmpty(beans.get(position).getCoverColor())){
            coverColor ="#"+"63A993";
        }else{
            coverColor ="#"+beans.get(position).getCoverColor();
        }
        // Color.parseColor throws IllegalArgumentException on a malformed value, and the catch
        // leaves the color views as they were. The gradient runs from the cover color on the left
        // to transparent on the right.
        try {
            holder.viewColor.setBackgroundColor(Color.parseColor(coverColor));
            int[] colors = {Color.parseColor(coverColor), context.getResources().getColor(R.color.transparent)};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            holder.viewGradient.setBackground(gradientDrawable);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ManualAndSmartViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read; it is the Integer boxed by updateBean's
            // notifyItemChanged, and the cast unboxes it.
            int action = (int) payloads.get(0);
            SmartSceneBean b = beans.get(position);
            if (viewType == TYPE_SMART && action == ACTION_SMART_SWITCH_TURN) {
                if (b.isEnabled()) {
                    holder.iv_switch.setImageResource(R.drawable.scene_switch_on);
                    holder.gray_bg.setVisibility(View.GONE);
                } else {
                    holder.iv_switch.setImageResource(R.drawable.scene_switch_off);
                    holder.gray_bg.setVisibility(View.VISIBLE);
                }
            } else if (action == ACTION_PAGE_UPDATE) {
                holder.tv_item_name.setText(beans.get(position).getName());
                if (beans.get(position).getBackground() != null) {
                    holder.iv_background.setImageURI(Uri.parse(beans.get(position).getBackground()));
                }
            }

        }

    }

    @NonNull
    @Override
    public DevManualAndSmartAdapter.ManualAndSmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored; the mode given to the constructor decides the layout.
        View view;
        if (this.viewType == TYPE_MANUAL) {
            view = LayoutInflater.from(context).inflate(R.layout.scene_recycler_item_manual, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.scene_recycler_item_smart, parent, false);
        }
        return new DevManualAndSmartAdapter.ManualAndSmartViewHolder(view);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setOnPageClickListener(View.OnClickListener listener) {
        this.cardListener = listener;
    }

    /**
     * Non-static so it can read the adapter's mode and measured size. Views absent from the chosen
     * layout stay null: iv_switch and gray_bg in manual mode, click_area in smart mode.
     */
    class ManualAndSmartViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_background;
        TextView tv_item_name;
        AnimCardView card_view_scene_card;
        View click_area;
        ImageView iv_switch;
        View gray_bg;
        View viewColor;
        View viewGradient;

        ManualAndSmartViewHolder(@NonNull View itemView) {
            super(itemView);
            if (viewType == TYPE_MANUAL) {
                iv_background = itemView.findViewById(R.id.iv_manual_background_image);
                tv_item_name = itemView.findViewById(R.id.tv_manual_name);
                card_view_scene_card = itemView.findViewById(R.id.card_view_manual_card);
                click_area = itemView.findViewById(R.id.click_area);
            } else {
                iv_background = itemView.findViewById(R.id.iv_smart_background_image);
                tv_item_name = itemView.findViewById(R.id.tv_smart_name);
                card_view_scene_card = itemView.findViewById(R.id.card_view_smart_card);
                iv_switch = itemView.findViewById(R.id.iv_smart_switch);
                gray_bg =  itemView.findViewById(R.id.gray_bg);
            }
            viewColor = itemView.findViewById(R.id.view_color);
            viewGradient = itemView.findViewById(R.id.view_gradient);
            // Every card gets the size from measureItem, replacing the layout's own parameters.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(itemWight,itemHeight);
            card_view_scene_card.setLayoutParams(layoutParams);
        }
    }

    /**
     * A null bean is ignored. The action goes along as the payload, so the payload bind receives
     * it.
     */
    public void updateBean(SmartSceneBean bean, int index, int action) {
        if (bean != null) {
            beans.set(index, bean);
            notifyItemChanged(index, action);
        }


    }

}
