/*
 * Shows scenes as selectable cards in a RecyclerView, with each card backed by a SceneAuthBean
 * whose auth flag marks the pick. The static get() wraps each bean in a SceneItem, and the caller
 * passes that list to setSceneItems. onBindViewHolder draws the name, the check mark, a background
 * image and a color band with a fade. A tap on the image flips the bean's flag, rebinds the card
 * and calls the listener.
 */
package com.tuya.smart.familymember.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.family.base.api.bean.SceneAuthBean;
import com.tuya.smart.family.base.utils.ThemeAdaptUtils;
import com.tuya.smart.family.ui.kit.R;

import java.util.ArrayList;
import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    private List<SceneItem> sceneItems = new ArrayList<>();

    private Context context = null;

    /**
     * Optional; when it is null, taps still toggle and rebind the card.
     */
    private SceneAdapter.OnSelectionChangeListener onSelectionChangeListener;

    public void setOnSelectionChangeListener(SceneAdapter.OnSelectionChangeListener onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }


    public SceneAdapter(Context context) {
        this.context = context;
    }



    /**
     * Wraps one bean by reference, so toggling it here changes the caller's object.
     */
    public static class SceneItem {

        public final SceneAuthBean sceneBean;

        public SceneItem(SceneAuthBean sceneBean) {
            this.sceneBean = sceneBean;
        }
    }

    /**
     * Stores the given list as is, with no change notification; it must not be null, since
     * getItemCount calls size() on it.
     */
    public void setSceneItems(List<SceneItem> SceneItems) {
        this.sceneItems = SceneItems;
    }

    public List<SceneItem> getSceneItems() {
        return sceneItems;
    }

    /**
     * Null input gives an empty list; otherwise the result holds one SceneItem per bean, in the
     * same order.
     */
    public static List<SceneItem> get(List<SceneAuthBean> rooms) {
        if (rooms == null) {
            return new ArrayList<>();
        }
        List<SceneItem> sceneItems = new ArrayList<>(rooms.size());
        for (SceneAuthBean room : rooms) {
            sceneItems.add(new SceneItem(room));
        }
        return sceneItems;
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;

        private ImageView iv;

        private SimpleDraweeView sceneBg;

        private View viewColor;

        private View viewGradient;

        private SceneAdapter getOuter() {
            return SceneAdapter.this;
        }

        public SceneViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_check);
            tv = itemView.findViewById(R.id.tv);
            sceneBg = itemView.findViewById(R.id.scene_bg);
            viewColor = itemView.findViewById(R.id.view_color);
            viewGradient = itemView.findViewById(R.id.view_gradient);
            // Only the background image takes taps, not the whole row. A tap flips the pick on the
            // shared bean and rebinds just this card so the check mark follows.
            sceneBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SceneItem sceneItem = sceneItems.get(getAdapterPosition());
                    SceneAuthBean bean = sceneItem.sceneBean;
                    bean.setAuth(!bean.isAuth());
                    getOuter().notifyItemChanged(getAdapterPosition());
                    if (onSelectionChangeListener != null) {
                        onSelectionChangeListener.onSelectionChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return sceneItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
        SceneAuthBean sceneAuthBean = sceneItems.get(position).sceneBean;
        holder.tv.setText(sceneAuthBean.getName());
        if (holder.iv != null) {
            ThemeAdaptUtils.adaptCheckBox(holder.iv, sceneAuthBean.isAuth());
        }
        // A null or empty background string falls back to the bundled default shape.
        if (!TextUtils.isEmpty(sceneAuthBean.getBackground())) {
            Uri uri = Uri.parse(sceneAuthBean.getBackground());
            holder.sceneBg.setImageURI(uri);
        } else {
            holder.sceneBg.setActualImageResource(R.drawable.family_scene_shape_default_bg);
        }
        // The '#' is prepended to the stored value, so "FF0000" becomes "#FF0000": viewColor is
        // filled red and viewGradient fades from red to transparent, left to right. A null value
        // becomes "#null", which fails to parse.
        String colorStr = "#" + sceneAuthBean.getDisplayColor();
        // Color.parseColor throws IllegalArgumentException on a malformed string. It is caught so
        // binding goes on, and both color views then have their background cleared.
        try {
            holder.viewColor.setBackgroundColor(Color.parseColor(colorStr));
            int[] colors = new int[]{Color.parseColor(colorStr), context.getResources().getColor(R.color.transparent)};
            // 创建GradientDrawable对象，并指定渐变的方向和颜色
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            // 将渐变色设置为View的背景
            holder.viewGradient.setBackground(gradientDrawable);

        } catch (Exception e) {
            e.printStackTrace();
            holder.viewColor.setBackground(null);
            holder.viewGradient.setBackground(null);
        }
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every card, since getItemViewType is not overridden.
        return new SceneViewHolder(View.inflate(context, R.layout.family_recycle_item_scene, null));
    }
}
