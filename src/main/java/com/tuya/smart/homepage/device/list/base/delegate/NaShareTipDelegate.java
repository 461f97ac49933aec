/*
 * Delegate for the HomeUIShareTip row: it inflates the share layout and builds its own holder,
 * which tints the share icon from the theme and sends icon taps to the presenter's
 * onShareDevManagerClick. Binding is inherited from NaTipDelegate and does nothing, so all setup
 * happens once per holder.
 */
package com.tuya.smart.homepage.device.list.base.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.device.ui.R;
import com.tuya.smart.homepage.bean.HomeUIShareTip;
import com.tuya.smart.homepage.presenter.HomePagePresenter;
import com.tuya.smart.homepage.view.bean.IHomeUIItem;
import com.tuya.smart.theme.TyTheme;

import java.util.List;

public class NaShareTipDelegate extends NaTipDelegate {
    public NaShareTipDelegate(LayoutInflater layoutInflater, Context context) {
        super(layoutInflater, context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homepage_item_share;
    }

    @Override
    protected boolean isForViewType(@NonNull List<IHomeUIItem> items, int position) {
        return items.get(position) instanceof HomeUIShareTip;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(getLayoutResId(), parent, false);
        // The presenter is captured now, so setPresenter has to have run before the first holder
        // is created.
        return new ViewHolder(view, mPresenter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivShare;

        public ViewHolder(View itemView, HomePagePresenter mPresenter) {
            super(itemView);
            ivShare = itemView.findViewById(R.id.iv_share);
            // The tint is applied at creation rather than on bind, since nothing per item changes
            // it; SRC_IN keeps the icon's shape and replaces its colours with the theme's N4
            // colour.
            ImageViewCompat.setImageTintList(ivShare, ColorStateList.valueOf(TyTheme.INSTANCE.B1().getN4()));
            ImageViewCompat.setImageTintMode(ivShare, PorterDuff.Mode.SRC_IN);
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onShareDevManagerClick();
                }
            });
        }
    }
}
