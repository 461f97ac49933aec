/*
 * Backs a small menu of home functions whose rows are built from four parallel resource arrays.
 * updateHomeRole fills the row list, dropping one entry for role -1, and updateStyle picks which
 * of the two title and icon sets each row shows. The list starts empty, so no rows appear until
 * updateHomeRole has run. Neither update method notifies the RecyclerView, so the caller has to
 * refresh it afterwards. Every row shares one click listener, and each row's view carries its
 * function index as a tag so that listener can tell the rows apart.
 */
package com.tuya.smart.homepage.device.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.view.bean.Style;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.ViewHolder> {

    //功能列表数据标识
    public static final int INDEX_STYLE_SHIFT = 0;
    public static final int INDEX_ORDER = 1;
    public static final int INDEX_ROOM_MANAGER = 2;

    /**
     * The four arrays are read in step: slot i of each describes the same function. The loop in
     * updateHomeRole runs over this array's length, so all four must keep the same length and
     * order.
     */
    private static int[] RES_FUNC_NAME_STYLE_FEW = {
            R.string.sl_homepage_grid_sort,
            R.string.homepage_device_management_title,
            R.string.sl_homepage_room_manager
    };

    private static int[] RES_FUNC_ICON_STYLE_FEW = {
            R.drawable.home_device_grid_icon,
            R.drawable.homepage_client_order,
            R.drawable.homepage_room_manager
    };

    private static int[] RES_FUNC_NAME_STYLE_MULTI = {
            R.string.sl_homepage_list_sort,
            R.string.homepage_device_management_title,
            R.string.sl_homepage_room_manager};

    private static int[] RES_FUNC_ICON_STYLE_MULTI = {
            R.drawable.home_device_list_icon,
            R.drawable.homepage_client_order,
            R.drawable.homepage_room_manager
    };




    private Context mContext;
    private LayoutInflater mInflater;
    private Style mCurStyle = Style.TYPE_FEW;
    private View.OnClickListener mOnClickListener;
    private List<FuncItemBean> funcItemBeans;
    /**
     * The starting value of -999 differs from every real role, so the first updateHomeRole call
     * with any other value always builds the list.
     */
    private int role = -999;

    public FuncAdapter(Context context, View.OnClickListener onClickListener) {
        mInflater = LayoutInflater.from(context);
        this.mOnClickListener = onClickListener;
        this.mContext = context;
        funcItemBeans = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return funcItemBeans != null ? funcItemBeans.size() : 0;
    }

    @NonNull
    @Override
    public FuncAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The shared listener is attached once, when the holder is created. Because holders are
        // recycled across positions, it has to read the view tag rather than rely on the position.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.homepage_item_pop_window_func, parent, false));
        if (mOnClickListener != null) {
            holder.itemView.setOnClickListener(mOnClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (funcItemBeans == null) {
            return;
        }
        // The position must be below getItemCount; funcItemBeans.get throws otherwise.
        FuncItemBean bean = funcItemBeans.get(position);
        holder.update(bean, mCurStyle);
        // Only the order and room manager rows get a content description; the style-shift row is
        // given none here.
        if (bean.index == INDEX_ORDER) {
            holder.itemView.setContentDescription(mContext.getString(R.string.auto_test_homepage_devicesort));
        } else if (bean.index == INDEX_ROOM_MANAGER) {
            holder.itemView.setContentDescription(mContext.getString(R.string.auto_test_homepage_roommanage));
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle;
        private ImageView mIvIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_func_title);
            mIvIcon = itemView.findViewById(R.id.iv_func_icon);
        }

        public void update(FuncItemBean bean, Style style) {
            if (bean == null) {
                return;
            }
            // The index is stored as a boxed Integer on the row view; the shared click listener
            // reads it from there.
            itemView.setTag(bean.index);
            // TYPE_FEW uses the few-style title and icon, and any other style value falls back to
            // the multi-style pair.
            if (style == Style.TYPE_FEW) {
                mTvTitle.setText(bean.funcName);
                mIvIcon.setImageResource(bean.funcIcon);
            } else {
                mTvTitle.setText(bean.funcMultName);
                mIvIcon.setImageResource(bean.funcMultIcon);
            }
        }

    }

    /**
     * Nothing is rebuilt when the role is unchanged. For role -1 the loop skips i = 1, leaving
     * indexes 0 and 2 at adapter positions 0 and 1. Position and index then differ, which is why
     * the tag carries the index.
     */
    public void updateHomeRole(int homeRole) {
        if (this.role != homeRole) {
            this.role = homeRole;
            if (funcItemBeans == null) {
                funcItemBeans = new ArrayList<>();
            }
            funcItemBeans.clear();

            for (int i = 0; i < RES_FUNC_NAME_STYLE_FEW.length; i++) {
                // role -1 hides the device management entry
                if (!(this.role == -1 && i == INDEX_ORDER)) {
                    FuncItemBean funcItemBean = new FuncItemBean();
                    funcItemBean.index = i;
                    funcItemBean.funcName = RES_FUNC_NAME_STYLE_FEW[i];
                    funcItemBean.funcMultName = RES_FUNC_NAME_STYLE_MULTI[i];
                    funcItemBean.funcIcon = RES_FUNC_ICON_STYLE_FEW[i];
                    funcItemBean.funcMultIcon = RES_FUNC_ICON_STYLE_MULTI[i];
                    funcItemBeans.add(funcItemBean);
                }
            }

        }
    }

    /**
     * Only the field is stored here. Rows already on screen keep their old text and icon until
     * they are rebound.
     */
    public void updateStyle(Style style) {
        this.mCurStyle = style;
    }

    /**
     * Holds resource ids, not text or images: string ids for the two names and drawable ids for
     * the two icons, plus the function index.
     */
    public static class FuncItemBean {

        private int index;

        private int funcName;

        private int funcMultName;

        private int funcIcon;

        private int funcMultIcon;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getFuncName() {
            return funcName;
        }

        public void setFuncName(int name) {
            this.funcName = name;
        }

        public int getFuncMultName() {
            return funcMultName;
        }

        public void setFuncMultName(int funcMultName) {
            this.funcMultName = funcMultName;
        }

        public int getFuncIcon() {
            return funcIcon;
        }

        public void setFuncIcon(int icon) {
            this.funcIcon = icon;
        }

        public int getFuncMultIcon() {
            return funcMultIcon;
        }

        public void setFuncMultIcon(int funcMultIcon) {
            this.funcMultIcon = funcMultIcon;
        }
    }
}
