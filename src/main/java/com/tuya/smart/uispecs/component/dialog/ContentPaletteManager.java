/*
 * Shows a dialog content area of color swatches in a four-column grid and tracks which color is
 * picked. The bean supplies the color strings and holds the current choice. The adapter reads both
 * on each bind, and a tap writes the tapped color back into the bean and redraws every swatch, so
 * getData returns the latest tap. Rows after the first are pushed down by a 28dp gap.
 */
package com.tuya.smart.uispecs.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.uispecs.R;
import com.tuya.smart.uispecs.component.dialog.bean.ContentTypePaletteBean;
import com.tuya.smart.uispecs.component.util.Utils;

public class ContentPaletteManager extends IContentManager {
    private ContentTypePaletteBean bean;
    private RecyclerView rv;
    private PaletteAdapter adapter;

    public ContentPaletteManager(Context context, ContentTypePaletteBean bean) {
        super(context, R.layout.uipsecs_layout_family_dialog_content_rv_center, null);
        this.bean = bean;
        initView();
    }

    private void initView() {
        rv = mContentView.findViewById(R.id.rl_rv);
        // Four columns here must match the span count passed to ItemDecoration, which uses it to
        // tell which items sit in the first row.
        rv.setLayoutManager(new GridLayoutManager(activityWeakReference.get(), 4));
        rv.addItemDecoration(new ItemDecoration(4, Utils.convertDpToPixel(activityWeakReference.get(), 28)));
        adapter = new PaletteAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    public Object getData() {
        return bean.getCurrentObject();
    }

    static class ItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public ItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Despite its name this holds the item's adapter position. With 4 columns, positions 0
            // to 3 form the first row and get no top offset, and position 4 onward gets the 28dp
            // gap, giving space between rows but none above the grid.
            int itemCount = parent.getChildAdapterPosition(view);
            if (itemCount >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteViewHolder> {
        @Override
        public int getItemCount() {
            return bean.getColors().length;
        }

        @Override
        public void onBindViewHolder(@NonNull PaletteViewHolder holder, final int position) {
            // Colors may be stored with or without a leading '#', and one is prepended when
            // missing, so "FF8800" becomes "#FF8800" before Color.parseColor, which throws on text
            // it cannot parse.
            int colorValue = Color.parseColor(!bean.getColors()[position].contains("#") ? "#" + bean.getColors()[position] : bean.getColors()[position]);
            holder.ivFill.setColorFilter(colorValue);
            // Selection compares the raw stored string with the current object as text, so
            // "FF8800" and "#FF8800" do not match. The selected swatch gets a 2dp oval ring in its
            // own color, and the others hide the ring with INVISIBLE, which keeps its space.
            if (TextUtils.equals(bean.getColors()[position], String.valueOf(bean.getCurrentObject()))) {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setStroke(Utils.convertDpToPixel(activityWeakReference.get(), 2), colorValue);
                holder.ivStroke.setImageDrawable(shape);
                holder.ivStroke.setVisibility(View.VISIBLE);
            } else {
                holder.ivStroke.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the raw string, without any added '#', so the comparison in
                    // onBindViewHolder can match it, then rebinds every item so the old ring
                    // disappears and the new one shows.
                    bean.setCurrentObject(bean.getColors()[position]);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public PaletteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PaletteViewHolder(View.inflate(activityWeakReference.get(), R.layout.uipsecs_item_family_dialog_content_palette, null));
        }

        class PaletteViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivFill;
            private ImageView ivStroke;

            public PaletteViewHolder(View itemView) {
                super(itemView);
                ivStroke = itemView.findViewById(R.id.iv_stroke);
                ivFill = itemView.findViewById(R.id.iv_fill);
            }
        }
    }
}
