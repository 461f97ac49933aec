/*
 * Binds a list of MenuBean entries to reusable rows built around an AdaptiveItemView, showing a
 * title, either subtitle text or a colour swatch, and an arrow. Rows are dimmed when their entry
 * is disabled, or when the entry's tag is among the used tags given through setDps. The nested
 * ViewHolder looks up child views once per row and caches them in the row's tag.
 */
package com.tuya.smart.scene.action.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tuya.smart.scene.base.utils.ColorTemperatureUtils;
import com.tuya.smart.scene.biz.api.R;
import com.tuya.smart.uispecs.component.AdaptiveItemView;
import com.tuyasmart.stencil.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class SceneMenuItemListAdapter extends BaseAdapter {
    /**
     * Kept by reference, so setData empties and refills the caller's list rather than replacing
     * it.
     */
    private List<MenuBean> menuBeans;
    private List<String> mDpsMenu;
    private Context mContext;
    /**
     * Overwritten by every getView call with the row being bound.
     */
    private AdaptiveItemView mAiv_menu;

    public SceneMenuItemListAdapter(Context mContext, ArrayList<MenuBean> menuBeans) {
        this.menuBeans = menuBeans;
        this.mContext = mContext;
        mDpsMenu = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return menuBeans.size();
    }


    @Override
    public MenuBean getItem(int position) {
        return menuBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.scene_menu_list_item_adaptive, null);
        }
        // Alpha, arrow and colour mode are reset on each bind because a recycled row keeps the
        // state of its previous entry.
        mAiv_menu = ViewHolder.get(convertView, R.id.aiv_menu);
        View mIv_action_right = ViewHolder.get(convertView, R.id.iv_disable_action_right);
        mIv_action_right.setVisibility(View.GONE);
        MenuBean menuBean = getItem(position);
        mAiv_menu.setTitle(menuBean.getTitle());
        mAiv_menu.isImgColorMode(false);
        mAiv_menu.setAlpha(1);
        convertView.setAlpha(1);
        mAiv_menu.replaceArrow(R.drawable.uispecs_scene_grey_arrow);
        if (menuBean.isDisable()) {
            // A disabled entry's tag must parse as a long or NumberFormatException is thrown. Tags
            // 12348 and 100 dim only the item view and show the right icon at 0.2; other disabled
            // tags dim the whole row.
            if (Long.parseLong(menuBean.getTag()) == 12348L
                    || Long.parseLong(menuBean.getTag()) == 100L) {
                mAiv_menu.setAlpha(0.2f);
                mAiv_menu.hideArrow();
                mIv_action_right.setAlpha(0.2f);
                mIv_action_right.setVisibility(View.VISIBLE);

            } else {
                convertView.setAlpha(0.2f);
                mAiv_menu.hideArrow();
            }

        } else {
            boolean isChecked = mDpsMenu.contains(menuBean.getTag());
            if (isChecked) {
                mAiv_menu.hideArrow();
            } else {
                mAiv_menu.showArrow();
            }
            convertView.setAlpha(isChecked ? 0.2f : 1);
        }

        if (!TextUtils.isEmpty(menuBean.getSubTitle())) {
            String string = menuBean.getSubTitle().toString();
            // For "RGB:ff8800" the split yields "" and "ff8800"; the second part becomes the
            // icon's colour filter and no subtitle text is set.
            if (string.startsWith("RGB:")) {
                String[] split = string.split("RGB:");
                string = split[1];
                mAiv_menu.isImgColorMode(true);
                mAiv_menu.setImgColorFilter(ColorTemperatureUtils.hexStringToColor(string));
            } else {
                mAiv_menu.isImgColorMode(false);
                mAiv_menu.setSubtitle(String.valueOf(menuBean.getSubTitle()));
            }
        } else {
            mAiv_menu.setSubtitle("");
        }
        return convertView;
    }

    /**
     * 设置集合
     *
     * @param list
     */
    public void setData(List<MenuBean> list) {
        this.menuBeans.clear();
        this.menuBeans.addAll(list);
    }

    /**
     * 设置已经使用dp集合
     */
    public void setDps(List<String> list) {
        // Adds to tags from earlier calls instead of replacing them.
        mDpsMenu.addAll(list);
    }

    public static class ViewHolder {

        /**
         * Caches each child view in a SparseArray kept in the row's tag, so findViewById runs once
         * per id per row; the tag must hold nothing else or the cast fails.
         */
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }

    }
}
