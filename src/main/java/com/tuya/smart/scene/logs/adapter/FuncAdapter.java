/*
 * Lists function entries for a scene popup, by default scene manage and scene log. setData either
 * builds the default entries from two parallel resource arrays or copies the given list;
 * onCreateViewHolder gives every row the same click listener, and binding tags each row view with
 * its entry's index, which that listener can read through getTag. Title, icon and tint are applied
 * only when the current style is TYPE_FEW, the default.
 */
package com.tuya.smart.scene.logs.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.scene.logs.bean.Style;
import com.tuya.smart.theme.TyTheme;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.ViewHolder> {

    /**
     * These match the positions in the resource arrays, since the default entries take index =
     * array position.
     */
    public static final int INDEX_SCENE_MANAGER = 0;
    public static final int INDEX_SCENE_LOG = 1;

    private List<FuncItemBean> funcItemBeans;

    /**
     * Parallel with RES_FUNC_ICON_STYLE_MULTI: the default loop reads both arrays by the same
     * position, bounded by this array's length, so the icon array must be at least as long.
     */
    private static int[] RES_FUNC_NAME_STYLE_MULTI = {
            R.string.ty_scene_menu_manage,
            R.string.ty_scene_menu_log};

    private static int[] RES_FUNC_ICON_STYLE_MULTI = {
            R.drawable.scene_manager,
            R.drawable.scene_log};

    private LayoutInflater mInflater;

    private View.OnClickListener mOnClickListener;

    private Style mCurStyle = Style.TYPE_FEW;

    public FuncAdapter(Context context, View.OnClickListener onClickListener) {
        mInflater = LayoutInflater.from(context);
        mOnClickListener = onClickListener;
        funcItemBeans = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // funcItemBeans is set in the constructor, so this and the check in onBindViewHolder only
        // guard against a null list.
        return funcItemBeans != null ? funcItemBeans.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (funcItemBeans == null) {
            return;
        }

        holder.update(funcItemBeans.get(position), mCurStyle);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.scene_item_pop_window_func, parent, false));
        if (mOnClickListener != null) {
            // With a null listener the rows are built but not clickable through this adapter.
            holder.itemView.setOnClickListener(mOnClickListener);
        }

        return holder;
    }

    public void setData(List<FuncItemBean> visibleFuncs) {
        funcItemBeans.clear();

        // Example: null yields two entries, index 0 with ty_scene_menu_manage and scene_manager,
        // index 1 with ty_scene_menu_log and scene_log. A non-null list, even an empty one, is
        // added as given, with the caller's own indexes.
        if (visibleFuncs == null) {
            int[] funcNames = RES_FUNC_NAME_STYLE_MULTI;
            int[] funcIcons = RES_FUNC_ICON_STYLE_MULTI;

            for (int i = 0; i < funcNames.length; i++) {
                FuncItemBean itemBean = new FuncItemBean();
                itemBean.index = i;
                itemBean.funcName = funcNames[i];
                itemBean.funcIcon = funcIcons[i];
                funcItemBeans.add(itemBean);
            }

        } else {
            funcItemBeans.addAll(visibleFuncs);
        }
    }

    public void updateStyle(Style style) {
        // Only changes the style later binds use; rows already bound keep their look until bound
        // again.
        mCurStyle = style;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private ImageView mIvIcon;


        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_func_title);
            mIvIcon = itemView.findViewById(R.id.iv_func_icon);
        }

        public void update(FuncItemBean itemBean, Style style) {
            // A null item leaves the row untouched, including its old tag.
            if (itemBean == null) {
                return;
            }

            // The tag is the Integer index, e.g. INDEX_SCENE_LOG for the log entry.
            itemView.setTag(itemBean.index);

            if (style == Style.TYPE_FEW) {
                mTvTitle.setText(itemBean.funcName);
                // The icon is set as the view's background, which is why the tint below targets
                // the background tint list rather than the image.
                mIvIcon.setBackgroundResource(itemBean.funcIcon);

                int iconTintColor = TyTheme.INSTANCE.B3().getN2();
                ViewCompat.setBackgroundTintList(mIvIcon, ColorStateList.valueOf(iconTintColor));
                // SRC_IN keeps the icon's shape and paints it in the theme's B3 N2 color.
                ViewCompat.setBackgroundTintMode(mIvIcon, PorterDuff.Mode.SRC_IN);
            }

        }
    }

    /**
     * funcName and funcIcon are string and drawable resource ids; index is what each row view is
     * tagged with.
     */
    public static class FuncItemBean {
        public int index;
        public int funcName;
        public int funcIcon;
        public int funcMultName;
        public int funcMultIcon;
    }
}
