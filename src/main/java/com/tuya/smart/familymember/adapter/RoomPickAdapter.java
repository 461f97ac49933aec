/*
 * Shows a selectable list of rooms in a RecyclerView and stores each pick in the room's
 * RoomAuthBean. The static get() turns beans into RoomItem rows: a section title followed by room
 * rows, each typed by its place in the group. The caller hands that list to setRoomItems.
 * getItemViewType exposes each row's type so onCreateViewHolder can pick the title or room layout,
 * and onBindViewHolder sets the text, check mark and background. A row click flips the bean's auth
 * flag, rebinds that row and calls the listener, and getSelectedRoomAuthBeans then collects the
 * beans whose flag is set.
 */
package com.tuya.smart.familymember.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.family.base.api.bean.RoomAuthBean;
import com.tuya.smart.family.base.utils.ThemeAdaptUtils;
import com.tuya.smart.family.ui.kit.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

public class RoomPickAdapter extends RecyclerView.Adapter<RoomPickAdapter.RoomViewHolder> {

    public interface OnSelectionChangeListener {
        void onSelectionChanged();
    }

    /**
     * Optional; when it is null, clicks still toggle and rebind but notify no one.
     */
    private OnSelectionChangeListener onSelectionChangeListener;

    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    /**
     * Rows shown by the adapter; it starts empty, so getItemCount is 0 before setRoomItems is
     * called.
     */
    private List<RoomItem> roomItems = new ArrayList<>();

    private Context context = null;

