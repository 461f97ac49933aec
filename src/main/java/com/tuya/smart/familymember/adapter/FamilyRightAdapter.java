/*
 * RecyclerView adapter for the role-setting dialog. Its rows are member roles (manager, ordinary,
 * custom) plus optional room and scene entries, built from a list of MenuItem. Role rows act as a
 * single-choice group: a click unchecks every selected row, checks the clicked one, then calls the
 * listener. Room and scene rows only forward the click. switchCustomOptions shows or hides the
 * room and scene rows, and MenuItem.get builds the initial role rows from the member's role codes.
 */
package com.tuya.smart.familymember.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.family.base.utils.ThemeAdaptUtils;
import com.tuya.smart.family.ui.kit.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

public class FamilyRightAdapter extends RecyclerView.Adapter<FamilyRightAdapter.ItemViewHolder> {
    private OnItemClickListener onItemClickListener;
    private Context context;
    private List<MenuItem> menuItems;
    private int adapterType;
    /**
     * Adapter modes; in the shown code only ADAPTER_TYPE_ADD changes binding, by adding content
     * descriptions.
     */
    public static final int ADAPTER_TYPE_ADD = 0;
    public static final int ADAPTER_TYPE_LINK = 1;
    public static final int ADAPTER_TYPE_EDIT = 2;

