/*
 * Shows execution exception details in a RecyclerView, one card per entry with icon, name, id and
 * result message. setData replaces the held list with the caller's entries; onBindViewHolder hides
 * each text field whose value is null or empty and colors the result text by status. Each
 * ViewHolder looks up its views and applies a themed shadow to its card once, when created, so
 * binding only sets content.
 */
package com.tuya.smart.scene.logs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tuya.smart.scene.base.widget.ShadowDrawable;
import com.tuya.smart.scene.biz.ui.R;
import com.tuya.smart.scene.logs.interactor.bean.ExecExceptionDetail;

import java.util.ArrayList;
import java.util.List;

public class ExceptionDetailAdapter extends RecyclerView.Adapter<ExceptionDetailAdapter.ViewHolder> {

    /**
     * Status value that picks the b6_n3 text color; any other status gets m2.
     */
    private static final int SUCCESS_CODE = 1;

    private final Context mContext;

    /**
     * Owned by the adapter and final; setData changes its contents but never the reference.
     */
    private final List<ExecExceptionDetail> mDetailList;

    public ExceptionDetailAdapter(Context context) {
        mContext = context;
        mDetailList = new ArrayList<>();


    }

    @Override
    public int getItemCount() {
        return mDetailList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null entry is skipped and none of the holder's views are set.
        ExecExceptionDetail execExceptionDetail = mDetailList.get(position);
        if (execExceptionDetail != null) {
            //设置名称
            if (TextUtils.isEmpty(execExceptionDetail.getName())) {
                holder.mDetailName.setVisibility(View.GONE);
            } else {
                holder.mDetailName.setVisibility(View.VISIBLE);
                holder.mDetailName.setText(execExceptionDetail.getName());
            }
            if (TextUtils.isEmpty(execExceptionDetail.getId())) {
                holder.mDetailId.setVisibility(View.GONE);
            } else {
                holder.mDetailId.setVisibility(View.VISIBLE);
                holder.mDetailId.setText(execExceptionDetail.getId());
            }
            // Color is set whatever the message is. Example: status 1 gives b6_n3, status 0 or 2
            // gives m2, even when the message is empty and the view is then hidden.
            if (execExceptionDetail.getStatus() == SUCCESS_CODE) {
                holder.mDetailExecResult.setTextColor(mContext.getResources().getColor(R.color.ty_theme_color_b6_n3));
            } else {
                holder.mDetailExecResult.setTextColor(mContext.getResources().getColor(R.color.ty_theme_color_m2));
            }
            if (TextUtils.isEmpty(execExceptionDetail.getMsg())) {
                holder.mDetailExecResult.setVisibility(View.GONE);
            } else {
                holder.mDetailExecResult.setVisibility(View.VISIBLE);
                holder.mDetailExecResult.setText(execExceptionDetail.getMsg());
            }
            // With no icon, the view is cleared.
            if (!TextUtils.isEmpty(execExceptionDetail.getIcon())) {
                holder.mDetailIcon.setImageURI(execExceptionDetail.getIcon());
            } else {
                holder.mDetailIcon.setImageURI((String) null);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.scene_adapter_exection_detail, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Clears first, then copies the elements, so later changes to the caller's list do not reach
     * the adapter; a null argument makes ArrayList.addAll throw.
     */
    public void setData(List<ExecExceptionDetail> execExceptionDetailList) {
        mDetailList.clear();
        mDetailList.addAll(execExceptionDetailList);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView mDetailIcon;
        private final TextView mDetailName;
        private final TextView mDetailId;
        private final TextView mDetailExecResult;


        public ViewHolder(View itemView) {
            super(itemView);
            mDetailIcon = itemView.findViewById(R.id.iv_detail_icon);
            mDetailName = itemView.findViewById(R.id.tv_detail_name);
            mDetailId = itemView.findViewById(R.id.tv_detail_id);
            mDetailExecResult = itemView.findViewById(R.id.tv_exec_result);
            //阴影
            LinearLayout pageDetailLayout = itemView.findViewById(R.id.ll_detail_item);
            Context context = itemView.getContext();
            int colorShadow = ContextCompat.getColor(context, R.color.ty_theme_color_b6);
            int radius = context.getResources().getDimensionPixelOffset(R.dimen.dp_6);
            int dx = context.getResources().getDimensionPixelOffset(R.dimen.dp_0);
            int dy = context.getResources().getDimensionPixelOffset(R.dimen.dp_0);
            ShadowDrawable.setShadowDrawable(pageDetailLayout, colorShadow, radius, colorShadow, dx, dy,
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_0));

        }
    }


}