    public RoomPickAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's RoomItemType value doubles as the view type, so title rows and room rows are
        // recycled separately.
        return roomItems.get(position).type;
    }

    /**
     * Keeps the caller's list itself, not a copy, and sends no change notification, so the
     * RecyclerView shows it only after the caller notifies the adapter. The list must not be null,
     * since getItemCount calls size() on it.
     */
    public void setRoomItems(List<RoomItem> roomItems) {
        this.roomItems = roomItems;
    }

    /**
     * Returns the live list, so auth flags flipped by clicks are visible through it.
     */
    public List<RoomItem> getRoomItems() {
        return roomItems;
    }

    /**
     * 生成展示列表：一个分组标题，后面是 type 不为 2 的房间，
     * 按单独、顶部、中间、底部房间分别展示。
     */
    public static List<RoomItem> get(Context context, List<RoomAuthBean> roomAuthBeans) {
        List<RoomItem> roomItems = new ArrayList<>();
        // Null or empty input gives an empty list with no section title.
        if (roomAuthBeans == null || roomAuthBeans.isEmpty()) {
            return roomItems;
        }
        List<RoomAuthBean> multiRoomAuthBeans = new ArrayList<>();
        List<RoomAuthBean> singleRoomAuthBeans = new ArrayList<>();
        for (RoomAuthBean bean : roomAuthBeans) {
            if (bean.getType() == 2) {
                singleRoomAuthBeans.add(bean);
            } else {
                multiRoomAuthBeans.add(bean);
            }
        }
        // Example: three beans of other types give four rows, the title then TOP_ROOM, MIDDLE_ROOM
        // and BOTTOM_ROOM; one bean gives the title and a SINGLE_ROOM row.
        if (!multiRoomAuthBeans.isEmpty()) {
            roomItems.add(RoomItem.getSectionTitle(context.getString(R.string.family_device_assigned)));
            int len = multiRoomAuthBeans.size();
            if (len == 1) {
                RoomAuthBean bean = multiRoomAuthBeans.get(0);
                RoomItem roomItem = RoomItem.getSingleItem(bean.getName());
                // Linking the bean lets clicks toggle it and lets getSelectedRoomAuthBeans find
                // it; the title row gets no bean.
                roomItem.roomAuthBean = bean;
                roomItems.add(roomItem);
            } else {
                for (int i = 0; i < len; i++) {
                    RoomAuthBean bean = multiRoomAuthBeans.get(i);
                    RoomItem roomItem;
                    // The first and last checks come before the middle case, so with two beans the
                    // rows are TOP then BOTTOM and no MIDDLE row appears.
                    if (i == 0) {
                        roomItem = RoomItem.getItem(bean.getName(), RoomItem.RoomItemType.TOP_ROOM);
                    } else if (i == len - 1) {
                        roomItem = RoomItem.getItem(bean.getName(), RoomItem.RoomItemType.BOTTOM_ROOM);
                    } else {
                        roomItem = RoomItem.getItem(bean.getName(), RoomItem.RoomItemType.MIDDLE_ROOM);
                    }
                    roomItem.roomAuthBean = bean;
                    roomItems.add(roomItem);
                }
            }
        }
        return roomItems;
    }

    /**
     * Builds a fresh list of the beans whose auth flag is set, in row order; title rows are
     * skipped because their bean is null.
     */
    public ArrayList<RoomAuthBean> getSelectedRoomAuthBeans() {
        if (roomItems == null || roomItems.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<RoomAuthBean> selectedBeans = new ArrayList<>();
        for (RoomItem roomItem : roomItems) {
            if (roomItem.roomAuthBean != null && roomItem.roomAuthBean.isAuth()) {
                selectedBeans.add(roomItem.roomAuthBean);
            }
        }
        return selectedBeans;
    }

    @NonNull
    @Override
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only SECTION_TITLE gets the title layout; every other type shares the room pick layout.
        if (viewType == RoomItem.RoomItemType.SECTION_TITLE) {
            return new RoomViewHolder(View.inflate(context, R.layout.family_recycle_item_section_title, null));
        } else {
            return new RoomViewHolder(View.inflate(context, R.layout.family_recycle_item_room_pick, null));
        }
    }

    class RoomViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;

        private ImageView iv;

        /**
         * Gives the anonymous click listener a handle on the adapter so it can call
         * notifyItemChanged.
         */
        private RoomPickAdapter getOuter() {
            return RoomPickAdapter.this;
        }

        RoomViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_check);
            tv = itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A removed row or a list swapped in by setRoomItems can leave the position
                    // pending or out of range, so the click is dropped.
                    if (position == RecyclerView.NO_POSITION || position >= roomItems.size()) {
                        return;
                    }
                    RoomItem roomItem = roomItems.get(position);
                    // Title rows have no bean, so a click on one changes nothing but still rebinds
                    // the row and calls the listener.
                    if (roomItem != null && roomItem.roomAuthBean != null) {
                        RoomAuthBean bean = roomItem.roomAuthBean;
                        bean.setAuth(!bean.isAuth());
                    }
                    getOuter().notifyItemChanged(position);
                    if (onSelectionChangeListener != null) {
                        onSelectionChangeListener.onSelectionChanged();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return roomItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        RoomItem roomItem = roomItems.get(position);
        holder.tv.setText(roomItem.title);
        // The check mark is drawn only when the layout has iv_check and the row has a bean, so
        // title rows never get one.
        if (holder.iv != null && roomItem.roomAuthBean != null) {
            ThemeAdaptUtils.adaptCheckBox(holder.iv, roomItem.roomAuthBean.isAuth());
        }
        // The background follows the place in the group set by get(): drawables for top, bottom
        // and single rows, a flat list color between them, and the page color for the title.
        switch (roomItem.type) {
            case RoomItem.RoomItemType.TOP_ROOM:
                holder.itemView.setBackgroundResource(R.drawable.family_room_bg_top);
                break;
            case RoomItem.RoomItemType.MIDDLE_ROOM:
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.family_themed_list_item_bg_color));
                break;
            case RoomItem.RoomItemType.BOTTOM_ROOM:
                holder.itemView.setBackgroundResource(R.drawable.family_room_bg_bottom);
                break;
            case RoomItem.RoomItemType.SINGLE_ROOM:
                holder.itemView.setBackgroundResource(R.drawable.family_room_bg_single);
                break;
            case RoomItem.RoomItemType.SECTION_TITLE:
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.family_themed_page_bg_color));
                break;
        }
    }


    /**
     * One row of the list: a title, a fixed type and, for room rows, the linked bean.
     */
    public static class RoomItem {

        /**
         * Source retention means the annotation is gone after compilation, and at run time the
         * types are plain ints.
         */
        @Retention(RetentionPolicy.SOURCE)
        @Target({ElementType.PARAMETER, ElementType.FIELD})
        public @interface RoomItemType {
            int SECTION_TITLE = 0;
            int SINGLE_ROOM = 1;
            // These values are row types and are separate from the RoomAuthBean type 2 that get()
            // filters on.
            int TOP_ROOM = 2;
            int BOTTOM_ROOM = 3;
            int MIDDLE_ROOM = 4;
        }

        public final String title;

        /**
         * Private, yet the outer adapter reads it directly, as Java allows within one top-level
         * class.
         */
        private final int type;

        RoomItem(@RoomItemType int type, String title) {
            this.title = title;
            this.type = type;
        }

        static RoomItem getItem(String title, @RoomItemType int type) {
            return new RoomItem(type, title);
        }

        static RoomItem getSectionTitle(String title) {
            return new RoomItem(RoomItemType.SECTION_TITLE, title);
        }

        static RoomItem getSingleItem(String title) {
            return new RoomItem(RoomItemType.SINGLE_ROOM, title);
        }

        /**
         * Null for title rows; get() sets it for room rows, and clicks flip its auth flag in
         * place.
         */
        public RoomAuthBean roomAuthBean;
    }
}