    public FamilyRightAdapter(Context context, int adapterType, List<MenuItem> menuItems, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.adapterType = adapterType;
        this.menuItems = menuItems;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    /**
     * The view type is the menu type, but onCreateViewHolder ignores it and inflates one layout
     * for every row.
     */
    @Override
    public int getItemViewType(int position) {
        return menuItems.get(position).type;
    }

    /**
     * Returns the same list the adapter binds and mutates, so selection state read from it is
     * current.
     */
    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        MenuItem item = menuItems.get(position);
        // Role rows show subtitle and check box and hide the footer views; room and scene rows do
        // the reverse. Any other type keeps whatever visibility the recycled holder had.
        switch (item.type) {
            case MenuItem.ITEM_TYPE_MANAGER:
            case MenuItem.ITEM_TYPE_CUSTOM_MEMBER:
            case MenuItem.ITEM_TYPE_NORMAL_MEMBER:
                holder.tvTitle.setText(item.title);
                holder.tvSubTitle.setText(item.subTitle);
                holder.tvSubTitle.setVisibility(View.VISIBLE);
                ThemeAdaptUtils.adaptCheckBox(holder.ivCheck, item.isSelected());
                holder.ivCheck.setVisibility(View.VISIBLE);
                holder.tvFoot.setVisibility(View.GONE);
                holder.ivFoot.setVisibility(View.GONE);
                break;
            case MenuItem.ITEM_TYPE_AVAILABLE_ROOMS:
            case MenuItem.ITEM_TYPE_AVAILABLE_SCENES:
                holder.tvTitle.setText(item.title);
                holder.tvSubTitle.setVisibility(View.GONE);
                holder.ivCheck.setVisibility(View.GONE);
                holder.tvFoot.setVisibility(View.VISIBLE);
                holder.ivFoot.setVisibility(View.VISIBLE);
                break;
        }

        // Only manager and ordinary rows get descriptions in add mode; the custom row gets none.
        if (adapterType == ADAPTER_TYPE_ADD) {
            switch (item.type) {
                case MenuItem.ITEM_TYPE_MANAGER:
                    holder.itemView.setContentDescription(context.getResources().getString(R.string.auto_test_addfamily_setCharacter_setadmin));
                    break;
                case MenuItem.ITEM_TYPE_NORMAL_MEMBER:
                    holder.itemView.setContentDescription(context.getResources().getString(R.string.auto_test_addfamily_setCharacter_setordinary));
                    break;
            }
        }

        // Hidden rows use INVISIBLE, so they keep their space in the list. Disabling the row stops
        // touch from firing its click listener.
        holder.itemView.setVisibility(item.display ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setEnabled(item.display);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params come from the RecyclerView's defaults rather
        // than the parent.
        View view = View.inflate(context, R.layout.family_recycle_item_right_item, null);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvFoot;
        final ImageView ivFoot;
        final ImageView ivCheck;
        final TextView tvSubTitle;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            tvFoot = itemView.findViewById(R.id.tv_foot);
            ivFoot = itemView.findViewById(R.id.iv_foot);
            ivCheck = itemView.findViewById(R.id.iv_check);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be NO_POSITION while the adapter is updating; the click is
                    // dropped then.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MenuItem item = menuItems.get(pos);

                    // This is the holder's view type, which equals item.type through
                    // getItemViewType.
                    int itemViewType = getItemViewType();
                    switch (itemViewType) {
                        case MenuItem.ITEM_TYPE_MANAGER:
                        case MenuItem.ITEM_TYPE_NORMAL_MEMBER:
                        case MenuItem.ITEM_TYPE_CUSTOM_MEMBER:
                            // make all items unchecked
                            for (int i = 0, len = menuItems.size(); i < len; i++) {
                                MenuItem change = menuItems.get(i);
                                if (change.isSelected()) {
                                    change.setSelected(false);
                                    notifyItemChanged(i);
                                }
                            }
                            // item switch checked state
                            item.setSelected(true);
                            // Refreshes the clicked row; the rows cleared above were refreshed one
                            // by one, so the list is not fully rebound.
                            notifyItemChanged(getAdapterPosition());
                            break;
                    }

                    // Called for every row type after any selection change, so the listener sees
                    // the item already checked.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(FamilyRightAdapter.this, item);
                    }
                }
            });
        }
    }

    /**
     * Only room and scene rows are changed. A full rebind is needed because each such row's
     * visibility and enabled state are set in onBindViewHolder.
     */
    public void switchCustomOptions(boolean display) {
        for (MenuItem menuItem : menuItems) {
            switch (menuItem.type) {
                case MenuItem.ITEM_TYPE_AVAILABLE_ROOMS:
                case MenuItem.ITEM_TYPE_AVAILABLE_SCENES:
                    menuItem.display = display;
                    break;
            }
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(FamilyRightAdapter adapter, MenuItem menuItem);
    }

    /**
     * One row's data. type, title and subTitle are fixed at construction; selected and display
     * change through the adapter.
     */
    public static class MenuItem {
        // manager type, choose visible
        public static final int ITEM_TYPE_MANAGER = 0;
        // common member type, choose visible
        public static final int ITEM_TYPE_NORMAL_MEMBER = 1;
        // custom member type, choose visible
        public static final int ITEM_TYPE_CUSTOM_MEMBER = 2;
        // available rooms type, click visible
        public static final int ITEM_TYPE_AVAILABLE_ROOMS = 3;
        // available scene type, click visible
        public static final int ITEM_TYPE_AVAILABLE_SCENES = 4;

        /**
         * Source-only retention: lint checks that the constructor's type argument is one of the
         * five constants; nothing remains at runtime.
         */
        @IntDef({ITEM_TYPE_MANAGER, ITEM_TYPE_NORMAL_MEMBER,
                ITEM_TYPE_CUSTOM_MEMBER, ITEM_TYPE_AVAILABLE_ROOMS,
                ITEM_TYPE_AVAILABLE_SCENES})
        @Target({ElementType.FIELD, ElementType.PARAMETER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface MenuItemType {

        }

        public final String title;
        private boolean selected;
        /**
         * When false the row is bound invisible and disabled; switchCustomOptions toggles it for
         * room and scene rows.
         */
        private boolean display;
        public String foot;
        public final String subTitle;
        public final int type;

        /**
         * Package-private, so other packages get items only through get. selected starts false
         * until set.
         */
        MenuItem(@MenuItemType int type, String title, String subTitle, String foot, boolean display) {
            this.type = type;
            this.title = title;
            this.subTitle = subTitle;
            this.foot = foot;
            this.display = display;
        }

        /**
         * Builds role rows only. The manager row is added when memberOrManager is 2, and the
         * custom row when isHome is true. memberType marks the selected row: 1 manager, 0
         * ordinary, -1 custom. For example, (isHome true, memberOrManager 2, memberType 0) gives
         * [manager, ordinary (selected), custom]. With memberOrManager 1 and memberType 1, no row
         * is selected because the manager row is absent.
         */
        public static List<MenuItem> get(Context context, boolean isHome, int memberOrManager, int memberType, boolean available) {
            List<MenuItem> ret = new ArrayList<>();
            MenuItem item;
            if (memberOrManager == 2) {
                item = new MenuItem(ITEM_TYPE_MANAGER,
                        context.getString(R.string.ty_manager),
                        context.getString(R.string.family_member_jurisdiction_manager_sub),
                        "",
                        true);
                item.selected = memberType == 1;
                ret.add(item);
            }
            item = new MenuItem(ITEM_TYPE_NORMAL_MEMBER,
                    context.getString(R.string.family_ordinary_member),
                    context.getString(R.string.family_member_jurisdiction_normal_sub),
                    "",
                    true);
            item.selected = memberType == 0;
            ret.add(item);
            if (isHome) {
                item = new MenuItem(ITEM_TYPE_CUSTOM_MEMBER,
                        context.getString(R.string.family_member_jurisdiction_custom),
                        context.getString(R.string.family_member_jurisdiction_custom_sub),
                        "",
                        true);
                item.selected = memberType == -1;
                ret.add(item);
            }
            return ret;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
