/*
 * Lists the gateways to choose from in the bottom gateway dialog. The adapter copies the given
 * beans into its own list. Online gateways show their name in the N1 theme colour. Offline ones
 * show the name plus an offline label in N6 and reveal a status view. A tap reports the gateway's
 * id and name only for online entries, through the listener passed to `setOnItemClickListener`.
 */
package com.tuya.smart.activator.ui.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.activator.ui.kit.R;
import com.tuya.smart.activator.ui.kit.bean.DeviceGatewayBean;
import com.tuya.smart.activator.ui.kit.dialog.BottomChooseGatewayDialog;
import com.tuya.smart.theme.TyTheme;

import java.util.ArrayList;
import java.util.List;

public class BottomChooseGatewayAdatper extends RecyclerView.Adapter<BottomChooseGatewayAdatper.BottomGatewayViewHolder> {

    /**
     * A private copy, so later changes to the caller's list do not change what is displayed.
     */
    private List<DeviceGatewayBean> mGatewayBeanList = new ArrayList<>();
    private BottomChooseGatewayDialog.GatewayChooseListener mOnItemClickListener = null;
    private Context mContext;

    public BottomChooseGatewayAdatper(Context context, List<DeviceGatewayBean> gatewayBeanList) {
        this.mContext = context;
        mGatewayBeanList.addAll(gatewayBeanList);
    }

    @Override
    public int getItemCount() {
        return mGatewayBeanList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BottomGatewayViewHolder holder, int i) {
        DeviceGatewayBean itemBean = mGatewayBeanList.get(i);
        if (mGatewayBeanList == null) {
            return;
        }

        if (itemBean.isOnline()) {
            holder.mNameView.setTextColor(TyTheme.INSTANCE.B4().getN1());
            holder.mNameView.setText(itemBean.getDevName());
            holder.mStatusView.setVisibility(View.GONE);
        } else {
            // Offline text is built as name, separator, label; for example a device named "Hub"
            // shows "Hub | " followed by the localized offline string.
            holder.mNameView.setTextColor(TyTheme.INSTANCE.B4().getN6());
            holder.mNameView.setText(itemBean.getDevName() + " | " + mContext.getString(
                    R.string.ty_smart_scene_device_offline));
            holder.mStatusView.setVisibility(View.VISIBLE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set, and taps on offline gateways, do nothing, so only
                // reachable gateways can be chosen.
                if (mOnItemClickListener != null && itemBean.isOnline()) {
                    mOnItemClickListener.onGatewayChoose(itemBean.getDevId(), itemBean.getDevName());
                }
            }
        });
    }

    @NonNull
    @Override
    public BottomGatewayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params while leaving RecyclerView to attach it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_choose_dialog,viewGroup,false);
        return new BottomGatewayViewHolder(view);
    }

    public void setOnItemClickListener(BottomChooseGatewayDialog.GatewayChooseListener gatewayChooseListener){
        mOnItemClickListener = gatewayChooseListener;
    }

    static class BottomGatewayViewHolder extends RecyclerView.ViewHolder {

        final TextView mNameView;
        final TextView mStatusView;

        public BottomGatewayViewHolder(@NonNull View itemView) {
            super(itemView);

            mNameView = itemView.findViewById(R.id.tv_title);
            mStatusView = itemView.findViewById(R.id.tv_status);
        }
    }
}
