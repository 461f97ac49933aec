/*
 * Adds spacing around the items of a RecyclerView laid out by a GridLayoutManager. Inner edges get
 * half of a 10dp gap, so two neighbours add up to one full gap. The outer top and bottom edges get
 * the full gap. Items that span the whole row get only vertical offsets.
 */
package com.tuya.smart.scene.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.utils.DensityUtil;

public class SceneGridItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    private int mSpace;

    public SceneGridItemDecoration(Context context) {
        mContext = context;
        // The 10dp gap is converted to pixels for the device density.
        mSpace = DensityUtil.dip2px(context, 10);
    }

    @Override
    public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int itemPos = parent.getChildAdapterPosition(view);
        int count = layoutManager.getItemCount();
        int spanCount = layoutManager.getSpanCount();
        // Column is the span index where the item starts, and spanSize is how many spans it
        // covers; both come from the manager's lookup.
        int column = layoutManager.getSpanSizeLookup().getSpanIndex(itemPos, spanCount);
        int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(itemPos);
        int halfSpace = mSpace / 2;
        if (spanSize == spanCount) {
            // A full-width item gets the full gap only above the first item and below the last
            // one.
            outRect.top = itemPos == 0 ? mSpace : halfSpace;
            outRect.bottom = itemPos == count - 1 ? mSpace : halfSpace;
        } else {
            // Items per row are worked out from item 0's span size alone. With spanCount 4 and a
            // span size of 2, that gives 2, so items 0 and 1 get the full top gap.
            int lineSize = spanCount / layoutManager.getSpanSizeLookup().getSpanSize(0);
            // The last row is sized the same way from the last item. With count 5, spanCount 4 and
            // a last span of 2, items 3 and 4 get the full bottom gap.
            int lastLineSize = spanCount / layoutManager.getSpanSizeLookup().getSpanSize(count - 1);
            int topSpace = itemPos < lineSize ? mSpace : halfSpace;
            int bottomSpace = itemPos >= count - lastLineSize ? mSpace : halfSpace;
            // The left column gets no left offset, only half a gap toward its right neighbour.
            if (column == 0) {
                outRect.top = topSpace;
                outRect.bottom = bottomSpace;
                outRect.right = halfSpace;
            } else if (column + spanSize == spanCount) {
                outRect.top = topSpace;
                outRect.bottom = bottomSpace;
                outRect.left = halfSpace;
            } else {
                outRect.top = topSpace;
                outRect.bottom = bottomSpace;
                outRect.right = halfSpace;
                outRect.left = halfSpace;
            }
        }
    }
}
