/*
 * Shows one home as a row in the family pop-up list: it uses a single row layout, writes the
 * home's name, and shows a check mark only for the home whose ID matches FamilyManager's current
 * home. The view fields are filled by FamilyPopWindowItem_ViewBinding and must be bound before
 * bindItemView runs.
 */
package com.elvinia.tuya.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.elvinia.tuya.R;
import com.elvinia.tuya.ui.adapter.AdapterItem;
import com.elvinia.tuya.ui.adapter.ItemHolder;
import com.tuya.smart.home.sdk.bean.HomeBean;

public class FamilyPopWindowItem extends AdapterItem<HomeBean> {
    @BindView(R.id.family_popwindow_item_name_txt)        //绑定控件
            TextView nameTxt;
    @BindView(R.id.family_popwindow_item_check_iv)
    ImageView checkIv;

    public FamilyPopWindowItem(HomeBean bean) {
        super(bean);
    }

    @Override
    public int getItemViewType() {
        // Every row uses the same view type, 0.
        return 0;
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.recycler_family_popwindow_item;
    }

    @Override
    public void bindItemView(ItemHolder holder, int position, int viewType) {
        // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned; with current
        // home 5, only the item whose home ID is 5 shows the check.
        checkIv.setVisibility(FamilyManager.getInstance().getCurrentHomeId() == getItem().getHomeId() ? View.VISIBLE : View.INVISIBLE);
        nameTxt.setText(getItem().getName());
    }

    /**
     * Row clicks do nothing in this class.
     */
    @Override
    public void onItemClick(ItemHolder holder, int position, int viewType) {

    }

}
