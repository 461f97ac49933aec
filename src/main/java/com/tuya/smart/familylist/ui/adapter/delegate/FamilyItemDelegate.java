/*
 * Renders FamilyItem rows: a check mark for the chosen family, the title, and a waiting-to-join
 * label for items whose deal status is 1. The label's width is measured at bind time and
 * subtracted from a fixed title width so the two share the row. Every row uses one shared click
 * listener and carries its FamilyItem as the view tag.
 */
package com.tuya.smart.familylist.ui.adapter.delegate;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.b_2;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.familylist.ui.R;
import com.tuya.smart.familylist.ui.adapter.item.FamilyItem;
import com.tuya.smart.familylist.ui.adapter.item.IHomeFuncItem;
import com.tuya.smart.utils.DensityUtil;
import com.tuya.smart.utils.ViewUtils;

import java.util.List;

public class FamilyItemDelegate extends b_2<List<IHomeFuncItem>> {
    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickListener;
    private Context mContext;
    //标题最大宽度
    private final int fTitleMaxWidth;
    /**
     * Smallest width the status label is given, even when its text is shorter.
     */
    private final int fStatusMinWidth;
    //状态文本额外的边距
    private final int fStatusMargin;

    public FamilyItemDelegate(Context context, View.OnClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mOnClickListener = listener;
        mContext = context;
        // All three widths are computed once here with DensityUtil.dip2px and reused for every
        // row.
        fTitleMaxWidth = DensityUtil.dip2px(context,296);
        fStatusMargin = DensityUtil.dip2px(context,12);
        fStatusMinWidth = DensityUtil.dip2px(context,56);
    }

    @Override
    protected boolean isForViewType(@NonNull List<IHomeFuncItem> items, int position) {
      // AdapterDelegate FamilyItem
        return items.get(position) instanceof FamilyItem;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(mInflater.inflate(R.layout.homepage_recycle_item_family,parent,false),mOnClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<IHomeFuncItem> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ViewHolder familyHolder = (ViewHolder) holder;
       familyHolder.update((FamilyItem) items.get(position),mContext,fTitleMaxWidth,fStatusMargin,fStatusMinWidth);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mIvChecked;
        TextView mTvTitle;
        TextView mTvStatus;
        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            mIvChecked = itemView.findViewById(R.id.iv_checked);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvStatus = itemView.findViewById(R.id.tv_status);
            // The same listener serves every row; it can read the row's item from the tag set in
            // update().
            itemView.setOnClickListener(listener);
        }

        public void update(FamilyItem familyItem, Context context, int maxTitleWidth, int margin, int minWidth) {
            itemView.setTag(familyItem);
            //通过 VISIBLE / INVISIBLE 标识当前选中的家庭
            mIvChecked.setVisibility(familyItem.isChoosed()? View.VISIBLE : View.INVISIBLE);
            // Only status 1 shows the label; any other value hides it and gives the title the full
            // maximum width.
            if (familyItem.getDealStatus() == 1) {
                //状态显示
                String waitJoinText = String.valueOf(MicroContext.getApplication().getResources().getText(R.string.home_wait_join));
                // Example: with margin 24 and minWidth 112, text measuring 70 gives 94, so the
                // label keeps 112 and the title gets maxTitleWidth minus 112; text measuring 120
                // gives 144, which replaces minWidth.
                int statusWidth = (int) mTvStatus.getPaint().measureText(waitJoinText)+margin;
                ViewUtils.setViewVisible(mTvStatus);
                if (statusWidth>=minWidth){
                    minWidth = statusWidth;
                }
                // minWidth is a local copy, so widening it here never changes the delegate's field
                // for later rows.
                mTvStatus.setMaxWidth(minWidth);
                mTvStatus.setText(waitJoinText);
                mTvTitle.setMaxWidth(maxTitleWidth-minWidth);
            }else {
               ViewUtils.setViewGone(mTvStatus);
                mTvTitle.setMaxWidth(maxTitleWidth);
            }
            mTvTitle.setText(familyItem.getTitle());
        }
    }

    /**
     * Measures text on a new TextPaint sized as textSize times the display's scaledDensity,
     * independent of any view's paint.
     */
    public static float getTextWidth(Context context, String content,int textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * textSize);
        return paint.measureText(content);
    }

}
