/*
 * Shows a flat list of GrideData rows in a RecyclerView. Rows with view type 0 are section titles;
 * any other type is a category item with a name, an optional description and an icon. Title rows
 * and item rows use separate holders and layouts, picked by the view type each row reports.
 * Clicking an item tags its view with the category for tracking, picks the product id or falls
 * back to the category, and passes the bean and the chosen id to IHandClickCallBack. The adapter
 * uses the caller's list directly, so changes to that list appear once the adapter is notified.
 */
package com.tuya.smart.activator.device.list.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.activator.device.list.R;
import com.tuya.smart.activator.device.list.interfaces.IHandClickCallBack;
import com.tuya.smart.activator.guide.api.bean.CategoryLevelThirdBean;
import com.tuya.smart.activator.ui.kit.bean.GrideData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivatorAllHandRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * The caller's list, used as given. Its order sets the row order, and each entry's view type
     * picks the holder.
     */
    private List<GrideData> grideDataList;

    private IHandClickCallBack iHandClickCallBack;

    public ActivatorAllHandRightAdapter(Context context, List<GrideData> data, IHandClickCallBack back) {
        mContext = context;
        grideDataList = data;
        iHandClickCallBack = back;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView config_right_item_type_name;

        public TitleViewHolder(View itemView) {
            super(itemView);
            config_right_item_type_name = itemView.findViewById(R.id.tv_config_type_name_text);
        }

    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView config_right_item_img;

        private TextView config_right_item_tv;

        private TextView config_right_item_category;

        public ContentViewHolder(View itemView) {
            super(itemView);
            config_right_item_img = itemView.findViewById(R.id.config_right_item_img);
            config_right_item_tv = itemView.findViewById(R.id.tv_config_right_item);
            config_right_item_category = itemView.findViewById(R.id.tv_config_right_item_category);
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return grideDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return grideDataList.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Type 0 gets the title layout and every other value gets the item layout, matching the
        // check in onBindViewHolder. Inflating with a null parent means the layout params of the
        // XML root are not applied.
        if (i == 0) {
            return new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activator_hand_right, null));
        } else {
            return new ContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activator_item_hand_right, null));
        }
    }

    /**
     * Puts a map holding the category on the view under the tracking tag id, but only when the
     * bean lists at least one link mode. Otherwise any earlier tag on a recycled view stays.
     */
    private void fillingPoint(View view, CategoryLevelThirdBean data) {
        if (data.getLinkModeTypes() == null || data.getLinkModeTypes().isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("category", data.getCategory());
        view.setTag(R.id.network_config_track_business, map);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {

        // Reads the row again. Its view type must match the holder created for this position, or
        // the cast below fails.
        GrideData grideData = grideDataList.get(i);

        if (grideData.getViewType() == 0) {

            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;

            titleViewHolder.config_right_item_type_name.setText(grideData.getTitle());

        } else {

            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;

            final CategoryLevelThirdBean level3Bean = grideData.getCategoryLevelThirdBean();

            // When the bean is null, the recycled holder keeps the text and image it showed
            // before.
            if (level3Bean != null) {

                contentViewHolder.config_right_item_tv.setText(level3Bean.getName());

                // A description "X" is shown as "(X)". An empty one clears the text, so a recycled
                // row does not show an old value.
                if (!TextUtils.isEmpty(level3Bean.getActivatorDes())) {
                    contentViewHolder.config_right_item_category.setText("(" + level3Bean.getActivatorDes() + ")");
                } else {
                    contentViewHolder.config_right_item_category.setText("");
                }

                // An empty icon still sets an empty Uri, which replaces any image left on a
                // recycled row.
                if (!TextUtils.isEmpty(level3Bean.getIcon())) {

                    contentViewHolder.config_right_item_img.setImageURI(Uri.parse(level3Bean.getIcon()));

                } else {

                    contentViewHolder.config_right_item_img.setImageURI(Uri.parse(""));

                }
            }

            viewHolder.itemView.setContentDescription(mContext.getString(R.string.auto_test_catalog_mode2_list));
            // A new listener is set on every bind, replacing the one from the row's previous
            // binding.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (level3Bean != null) {
                        // Tagging happens before the id checks, so a click that is then ignored
                        // still leaves the tracking map on the view.
                        fillingPoint(viewHolder.itemView, level3Bean);
                        // Example: pid "p1" gives idType 1 and id "p1". An empty pid with category
                        // "c" gives idType 0 and id "c". If both are empty, the click is ignored.
                        String productId = level3Bean.getPid();
                        int idType = 1;
                        if (TextUtils.isEmpty(productId)) {
                            idType = 0;
                            productId = level3Bean.getCategory();
                        }
                        if (TextUtils.isEmpty(productId)) {
                            return;
                        }
                        iHandClickCallBack.rightClick(level3Bean, idType, productId);
                    }
                }
            });

        }

    }

}
